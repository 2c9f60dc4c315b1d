package com.ixteria.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ixteria.base.BaseActivity;
import com.ixteria.bean.AccountItem;
import com.ixteria.helper.AccountInDbHelper;
import com.ixteria.helper.AccountOutDbHelper;
import com.ixteria.helper.BaseJsonDbHelper;
import com.ixteria.owlinput.R;
import com.ixteria.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Creates or edits one income or expense item. EXT_ID > 0 loads that item for editing; otherwise a
 * new item is made. EXT_TYPE 2 selects the expense tags and table, and anything else selects
 * income.
 */
public class AccountEditActivity extends BaseActivity implements View.OnClickListener{

    private BaseJsonDbHelper mDb;

    private Calendar calendar;

    private TextView mTimeView;
    private EditText mMoneyView;
    private EditText mRemarkView;
    private Spinner mTagView;


    private int _type;

    private Date mDate;
    private ArrayAdapter mTagAdapter;

    private int _dataId;
    private AccountItem mItem;
    private int mTagSelectPos = 0;

    private boolean isChange = false;


    private SimpleDateFormat mTimeFormat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accout_edit);

        Intent intent = getIntent();
        _dataId = intent.getIntExtra("EXT_ID", -1);
        _type = intent.getIntExtra("EXT_TYPE", -1);

        // A missing or non-positive type falls back to income.
        if(_type <= 0){
            _type = 1;
        }

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(_type == 2 ? R.string.ac_out_title : R.string.ac_in_title);

        mTimeView = (TextView) findViewById(R.id.tv_date);
        mMoneyView = (EditText) findViewById(R.id.et_money);
        mRemarkView = (EditText) findViewById(R.id.et_remark);
        mTagView = (Spinner) findViewById(R.id.sp_tag);

        calendar = Calendar.getInstance();

        mTimeView.setOnClickListener(this);

        String[] arr = getResources().getStringArray(_type == 2 ? R.array.ac_out_tag : R.array.ac_in_tag);
        mTagAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, arr);
        mTagView.setAdapter(mTagAdapter);

        if(_type == 2){
            mDb = new AccountOutDbHelper(this);
        }
        else{
            mDb = new AccountInDbHelper(this);
        }

        if(_dataId > 0){
            mItem = mDb.getById(_dataId);
            // The stored time is in seconds, and Date needs milliseconds.
            mDate = new Date(mItem.time * 1000);
            mMoneyView.setText(String.valueOf(mItem.money));
            mRemarkView.setText(mItem.remark);
            mTagSelectPos = 0;
            // Falls back to the first tag when the stored tag is not in the current tag array.
            for(int i = 0; i < arr.length; i++){
                if(arr[i] != null && arr[i].equals(mItem.tag)){
                    mTagSelectPos = i;
                    break;
                }
            }
            // mTagSelectPos keeps the starting tag so hasChange can tell whether the user changed
            // it.
            mTagView.setSelection(mTagSelectPos);
        }
        else{
            mDate = new Date();
            mTagSelectPos = 0;
            mTagView.setSelection(mTagSelectPos);
        }

        mTimeFormat = new SimpleDateFormat("yyyy-MM-dd");
        mTimeView.setText(mTimeFormat.format(mDate));


        // The watchers are attached after the fields are filled, so loading an existing item does
        // not count as a change.
        mRemarkView.addTextChangedListener(mTextWatcher);
        mMoneyView.addTextChangedListener(mTextWatcher);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.account_menu, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                clickBack();
                break;
            case R.id.m_save:
                // Only a positive id closes the screen. An invalid amount keeps it open with the
                // toast shown.
                int id = save();
                if(id > 0){
                    finish();
                }
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Only the first back event is handled here, so holding the key does not stack dialogs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            clickBack();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_date:
                pickDate();
                break;
            default:
                break;
        }
    }

    private int save(){
        int resultId = -1;
        int id;

        AccountItem item = parseItem();
        // This also rejects unparsable input, which parseItem turns into -1.
        if(item.money <= 0){
            Toast.makeText(this, R.string.tips_err_empty_money, Toast.LENGTH_SHORT).show();
        }
        else{
            resultId = _dataId;
            // An existing item is written only when hasChange finds an edit. The returned id is
            // still the existing one, so the screen closes either way.
            if(_dataId > 0){
                item.id = _dataId;
                if(hasChange()){
                    mDb.update(item);
                }
            }
            else{
                // A new item takes the id returned by add.
                id = mDb.add(item);
                resultId = id;
            }
            if(_type == 2){
                MobclickAgent.onEvent(this, "click_account_out_save");
            }
            else{
                MobclickAgent.onEvent(this, "click_account_in_save");
            }
        }
        return resultId;
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            isChange = true;
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private void pickDate(){
        // Seeds the picker with the current date so it opens on that day.
        calendar.setTimeInMillis(mDate.getTime());
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is zero-based, hence the +1. The fields are not zero-padded, but the
                // parse still reads a single-digit month or day.
                String time = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;

                try {
                    mDate = mTimeFormat.parse(time);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                mTimeView.setText(time);
                isChange = true;
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }


    private AccountItem parseItem(){
        AccountItem item = new AccountItem();

        String moneyStr = mMoneyView.getText().toString();
        try{
            item.money = Double.parseDouble(moneyStr);
        }
        catch(Exception e){
            // -1 marks an empty or unparsable amount so that save rejects it.
            item.money = -1;
        }
        item.remark = mRemarkView.getText().toString();
        if(item.remark == null) item.remark = "";
        // Stored in whole seconds; the sub-second part is dropped.
        item.time = mDate.getTime() / 1000;
        item.showtime = Utils.transTime(item.time * 1000);
        item.tag = (String) mTagAdapter.getItem(mTagView.getSelectedItemPosition());
        item.type = _type;

        return item;
    }


    // True when the text or date changed or the tag differs from the starting one.
    private boolean hasChange(){
        return isChange || (mTagView.getSelectedItemPosition() != mTagSelectPos);
    }

    private void clickBack(){
        // Asks before leaving when hasChange finds an edit. The give-up button discards the edits;
        // the cancel button only closes the dialog.
        if(hasChange()){
            new AlertDialog.Builder(this)
                    .setMessage(getString(R.string.tx_edit_giveup_msg))
                    .setNeutralButton(R.string.tx_edit_giveup, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AccountEditActivity.this.finish();
                        }
                    })
                    .setPositiveButton(R.string.tx_cancel, null)
                    .create().show();
        }
        else{
            this.finish();
        }
    }
}
