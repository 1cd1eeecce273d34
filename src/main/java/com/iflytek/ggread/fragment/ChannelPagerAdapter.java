/*
 * Supplies the book store's view pager with one web page fragment per channel, building each
 * fragment from the channel's URL and using the channel's title as the tab text. Built fragments
 * are cached by position behind soft references, so a page is reused while memory allows and
 * rebuilt otherwise.
 */
package com.iflytek.ggread.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.SparseArray;
import android.view.ViewGroup;

import java.lang.ref.SoftReference;
import java.util.List;

import android.support.v4.app.FragmentPagerAdapter;
import com.iflytek.ggread.mvp.bean.BookStoreChannel;

class ChannelPagerAdapter extends FragmentPagerAdapter {

    private List<BookStoreChannel> mChannels;

    /**
     * Keyed by page position. The garbage collector may clear an entry under memory pressure, and
     * getItem then builds a fresh fragment for that position.
     */
    private SparseArray<SoftReference<Fragment>> mFragments = new SparseArray<>();

    public ChannelPagerAdapter(FragmentManager fm, List<BookStoreChannel> channels) {
        super(fm);
        this.mChannels = channels;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        SoftReference<Fragment> softReference = mFragments.get(position);
        if (softReference != null) {
            fragment = softReference.get();
        } else {
            fragment = null;
        }
        if (fragment == null) {
            fragment = GuGuBrowserFragment.newInstance(mChannels.get(position).getUrl());
            mFragments.put(position, new SoftReference<>(fragment));
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return mChannels.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mChannels.get(position).getTitle();
    }

    /**
     * The body is empty, so the superclass never detaches a page that scrolls out of range.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

}
