/*
 * Lists sign-in entries and adds new ones. The list screen and storage come from BaseJsonActivity,
 * configured here with the item class, row layout, field mappings, empty-list tip and a
 * SignDbHelper. Pressing the sign-in button stores the typed text with the current time and
 * refreshes the list.
 */
package com.ixteria.home.view;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixteria.base.BaseJsonActivity;
import com.ixteria.bean.SignItem;
import com.ixteria.helper.SignDbHelper;
import com.ixteria.owlinput.R;
import com.ixteria.theme.ThemeManager;
import com.ixteria.utils.DataUtils;
import com.ixteria.utils.Utils;

public class SignActivity extends BaseJsonActivity {
    private EditText mSignET;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These inherited settings are assigned before super.onCreate(), so they are already in
        // place when the base class's onCreate() runs.
        this.mClass = SignItem.class;
        this.mTipsResId = R.string.tips_err_empty_sign;
        this.mItemLayout = R.layout.sign_list_item;
        this.mFrom = DataUtils.SIGN_ITEM_LAYOUT_FROM;
        this.mTo = DataUtils.SIGN_ITEM_LAYOUT_TO;
        this.mEmptyGoneIds = DataUtils.SIGN_ITEM_LAYOUT_EGIDS;
        this._db = new SignDbHelper(this);
        this.mListTitle = getString(R.string.menu_sign_in);
        this.mMainLayout = R.layout.activity_sign_in;
        super.onCreate(savedInstanceState);
        updateThemeColor();

        mSignET = (EditText) findViewById(R.id.edit);
        findViewById(R.id.tv_sign_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SignItem mItem = new SignItem();
                mItem.title = mSignET.getText().toString();
                // Time is kept in whole seconds, and the display string is made from it times
                // 1000, so milliseconds are dropped: e.g. 12345 ms stores 12 and shows the time of
                // 12000 ms.
                mItem.time = System.currentTimeMillis() / 1000;
                mItem.showtime = Utils.transTime(mItem.time * 1000, "MM/dd/yyyy HH:mm:ss");
                _db.add(mItem);
                // The field is emptied and the list reloaded so the new entry shows.
                mSignET.setText("");
                refreshList();
            }
        });
        refreshList();
    }

    public void updateThemeColor() {
        int color = ThemeManager.getInstance().getThemeColor(this);
        // SRC_ATOP tints the button and edit-field backgrounds in the theme color while keeping
        // their shapes.
        findViewById(R.id.tv_sign_in).getBackground().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        findViewById(R.id.edit).getBackground().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        ((TextView) findViewById(R.id.tv_sign_in)).setTextColor(color);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
