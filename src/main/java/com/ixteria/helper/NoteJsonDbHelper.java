/*
 * Binds the shared JSON table helper to the note table and parses rows as NoteItem objects.
 */
package com.ixteria.helper;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.ixteria.bean.NoteItem;

public class NoteJsonDbHelper extends BaseJsonDbHelper {

    public NoteJsonDbHelper(Context context) {
        super(context);
        mTableName = TBL_NOTE;
        mType = new TypeToken<NoteItem>(){};
    }
}
