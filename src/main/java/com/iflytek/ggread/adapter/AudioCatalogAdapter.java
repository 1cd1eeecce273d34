/*
 * Backs a catalog list whose entries are of two kinds, told apart by a type string: type "1" rows
 * show an audio chapter's name with duration and size lines, and type "2" rows show only a text
 * chapter's name with those lines hidden. getView reuses rows through a ViewHolder kept in the
 * row's tag, fills the texts, then colours the name so that the row at readIndex stands out. A
 * null list is treated as empty by getCount and getItem.
 */
package com.iflytek.ggread.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.ggread.mvp.bean.AudioCatalogDialogInfo;
import com.kuait.novel.R;

import java.util.List;

public class AudioCatalogAdapter extends BaseAdapter{
	private Context context;
	private List<AudioCatalogDialogInfo> audioCatalogDialogInfos;
	private LayoutInflater mInflater;
	/**
	 * Row drawn in the reading colour; it is assigned only in the constructor, so moving the
	 * highlight needs a new adapter.
	 */
	private int readIndex;
	
	public AudioCatalogAdapter(Context context,List<AudioCatalogDialogInfo> audioCatalogDialogInfos,int readIndex){
		this.context=context;
		this.audioCatalogDialogInfos=audioCatalogDialogInfos;
		this.readIndex=readIndex;
		mInflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		// A null list yields zero rows, so the list asks getView for no positions.
		return audioCatalogDialogInfos!=null? audioCatalogDialogInfos.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return audioCatalogDialogInfos!=null ? audioCatalogDialogInfos.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift whenever the list contents change.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			holder=new ViewHolder();
			// Passing the parent with false applies the parent's layout params without attaching
			// the row; the list view attaches it itself.
			convertView=mInflater.inflate(R.layout.audio_catalog_item_layout, parent, false);
			holder.chapterName=(TextView)convertView.findViewById(R.id.chapterName);
			holder.audioChapterMins=(TextView)convertView.findViewById(R.id.audioChapterMins);
			holder.audioChapterMb=(TextView)convertView.findViewById(R.id.audioChapterMb);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		AudioCatalogDialogInfo audioCatalogDialogInfo=audioCatalogDialogInfos.get(position);
		// Both the type string and the matching chapter object must be present for a branch to
		// fill the row.
		if(audioCatalogDialogInfo!=null&&"1".equals(audioCatalogDialogInfo.getType())&&
				audioCatalogDialogInfo.getBookAudioChapter()!=null){
			// Set visible again because a recycled row may come from a type "2" row that hid these
			// lines.
			holder.audioChapterMins.setVisibility(View.VISIBLE);
			holder.audioChapterMb.setVisibility(View.VISIBLE);
			// Concatenation turns the name into text; a null name would show as "null".
			holder.chapterName.setText(""+audioCatalogDialogInfo.getBookAudioChapter().getName());
			// The labels read "Time:" and "Size:", and the values are appended as they come, with
			// no unit formatting.
			holder.audioChapterMins.setText("时间:"+audioCatalogDialogInfo.getBookAudioChapter().getDuration());
			holder.audioChapterMb.setText("大小:"+audioCatalogDialogInfo.getBookAudioChapter().getSize());
		}else if(audioCatalogDialogInfo!=null&&"2".equals(audioCatalogDialogInfo.getType())&&
				audioCatalogDialogInfo.getChapter()!=null){
			holder.chapterName.setText(""+audioCatalogDialogInfo.getChapter().getChapterName());
			holder.audioChapterMins.setVisibility(View.GONE);
			holder.audioChapterMb.setVisibility(View.GONE);
		}
		// With readIndex 3, only the fourth row gets the reading colour; the else branch resets
		// recycled rows to black.
		if(readIndex == position){
			holder.chapterName.setTextColor(context.getResources().
					getColor(R.color.catalog_item_state_reading));
		}else{
			holder.chapterName.setTextColor(context.getResources().
					getColor(R.color.black));
		}
		return convertView;
	}
	
	static class ViewHolder {
		TextView chapterName,audioChapterMins,audioChapterMb;
	}
}
