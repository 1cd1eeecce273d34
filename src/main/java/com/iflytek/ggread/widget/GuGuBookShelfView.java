/*
 * Builds and runs a bookshelf screen: a single ListView that shows the loaded books either as one
 * row per book or as rows of cover tiles, plus an edit mode for picking books by position and
 * deleting them. The constructor inflates the layout, restores the saved display style from shared
 * preferences, wires the toolbar, asks BookPresenter for the local books and registers a local
 * broadcast receiver for audio playback state. Both adapters read the shared allBooks list and the
 * currentCheckedBookList of selected indices, so every change to either is followed by
 * notifyDataSetChanged on both adapters. Edit mode, selection counts and delete-button visibility
 * are reported to the host through LocalBroadcastManager intents. Callers use addNewBookItem,
 * deleteSelectedBooks and updateListView to add, remove and reload books.
 */
package com.iflytek.ggread.widget;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.business.common.serverinterface.SystemInfo;
import com.iflytek.business.content.download.ChapterDownloader;
import com.iflytek.ggread.activity.GuGuBaseActivity;
import com.iflytek.ggread.activity.GuGuBookReadActivity;
import com.iflytek.ggread.activity.MineActivity;
import com.iflytek.ggread.activity.SearchActivity;
import com.iflytek.ggread.config.ConstantConfigs;
import com.iflytek.ggread.db.db_manager.HistoryBookManager;
import com.iflytek.ggread.mvp.bean.GuGuBook;
import com.iflytek.ggread.mvp.model.BookShelfModel;
import com.iflytek.ggread.mvp.presenter.BookDeletePresenter;
import com.iflytek.ggread.mvp.presenter.BookPresenter;
import com.iflytek.ggread.mvp.view.IBookDeleteView;
import com.iflytek.ggread.mvp.view.IBookView;
import com.iflytek.lab.dialog.AlertDialog;
import com.iflytek.lab.util.CommonUtils;
import com.iflytek.lab.util.Logging;
import com.iflytek.util.ToastUtil;
import com.iflytek.util.common.FileEngine;
import com.iflytek.util.common.IflyHelper;
import com.kuait.novel.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import unnamed.FileHelper;
import android.support.v4.content.LocalBroadcastManager;

public class GuGuBookShelfView implements View.OnClickListener,
		IBookView, IBookDeleteView {
	/**
	 * Pixel gap between cover tiles that calculatePerLineShowBooksOfCoverStyle uses when it works
	 * out how many tiles fit on one row.
	 */
	private static final int MARGIN_OF_COVER_STYLE = 5;

	/**
	 * Key in the private "Bookshelf_Style" preferences file, holding BOOKSHELF_STYLE_OF_COVER or
	 * BOOKSHELF_STYLE_OF_ALINE; switchToGridMode and switchToListMode write it, and the
	 * constructor and showMenu read it.
	 */
	private static final String BOOKSHELF_STYLE_KEY = "bookshelf_style_key";

    private static final String BOOKSHELF_STYLE_OF_COVER = "bookshelf_style_of_cover";

    private static final String BOOKSHELF_STYLE_OF_ALINE = "bookshelf_style_of_aline";

    /**
     * Set by addNewBookItem so that the next updateListView call reloads the books even when the
     * reload is not forced; it is cleared once that reload has been requested.
     */
    private boolean needUpdate;

    private BookPresenter bookPresenter;
    private BookDeletePresenter bookDeletePresenter;
    private ListView bookListView;
    /**
     * Books in display order. List positions, grid indices and every entry of
     * currentCheckedBookList index into this list. onGuGuBooks replaces the reference, so the
     * adapters read the field on each call instead of keeping a copy.
     */
    List<GuGuBook> allBooks = new ArrayList<GuGuBook>();
    /**
     * Selected books, stored as positions in allBooks rather than as book objects. Inserting,
     * removing or re-sorting books makes these positions point at other books, which is why
     * initCheckState clears them after new books are inserted.
     */
    List<Integer> currentCheckedBookList;
	private ImageView menuMore;
    ImageView menuAudio;
	private TextView btnSelect;

	private TextView btnDone;
	ListModeAdapter listModeAdapter;
    GridModeAdapter gridModeAdapter;

	Context context;
	/**
	 * True while checkboxes are shown. Both adapters check it on every getView and every click to
	 * choose between toggling a selection and opening the book.
	 */
	boolean isEditing = false;

	private View contentView;

	private PopupWindow popupWindow;

	private View mMenuContentView;

	private View mMenuItemList;
	private View mMenuItemGrid;
	private View mMenuItemEdit;

	public GuGuBookShelfView(Context context) {
		this.context = context;
		// Inflated without a parent; the caller attaches the view returned by getContentView.
		this.contentView = LayoutInflater.from(context).inflate(
				R.layout.gugu_view_bookshelf, null);

		// Below KitKat the status_bar placeholder is hidden; on newer versions it stays in the
		// layout.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
			View statusBar = contentView.findViewById(R.id.status_bar);
			if(statusBar != null){
				statusBar.setVisibility(View.GONE);
			}
		}

		bookPresenter = new BookPresenter(this);
		bookDeletePresenter = new BookDeletePresenter(this);
		isEditing = false;

		currentCheckedBookList = new ArrayList<Integer>();

		bookListView = (ListView) contentView.findViewById(R.id.bookshelfList);
		bookListView.setBackgroundColor(context.getResources().getColor(R.color.white));

		bookListView.setDivider(new ColorDrawable(Color.parseColor("#fefefe")));
		bookListView.setDividerHeight(1);

		// Both adapters must exist before initCheckState and the mode switch below, because those
		// call notifyDataSetChanged on them. GridModeAdapter's constructor measures the screen
		// through this.context, so the context field has to be assigned before this point.
		if (listModeAdapter == null)
			listModeAdapter = new ListModeAdapter(context);

        if (gridModeAdapter == null)
            gridModeAdapter = new GridModeAdapter(context);

        SharedPreferences pref = context.getSharedPreferences("Bookshelf_Style", Context.MODE_PRIVATE);
        String style = pref.getString(BOOKSHELF_STYLE_KEY, "");

		Logging.d("TAG", "LIST_MODE_PACKAGE" + context.getPackageName());

        // An empty style means nothing has been saved yet. In that case, if the app's package name
        // is found in LIST_MODE_PACKAGE (a substring test on the comma-joined string), list style
        // is saved as the default; otherwise the else branch below falls back to grid style.
        if(TextUtils.isEmpty(style)
                && LIST_MODE_PACKAGE.contains(context.getPackageName())){

            pref.edit().putString(BOOKSHELF_STYLE_KEY, BOOKSHELF_STYLE_OF_ALINE).apply();

            style = pref.getString(BOOKSHELF_STYLE_KEY, "");
        }

        // Each switch call also writes the chosen style back to preferences, so the key is never
        // empty once the constructor has finished.
        if(style.equalsIgnoreCase(BOOKSHELF_STYLE_OF_ALINE)){

            this.switchToListMode();
        }else{

            this.switchToGridMode();
        }

		btnSelect = (TextView) contentView.findViewById(R.id.btn_select);

		// Select-all toggle. When every book is already selected it clears the selection;
		// otherwise it fills the selection with every position from 0 to size-1. With no books, 0
		// equals 0, so it only clears. Both adapters then redraw and the new count is broadcast.
		btnSelect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (currentCheckedBookList.size() == allBooks.size()) {
					currentCheckedBookList.clear();

				} else {
					currentCheckedBookList.clear();
					for (int i = 0; i < allBooks.size(); i++) {
						currentCheckedBookList.add(i);
					}
				}

				listModeAdapter.notifyDataSetChanged();
                gridModeAdapter.notifyDataSetChanged();

				changeSelectAllButtonStatus();

				changeSelectedBookNumbers(currentCheckedBookList.size());
			}
		});

		// Order matters here. initView must fill menuMore, menuAudio and btnDone before
		// initListener attaches listeners to them. The receiver field is already set, because
		// field initializers run before this constructor body.
		initCheckState();

		initView();

		this.initListener();

		this.loadBooks();

		registerReceivers();
	}

	/**
	 * 书架控件的最大块状模式（封面样式）下，每行权值
	 * 
	 * @param context 上下文信息
	 * @return 权值，一行最多展示书本数量
	 */
	final int calculatePerLineShowBooksOfCoverStyle(Context context) {

		// Inflates a throwaway cover item only to read the width declared on frameLayout_parent,
		// so that view needs a fixed pixel width in the layout rather than a wrap or match value.
		View layout = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.bookshelf_cover_list_item, null);

		LinearLayout frameLayout = (LinearLayout) layout
				.findViewById(R.id.frameLayout_parent);

		int bookWidth = frameLayout.getLayoutParams().width;

		int screenWidth = CommonUtils.getScreenWidth(this.context);

		// Equal to (screenWidth - M) / (bookWidth + M) with M = 5, which is the largest n where n
		// covers plus n+1 gaps of M fit the screen. For example, a 1080 px screen and 300 px
		// covers give 1075 / 305 = 3, with the remainder dropped.
		return (screenWidth - GuGuBookShelfView.MARGIN_OF_COVER_STYLE * 2 + GuGuBookShelfView.MARGIN_OF_COVER_STYLE)
				/ (bookWidth + GuGuBookShelfView.MARGIN_OF_COVER_STYLE);
	}

	/**
	 * 书架控件的最大块状模式（封面样式）下，最大值
	 * 
	 * @param context
	 *            上下文信息
	 * @return 真正的偏移中心单元
	 */
	final int calculateRealOffsetOfCoverStyle(Context context, int perLineCovers) {
		// Inflates the cover item again to read the same declared width that
		// calculatePerLineShowBooksOfCoverStyle uses.
		View layout = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.bookshelf_cover_list_item, null);

		LinearLayout frameLayout = (LinearLayout) layout
				.findViewById(R.id.frameLayout_parent);

		int bookWidth = frameLayout.getLayoutParams().width;

		int screenWidth = CommonUtils.getScreenWidth(this.context);

		// Splits the leftover width into perLineCovers + 1 equal gaps. For a 1080 px screen, 300
		// px covers and 3 per line this gives (1080 - 900) / 4 = 45 px, which GridModeAdapter uses
		// as each tile's left margin. The screen width comes from this.context, not from the
		// parameter.
		return (screenWidth - bookWidth * perLineCovers) / (perLineCovers + 1);
	}


	/**
	 * 改变全选按钮的状态
	 */
	final void changeSelectAllButtonStatus() {
		// A null list disables the button. Otherwise the label reads select-all until every
		// position is selected, and unselect-all after that.
		if (this.allBooks == null) {
			this.btnSelect.setEnabled(false);
		} else {
			if (currentCheckedBookList.size() < this.allBooks.size()) {
				this.btnSelect.setText(R.string.menu_select_all);
			} else {
				this.btnSelect.setText(R.string.menu_unselect_all);
			}
		}
	}

	final void changeSelectedBookNumbers(int selectedBookNumber) {
		// Listeners on the local broadcast manager receive the current selection count in the
		// selectedBookNumber extra.
		Intent intent = new Intent("com.iflytek.ggread.ACTION_SELECT_BOOKS");
		intent.putExtra("selectedBookNumber", selectedBookNumber);

		LocalBroadcastManager.getInstance(context)
				.sendBroadcast(intent);
	}

	/**
	 * Removes the first book whose content ID matches, ignoring case, from both the history
	 * database and allBooks. Books with a null ID are skipped. The break stops the loop right
	 * after the removal, so the shifted indices are never visited.
	 */
	private void deleteBookItemInfo(String contentID) {
		if (this.allBooks == null) {
			return;
		}

		for (int i = 0; i < this.allBooks.size(); i++) {
			GuGuBook book = this.allBooks.get(i);

			String id = book.getContentID();
			if (id != null) {
				if (id.equalsIgnoreCase(contentID)) {

					HistoryBookManager.getInstance().deleteBook(book);

					this.allBooks.remove(book);

					break;
				}
			}
		}
	}

	/**
	 * Asks the host to hide its delete button; showDeleteBtn sends the matching show action.
	 */
	final void hideDeleteBtn() {
		Intent intent = new Intent("com.iflytek.ggread.ACTION_HIDE_BOOK_DELETE_BTN");
		LocalBroadcastManager.getInstance(context)
				.sendBroadcast(intent);
	}

	/**
	 * Drops every selected position and redraws both adapters. It is called after books are
	 * inserted and when edit mode is left, because stored positions no longer match the books
	 * shown.
	 */
	final void initCheckState() {
		currentCheckedBookList.clear();

		listModeAdapter.notifyDataSetChanged();
        gridModeAdapter.notifyDataSetChanged();
	}

	private void initListener() {
		menuMore.setOnClickListener(this);
        menuAudio.setOnClickListener(this);
		btnDone.setOnClickListener(this);
	}

	private void initView() {
		menuMore = (ImageView) contentView.findViewById(R.id.menu_more);
        menuAudio = (ImageView) contentView.findViewById(R.id.menu_audio);
		btnDone = (TextView) contentView.findViewById(R.id.btn_cancel);
	}

	/**
	 * Opens the book at a tapped position. The item type is read as bit flags, with 0 treated as
	 * 1. The checks run in this order: bit 0x02 gives logo type 2, then bit 0x01 gives 1, then bit
	 * 0x04 gives 4, then bit 0x08 gives 2.
	 */
	final void itemClicked(int position) {
		if (position >= this.allBooks.size()) {
			return;
		}

		GuGuBook book = this.allBooks.get(position);
		if (book == null) {
			return;
		}

		int type = book.getItemType();
		int showlogoType = 1;
		if (type == 0)
			type = 1;

		if ((type & 0x02) != 0) {
			showlogoType = 2;
		} else if ((type & 0x01) != 0) {
			showlogoType = 1;
		} else if ((type & 0x04) != 0) {
			showlogoType = 4;
		} else if ((type & 0x08) != 0) {
			showlogoType = 2;
		}

		// Whenever bit 0x01 is clear, the contentonline folder under the app's files directory is
		// emptied by deleting and recreating it, before the early returns below. For example, type
		// 4 wipes the folder and then returns.
		if ((type & 0x01) == 0) {
			String path = context.getFilesDir().getAbsolutePath()
					+ "/contentonline";
			File tempDir = new File(path);
			FileEngine.delDir(tempDir);
			tempDir.mkdir();
		}

		// Logo type 4 returns here, and so does a type of exactly 1, including a stored 0. A type
		// such as 5 sets bit 0x01 but is not exactly 1, so it continues and opens the reader.
		if (showlogoType == 4) {
			return;
		} else {
			if (showlogoType == 1) {

                if(type == 1){

                    return;
                }
			}
		}

        try {
            // The reader opens when the device is online or the book's current chapter is already
            // cached; otherwise a network error toast is shown and the update badge stays. The
            // third argument is true unless the read type is "1".
            boolean hasNet = IflyHelper.isConnectNetwork(context);
            boolean isCached = ChapterDownloader.isChapterCached(book.getContentID(), book.getChapterIndex());

            if (hasNet || isCached) {
                GuGuBookReadActivity.start(context,
                        book.getContentID(),
                        "1".equals(book.getReadType()) ? false : true, book.getBookSource(), "from_bookshelf");
            } else {
                ToastUtil.showToast(R.string.net_err);
                return;
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        // For a serial book with a pending update badge, the badge flag is cleared and saved to
        // the history database, so later redraws no longer show it.
        if (book.isSerial() && book.isToShowUpdateStauts()) {
            book.setToShowUpdateStauts(false);

            HistoryBookManager.getInstance().update(book, book.getId());
        }
	}

	/**
	 * BookPresenter is built with this view. onGuGuBooks is the method here that replaces allBooks
	 * with a loaded list and redraws both adapters.
	 */
	private void loadBooks() {
        bookPresenter.getLocalBooks();
	}

	private void registerReceivers() {

		// Only the playback-state action is registered, matching the single case in the receiver's
		// switch.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.iflytek.ggread.action.PLAY_MEDIA_PLAYING");

		LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
	}

	private void showDeleteBtn() {
		Intent intent = new Intent("com.iflytek.ggread.ACTION_SHOW_BOOK_DELETE_BTN");
		LocalBroadcastManager.getInstance(context)
				.sendBroadcast(intent);
	}

	private void showMenu(View anchor) {

		// The style is read on every call but is used only when the popup is first built. After
		// that, switchToListMode and switchToGridMode keep the menu items in step, because
		// mMenuContentView is then non-null.
		String style = context.getSharedPreferences("Bookshelf_Style", Context.MODE_PRIVATE)
                .getString(BOOKSHELF_STYLE_KEY, "");

        if(popupWindow == null) {

            mMenuContentView = LayoutInflater.from(context).inflate(
                    R.layout.gugu_menu_book_shelf, null);

            mMenuItemList = mMenuContentView.findViewById(R.id.menu_list);
            mMenuItemGrid = mMenuContentView.findViewById(R.id.menu_grid);
            mMenuItemEdit = mMenuContentView.findViewById(R.id.menu_edit);

            // The menu offers the style that is not current: list style shows only the grid item,
            // and any other value shows only the list item.
            if (style.equalsIgnoreCase(BOOKSHELF_STYLE_OF_ALINE)) {
                mMenuItemList.setVisibility(View.GONE);
                mMenuItemGrid.setVisibility(View.VISIBLE);
            } else {
                mMenuItemList.setVisibility(View.VISIBLE);
                mMenuItemGrid.setVisibility(View.GONE);
            }

            mMenuItemList.setOnClickListener(this);
            mMenuItemGrid.setOnClickListener(this);
            mMenuItemEdit.setOnClickListener(this);

            // The popup is focusable and outside-touchable, so a tap elsewhere dismisses it, and
            // the dismiss listener restores the brightness that was dimmed on show. Both dimScreen
            // calls cast context to Activity, so this view must be built with an Activity context.
            popupWindow = new PopupWindow(context);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);

            popupWindow.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.white)));
            popupWindow.setContentView(mMenuContentView);
            popupWindow.setWidth(IflyHelper.dip2px(context, 130));
            popupWindow.setHeight(IflyHelper.dip2px(context, 88));
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    IflyHelper.dimScreen((Activity) context, 1f);
                }
            });
        }

		// Dimming is applied on every show, not only the first, which pairs it with the restore in
		// onDismiss.
		popupWindow.showAsDropDown(anchor);
		IflyHelper.dimScreen((Activity) context, 0.8f);
	}

	/**
	 * Toggles edit mode rather than setting it, so calling it while editing leaves edit mode. It
	 * scrolls to the top, swaps the toolbar between menu/audio and select/done, broadcasts show or
	 * hide of the delete button, clears the selection and redraws both adapters.
	 */
	final void switchToEditMode() {
		this.isEditing = !isEditing;
		bookListView.setSelection(0);
		if (isEditing) {
			this.menuMore.setVisibility(View.GONE);
            this.menuAudio.setVisibility(View.GONE);
			this.btnSelect.setVisibility(View.VISIBLE);
			this.btnDone.setVisibility(View.VISIBLE);
			showDeleteBtn();
		} else {
			this.menuMore.setVisibility(View.VISIBLE);
            this.menuAudio.setVisibility(View.VISIBLE);
			this.btnSelect.setVisibility(View.GONE);
			this.btnDone.setVisibility(View.GONE);

			hideDeleteBtn();
		}

		currentCheckedBookList.clear();

		changeSelectAllButtonStatus();

		this.listModeAdapter.notifyDataSetChanged();
        this.gridModeAdapter.notifyDataSetChanged();
	}

    /**
     * Grid style: sets the adapter and saves the cover style. Once the popup exists, it also shows
     * the list menu item so the menu offers switching back.
     */
    private void switchToGridMode(){

        bookListView.setAdapter(gridModeAdapter);

        gridModeAdapter.notifyDataSetChanged();

        SharedPreferences pref = context.getSharedPreferences("Bookshelf_Style", Context.MODE_PRIVATE);

        pref.edit()
                .putString(BOOKSHELF_STYLE_KEY, BOOKSHELF_STYLE_OF_COVER)
                .apply();

        if(mMenuContentView != null) {

            mMenuItemList.setVisibility(View.VISIBLE);
            mMenuItemGrid.setVisibility(View.GONE);
        }
    }

    /**
     * List style mirrors switchToGridMode: it sets the list adapter, saves the list style and
     * shows only the grid item in an existing popup.
     */
    private void switchToListMode() {

        bookListView.setAdapter(listModeAdapter);

        listModeAdapter.notifyDataSetChanged();

        SharedPreferences pref = context.getSharedPreferences("Bookshelf_Style", Context.MODE_PRIVATE);

        pref.edit()
                .putString(BOOKSHELF_STYLE_KEY, BOOKSHELF_STYLE_OF_ALINE)
                .apply();

        if(mMenuContentView != null) {

            mMenuItemList.setVisibility(View.GONE);
            mMenuItemGrid.setVisibility(View.VISIBLE);
        }
    }

	/**
	 * Adds or refreshes a book on the shelf. It returns 1 when a new book was inserted, -1 when
	 * the book was rejected, and 0 otherwise. Whether the book is new depends on whether its .info
	 * file exists under downloadinfos, not on whether it is in allBooks.
	 */
	public int addNewBookItem(GuGuBook gugubook, boolean isFromSearchPage, int isBuyBook) {
		int result = 0;

		{
			// Compares the book's total content length with the total internal memory size, not
			// with free space; a book that is too large gets a toast and the -1 result.
			long cardSizeLong = SystemInfo.getTotalInternalMemorySize();
			if (gugubook.getContentTotalLen() >= cardSizeLong) {
				Toast.makeText(context, "空间不足,请清理空间后再下载",
						Toast.LENGTH_SHORT).show();
				return -1;
			}
			String bookID = gugubook.getContentID();
			if (TextUtils.isEmpty(bookID)) {
				return -1;
			}
			String infoPath = ConstantConfigs.K_DOWNLOADINFO_PATH
					+ "/downloadinfos/" + bookID + ".info";
			File file = new File(infoPath);
			// New book: a book with bit 0x01 gets its local .seeb file name before saving, so the
			// saved info already points at the download location.
			if (!file.exists()) {
				if ((gugubook.getItemType() & 0x01) != 0) {
					String bookPath = ConstantConfigs.K_DOWNLOAD_PATH
							+ "/readApp/download/books/" + bookID + ".seeb";
					gugubook.setFileName(bookPath);
				}
				BookShelfModel.getInstance().saveBook(gugubook, infoPath);
				if (allBooks == null) {
					allBooks = new ArrayList<GuGuBook>();
				}

				// New books go to the top. initCheckState then clears the position-based
				// selection, because every existing position has shifted by one.
				allBooks.add(0, gugubook);

				initCheckState();

				result = 1;
			} else {
				// Existing info file: the stored copy is loaded and refreshed in memory. A missing
				// content URL is filled from the incoming book, the listen flag follows the
				// incoming read type, and the update badge is cleared. The branches below decide
				// whether it is saved.
				GuGuBook book = BookShelfModel.getInstance().getBook(bookID);
				if(book != null){
                    if (book.getContentURL() == null
                            || book.getContentURL().length() <= 0) {
                        book.setContentURL(gugubook.getContentURL());
                    }

                    book.setListen(!"1".equals(gugubook.getReadType()));
                    book.setToShowUpdateStauts(false);
                }

				// The branch is chosen from the incoming type in this order: bit 0x01, then 0x02,
				// then 0x08, so a type with both 0x01 and 0x02 takes this branch. In the 0x01 and
				// 0x02 branches, a stored book that cannot be loaded has its info file deleted.
				if ((gugubook.getItemType() & 0x01) != 0) {
					if (book == null) {
						FileHelper.deleteFile(null,
								infoPath);
					}
					if (book != null) {
						String bookPath = ConstantConfigs.K_DOWNLOAD_PATH
								+ "/readApp/download/books/" + bookID + ".seeb";
						// A stored book without bit 0x01 is turned into type 1 with its .seeb file
						// name and saved. One that already has the bit is saved again only when
						// the call comes from search.
						if ((book.getItemType() & 0x01) == 0) {
							book.setItemType(1);
							book.setFileName(bookPath);
							BookShelfModel.getInstance().saveBook(book,
									infoPath);
						} else {
							if (isFromSearchPage) {
								BookShelfModel.getInstance().saveBook(book,
										infoPath);
							}
						}
						book.reSetItemType(book.getItemType());
						book.setFileName(bookPath);
					}
				} else if ((gugubook.getItemType() & 0x02) != 0) {
					if (book == null) {
						FileHelper.deleteFile(null,
								infoPath);
					}
					if (book != null) {
						// From search, reading progress, chapter counts, finish state and cover
						// URL are copied onto the stored book, which is moved to the top of
						// allBooks and then saved. Selection is not cleared on this path.
						if (isFromSearchPage) {
							book.setItemType(2);
							book.setChapterIndex(gugubook.getChapterIndex());
							book.setChapterName(gugubook.getChapterName());
							book.setBookmarkOffset(gugubook.getBookmarkOffset());
							book.setReadToFinalPage(gugubook.isReadToFinalPage());
							book.setFeeChapterIndex(gugubook.getFeeChapterIndex());
							book.setChapterListSize(gugubook.getChapterListSize());
							book.setIsFinish(gugubook.getIsFinish());
							book.setCoverURL(gugubook.getCoverURL()); // 设置封面url地址

							allBooks.remove(book);
							allBooks.add(0, book);

							BookShelfModel.getInstance().saveBook(book, infoPath);
						} else {
							// An isBuyBook of -1 skips the update. A value of 1 also marks the
							// book as type 8, and any other value only copies the latest chapter
							// fields. Afterwards the incoming book takes the stored type and
							// bookmark offset, so the caller sees the saved state.
							if (isBuyBook != -1) {
								if (isBuyBook == 1) {
									book.setItemType(8);
								}
								book.setLatestChapterIndex(gugubook.getLatestChapterIndex());
								book.setLatestChapterName(gugubook.getLatestChapterName());
								book.setLatestUpdateInfo(gugubook.getLatestUpdateInfo());
								BookShelfModel.getInstance().saveBook(book, infoPath);
							}
							gugubook.reSetItemType(book.getItemType());
							gugubook.setBookmarkOffset(book.getBookmarkOffset());
						}
					}
				} else if ((gugubook.getItemType() & 0x08) != 0) {

				} else {
					// An incoming type of exactly 0 removes the matching book from the shelf list
					// and the history database; any other type in this branch changes nothing.
					if (gugubook.getItemType() == 0) {
						this.deleteBookItemInfo(gugubook.getContentID());
					}
				}
			}
			// Reached by every path that did not return -1, so the next updateListView call
			// reloads from storage even when the reload is not forced.
			needUpdate = true;

		}
		return result;
	}

	/**
	 * Asks for confirmation and removes the selected books only on the positive button. Cancel
	 * just closes the dialog, leaving edit mode and the selection as they were.
	 */
	public void deleteSelectedBooks() {
		String infoPath = ConstantConfigs.K_DOWNLOADINFO_PATH
				+ "/downloadinfos";
		String bookPath = ConstantConfigs.K_DOWNLOAD_PATH
				+ "/readApp/download/books";

		final AlertDialog dialog = new AlertDialog(context);
        dialog.setTitle("从书架删除书籍");
        dialog.setMessage("确认删除选中的书籍吗？");
        dialog.setNegativeButton(R.string.alert_cancel, new AlertDialog.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setHighlight(1);
        dialog.setPositiveButton(R.string.alert_ok, new AlertDialog.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (currentCheckedBookList.size() > 0) {
					// Positions are first mapped to book objects and only then removed, because
					// removing by position inside the loop would shift later positions onto other
					// books. Positions at or beyond the list size are skipped.
					List<GuGuBook> delBooksList = new ArrayList<GuGuBook>();
					for (int i = 0; i < currentCheckedBookList.size(); i++) {
						int position = currentCheckedBookList.get(i);

						if (position < allBooks.size()) {
							delBooksList.add(allBooks.get(position));
						}
					}

					// Each book is removed from the shelf list and the history database, its info
					// and book files are deleted from the download folders, and
					// BookDeletePresenter is asked to delete it by content ID.
					for (GuGuBook book : delBooksList) {
						allBooks.remove(book);

						HistoryBookManager.getInstance().deleteBook(
								book);
						FileHelper.deleteFile(infoPath, book.getContentID() + ConstantConfigs.K_DOWNLOAD_INFOEXT);
						FileHelper.deleteFile(bookPath, book.getContentID() + ConstantConfigs.K_DOWNLOAD_BOOKEXT);
						bookDeletePresenter.deleteBook(book.getContentID());
					}

					hideDeleteBtn();

					currentCheckedBookList.clear();
					listModeAdapter.notifyDataSetChanged();
                    gridModeAdapter.notifyDataSetChanged();
				}

				// Runs even when nothing was selected. Because switchToEditMode toggles, this
				// leaves edit mode when the dialog was opened during editing.
				switchToEditMode();

				initCheckState();

				dialog.dismiss();
			}
		});
        dialog.show();
	}

	/**
	 * Returns the inflated root, which the caller adds to its own view hierarchy.
	 */
	public View getContentView() {
		return this.contentView;
	}

	/**
	 * 广播接收器
	 */
	public BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context receiverContext, Intent intent) {

			String action = intent.getAction();
			switch (action) {
			case "com.iflytek.ggread.action.PLAY_MEDIA_PLAYING":
                if(menuAudio != null){

                    if(menuAudio.getTag() == null){

                        menuAudio.setTag("");
                    }

                    // A missing isPlaying extra counts as not playing.
                    boolean isPlaying = intent.getBooleanExtra("isPlaying", false);
                    if(isPlaying){

                        if(!"true".equals(menuAudio.getTag().toString())) {

                            // Setting the image resource gives a fresh drawable, and the cast
                            // expects audio_animation to be a frame animation.
                            menuAudio.setImageResource(R.drawable.audio_animation);

                            AnimationDrawable animationDrawable = (AnimationDrawable) menuAudio.getDrawable();
                            animationDrawable.start();

                            menuAudio.setTag("true");
                        }
                    }else{

                        if(!"false".equals(menuAudio.getTag().toString())) {

                            // The stop path also sets the animation resource before stopping, so
                            // the icon shows that animation drawable in its stopped state.
                            menuAudio.setImageResource(R.drawable.audio_animation);

                            AnimationDrawable animationDrawable = (AnimationDrawable) menuAudio.getDrawable();
                            animationDrawable.stop();
                            menuAudio.clearAnimation();

                            menuAudio.setTag("false");
                        }
                    }
                }
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		// Handles the toolbar buttons and the popup menu items. The popup items exist only after
		// showMenu has built popupWindow, so their cases can dismiss it directly.
		switch (v.getId())
		{
			case R.id.menu_more:
				// With no tag, the more button opens the popup; a tag of "mine" opens
				// MineActivity, and any other tag opens SearchActivity.
				if(v.getTag() == null){
					showMenu(v);
				}else{
					if("mine".equals(v.getTag())){
						MineActivity.start(context, "");
					}else{
						SearchActivity.start(context, "");
					}
				}
				break;
            // The cast requires the host context to be a GuGuBaseActivity, and the full shelf list
            // is handed to it.
            case R.id.menu_audio:
                ((GuGuBaseActivity)context).findAudio(this.allBooks);
                break;
			case R.id.menu_list:{
                this.switchToListMode();
                popupWindow.dismiss();
                break;
            }
            case R.id.menu_grid:{
                this.switchToGridMode();
                popupWindow.dismiss();
                break;
            }
            case R.id.menu_edit:{
                switchToEditMode();
                popupWindow.dismiss();
                break;
            }
			// Leaving edit mode here, initCheckState then leaves no position selected.
			case R.id.btn_cancel:
				// The label is refreshed here before the toggle, and again inside
				// switchToEditMode.
				changeSelectAllButtonStatus();

				switchToEditMode();

				initCheckState();
				break;
			default:
				break;
		}
	}

    /**
     * Only the failure callback gives the user feedback; the other deletion callbacks do nothing.
     */
    @Override
    public void showDeletingView() {
    }

    @Override
    public void hideDeletingView() {
    }

    @Override
    public void showDeleteSuccessView() {
    }

    @Override
    public void showDeleteFailedView() {
        ToastUtil.showToast(R.string.book_delete_err);
    }

    /**
     * The load start and finish callbacks leave the view unchanged; only onGuGuBooks updates it.
     */
    @Override
    public void onBookStart() {

    }

    @Override
    public void onBookFinish() {

    }

	/**
	 * Replaces the shelf list with the loaded one, sorts it by descending next read time and
	 * redraws both adapters; stored selection positions are left as they were.
	 */
	@Override
	public void onGuGuBooks(List<GuGuBook> allBooks) {
		this.allBooks = allBooks;

        sortBooks("1");

        listModeAdapter.notifyDataSetChanged();
        gridModeAdapter.notifyDataSetChanged();

	}

	/**
	 * With flag "1", books are sorted by next read time in descending order, because each
	 * comparison puts rhs against lhs. For example, times 100 and 200 put the book with 200 first.
	 */
	public void sortBooks(final String typeFlag) {
		Collections.sort(this.allBooks,
				new Comparator<GuGuBook>() {
					@Override
					public int compare(GuGuBook lhs, GuGuBook rhs) {
						int result = -1;

						if("1".equals(typeFlag)){

                            Long date0 = lhs.getNextReadTime();
                            result = Long.valueOf(rhs.getNextReadTime()).compareTo(date0);
                        }

						return result;
					}
				});
	}

	/**
	 * A forceReload of true always reloads. A value of false reloads only when addNewBookItem has
	 * set needUpdate. The flag is cleared right after the load is requested.
	 */
	public void updateListView(boolean forceReload) {
		if (forceReload) {
			needUpdate = forceReload;
		}
		if (needUpdate) {
			loadBooks();
			needUpdate = false;
		}
	}

	/**
	 * Builds one row per book. getItem and getItemId both return the position; code that needs the
	 * book reads allBooks directly.
	 */
	class ListModeAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		ListModeAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return allBooks.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// convertView is not reused; each call inflates a new row, so the listeners below
			// capture this call's position.
			GuGuBook book = allBooks.get(position);

			RelativeLayout layout = (RelativeLayout) mInflater.inflate(
					R.layout.bookshelf_line_list_item, null);

			if (book.getItemType() == 0) {
			}

			ImageView imgBg = (ImageView) layout.findViewById(R.id.cover_bg);
			imgBg.setVisibility(View.VISIBLE);

			ImageView imgView = (ImageView) layout.findViewById(R.id.cover);
			Picasso.with(context).load(book.getCoverURL()).placeholder(R.drawable.default_cover).into(imgView);

            // 书名
			TextView bookName = (TextView) layout.findViewById(R.id.bookName);
			bookName.setText(book.getContentName());
			bookName.setEllipsize(TextUtils.TruncateAt.END);
			bookName.setSingleLine(true);

            // 是否完结，只有连载书才显示完结状态
			TextView descIsOver = (TextView) layout.findViewById(R.id.isOver);
			descIsOver.setEllipsize(TextUtils.TruncateAt.END);
			descIsOver.setSingleLine(true);

			// Only serial books get a finished or ongoing label; other books keep the layout's
			// default text.
			if (book.isSerial()) {
				if (book.getIsFinish()) {
					descIsOver.setText("【完结】");
					descIsOver.setTextColor(Color.RED);
				} else {
					descIsOver.setText("【连载】");
					descIsOver.setTextColor(Color.rgb(35, 148, 0));
				}
			}

            // 作者
			TextView writerName = (TextView) layout.findViewById(R.id.writerName);
			writerName.setText("作者: " + book.getWriterName() );

			writerName.setLines(1);
			writerName.setEllipsize(TextUtils.TruncateAt.END);

            // 阅读进度
			if (book.getChapterName() != null
					&& book.getChapterName().length() > 0) {
				TextView descContinueChapterName = (TextView) layout.findViewById(R.id.last_read);
				descContinueChapterName.setText("阅读至: " + book.getChapterName());
				descContinueChapterName.setLines(1);
				descContinueChapterName.setEllipsize(TextUtils.TruncateAt.END);
				descContinueChapterName.setVisibility(View.VISIBLE);
			}

            // 更新进度
			if (book.isSerial() && book.getLatestChapterName() != null
					&& book.getLatestChapterName().length() > 0) {
				TextView descLatestChapterName = (TextView) layout
						.findViewById(R.id.last_update);
				descLatestChapterName.setText("更新至: " + book.getLatestChapterName());
				descLatestChapterName.setLines(1);
				descLatestChapterName.setEllipsize(TextUtils.TruncateAt.END);
				descLatestChapterName.setVisibility(View.VISIBLE);
			}

			final ImageView imgViewUpdate = (ImageView) layout.findViewById(R.id.show_update_image);

			final CheckBox cb = (CheckBox) layout.findViewById(R.id.cb);

			final ImageView imgCoverFadeLayer = (ImageView) layout.findViewById(R.id.cover_fade_layer);

			// The fade layer is unselected in edit mode and selected otherwise, so its drawable
			// states change how the cover looks.
			if(isEditing){
				imgCoverFadeLayer.setSelected(false);
			}else{
				imgCoverFadeLayer.setSelected(true);
			}

			// 使用currentCheckedBookList来标记选中状态
			if (currentCheckedBookList != null
					&& currentCheckedBookList.size() > 0) {
				if (currentCheckedBookList.contains(position)) {
					cb.setChecked(true);
				} else {
					cb.setChecked(false);
				}
			} else {
				cb.setChecked(false);
			}

			if (isEditing) {
				cb.setVisibility(View.VISIBLE);
				imgViewUpdate.setVisibility(View.GONE);
			} else {
				cb.setVisibility(View.GONE);

				if (book.isToShowUpdateStauts()) {
					imgViewUpdate.setVisibility(View.VISIBLE);
				}
			}

			layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// In edit mode a tap flips the checkbox. That setChecked call fires the
					// listener attached below, which already updates the list; the switch then
					// repeats the same change, and the contains checks stop a position from being
					// added twice.
					if (isEditing) {
						int checkedStatus = 0;

						if (cb.isChecked()) {
							checkedStatus = 1;
							cb.setChecked(false);
						} else {
							cb.setChecked(true);
							checkedStatus = 0;
						}

						switch (checkedStatus) {
                            case 0:
                                if (!currentCheckedBookList
                                        .contains(position)) {
                                    currentCheckedBookList.add(position);
                                }
                                break;
                            case 1:
                                if (currentCheckedBookList
                                        .contains(position)) {
                                    // remove(indexOf(position)) removes by value: on a
                                    // List<Integer>, remove(int) takes an index, so passing the
                                    // position itself would drop whatever entry sits at that
                                    // index.
                                    currentCheckedBookList
                                            .remove(currentCheckedBookList
                                                    .indexOf(position));
                                }
                                break;
                            default:
                                break;
                        }

						changeSelectAllButtonStatus();

						changeSelectedBookNumbers(currentCheckedBookList.size());

					} else {
						itemClicked(position);
					}
				}
			});

			// A long click outside edit mode on an unchecked row enters edit mode, clears the
			// selection and checks this box, whose listener records the position before both
			// adapters redraw. Returning true consumes the event; in edit mode, false lets it pass
			// on.
			layout.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if (isEditing) {
						return false;
					} else {
						if (!cb.isChecked()) {
							switchToEditMode();

							currentCheckedBookList.clear();

							cb.setChecked(true);

							listModeAdapter.notifyDataSetChanged();
                            gridModeAdapter.notifyDataSetChanged();
						}
					}
					return true;
				}
			});

			// Keeps currentCheckedBookList in step with every checkbox change, including taps on
			// the box itself, then updates the select-all label and broadcasts the count.
			cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					if (isChecked) {
						if (!currentCheckedBookList
								.contains(position)) {
							currentCheckedBookList.add(position);
						}
					} else {
						if (currentCheckedBookList
								.contains(position)) {
							currentCheckedBookList
									.remove(currentCheckedBookList
											.indexOf(position));
						}
					}

					changeSelectAllButtonStatus();

					changeSelectedBookNumbers(currentCheckedBookList.size());
				}
			});

			return layout;
		}

	}

	/**
	 * Each list row is a horizontal LinearLayout holding perLineCovers tiles: books in order, then
	 * one find-book tile after the last book, then invisible placeholders so every row keeps the
	 * same spacing.
	 */
	class GridModeAdapter extends BaseAdapter {
		private Context mContext;
        /**
         * The row that must draw the find-book tile when the last book filled the final column of
         * the previous row, or -1 when none is pending. It carries state between getView calls, so
         * it depends on that previous row being bound first.
         */
        private int lineNum = -1;
        /**
         * Computed once in the constructor from the screen width, so later changes in width are
         * not picked up.
         */
        private int perLineCovers = 0;

		private LayoutInflater mInflater;
        private int mMarginLeft;

        /**
         * The tile count and left margin are worked out here, so the outer view's context must
         * already be set when this adapter is created.
         */
        GridModeAdapter(Context context) {

			mInflater = LayoutInflater.from(context);

            mContext = context;

            perLineCovers = calculatePerLineShowBooksOfCoverStyle(this.mContext);

            mMarginLeft = calculateRealOffsetOfCoverStyle(context, perLineCovers);
        }

        /**
         * Adds the find-book tile: a cover item with its listen badge, book background, name and
         * progress hidden, whose cover sends the go-to-book-store local broadcast when tapped. It
         * uses the same left margin as book tiles, so spacing stays even.
         */
        private void addFindBook(LinearLayout layout){
            RelativeLayout coverItem = (RelativeLayout) mInflater.inflate(
                    R.layout.bookshelf_cover_list_item, null);

            coverItem.findViewById(R.id.listen_image).setVisibility(View.GONE);
            ImageView imgView = (ImageView) coverItem.findViewById(R.id.cover);
            ImageView coverFadeLayer = (ImageView) coverItem.findViewById(R.id.cover_fade_layer);
            coverFadeLayer.setSelected(true);

            imgView.setBackgroundResource(R.drawable.find_book);
            ImageView bookBg = (ImageView) coverItem.findViewById(R.id.img_book_bg);
            bookBg.setVisibility(View.INVISIBLE);

            imgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent("com.iflytek.ggread.ACTION_GO_TO_BOOK_STORE");
                    LocalBroadcastManager.getInstance(context)
                            .sendBroadcast(intent);
                }
            });

            TextView readBookName = (TextView) coverItem.findViewById(R.id.book_name);
            TextView progressPercentage = (TextView) coverItem.findViewById(R.id.read_or_listen_progress);

            readBookName.setVisibility(View.GONE);
            progressPercentage.setVisibility(View.GONE);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(mMarginLeft, 0, 0, 0);
            coverItem.setLayoutParams(lp);

            layout.addView(coverItem);
        }

		@Override
		public int getCount()
        {
            // Rows needed for every book plus the find-book tile, rounded up, with a minimum of 4.
            // For example, 7 books at 3 per line give 8 / 3 = 2 with remainder 2, so 3 rows, which
            // is raised to 4. An empty shelf also gives 4.
            int lines = (allBooks.size() + 1) / perLineCovers;

            if((allBooks.size() + 1) % perLineCovers != 0){

                lines += 1;
            }

            if(lines < 4){

                lines = 4;
            }

            return lines;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

            // Rows are built fresh on every call and convertView is ignored.
            LinearLayout layout = new LinearLayout(mContext);
            layout.setBackgroundResource(R.drawable.cover_split);

            layout.setOrientation(LinearLayout.HORIZONTAL);

            AbsListView.LayoutParams absLp = new AbsListView.LayoutParams(
                    ConstantConfigs.nPluginWidth,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            layout.setLayoutParams(absLp);

            if (allBooks.size() > 0)
            {
                for (int i = 0; i < perLineCovers; i++) {
                    // index is the book's position in allBooks; for example, row 2 at 3 per line
                    // covers indices 6, 7 and 8.
                    if (perLineCovers * position + i < allBooks.size()) {
                        final int index = perLineCovers * position + i;

                        final GuGuBook book = allBooks.get(index);

                        if (book != null) {

                            RelativeLayout coverItem = (RelativeLayout) mInflater.inflate(R.layout.bookshelf_cover_list_item, layout, false);
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                            lp.setMargins(mMarginLeft, 0, 0, 0);
                            coverItem.setLayoutParams(lp);

                            layout.addView(coverItem);

                            if (book.getItemType() == 0) {
                            }

                            ImageView listenImage = (ImageView) coverItem
                                    .findViewById(R.id.listen_image);

                            // The listen badge is hidden for read type "1" and shown for any other
                            // value.
                            if("1".equals(book.getReadType())){

                                listenImage.setVisibility(View.GONE);
                            }else{

                                listenImage.setVisibility(View.VISIBLE);
                            }

                            int chapterIndex;

                            TextView readBookName = (TextView) coverItem
                                    .findViewById(R.id.book_name);
                            TextView progressPercentage = (TextView) coverItem
                                    .findViewById(R.id.read_or_listen_progress);

                            if (readBookName != null) {
                                readBookName.setText(book.getContentName()
                                );
                            }

                            if (progressPercentage != null)
                            {
                                // The progress percent is the chapter index times 100 over the
                                // chapter count, truncated, so chapter 12 of 48 gives 25. A
                                // chapter count of 0 shows read progress 0 and skips the division.
                                if (book.getChapterListSize() > 0)
                                {
                                    chapterIndex = book.getChapterIndex();
                                    int percent = (int) ((float) chapterIndex * 100 / (float) book
                                            .getChapterListSize());

                                    if (!"1".equals(book.getReadType())) {
                                        progressPercentage.setText(context.getString(R.string.listen_progress, percent) + "%");
                                    } else {
                                        progressPercentage.setText(context.getString(R.string.read_progress, percent) + "%");
                                    }
                                } else {
                                    progressPercentage.setText(context.getString(R.string.read_progress, 0) + "%");
                                }
                            }

                            ImageView imgView = (ImageView) coverItem
                                    .findViewById(R.id.cover);

                            // Picasso is asked to load only when a cover URL exists; otherwise the
                            // layout's own cover image stays.
                            if (!TextUtils.isEmpty(book.getCoverURL())) {
                                Picasso.with(context).load(book.getCoverURL()).placeholder(R.drawable.default_cover).into(imgView);
                            }

                            final ImageView imgViewUpdate = (ImageView) coverItem
                                    .findViewById(R.id.show_update_image);
                            final CheckBox cb = (CheckBox) coverItem.findViewById(R.id.cb);
                            final ImageView imgCoverFadeLayer = (ImageView) coverItem
                                    .findViewById(R.id.cover_fade_layer);
                            final ImageView imgCoverInteractionLayer = (ImageView) coverItem
                                    .findViewById(R.id.cover_interaction_layer);

                            if (isEditing) {
                                imgCoverFadeLayer.setSelected(false);
                            } else {
                                imgCoverFadeLayer.setSelected(true);
                            }

                            if (currentCheckedBookList != null
                                    && currentCheckedBookList.size() > 0) {
                                if (currentCheckedBookList.contains(index)) {
                                    cb.setChecked(true);
                                } else {
                                    cb.setChecked(false);
                                }
                            } else {
                                cb.setChecked(false);
                            }

                            if (isEditing) {
                                cb.setVisibility(View.VISIBLE);
                                imgViewUpdate.setVisibility(View.GONE);
                            } else {
                                cb.setVisibility(View.GONE);

                                if (book.isToShowUpdateStauts()) {
                                    imgViewUpdate
                                            .setVisibility(View.VISIBLE);
                                }
                            }

                            // Clicks and long clicks go to the interaction layer on top of the
                            // cover. The handling in edit mode matches the list rows, but it is
                            // keyed by index instead of row position.
                            imgCoverInteractionLayer.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                    if (isEditing)
                                    {
                                        int checkedStatus = 0;

                                        if (cb.isChecked()) {
                                            checkedStatus = 1;
                                            cb.setChecked(false);
                                        } else {
                                            cb.setChecked(true);
                                            checkedStatus = 0;
                                        }

                                        switch (checkedStatus) {
                                            case 0:
                                                if (!currentCheckedBookList
                                                        .contains(index)) {
                                                    currentCheckedBookList.add(index);
                                                }
                                                break;
                                            case 1:
                                                if (currentCheckedBookList
                                                        .contains(index)) {
                                                    currentCheckedBookList
                                                            .remove(currentCheckedBookList
                                                                    .indexOf(index));
                                                }
                                                break;
                                            default:
                                                break;
                                        }

                                        changeSelectAllButtonStatus();

                                        changeSelectedBookNumbers(currentCheckedBookList.size());

                                    } else {
                                        itemClicked(index);
                                    }
                                }
                            });

                            imgCoverInteractionLayer.setOnLongClickListener(new View.OnLongClickListener() {
                                @Override
                                public boolean onLongClick(View v) {

                                    if (isEditing)
                                    {
                                        return false;
                                    } else {
                                        if (!cb.isChecked()) {
                                            switchToEditMode();

                                            currentCheckedBookList.clear();

                                            cb.setChecked(true);

                                            listModeAdapter.notifyDataSetChanged();
                                            gridModeAdapter.notifyDataSetChanged();
                                        }
                                    }
                                    return true;
                                }
                            });

                            cb.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
                                        public void onCheckedChanged(
                                                CompoundButton buttonView,
                                                boolean isChecked) {

                                            if (isChecked) {
                                                if (!currentCheckedBookList
                                                        .contains(index)) {
                                                    currentCheckedBookList.add(index);
                                                }
                                            } else {
                                                if (currentCheckedBookList
                                                        .contains(index)) {
                                                    currentCheckedBookList
                                                            .remove(currentCheckedBookList
                                                                    .indexOf(index));
                                                }
                                            }

                                            changeSelectAllButtonStatus();

                                            changeSelectedBookNumbers(currentCheckedBookList.size());
                                        }
                            });
                        }

                        // When the last book falls in the row's last column, the find-book tile is not
                        // added to this row. Instead lineNum records the next row so that row
                        // draws the tile. In any other column the tile goes right after the book
                        // on the same row and ends it.
                        if(index == allBooks.size() - 1){

                            // For example, with 6 books at 3 per line, index 5 lands in column 2
                            // of row 1, so lineNum becomes 2 and row 2 starts with the tile. With
                            // 5 books, index 4 is column 1 of row 1, so the tile follows it on row
                            // 1.
                            if(i == perLineCovers - 1){

                                lineNum = position + 1;
                            }else{

                                addFindBook(layout);

                                lineNum = -1;

                                break;
                            }
                        }
                    } else {

                        // Past the last book, the pending row draws the find-book tile and stops.
                        // Every other empty slot gets an invisible tile, so visible tiles keep
                        // their column positions.
                        if(lineNum != -1) {

                            if (lineNum == position) {

                                addFindBook(layout);

                                lineNum = -1;

                                break;
                            }
                        }

                        RelativeLayout coverItem = (RelativeLayout) mInflater.inflate(R.layout.bookshelf_cover_list_item, layout, false);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                        lp.setMargins(mMarginLeft, 0, 0, 0);
                        coverItem.setLayoutParams(lp);
                        coverItem.setVisibility(View.INVISIBLE);

                        layout.addView(coverItem);
                    }
                }
            } else {
                // With an empty shelf, the first row holds only the find-book tile and every later
                // row holds a single invisible tile.
                if(position == 0){

                    addFindBook(layout);

                    lineNum = -1;
                }else{

                    RelativeLayout coverItem = (RelativeLayout) mInflater.inflate(R.layout.bookshelf_cover_list_item, null);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    lp.setMargins(mMarginLeft, 0, 0, 0);
                    coverItem.setLayoutParams(lp);
                    coverItem.setVisibility(View.INVISIBLE);

                    layout.addView(coverItem);
                }
            }

            // Binding the final row clears any pending lineNum, so a later pass starts with none.
            if(position == getCount() - 1){
                lineNum = -1;
            }

			return layout;
		}
	}

    /**
     * Comma-joined package names. The constructor picks list style as the first-run default when
     * the running app's package name is found in this string.
     */
    public static final String LIST_MODE_PACKAGE = "com.lztsydq.novel,com.mfscxs.novel,com.ttxs.novel,com.ktmfxs.novel,com.tmfxs.novel,com.mfsxxs.novel,com.mfxsys.novel,com.mfxskt.novel,com.mfdzsydq.novel";

    public static final String LIST_MODE_MFSXXS = "com.mfsxxs.novel";
    public static final String LIST_MODE_LZTSYDQ = "com.lztsydq.novel";
	public static final String LIST_MODE_MFSCXS = "com.mfscxs.novel";
	public static final String LIST_MODE_TTXS = "com.ttxs.novel";
	public static final String LIST_MODE_KTMFXS = "com.ktmfxs.novel";
	public static final String LIST_MODE_TMFXS = "com.tmfxs.novel";
	public static final String LIST_MODE_IREADER = "com.ireader.novel";
	public static final String LIST_MODE_MFDZSYDQ = "com.mfdzsydq.novel";
	public static final String LIST_MODE_QBTXTYDQ = "com.qbtxtydq.novel";
	public static final String LIST_MODE_SSSQ = "com.sssq.novel";
	public static final String LIST_MODE_MFQBXS = "com.mfqbxs.novel";
	public static final String LIST_MODE_XMTS = "com.xmts.novel";
	public static final String LIST_MODE_XSDD = "com.xsdd.novel";
}
