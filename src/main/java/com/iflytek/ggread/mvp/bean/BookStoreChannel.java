package com.iflytek.ggread.mvp.bean;

/**
 * One bookstore channel: its tab title and the page it shows.
 */
public class BookStoreChannel {
    /**
     * Neither field has a setter here; both read null until assigned.
     */
    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
