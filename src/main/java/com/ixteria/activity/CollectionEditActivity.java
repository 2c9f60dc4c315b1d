/*
 * Edits the note text of one collection entry and saves it through CollectionDbHelper. The caller
 * passes the entry as JSON, plus a positive id for a stored entry. With an id the entry is
 * reloaded from the database; otherwise the JSON is parsed into a new, unsaved item. The card
 * shows title, description and image and opens the link when tapped. The save menu item runs
 * ToDatabase and closes, while back and up go through clickBack, which asks before leaving unless
 * a stored entry's text is unchanged.
 */
package com.ixteria.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixteria.base.BaseActivity;
import com.ixteria.bean.CollectionItem;
import com.ixteria.helper.CollectionDbHelper;
import com.ixteria.owlinput.R;
import com.ixteria.utils.Utils;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;

public class CollectionEditActivity extends BaseActivity {

    private EditText etContent;
    private TextView mTimeView;
    private View mLayoutCollection;
    
    /**
     * The entry on screen: the database copy for a stored entry, or the parsed JSON for a new one,
     * which ToDatabase adds as it is.
     */
    private CollectionItem mItem;
    /**
     * Display time in milliseconds; 0 means not yet known and is replaced by the current time
     * before it is shown.
     */
    private long mTime = 0;
    /**
     * Positive only for a stored entry; -1, the default when the extra is missing, marks a new
     * one.
     */
    private int _dataId;

    private String formatStr;

    private Gson gson;

    /**
     * The content as loaded, compared with the edit box in clickBack to decide whether to warn
     * before leaving.
     */
    private String mOldContent = "";
    private CollectionDbHelper _db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collection_new);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        etContent = (EditText) findViewById(R.id.et_content);
        mTimeView = (TextView) findViewById(R.id.tv_time);
        mLayoutCollection = findViewById(R.id.layoutCollection);
        findViewById(R.id.tv_content).setVisibility(View.GONE);

        _db = new CollectionDbHelper(this);
        gson = new Gson();

        Intent intent = getIntent();
        String text = intent.getStringExtra("EXT_COLLECTION_TEXT");
        // Missing or empty text finishes at once, and none of the views below are filled.
        if (TextUtils.isEmpty(text)) {
            finish();
        } else {
            _dataId = intent.getIntExtra("EXT_COLLECTION_ID", -1);
            if (_dataId>0) {
                mItem = _db.getById(_dataId);
                // A null content becomes "" so the edit box and mOldContent hold the same value
                // and an untouched entry compares equal in clickBack.
                if (mItem.content==null)
                    mItem.content = "";
                etContent.setText(mItem.content);
                // Stored time is in seconds, so it is multiplied by 1000 for the millisecond
                // formatter.
                mTime = mItem.time*1000;
                mOldContent = mItem.content;
            } else {
                Type type = new TypeToken<CollectionItem>() {
                }.getType();
                mItem = gson.fromJson(text, type);
            }

            TextView title = (TextView) findViewById(R.id.tv_title);
            title.setText(mItem.title);
            TextView desc = (TextView) findViewById(R.id.tv_desc);
            desc.setText(mItem.desc);
            ImageView iv= (ImageView) findViewById(R.id.image);
            Picasso.with(this).load(mItem.image).into(iv);

            mLayoutCollection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The link opens in whichever app handles ACTION_VIEW for its URI, started in
                    // a new task.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(mItem.link));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            });

            // time
            if (mTime<=0) {
                // A new entry, or a stored one with a zero time, shows the current time.
                mTime = System.currentTimeMillis();
            }
            formatStr = getString(R.string.format_time);
            mTimeView.setText(Utils.transTime(mTime, formatStr));

            etContent.requestFocus();
            etContent.setSelection(etContent.getText().toString().length());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.collection_new_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean res = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                clickBack();
                break;
            case R.id.m_save:
                ToDatabase();
                MobclickAgent.onEvent(this, "click_collection_save");
                finish();
                break;
            default:
                res = super.onOptionsItemSelected(item);
                break;
        }

        return res;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first down event of a back press goes to clickBack; repeats from a held key go
        // to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            clickBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    // 保存至数据库
    public final int ToDatabase() {
        // Returns the new row id from _db.add for a new entry, and -1 when an existing one is
        // updated or left as it was.
        int newNoteId = -1;

        String content = etContent.getText().toString();

        if (_dataId>0) {
            // The stored row is read again and written only if its content differs, so saving an
            // unchanged entry keeps its old time.
            CollectionItem item = _db.getById(_dataId);
            if (!TextUtils.equals(item.content, content)) {
                item.content = content;
                item.time = System.currentTimeMillis()/1000;
                item.showtime = Utils.transTime(item.time*1000);
                _db.update(item);
            }
        } else {
            // The new item keeps every field parsed from the JSON and only gets its content and a
            // fresh time before it is added.
            mItem.content = content;
            mItem.time = System.currentTimeMillis()/1000;
            mItem.showtime = Utils.transTime(mItem.time*1000);
            newNoteId = _db.add(mItem);
        }
        return newNoteId;
    }

    private void clickBack() {
        String content = etContent.getText().toString();
        // A new entry always asks, even with no text typed, since it has not been saved. In the
        // dialog the neutral button closes without saving, and the positive one only dismisses the
        // dialog.
        if (_dataId>0 && TextUtils.equals(mOldContent, content)) {
            finish();
        } else {
            new AlertDialog.Builder(this)
                    .setMessage(getString(R.string.tx_edit_giveup_msg))
                    .setNeutralButton(R.string.tx_edit_giveup, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            CollectionEditActivity.this.finish();
                        }
                    })
                    .setPositiveButton(R.string.tx_cancel, null)
                    .create().show();
        }
    }
    
}
