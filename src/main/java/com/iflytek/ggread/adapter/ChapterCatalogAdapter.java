/*
 * Lists plain text chapters in the audio catalog's row layout, showing each chapter's name and
 * hiding the duration and size lines on every row. Rows are reused through a ViewHolder kept in
 * the view tag, and a null list counts as empty.
 */
package com.iflytek.ggread.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.ggread.mvp.bean.Chapter;
import com.kuait.novel.R;

import java.util.List;

public class ChapterCatalogAdapter extends BaseAdapter{
	private Context context;
	private List<Chapter> chapters;
	private LayoutInflater mInflater;
	
	public ChapterCatalogAdapter(Context context,List<Chapter> chapters){
		this.context=context;
		this.chapters=chapters;
		mInflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return chapters!=null? chapters.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return chapters!=null ? chapters.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			holder=new ViewHolder();
			// With a null parent, the layout params declared on the row's root in XML are not
			// applied.
			convertView=mInflater.inflate(R.layout.audio_catalog_item_layout, null);
			holder.chapterName=(TextView)convertView.findViewById(R.id.chapterName);
			holder.audioChapterMins=(TextView)convertView.findViewById(R.id.audioChapterMins);
			holder.audioChapterMb=(TextView)convertView.findViewById(R.id.audioChapterMb);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		// Each entry must be non-null, because its name is read without a check.
		Chapter chapter=chapters.get(position);
		// Concatenation turns the name into text; a null name would show as "null".
		holder.chapterName.setText(""+chapter.getChapterName());
		
			// Hidden on every call, so a reused row never shows the audio lines.
			holder.audioChapterMins.setVisibility(View.GONE);
			holder.audioChapterMb.setVisibility(View.GONE);
		return convertView;
	}
	
	static class ViewHolder {
		TextView chapterName,audioChapterMins,audioChapterMb;
	}
}
