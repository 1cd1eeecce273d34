/*
 * Keeps one GuGuBook in a lazily created singleton so callers can share the book in use, and
 * decides whether a chapter index is in a book's free range. getInstance has no synchronization,
 * so concurrent first calls could each create an instance.
 */
package com.iflytek.business.content;

import com.iflytek.ggread.mvp.bean.GuGuBook;

/**
 * 书籍的管理：BookCache
 */
public class BookManager {

    protected static final String TAG = BookManager.class.getSimpleName();

    public static BookManager mInstance;

    public static BookManager getInstance() {
        if (mInstance == null) {
            mInstance = new BookManager();
        }

        return mInstance;
    }

    private GuGuBook mCacheBook;

    private BookManager() {

    }

    public GuGuBook getCacheBook() {
        return mCacheBook;
    }

    /**
     * 设置缓存中的图书
     */
    public void setCacheBook(GuGuBook book) {
        mCacheBook = book;
    }

    /**
     * 判断该章节是否是免费的
     * 
     * @param chapterIndex 章节索引
     * @param atm 免费章节数（解析失败时视为免费）
     */
    public boolean isChapterFree(int chapterIndex, String atm) {
        boolean isFreeChapter = true;
        try {
            // Chapters below the free count are free: atm "3" makes indexes 0, 1 and 2 free and 3
            // paid. A null or non-numeric atm makes parseInt throw, so the default true is
            // returned.
            isFreeChapter = chapterIndex < Integer.parseInt(atm);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isFreeChapter;
    }
}
