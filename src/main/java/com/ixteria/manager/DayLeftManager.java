/*
 * Keeps a persisted list of LeftItem countdown entries, stored as one JSON string under a
 * preference key through Utils, with one shared in-memory copy in the singleton. updateList
 * replaces the in-memory list with the stored one. insert and delete each reload first, change the
 * list, and write the whole list back. getShowList turns each entry's timestamp into whole days
 * left from today and keeps only today and later entries. getList hands out the live list, whose
 * contents the next reload clears.
 */
package com.ixteria.manager;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixteria.bean.LeftItem;
import com.ixteria.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DayLeftManager {
    private static final String KEY_DAYLEFT = "opt_dayleft";
    private static DayLeftManager mInstance = null;
    /**
     * Mirror of the stored list. Its contents are cleared and refilled on each updateList, and it
     * is never replaced, so references from getList stay valid.
     */
    private List<LeftItem> mList = new ArrayList<LeftItem>();

    private DayLeftManager() {
    }

    public static synchronized DayLeftManager getInstance() {
        if (null == mInstance) {
            mInstance = new DayLeftManager();
        }

        return mInstance;
    }

    public List<LeftItem> getList() {
        return mList;
    }

    /**
     * A null context leaves the current list untouched. A missing or empty stored string leaves it
     * empty.
     */
    public void updateList(Context context) {
        if (null != context) {
            mList.clear();
            String listJson = Utils.getString(context, KEY_DAYLEFT, "");
            if (!TextUtils.isEmpty(listJson)) {
                Gson gson = new Gson();
                // The TypeToken carries the generic element type so Gson builds LeftItem objects
                // rather than generic maps.
                List<LeftItem> liststr = gson.fromJson(listJson, new TypeToken<List<LeftItem>>() {
                }.getType());
                if (null != liststr && liststr.size() > 0) {
                    mList.addAll(liststr);
                }
            }
        }
    }

    public void insert(Context context, LeftItem item){
        if (null != item && null != context) {
            // Reloading first makes the write-back include entries stored since the last load. An
            // item already present, as judged by LeftItem.equals, is not added twice, and the list
            // is rewritten either way.
            updateList(context);
            if (!mList.contains(item)){
                mList.add(item);
            }

            Gson gson = new Gson();
            String json = gson.toJson(mList);
            if (null != json) {
                Utils.setString(context, KEY_DAYLEFT, json);
            }
        }
    }

    public void delete(Context context, LeftItem item){
        if (null != item && null != context) {
            // Same reload, change and rewrite cycle as insert. Removing an absent item changes
            // nothing but still rewrites the stored string.
            updateList(context);
            if (mList.contains(item)){
                mList.remove(item);
            }

            Gson gson = new Gson();
            String json = gson.toJson(mList);
            if (null != json) {
                Utils.setString(context, KEY_DAYLEFT, json);
            }
        }
    }

    public List<LeftItem> getShowList(Context context){
        if (null == mList || mList.size() <= 0) {
            updateList(context);
        }

        List<LeftItem> showList = new ArrayList<LeftItem>();

        if (mList.size() > 0) {
            long curDay = getDay(System.currentTimeMillis());
            for (LeftItem item : mList) {
                // A fresh copy receives dayleft, so the entries held in mList are not modified.
                LeftItem leftItem = new LeftItem(item.title, item.type, item.time);
                try {
                    // item.time must be a millisecond timestamp written as a decimal string. One
                    // that does not parse is caught below and skipped.
                    long itemday = getDay(Long.parseLong(item.time));
                    // Both values are counted from local midnight, so at 23:00 an item due at
                    // 01:00 the next day gives 1. An item earlier today gives 0 and is shown, and
                    // one from yesterday gives -1 and is dropped.
                    leftItem.dayleft = (int)(itemday - curDay);
                    if (leftItem.dayleft >= 0) {
                        showList.add(leftItem);
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        }

        return showList;
    }

    /**
     * Formats the time as a local date and parses it back to get that day's local midnight, then
     * divides by 86,400,000 ms to get a day index. Every value gets the same offset, so
     * differences of two indexes are whole calendar days.
     */
    private long getDay(long time){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String day = sdf.format(new Date(time));
        try {
            Date dayDate = sdf.parse(day);
            time = dayDate.getTime() / (1000*24*60*60);
        } catch (Exception e){
            // If parsing fails, the raw time is divided instead, which counts UTC days rather than
            // local ones.
            time = time / (1000*24*60*60);
        }
        return time;
    }
}
