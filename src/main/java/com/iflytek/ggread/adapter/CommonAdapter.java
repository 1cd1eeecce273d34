/*
 * Backs an AdapterView with a list, inflating one row layout for each new row and reusing recycled
 * rows through the ViewHolder kept in their tag. getView records the parent AdapterView, gets or
 * builds the holder, then calls convert, whose default passes the row to onBindViewData;
 * subclasses fill the row by overriding either hook.
 */
package com.iflytek.ggread.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over one row layout: subclasses bind a row in convert or in onBindViewData.
 */
public class CommonAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mDatas;
    private final int layoutId;
    private AdapterView<?> adapterView;

    public CommonAdapter(Context context, List<T> datas, int layoutId) {
        mContext = context;
        mDatas = datas;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view shows no rows instead of failing.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        adapterView = parent instanceof AdapterView ? (AdapterView<?>) parent : null;
        // A recycled row came from this adapter, so its tag holds the ViewHolder its constructor
        // set; a new row is inflated without being attached to parent.
        ViewHolder holder = convertView == null
                ? new ViewHolder(LayoutInflater.from(mContext).inflate(layoutId, parent, false))
                : (ViewHolder) convertView.getTag();
        convert(holder, getItem(position), position);
        return holder.getConvertView();
    }

    public void convert(ViewHolder viewHolder, T item, int position) {
        onBindViewData(position, item, viewHolder, adapterView);
    }

    public void onBindViewData(int position, T item, ViewHolder holder, AdapterView<?> adapterView) {
    }
}
