package com.ixteria.base;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixteria.bean.IEvent;
import com.ixteria.helper.BaseJsonDbHelper;
import com.ixteria.owlinput.R;
import com.ixteria.widget.BaseJsonAdapter;
import com.ixteria.widget.dialog.DeleteDialog;

/**
 * A list screen over one BaseJsonDbHelper table. Subclasses set the protected fields before
 * super.onCreate and override onListItemClick. A long press deletes a row after asking.
 */
public class BaseJsonActivity extends BaseActivity {

    protected Class mClass;
    protected int mTipsResId;
    protected int mItemLayout;
    protected String[] mFrom;
    protected int[] mTo;
    protected int[] mEmptyGoneIds;
    protected BaseJsonDbHelper _db;
    protected String mListTitle;
    protected int mMainLayout = R.layout.activity_basejson_list;
    protected Gson gson = new Gson();

    private BaseJsonAdapter mAdapter;
    private View mTipsView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mMainLayout);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(mListTitle);

        mTipsView = findViewById(R.id.layout_tips);
        ((TextView) findViewById(R.id.tv_tips)).setText(mTipsResId);

        ListView listView = (ListView) findViewById(R.id.list);
        mAdapter = new BaseJsonAdapter(this, mItemLayout, _db, mFrom, mTo, mClass);
        mAdapter.setEmptyGoneIds(mEmptyGoneIds);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onListItemClick(position, id);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, final long id) {
                DeleteDialog dialog = new DeleteDialog(BaseJsonActivity.this);
                dialog.setDeleteEvent(new IEvent() {
                    @Override
                    public Object onEvent(Object obj) {
                        _db.delete((int) id);
                        refreshList();
                        return null;
                    }
                });
                dialog.initAndShow();
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sets the tips on the first start too; an editor opened from this list may have saved a
        // change.
        refreshList();
    }

    /**
     * Reloads the rows; the tips show only while the list is empty.
     */
    protected void refreshList() {
        mAdapter.reload();
        mTipsView.setVisibility(mAdapter.getCount() > 0 ? View.GONE : View.VISIBLE);
    }

    protected void onListItemClick(int position, long id) {
    }
}
