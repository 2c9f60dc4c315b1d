package com.ixteria.helper;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.ixteria.bean.SignItem;

public class SignDbHelper extends BaseJsonDbHelper {
    public SignDbHelper(Context context) {
        super(context);
        mTableName = TBL_SIGN;
        mType = new TypeToken<SignItem>(){};
    }

}
