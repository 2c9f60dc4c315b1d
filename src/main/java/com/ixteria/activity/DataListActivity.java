/*
 * Lists the entries that DataMap reads from file, each paired with the app information for its
 * package name, and shows a tips panel when the list is empty. The visibility of the list and the
 * tips is set once in onCreate and again on every window focus change, based on the adapter's
 * count.
 */
package com.ixteria.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ixteria.base.BaseActivity;
import com.ixteria.bean.BaseData;
import com.ixteria.bean.DataItem;
import com.ixteria.owlinput.R;
import com.ixteria.scence.DataMap;
import com.ixteria.utils.Utils;
import com.ixteria.widget.DataAdapter;

import java.util.ArrayList;
import java.util.List;

public class DataListActivity extends BaseActivity {

    private ListView mListView;
    private LinearLayout mTipsView;

    /**
     * Backs the adapter and holds one item per non-null entry whose app info could be found.
     */
    private List<DataItem> mDataItems;
    private DataAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_datalist);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.menu_smart);

        mTipsView = (LinearLayout) findViewById(R.id.layout_tips);
        mListView = (ListView) findViewById(R.id.list);

        initDataItems();

        // With no items the adapter is never created, and onWindowFocusChanged treats a null
        // adapter as empty.
        if ( mDataItems.size()>0 ) {
            mAdapter = new DataAdapter(this, mDataItems);
            mListView.setAdapter(mAdapter);
            mTipsView.setVisibility(View.GONE);
        } else {
            mListView.setVisibility(View.GONE);
        }
    }

    private void initDataItems() {
        // DataMap is filled from file before its data list is read.
        DataMap.getInstance().getFromFile(this);
        List<BaseData> datas = DataMap.getInstance().getDatas();
        // Clearing an existing list instead of replacing it keeps the same object, and repeated
        // calls do not add entries twice.
        if (mDataItems == null) {
            mDataItems = new ArrayList<DataItem>();
        } else {
            mDataItems.clear();
        }

        if (datas != null) {
            for (BaseData data : datas) {
                if (data!=null) {
                    DataItem item = Utils.getAppInfo(this, data.info.packageName);
                    if (item != null) { // 应用已被卸载的不加载
                        // inputStr and srcData tie the app item back to the entry it was built
                        // from.
                        item.inputStr = data.showStr;
                        item.srcData = data;
                        mDataItems.add(item);
                    }
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.help_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.m_help:
                gotoGuideActivity();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus change, such as returning from GuideActivity, so the panel shown
        // follows the adapter's current count.
        if (mAdapter!=null && mAdapter.getCount()>0) {
            mListView.setVisibility(View.VISIBLE);
            mTipsView.setVisibility(View.GONE);
        } else {
            mListView.setVisibility(View.GONE);
            mTipsView.setVisibility(View.VISIBLE);
        }
    }

    public void gotoGuideActivity() {
        Utils.jumpToActivity(this, GuideActivity.class);
    }

}
