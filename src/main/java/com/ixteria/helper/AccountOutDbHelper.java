/*
 * Binds the shared JSON table helper to the accountout table and parses each row as an
 * AccountItem.
 */
package com.ixteria.helper;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.ixteria.bean.AccountItem;

public class AccountOutDbHelper extends BaseJsonDbHelper {

    public AccountOutDbHelper(Context context) {
        super(context);
        mTableName = TBL_ACCOUNT_OUT;
        mType = new TypeToken<AccountItem>(){};
    }
}
