/*
 * Supplies menu rows to a list or grid widget from a list of MenuItem entries that the caller
 * passes in, each with a name, an optional icon and an optional background. getView inflates a row
 * once, caches its icon and title views in a MenuViewHolder stored as the view tag, and on reuse
 * only rebinds the item at the requested position.
 */
package com.ixteria.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixteria.owlinput.R;

import java.util.List;

public class MenuAdapter extends BaseAdapter {
	
	public static final int COL_MAX = 2;
	private Context mContext;
	private List<MenuItem> mList;
	
	public MenuAdapter(Context context, List<MenuItem> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the widget asks for no rows.
		return mList == null ? 0 : mList.size() ;
	}

	@Override
	public MenuItem getItem(int position) {
		// Negative or out-of-range positions give null instead of throwing, and getView then
		// returns the row unbound.
		return mList == null || position < 0 || position >= mList.size() ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MenuViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.main_menu_item, null);
			viewHolder = new MenuViewHolder();
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
			viewHolder.title = (TextView) convertView.findViewById(R.id.text);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (MenuViewHolder) convertView.getTag();
		}
		MenuItem mItem = getItem(position);
		if (mItem != null) {
			if (mItem.colorBg != null) {
				convertView.setBackgroundDrawable(mItem.colorBg);
			}
			// A missing icon is collapsed with GONE so the title takes its space. VISIBLE must be
			// set again because a reused row may have been hidden for an earlier item.
			if (mItem.drawable == null) {
				viewHolder.icon.setVisibility(View.GONE);
			} else {
				viewHolder.icon.setImageDrawable(mItem.drawable);
				viewHolder.icon.setVisibility(View.VISIBLE);
			}
			viewHolder.title.setText(mItem.name);
		}
		return convertView;
	}
	
	public static class MenuItem {
		public String name;
		public Drawable drawable;
		public Drawable colorBg;
		public MenuItem(Drawable drawable, String name, Drawable colorBg) {
			this.drawable = drawable;
			this.name = name;
			this.colorBg = colorBg;
		}
	}
	
	public static class MenuViewHolder {
		public ImageView icon;
		public TextView title;
	}
}
