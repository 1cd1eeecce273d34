/*
 * Hosts the book store: it loads the channel list through a presenter and lays out each channel as
 * a web page in a tabbed view pager. The presenter drives a swipe-refresh spinner through
 * showProgress and hideProgress. On failure it shows the base error panel, and a tap on that panel
 * calls onClickReload to load the channels again. The title bar gets the shared audio button and,
 * for the package names listed in SEARCH_PACKAGE, a search button with an empty title.
 */
package com.iflytek.ggread.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.ggread.mvp.presenter.BookStoreChannelsPresenter;
import com.iflytek.ggread.mvp.view.IBookStoreChannelsView;
import com.iflytek.ggread.widget.GuGuTitleView;
import com.iflytek.lab.exception.IflyException;
import com.iflytek.view.GuGuOnReloadListener;
import com.kuait.novel.R;

import java.util.List;

import com.iflytek.ggread.mvp.bean.BookStoreChannel;

public class GuGuBookStoreFragment extends GuGuBaseFragment implements IBookStoreChannelsView,
        GuGuOnReloadListener {

    /**
     * The contains check is a substring test on this comma-joined text, so it also matches a
     * package name that is only part of one entry.
     */
    private static final String SEARCH_PACKAGE="com.ttxs.novel,com.qbtxtydq.novel,com.xmts.novel,com.mfxskt.novel";

    private static final int CHANNEL_RECOMMEND = 0;

    private static final int CHANNEL_MALE = 1;

    private static final int CHANNEL_FEMALE = 2;

    private static final int CHANNEL_CATEGORY = 3;

    private TabLayout tabLayout;

    private ViewPager viewPager;

    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Built with the fragment rather than the view, so the same presenter serves every time the
     * view is recreated.
     */
    private BookStoreChannelsPresenter channelsPresenter = new BookStoreChannelsPresenter(this);

    GuGuTitleView titleView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.gugu_fragment_book_store, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        titleView = (GuGuTitleView) view.findViewById(R.id.titleView);
        if( titleView != null ){
            showMenuAudioBt();
            if(SEARCH_PACKAGE.contains(getContext().getPackageName())){
                titleView.showSearchBtn();
                titleView.setTitle("");
            }else{
                titleView.setTitle(R.string.navigator_tab_text_bookstore);
            }
            titleView.setButtonVisible(1,false);
        }

        tabLayout = (TabLayout) view.findViewById(android.R.id.tabs);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.progress_color));

        // Results come back through showChannels, showProgress, hideProgress and showError.
        channelsPresenter.loadChannels();

        setOnReloadListener(this);

        viewPager.addOnPageChangeListener(new StorePageChangeListener(this));
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void showChannels(List<BookStoreChannel> channels) {
        // With exactly one channel the tab strip is hidden, and the pager still shows that
        // channel's page.
        if (channels != null && channels.size() == 1) {
            tabLayout.setVisibility(View.GONE);
        }
        // Uses the child fragment manager because the channel pages live inside this fragment.
        // GuGuBrowserFragment depends on this when it casts its parent fragment to this class.
        ChannelPagerAdapter pagerAdapter = new ChannelPagerAdapter(getChildFragmentManager(), channels);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void showProgress() {
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        // Refreshing is started through a posted runnable, so it runs after the current message
        // instead of inside showProgress.
        swipeRefreshLayout.post(new StoreRefreshRunnable(this));
        hideErrorView();
    }

    @Override
    public void hideProgress() {
        // Refreshing is stopped before the layout is hidden.
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setVisibility(View.GONE);
    }

    @Override
    public void showError(IflyException e) {
        showErrorView();
    }

    @Override
    public void hideError() {
        hideErrorView();
    }

    @Override
    public void onClickReload() {
        channelsPresenter.loadChannels();
    }

}
