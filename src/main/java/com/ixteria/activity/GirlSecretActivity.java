/*
 * Tracks a repeating cycle from a start date: circleTime is the cycle length in days and keepTime
 * is the length of a window at the start of each cycle. onCreate loads the item from a JSON string
 * preference or falls back to defaults. refreshData turns the start date and today into leftDay
 * and percent, and updateTime shows them. Every change, whether a picked date or a plus or minus
 * tap, edits mGirl and then calls refreshData and save in that order, so the screen and the stored
 * JSON stay in step.
 */
package com.ixteria.activity;

import android.app.DatePickerDialog;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.glomadrian.dashedcircularprogress.DashedCircularProgress;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixteria.base.BaseActivity;
import com.ixteria.bean.GirlSecretItem;
import com.ixteria.owlinput.R;
import com.ixteria.theme.ThemeManager;
import com.ixteria.utils.Utils;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class GirlSecretActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTimeView;
    private TextView mTipsView;
    private TextView mDayView;
    private TextView mCircleTimeView;
    private TextView mKeepTimeview;

    private ImageView mCircleUp;
    private ImageView mCircleDown;
    private ImageView mKeepUp;
    private ImageView mKeepDown;

    private DashedCircularProgress mProgress;

    private GirlSecretItem mGirl;

    /**
     * One "yyyy-MM-dd" format both parses and formats dates; unpadded strings from the date picker
     * still parse because the pattern's numeric fields accept fewer digits.
     */
    private SimpleDateFormat mTimeFormat;
    private Date mDate;
    private Calendar calendar;
    private Gson mGson;

    private static final String KEY_GIRL_DATA = "opt_girl_data";

    /**
     * percent is the elapsed share of the current cycle in thousandths, passed straight to the
     * progress view; leftDay is negative outside the keepTime window.
     */
    private float percent = 0f;
    private int leftDay = 0;

    private int mCurThemeColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_girl_secret);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.menu_secret);

        mTipsView = (TextView) findViewById(R.id.tv_tips);
        mDayView = (TextView) findViewById(R.id.tv_day);
        mTimeView = (TextView) findViewById(R.id.tv_date);
        mCircleTimeView = (TextView) findViewById(R.id.tv_circleday);
        mKeepTimeview = (TextView) findViewById(R.id.tv_keepday);

        mCircleUp = (ImageView) findViewById(R.id.iv_circle_up);
        mCircleDown = (ImageView) findViewById(R.id.iv_circle_down);
        mKeepUp = (ImageView) findViewById(R.id.iv_keep_up);
        mKeepDown = (ImageView) findViewById(R.id.iv_keep_down);

        mProgress = (DashedCircularProgress) findViewById(R.id.circular_progress);

        mTimeView.setOnClickListener(this);
        mCircleUp.setOnClickListener(this);
        mCircleDown.setOnClickListener(this);
        mKeepUp.setOnClickListener(this);
        mKeepDown.setOnClickListener(this);

        mGson = new Gson();
        calendar = Calendar.getInstance();
        mTimeFormat = new SimpleDateFormat("yyyy-MM-dd");
        // With no stored value this returns "", which skips parsing and leads to the defaults
        // below.
        String json = Utils.getString(this, KEY_GIRL_DATA, "");
        if (!TextUtils.isEmpty(json)) {
            Type type = new TypeToken<GirlSecretItem>() {
            }.getType();
            mGirl = mGson.fromJson(json, type);
            try {
                mDate = mTimeFormat.parse(mGirl.time);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A stored date that fails to parse falls back to today.
            if (mDate == null) {
                mDate = new Date();
            }
        }
        if (mGirl==null) {
            mDate = new Date();
            mGirl = new GirlSecretItem();
            mGirl.circleTime = 28;
            mGirl.keepTime = 7;
        }
        // refreshData reads the start from mGirl.time, so it gets the date shown (today when none).
        mGirl.time = mTimeFormat.format(mDate);

        refreshData();
        mTimeView.setText(mTimeFormat.format(mDate));

        initTheme();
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

    private void refreshData() {
        // Both days come from Utils.getDay, so they are compared in the same whole-day units; if
        // mGirl.time fails to parse, logDay stays 0.
        long curDay = Utils.getDay(System.currentTimeMillis());
        // Works in whole days, from the start date in mGirl.time.
        long logDay = 0;
        try {
            logDay = Utils.getDay(mTimeFormat.parse(mGirl.time).getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A start date in the future is moved back by whole cycles to a day not after today.
        // Example: logDay 150, curDay 130, circleTime 28 gives between = 20/28+1 = 1, so logDay
        // becomes 122.
        if (logDay>curDay) {
            long between = (logDay - curDay)/(long)mGirl.circleTime+1;
            logDay = logDay - between*mGirl.circleTime;
        }
        // Moves logDay forward to the latest cycle start not after today, so curDay-logDay lies
        // between 0 and circleTime-1. Example: start 100, today 130, circleTime 28 and keepTime 7
        // give logDay 128 and leftDay 7-2-1 = 4.
        logDay = logDay+(curDay-logDay)/(long)mGirl.circleTime*mGirl.circleTime;
        leftDay = mGirl.keepTime-(int)(curDay-logDay)-1;
        if (leftDay<0)  {
            // Outside the window the count is taken against the cycle end and stored as negative.
            // Example: today 140 and logDay 128 make 7-12-1 fall below 0, so leftDay is -(28-12-1)
            // = -15.
            leftDay = (int) (mGirl.circleTime-Math.abs(curDay-logDay)-1);
            leftDay = -leftDay;
        }

        // The offset times 1000 over circleTime, in long arithmetic; for example, an offset of 2
        // in a 28-day cycle gives 71. A value of exactly 1000 is shown as 0.
        percent = Math.abs(curDay-logDay)*1000l/(long)mGirl.circleTime;
        if (percent==1000) {
            percent = 0;
        }

        updateTime();
    }

    private void updateTime() {
        // The sign of leftDay picks the tip text, and its absolute value is the number shown.
        mTipsView.setText(leftDay>=0?R.string.panel_girl_keepleftday:R.string.panel_girl_leftday);
        mDayView.setText(""+Math.abs(leftDay));
        mCircleTimeView.setText(""+mGirl.circleTime);
        mKeepTimeview.setText(""+mGirl.keepTime);
        mProgress.setValue(percent);
    }

    private void initTheme() {
        // The background, the three labels and the arrow icons take the theme color, and the three
        // value texts take its dark variant.
        mCurThemeColor = ThemeManager.getInstance().getThemeColor(this);
        int thdColor = ThemeManager.getInstance().getThemeDarkColor(this);
        findViewById(R.id.layout_bg).getBackground().setColorFilter(mCurThemeColor, PorterDuff.Mode.SRC_ATOP);
        ((TextView)findViewById(R.id.panel1)).setTextColor(mCurThemeColor);
        ((TextView)findViewById(R.id.panel2)).setTextColor(mCurThemeColor);
        ((TextView)findViewById(R.id.panel3)).setTextColor(mCurThemeColor);
        mCircleUp.setColorFilter(mCurThemeColor, PorterDuff.Mode.SRC_ATOP);
        mCircleDown.setColorFilter(mCurThemeColor, PorterDuff.Mode.SRC_ATOP);
        mKeepUp.setColorFilter(mCurThemeColor, PorterDuff.Mode.SRC_ATOP);
        mKeepDown.setColorFilter(mCurThemeColor, PorterDuff.Mode.SRC_ATOP);

        mTimeView.setTextColor(thdColor);
        mCircleTimeView.setTextColor(thdColor);
        mKeepTimeview.setTextColor(thdColor);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_date:
                pickDate();
                break;
            case R.id.iv_circle_up:
                // Each button checks its bound first and does nothing when the change would break
                // it. No button takes either length below 1 or above 999. circleTime is lowered
                // only while it is above keepTime, and keepTime is raised only while keepTime+1 is
                // below circleTime.
                if (mGirl.circleTime + 1 < 1000) {
                    mGirl.circleTime ++;
                    refreshData();
                    save();
                }
                break;
            case R.id.iv_circle_down:
                if (mGirl.circleTime-1>0 && mGirl.circleTime>mGirl.keepTime) {
                    mGirl.circleTime --;
                    refreshData();
                    save();
                }
                break;
            case R.id.iv_keep_up:
                if (mGirl.keepTime + 1 < 1000 && mGirl.keepTime + 1 < mGirl.circleTime) {
                    mGirl.keepTime ++;
                    refreshData();
                    save();
                }
                break;
            case R.id.iv_keep_down:
                if (mGirl.keepTime-1>0) {
                    mGirl.keepTime --;
                    refreshData();
                    save();
                }
                break;
        }
    }

    private void pickDate() {
        // The dialog opens at the current mDate; Calendar.MONTH is 0-based, so onDateSet adds 1
        // back.
        calendar.setTimeInMillis(mDate.getTime());
        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        String time = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                        try {
                            // If parsing fails, mDate keeps its old value while mGirl.time and the
                            // label still take the new string.
                            mDate = mTimeFormat.parse(time);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        mTimeView.setText(time);
                        mGirl.time = time;
                        refreshData();
                        save();
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    private void save() {
        // The whole item is written after every change; an empty JSON string is not stored.
        String json = mGson.toJson(mGirl);
        if (!TextUtils.isEmpty(json)) {
            Utils.setString(this, KEY_GIRL_DATA, json);
        }
    }

}
