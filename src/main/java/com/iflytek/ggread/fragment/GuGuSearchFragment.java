/*
 * Shows a search page in a custom web view with pull-to-refresh, wired to this fragment's own
 * title bar and to the base class's audio button. newInstance stores the URL and, optionally,
 * whether title button 1 appears; when it does, tapping it finishes the host activity. On hide or
 * show the current play state is rebroadcast so the audio buttons resync, and a tap on the error
 * panel refreshes the page.
 */
package com.iflytek.ggread.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.ggread.config.ConstantConfigs;
import com.iflytek.ggread.widget.GuGuTitleView;
import com.iflytek.view.GuGuOnReloadListener;
import com.kuait.novel.R;
import com.obvelia.CustomWebView;

import android.support.v4.content.LocalBroadcastManager;

public class GuGuSearchFragment extends GuGuBaseFragment implements GuGuTitleView.OnTitleViewClickListener,
        GuGuOnReloadListener {

    private static final String KEY_URL = "URL";
    private static final String SHOW_LEFT_BTN = "showLeftBtn";

    private GuGuTitleView titleView;

    SwipeRefreshLayout swipeRefreshLayout;

    CustomWebView webView;

    private boolean showLeftBtn = false;

    public static GuGuSearchFragment newInstance(String url) {
        GuGuSearchFragment fragment = new GuGuSearchFragment();
        Bundle args = new Bundle();
        args.putString(KEY_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * When showLeftBtn is left out, as the one-argument factory does, onViewCreated reads it as
     * false.
     */
    public static GuGuSearchFragment newInstance(String url, boolean showLeftBtn) {
        GuGuSearchFragment fragment = new GuGuSearchFragment();
        Bundle args = new Bundle();
        args.putString(KEY_URL, url);
        args.putBoolean(SHOW_LEFT_BTN, showLeftBtn);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.gugu_fragment_search, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        titleView = (GuGuTitleView) view.findViewById(R.id.titleView);
        // getBoolean returns false for a missing key. The catch covers a null arguments bundle,
        // such as when the fragment is built without a factory, and also falls back to false.
        try {
            showLeftBtn = getArguments().getBoolean(SHOW_LEFT_BTN);
        } catch (Exception e) {
            e.printStackTrace();
            showLeftBtn = false;
        }
        if (titleView != null) {
            titleView.setButtonVisible(1, showLeftBtn);
            if (showLeftBtn) {
                // The click listener is set only when the button is shown, so onClick can run only
                // in that case.
                titleView.setOnTitleViewClickListener(this);
            }
            titleView.setTitle(R.string.navigator_tab_text_search);
        }

        showMenuAudioBt();

        webView = (CustomWebView) view.findViewById(R.id.webView);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.progress_color));
        swipeRefreshLayout.setOnRefreshListener(new SearchRefreshListener(this));
        webView = (CustomWebView) view.findViewById(R.id.webView);
        // The title view may be null here when the layout lacks one.
        webView.initCustomData(titleView);
        webView.loadUrl(getArguments().getString(KEY_URL));
        setOnReloadListener(this);
        SearchWebViewHandler searchWebViewHandler = new SearchWebViewHandler(this);
        webView.setWebViewHandler(searchWebViewHandler);
        webView.setNetStateListener(new SearchNetStateListener(this));
    }

    /**
     * Any title button click finishes the host activity, and position is ignored. An exception,
     * such as a null activity after detach, is only printed.
     */
    @Override
    public void onClick(GuGuTitleView v, int position) {
        try {
            getActivity().finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The same play-state rebroadcast as in the bookshelf, sent on both hide and show.
        Intent intent = new Intent("com.iflytek.ggread.action.PLAY_MEDIA_PLAYING");
        intent.putExtra("isPlaying",ConstantConfigs.isPlaying);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    @Override
    public void onClickReload() {
        hideErrorView();
        // Unlike the browser page, this turns the spinner on directly instead of through a posted
        // runnable.
        swipeRefreshLayout.setRefreshing(true);
        webView.Refresh(false, true);
    }
}
