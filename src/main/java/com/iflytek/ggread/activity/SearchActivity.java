/*
 * Hosts the search page in its own screen: start launches this activity with an explicit intent,
 * and onCreate inflates the shared fragment layout and adds a search fragment to its container.
 */
package com.iflytek.ggread.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.iflytek.business.common.serverinterface.VersionInfo;
import com.iflytek.ggread.fragment.GuGuSearchFragment;
import com.kuait.novel.R;

/**
 * Holds the search page with a back button, as MineActivity holds the user center.
 */
public class SearchActivity extends GuGuBaseActivity {
    public static void start(Context context, String url) {
        final Intent intent = new Intent();
        intent.putExtra("url", url);
        intent.setClass(context, SearchActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_layout);
        // The page address is read from VersionInfo.getContentSearchUrl() at creation time, and
        // commit schedules the add rather than running it immediately.
        getSupportFragmentManager().beginTransaction().add(R.id.fragment,
                GuGuSearchFragment.newInstance(VersionInfo.getContentSearchUrl(), true)).commit();
    }
}
