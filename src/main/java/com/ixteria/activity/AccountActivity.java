package com.ixteria.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.glomadrian.dashedcircularprogress.DashedCircularProgress;
import com.ixteria.base.BaseActivity;
import com.ixteria.bean.AccountItem;
import com.ixteria.helper.AccountInDbHelper;
import com.ixteria.helper.AccountOutDbHelper;
import com.ixteria.owlinput.R;
import com.ixteria.theme.ThemeManager;
import com.ixteria.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * Home screen of the ledger. It shows the net balance, all income minus all expense items,
 * measured against a stepped goal. It also links to the edit, list and total screens.
 */
public class AccountActivity extends BaseActivity implements View.OnClickListener {

    private DashedCircularProgress mProgress;

    private TextView mSumTextView;
    private TextView mGoalTextView;
    private TextView mPercentTextView;

    private GoalLevel mGoal;
    private double mSum;

    public static final long NUM_START = 1000;
    public static final float UP_RATE = 0.6f;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.menu_record);
        // Runs after setContentView because it looks up the views it tints.
        updateThemeColor();

        mProgress = (DashedCircularProgress) findViewById(R.id.circular_progress);
        mSumTextView = (TextView) findViewById(R.id.tv_money);
        mGoalTextView = (TextView) findViewById(R.id.tv_goal);
        mPercentTextView = (TextView) findViewById(R.id.tv_percent);

        findViewById(R.id.ll_money_in).setOnClickListener(this);
        findViewById(R.id.ll_money_out).setOnClickListener(this);
        findViewById(R.id.ll_money_in_list).setOnClickListener(this);
        findViewById(R.id.ll_money_out_list).setOnClickListener(this);
        findViewById(R.id.tv_total).setOnClickListener(this);
    }

    public void updateThemeColor() {
        int mainColor = ThemeManager.getInstance().getThemeColor(this);
        findViewById(R.id.layout_bg).getBackground().setColorFilter(mainColor, PorterDuff.Mode.SRC_ATOP);
        ((ImageView)findViewById(R.id.iv_money_in)).setColorFilter(mainColor);
        ((TextView)findViewById(R.id.tv_money_in)).setTextColor(mainColor);
        ((ImageView)findViewById(R.id.iv_money_out)).setColorFilter(mainColor);
        ((TextView)findViewById(R.id.tv_money_out)).setTextColor(mainColor);
        ((ImageView)findViewById(R.id.iv_money_in_list)).setColorFilter(mainColor);
        ((TextView)findViewById(R.id.tv_money_in_list)).setTextColor(mainColor);
        ((ImageView)findViewById(R.id.iv_money_out_list)).setColorFilter(mainColor);
        ((TextView)findViewById(R.id.tv_money_out_list)).setTextColor(mainColor);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Totals are recomputed on every resume, so items added or edited in the other screens
        // show up on return.
        refreshData();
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

    private void initData() {
        AccountInDbHelper mInDB = new AccountInDbHelper(this);
        AccountOutDbHelper mOutDB = new AccountOutDbHelper(this);

        List<AccountItem> inList;
        List<AccountItem> outList;

        inList = mInDB.getAllData();
        outList = mOutDB.getAllData();

        // Income items add to the sum and expense items subtract from it. A null or empty list
        // adds nothing.
        mSum = 0;
        if (inList != null && inList.size() > 0) {
            for (AccountItem item : inList) {
                mSum += item.money;
            }
        }

        if (outList != null && outList.size() > 0) {
            for (AccountItem item : outList) {
                mSum -= item.money;
            }
        }

        mGoal = generGoalValue(mSum);
    }

    private void refreshData() {

        initData();

        // update view
        if (mSum >= 0) {
            // Only reached for a non-negative sum, whose goal is at least 1000, so the division
            // never sees a zero goal. generGoalValue always ends with the goal above the sum, so
            // the percent stays below 100 and the progress value below 1000.
            float fp = (float)(mSum * 100 / mGoal.goal);
            float percent = (float)Utils.getDoubleDec(fp);
            float value = percent * 10;
            mProgress.setValue(value);
            // Back to the normal colour after a negative balance turned the ring to the warning one.
            mProgress.setProgressColor(Color.WHITE);
            mPercentTextView.setText(percent + "%");
        }
        else {
            // A negative balance has goal 0, so no percent is computed. 999 is the top of the
            // range used above, and the ring is drawn in a warning colour.
            mProgress.setValue(999);
            mProgress.setProgressColor(Color.parseColor("#ff5522"));
            mPercentTextView.setText("-.--%");
        }

        mSumTextView.setText(String.format(getString(R.string.format_summoney), Utils.getLongString(mSum)));
        mGoalTextView.setText(String.format(getString(R.string.format_goal), String.valueOf(mGoal.goal)));
    }

    /**
     * 级别：
     * 0 无目标（余额为负）
     * 1 起，每升一级目标值约按 1/0.6 倍增长，并向上取整到千
     */
    class GoalLevel{
        /** 级别 */
        int level;
        /** 目标值 */
        long goal;
    }


    private GoalLevel generGoalValue(double s) {
        GoalLevel gl = new GoalLevel();

        // Negative sums get level 0 and goal 0. refreshData depends on this and skips the percent
        // for them.
        if (s < 0) {
            gl.level = 0;
            gl.goal = 0;
        }
        else {
            long goal = NUM_START;
            int level = 1;

            // Each step divides by 0.6, truncates, then moves up to the next thousand. The +1
            // makes every step strictly upward. Worked: 1000 gives 1666 and then 2000; 2000 gives
            // 3333 and then 4000; 4000 gives 6666 and then 7000. The loop stops once the goal is
            // above s, so s = 0 gives goal 1000 at level 1 and s = 1000 gives goal 2000 at level
            // 2.
            while (s >= goal) {
                long next = (long)(goal * 1f / UP_RATE);
                long rem = next / NUM_START + 1;
                goal = rem * NUM_START;
                level += 1;
            }

            gl.goal = goal;
            gl.level = level;
        }

        return gl;
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            Intent it;
            switch (v.getId()) {
                case R.id.tv_total:
                    Utils.jumpToActivity(this, AccountTotalActivity.class);
                    MobclickAgent.onEvent(this, "click_account_total");
                    break;
                case R.id.ll_money_in:
                    it = Utils.getNewIntent(this, AccountEditActivity.class);
                    // EXT_TYPE 2 opens the expense side. The target screens treat any other value
                    // as income.
                    it.putExtra("EXT_TYPE", 1);
                    startActivity(it);
                    break;
                case R.id.ll_money_out:
                    it = Utils.getNewIntent(this, AccountEditActivity.class);
                    it.putExtra("EXT_TYPE", 2);
                    startActivity(it);
                    break;
                case R.id.ll_money_in_list:
                    it = Utils.getNewIntent(this, AccountListActivity.class);
                    it.putExtra("EXT_TYPE", 1);
                    startActivity(it);
                    MobclickAgent.onEvent(this, "click_account_inlist");
                    break;
                case R.id.ll_money_out_list:
                    it = Utils.getNewIntent(this, AccountListActivity.class);
                    it.putExtra("EXT_TYPE", 2);
                    startActivity(it);
                    MobclickAgent.onEvent(this, "click_account_outlist");
                    break;
            }
        }
    }
}
