/*
 * Hosts a four-tab home screen whose pages share one container and are switched by hiding and
 * showing rather than replacing. onCreate reads the theme color, derives a paler tint for idle
 * tabs, binds the tab views in initTab and then opens tab 0 through setSelectTab, which needs both
 * the tab views and the fragment manager set up first. Each page is created only on its first
 * selection and kept afterwards, so its state survives tab switches. onResume compares the current
 * theme color with the one used at creation and recreates the activity when it differs, and
 * write-storage permission is requested on Android 6.0 and later.
 */
package com.ixteria.home.view;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixteria.owlinput.App;
import com.ixteria.owlinput.R;
import com.ixteria.theme.ThemeManager;

public class HomeActivity extends FragmentActivity {

    /**
     * Tab count. It sizes mTabItems and bounds the loop in updateTab, so it must match the four
     * tabs wired in initTab and the four cases of setSelectTab.
     */
    private static final int TAB_SIZE = 4;

    private HomeTabItem[] mTabItems;
    /**
     * Theme color captured in onCreate. It colors the selected tab and is compared in onResume to
     * detect a theme change.
     */
    private int mCurThemeColor;
    /**
     * Color of unselected tabs, a lighter tint of mCurThemeColor made by getLightColor.
     */
    private int mCurDefaultColor;

    private FragmentManager mFragmentManager;
    private Fragment mOneFragment;
    private Fragment mMyFragment;
    private Fragment mRecordFragment;
    private Fragment mDiscoveryFragment;

    /**
     * Request code matched in onRequestPermissionsResult to recognize the answer to this
     * activity's own storage request.
     */
    private final int PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 12;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The saved pages are not restored: after a recreate setSelectTab(0) builds the tabs anew,
        // and restored pages would stay shown with no field pointing at them.
        super.onCreate(null);
        setContentView(R.layout.activity_home);

        mCurThemeColor = ThemeManager.getInstance().getThemeColor(this);
        mCurDefaultColor = getLightColor(mCurThemeColor);

        // initTab must run before setSelectTab, because updateTab colors the views that initTab
        // stores.
        initTab();
        mFragmentManager = getSupportFragmentManager();
        setSelectTab(0);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {// 大于6.0对权限进行管理
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE) {
            // Only the first result is inspected, as just one permission is requested. An empty
            // result array, as after a cancelled dialog, shows no toast.
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "你拒绝了SD存储会造成部分崩溃！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 根据主色调获取亮色调
     */
    private int getLightColor(int rgb) {
        int r = Color.red(rgb);
        int g = Color.green(rgb);
        int b = Color.blue(rgb);
        // Each channel moves two thirds of the way toward 255, multiplying before dividing so
        // integer division truncates only once. A channel of 30 gives 30 + (225 * 2) / 3 = 180,
        // and 0 becomes 170. Alpha is not carried over, so the result is opaque.
        r += (255 - r) * 2 / 3;
        g += (255 - g) * 2 / 3;
        b += (255 - b) * 2 / 3;

        return Color.rgb(r, g, b);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 主题色变化后需要重新加载
        int themeColor = ThemeManager.getInstance().getThemeColor(this);
        // recreate reruns onCreate, which reads the new color and rebuilds the tabs and pages with
        // it.
        if (themeColor != mCurThemeColor) {
            recreate();
        }
    }

    private void initTab() {
        mTabItems = new HomeTabItem[TAB_SIZE];
        for (int i = 0; i < TAB_SIZE; i++) {
            mTabItems[i] = new HomeTabItem();
        }
        mTabItems[0].layout = (LinearLayout) findViewById(R.id.ll_home_tab_one);
        mTabItems[0].textView = (TextView) findViewById(R.id.tv_tab_one);
        mTabItems[0].imageView = (ImageView) findViewById(R.id.iv_tab_one);
        mTabItems[1].layout = (LinearLayout) findViewById(R.id.ll_home_tab_record);
        mTabItems[1].textView = (TextView) findViewById(R.id.tv_tab_record);
        mTabItems[1].imageView = (ImageView) findViewById(R.id.iv_tab_record);
        mTabItems[2].layout = (LinearLayout) findViewById(R.id.ll_home_tab_discovery);
        mTabItems[2].textView = (TextView) findViewById(R.id.tv_tab_discovery);
        mTabItems[2].imageView = (ImageView) findViewById(R.id.iv_tab_discovery);
        mTabItems[3].layout = (LinearLayout) findViewById(R.id.ll_home_tab_my);
        mTabItems[3].textView = (TextView) findViewById(R.id.tv_tab_my);
        mTabItems[3].imageView = (ImageView) findViewById(R.id.iv_tab_my);

        // mOnClick is assigned by a field initializer, so it is already set when initTab runs from
        // onCreate.
        mTabItems[0].layout.setOnClickListener(mOnClick);
        mTabItems[1].layout.setOnClickListener(mOnClick);
        mTabItems[2].layout.setOnClickListener(mOnClick);
        mTabItems[3].layout.setOnClickListener(mOnClick);
    }

    private View.OnClickListener mOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            // Maps the clicked tab layout to its index in mTabItems. Any other id is ignored.
            switch (v.getId()) {
                case R.id.ll_home_tab_one:
                    setSelectTab(0);
                    break;
                case R.id.ll_home_tab_record:
                    setSelectTab(1);
                    break;
                case R.id.ll_home_tab_discovery:
                    setSelectTab(2);
                    break;
                case R.id.ll_home_tab_my:
                    setSelectTab(3);
                    break;
            }
        }
    };

    private void updateTab(int select) {
        // Only the selected index gets the theme color, and every other tab gets the lighter tint.
        for (int i = 0; i < TAB_SIZE; i++) {
            if (i == select) {
                mTabItems[i].textView.setTextColor(mCurThemeColor);
                mTabItems[i].imageView.setColorFilter(mCurThemeColor);
            } else {
                mTabItems[i].textView.setTextColor(mCurDefaultColor);
                mTabItems[i].imageView.setColorFilter(mCurDefaultColor);
            }
        }
    }

    private void setSelectTab(int select) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();

        // Every page that exists and is not the target is hidden, so at most one page stays
        // visible in the container.
        if (mOneFragment != null && select != 0) {
            transaction.hide(mOneFragment);
        }
        if (mRecordFragment != null && select != 1) {
            transaction.hide(mRecordFragment);
        }
        if (mDiscoveryFragment != null && select != 2) {
            transaction.hide(mDiscoveryFragment);
        }
        if (mMyFragment != null && select != 3) {
            transaction.hide(mMyFragment);
        }

        switch (select) {
            case 0:
                // Pages are built lazily. The first selection adds the page to home_container, and
                // later selections only show the instance already added.
                if (mOneFragment == null) {
                    mOneFragment = new OneFragment();
                }

                if (mOneFragment.isAdded()) {
                    transaction.show(mOneFragment);
                } else {
                    transaction.add(R.id.home_container, mOneFragment);
                }
                break;
            case 1:
                if (mRecordFragment == null) {
                    mRecordFragment = new RecordFragment();
                }
                if (!mRecordFragment.isAdded()) {
                    transaction.add(R.id.home_container, mRecordFragment);
                } else {
                    transaction.show(mRecordFragment);
                }
                break;
            case 2:
                if (mDiscoveryFragment == null) {
                    mDiscoveryFragment = new DiscoveryFragment();
                }
                if (!mDiscoveryFragment.isAdded()) {
                    transaction.add(R.id.home_container, mDiscoveryFragment);
                } else {
                    transaction.show(mDiscoveryFragment);
                }
                break;
            case 3:
                if (mMyFragment == null) {
                    mMyFragment = new MyFragment();
                }
                if (!mMyFragment.isAdded()) {
                    transaction.add(R.id.home_container, mMyFragment);
                } else {
                    transaction.show(mMyFragment);
                }
                break;
        }

        // commit is asynchronous, so the pages change after this method returns, while the tab
        // colors below change at once.
        transaction.commit();
        updateTab(select);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Sets the App.isCheckPassword flag each time the activity is paused.
        App.isCheckPassword = true;
    }

    /**
     * Holds the three views of one tab button, filled by initTab. Index order 0 to 3 is one,
     * record, discovery, my.
     */
    static class HomeTabItem {
        public LinearLayout layout;
        public TextView textView;
        public ImageView imageView;
    }

}
