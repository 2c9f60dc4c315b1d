/*
 * Home screen activity: it tints its views with the theme color, shows an auto-turning image
 * banner and a pager of days-left entries, and routes menu tiles and options items to other
 * screens while logging analytics events. The banner starts from cached or bundled images; at most
 * once per calendar day a background request fetches new banner JSON, caches it and rebuilds the
 * banner on the UI thread. The days-left pager reads DayLeftManager and rebuilds itself when one
 * of its holders reports a change. onResume recreates the activity when the theme color has
 * changed since the last tint.
 */
package com.ixteria.owlinput;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.convenientbanner.CBViewHolderCreator;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixteria.activity.AccountActivity;
import com.ixteria.activity.CollectionActivity;
import com.ixteria.activity.DataListActivity;
import com.ixteria.activity.GirlSecretActivity;
import com.ixteria.activity.NoteListActivity;
import com.ixteria.activity.PaintActivity;
import com.ixteria.activity.SearchActivity;
import com.ixteria.activity.ThemeActivity;
import com.ixteria.base.BaseActivity;
import com.ixteria.bean.BannerData;
import com.ixteria.bean.BannerServerItem;
import com.ixteria.bean.IEvent;
import com.ixteria.bean.LeftItem;
import com.ixteria.manager.DayLeftManager;
import com.ixteria.theme.ThemeManager;
import com.ixteria.utils.UrlUtils;
import com.ixteria.utils.Utils;
import com.ixteria.widget.BannerImageHolderView;
import com.ixteria.widget.LeftHolderView;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;

@Deprecated
public class MainActivity extends BaseActivity implements View.OnClickListener{


    /**
     * Image carousel. It turns automatically only between onResume and onPause.
     */
    private ConvenientBanner mBanner;
    /**
     * Pager of days-left entries, rebuilt by loadLeftData.
     */
    private ConvenientBanner mLeftView;
    private LinearLayout mLayoutRecommend;

    /**
     * Color applied by the last updateThemeColor. onResume compares it with the current theme to
     * decide whether to recreate, and loadLeftData hands it to each LeftHolderView.
     */
    private int mCurThemeColor;

    /**
     * Rebuilt by loadBannerData and shown by bannerLoad, so the two must be called in that order.
     */
    private ArrayList<BannerData> bannerImages;
    private ArrayList<LeftItem> leftdayItems;

    /**
     * Handed to every LeftHolderView. When a holder reports a data change, the whole pager is
     * reloaded from storage. The return value is not used here, so null is returned.
     */
    private IEvent mLoadDayLeftEvent = new IEvent() {
        @Override
        public Object onEvent(Object event) {
            loadLeftData();
            return null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Must come before loadLeftData, which passes mCurThemeColor to each LeftHolderView.
        updateThemeColor();

        mBanner = (ConvenientBanner) findViewById(R.id.banner);
        mLeftView = (ConvenientBanner) findViewById(R.id.layout_left_container);

        int widthPixels = getResources().getDisplayMetrics().widthPixels;
        // The banner is half as tall as the screen is wide. For example, a 1080 px wide screen
        // gives a 1080 by 540 banner.
        int height = widthPixels / 2;

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(widthPixels, height);
        mBanner.setLayoutParams(lp);

        // Cached or bundled banners are shown right away. The network refresh at the end of
        // onCreate may replace them later.
        loadBannerData();
        bannerLoad();

        findViewById(R.id.m_smart).setOnClickListener(this);
        findViewById(R.id.m_notepad).setOnClickListener(this);
        findViewById(R.id.m_collection).setOnClickListener(this);
        findViewById(R.id.m_account).setOnClickListener(this);
        findViewById(R.id.m_theme).setOnClickListener(this);
        findViewById(R.id.m_secret).setOnClickListener(this);
        findViewById(R.id.m_paint).setOnClickListener(this);
        findViewById(R.id.m_discover).setOnClickListener(this);

        loadLeftData();

        getBannerDataFromServer();
    }

    public void updateThemeColor() {
        mCurThemeColor = ThemeManager.getInstance().getThemeColor(this);
        int darkColor = ThemeManager.getInstance().getThemeDarkColor(this);

        // SRC_ATOP keeps each drawable's shape and transparency but replaces its color with the
        // theme color. Section titles get the darker variant, and menu icons and labels get the
        // main color.
        findViewById(R.id.layout_menu).getBackground().setColorFilter(mCurThemeColor, PorterDuff.Mode.SRC_ATOP);
        findViewById(R.id.layout_left).getBackground().setColorFilter(mCurThemeColor, PorterDuff.Mode.SRC_ATOP);

        // update title_left_indicator
        ((TextView)findViewById(R.id.tv_title_left)).setTextColor(darkColor);
        findViewById(R.id.line1).getBackground().setColorFilter(mCurThemeColor, PorterDuff.Mode.SRC_ATOP);

        // update functions_indicator
        ((TextView)findViewById(R.id.tv_title_functions)).setTextColor(darkColor);
        findViewById(R.id.line).getBackground().setColorFilter(mCurThemeColor, PorterDuff.Mode.SRC_ATOP);

        // update recommed_indicator
        ((TextView)findViewById(R.id.tv_title_recommend)).setTextColor(darkColor);
        findViewById(R.id.line2).getBackground().setColorFilter(mCurThemeColor, PorterDuff.Mode.SRC_ATOP);

        // update menu list
        ((ImageView)findViewById(R.id.iv_smart)).setColorFilter(mCurThemeColor);
        ((TextView)findViewById(R.id.tv_smart)).setTextColor(mCurThemeColor);

        ((ImageView)findViewById(R.id.iv_notepad)).setColorFilter(mCurThemeColor);
        ((TextView)findViewById(R.id.tv_notepad)).setTextColor(mCurThemeColor);

        ((ImageView)findViewById(R.id.iv_collection)).setColorFilter(mCurThemeColor);
        ((TextView)findViewById(R.id.tv_collection)).setTextColor(mCurThemeColor);

        ((ImageView)findViewById(R.id.iv_account)).setColorFilter(mCurThemeColor);
        ((TextView)findViewById(R.id.tv_account)).setTextColor(mCurThemeColor);

        ((ImageView)findViewById(R.id.iv_theme)).setColorFilter(mCurThemeColor);
        ((TextView)findViewById(R.id.tv_theme)).setTextColor(mCurThemeColor);

        ((ImageView)findViewById(R.id.iv_paint)).setColorFilter(mCurThemeColor);
        ((TextView)findViewById(R.id.tv_paint)).setTextColor(mCurThemeColor);

        ((ImageView)findViewById(R.id.iv_secret)).setColorFilter(mCurThemeColor);
        ((TextView)findViewById(R.id.tv_secret)).setTextColor(mCurThemeColor);

        ((ImageView)findViewById(R.id.iv_discover)).setColorFilter(mCurThemeColor);
        ((TextView)findViewById(R.id.tv_discover)).setTextColor(mCurThemeColor);
    }

    private void loadLeftData(){
        // A new list on every call, so a reload does not append to the pages of the previous one.
        leftdayItems = new ArrayList<LeftItem>();

        // Forces a reload from storage, because getShowList reloads only when the in-memory list
        // is empty and would otherwise show stale entries.
        DayLeftManager.getInstance().updateList(this);
        List<LeftItem> list = DayLeftManager.getInstance().getShowList(this);
        if (null != list && list.size() > 0) {
            leftdayItems.addAll(list);
        }

        // A trailing entry with type 1 and no title or time is always added, so the pager has at
        // least one page even with no stored entries.
        leftdayItems.add(new LeftItem(null, 1, null));

        mLeftView.setPages(new CBViewHolderCreator<LeftHolderView>() {

            @Override
            public LeftHolderView createHolder() {
                LeftHolderView holderView = new LeftHolderView(mCurThemeColor);
                holderView.setDataOnChangeListener(mLoadDayLeftEvent);
                return holderView;
            }
        }, leftdayItems)
        .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
        .setPageTransformer(ConvenientBanner.Transformer.DefaultTransformer);
    }

    private void loadRecommendData(){
        mLayoutRecommend.removeAllViews();
        View noDataView = LayoutInflater.from(this).inflate(R.layout.layout_tips, null);
        TextView tipsTextView = (TextView) noDataView.findViewById(R.id.tv_tips);
        tipsTextView.setTextColor(mCurThemeColor);
        tipsTextView.setText(R.string.tips_err_empty_recommend);
        mLayoutRecommend.addView(noDataView);
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The keyboard item leads to input method settings or the picker. The search item opens
        // search and logs an event. Either way the super call still runs.
        switch (item.getItemId()){
            case R.id.m_keyboard:
                selectInput();
                break;
            case R.id.m_search:     // 搜索
                Utils.jumpToActivity(MainActivity.this, SearchActivity.class);
                MobclickAgent.onEvent(MainActivity.this, "click_menu_search");
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public void loadBannerData() {
        // Starts empty on each call, so the list reflects only the current cache or the defaults.
        bannerImages = new ArrayList<BannerData>();
        // The cache is written by getBannerDataFromServer, and only after the response parsed as a
        // non-empty JSON array.
        String bannerData = Utils.getString(MainActivity.this, "banner_data", "");
        if (!TextUtils.isEmpty(bannerData)) {
            Gson gson = new Gson();
            List<BannerServerItem> list = gson.fromJson(bannerData, new TypeToken<List<BannerServerItem>>() {
            }.getType());
            if (null != list && list.size() > 0) {
                for (BannerServerItem item : list) {
                    // Names banner1 to banner4 map to bundled drawables, which are Integer ids.
                    // Any other value is passed through unchanged. For example, a cached pair
                    // whose first image is "banner2" yields the default_banner2 id followed by the
                    // second item's image value as stored.
                    Object imageId = item.image;
                    if ("banner1".equals(item.image)) {
                        imageId = R.drawable.default_banner1;
                    } else if ("banner2".equals(item.image)) {
                        imageId = R.drawable.default_banner2;
                    } else if ("banner3".equals(item.image)) {
                        imageId = R.drawable.default_banner3;
                    } else if ("banner4".equals(item.image)) {
                        imageId = R.drawable.default_banner4;
                    }
                    bannerImages.add(new BannerData(imageId, item.title, item.url));
                }
            }
        }

        // With no cache, or a cache that yields no items, the four bundled banners are shown
        // without titles.
        if (bannerImages.size() <= 0) {
            bannerImages.add(new BannerData(R.drawable.default_banner1, null));
            bannerImages.add(new BannerData(R.drawable.default_banner2, null));
            bannerImages.add(new BannerData(R.drawable.default_banner3, null));
            bannerImages.add(new BannerData(R.drawable.default_banner4, null));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A theme picked elsewhere changes the stored color. Recreating rebuilds every view, and
        // each tile, title and holder gets the new tint.
        if (ThemeManager.getInstance().getThemeColor(this) != mCurThemeColor) {
            recreate();
        }

        // Auto-advances the banner with an 8000 ms interval. onPause stops it so it does not keep
        // turning while hidden.
        mBanner.startTurning(8000);
    }

    @Override
    protected void onPause() {
        super.onPause();

        mBanner.stopTurning();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onClick(View v) {
        // Most tiles open an activity and log an analytics event. The smart tile goes through
        // jumpToSmartList first, and the discover tile opens feedback without logging an event.
        switch (v.getId()) {
            case R.id.m_smart:
                jumpToSmartList();
                MobclickAgent.onEvent(MainActivity.this, "click_menu_smarty");
                break;
            case R.id.m_notepad:
                Utils.jumpToActivity(MainActivity.this, NoteListActivity.class);
                MobclickAgent.onEvent(MainActivity.this, "click_menu_notepad");
                break;
            case R.id.m_collection:
                Utils.jumpToActivity(MainActivity.this, CollectionActivity.class);
                MobclickAgent.onEvent(MainActivity.this, "click_menu_collection");
                break;
            case R.id.m_account:
                Utils.jumpToActivity(MainActivity.this, AccountActivity.class);
                MobclickAgent.onEvent(MainActivity.this, "click_menu_account");
                break;
            case R.id.m_theme:
                Utils.jumpToActivity(MainActivity.this, ThemeActivity.class);
                MobclickAgent.onEvent(MainActivity.this, "click_menu_theme");
                break;
            case R.id.m_paint:
                Utils.jumpToActivity(this, PaintActivity.class);
                MobclickAgent.onEvent(MainActivity.this, "click_menu_paint");
                break;
            case R.id.m_secret:
                Utils.jumpToActivity(this, GirlSecretActivity.class);
                MobclickAgent.onEvent(MainActivity.this, "click_menu_secret");
                break;
            case R.id.m_discover:
                Utils.jumpToFeedback(this);
                break;
        }
    }

    /**
     * The data list opens only when Utils.isIMEEnable reports true. Otherwise the user is sent to
     * input method settings with a toast explaining why.
     */
    private void jumpToSmartList() {
        if (Utils.isIMEEnable(this)) {
            Utils.jumpToActivity(this, DataListActivity.class);
        } else {
            agreeUserInput();
            Toast.makeText(this, R.string.tips_agree_input_method, Toast.LENGTH_LONG).show();
        }
    }

    private void agreeUserInput() {
        Intent it = new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS);

        // A null resolve means no activity answers the standard input method settings action. In
        // that case the Settings app's LanguageSettings screen is targeted directly by component
        // name.
        if (getPackageManager().resolveActivity(it, PackageManager.MATCH_DEFAULT_ONLY) == null) {
            it = new Intent(Intent.ACTION_MAIN);
            it.setComponent(new ComponentName("com.android.settings", "com.android.settings.LanguageSettings"));
        }
        startActivity(it);
    }

    private void selectInput() {
        // When Utils.isCurInputMethod reports true, the settings page is opened. Otherwise the
        // system input method picker lets the user switch keyboards.
        if (Utils.isCurInputMethod(this)) {
            // 跳转到输入法设置
            agreeUserInput();
            Toast.makeText(this, R.string.tips_agree_input_method, Toast.LENGTH_LONG).show();
        } else {
            // 切换输入法
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showInputMethodPicker();
        }
    }

    /*************** from server ***************/
    private void getBannerDataFromServer(){
        // The date string limits fetches to one per calendar day. The default "2016" can never
        // equal a full yyyy-MM-dd date, so the first run always fetches.
        final String curTime = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String oldTime = Utils.getString(this, "bannerTime", "2016");
        if (!TextUtils.equals(curTime, oldTime)) {
            // The date is saved before the request is sent, so a failed fetch is not retried until
            // the next day.
            Utils.setString(this, "bannerTime", curTime);
            Request request = new Request.Builder()
                    .url(UrlUtils.BANNER_URL)
                    .build();
            OkHttpClient client = new OkHttpClient();
            // enqueue runs the call off the UI thread and delivers callbacks on a background
            // thread. Failures are ignored and the current banners stay.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    if (null != response && response.isSuccessful()) {
                        String res = response.body().string();
                        try {
                            // The body is parsed only to check that it is a JSON array. The raw
                            // string is what gets cached and later read by Gson. An empty array or
                            // invalid JSON leaves the cache as it was.
                            JSONArray jsonArr = new JSONArray(res);
                            if (jsonArr.length() > 0) {
                                Utils.setString(MainActivity.this, "banner_data", res);

                                // View changes must happen on the UI thread, so the reload and
                                // rebuild are posted there. They run in the same order as in
                                // onCreate.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadBannerData();
                                        bannerLoad();
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (response != null) {
                        // An error answer is not read, but its body is closed to free the connection.
                        response.body().close();
                    }
                }
            });
        }
    }

    /**
     * Replaces the banner pages with the current bannerImages. It runs once in onCreate and again
     * after each successful refresh.
     */
    private void bannerLoad(){
        mBanner.setPages(
                new CBViewHolderCreator<BannerImageHolderView>() {
                    @Override
                    public BannerImageHolderView createHolder() {
                        return new BannerImageHolderView();
                    }
                }, bannerImages)
                .setPageTransformer(ConvenientBanner.Transformer.DefaultTransformer);
    }
}
