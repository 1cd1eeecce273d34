package com.iflytek.business.bi;

/**
 * The page the user is on, for the page statistics BookPageHelper reports.
 */
public class BookPage {

    private static final BookPage instance = new BookPage();

    /**
     * The open page's id, or null when no page is open; BookPageHelper sets and clears it.
     */
    String currentPage;

    public static BookPage getInstance() {
        return instance;
    }

    /** Starts a new round: no page is open yet. */
    public void init() {
        currentPage = null;
    }
}
