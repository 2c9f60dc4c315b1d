/*
 * Shows list rows from whatever BaseJsonDbHelper.getAllData returns, binding each item by
 * reflection. The public field named fromStr[k] fills the view toIds[k], as text for a TextView or
 * as an image URI for an ImageView. An optional IEvent turns each raw item into the object that
 * getItem returns and that bindView and getItemId read from. Data is loaded in the constructor and
 * again only on reload. The theme colour is read once at construction, so a theme change needs a
 * new adapter.
 */
package com.ixteria.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixteria.bean.IEvent;
import com.ixteria.helper.BaseJsonDbHelper;
import com.ixteria.owlinput.R;
import com.ixteria.theme.ThemeManager;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;
import java.util.List;

public class BaseJsonAdapter extends BaseAdapter {

    private List data;
    private Context mContext;
    private BaseJsonDbHelper mHelper;
    private int layoutId;
    private String[] fromStr;
    private int[] toIds;
    private Class mClass;
    private IEvent mDataTrans;
    private int[] mEmptyIds;
    private final int[] mThemeLines = {R.id.theme_line1, R.id.theme_line2};
    private int mCurThemeColor;

    public BaseJsonAdapter(Context context, int layoutId, BaseJsonDbHelper helper, String[] from,
                           int[] to, Class clazz) {
        this.mContext = context;
        this.layoutId = layoutId;
        this.mHelper = helper;
        this.fromStr = from;
        this.toIds = to;
        this.mClass = clazz;

        this.data = mHelper.getAllData();
        mCurThemeColor = ThemeManager.getInstance().getThemeColor(context);
    }

    public void setDataParser(IEvent evt) {
        this.mDataTrans = evt;
    }

    public void setEmptyGoneIds(int[] ids) {
        this.mEmptyIds = ids;
    }

    public void reload() {
        this.data = mHelper.getAllData();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int i) {
        // Out-of-range positions give null, and getView then leaves that row unbound.
        Object object = null;
        if (i >= 0 && i < getCount() && data != null) {
            object = data.get(i);
            if (mDataTrans != null) {
                object = mDataTrans.onEvent(object);
            }
        }
        return object;
    }

    @Override
    public long getItemId(int i) {
        long id = -1;
        try {
            // Expects a public field called id holding an Integer on the object that getItem
            // returns. A missing field, another type or a null item falls into the catch and gives
            // -1.
            id = (Integer) mClass.getField("id").get(getItem(i));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Holds the bound views first, in toIds order, then the two theme lines. It is stored as
        // the row's tag, so recycled rows skip findViewById.
        View[] views;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(layoutId, null);
            views = new View[toIds.length + mThemeLines.length];
            for (int j = 0; j < toIds.length; j++) {
                views[j] = view.findViewById(toIds[j]);
            }
            for (int j = 0; j < mThemeLines.length; j++) {
                views[j + toIds.length] = view.findViewById(mThemeLines[j]);
            }
            view.setTag(views);
        } else {
            views = (View[]) view.getTag();
        }

        Object obj = getItem(i);
        // When the item is null, the row keeps whatever content it showed before.
        if (obj != null) {
            for (int o = 0; o < toIds.length; o++) {
                View v = views[o];
                bindView(v, fromStr[o], obj);
            }
            for (int index = 0; index < mThemeLines.length; index++) {
                // Theme lines absent from this layout are skipped.
                if (views[index + toIds.length] != null)
                    views[index + toIds.length].getBackground().setColorFilter(mCurThemeColor,
                            PorterDuff.Mode.SRC_ATOP);
            }
        }
        return view;
    }

    private void bindView(View view, String fieldName, Object object) {

        if (object == null || view == null || mClass == null)
            return;
        String dat = null;
        try {
            // getField finds only public fields, inherited ones included. A failed lookup leaves
            // dat null, and the row carries on as if the value were empty.
            Field f = mClass.getField(fieldName);
            Object obj = f.get(object);
            if (obj != null)
                dat = String.valueOf(obj);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (dat != null) {
            if (view instanceof TextView)
                ((TextView) view).setText(dat);
            else if (view instanceof ImageView) {
                Picasso.with(mContext).load(dat).into((ImageView) view);
            }
        } else if (view instanceof ImageView) {
            // No picture: cancels a load still running for this reused row and clears its old one.
            Picasso.with(mContext).load((String) null).into((ImageView) view);
        }
        // Visibility is set on every bind because rows are recycled. An empty value hides the view
        // only if its id is in mEmptyIds; otherwise the view is shown again.
        if (TextUtils.isEmpty(dat) && viewCanGone(view.getId())) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }

    private boolean viewCanGone(int id) {
        if (mEmptyIds != null) {
            for (int i = 0; i < mEmptyIds.length; i++) {
                if (mEmptyIds[i] == id) {
                    return true;
                }
            }
        }
        return false;
    }
}
