package com.bigkoo.convenientbanner;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

/**
 * Stand-in for the ConvenientBanner view of the ConvenientBanner library
 * (com.bigkoo:convenientbanner, served by no registry), written from its callers: a ViewPager of
 * holder-made pages with a row of indicator dots (the current one focused, tinted with the theme
 * colour when one is set) that can turn to the next page on a timer.
 */
public class ConvenientBanner<T> extends FrameLayout {

    public enum Transformer {
        DefaultTransformer
    }

    private ViewPager mPager;
    private LinearLayout mDots;
    private int[] mIndicator;
    private Integer mThemeColor;
    private final Handler mHandler = new Handler();
    private long mTurnMs;

    private final Runnable mTurn = new Runnable() {
        @Override
        public void run() {
            int count = mPager.getAdapter() == null ? 0 : mPager.getAdapter().getCount();
            if (count > 0) {
                mPager.setCurrentItem((mPager.getCurrentItem() + 1) % count);
            }
            mHandler.postDelayed(this, mTurnMs);
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPager = new ViewPager(context);
        addView(mPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mDots = new LinearLayout(context);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        mDots.setPadding(pad, pad, pad, pad);
        addView(mDots, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateDots();
            }
        });
    }

    /**
     * Replaces the pages with one per item of datas.
     */
    public ConvenientBanner setPages(CBViewHolderCreator creator, List<T> datas) {
        mPager.setAdapter(new CBPageAdapter<T>(creator, datas));
        updateDots();
        return this;
    }

    /**
     * @param indicator drawables of a normal and of the focused dot
     */
    public ConvenientBanner setPageIndicator(int[] indicator) {
        mIndicator = indicator;
        updateDots();
        return this;
    }

    public ConvenientBanner setThemeColor(int color) {
        mThemeColor = color;
        updateDots();
        return this;
    }

    public ConvenientBanner setPageTransformer(Transformer transformer) {
        // DefaultTransformer is the pager's own slide, so there is nothing to set.
        return this;
    }

    public void startTurning(long ms) {
        mTurnMs = ms;
        mHandler.removeCallbacks(mTurn);
        mHandler.postDelayed(mTurn, ms);
    }

    public void stopTurning() {
        mHandler.removeCallbacks(mTurn);
    }

    private void updateDots() {
        mDots.removeAllViews();
        if (mIndicator == null || mPager.getAdapter() == null) {
            return;
        }
        int margin = (int) (3 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < mPager.getAdapter().getCount(); i++) {
            ImageView dot = new ImageView(getContext());
            dot.setImageResource(mIndicator[i == mPager.getCurrentItem() ? 1 : 0]);
            if (mThemeColor != null) {
                dot.setColorFilter(mThemeColor);
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(margin, 0, margin, 0);
            mDots.addView(dot, lp);
        }
    }
}
