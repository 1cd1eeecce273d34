/*
 * Gives the app's fragments shared screen plumbing: an inline loading panel and error panel taken
 * from the layout, a loading dialog, and an audio menu button whose animation follows playback.
 * onCreate caches the host activity. onViewCreated binds the optional views, builds the book
 * presenter and registers a local broadcast receiver, which onDestroyView unregisters, so each
 * created view holds one registration. Tapping the audio button asks the presenter for local
 * books; the result comes back through onGuGuBooks into findAudio, which picks a book and opens
 * the reader. The button's tag, "true" or "false", holds the animation state that showMenuAudioBt
 * and the receiver both read and write.
 */
package com.iflytek.ggread.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.ggread.activity.GuGuBookReadActivity;
import com.iflytek.ggread.config.ConstantConfigs;
import com.iflytek.ggread.db.db_manager.HistoryBookManager;
import com.iflytek.ggread.db.db_manager.RealPlayNoteManager;
import com.iflytek.ggread.media.BookPlayService;
import com.iflytek.ggread.mvp.bean.GuGuBook;
import com.iflytek.ggread.mvp.presenter.BookPresenter;
import com.iflytek.ggread.mvp.view.IBookView;
import com.iflytek.ggread.widget.GuGuLoadingDialog;
import com.iflytek.lab.util.Logging;
import com.iflytek.view.GuGuOnReloadListener;
import com.kuait.novel.R;

import java.util.List;

import android.support.v4.content.LocalBroadcastManager;

public class GuGuBaseFragment extends Fragment implements IBookView {

    private static final String TAG = GuGuBaseFragment.class.getSimpleName();
    private static final boolean DEBUG = false;

    /**
     * Captured in onCreate and used by the broadcast manager, the dialog and the reader launches,
     * so none of these work before onCreate has run.
     */
    protected Activity mActivity;

    BookPresenter bookPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
    }

    private ViewGroup mLoadingView;

    private View mLoadingErrorView;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Any of these lookups may return null when a subclass layout lacks the view, and each
        // method that reads these fields checks them for null first.
        mLoadingView = (ViewGroup) view
                .findViewById(R.id.loading_layout);
        mLoadingErrorView = view.findViewById(R.id.error_loading);
        menuAudio = (ImageView) view.findViewById(R.id.menu_audio);
        // The presenter is given this fragment as its view, so its results arrive through the
        // IBookView methods below.
        bookPresenter=new BookPresenter(this);

        registerReceivers();



        // The status_bar view stays visible only on KitKat and later; on older versions it is set
        // to GONE when the layout has one.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            View statusBarView = view.findViewById(R.id.status_bar);
            if (statusBarView != null) {
                statusBarView.setVisibility(View.GONE);
            }
        }
    }

    protected void showLoadingView() {
        showLoadingView(getString(R.string.loading_common_text));
    }

    /**
     * Also hides the error panel, so loading and error are never shown together. The text lookup
     * assumes loading_layout contains loading_text.
     */
    protected void showLoadingView(String text) {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
            final TextView loadingTip = (TextView) mLoadingView.findViewById(R.id.loading_text);
            loadingTip.setText(text);
        }
        hideErrorView();
    }

    protected void hideLoadingView() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    /**
     * 网络请求失败时，页面的表现
     */
    protected void showErrorView() {
        // Loading is hidden first. The click listener reads mOnReloadListener at click time, so a
        // listener set after the error appears still receives the reload.
        hideLoadingView();
        if (mLoadingErrorView != null) {
            mLoadingErrorView.setVisibility(View.VISIBLE);
            mLoadingErrorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mOnReloadListener) {
                        mOnReloadListener.onClickReload();
                    }
                }
            });
        }
    }

    protected void hideErrorView() {
        if (mLoadingErrorView != null) {
            mLoadingErrorView.setVisibility(View.GONE);
        }
    }

    /**
     * While this is null, a tap on the error panel does nothing.
     */
    GuGuOnReloadListener mOnReloadListener;

    public void setOnReloadListener(GuGuOnReloadListener mOnReloadListener) {
        this.mOnReloadListener = mOnReloadListener;
    }

    @Override
    public void onDestroyView() {
        // The view's registration ends with it; a view created again registers once more.
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(receiver);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logging.d(TAG, getClass().getSimpleName() + " onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        Logging.d(TAG, getClass().getSimpleName() + " onPause");
    }

    /**
     * Holds only the latest dialog, because each showLoadingDialog call builds a new one;
     * hideLoadingDialog reaches only the dialog from the most recent call.
     */
    private GuGuLoadingDialog dialog;

    public void showLoadingDialog(boolean cancelable) {
        showLoadingDialog(getString(R.string.loading_common_text), cancelable);
    }

    public void showLoadingDialog(final String message, boolean cancelable) {
        dialog = new GuGuLoadingDialog(mActivity);
        dialog.update(message, cancelable);
        dialog.show();
    }

    public void hideLoadingDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
    /**
     * Matches the button's animation to the global ConstantConfigs.isPlaying flag and stores the
     * matching tag for the receiver to compare against. The cast requires the menu_audio drawable
     * to be an AnimationDrawable.
     */
    public void showMenuAudioBt(){
        if( menuAudio!=null){
            menuAudio.setVisibility(View.VISIBLE);
            if(ConstantConfigs.isPlaying){
                ((AnimationDrawable)menuAudio.getDrawable()).start();
                menuAudio.setTag("true");
            }else{
                ((AnimationDrawable)menuAudio.getDrawable()).stop();
                menuAudio.clearAnimation();
                menuAudio.setTag("false");
                menuAudio.clearAnimation();
            }
            // A tap starts the local-book query, and findAudio acts on its result.
            menuAudio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bookPresenter.getLocalBooks();
                }
            });


        }


    }

    ImageView menuAudio;







    @Override
    public void onGuGuBooks(List<GuGuBook> datas) {
        findAudio(datas);
    }

    @Override
    public void onBookStart() {

    }

    @Override
    public void onBookFinish() {

    }
    /**
     * Choice order: first the last audio book from history, resumed at its saved chapter. If there
     * is none and the list is null or empty, the reader's audio layout opens with no book and
     * source 1. Otherwise the first book that passes the test below opens. Example: with no
     * history audio book and the books [read type "1" with no play note, read type "2"], index
     * becomes 1 and the second book opens.
     */
    public void findAudio(List<GuGuBook> guGuBooks){
        GuGuBook guGuBook=HistoryBookManager.getInstance().getLastAudioBook();
        if(guGuBook!=null) {
            // When the playback service has not started, saveBook is cleared before the reader
            // starts.
            if(!BookPlayService.isStarted()){
                ConstantConfigs.saveBook=false;
            }
            GuGuBookReadActivity.start(mActivity,guGuBook.getContentID(), guGuBook.getChapterIndex(),true,guGuBook.getBookSource(),"from_shortcut");
        }else {
            if(guGuBooks == null||guGuBooks.size() == 0){
                // Set before each launch that has no book, both here and when no book passes the
                // test.
                ConstantConfigs.intoAudioLayout=true;
                GuGuBookReadActivity.start(mActivity,"",true,1,"from_shortcut");
            }else{
                // first book whose read type is not "1", or that has both a play note and a TTS record
                int index=-1;
                for (int i=0; i < guGuBooks.size();i++){
                    // && binds tighter than ||, so a book whose read type is not "1" passes
                    // without a database lookup. Only books with read type "1" query the play note
                    // table.
                    if(!"1".equals(guGuBooks.get(i).getReadType()) || RealPlayNoteManager.getInstance().queryRealPlayNoteByBookId(guGuBooks.get(i).getContentID()) != null && "1".equals(guGuBooks.get(i).getTtsRecord())){
                        index=i;
                        break;
                    }
                }
                if (index==-1){
                    ConstantConfigs.intoAudioLayout=true;
                    GuGuBookReadActivity.start(mActivity,"",true,1,"from_shortcut");
                }else {
                    GuGuBookReadActivity.start(mActivity,guGuBooks.get(index).getContentID(),true,guGuBooks.get(index).getBookSource(),"from_shortcut");
                }
            }
        }
    }


    /**
     * Local broadcasts stay within this app's process. The matching unregister call is in
     * onDestroyView.
     */
    private void registerReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.iflytek.ggread.action.PLAY_MEDIA_PLAYING");
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(receiver, filter);
    }


    /**
     * On the play-state broadcast, this starts or stops the button animation only when the tag
     * shows a different state, so a repeated broadcast does not restart a running animation.
     * Example: with tag "true", isPlaying true does nothing, while isPlaying false stops the
     * animation and sets the tag to "false".
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "com.iflytek.ggread.action.PLAY_MEDIA_PLAYING":
                    if(menuAudio!=null){
                        // A null tag becomes "", which matches neither state, so the broadcast
                        // that follows always takes effect.
                        if(menuAudio.getTag() == null){
                            menuAudio.setTag("");
                        }
                        if(intent.getBooleanExtra("isPlaying",false)){
                            if(!"true".equals(menuAudio.getTag().toString())){
                                ((AnimationDrawable) menuAudio.getDrawable()).start();
                                menuAudio.setTag("true");
                            }
                        }else{
                            if(!"false".equals(menuAudio.getTag().toString())){
                                ((AnimationDrawable)menuAudio.getDrawable()).stop();
                                menuAudio.clearAnimation();
                                menuAudio.setTag("false");
                            }
                        }
                    }
                    break;
            }
        }
    };
    
}
