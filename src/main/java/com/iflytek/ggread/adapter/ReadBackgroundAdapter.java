/*
 * Shows reading background choices as icons, drawing an entry's selected icon at the position
 * passed to setSelection and its normal icon elsewhere. Icons are given as strings, and
 * displayImage loads only those beginning "R.drawable" by resolving the rest of the string to a
 * drawable id in the app package.
 */
package com.iflytek.ggread.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.iflytek.ggread.mvp.bean.ReadBackground;
import com.iflytek.util.common.IflyHelper;
import com.kuait.novel.R;

import java.util.List;

public class ReadBackgroundAdapter extends BaseAdapter {
	
	/**
	 * -1 matches no position, so no icon shows as selected until setSelection is called.
	 */
	private int mSelection = -1;
	
	private List<ReadBackground> mBackgrounds;
	
	private Context mContext;
	private LayoutInflater mInflater;

	public ReadBackgroundAdapter(Context context, List<ReadBackground> backgrounds) {
		mContext = context;
		
		mBackgrounds = backgrounds;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The list must be non-null; it is read without a check.
		return mBackgrounds.size();
	}

	@Override
	public Object getItem(int position) {
		return mBackgrounds.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ReadBackground background = mBackgrounds.get(position);
		
		View view = convertView;
		if(null == view) {
			view = mInflater.inflate(R.layout.gugu_read_background_item, null);
		}
		
		ImageView icon = (ImageView)view.findViewById(R.id.icon);
		// With mSelection 2, row 2 gets getSelectedIcon() and every other row gets
		// getNormalIcon().
		String iconUrl = position == mSelection ? background.getSelectedIcon() : background.getNormalIcon();
		displayImage(icon, iconUrl);
		
		return view;
	}
	
	private void displayImage(ImageView view, String uri) {
		if(uri.startsWith("R.drawable")) {
			// For example, "R.drawable.bg_1" becomes "bg_1", which is then resolved as a drawable
			// name.
			String name = uri.replace("R.drawable.", "");
			int res = mContext.getResources().getIdentifier(name, "drawable", IflyHelper.getPackageName());
			view.setImageResource(res);
		} else if(uri.startsWith("http")) {
		} else if(uri.startsWith("file")) {
			
		}
		
	}
	
	/**
	 * Only records the position; the visible rows change only after getView runs again, for
	 * example after notifyDataSetChanged.
	 */
	public void setSelection(int position) {
		mSelection = position;
	}
}
