/*
 * Fills one banner page with an image from a URL or drawable resource, an optional caption, and a
 * tap that opens the page's link. The banner library calls createView to inflate and keep the
 * views, then UpdateUI, which relies on the fields createView set.
 */
package com.ixteria.widget;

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
import com.squareup.picasso.Picasso;

/**
 * 广告图片
 *
 */
public class BannerImageHolderView implements CBPageAdapter.Holder<BannerData> {
    private ImageView imageView;
    private TextView titleView;
    /**
     * Crop fill is the default. The one-argument constructor swaps in another scale type, which is
     * applied when the view is inflated.
     */
    private ImageView.ScaleType type = ImageView.ScaleType.CENTER_CROP;

    public BannerImageHolderView() {
    }

    public BannerImageHolderView(ImageView.ScaleType type) {
        this.type = type;
    }

    @Override
    public View createView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_banner, null);
        imageView = (ImageView) view.findViewById(R.id.image);
        imageView.setScaleType(type);
        titleView = (TextView) view.findViewById(R.id.title);
        return view;
    }

    @Override
    public void UpdateUI(final Context context, int position, final BannerData data) {

        if (data == null)
            return;

        // Picasso loads a String as a URI, and an Integer is set as a resource id. Any other type
        // leaves whatever image the view already had.
        if (data.imageUri instanceof String) {

            Picasso.with(context)
                    .load((String) data.imageUri)
                    .into(imageView);
        } else if (data.imageUri instanceof Integer) {
            imageView.setImageResource((Integer) data.imageUri);
        }

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!TextUtils.isEmpty(data.jumpUrl)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(data.jumpUrl));
                    // Needed because the context given here may not be an Activity, and starting
                    // an activity from a non-Activity context requires a new task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);

                }
            }
        });

        // Visibility is set in both branches, so a caption shown for one item does not linger if a
        // later item is bound to the same view.
        if (!TextUtils.isEmpty(data.text)) {
            titleView.setText(data.text);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }

    }


}
