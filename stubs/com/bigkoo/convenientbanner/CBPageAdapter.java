package com.bigkoo.convenientbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Stand-in for CBPageAdapter of the ConvenientBanner library (com.bigkoo:convenientbanner, served
 * by no registry), written from its callers: one page per data item, each page view made by a new
 * holder from the creator and bound with UpdateUI.
 */
public class CBPageAdapter<T> extends PagerAdapter {

    public interface Holder<T> {
        View createView(Context context);

        void UpdateUI(Context context, int position, T data);
    }

    private CBViewHolderCreator mCreator;
    private List<T> mDatas;

    public CBPageAdapter(CBViewHolderCreator creator, List<T> datas) {
        mCreator = creator;
        mDatas = datas;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object instantiateItem(ViewGroup container, int position) {
        Holder<T> holder = (Holder<T>) mCreator.createHolder();
        View view = holder.createView(container.getContext());
        holder.UpdateUI(container.getContext(), position, mDatas.get(position));
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
