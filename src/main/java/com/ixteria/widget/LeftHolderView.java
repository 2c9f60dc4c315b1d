/*
 * Renders one countdown-banner page. Items of type 1 show a tinted add icon that opens
 * LeftDaySettingDialog. Items of type 0 show the title and days left, and a tap opens a
 * DeleteDialog. mEvent, set through setDataOnChangeListener, is handed to the settings dialog and
 * is called with null after a deletion so the owner can refresh. createView must run before
 * UpdateUI, which uses the views it stores.
 */
package com.ixteria.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.CBPageAdapter;
import com.ixteria.bean.IEvent;
import com.ixteria.bean.LeftItem;
import com.ixteria.manager.DayLeftManager;
import com.ixteria.owlinput.R;
import com.ixteria.widget.dialog.DeleteDialog;
import com.ixteria.widget.dialog.LeftDaySettingDialog;
import com.umeng.analytics.MobclickAgent;

/**
 * 倒计时条目
 *
 */
public class LeftHolderView implements CBPageAdapter.Holder<LeftItem> {
    private ImageView imageView;
    private TextView dayLeftView;
    private TextView titleView;
    private LinearLayout mLayout;
    /**
     * Tint for the icon and text. It stays 0 with the no-argument constructor.
     */
    private int mColor;
    private IEvent mEvent;

    public LeftHolderView() {
    }

    public LeftHolderView(int color) {
        mColor = color;
    }

    public void setDataOnChangeListener(IEvent event) {
        mEvent = event;
    }

    @Override
    public View createView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_left, null);
        imageView = (ImageView) view.findViewById(R.id.image);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        dayLeftView = (TextView) view.findViewById(R.id.tv_day);
        mLayout = (LinearLayout) view.findViewById(R.id.ll_item_left);
        return view;
    }

    @Override
    public void UpdateUI(final Context context, int position, final LeftItem data) {

        if (data == null)
            return;
        // Each branch sets the visibility of both the icon and the item layout, so a view reused
        // for the other type is reset. A type other than 0 or 1 changes nothing.
        if (data.type == 1) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setColorFilter(mColor);
            mLayout.setVisibility(View.GONE);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LeftDaySettingDialog dialog = new LeftDaySettingDialog(context);
                    // mEvent is read when the icon is tapped, so a listener set after binding is
                    // still used.
                    dialog.setEventListener(mEvent);
                    dialog.initDialog(context);
                    MobclickAgent.onEvent(context, "click_menu_left_add");
                }
            });
        } else if (data.type == 0) {
            imageView.setVisibility(View.GONE);
            mLayout.setVisibility(View.VISIBLE);
            // An empty title leaves the title view's existing text and colour as they are.
            if (!TextUtils.isEmpty(data.title)) {
                titleView.setText(String.format(context.getString(R.string.dayleft_format), data.title));
                titleView.setTextColor(mColor);
            }
            dayLeftView.setText("" + data.dayleft);
            dayLeftView.setTextColor(mColor);
            mLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DeleteDialog dialog = new DeleteDialog(context);
                    dialog.setDeleteEvent(new IEvent() {
                        @Override
                        public Object onEvent(Object object) {
                            // Runs only when the dialog's delete action fires. It removes the item
                            // through DayLeftManager, then tells the owner, then records the
                            // analytics event.
                            DayLeftManager.getInstance().delete(context, data);
                            if (mEvent != null)
                                mEvent.onEvent(null);
                            MobclickAgent.onEvent(context, "click_menu_left_delete");
                            return null;
                        }
                    });
                    dialog.initAndShow();
                }
            });
        }
    }
}
