/*
 * Binds the shared JSON table helper to the accountin table and parses each row as an AccountItem.
 */
package com.ixteria.helper;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.ixteria.bean.AccountItem;

public class AccountInDbHelper extends BaseJsonDbHelper {

    public AccountInDbHelper(Context context) {
        super(context);
        mTableName = TBL_ACCOUNT_IN;
        mType = new TypeToken<AccountItem>(){};
    }
}
