/*
 * Sets or clears the pattern lock that RecordFragment checks. A small state machine in mState
 * drives it: stepProcess() shows the hint for the current step, and the pattern view's completion
 * listener salts each drawn pattern with PREX, hashes it, compares or stores the result, and moves
 * to the next step. With no stored hash the user draws a pattern twice, and a match saves it under
 * KEY_PWD and closes the screen. With a stored hash, a correct pattern removes it and restarts
 * setup.
 */
package com.ixteria.home.view;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.Toast;

import com.hanks.htextview.HTextView;
import com.hanks.htextview.HTextViewType;
import com.ixteria.base.BaseActivity;
import com.ixteria.home.view.lock.LocusPassWordView;
import com.ixteria.owlinput.R;
import com.ixteria.theme.ThemeManager;
import com.ixteria.utils.CodeUtils;
import com.ixteria.utils.Utils;

public class SettingLockActivity extends BaseActivity {

    private LocusPassWordView mPasswordView;
    private HTextView mTipsView;
    /**
     * Starts at STEP_NONE, which stepProcess() resolves from the stored hash.
     */
    private int mState = STEP_NONE;
    /**
     * Preference key of the stored hash, also read by RecordFragment.
     */
    public static final String KEY_PWD = "opt_lockkeycode";


    private static final int STEP_NONE = 0;
    private static final int STEP_SET = 1;
    private static final int STEP_REPEAT = 2;
    private static final int STEP_INPUT = 3;
    /**
     * Hash of the first drawing, held until the repeat step compares against it.
     */
    private String mPasswordMd5 = "";
    /**
     * Hash loaded at startup; only STEP_INPUT compares against it.
     */
    private String mSavePassword = "";
    /**
     * Salt prepended before hashing; RecordFragment uses the same value to check a pattern.
     */
    public static final String PREX = "d2xpZ_V2cu_";
    private int mCurThemeColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_settings);
        mCurThemeColor = ThemeManager.getInstance().getThemeColor(this);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.menu_lock);

        mPasswordView = (LocusPassWordView) findViewById(R.id.pwd_lock);
        mTipsView = (HTextView) findViewById(R.id.tv_lock_hint);
        mTipsView.setTextColor(mCurThemeColor);
        mTipsView.setAnimateType(HTextViewType.SCALE);
        mPasswordView.setOnCompleteListener(onCompleteListener);

        mSavePassword = Utils.getString(this, KEY_PWD, "");
        stepProcess();
    }

    private void stepProcess() {
        switch (mState) {
            case STEP_NONE:
                if (TextUtils.isEmpty(mSavePassword)) {
                    mState = STEP_SET;
                } else {
                    mState = STEP_INPUT;
                }
                // Recurses once: the new state is never STEP_NONE, so the second call only sets a
                // hint.
                stepProcess();
                break;
            case STEP_SET:
                mTipsView.setText(R.string.lock_hit_setting);
                mTipsView.animateText(getString(R.string.lock_hit_setting));
                break;
            case STEP_REPEAT:
                mTipsView.setText(R.string.lock_hit_setting2);
                mTipsView.animateText(getString(R.string.lock_hit_setting2));
                break;
            case STEP_INPUT:
                mTipsView.setText(R.string.lock_hit_input);
                mTipsView.animateText(getString(R.string.lock_hit_input));
                break;
        }
    }


    private LocusPassWordView.OnCompleteListener onCompleteListener = new LocusPassWordView.OnCompleteListener() {
        @Override
        public void onComplete(String password) {
            String tmp = "";
            switch (mState) {
                case STEP_NONE:
                    break;
                case STEP_SET:
                    mPasswordMd5 = CodeUtils.md5(PREX + password);
                    // An empty hash is treated as failure, and the step stays at STEP_SET.
                    if (!TextUtils.isEmpty(mPasswordMd5)) {
                        mState = STEP_REPEAT;
                        stepProcess();
                    } else {
                        Toast.makeText(SettingLockActivity.this, "System error, Try again.", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case STEP_REPEAT:
                    tmp = CodeUtils.md5(PREX + password);
                    if (TextUtils.equals(tmp, mPasswordMd5)) {
                        Utils.setString(SettingLockActivity.this, KEY_PWD, tmp);
                        Toast.makeText(SettingLockActivity.this, R.string.lock_success, Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        // On a mismatch the first drawing is discarded and setup starts over.
                        mState = STEP_SET;
                        stepProcess();
                        Toast.makeText(SettingLockActivity.this, R.string.lock_hit_no_same, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case STEP_INPUT:
                    tmp = CodeUtils.md5(PREX + password);
                    if (TextUtils.equals(tmp, mSavePassword)) {
                        // A correct pattern removes the lock: the stored hash is emptied and the
                        // user may draw a new one right away.
                        mState = STEP_SET;
                        stepProcess();
                        Utils.setString(SettingLockActivity.this, KEY_PWD, "");
                        Toast.makeText(SettingLockActivity.this, R.string.lock_clear, Toast.LENGTH_SHORT).show();
                    } else {
                        mPasswordView.markError();
                    }
                    break;
            }
            // Cleared after every outcome, including the wrong-pattern mark.
            mPasswordView.clearPassword();
        }
    };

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
