/*
 * Builds and drives the chapter catalog and bookmark panel of the reading screen. The panel is
 * inflated once in the constructor and slid in and out by show and hide. setTotalChapterSize fills
 * chapters with numbered placeholders; setCatalog stores the list, splits it into groups of 50 for
 * the ExpandableListView and creates the adapter; updateViewWithData then expands the group
 * holding selectedChapterIndex and refreshes the download label. Following chapters are cached
 * either by ChapterDownloader, whose listener posts messages to mUIHandler, or, for books with
 * source 1, by DownloadChapterPresenter, whose success callback asks for one chapter after
 * another. selectedChapterIndex, lastDownloadChapterIndex and chapters are shared by the reading,
 * caching and rendering paths.
 */
package com.iflytek.ggread.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.business.common.serverinterface.SystemInfo;
import com.iflytek.business.content.BookManager;
import com.iflytek.business.content.download.BookDownloadConstants;
import com.iflytek.business.content.download.BookDownloadHelper;
import com.iflytek.business.content.download.ChapterDownloader;
import com.iflytek.business.content.download.IChapterDownloadListener;
import com.iflytek.ggread.activity.GuGuBookReadActivity;
import com.iflytek.ggread.activity.GuGuLoginActivity;
import com.iflytek.ggread.config.DataCollection;
import com.iflytek.ggread.config.IflytekConfigs;
import com.iflytek.ggread.db.db_manager.HistoryBookManager;
import com.iflytek.ggread.dialog.UpgradeDialog;
import com.iflytek.ggread.mvp.bean.Bookmark;
import com.iflytek.ggread.mvp.bean.Chapter;
import com.iflytek.ggread.mvp.bean.GuGuBook;
import com.iflytek.ggread.mvp.model.BookModel;
import com.iflytek.ggread.mvp.presenter.DownloadChapterPresenter;
import com.iflytek.ggread.mvp.view.IDownloadChapterView;
import com.iflytek.lab.dialog.AlertDialog;
import com.iflytek.util.ToastUtil;
import com.iflytek.util.common.AESUtil;
import com.iflytek.util.common.IflyHelper;
import com.iflytek.util.handler.Dispatch;
import com.iflytek.util.handler.HandleListener;
import com.iflytek.view.GuGuOnReloadListener;
import com.kuait.novel.R;

import android.support.v4.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

public class GuGuBookCatalogView implements GuGuTitleView.OnTitleViewClickListener,
		IDownloadChapterView {

	/**
	 * Static, so one count is shared by every instance. It holds the downloaded count from the
	 * latest progress callback and is sent with the completion statistics.
	 */
	public static int downSize = 0;

	protected static final String TAG = GuGuBookCatalogView.class
			.getSimpleName();

	/**
	 * The what codes of the messages that the download listener posts to mUIHandler. Each one
	 * picks a branch of handleMessage.
	 */
	protected static final int MSG_UPDATE_DOWNLOAD_PROGRESS = 10100;
	protected static final int MSG_COMPLETE_DOWNLOAD = 10101;
	protected static final int MSG_ERROR_DOWNLOAD = 10102;
	protected static final int MSG_ERROR_STOP = 10104;
	/**
	 * Chapters per expandable group. The grouping in initDataWithPartData and the group count in
	 * updateViewWithData both divide by it, so changing it changes both.
	 */
	private static final int PER_GROUP_COUNT = 50;
	/**
	 * Name given to the placeholder chapters that initParam creates before real catalog data
	 * arrives.
	 */
	private static final String CONST_STR_UNINIT = "UNINIT";

	/** contextView layout view. */
	public View contentView;
	private TextView noBookmarkView;

	String bookId;
	private String bookName;

	GuGuBook book;
	/** current book chapters. */
	List<Chapter> chapters;
	private int totalChapterSize;
	/**
	 * Group and child position of the selected chapter in listCatalogData. -1 means not found, and
	 * updateViewWithData then skips expanding and scrolling.
	 */
	private int currentExpandGroupIndex = -1;
	private int currentExpandGroupChildIndex = -1;
	/** current selected chapter. */
	int selectedChapterIndex = 1;

	private DownloadChapterPresenter downloadChapterPresenter;

	/**
	 * One holder per group of up to 50 chapters. The ExpandAdapter keeps this same list instance,
	 * so clearing and refilling it in initDataWithPartData changes what the adapter shows.
	 */
	private List<GroupViewHolder> listCatalogData = new ArrayList<GroupViewHolder>();

	Context context;
	private boolean mIsOnly = false;
	/** title view. */
	private GuGuTitleView mTitleView;
	/** 重新加载&重试 监听. */
	GuGuOnReloadListener mOnReloadListener;
	private View loadingView;
	private View mainView;
	private View mErrorView;
	private ExpandableListView listView;
	private ListView bookmarkListView;
	private TextView catalogTextView;
	private View catalogViewSelector;
	private TextView bookmarkTextView;
	private View bookmarkViewSelector;
	/** 缓存提示文字. */
	private TextView downloadTip;
	/** 缓存开关图标. */
	ImageView downloadImgView;
	/** 下载view. */
	private RelativeLayout catalogDownloadView;

	/**
	 * While true, setBookId does not attach the listener to an existing downloader. Changing it
	 * also refreshes the list through setAutoCaching.
	 */
	private boolean isAutoCaching = false;
	/** rear chapter download flag. */
	boolean isChapterSyncing = false;

	ExpandAdapter adapter;
	private BookmarkEfficientAdapter bookmarkAdapter;

	private Animation enterAnim;
	private Animation exitAnim;

	/**
	 * false shows the catalog tab, true the bookmark tab. Only setCurrentSelectedStatus turns it
	 * into visibility changes.
	 */
	boolean currentSelectedIsBookmark;


	/**
	 * Kept as a string and passed unchanged to BookManager.isChapterFree to decide whether a
	 * chapter needs login.
	 */
	private String mFeeChapterIndex;

	/**
	 * While true, chapter and bookmark taps are ignored. updateViewWithData resets it to false.
	 */
	boolean isFlipping;

	/**
	 * 下载章节开始下标.
	 */
	int lastDownloadChapterIndex;

	List<Bookmark> bookmarks = new ArrayList<Bookmark>();
	/**
	 * Callbacks from ChapterDownloader. They do not touch views themselves: each builds a Message
	 * and hands it to mUIHandler through Dispatch, so the widgets are changed only in
	 * handleMessage.
	 */
	private IChapterDownloadListener mChapterDownloadListener = new IChapterDownloadListener() {

		@Override
		public void onDownloadTextChapterError() {
			isChapterSyncing = false;
			Message msg = new Message();
			msg.what = MSG_ERROR_DOWNLOAD;
			Dispatch.getInstance().sendMessageDelayedUiThread(msg, 0, TAG,
					mUIHandler);
		}

		@Override
		public void onDownloadTextChapterProgress(String message,
				int chapterCount, int downloadedCount, int chapterIndex,
				int buyChapterCount) {
			// Saved before the message is built, so the statistics sent in
			// onDownloadTextChapterSuccess carry the last reported count.
			downSize = downloadedCount;
			String progressMsg = "";
			// With no catalog loaded the progress text stays empty rather than failing on
			// chapters.size().
			if (chapters != null) {
				// Example: chapterIndex 37 with a 120-chapter catalog formats the progress string
				// with 37 and 120.
				progressMsg = context
						.getString(R.string.catalog_downloading_with_args,
								chapterIndex, chapters.size());
			}
			// Keeps the resume point in step with the downloader, so a later startDownloadChapters
			// continues from here and not from the selected chapter.
			lastDownloadChapterIndex = chapterIndex;
			Message msg = new Message();
			msg.what = MSG_UPDATE_DOWNLOAD_PROGRESS;
			msg.obj = progressMsg;
			msg.arg1 = chapterIndex;
			Dispatch.getInstance().sendMessageDelayedUiThread(msg, 0, TAG,
					mUIHandler);
		}

		@Override
		public void onDownloadTextChapterStart(int downloadingChapter) {

			// 书籍不在历史书架中时加入并通知书架
			if (null == HistoryBookManager.getInstance().getBookById(
					book.getContentID())) {
				book.setReadType("1");
				book.setItemType(8);
				HistoryBookManager.getInstance().saveHistoryBook(book);
				Intent intent = new Intent("com.iflytek.ggread.ACTION_BOOK_SHELF_ADD");
				LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
			}
			isChapterSyncing = true;
		}

		@Override
		public void onDownloadTextChapterSuccess() {
			isChapterSyncing = false;
			Message msg = new Message();
			msg.what = MSG_COMPLETE_DOWNLOAD;
			// Uses downSize from the last progress callback, so a download that finished without
			// progress reports 0.
			DataCollection.collectDownLoadChapter(bookId, "" + downSize,"0");
			Dispatch.getInstance().sendMessageDelayedUiThread(msg, 0, TAG,
					mUIHandler);
		}
	};

	/**
	 * download view state update; layout view update.
	 */
	HandleListener mUIHandler = new HandleListener() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Shows the download icon in its active state and writes the progress text carried in
			// msg.obj. String.valueOf turns a null obj into the text "null" instead of throwing.
			case MSG_UPDATE_DOWNLOAD_PROGRESS:

				downloadImgView.setVisibility(View.VISIBLE);
				downloadImgView.setSelected(true);
				String progressMsg = String.valueOf(msg.obj);
				updateChapterState(progressMsg);

				break;
			case MSG_COMPLETE_DOWNLOAD:
				updateDownloadComplete();
				break;
			case MSG_ERROR_DOWNLOAD:
				showDownloadError();
				break;
			case MSG_ERROR_STOP:
				showDownloadStop();
				break;
			default:
				break;
			}
		}

	};

	/**
	 * 目录初始化.
	 *
	 * @param context
	 *            上下文对象
	 */
	@SuppressLint("InflateParams")
	public GuGuBookCatalogView(Activity context) {
		// The Activity is kept as a plain Context but cast back to Activity and
		// GuGuBookReadActivity in several places, so the panel must be built inside a
		// GuGuBookReadActivity.
		this.context = context;

		downloadChapterPresenter = new DownloadChapterPresenter(this);

		// Inflated with a null parent, so the caller must add contentView to its own layout.
		contentView = LayoutInflater.from(this.context).inflate(
				R.layout.gugu_activity_book_catalog, null);


		loadingView = contentView.findViewById(R.id.loading_layout);
		mainView = contentView.findViewById(R.id.mainLayout);

		// loading and network error view
		mErrorView = contentView.findViewById(R.id.error_loading);
		if (mErrorView != null) {
			mErrorView.setVisibility(View.GONE);
		}

		// 暂无书签
		noBookmarkView = (TextView) contentView.findViewById(R.id.no_data_button);

		mTitleView = (GuGuTitleView) contentView.findViewById(R.id.titleView);
		mTitleView.setOnTitleViewClickListener(this);
		// bookName is still null at this point; setCatalog sets the real title later.
		mTitleView.setTitle(bookName);

		//4.4 以下隐藏状态栏占位
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			View statusView = contentView.findViewById(R.id.status_bar);
			if (statusView != null) {
				statusView.setVisibility(View.GONE);
			}
		}
		
		// 目录初始化
		listView = (ExpandableListView) contentView
				.findViewById(R.id.bookCatalogList);
		listView.setGroupIndicator(null);
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// Builds the row's Chapter from the adapter, so it is whatever
				// initDataWithPartData put into that group.
				Chapter chapter = adapter.getChild(groupPosition, childPosition);
				 try {
					// When the third switch is on, chapters after IflytekConfigs.read_chapter open
					// the upgrade dialog instead of the reader. For example, with read_chapter 30,
					// chapter 31 shows the dialog and chapter 30 opens. Any exception here, such
					// as a bad config array or a failed cast of context, falls back to reading the
					// chapter.
					if(IflytekConfigs.downloadSwitch[2]){
                        if (chapter.getChapterIndex() > IflytekConfigs.read_chapter) {
                            UpgradeDialog.showDownLoadDialog((GuGuBookReadActivity)context, "提示", IflytekConfigs.UP_30_CONTENT, IflytekConfigs.CANCLE_TEXT, 1, 1,2);
                        } else
                            read(chapter);
                    }else
                        read(chapter);
				} catch (Exception e) {
					e.printStackTrace();
					read(chapter);
				}
				// Returning false leaves the click unconsumed, so the list's default handling
				// still runs.
				return false;
			}
		});

		bookmarkListView = (ListView) contentView.findViewById(R.id.bookmarkList);
		bookmarkListView.setOnItemClickListener(bookmarkListListener);

		catalogTextView = (TextView) contentView.findViewById(R.id.catalog);
		catalogViewSelector = contentView.findViewById(R.id.catalog_sel_pointer);
		catalogTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Acts only on a real switch, so tapping the tab that is already active does not
				// rebuild the view state.
				if (currentSelectedIsBookmark) {
					currentSelectedIsBookmark = !currentSelectedIsBookmark;
					setCurrentSelectedStatus();
				}
			}
		});

		bookmarkTextView = (TextView) contentView.findViewById(R.id.bookmark);
		bookmarkViewSelector = contentView.findViewById(R.id.bookmark_sel_pointer);
		bookmarkTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!currentSelectedIsBookmark) {
					currentSelectedIsBookmark = !currentSelectedIsBookmark;
					setCurrentSelectedStatus();
				}
			}
		});

		downloadTip = (TextView) contentView.findViewById(R.id.catalog_download_tip);
		downloadImgView = (ImageView) contentView.findViewById(R.id.catalog_download_img);
		catalogDownloadView = (RelativeLayout) contentView.findViewById(R.id.catalog_download_view);

		// 目录缓存
		catalogDownloadView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 下载弹窗开关
				if(IflytekConfigs.downloadSwitch[1]){
					if(!TextUtils.isEmpty(IflytekConfigs.getGuideDownloadLink())){
						UpgradeDialog.showDownLoadDialog(context, "提示", IflytekConfigs.BATCH_CONTENT, IflytekConfigs.CANCLE_TEXT, 1, 1,1);
					}
				}else{
					ChapterDownloader downloader = ChapterDownloader
							.getDownloader(bookId);
					// A new download starts only when no downloader exists for this book or the
					// existing one is idle, so repeated taps during a download do nothing.
					if (downloader == null || !downloader.isDownloading()) {
						if (!IflyHelper.isConnectNetwork(context)) {
							// Besides its result, this call moves lastDownloadChapterIndex to the
							// first uncached chapter. The toast appears only if something is still
							// left to cache.
							if (!isFollowChaptersDownComplete()) {
								ToastUtil.showToast(R.string.catalog_download_net_not_connect);
							}
						} else if (IflyHelper.isWifiConnect(context)) {
							startDownloadChapters();
						} else {
							// 非wifi网络下确认后再下载
							final AlertDialog dialog = new AlertDialog(context);
							dialog.setTitle(R.string.catalog_download_no_wifi_title);
							dialog.setMessage(R.string.catalog_download_no_wifi);
							dialog.setNegativeButton(R.string.catalog_download_continue_download,
									new AlertDialog.OnClickListener() {

										@Override
										public void onClick(View view) {
											dialog.dismiss();
											startDownloadChapters();
										}
									});
							dialog.setHighlight(0);
							dialog.setPositiveButton(R.string.catalog_download_cancel,
									new AlertDialog.OnClickListener() {

										@Override
										public void onClick(View view) {
											dialog.dismiss();
										}
									});
							dialog.show();
						}
					}
				}
			}
		});

		enterAnim = AnimationUtils.loadAnimation(this.context,
				R.anim.book_reading_catalog_enter);
		// The panel becomes visible when the enter animation starts, and full screen is left only
		// after the slide-in ends.
		enterAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				contentView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// 退出全屏
				SystemInfo.changeFullScreenState((Activity) GuGuBookCatalogView.this.context,false);
			}
		});
		exitAnim = AnimationUtils.loadAnimation(this.context,
				R.anim.book_reading_catalog_exit);
		// The exit animation hides the panel only at its end, so it stays visible while sliding
		// out, and then the reader goes back to full screen.
		exitAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				contentView.setVisibility(View.GONE);
				// 进入全屏
				SystemInfo.changeFullScreenState((Activity) GuGuBookCatalogView.this.context,true);
			}
		});

	}

	private void finishReadingPage() {
		((GuGuBookReadActivity) context).finishReadingActivity();
	}

	/**
	 * set layout view data.（每组50章）
	 *
	 * @param partChapter
	 *            当前章节列表
	 */
	private void initDataWithPartData(List<Chapter> partChapter) {
		// Writes partChapter into chapters before grouping, so the groups below are cut from the
		// updated full list.
		updateChaptersCacheData(partChapter);// 更新chapters

		if (chapters != null && chapters.size() > 0) {
			totalChapterSize = chapters.size();
			if (listCatalogData != null && listCatalogData.size() > 0) {
				listCatalogData.clear();
			}
			int groupCount = 0;
			// Rounds up. For example, 120 chapters give 120/50 = 2 with remainder 20, so 3 groups.
			if (totalChapterSize % PER_GROUP_COUNT == 0) {
				groupCount = totalChapterSize / PER_GROUP_COUNT;
			} else {
				groupCount = totalChapterSize / PER_GROUP_COUNT + 1;
			}
			// Each entry is 0 as allocated, and nothing in this method changes it, so every group
			// spans exactly PER_GROUP_COUNT positions.
			int[] lastGroupChildCount = new int[groupCount];
			for (int i = 0; i < groupCount; i++) {
				for (int j = 0; j < lastGroupChildCount[i] + PER_GROUP_COUNT; j++) {
					if (i * PER_GROUP_COUNT + j >= chapters.size()) {
						break;
					}
				}
			}

			int startIndex = 0;
			int endIndex = 0;
			// Each group continues one past the previous endIndex. With 120 chapters the groups
			// cover positions 0–49, 50–99 and 100–149; the last is cut to 119 by the check below.
			for (int k = 0; k < groupCount; k++) {
				int parentChapterCount = 0;
				if (k == 0) {
					startIndex = 0;
					endIndex = PER_GROUP_COUNT - 1 + lastGroupChildCount[k];
				} else {
					startIndex = endIndex + 1;
					endIndex = PER_GROUP_COUNT + endIndex + lastGroupChildCount[k];
				}
				// 组一:1-50章 组二：51-100章
				if (endIndex >= chapters.size()) {
					endIndex = chapters.size() - 1;
				}

				GroupViewHolder holder = new GroupViewHolder();
				// The label always shows a full span. For k = 2 it reads 101—150 even when the
				// list ends at 120.
				holder.title = k * PER_GROUP_COUNT + 1 + "—"
						+ (k * PER_GROUP_COUNT + PER_GROUP_COUNT);
				List<Chapter> catalogChapters = new ArrayList<Chapter>();
				for (int m = startIndex; m <= endIndex; m++) {
					if (m < chapters.size()) {
						Chapter chapter = chapters.get(m);
						if (chapter != null) {
							// If the selected chapter number appears in several groups, the last
							// match sets the group and child positions.
							parentChapterCount = chapter.getChapterIndex();
							catalogChapters.add(chapter);
							if (selectedChapterIndex == parentChapterCount) {
								// 当前被选中章的组下标
								currentExpandGroupIndex = k;
								// 当前选中章节的在本组下的下标
								currentExpandGroupChildIndex = m - startIndex;
							}
						}
					} else {
						break;
					}
				}
				holder.catalogChapters = catalogChapters;
				listCatalogData.add(holder);
			}
		}

	}

	/**
	 * 创建章节数量chapters集合.
	 */
	private void initParam() {
		// Does nothing until setCatalog has given chapters a list. It then replaces that list's
		// contents with totalChapterSize placeholders numbered 1 upward, so the list passed to
		// setCatalog is changed in place.
		if (chapters != null) {
			if (chapters != null) {
				chapters.clear();
			}
			try {
				// A catch around the loop stops a failing add, for example on a list that cannot
				// be changed, from escaping; the placeholders added before the failure stay.
				for (int i = 0; i < totalChapterSize; i++) {
					Chapter chapter = new Chapter();
					chapter.setChapterIndex(i + 1);
					chapter.setChapterName(CONST_STR_UNINIT);
					chapters.add(chapter);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * 从当前章节起的后续章节是否均已缓存.
	 *
	 * 未缓存完毕时更新lastDownloadChapterIndex.
	 *
	 * @return boolean
	 */
	final boolean isFollowChaptersDownComplete() {
		// false when no catalog is loaded, so callers treat a missing catalog as not fully cached.
		boolean followChaptersDownComplete = false;

		if (chapters != null) {
			followChaptersDownComplete = true;

			BookModel bookModel = new BookModel();

			// Starts at the selected chapter and walks to the end of the list. Example: selected
			// 5, chapters 5 and 6 cached and 7 not, then the result is false and
			// lastDownloadChapterIndex becomes 7.
			int firstChapterPosition = selectedChapterIndex - 1;
			int position = firstChapterPosition;

			while (position >= 0 && position < chapters.size()) {
				Chapter chapter = chapters.get(position);
				// null entries are skipped and count as cached.
				if (chapter != null) {
					boolean isCached = bookModel.isChapterCached(chapter);
					if (!isCached) {
						followChaptersDownComplete = false;
						lastDownloadChapterIndex = chapter.getChapterIndex();
						break;
					}
				}
				position++;
			}

		}

		return followChaptersDownComplete;
	}

	/**
	 * 设置当前章节选定状态；缓存类型；选中章颜色.
	 */
	final void setCurrentSelectedStatus() {
		if (!currentSelectedIsBookmark) {
			catalogViewSelector.setVisibility(View.VISIBLE);
			catalogTextView.setSelected(true);
			bookmarkViewSelector.setVisibility(View.GONE);
			bookmarkTextView.setSelected(false);
			// showDownloadView
			if (adapter != null) {
				catalogDownloadView.setVisibility(View.VISIBLE);
			}
			listView.setVisibility(View.VISIBLE);
			bookmarkListView.setVisibility(View.GONE);

			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}

			noBookmarkView.setVisibility(View.GONE);
		} else {
			catalogViewSelector.setVisibility(View.GONE);
			catalogTextView.setSelected(false);
			bookmarkViewSelector.setVisibility(View.VISIBLE);
			bookmarkTextView.setSelected(true);
			// hideDownloadView
			catalogDownloadView.setVisibility(View.GONE);
			bookmarkListView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);

			if (bookmarkAdapter != null) {
				bookmarkAdapter.notifyDataSetChanged();
			}
			bookmarkListView.invalidate();

			// The empty-state text shows only on the bookmark tab and only when there are no
			// bookmarks.
			if (bookmarks != null && !bookmarks.isEmpty()) {
				noBookmarkView.setVisibility(View.GONE);
			} else {
				noBookmarkView.setVisibility(View.VISIBLE);
				noBookmarkView.setText(R.string.catalog_no_bookmark_yet);
			}
		}
	}

	private void showMainView() {
		mainView.setVisibility(View.VISIBLE);
		hideLoadingView();
		hideErrorView();
	}

	/**
	 * start downloading the following chapters.
	 */
	final void startDownloadChapters() {
		// A resume point past the last chapter, for example one set by the reload from the error
		// view, shows the server-exception toast and starts nothing.
		if (lastDownloadChapterIndex > totalChapterSize) {
			ToastUtil.showToast(R.string.catalog_download_server_exception);
		} else if (isFollowChaptersDownComplete()) {// 后续章节已全部缓存
			updateDownloadComplete();// 下载完成
		} else if (book != null && book.getBookSource() == 1) {

			// Books with source 1 are fetched one chapter at a time through the presenter,
			// starting at the selected chapter; showDownloadSuccessView requests each next
			// chapter.
			downloadChapterPresenter.download(bookId, selectedChapterIndex, 1);
		} else {
			int chapterIndex = selectedChapterIndex;
			// Resumes at whichever is later, the selected chapter or the last download point. For
			// example, selected 10 with last download 25 starts at 25.
			if (lastDownloadChapterIndex != 0 && lastDownloadChapterIndex > chapterIndex) {
				chapterIndex = lastDownloadChapterIndex;
			}
			setAutoCaching(false);


			// Counted from the selected chapter, not from the resume point. For example, latest
			// chapter 120 and selected 10 give 111.
			int downloadPayCount = book.getLatestChapterIndex()	- selectedChapterIndex + 1;

			ChapterDownloader.startDownload(bookId, chapterIndex,downloadPayCount, mChapterDownloadListener);
			updateDownloadPrepare();
		}
	}

	/**
	 * 校验是否是已购章节.
	 *
	 * @param chapter
	 *            点击章节
	 */
	private void toCheckIsOrder(Chapter chapter) {
		// Paid chapters go to the activity's openPendChapter; taps while flipping are dropped.
		if (!isFlipping && chapter != null) {
			((GuGuBookReadActivity) context).openPendChapter(chapter);
		}
	}

	private void toReadingPage(Chapter chapter) {
		// Opens the chapter at offset 0, its beginning. Bookmark taps pass a saved offset instead.
		if (!isFlipping && chapter != null) {
			((GuGuBookReadActivity) context).enterReadingPageFromCatalog(
					chapter, 0);
		}
	}

	/**
	 * 刷新目录列表；更新缓存状态文字.
	 */
	final void updateChapterState(String progressMsg) {
		// Refreshes the rows so that newly cached chapters change color while the download runs.
		if (listView != null && adapter != null) {
			adapter.notifyDataSetChanged();
			listView.invalidate();
		}
		if (downloadTip != null) {
			downloadTip.setTextColor(context.getResources().getColor(
					R.color.catalog_download_view_state_downloading));
			downloadTip.setText(progressMsg);
		}
	}

	private void updateChaptersCacheData(List<Chapter> partData) {

		try {
			// Copies partData into chapters at the positions its chapter numbers give. For
			// example, a part starting at chapter 51 fills positions 50 up to 50 + size − 1. The
			// numbers are assumed to follow each other, and an out-of-range position is caught and
			// printed.
			if (partData != null && partData.size() > 0) {// 取整书的章对应的那部分章列表.
				int startIndex = partData.get(0).getChapterIndex() - 1;
				for (int i = startIndex; i < partData.size() + startIndex; i++) {
					chapters.set(i, partData.get(i - startIndex));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public GuGuBook getBook() {
		return book;
	}

	public String getBookId() {
		return bookId;
	}

	public void hide() {
		// Animates only when visible, so a second hide does not replay the exit animation.
		if (contentView.getVisibility() == View.VISIBLE) {
			contentView.startAnimation(exitAnim);
		}
	}

	@Override
	public void hideDownloadingView() {
	}

	public void hideErrorView() {
		if (mErrorView != null) {
			mErrorView.setVisibility(View.GONE);
		}
	}

	public void hideLoadingView() {

		loadingView.setVisibility(View.GONE);
	}

	public boolean isAutoCaching() {
		return isAutoCaching;
	}

	public boolean isChapterSyncing() {
		return isChapterSyncing;
	}

	public boolean isOnlyViewCatalog() {
		return mIsOnly;
	}

	public boolean isShow() {
		return contentView.getVisibility() == View.VISIBLE;
	}

	@Override
	public void onClick(GuGuTitleView titleView, int clickPostion) {
		// Position 1 is the title bar's back action. In catalog-only mode it closes the whole
		// reading activity, otherwise just this panel.
		if (clickPostion == 1) {
			// 目录模式退出，阅读退出
			if (isOnlyViewCatalog()) {
				finishReadingPage();// 阅读页退出
			} else {
				hide();// 目录页退出
			}
		}
	}

	/**
	 * click action catalog chapter position to reading page.
	 *
	 * @param chapter
	 *            点击章节
	 */
	public void read(Chapter chapter) {

		// Free chapters open directly. Paid ones need login first: without it the login screen and
		// a toast appear and the chapter is not opened.
		boolean isFreeChapter = BookManager.getInstance().isChapterFree(chapter.getChapterIndex(), mFeeChapterIndex);//此处判断是否为免费章
		if (!isFreeChapter) {
			if (!SystemInfo.isLogin()) {
				GuGuLoginActivity.start((Activity) context);
				ToastUtil.showToast(R.string.catalog_login_first);
			} else {//已登录，阅读付费章节
				toCheckIsOrder(chapter);
			}
		} else {// 直接跳转
			toReadingPage(chapter);
		}

	}

	public void setAutoCaching(boolean isAutoCaching) {
		this.isAutoCaching = isAutoCaching;
		// Rows are redrawn so that any change tied to this flag shows at once.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	public void setBook(GuGuBook book) {
		this.book = book;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
		// Reconnects this view to a download that may already be running for the book, so its
		// progress reaches this panel. This is skipped while auto-caching.
		if (!isAutoCaching()) {
			ChapterDownloader downloader = ChapterDownloader
					.getDownloader(bookId);
			if (downloader != null) {
				downloader.setDownloadListener(mChapterDownloadListener);
			}
		}
	}

	public void setBookName(String bookname) {
		this.bookName = bookname;
	}

	public void setBookmarks(List<Bookmark> bookmarksIn) {
		// The adapter reads the outer bookmarks field, not the list given to its constructor, so
		// refilling this field and calling notifyDataSetChanged is enough to refresh it.
		bookmarks.clear();
		bookmarks.addAll(bookmarksIn);
		if (bookmarkAdapter == null) {
			bookmarkAdapter = new BookmarkEfficientAdapter(context, bookmarksIn);
			bookmarkListView.setAdapter(bookmarkAdapter);
		} else {
			bookmarkAdapter.notifyDataSetChanged();
		}
	}

	public void setCatalog(List<Chapter> catalog, int selectedChapterIndex) {
		// A null or empty catalog is ignored, leaving the loading or error view and the old
		// adapter in place.
		if (catalog != null && !catalog.isEmpty()) {
			catalogDownloadView.setVisibility(View.VISIBLE);
			showMainView();

			// Must be set before initDataWithPartData, which uses it to find the group and child
			// of the selected chapter.
			this.selectedChapterIndex = selectedChapterIndex;
			if (bookName != null && mTitleView != null) {
				mTitleView.setTitle(bookName, 0, 0, false);

			}
			this.chapters = catalog;

			initDataWithPartData(catalog);// listCatalogData

			// A new adapter is made on every call, which also collapses all groups until
			// updateViewWithData expands the current one.
			adapter = new ExpandAdapter(context, listCatalogData);
			listView.setAdapter(adapter);
		}
	}

	public void setFeeChapterIndex(String chapterIndex) {
		mFeeChapterIndex = chapterIndex;
	}

	public void setLastDownloadChapterIndex(int chapterIndex) {
		this.lastDownloadChapterIndex = chapterIndex;
	}

	public void setOnReloadListener(GuGuOnReloadListener l) {
		mOnReloadListener = l;
	}

	public void setOnlyViewCatalogFlag(boolean isOnly) {
		this.mIsOnly = isOnly;
	}

	public void setSelectedChapter(int selectedChapterIndex) {
		// Only updates the stored positions; the list is scrolled and expanded by a later
		// updateViewWithData. If the number is not found, the old positions stay.
		this.selectedChapterIndex = selectedChapterIndex;
		for (int k = 0; k < listCatalogData.size(); k++) {
			List<Chapter> catalogChapters = listCatalogData.get(k).catalogChapters;
			for (int m = 0; m < catalogChapters.size(); m++) {
				if (catalogChapters.get(m).getChapterIndex() == selectedChapterIndex) {
					currentExpandGroupIndex = k;
					currentExpandGroupChildIndex = m;
				}
			}
		}
	}

	public void setTotalChapterSize(int size) {
		totalChapterSize = size;
		// initParam needs chapters to be non-null, so this has an effect only after setCatalog has
		// given chapters a list.
		initParam();// 初始化章节列表--集合sizechapters.
	}

	public void show() {
		// Animates only when hidden, so show is safe to call repeatedly; the enter animation makes
		// the panel visible.
		if (contentView.getVisibility() != View.VISIBLE) {
			contentView.startAnimation(enterAnim);
		}
	}

	/**
	 * Puts the download area back to its idle look so the user can start again, and shows a
	 * network error toast.
	 */
	protected void showDownloadError() {
		downloadImgView.setVisibility(View.VISIBLE);
		downloadImgView.setSelected(false);
		if (downloadTip != null) {
			downloadTip.setTextColor(context.getResources().getColor(
					R.color.catalog_download_view_state_def));
			downloadTip.setText(R.string.catalog_download_follow_chapters);
		}
		ToastUtil.showToast(R.string.catalog_download_net_err);
	}

	/**
	 * 下载出错
	 */
	@Override
	public void showDownloadErrorView() {
		ToastUtil.showToast("下载失败");
	}
	
	protected void showDownloadStop() {
		downloadImgView.setVisibility(View.VISIBLE);
		downloadImgView.setSelected(false);
		if (downloadTip != null) {
			downloadTip.setTextColor(context.getResources().getColor(
					R.color.catalog_download_view_state_def));
			downloadTip.setText(R.string.catalog_download_follow_chapters);
		}

	}

	@Override
	public void showDownloadSuccessView(Chapter data) {
		// Stored first, so the progress text and a later startDownloadChapters use the chapter
		// that just arrived.
		lastDownloadChapterIndex = data.getChapterIndex();

		String progressMsg;
		// 下一章为付费章节
		if (data.getChapterIndex() + 1 > book.getFeeChapterIndex()) {
			// Not logged in: the chain stops here after a toast, and nothing is saved for this
			// chapter.
			if (!SystemInfo.isLogin()) {
				ToastUtil.showToast("免费章节下载完毕");
			} else {
				// For a logged-in user only an ordered chapter is saved and continues the chain;
				// for any other chapter nothing happens.
				if (data.isChapterOrder()) {
					progressMsg = context.getString(
							R.string.catalog_downloading_with_args,
							lastDownloadChapterIndex, chapters.size());
					downloadImgView.setVisibility(View.VISIBLE);
					downloadImgView.setSelected(true);
					updateChapterState(progressMsg);

					// Asks for the next chapter before saving this one, so the chain goes on even
					// if the file write below fails.
					downloadChapterPresenter.download(bookId, data.getChapterIndex() + 1, 1);

					// The content is encrypted with AESUtil and the book's AES key, then written
					// to the per-chapter path built from bookId and the chapter number. Write
					// errors are printed and not reported.
					String filePath = String.format(
							BookDownloadConstants.PATH_BOOK_CHAPTER, bookId,
							data.getChapterIndex());

					try {
						BookDownloadHelper.writeDataToFile(filePath, AESUtil.encrypt(
								BookDownloadConstants.AES_KEY, data.getChapterContent()));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			progressMsg = context.getString(
					R.string.catalog_downloading_with_args,
					lastDownloadChapterIndex, chapters.size());
			downloadImgView.setVisibility(View.VISIBLE);
			downloadImgView.setSelected(true);
			updateChapterState(progressMsg);

			// Free branch: the same steps as for an ordered paid chapter, without the login check.
			downloadChapterPresenter.download(bookId, data.getChapterIndex() + 1,	1);

			String filePath = String.format(
					BookDownloadConstants.PATH_BOOK_CHAPTER, bookId, data.getChapterIndex());

			try {
				BookDownloadHelper.writeDataToFile(filePath, AESUtil.encrypt(
						BookDownloadConstants.AES_KEY, data.getChapterContent()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}


	}

	@Override
	public void showDownloadingView() {
	}

	public void showErrorView() {
		hideLoadingView();
		if (mErrorView != null) {
			mErrorView.setVisibility(View.VISIBLE);
			mErrorView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mOnReloadListener != null) {
						// Before asking the listener to reload, the resume point is reset to the
						// book's last chapter index; the reload runs only if a listener is set.
						lastDownloadChapterIndex = book.getLastChapterIndex();
						mOnReloadListener.onClickReload();
					}
				}
			});

		}
	}

	public void showLoadingView() {
		loadingView.setVisibility(View.VISIBLE);
		hideErrorView();
	}

	protected void updateDownloadComplete() {
		if (downloadTip != null) {
			downloadTip.setTextColor(context.getResources().getColor(
					R.color.catalog_download_view_state_download_cmpl));
			downloadTip.setText(R.string.catalog_download_complete);
		}
		// Marks the download area finished and hides the icon.
		downloadImgView.setSelected(true);
		downloadImgView.setVisibility(View.GONE);

	}

	/**
	 * The idle look: default-colored prompt and an unselected icon, shown when some following
	 * chapter is still uncached.
	 */
	protected void updateDownloadInit() {
		if (downloadTip != null) {
			downloadTip.setTextColor(context.getResources().getColor(
					R.color.catalog_download_view_state_def));
			downloadTip.setText(R.string.catalog_download_follow_chapters);
		}
		downloadImgView.setSelected(false);
		downloadImgView.setVisibility(View.VISIBLE);
	}

	protected void updateDownloadPrepare() {
		if (downloadTip != null) {
			downloadTip.setTextColor(context.getResources().getColor(
					R.color.catalog_download_view_state_downloading));
			downloadTip.setText(R.string.catalog_download_prepare);
		}
		downloadImgView.setSelected(true);
		downloadImgView.setVisibility(View.VISIBLE);
	}

	/**
	 * update catalog view state by selected chapter.
	 */
	public void updateViewWithData() {
		// Clearing the flag here lets chapter and bookmark taps through again once the view has
		// been refreshed.
		isFlipping = false;
		if (currentExpandGroupIndex != -1 && currentExpandGroupChildIndex != -1
				&& chapters != null && chapters.size() > 0) {
			// Runs only after a selected chapter was found in the grouped data. The selected group
			// is opened, every other group closed, and the selected row scrolled into view.
			listView.expandGroup(currentExpandGroupIndex);
			int totalGroups = 0;
			if (totalChapterSize % PER_GROUP_COUNT == 0) {
				totalGroups = totalChapterSize / PER_GROUP_COUNT;
			} else {
				totalGroups = totalChapterSize / PER_GROUP_COUNT + 1;
			}
			for (int i = 0; i < totalGroups; i++) {
				if (i != currentExpandGroupIndex) {
					listView.collapseGroup(i);
				}
			}
			listView.setSelectedChild(currentExpandGroupIndex,
					currentExpandGroupChildIndex, true);
		}

		// Runs whether or not a chapter was found, so the tab state and the download label are
		// always refreshed.
		setCurrentSelectedStatus();
		if (isFollowChaptersDownComplete()) {
			updateDownloadComplete();
		} else {
			updateDownloadInit();
		}
	}

	/**
	 * 书签list item.<br>
	 * a render for bookmark list view.
	 */
	class BookmarkEfficientAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		/**
		 * The data argument is not kept; rows and counts are read from the outer bookmarks list.
		 */
		public BookmarkEfficientAdapter(Context context, List<Bookmark> data) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return bookmarks != null ? bookmarks.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the Bookmark; the click listener reads bookmarks
			// directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		private int bookmarkTextSize = 13;
		private int chapterTextColor = Color.BLACK;
		private int volumnTextColor = Color.GRAY;

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			LinearLayout itemView;
			Bookmark b = null;
			// Inflates a new row on every call instead of reusing convertView.
			convertView = mInflater.inflate(R.layout.bookmark_list_item, null);
			itemView = (LinearLayout) convertView;
			if (bookmarks != null) {
				if (bookmarks.size() > 0 && position < bookmarks.size()) {
					b = bookmarks.get(position);
				}
				if (b != null) {
					TextView chapterTextView = (TextView) itemView
							.findViewById(R.id.chapterName);
					chapterTextView.setText(b.chapterName);
					chapterTextView.setTextColor(chapterTextColor);
					chapterTextView.setEllipsize(TextUtils.TruncateAt.END);
					chapterTextView.setSingleLine(true);

					TextView volumnTextView = (TextView) itemView
							.findViewById(R.id.bookmarkInfo);
					// Shows progress as a whole-number percentage. For example, position 250 of
					// 1000 gives 25%. With no total, the bookmark time is shown instead, which
					// avoids dividing by zero.
					if (b.totalCount > 0) {
						volumnTextView.setText("位置: " + b.position * 100 / b.totalCount + "% ");
					} else {
						volumnTextView.setText(b.bookmarkTime);
					}
					volumnTextView.setTextSize(bookmarkTextSize);
					volumnTextView.setEllipsize(TextUtils.TruncateAt.END);
					volumnTextView.setSingleLine(true);
					volumnTextView.setTextColor(volumnTextColor);

					TextView timeTextView = (TextView) itemView
							.findViewById(R.id.bookmarkTime);
					timeTextView.setText(b.bookmarkTime);
					timeTextView.setTextSize(bookmarkTextSize);
					timeTextView.setEllipsize(TextUtils.TruncateAt.END);
					timeTextView.setSingleLine(true);
					timeTextView.setTextColor(volumnTextColor);
				}
			}
			return itemView;
		}
	}

	AdapterView.OnItemClickListener bookmarkListListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Taps are ignored during a page flip. Otherwise the reader opens at the bookmark's
			// chapter and saved position through a Chapter built only from its index and name.
			if (isFlipping || bookmarks == null) {
				return;
			}
			Bookmark b = bookmarks.get(position);
			if (b != null) {
				Chapter selectedChapter = new Chapter();
				selectedChapter.setChapterIndex(b.chapterIndex);
				selectedChapter.setChapterName(b.chapterName);
				((GuGuBookReadActivity) context).enterReadingPageFromCatalog(
						selectedChapter, b.position);
			}
		}
	};

	/**
	 * Renders listCatalogData as expandable groups of chapters. It keeps the list reference
	 * itself, so changes made by initDataWithPartData show after notifyDataSetChanged.
	 */
	class ExpandAdapter extends BaseExpandableListAdapter {
		private Context mContext;
		private LayoutInflater mInflater;
		private List<GroupViewHolder> mData;

		public ExpandAdapter(Context context, List<GroupViewHolder> data) {
			mContext = context;
			mInflater = (LayoutInflater) mContext
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			mData = data;
		}

		@Override
		public Chapter getChild(int groupPosition, int childPosition) {
			return mData.get(groupPosition).catalogChapters
					.get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Child ids are positions within their group and repeat across groups; hasStableIds
			// returns false to match.
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.bookcatalog_list_item, null);
			}

			final Chapter chapterHolder = getChild(groupPosition, childPosition);
			int chapterIndex = chapterHolder.getChapterIndex();

			// Checks the cache for every row as it is drawn, so colors follow download progress
			// after each refresh.
			BookModel bookModel = new BookModel();
			boolean isChapterCached = bookModel.isChapterCached(chapterHolder);

			if (!chapterHolder.isChapterOrder()) {
			}

			TextView name = (TextView) convertView
					.findViewById(R.id.chapterName);
			name.setEllipsize(TextUtils.TruncateAt.END);
			name.setSingleLine(true);

			String chapterName = chapterHolder.getChapterName();
			name.setText(chapterName);

			// Colors are applied in order of priority: uncached by default, cached overrides it,
			// and the chapter being read overrides both.
			name.setTextColor(context.getResources().getColor(
					R.color.catalog_item_state_uncached));
			if (isChapterCached) {
				name.setTextColor(context.getResources().getColor(
						R.color.catalog_item_state_cached));
			}
			if (selectedChapterIndex == chapterIndex) {
				name.setTextColor(context.getResources().getColor(
						R.color.catalog_item_state_reading));

			}
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return mData.get(groupPosition).catalogChapters.size();
		}

		@Override
		public GroupViewHolder getGroup(int groupPosition) {
			return mData.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return mData.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.bookcatalog_list_group_item, null);
			}
			TextView name = (TextView) convertView.findViewById(R.id.chapterName);
			ImageView indicatorImg = (ImageView) convertView.findViewById(R.id.group_expanded_img);

			// The arrow image follows the expanded state the list passes in, so it needs no state
			// of its own.
			if (isExpanded) {
				indicatorImg.setImageResource(R.drawable.catalog_arrow_up);
			} else {
				indicatorImg.setImageResource(R.drawable.catalog_arrow_down);
			}
			name.setText(mData.get(groupPosition).title);
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Every chapter row is selectable, which setSelectedChild in updateViewWithData relies
			// on.
			return true;
		}
	}

}
