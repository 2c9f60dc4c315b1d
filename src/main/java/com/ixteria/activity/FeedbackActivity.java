package com.ixteria.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ixteria.base.BaseActivity;
import com.ixteria.owlinput.R;

/**
 * Feedback screen. The list shows a welcome row as its header.
 */
public class FeedbackActivity extends BaseActivity {

    private ListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mListView = (ListView) findViewById(R.id.list);

        View view = LayoutInflater.from(this).inflate(R.layout.umeng_fb_welcome_item, null);
        // The header is added before the adapter is set, which older Android versions require for
        // addHeaderView; the adapter is empty, but a list without one shows no header.
        mListView.addHeaderView(view);
        mListView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean res = false;

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                res = true;
                break;
            default:
                res = super.onOptionsItemSelected(item);
        }

        return res;
    }

}
