/*
 * Finds notes, signs and collections whose text fields contain a keyword, as judged by
 * Utils.contain. Each call reads every row of all three tables through their own helpers, which
 * share one database, then filters in memory. Results come back with notes first, then signs, then
 * collections, each in the order getAllData returned.
 */
package com.ixteria.helper;

import android.content.Context;

import com.ixteria.bean.CollectionItem;
import com.ixteria.bean.NoteItem;
import com.ixteria.bean.SignItem;
import com.ixteria.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class SearchDbHelper {

    private Context mContext;

    private NoteJsonDbHelper mNoteDb;
    private CollectionDbHelper mCollectionDb;
    private SignDbHelper mSignDb;

    public SearchDbHelper(Context context) {
        mContext = context;
        mNoteDb = new NoteJsonDbHelper(mContext);
        mCollectionDb = new CollectionDbHelper(mContext);
        mSignDb = new SignDbHelper(mContext);
    }

    public List<Object> getSearchList(String keyword) {
        List<Object> itemList = new ArrayList<>();

        // Each generic getAllData result takes its element type from the list it is assigned to.
        List<NoteItem> noteList = mNoteDb.getAllData();
        List<CollectionItem> collectionList = mCollectionDb.getAllData();
        List<SignItem> signList = mSignDb.getAllData();

        // Notes match on title or content, signs below on title alone, and collections on title,
        // desc or content; null entries are skipped.
        if (noteList != null && noteList.size() > 0) {
            for (NoteItem item : noteList) {
                if (item != null)
                    if (Utils.contain(item.title, keyword) || Utils.contain(item.content, keyword)) {
                        itemList.add(item);
                    }
            }
        }
        if (signList != null && signList.size() > 0) {
            for (SignItem item : signList) {
                if (item != null)
                    if (Utils.contain(item.title, keyword)) {
                        itemList.add(item);
                    }
            }
        }
        if (collectionList != null && collectionList.size() > 0) {
            for (CollectionItem item : collectionList) {
                if (item != null)
                    if (Utils.contain(item.title, keyword) || Utils.contain(item.desc, keyword) || Utils.contain(item.content, keyword)) {
                        itemList.add(item);
                    }
            }
        }
        return itemList;
    }

}
