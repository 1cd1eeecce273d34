/*
 * Shows a bottom sheet listing a book's audio chapters and, in text-plus-audio mode, the text
 * chapters that follow them, and starts playback or reading of the tapped entry. The constructor
 * requests the local audio catalog, and the presenter callbacks chain the loading steps. A short
 * or empty result triggers a full remote catalog fetch, and the text chapters are requested after
 * the audio ones. Each step posts a message to the handler, so list and view updates run on the
 * handler's thread. The shared chapters, chapterCatalogs and audioCatalogDialogInfos fields hold
 * the state between steps, and fillAudioListData merges them into one list.
 */
package com.iflytek.ggread.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.ggread.GuGuApp;
import com.iflytek.ggread.activity.GuGuBookReadActivity;
import com.iflytek.ggread.adapter.AudioCatalogAdapter;
import com.iflytek.ggread.config.IflytekConfigs;
import com.iflytek.ggread.db.db_manager.AudioCatalogManager;
import com.iflytek.ggread.media.BookPlayService;
import com.iflytek.ggread.mvp.bean.AudioCatalogDialogInfo;
import com.iflytek.ggread.mvp.bean.BookAudioChapter;
import com.iflytek.ggread.mvp.bean.Chapter;
import com.iflytek.ggread.mvp.bean.GuGuBook;
import com.iflytek.ggread.mvp.presenter.AudioCatalogPresenter;
import com.iflytek.ggread.mvp.presenter.BookPlayPresenter;
import com.iflytek.ggread.mvp.view.IAudioCatalogView;
import com.iflytek.ggread.mvp.view.IBookPlayView;
import com.iflytek.ggread.service.ListenBookService;
import com.iflytek.lab.exception.IflyException;
import com.iflytek.lab.util.CommonUtils;
import com.kuait.novel.R;

import java.util.ArrayList;
import java.util.List;

import android.support.v4.content.LocalBroadcastManager;

public class AudioCatalogDialog extends Dialog implements View.OnClickListener, IAudioCatalogView, IBookPlayView{

	/**
	 * Handler message codes; code 4 is posted but its case does nothing.
	 */
	private static final int REFRESH_AUDIO_CATALOG_LIST = 1;
	private static final int AUDIO_CATALOG_LODING_DONE = 3;
	private static final int AUDIO_CATALOG_LODING_START = 4;
	private static final int CHAPTER_CATALOG_LIST = 5;
	
	private AudioCatalogAdapter audioCatalogAdapter;
	private Context context;
	private ListView audio_catalog_list;
	/**
	 * Merged rows: type "1" rows wrap audio chapters and come first, type "2" rows wrap text
	 * chapters and follow; positions match the ListView rows.
	 */
	List<AudioCatalogDialogInfo> audioCatalogDialogInfos = new ArrayList<AudioCatalogDialogInfo>();
	private GuGuBook guGuBook = null;
	AudioCatalogManager manager = AudioCatalogManager.getInstance();
	TextView audio_catalog;
	List<BookAudioChapter> chapters;
	private List<Chapter> chapterCatalogs;
	LinearLayout loading_layout;
	private TextView btn_close;
	/**
	 * Set from isTxtAndAudio; when false, text chapters are never added and a tap opens the reader
	 * instead of broadcasting.
	 */
	boolean isNeedTTs = true;
	
	public AudioCatalogDialog(Context context, GuGuBook book, boolean isTxtAndAudio){
		super(context,R.style.ListViewFastScrollThumb);
		this.context = context;
		guGuBook = book;
		isNeedTTs = isTxtAndAudio;
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		setContentView(R.layout.audio_catalog_layout);

		// Docks the dialog at the bottom, full screen width, on a white background.
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.white)));
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.width = CommonUtils.getScreenWidth(context);
		window.setAttributes(wl);

		audio_catalog_list = (ListView)findViewById(R.id.audio_catalog_list);
		audio_catalog_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AudioCatalogDialogInfo audioInfo = audioCatalogDialogInfos.get(position);
				try {
					// When the switch is on, rows beyond IflytekConfigs.read_chapter show the
					// download dialog and stop; audio rows compare their parsed chapter id, text
					// rows their chapter index.
					if (IflytekConfigs.downloadSwitch[2]){
						if (audioInfo.getType().equals("1")){
							if(audioInfo.getBookAudioChapter() !=null && Integer.parseInt(audioInfo.getBookAudioChapter().getChapterId()) > IflytekConfigs.read_chapter){
								UpgradeDialog.showDownLoadDialog(context, "提示", IflytekConfigs.UP_30_CONTENT, IflytekConfigs.CANCLE_TEXT, 1, 1, 2);
								return;
							}
							
						}else{
							if(audioInfo.getChapter() !=null && audioInfo.getChapter().getChapterIndex() > IflytekConfigs.read_chapter ){
								UpgradeDialog.showDownLoadDialog(context, "提示", IflytekConfigs.UP_30_CONTENT, IflytekConfigs.CANCLE_TEXT, 1, 1, 2);
								return;
							}
							
						}
					}
						
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (isNeedTTs){
					Intent intent = new Intent("com.iflytek.ggread.ACTION_LISTEN_BOOK_START_FROM_CATALOG");
					intent.putExtra("audioChapter", audioInfo);
					LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
				}else{
					GuGuBookReadActivity.start(context, audioInfo.getBookAudioChapter(), guGuBook.getContentID(), "from_book_catalog");
				}
				dismiss();
			}
		});
		
		audio_catalog = (TextView)findViewById(R.id.audio_catalog);
		btn_close = (TextView)findViewById(R.id.btn_close);
		loading_layout = (LinearLayout)findViewById(R.id.loading_layout);
		btn_close.setOnClickListener(this);
		// The loading view stays visible until fillAudioListData posts AUDIO_CATALOG_LODING_DONE.
		loading_layout.setVisibility(View.VISIBLE);
		bookPlayPresenter = new BookPlayPresenter(this);
		audioCatalogPresenter = new AudioCatalogPresenter(this);
		audioCatalogPresenter.getAudioChapterByBookId(guGuBook.getContentID());
	}
	
	private BookPlayPresenter bookPlayPresenter;
	private AudioCatalogPresenter audioCatalogPresenter;
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_close:
			dismiss();
			break;
		}
	}
	
	/**
	 * Requests the text chapters that follow the audio ones, starting at the last audio chapter's
	 * end text index; for example, an end index of 42 requests from "42", and with no audio
	 * chapters it requests from "0". The result arrives in onLoadTextCatalogSuccess.
	 */
	final void addChapterCatalog(){
		if(chapters !=null && chapters.size()!=0){
		audioCatalogPresenter.getChapterCatalogByBookIdAndIndex(guGuBook.getContentID(), String.valueOf(chapters.get(chapters.size() - 1).getEndTextChapterIndex()));
		}else{
			audioCatalogPresenter.getChapterCatalogByBookIdAndIndex(guGuBook.getContentID(), "0");
		}
	}

	/**
	 * The rows are built only on the first call; later calls only notify the existing adapter, so
	 * data that arrives afterwards is not merged in.
	 */
	final void fillAudioListData(){
		int readIndex = 0;
		int curChapterIndex = 0;
		String curChapterId = "";
		
		// Finds the playing entry: by audio chapter id when BookPlayService is playing, otherwise
		// by text chapter index when ListenBookService is running.
		if (BookPlayService.isStarted() && BookPlayService.audioChapter!=null ){
			curChapterId = BookPlayService.audioChapter.getChapterId();
		}else if(ListenBookService.isStarted && GuGuApp.getChapter()!=null){
			curChapterIndex = GuGuApp.getChapter().getChapterIndex();
		}
		if (audioCatalogAdapter == null){
			audioCatalogDialogInfos.clear();
			int audioChapterSize = 0;
			if(chapters!=null && chapters.size()>0){
				audioChapterSize = chapters.size();
				for(int i = 0; i < chapters.size(); i ++){
					AudioCatalogDialogInfo audioInfo = new AudioCatalogDialogInfo();
					audioInfo.setType("1");
					audioInfo.setBookAudioChapter(chapters.get(i));
					audioCatalogDialogInfos.add(audioInfo);
					if(curChapterId.equals(chapters.get(i).getChapterId())){
						readIndex = i;
					}
				}
			}
			// A text match is checked after the audio loop, so it overrides an audio match; for
			// example, 5 audio rows and a match at text position 2 give readIndex 5 + 2 = 7. With
			// no match, readIndex stays 0.
			if(chapterCatalogs!=null && chapterCatalogs.size()>0 && isNeedTTs){
				for(int ii = 0; ii < chapterCatalogs.size(); ii ++){
					AudioCatalogDialogInfo audioInfo_text = new AudioCatalogDialogInfo();
					audioInfo_text.setType("2");
					audioInfo_text.setChapter(chapterCatalogs.get(ii));
					audioCatalogDialogInfos.add(audioInfo_text);
					if(curChapterIndex ==chapterCatalogs.get(ii).getChapterIndex()){
						readIndex = audioChapterSize + ii;
					}
				}
			}
			
			audioCatalogAdapter = new AudioCatalogAdapter(context, audioCatalogDialogInfos,readIndex);
			audio_catalog_list.setAdapter(audioCatalogAdapter);
			// Scrolls the list so the playing row is in view.
			audio_catalog_list.setSelection(readIndex);
		}else{
			audioCatalogAdapter.notifyDataSetChanged();
		}
		handler.sendEmptyMessage(AUDIO_CATALOG_LODING_DONE);
	}

	private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case REFRESH_AUDIO_CATALOG_LIST:
					// Only sent once chapters is non-null; both senders check this.
					audio_catalog.setText("音频目录(" + chapters.size() + ")");
					// In text-plus-audio mode the list is drawn only after the text chapters
					// arrive via CHAPTER_CATALOG_LIST.
					if(isNeedTTs){
						addChapterCatalog();
					}else{
						fillAudioListData();
					}
                    break;
                case AUDIO_CATALOG_LODING_DONE:
                    loading_layout.setVisibility(View.GONE);
                    break;
                case AUDIO_CATALOG_LODING_START:
                   
                    break;  
                case CHAPTER_CATALOG_LIST:
                	fillAudioListData();
                	break;
            }
        }
    };
    
    @Override
	public void onAudioCatalogResult(List<BookAudioChapter> chapters) {
		if(chapters !=null&&chapters.size()>0){
			this.chapters = chapters;
		}
	}

	@Override
	public void onAudioReturn(String id, BookAudioChapter data) {
		
	}

	@Override
	public void onAudioReturnError(String id, IflyException e) {
		
	}

	@Override
	public void onAudioPrepare(int id) {
		handler.sendEmptyMessage(AUDIO_CATALOG_LODING_START);
	}

	@Override
	public void onAudioReady(int id) {
		// Only id 3 is handled. It continues to the list if chapters are set by then; otherwise it
		// goes straight to the text chapter request.
		if(id == 3)
		{
			if(chapters !=null&&chapters.size() > 0){
				handler.sendEmptyMessage(REFRESH_AUDIO_CATALOG_LIST);
			}else{
				addChapterCatalog();
			}
		}
	}

	@Override
	public void onLoadAudioCatalogStart() {
		loading_layout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onLoadAudioCatalogSuccess(List<BookAudioChapter> audioChapters) {
		chapters = audioChapters;
		// A missing or empty local catalog, or one shorter than the latest audio chapter index, is
		// fetched again from page "1" with size "1000000". Otherwise the list is drawn.
		if (audioChapters==null || audioChapters.size()==0){
			bookPlayPresenter.getAudioCatalog(guGuBook.getContentID(),"1", "1000000");
		}else if (audioChapters!=null && audioChapters.size()<guGuBook.getLatestAudioChapterIndex()){
			bookPlayPresenter.getAudioCatalog(guGuBook.getContentID(),"1", "1000000");
		}else{
			handler.sendEmptyMessage(REFRESH_AUDIO_CATALOG_LIST);
		}
	}

	@Override
	public void onLoadAudioUrlFailed(IflyException ex) {
		
	}

	@Override
	public void onLoadAudioCatalogFinish() {
	}

	@Override
	public void onLoadAudioCatalogCountSuccess(int result) {
	}
	
	@Override
	public void onLoadTextCatalogSuccess(List<Chapter> chapters) {
		chapterCatalogs = chapters;
		handler.sendEmptyMessage(CHAPTER_CATALOG_LIST);
	}
}
