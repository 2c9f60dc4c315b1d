package com.ixteria.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.ixteria.base.BaseJsonActivity;
import com.ixteria.bean.AccountItem;
import com.ixteria.helper.AccountInDbHelper;
import com.ixteria.helper.AccountOutDbHelper;
import com.ixteria.owlinput.R;
import com.ixteria.utils.DataUtils;
import com.ixteria.utils.Utils;

/**
 * List of income or expense items chosen by EXT_TYPE. 2 shows expense, and the default is income.
 */
public class AccountListActivity extends BaseJsonActivity {

    private int _type = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // All these fields are set before super.onCreate, so they are in place when the base
        // onCreate runs.
        _type = getIntent().getIntExtra("EXT_TYPE", 1);
        mClass = AccountItem.class;
        mTipsResId = R.string.tips_err_empty_account_list;
        mItemLayout = R.layout.account_list_item;
        mFrom = DataUtils.ACCOUNT_LAYOUT_FROM;
        mTo = DataUtils.ACCOUNT_LAYOUT_TO;
        mEmptyGoneIds = DataUtils.ACCOUNT_LAYOUT_EGIDS;

        if(_type == 2){
            _db = new AccountOutDbHelper(this);
        }
        else{
            _db = new AccountInDbHelper(this);
        }
        mListTitle = getString(_type == 2 ? R.string.ac_out_list : R.string.ac_in_list);

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onListItemClick(int position, long id) {
        // The row id is looked up again. Both the item id and the list type are passed, so the
        // edit screen opens the same table.
        AccountItem item = _db.getById((int)id);
        Intent intent = Utils.getNewIntent(this, AccountEditActivity.class);
        intent.putExtra("EXT_ID", item.id);
        intent.putExtra("EXT_TYPE", _type);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }
}
