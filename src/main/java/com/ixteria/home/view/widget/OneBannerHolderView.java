/*
 * Renders one banner page for a ConvenientBanner pager. createView inflates the item layout and
 * keeps its image and title views in fields, and UpdateUI then fills those views from a
 * BannerData, so createView must run on an instance before UpdateUI. The image comes from a URL
 * string loaded through Picasso or from a drawable resource id. Tapping the image opens the item's
 * jumpUrl, and the title is shown only when there is text.
 */
package com.ixteria.home.view.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.convenientbanner.CBPageAdapter;
import com.ixteria.bean.BannerData;
import com.ixteria.owlinput.R;
import com.ixteria.theme.ThemeManager;
import com.squareup.picasso.Picasso;

/**
 * 用一个很简单的例子实现了Holder
 */
public class OneBannerHolderView implements CBPageAdapter.Holder<BannerData> {
    private ImageView imageView;
    /**
     * Used when the no-argument constructor is chosen. The other constructor replaces it before
     * createView applies it.
     */
    private ImageView.ScaleType type = ImageView.ScaleType.CENTER_INSIDE;
    private TextView titleView;

    public OneBannerHolderView() {
    }

    public OneBannerHolderView(ImageView.ScaleType scaleType) {
        this.type = scaleType;
    }


    @Override
    public View createView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_one_banner_item, null);
        imageView = (ImageView) view.findViewById(R.id.one_image);
        imageView.setScaleType(type);

        titleView = (TextView) view.findViewById(R.id.one_title);
        // The title is tinted once with the theme color current at creation time, so later theme
        // changes need new holders.
        titleView.setTextColor(ThemeManager.getInstance().getThemeColor(context));

        return view;
    }

    @Override
    public void UpdateUI(final Context context, int position, final BannerData data) {
        // With null data the views keep whatever they showed before.
        if (null == data){
            return;
        }

        // imageUri is typed loosely: a String is treated as a URL, an Integer as a drawable id,
        // and any other type leaves the image unchanged.
        if (data.imageUri instanceof String){
            Picasso.with(context)
                    .load((String)data.imageUri)
                    .into(imageView);
        }else if (data.imageUri instanceof Integer){
            imageView.setImageResource((Integer)data.imageUri);
        }

        // The listener is replaced on every update, so a tap always uses the data of the latest
        // bound item.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(data.jumpUrl)){
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(data.jumpUrl));
                    // Needed because the given context is not guaranteed to be an Activity, and
                    // starting an activity from a non-Activity context requires a new task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        });

        if (!TextUtils.isEmpty(data.text)) {
            titleView.setText(data.text);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
    }
}
