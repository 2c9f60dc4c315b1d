/*
 * Shows the home menu: five colored items fly out from the screen centre to a ring around a sixth
 * item that stays in the middle, and tapping an item opens its activity. onCreateView() builds the
 * items through initMenu(), with their animations scheduled far ahead. It then either starts them
 * with playTranslate() or first shows a pattern lock, when a stored hash exists and
 * App.isCheckPassword is set. The lock listener compares a salted MD5 of the drawn pattern with
 * that hash, and on a match hides the lock and plays the animations. onHiddenChanged() repeats the
 * lock check and rebuilds the menu when its items have fallen back to the centre.
 */
package com.ixteria.home.view;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hanks.htextview.HTextView;
import com.hanks.htextview.HTextViewType;
import com.ixteria.activity.AccountActivity;
import com.ixteria.activity.CollectionActivity;
import com.ixteria.activity.DataListActivity;
import com.ixteria.activity.GirlSecretActivity;
import com.ixteria.activity.NoteListActivity;
import com.ixteria.activity.SearchActivity;
import com.ixteria.home.view.lock.LocusPassWordView;
import com.ixteria.owlinput.App;
import com.ixteria.owlinput.R;
import com.ixteria.theme.ThemeManager;
import com.ixteria.utils.CodeUtils;
import com.ixteria.utils.Utils;
import com.umeng.analytics.MobclickAgent;

public class RecordFragment extends Fragment {
    /**
     * The five arrays below are indexed together: entry i of each gives one menu item's label,
     * icon, background tint, target activity and analytics event. The last index is the item
     * placed at the centre without an animation.
     */
    private static final int[] ITEM_NAMES = new int[]{
            R.string.menu_notepad,
            R.string.menu_record,
            R.string.menu_smart,
            R.string.menu_secret,
            R.string.menu_collection,
            R.string.menu_sign_in
    };
    private static final int[] ITEM_ICONS = new int[]{
            R.drawable.menu_notepad,
            R.drawable.menu_record,
            R.drawable.menu_smart,
            R.drawable.menu_secret,
            R.drawable.menu_collection,
            R.drawable.menu_add
    };
    private static final int[] ITEM_COLORS = new int[]{
            R.color.record_menu1,
            R.color.record_menu2,
            R.color.record_menu3,
            R.color.record_menu4,
            R.color.record_menu5,
            R.color.record_menu0
    };
    private static final Class[] ITEM_CLASSES = new Class[]{
            NoteListActivity.class,
            AccountActivity.class,
            DataListActivity.class,
            GirlSecretActivity.class,
            CollectionActivity.class,
            SignActivity.class
    };
    private static final String[] LOGS = new String[]{
            "click_menu_notepad",
            "click_menu_account",
            "click_menu_smarty",
            "click_menu_secret",
            "click_menu_collection",
            "click_menu_sign"
    };
    /**
     * Set once any fly-out animation has finished and moved its item; until then onHiddenChanged()
     * does not test for a collapsed menu.
     */
    private boolean mMenuInit = false;

    /**
     * One per item; the entry of the centre item stays null, which playTranslate() skips.
     */
    private TranslateAnimation[] mAnimations;
    private FrameLayout mContainer;
    private ImageView mSearchBtn;
    private HTextView mLockTips;
    private LocusPassWordView mPasswordView;
    private LinearLayout mLockView;
    /**
     * Stored lock hash read from preferences; empty means no lock is set.
     */
    private String mPasswordStr = "";
    private int mCurThemeColor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_record, null);
        mCurThemeColor = ThemeManager.getInstance().getThemeColor(getContext());
        // Read each time the view is made, so a lock set or cleared in SettingLockActivity takes
        // effect here.
        mPasswordStr = Utils.getString(getActivity(), SettingLockActivity.KEY_PWD, "");
        mLockView = (LinearLayout) view.findViewById(R.id.ll_lock);
        mLockTips = (HTextView) view.findViewById(R.id.tv_lock_hint);
        mLockTips.setTextColor(mCurThemeColor);
        mLockTips.setText(R.string.lock_hit_input);
        mLockTips.setAnimateType(HTextViewType.SCALE);
        mPasswordView = (LocusPassWordView) view.findViewById(R.id.pwd_lock);
        mPasswordView.setOnCompleteListener(onCompleteListener);
        mSearchBtn = (ImageView) view.findViewById(R.id.iv_search);
        mSearchBtn.setColorFilter(mCurThemeColor);
        mSearchBtn.setOnClickListener(mClickListener);

        mContainer = (FrameLayout) view.findViewById(R.id.menu_container);
        // Each item is a square a quarter of the shorter screen side, e.g. 1080x1920 pixels gives
        // 270. It must be set before initMenu(), which sizes the items and their travel from it.
        mItemWidth = Math.min(getContext().getResources().getDisplayMetrics().widthPixels, getContext().getResources().getDisplayMetrics().heightPixels) / 4;
        initMenu();
        // With the lock shown, the animations stay scheduled far ahead, so the menu remains
        // collapsed at the centre until onComplete() plays them.
        if (!TextUtils.isEmpty(mPasswordStr) && App.isCheckPassword) {
            mLockView.setVisibility(View.VISIBLE);
            mLockTips.animateText(getString(R.string.lock_hit_input));
        } else {
            mLockView.setVisibility(View.GONE);
            playTranslate();
        }

        return view;
    }

    /**
     * Declared here but assigned in onCreateView() before initMenu() reads it.
     */
    private int mItemWidth = 0;

    private void initMenu() {
        // Clearing first lets onHiddenChanged() call this again without stacking a second set of
        // items.
        mContainer.removeAllViews();
        mAnimations = new TranslateAnimation[ITEM_NAMES.length];
        // All items but the last are spread evenly on a circle, starting at the top
        double[] degrees = new double[ITEM_NAMES.length - 1];
        for (int i = 0; i < ITEM_NAMES.length - 1; i++) {
            // With five ring items the step is 72 degrees starting from -90: item 0 goes straight
            // up, item 1 sits at -18 degrees, and so on clockwise in screen coordinates.
            degrees[i] = 2 * Math.PI * i / (ITEM_NAMES.length - 1) - Math.PI / 2;
        }
        int centerX = getContext().getResources().getDisplayMetrics().widthPixels / 2;
        int centerY = getContext().getResources().getDisplayMetrics().heightPixels / 2;
        for (int i = 0; i < ITEM_NAMES.length; i++) {
            final View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_record_menu_item, null);
            // Every item is centred in the container by gravity; only the translation moves the
            // ring items away.
            final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(mItemWidth, mItemWidth);
            lp.gravity = Gravity.CENTER;

            ImageView iv = (ImageView) view.findViewById(R.id.iv_icon);
            ImageView ivbg = (ImageView) view.findViewById(R.id.iv_icon_bg);
            TextView tv = (TextView) view.findViewById(R.id.tv_title);
            ivbg.setColorFilter(getResources().getColor(ITEM_COLORS[i]));
            iv.setImageResource(ITEM_ICONS[i]);
            tv.setText(ITEM_NAMES[i]);
            tv.setTextColor(mCurThemeColor);
            // The label resource id doubles as the tag that mItemClick maps back to an index.
            view.setTag(ITEM_NAMES[i]);
            view.setOnClickListener(mItemClick);

            if (i != ITEM_NAMES.length - 1) {
                // Travel radius is 1.3 item widths. For width 270 the radius is 351, so item 1 at
                // -18 degrees gets 351 x 0.951 = 333 and 351 x -0.309 = -108 after truncation to
                // int, while item 0 gets (0, -351).
                final int delx = (int) (1.3 * mItemWidth * Math.cos(degrees[i]));
                final int dely = (int) (1.3 * mItemWidth * Math.sin(degrees[i]));
                mAnimations[i] = new TranslateAnimation(0, delx, 0, dely);
                mAnimations[i].setDuration(600);
                mAnimations[i].setFillAfter(true);
                mAnimations[i].setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        int left = view.getLeft() + delx;
                        int top = view.getTop() + dely;
                        int width = view.getWidth();
                        int height = view.getHeight();
                        // A view animation moves only the drawing, not the view's bounds, so
                        // touches would still land at the centre. Clearing the animation and
                        // calling layout() with the offset bounds puts the real view where it was
                        // drawn; clearing first keeps the fill-after offset from being added on
                        // top.
                        view.clearAnimation();
                        view.layout(left, top, left + width, top + height);
                        mMenuInit = true;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                // Start far in the future; playTranslate() starts the animations explicitly
                mAnimations[i].setStartTime(AnimationUtils.currentAnimationTimeMillis() + 300000);
                view.setAnimation(mAnimations[i]);
            }

            mContainer.addView(view, lp);
        }
    }

    private void playTranslate() {
        // startNow() on an animation already attached to its view starts it from the current time,
        // replacing the far-future start set in initMenu().
        for (TranslateAnimation trans : mAnimations) {
            if (trans != null)
                trans.startNow();
        }
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Re-read because the lock may have been set or cleared in SettingLockActivity while
            // this fragment was hidden.
            mPasswordStr = Utils.getString(getActivity(), SettingLockActivity.KEY_PWD, "");
            // A later layout pass puts items back at the centre, because layout() in
            // onAnimationEnd() leaves their LayoutParams on centre gravity. Two children with the
            // same left edge mean the ring has collapsed, so the menu is rebuilt with fresh
            // animations.
            if (mMenuInit && mContainer.getChildCount() > 1) {
                View view1 = mContainer.getChildAt(0);
                View view2 = mContainer.getChildAt(1);
                if (view1 != null && view2 != null) {
                    if (view1.getLeft() == view2.getLeft()) {
                        initMenu();
                    }
                }
            }
            // Same choice as in onCreateView(): show the lock, or play the fly-out at once.
            if (!TextUtils.isEmpty(mPasswordStr) && App.isCheckPassword) {
                mLockView.setVisibility(View.VISIBLE);
                mLockTips.animateText(getString(R.string.lock_hit_input));
            } else {
                mLockView.setVisibility(View.GONE);
                playTranslate();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Only the search button uses this listener.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_search:
                    Utils.jumpToActivity(getActivity(), SearchActivity.class);
                    MobclickAgent.onEvent(getActivity(), "click_menu_search");
            }
        }
    };

    private View.OnClickListener mItemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the label id set in initMenu(); the loop turns it back into the index
            // into the parallel arrays.
            if (v.getTag() instanceof Integer) {
                int curId = (int) v.getTag();
                for (int i = 0; i < ITEM_NAMES.length; i++) {
                    if (ITEM_NAMES[i] == curId) {
                        // Index 2 is the smart item; it goes through the input method check and
                        // logs no analytics event here.
                        if (i == 2) {
                            jumpToSmartList();
                        } else {
                            Utils.jumpToActivity(getActivity(), ITEM_CLASSES[i]);
                            MobclickAgent.onEvent(getActivity(), LOGS[i]);
                        }
                    }
                }
            }
        }
    };

    private void jumpToSmartList() {
        // Without the input method enabled, the user is sent to the input method settings, with a
        // toast explaining why.
        if (Utils.isIMEEnable(getActivity())) {
            Utils.jumpToActivity(getActivity(), DataListActivity.class);
        } else {
            agreeUserInput();
            Toast.makeText(getActivity(), R.string.tips_agree_input_method, Toast.LENGTH_LONG).show();
        }
    }

    private void agreeUserInput() {
        Intent it = new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS);
        // resolveActivity() returns null when nothing handles the settings action; the intent is
        // then rebuilt to name the settings app's language screen directly.
        ResolveInfo info = getActivity().getPackageManager().resolveActivity(it, PackageManager.MATCH_DEFAULT_ONLY);
        if (info == null) {
            it = new Intent(Intent.ACTION_MAIN);
            it.setComponent(new ComponentName("com.android.settings", "com.android.settings.LanguageSettings"));
        }
        startActivity(it);
    }

    private LocusPassWordView.OnCompleteListener onCompleteListener = new LocusPassWordView.OnCompleteListener() {
        @Override
        public void onComplete(String password) {
            // Same salt and hash as SettingLockActivity uses when storing the pattern, so equal
            // patterns give equal strings.
            String tmp = CodeUtils.md5(SettingLockActivity.PREX + password);
            if (TextUtils.equals(tmp, mPasswordStr)) {
                mLockView.setVisibility(View.GONE);
                // Clearing the app-wide flag keeps the lock from showing again on later returns to
                // this fragment.
                App.isCheckPassword = false;
                playTranslate();
            } else {
                mPasswordView.markError();
            }
            // Runs on both paths, so the grid is empty for the next attempt.
            mPasswordView.clearPassword();
        }
    };
}
