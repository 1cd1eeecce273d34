package com.iflytek.business.bi;

import com.iflytek.sunflower.FlowerCollector;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports page views: a click on a page ends the open page and starts the new one.
 */
public class BookPageHelper {

    /** Page ids by channel title. */
    public static final Map<String, String> ids = new HashMap<String, String>();

    static {
        ids.put("书城", "PAGE_BOOK_STORE");
    }

    /**
     * A null id is ignored, and the open page keeps running.
     */
    public static void onClick(String pageId) {
        if (pageId == null) {
            return;
        }
        // The open page ends before the new one starts, so two pages never run at once.
        onEnd();
        BookPage.getInstance().currentPage = pageId;
        FlowerCollector.onPageStart(pageId);
    }

    /**
     * With no page open this does nothing.
     */
    public static void onEnd() {
        BookPage page = BookPage.getInstance();
        if (page.currentPage != null) {
            FlowerCollector.onPageEnd(page.currentPage);
            // Cleared so that a second onEnd does not end the same page twice.
            page.currentPage = null;
        }
    }
}
