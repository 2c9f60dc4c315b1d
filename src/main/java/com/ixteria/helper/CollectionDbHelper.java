/*
 * Binds the shared JSON table helper to the collection table and parses rows as CollectionItem
 * objects.
 */
package com.ixteria.helper;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.ixteria.bean.CollectionItem;

public class CollectionDbHelper extends BaseJsonDbHelper {
    public CollectionDbHelper(Context context) {
        super(context);
        mTableName = TBL_COLLECTION;
        mType = new TypeToken<CollectionItem>(){};
    }

}
