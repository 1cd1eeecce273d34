/*
 * Shows hosts as avatar-and-name cells and sets each cell's enabled and selected state from
 * playback and network state every time the cell is drawn. The avatar image is looked up by name
 * among the app's drawables. While BookPlayService reports it has started, only position 0 is
 * usable and selected. Otherwise position 0 is disabled, other rows are enabled unless they are
 * cloud hosts with no network, and the selection marks the host equal to ListenBookService.host.
 */
package com.iflytek.ggread.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.ggread.media.BookPlayService;
import com.iflytek.ggread.mvp.bean.Host;
import com.iflytek.ggread.service.ListenBookService;
import com.iflytek.util.common.IflyHelper;
import com.kuait.novel.R;

import java.util.List;

public class DialViewAdapter extends ArrayAdapter<Host> {
	private Context mContext;
	private List<Host> mData;
	
	public DialViewAdapter(Context context, List<Host> data) {
		super(context, R.layout.gugu_host_avatar, R.id.host_name, data);
		mContext = context;
		mData = data;
	}
	
	@Override
	public int getCount() {
		// The count comes from the same list that getView reads rows from.
		return mData.size();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(null == convertView) {
			// No ViewHolder is used, so both child views are looked up again on every call.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.gugu_host_avatar, null);
		}
		
		Host host = mData.get(position);
		ImageView avatar = (ImageView)convertView.findViewById(R.id.host_avatar);
		TextView name = (TextView)convertView.findViewById(R.id.host_name);
		
		// host.getAvatar() must name a drawable in the app package; getIdentifier returns 0 when
		// none matches, and getDrawable then throws Resources.NotFoundException.
		int res = mContext.getResources().getIdentifier(host.getAvatar(), "drawable", IflyHelper.getPackageName());
		// The theme-aware getDrawable overload exists only from API 21, so older devices use the
		// single-argument form.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			avatar.setImageDrawable(mContext.getResources().getDrawable(res, mContext.getTheme()));
		} else {
			avatar.setImageDrawable(mContext.getResources().getDrawable(res));
		}
		if("cloud".equals(host.getEngineType())) {
        	// A cloud host's avatar is disabled while offline; the playback branch below enables
        	// only the first row, the other branch keeps an offline cloud host disabled.
        	avatar.setEnabled(IflyHelper.isConnectNetwork(mContext));
        }
		
		name.setText(host.getName());
		
		//播放中只有第一项可用并选中
		if(BookPlayService.isStarted()){
			// With three hosts during playback, row 0 is enabled and selected and rows 1 and 2 are
			// disabled and unselected.
			convertView.setEnabled(0 == position);
			avatar.setEnabled(0 == position);
			avatar.setSelected(0 == position);
		} 
		//未播放时第一项不可用，选中当前主播
		else {
			// A local-engine host counts as online whatever the network; a cloud host counts as
			// online only while connected.
			boolean online = !"cloud".equals(host.getEngineType()) || IflyHelper.isConnectNetwork(mContext);
			convertView.setEnabled(0 != position && online);
			// This gives the same result as 0 != position && online.
			avatar.setEnabled(0 == position? false : online);
			// Selection relies on Host.equals against the shared current host, not on position.
			avatar.setSelected(host.equals(ListenBookService.host));
		}
		
		return convertView;
	}
	
	@Override
	public boolean hasStableIds() {
		return super.hasStableIds();
	}
}
