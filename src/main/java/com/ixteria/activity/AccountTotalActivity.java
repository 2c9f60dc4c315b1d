package com.ixteria.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixteria.base.BaseActivity;
import com.ixteria.bean.AccountItem;
import com.ixteria.helper.AccountInDbHelper;
import com.ixteria.helper.AccountOutDbHelper;
import com.ixteria.owlinput.R;
import com.ixteria.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Totals screen. It shows income, expense and net per tag for one year or one month, chosen from a
 * spinner built from the items' own times.
 */
public class AccountTotalActivity extends BaseActivity {


    private Spinner mTimeSpinner;
    private TextView mInTextView;
    private TextView mOutTextView;
    private TextView 	mSumTextView;
    private LinearLayout mDetailView;

    private String[] mTimes;
    private ArrayAdapter mTimeAdapter;

    private AccountInDbHelper mInDB;
    private AccountOutDbHelper	mOutDB;

    private List<AccountItem> mList;

    private double mInSum = 0;
    private double mOutSum = 0;

    private Map<String, Double> mDetailMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_total);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.ac_total);
        mTimeSpinner = (Spinner) findViewById(R.id.sp_time);
        mInTextView = (TextView) findViewById(R.id.tv_in);
        mOutTextView = (TextView) findViewById(R.id.tv_out);
        mSumTextView = (TextView) findViewById(R.id.tv_sum);
        mDetailView = (LinearLayout) findViewById(R.id.ll_detail);

        mInDB = new AccountInDbHelper(this);
        mOutDB = new AccountOutDbHelper(this);

        // Must run before generateTimes, which reads mList.
        loadData();
        generateTimes();

        if(mTimes.length > 0){
            mTimeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mTimes);
            mTimeSpinner.setAdapter(mTimeAdapter);
            // Android also reports the initial selection to this listener, so the newest period is
            // computed without an explicit call.
            mTimeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    calculatorByTime((String)mTimeAdapter.getItem(position));
                    updateView();
                    loadDetailView();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
        else{
            // With no items the spinner gets no adapter or listener, and only the empty tips are
            // shown.
            findViewById(R.id.ll_main).setVisibility(View.GONE);
            findViewById(R.id.layout_tips).setVisibility(View.VISIBLE);
        }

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

    private void loadData(){
        List<AccountItem> inList = mInDB.getAllData();
        List<AccountItem> outList = mOutDB.getAllData();

        // Both tables go into one list, and item.type tells them apart later.
        mList = new ArrayList<AccountItem>();
        if(inList.size() > 0){
            mList.addAll(inList);
        }
        if(outList.size() > 0){
            mList.addAll(outList);
        }
    }

    private void generateTimes(){
        if(mList != null && mList.size() > 0){
            Map<String, Integer> map = new HashMap<String, Integer>();
            SimpleDateFormat yearFormatter = new SimpleDateFormat ("yyyy");
            SimpleDateFormat monthFormatter = new SimpleDateFormat ("yyyy-MM");

            for(AccountItem item : mList){
                Date d = new Date(item.time * 1000);

                // Each item adds both its year key and its month key. The map drops duplicates.
                map.put(yearFormatter.format(d), 0);
                map.put(monthFormatter.format(d), 0);
            }

            Set<String> keyset = map.keySet();
            List<String> keyList = new ArrayList<String>();
            for (String key : keyset) {
                keyList.add(key);
            }
            // A year key sorts just before its own months. After reversing, each year's months
            // come newest first, followed by the year itself, and later years come before earlier
            // ones.
            Collections.sort(keyList);
            Collections.reverse(keyList);

            mTimes = keyList.toArray(new String[0]);
        }
        else{
            mTimes = new String[0];
        }
    }

    private void calculatorByTime(String time){
        mInSum = 0;
        mOutSum = 0;
        mDetailMap = new HashMap<String, Double>();
        String dateStr;

        SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM");

        if(mList != null && mList.size() > 0){

            for(AccountItem item : mList){
                Date d = new Date(item.time * 1000);
                dateStr = formatter.format(d);

                // A month key matches only that month. A year key is contained in every month of
                // that year, so choosing a year totals the whole year.
                if(dateStr.contains(time)){
                    // Type 2 counts as expense; every other type counts as income.
                    if(item.type == 2){
                        mOutSum += item.money;

                        // The per-tag value is a net figure: income adds and expense subtracts, so
                        // a tag name used on both sides nets out.
                        if(mDetailMap.containsKey(item.tag)){
                            double value = mDetailMap.get(item.tag).doubleValue();
                            value -= item.money;
                            mDetailMap.put(item.tag, value);
                        }
                        else{
                            mDetailMap.put(item.tag, -item.money);
                        }
                    }
                    else{
                        mInSum += item.money;

                        if(mDetailMap.containsKey(item.tag)){
                            double value = mDetailMap.get(item.tag).doubleValue();
                            value += item.money;
                            mDetailMap.put(item.tag, value);
                        }
                        else{
                            mDetailMap.put(item.tag, item.money);
                        }
                    }
                }
            }
        }
    }

    private void updateView(){
        mInTextView.setText(String.valueOf(Utils.getDoubleDec(mInSum)));
        mOutTextView.setText(String.valueOf(Utils.getDoubleDec(mOutSum)));
        // Each figure is rounded separately by getDoubleDec.
        mSumTextView.setText(String.valueOf(Utils.getDoubleDec(mInSum - mOutSum)));
    }

    private void loadDetailView(){
        // Clears the previous period's rows before adding the new ones.
        mDetailView.removeAllViews();
        View view;
        TextView name;
        TextView value;

        // Rows follow HashMap order, so they come in no set order.
        Set<String> keys = mDetailMap.keySet();
        for(String key : keys){
            view = LayoutInflater.from(this).inflate(R.layout.total_detail_item, null);
            name = (TextView)view.findViewById(R.id.tv_name);
            value = (TextView)view.findViewById(R.id.tv_value);

            name.setText(key);
            value.setText(String.valueOf(Utils.getDoubleDec(mDetailMap.get(key).doubleValue())));
            mDetailView.addView(view);
        }
    }
}
