package com.iflytek.ggread.activity;

import android.text.TextUtils;

import com.kuait.novel.R;

/**
 * A page opened from another page (book detail, records, login reward): the "contentfile" extra,
 * a saved copy, is shown if given, else "contenturl", which a refresh loads. "contentname" is the
 * title until the page names one; "pageparam" is handed to the page's script.
 */
public class GuGuBookDetailActivity extends GuGuBrowserActivity {

    @Override
    int layoutId() {
        return R.layout.gugu_activity_book_detail;
    }

    @Override
    void loadPage() {
        String url = getIntent().getStringExtra("contenturl");
        String file = getIntent().getStringExtra("contentfile");
        String name = getIntent().getStringExtra("contentname");
        // The intent's name is shown first. A non-empty title reported by the page later replaces
        // it.
        if (!TextUtils.isEmpty(name)) {
            titleView.setTitle(name);
        }
        // This is set before either load, so it is in place when the page starts loading.
        webView.setPageParam(getIntent().getStringExtra("pageparam"));
        if (TextUtils.isEmpty(file)) {
            webView.loadUrl(url);
        } else {
            webView.loadUrl(file);
            // The saved file is what is displayed, while contenturl is kept as the current page.
            webView.setCurrPageUrl(url);
        }
    }
}
