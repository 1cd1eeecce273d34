/*
 * Loads a book's chapter catalog through BookModel, stamps the book id onto every chapter and
 * shows the list. It then keeps two local copies: chapter rows saved to the database by
 * saveCatalog on a background thread, and a DownloadCatalogInfo with each chapter's index and name
 * written to a per-book catalog file. An empty or null result produces no success call and saves
 * nothing, though the view still gets start and end notices.
 */
package com.iflytek.ggread.mvp.presenter;

import android.content.Context;

import com.iflytek.business.content.download.BookDownloadConstants;
import com.iflytek.business.content.download.BookDownloadHelper;
import com.iflytek.business.content.download.DownloadCatalogInfo;
import com.iflytek.business.content.download.DownloadChapterInfo;
import com.iflytek.ggread.db.db_manager.ChapterCatalogManager;
import com.iflytek.ggread.mvp.bean.Chapter;
import com.iflytek.ggread.mvp.model.BookModel;
import com.iflytek.ggread.mvp.view.IBookCatalogView;
import com.iflytek.lab.callback.ActionCallback;
import com.iflytek.lab.exception.IflyException;
import com.iflytek.lab.util.ListUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BookCatalogPresenter {

    /**
     * Singleton database manager used for the per-chapter lookups and inserts in saveCatalog.
     */
    ChapterCatalogManager manager = ChapterCatalogManager.getInstance();
    private BookModel bookModel;
    IBookCatalogView view;

    public BookCatalogPresenter(IBookCatalogView view) {
        this.view = view;
        bookModel = new BookModel();
    }

    public void loadBookCatalog(Context context, final String bookId, int bookSource) {
        bookModel.loadBookCatalog(context, bookId, bookSource, new ActionCallback<List<Chapter>>() {
            @Override
            public void onResponse(List<Chapter> data) {
                if (!ListUtils.isEmpty(data)) {
                    for (Chapter c : data) {
                        c.setBookId(bookId);
                    }
                    // The view receives the list before either copy is written, so saving does not
                    // delay display.
                    view.onLoadBookCatalogSuccess(data);
                    saveCatalog(bookId,data);//本地数据库备份
                    // The per-book path comes from formatting the constant with the book id.
                    String filePath = String.format(BookDownloadConstants.PATH_BOOK_CATALOG, bookId);
                    DownloadCatalogInfo catalogInfo = new DownloadCatalogInfo();
                    List<DownloadChapterInfo> downloadChapterInfos = new ArrayList<>();
                    for (Chapter catalog : data) {
                        catalog.setBookId(bookId);
                        // Only the index and name go into each file entry.
                        DownloadChapterInfo downloadChapterInfo = new DownloadChapterInfo();
                        downloadChapterInfo.setChapterIndex(catalog.getChapterIndex());
                        downloadChapterInfo.setChapterName(catalog.getChapterName());
                        downloadChapterInfos.add(downloadChapterInfo);
                    }
                    catalogInfo.setLists(downloadChapterInfos);
                    try {
                        BookDownloadHelper.writeObjToFile(filePath, catalogInfo);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(IflyException exception) {
                view.onLoadBookCatalogFailed(exception);
            }

            @Override
            public void onStart() {
                super.onStart();
                view.onLoadBookCatalogStart();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                view.onLoadBookCatalogEnd();
            }
        });
    }


    /**
     * 缓存书籍目录【本地数据库】
     *
     * @param bookId
     * @param chapterList
     */
    public void saveCatalog(final String bookId, final List<Chapter> chapterList) {

        // Each call starts its own thread, so two saves for the same book may run at once in no
        // fixed order.
        new Thread() {
            public void run() {
                if (chapterList != null) {
                    try {
                        // An empty catalog for this book is filled in one batch. Otherwise only
                        // chapters whose index is not yet stored are added: with 1 to 10 stored
                        // and 1 to 12 received, just 11 and 12 are saved. Existing rows are never
                        // updated.
                        if (ChapterCatalogManager.getInstance().getBookCatalogCounts(bookId) == 0) {
                            ChapterCatalogManager.getInstance().saveCatalogList(chapterList);
                        } else {
                            // 保存至本地数据库
                            for (Chapter chapter : chapterList) {
                                List<Chapter> chapters = manager.getCatalogByBookIdAndChapterId(bookId,""+chapter.getChapterIndex());
                                if (chapters == null || chapters.size() == 0) {
                                    manager.saveChapterCatalog(chapter);
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any exception is logged and ends the save, so chapters after the failing
                        // one are not stored.
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }
}
