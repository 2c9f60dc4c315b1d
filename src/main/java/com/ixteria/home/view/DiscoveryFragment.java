/*
 * Builds the discovery tab: it inflates the layout, tints the title, the paint and 2048 menu
 * entries and the day-left panel with the current theme colors, and fills a ConvenientBanner pager
 * with day-left items. Menu clicks open PaintActivity or Game2048Activity and log a MobclickAgent
 * event. Each banner holder gets mLoadDayLeftEvent, so a holder that reports a data change
 * rebuilds the whole page list through loadLeftData.
 */
package com.ixteria.home.view;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.convenientbanner.CBViewHolderCreator;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.ixteria.activity.PaintActivity;
import com.ixteria.bean.IEvent;
import com.ixteria.bean.LeftItem;
import com.ixteria.manager.DayLeftManager;
import com.ixteria.owlinput.R;
import com.ixteria.theme.ThemeManager;
import com.ixteria.utils.Utils;
import com.ixteria.widget.LeftHolderView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class DiscoveryFragment extends Fragment {

    private ConvenientBanner mLeftView;
    private TextView mTitle;

    private ArrayList<LeftItem> leftdayItems;

    private int mCurThemeColor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing a null parent means layout parameters on the XML root are not applied.
        View view = inflater.inflate(R.layout.fragment_discovery, null);
        mLeftView = (ConvenientBanner) view.findViewById(R.id.layout_left_container);

        mTitle = (TextView) view.findViewById(R.id.subTitle);
        mTitle.setText(R.string.home_tab_discover);
        mTitle.setTextColor(ThemeManager.getInstance().getThemeDarkColor(getContext()));

        // Read once here and reused by loadLeftData and every holder it creates, so it must be set
        // before the banner is loaded below.
        mCurThemeColor = ThemeManager.getInstance().getThemeColor(getContext());
        ((ImageView)view.findViewById(R.id.iv_paint)).setColorFilter(mCurThemeColor);
        ((TextView)view.findViewById(R.id.tv_paint)).setTextColor(mCurThemeColor);
        ((TextView)view.findViewById(R.id.tv_2048)).setTextColor(mCurThemeColor);
        view.findViewById(R.id.menu_paint).setOnClickListener(mClickListener);
        view.findViewById(R.id.menu_2048).setOnClickListener(mClickListener);

        // day left
        loadLeftData();
        // SRC_ATOP keeps the background's shape and transparency while replacing its color with
        // the theme color.
        view.findViewById(R.id.layout_left).getBackground().setColorFilter(mCurThemeColor, PorterDuff.Mode.SRC_ATOP);
        ((TextView)view.findViewById(R.id.tv_title_left)).setTextColor(mCurThemeColor);
        view.findViewById(R.id.line1).getBackground().setColorFilter(mCurThemeColor, PorterDuff.Mode.SRC_ATOP);
        return view;
    }

    /**
     * Handed to each banner holder; when fired, it reloads the list and resets the banner's pages.
     */
    private IEvent mLoadDayLeftEvent = new IEvent() {
        @Override
        public Object onEvent(Object obj) {
            loadLeftData();
            return null;
        }
    };

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Ids other than the two menus fall through and do nothing.
            switch (v.getId()) {
                case R.id.menu_paint:
                    Utils.jumpToActivity(getActivity(), PaintActivity.class);
                    MobclickAgent.onEvent(getActivity(), "click_menu_paint");
                    break;
                case R.id.menu_2048:
                    Utils.jumpToActivity(getActivity(), Game2048Activity.class);
                    MobclickAgent.onEvent(getActivity(), "click_menu_2048");
                    break;
            }
        }
    };

    private void loadLeftData() {
        // A fresh list each time, so repeated reloads replace the pages instead of adding to them.
        leftdayItems = new ArrayList<>();
        // The manager refreshes its data before the visible list is read from it.
        DayLeftManager.getInstance().updateList(getActivity());
        List<LeftItem> newList = DayLeftManager.getInstance().getShowList(getActivity());
        if (newList.size() > 0) {
            leftdayItems.addAll(newList);
        }

        // One extra item always follows the managed ones, so the banner has at least one page even
        // when the manager's list is empty.
        leftdayItems.add(new LeftItem(null, 1, null));
        mLeftView.setPages(
                new CBViewHolderCreator<LeftHolderView>() {
                    @Override
                    public LeftHolderView createHolder() {
                        // The banner builds holders on demand, and each one captures the theme
                        // color and the reload callback.
                        LeftHolderView holder = new LeftHolderView(mCurThemeColor);
                        holder.setDataOnChangeListener(mLoadDayLeftEvent);
                        return holder;
                    }
                }, leftdayItems)
                .setThemeColor(mCurThemeColor)
                .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
                .setPageTransformer(ConvenientBanner.Transformer.DefaultTransformer)
        ;
    }

    @Override
    public void setArguments(Bundle bundle) {
        super.setArguments(bundle);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
}
