/*
 * Shows the bookshelf inside the base fragment's layout and asks a presenter to check serial books
 * for updates, refreshing the shelf list when the check succeeds. Its own receiver, for the
 * download, shelf-add and delete actions, lives from onCreate to onDestroy, which is longer than
 * the base class's per-view receiver. Each time the fragment is shown again it rechecks for
 * updates. On every hide or show it rebroadcasts the current play state so the audio buttons
 * resync.
 */
package com.iflytek.ggread.fragment;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.ggread.config.ConstantConfigs;
import com.iflytek.ggread.db.db_manager.HistoryBookManager;
import com.iflytek.ggread.mvp.bean.BookUpdateInfoWrapper;
import com.iflytek.ggread.mvp.bean.GuGuBook;
import com.iflytek.ggread.mvp.presenter.BookCheckUpdatePresenter;
import com.iflytek.ggread.mvp.view.IBookCheckUpdateView;
import com.iflytek.ggread.widget.GuGuBookShelfView;
import com.iflytek.lab.exception.IflyException;
import com.iflytek.lab.util.Logging;
import com.kuait.novel.R;

import java.util.List;

import android.support.v4.content.LocalBroadcastManager;

public class GuGuBookShelfFragment extends GuGuBaseFragment implements IBookCheckUpdateView {

    private static final String TAG = GuGuBookShelfFragment.class.getName();

    private BookCheckUpdatePresenter checkUpdatePresenter;

    /**
     * Hides the base class's public receiver field; the base class still registers and unregisters
     * its own receiver.
     */
    private BroadcastReceiver receiver = new BookShelfReceiver(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final IntentFilter filter = new IntentFilter();
        filter.addAction("com.iflytek.ggread.ACTION_DOWNLOAD_BOOK");
        filter.addAction("com.iflytek.ggread.ACTION_BOOK_SHELF_ADD");
        filter.addAction("com.iflytek.ggread.ACTION_DELETE_BOOK");
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new presenter is created with each view, before onViewCreated calls checkUpdate on it.
        checkUpdatePresenter = new BookCheckUpdatePresenter(this);
        return inflater.inflate(R.layout.gugu_fragment_bookshelf, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewGroup container = (ViewGroup) view.findViewById(R.id.container);
        bookShelfView = new GuGuBookShelfView(mActivity);
        container.addView(bookShelfView.getContentView());
        // The first check runs as soon as the view exists; later checks run from onHiddenChanged.
        checkUpdatePresenter.checkUpdate();
    }

    GuGuBookShelfView bookShelfView;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            checkUpdatePresenter.checkUpdate();
        }
        // Sent on both hide and show. Every registered base receiver, including those of other
        // fragments with live views, gets it and updates its audio button.
        Intent intent = new Intent("com.iflytek.ggread.action.PLAY_MEDIA_PLAYING");
        intent.putExtra("isPlaying",ConstantConfigs.isPlaying);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    @Override
    public void showProgress() {
        showLoadingView();
    }

    @Override
    public void hideProgress() {
        hideLoadingView();
    }

    @Override
    public void showError(IflyException e) {

    }

    @Override
    public void hideError() {

    }

    /**
     * Gives the update check a comma-joined list of the content IDs of serial history books,
     * skipping null entries and null IDs. Example: serial "12", non-serial "7" and serial "34"
     * give "12,34"; an empty history, or one with no serial books, gives "".
     */
    @Override
    public String getBookIds() {
        List<GuGuBook> guGuBooks = HistoryBookManager.getInstance().getHistoryBooks();
        String bookIds = "";
        if (guGuBooks.size() > 0) {
            StringBuilder ids = new StringBuilder();
            for (GuGuBook bookBean : guGuBooks) {
                if (bookBean != null && bookBean.getContentID() != null && bookBean.isSerial()) {
                    // The comma is added only after the first ID, so the list never starts with a
                    // separator.
                    if (ids.toString().length() > 0) {
                        ids.append(",");
                    }
                    ids.append(bookBean.getContentID());
                }
            }
            bookIds = ids.toString();
        }
        return bookIds;
    }

    @Override
    public void onCheckUpdateSuccess(BookUpdateInfoWrapper dataWrapper) {
        bookShelfView.updateListView(true);
    }

    @Override
    public void onCheckUpdateFailed(IflyException e) {
        // A failure is only logged, and the shelf keeps what it already shows.
        Logging.d(TAG, e.getMessage());
    }
}
