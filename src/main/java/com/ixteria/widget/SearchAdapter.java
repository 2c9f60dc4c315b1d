/*
 * Shows mixed search results from SearchDbHelper (notes, collections and sign entries) and opens
 * the matching editor when a row is tapped. searchImm replaces the results and refreshes the
 * widget. getView picks a layout and parallel id and field-name arrays from DataUtils by item
 * class. It then reads each field by reflection into a TextView, or into an ImageView through
 * Picasso, and tints divider lines with the theme color read in the constructor.
 */
package com.ixteria.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixteria.activity.CollectionEditActivity;
import com.ixteria.activity.NoteEditActivity;
import com.ixteria.bean.CollectionItem;
import com.ixteria.bean.NoteItem;
import com.ixteria.bean.SignItem;
import com.ixteria.helper.SearchDbHelper;
import com.ixteria.owlinput.R;
import com.ixteria.theme.ThemeManager;
import com.ixteria.utils.DataUtils;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends BaseAdapter {
	
	private Context mContext;
	private SearchDbHelper _db;
	private List<Object> mList;
	/**
	 * These start at 1 so that 0 stays free for results of any other class, which fall back to the
	 * base adapter's type.
	 */
	private final int TYPE_NOTE = 1, TYPE_COLLECTION = 2, TYPE_SIGN = 3;
	private final int mThemeLines[] = new int[] {
        R.id.theme_line1, R.id.theme_line2
	};
	private int mCurThemeColor;

	public SearchAdapter(Context context) {
		mContext = context;
		_db = new SearchDbHelper(context);
		mList = new ArrayList<>();
		mCurThemeColor = ThemeManager.getInstance().getThemeColor(context);
	}
	
	public void searchImm(String key) {
		// An empty or null key clears the results in place instead of querying the database.
		if (TextUtils.isEmpty(key)) {
			mList.clear();
		} else {
			mList = _db.getSearchList(key);
		}
		notifyDataSetChanged();
	}
	
	public void onClickItem(int position) {
		Object obj = getItem(position);
		// Notes are opened by id only, while collections also pass the whole item serialized to
		// JSON with Gson.
		if (obj instanceof NoteItem) {
        	Intent i = new Intent(mContext, NoteEditActivity.class);
        	i.putExtra("EXT_NOTEID", ((NoteItem) obj).id);
        	mContext.startActivity(i);
        } else if (obj instanceof CollectionItem) {
        	Gson gson = new Gson();
        	Intent i = new Intent(mContext, CollectionEditActivity.class);
        	i.putExtra("EXT_COLLECTION_ID", ((CollectionItem) obj).id);
        	i.putExtra("EXT_COLLECTION_TEXT", gson.toJson(obj));
        	mContext.startActivity(i);
        } else if (obj instanceof SignItem) {
        	
        }
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for an empty list or a position at or past the end, which the instanceof
		// checks in callers treat as no known type.
		return getCount() > 0 && position < getCount() ? mList.get(position) : null;
	}

	@Override
	public int getItemViewType(int position) {
		Object obj = getItem(position);
		return (obj instanceof NoteItem) ? TYPE_NOTE
				: (obj instanceof CollectionItem) ? TYPE_COLLECTION
						: (obj instanceof SignItem)
								? TYPE_SIGN : super.getItemViewType(position);
	}

	@Override
	public int getViewTypeCount() {
		// Types 0 to 3, so the list only reuses a row for an item of the same type.
		return 4;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int resId = R.layout.note_list_item;
		int[] toIds = DataUtils.NOTE_LAYOUT_TO;
		int[] egIds = DataUtils.NOTE_LAYOUT_EGIDS;
		Class mClass = NoteItem.class;
		String[] from = DataUtils.NOTE_LAYOUT_FROM;
		// Anything that is not a collection or sign, including untyped results, keeps the note
		// layout and field mapping set above.
		if (getItemViewType(position) == TYPE_COLLECTION) {
			resId = R.layout.collection_item;
			toIds = DataUtils.COLLECTION_LAYOUT_TO;
			egIds = DataUtils.COLLECTION_LAYOUT_EGIDS;
			mClass = CollectionItem.class;
			from = DataUtils.COLLECTION_LAYOUT_FROM;
		} else if (getItemViewType(position) == TYPE_SIGN) {
			resId = R.layout.search_sign_list_item;
			toIds = DataUtils.SIGN_ITEM_LAYOUT_TO;
			egIds = DataUtils.SIGN_ITEM_LAYOUT_EGIDS;
			mClass = SignItem.class;
			from = DataUtils.SIGN_ITEM_LAYOUT_FROM;
		}
		View[] views;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(resId, null);
			// The tag array holds the mapped views first and the theme lines after them. With
			// three mapped ids, slots 0 to 2 are fields and 3 and 4 are lines. Reuse works because
			// rows are recycled per view type, so the cached array matches this type's ids.
			views = new View[toIds.length + mThemeLines.length];
			for (int i = 0; i < toIds.length; i++) {
				views[i] = convertView.findViewById(toIds[i]);
			}
			for (int i = 0; i < mThemeLines.length; i++) {
				views[toIds.length + i] = convertView.findViewById(mThemeLines[i]);
			}
			convertView.setTag(views);
		} else {
			views = (View[]) convertView.getTag();
		}
		Object obj = getItem(position);
		if (obj != null) {
			for (int i = 0; i < toIds.length; i++) {
				// from[i] names the item field shown in views[i], so each type's TO and FROM
				// arrays must match in length and order.
				bindView(views[i], from[i], obj, egIds, mClass);
			}
			for (int i = 0; i < mThemeLines.length; i++) {
				if (views[toIds.length + i] != null) {
					views[toIds.length + i].getBackground().setColorFilter(
							mCurThemeColor, PorterDuff.Mode.SRC_ATOP);
				}
			}
		}
		return convertView;
	}

	private void bindView(View view, String from, Object obj, int[] emptyIds,
			Class mClass) {
		if (obj == null || view == null || mClass == null)
			return;
		String data = null;
		try {
			// getField finds only public fields, and the cast needs a String. Any failure leaves
			// data null, and the view is then handled as empty.
			Field f = mClass.getField(from);
			data = (String) f.get(obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (data != null) {
			if (view instanceof TextView) {
				((TextView) view).setText(data);
			} else if (view instanceof ImageView) {
				Picasso.with(mContext).load(data).into((ImageView) view);
			}
		} else if (view instanceof ImageView) {
			// No picture: cancels a load still running for this reused row and clears its old one.
			Picasso.with(mContext).load((String) null).into((ImageView) view);
		}
		// Only views whose id is listed in the type's EGIDS array are hidden when empty. Other
		// views stay visible.
		if (TextUtils.isEmpty(data) && viewCanGone(view.getId(), emptyIds)) {
			view.setVisibility(View.GONE);
		} else {
			view.setVisibility(View.VISIBLE);
		}
	}

	private boolean viewCanGone(int rid, int[] mEmptyIds) {
		if (mEmptyIds != null) {
			for (int i = 0; i < mEmptyIds.length; i++) {
				if (mEmptyIds[i] == rid) {
					return true;
				}
			}
		}
		return false;
	}
}
