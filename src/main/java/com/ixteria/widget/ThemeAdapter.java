/*
 * Lists the theme colors from ThemeManager as swatch rows, each with an optional caption taken
 * from a description array at the same position. Rows are inflated once and reuse a
 * ThemeViewHolder kept in the view tag.
 */
package com.ixteria.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixteria.owlinput.R;
import com.ixteria.theme.ThemeManager;

public class ThemeAdapter extends BaseAdapter {
	
	private Context mContext;
	private int[] mData;
	private String[] mStrings;

	public ThemeAdapter(Context context) {
		mContext = context;
		mData = ThemeManager.getInstance().getAllColors(context);
		mStrings = ThemeManager.getInstance().getThemeDescString(context);
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.length;
	}

	@Override
	public Object getItem(int position) {
		// Yields the color as a boxed Integer, or -1 for a bad position; as an ARGB value, -1
		// paints an opaque white swatch.
		return mData == null || position < 0 || position >= mData.length ? -1 : mData[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ThemeViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_theme_item, null);
			viewHolder = new ThemeViewHolder();
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.image);
			viewHolder.textView = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ThemeViewHolder)convertView.getTag();
		}
		int color = (Integer) getItem(position);
		viewHolder.imageView.setBackgroundColor(color);
		// The description array is indexed like the color array, so it needs at least as many
		// entries. An empty caption hides the title and leaves the swatch on its own.
		String title = mStrings[position];
		if(!TextUtils.isEmpty(title)) {
			viewHolder.textView.setVisibility(View.VISIBLE);
			viewHolder.textView.setText(title);
		} else {
			viewHolder.textView.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	class ThemeViewHolder {
		 ImageView imageView;
		 TextView textView;
	}
}
