package com.ixteria.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixteria.bean.DataItem;
import com.ixteria.owlinput.R;
import com.ixteria.scence.DataMap;

import java.util.List;

/**
 * Smart list rows: the app's icon and name, the stored text and a delete control.
 */
public class DataAdapter extends BaseAdapter {

    private Context mContext;
    private List<DataItem> mData;

    public DataAdapter(Context context, List<DataItem> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.data_list_item, parent, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.delete = (TextView) convertView.findViewById(R.id.tv_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final DataItem item = mData.get(position);
        holder.icon.setImageDrawable(item.icon);
        holder.name.setText(item.name);
        holder.content.setText(item.inputStr);
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataMap.getInstance().delete(item.srcData);
                DataMap.getInstance().saveToFile(mContext);
                mData.remove(item);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView icon;
        TextView name;
        TextView content;
        TextView delete;
    }
}
