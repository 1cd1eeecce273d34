/*
 * Loads book details, catalogs and chapter text, either from the local download cache or from one
 * of two remote backends, and delivers asynchronous results through callbacks. The int source
 * argument picks the backend: GuGuBook.SOURCE_MIGU requests go to VersionInfo.MIGU_SERVER with
 * signed parameters, and any other value goes to VersionInfo.getServerUrl(). Local work runs in
 * AsyncTask subclasses or plain threads, with results handed back on the UI thread. A chapter
 * counts as cached when its file under BookDownloadConstants.PATH_BOOK_CHAPTER exists, and the
 * same path is what LoadOfflineChapterTask reads. The class keeps no instance state; the only
 * shared state it writes is the static DataCollection.onlineDownload flag.
 */
package com.iflytek.ggread.mvp.model;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.iflytek.business.common.serverinterface.SystemInfo;
import com.iflytek.business.common.serverinterface.VersionInfo;
import com.iflytek.business.content.download.BookDownloadConstants;
import com.iflytek.business.content.download.BookDownloadHelper;
import com.iflytek.business.content.download.BookDownloadManager;
import com.iflytek.business.content.download.ChapterInfo;
import com.iflytek.business.content.readtext.ReadUtil;
import com.iflytek.ggread.GuGuApp;
import com.iflytek.ggread.config.ConstantConfigs;
import com.iflytek.ggread.config.DataCollection;
import com.iflytek.ggread.db.db_manager.HistoryBookManager;
import com.iflytek.ggread.mvp.bean.BookUpdateInfoWrapper;
import com.iflytek.ggread.mvp.bean.Chapter;
import com.iflytek.ggread.mvp.bean.GuGuBook;
import com.iflytek.ggread.mvp.parser.BookUpdateInfoWrapperParser;
import com.iflytek.ggread.mvp.parser.VerifyChapterParser;
import com.iflytek.ggread.mvp.parser.gugu.GuGuBookParser;
import com.iflytek.ggread.mvp.parser.gugu.GuGuCatalogParser;
import com.iflytek.ggread.mvp.parser.gugu.GuGuChapterParser;
import com.iflytek.ggread.mvp.parser.migu.MiGuBookParser;
import com.iflytek.ggread.mvp.parser.migu.MiGuCatalogParser;
import com.iflytek.ggread.mvp.parser.migu.MiGuChapterParser;
import com.iflytek.ggread.net.RequestManager;
import com.iflytek.lab.callback.ActionCallback;
import com.iflytek.lab.exception.IflyException;
import com.iflytek.lab.net.RequestManager2;
import com.iflytek.lab.util.FileUtils;
import com.iflytek.lab.util.Logging;
import com.iflytek.util.common.AESUtil;
import com.iflytek.util.common.IflyHelper;
import com.iflytek.util.common.MD5Util;
import com.iflytek.util.common.StringUtils;
import com.iflytek.util.handler.Dispatch;
import com.kuait.novel.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 书数据模型
 */
public class BookModel {

    /**
     * Log tag for the debug output of chapter verification and offline chapter loading.
     */
    private static final String TAG = "BookModel";


    /**
     * 删除已下载书籍
     *
     * @param bookId   书 ID
     * @param callback 删除结果回调函数
     */
    public void deleteDownloadBook(String bookId, ActionCallback<Void> callback) {
        // DeleteBookTask removes the book off the UI thread: callback gets onStart first, then
        // onFinish, then either onResponse(null) or onFailure with code -3001.
        new DeleteBookTask(bookId, callback).execute();
    }


    /**
     * 根据书籍 ID 获取本地书籍
     * @param callback 书籍获取回调函数
     * @param bookId 书籍ID
     */
    public void getGuGuBookById(final String bookId, final ActionCallback<GuGuBook> callback) {
        // A plain thread does the database read, so onStart runs on this worker thread, while
        // onResponse and onFinish are posted to the UI thread with zero delay.
        new Thread() {
            @Override
            public void run() {
                callback.onStart();
                // The lookup result goes to onResponse as it is, with no null check or failure
                // path.
                final GuGuBook book = HistoryBookManager.getInstance().getBookById(bookId);
                Dispatch.getInstance().postDelayedByUIThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(book);
                        callback.onFinish();
                    }
                }, 0);
            }
        }.start();
    }


    /**
     * 获取所有书籍
     * @param localBookCallBack 书籍获取回调函数
     */
    public void getLocalBooks(final LocalBookCallBack localBookCallBack) {
        new Thread() {
            @Override
            public void run() {
                localBookCallBack.onStart();
                // The history list is delivered unchanged to onGuGuBooks and then onFinish, both
                // inside one runnable on the UI thread.
                final List<GuGuBook> guGuBookList = HistoryBookManager.getInstance().getHistoryBooks();
                Dispatch.getInstance().postDelayedByUIThread(new Runnable() {
                    @Override
                    public void run() {
                        localBookCallBack.onGuGuBooks(guGuBookList);
                        localBookCallBack.onFinish();
                    }
                }, 0);
            }
        }.start();
    }


    /**
     * 判断一个chapter是否被缓存
     *
     * @param chapter chapter
     * @return 是否被缓存
     */
    public boolean isChapterCached(Chapter chapter) {
        // A null chapter counts as not cached instead of throwing.
        if (chapter != null) {
            return isChapterCached(chapter.getBookId(), chapter.getChapterIndex());
        }
        return false;
    }


    /**
     * 判断一本书的某章是否被缓存
     *
     * @param bookId       书 ID
     * @param chapterIndex 章节号
     * @return 是否被缓存
     */
    public boolean isChapterCached(String bookId, int chapterIndex) {
        // PATH_BOOK_CHAPTER is a format string filled with bookId and then chapterIndex. Only the
        // file's existence is checked; its content is neither read nor validated here.
        String chapterFile = String.format(BookDownloadConstants.PATH_BOOK_CHAPTER, bookId, chapterIndex);
        File file = new File(chapterFile);
        return file.exists();
    }


    /**
     * 加载书籍章节列表
     *
     * @param context  上下文
     * @param bookId   书 ID
     * @param callback 回调函数
     */
    public void loadBookCatalog(Context context, String bookId, int source, ActionCallback<List<Chapter>> callback) {
        // With no network the source argument is ignored and the catalog is built from downloaded
        // data, where each chapter index is its list position plus one.
        if (!IflyHelper.isConnectNetwork(context)) {
            new LoadOfflineCatalogTask(context, bookId, callback).execute();
            return;
        }
        // MiGu 逻辑
        if (GuGuBook.SOURCE_MIGU == source) {
            // Asking for page 1 with a per-page size of 100000000 fetches the whole catalog in a
            // single signed response.
            String url = VersionInfo.MIGU_SERVER + "/book/catalog";
            RequestManager
                    .newInstance()
                    .get()
                    .url(url)
                    .addParams("sourceid", "2")
                    .addParams("bookid", bookId)
                    .addParams("page", "1")
                    .addParams("perpage", "100000000")
                    .signature(true)
                    .parser(MiGuCatalogParser.class)
                    .enqueue(callback);
        } else { // 咕咕小说
            // This backend uses RequestManager2, reading the chapter list from the lists node, the
            // status code from status and the message from message, with 1000 as the success code;
            // the huge pagesize again requests the full catalog in one page.
            String url = VersionInfo.getServerUrl() + "ajax/book/getcatalog.ajax";
            RequestManager2
                    .newInstance()
                    .get()
                    .url(url)
                    .addParams("contentid", bookId)
                    .addParams("pageindex", "1")
                    .addParams("pagesize", "100000000")
                    .node("lists")
                    .codeNodeName("status")
                    .messageNodeName("message")
                    .successCode("1000")
                    .parser(GuGuCatalogParser.class)
                    .enqueue(callback);
        }
    }


    /**
     * 加载一本书的某体章节（无论在线或离线）
     *
     * @param bookId       书 ID
     * @param chapterIndex 章节号
     * @param callback     回调函数
     */
    public void loadBookChapter(String bookId, int chapterIndex, int source, ActionCallback<Chapter> callback) {
        // A cached chapter is used even when online. DataCollection.onlineDownload is set before
        // the load starts, so it reflects the path chosen by the latest call, not the latest
        // completed load.
        if (isChapterCached(bookId, chapterIndex)) {
            DataCollection.onlineDownload = false;
            getOfflineChapter(bookId, chapterIndex, callback);
        } else {
            DataCollection.onlineDownload = true;
            getOnlineChapter(bookId, chapterIndex, source, callback);
        }
    }


    /**
     * 加载书籍信息
     *
     * @param bookId   书ID
     * @param callback 回调函数
     */
    public void loadBookInfo(String bookId, int source, ActionCallback<GuGuBook> callback) {
        // MiGu逻辑
        if (GuGuBook.SOURCE_MIGU == source) {
            // SOURCE_MIGU details come from the signed detail endpoint; every other source value
            // falls through to the default backend below.
            String url = VersionInfo.MIGU_SERVER + "/book/detail";
            RequestManager
                    .newInstance()
                    .get()
                    .url(url)
                    .addParams("sourceid", "2")
                    .addParams("bookid", bookId)
                    .signature(true)
                    .parser(MiGuBookParser.class)
                    .enqueue(callback);
        } else {// 其它书籍逻辑
            // Unlike the catalog request, this one uses RequestManager and names no status or data
            // node, so GuGuBookParser handles the raw response.
            String url = VersionInfo.getServerUrl() + "ajax/book/getbaseinfo.ajax";
            RequestManager
                    .newInstance()
                    .get()
                    .url(url)
                    .addParams("contentid", bookId)
                    .parser(GuGuBookParser.class)
                    .enqueue(callback);

        }
    }


    /**
     * 校验chapter
     */
    public void verifyChapter(final String bookId, final int chapterIndex, final ActionCallback<Boolean> callback) {
        // Verification chains three asynchronous steps: read the cached chapter, read the offline
        // catalog, then send MD5 digests of both to the verify endpoint. A failure in either local
        // step goes to callback.onFailure and stops the chain. The chapter must already be
        // downloaded, because getOfflineChapter reports failure -3000 when the file cannot be
        // read.
        getOfflineChapter(bookId, chapterIndex, new ActionCallback<Chapter>() {
            @Override
            public void onResponse(final Chapter chapter) {
                // The application context is used because this code runs inside a callback and the
                // caller supplies no Context.
                new LoadOfflineCatalogTask(GuGuApp.getApp().getApplicationContext(), bookId, new ActionCallback<List<Chapter>>() {
                    @Override
                    public void onResponse(List<Chapter> chapters) {
                        // Carriage returns, newlines and tabs are removed before hashing, so "A" +
                        // CR + LF + "B" gives the same chapterMD5 as "AB".
                        String content = chapter.getChapterContent().replaceAll("\r", "").replaceAll("\n", "").replaceAll("\t", "");
                        StringBuilder catalogBuilder = new StringBuilder();
                        // The catalog is written by hand as a compact array with no spaces;
                        // chapters 1 and 2 named X and Y give
                        // [{"chapterIndex":1,"chapterName":"X"},{"chapterIndex":2,"chapterName":"Y"}].
                        // The exact characters matter because only their MD5 is sent.
                        catalogBuilder.append("[");
                        try {
                            for (Chapter chapter : chapters) {
                                StringBuilder sb = new StringBuilder()
                                        .append("{")
                                        .append("\"chapterIndex\":")
                                        .append(chapter.getChapterIndex())
                                        .append(",")
                                        .append("\"chapterName\":")
                                        .append("\"")
                                        .append(chapter.getChapterName())
                                        .append("\"")
                                        .append("}");
                                catalogBuilder.append(sb).append(",");
                            }
                            // Drops the comma after the last object; with an empty catalog the
                            // builder holds only "[", so nothing is removed.
                            if (catalogBuilder.toString().endsWith(",")) {
                               catalogBuilder.deleteCharAt(catalogBuilder.length() - 1);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        catalogBuilder.append("]");
                        Logging.d(TAG, "[Content]:" + content);
                        Logging.d(TAG, "[Catalog]:" + catalogBuilder.toString());
                        String url = VersionInfo.getServerUrl() + "ajax/book/verifycharpter.ajax";
                        RequestManager manager = RequestManager.newInstance()
                                .get()
                                .url(url)
                                .addParams("contentid", bookId)
                                .addParams("chapterindex", String.valueOf(chapterIndex))
                                .addParams("chapterMD5", MD5Util.getMD5(content));
                        // An empty catalog serialises to "[]", whose length is 2, so catalogMD5 is
                        // sent only when at least one chapter was written.
                        if (catalogBuilder.length() > 2) {
                            manager.addParams("catalogMD5", MD5Util.getMD5(catalogBuilder.toString()));
                        }
                        manager.parser(VerifyChapterParser.class);
                        manager.enqueue(callback);
                    }

                    @Override
                    public void onFailure(IflyException exception) {
                        callback.onFailure(exception);
                    }
                }).execute();
            }

            @Override
            public void onFailure(IflyException exception) {
                callback.onFailure(exception);
            }
        });
    }


    /**
     * 从离线缓存加载一章
     *
     * @param bookId       书 ID
     * @param chapterIndex 章节号
     * @param callback     回调函数
     */
    private void getOfflineChapter(String bookId, int chapterIndex, ActionCallback<Chapter> callback) {
        // LoadOfflineChapterTask reports on the UI thread; a missing or unreadable file arrives as
        // onFailure with code -3000.
        new LoadOfflineChapterTask(bookId, chapterIndex, callback).execute();
    }


    /**
     * 从线上服务器加载一章
     *
     * @param bookId       书 ID
     * @param chapterIndex 章节号
     * @param callback     回调函数
     */
    private void getOnlineChapter(String bookId, int chapterIndex, int source, ActionCallback<Chapter> callback) {
        // 分 咕咕小说 和 Migu
        if (GuGuBook.SOURCE_MIGU == source) {
            String host = VersionInfo.MIGU_SERVER + "/book/chapter";
            // 已登录时移动用户 sourceid 为 2，其他用户为 1；游客 sourceid 为 2，userid 为 0，phone 为空
            if (SystemInfo.isLogin()) {
                // SystemInfo.loginUserIsChinaMobile() picks the value: true sends sourceid 2,
                // false sends 1.
                String sourceId = SystemInfo.loginUserIsChinaMobile() ? "2" : "1";
                RequestManager
                        .newInstance()
                        .get()
                        .url(host)
                        .addParams("sourceid", sourceId)
                        .addParams("bookid", bookId)
                        .addParams("chaptersort", String.valueOf(chapterIndex))
                        .addParams("userid", SystemInfo.pluginUserlID)
                        .addParams("phone", SystemInfo.getLoginPhone())
                        .signature(true)
                        .parser(MiGuChapterParser.class)
                        .enqueue(callback);
            } else {
                // Apart from the identity parameters, this branch sends the same signed request as
                // the logged-in branch.
                RequestManager
                        .newInstance()
                        .get()
                        .url(host)
                        .addParams("sourceid", "2")
                        .addParams("bookid", bookId)
                        .addParams("chaptersort", String.valueOf(chapterIndex))
                        .addParams("userid", "0")
                        .addParams("phone", "")
                        .signature(true)
                        .parser(MiGuChapterParser.class)
                        .enqueue(callback);
            }
        } else {
            // The same chapterIndex value is sent as chapterindex here, but as chaptersort on the
            // SOURCE_MIGU path.
            String url = VersionInfo.getServerUrl() + "ajax/book/getcharpter.ajax";
            RequestManager
                    .newInstance()
                    .get()
                    .url(url)
                    .addParams("contentid", bookId)
                    .addParams("chapterindex", String.valueOf(chapterIndex))
                    .parser(GuGuChapterParser.class)
                    .enqueue(callback);
        }
    }


    public void checkUpdate(String bookIds, ActionCallback<BookUpdateInfoWrapper> callback) {
        String url = VersionInfo.getServerUrl() + "book/getbookupdateinfo.ajax";
        // When the built URL does not begin with http, the method returns without touching the
        // callback, so the caller gets no onStart, onResponse or onFailure. bookIds is passed on
        // as a single parameter in whatever format the caller built.
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) return;
        RequestManager
                .newInstance()
                .get()
                .url(url)
                .addParams("bookids", bookIds)
                .parser(BookUpdateInfoWrapperParser.class)
                .enqueue(callback);
    }


    /**
     * 本地书回调
     */
    public interface LocalBookCallBack {

        /**
         * Called on the worker thread before the history query runs.
         */
        void onStart();

        /**
         * Receives the history list on the UI thread.
         */
        void onGuGuBooks(List<GuGuBook> guGuBookList);

        /**
         * Runs right after onGuGuBooks, in the same UI-thread runnable.
         */
        void onFinish();
    }


    /**
     * 删除书籍任务
     */
    class DeleteBookTask extends AsyncTask<Void, Void, Boolean> {

        private String bookId;
        private ActionCallback<Void> callback;

        public DeleteBookTask(String bookId, ActionCallback<Void> callback) {
            this.bookId = bookId;
            this.callback = callback;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // Only this book's folder under K_DOWNLOAD_PATH is targeted, and the boolean result of
            // FileUtils.delete decides success or failure.
            File bookFileDir = new File(ConstantConfigs.K_DOWNLOAD_PATH + "/readApp/download/content/" + bookId);
            return FileUtils.delete(bookFileDir);
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // Here onFinish comes before the outcome callback, while the other tasks in this class
            // call onFinish last.
            callback.onFinish();
            if (aBoolean) {
                callback.onResponse(null);
            } else {
                // Failure carries code -3001 and a localised message from resources.
                callback.onFailure(new IflyException("-3001", GuGuApp.getApp().getString(R.string.book_delete_err)));
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the UI thread before doInBackground, so onStart comes before
            // any file work.
            callback.onStart();
        }
    }


    /**
     * 加载离线目录任务
     */
    class LoadOfflineCatalogTask extends AsyncTask<Void, Void, List<Chapter>> {

        private Context context;
        private String bookId;
        private ActionCallback<List<Chapter>> callback;

        public LoadOfflineCatalogTask(Context context, String bookId, ActionCallback<List<Chapter>> callback) {
            this.context = context;
            this.bookId = bookId;
            this.callback = callback;
        }

        @Override
        protected List<Chapter> doInBackground(Void... voids) {
            // A null catalog gives an empty chapter list, not a failure.
            List<ChapterInfo> chapterInfos = BookDownloadManager.getInstance(context).getCatalogList(bookId);
            List<Chapter> chapters = new ArrayList<>();
            if (chapterInfos != null) {
                Chapter chapter;
                for (ChapterInfo contentChapter : chapterInfos) {
                    chapter = new Chapter();
                    chapter.setBookId(bookId);
                    // The index is the entry's 1-based position, found with indexOf, which returns
                    // the first equal element; for example, the third entry becomes chapter 3.
                    chapter.setChapterIndex(chapterInfos.indexOf(contentChapter) + 1);
                    chapter.setChapterName(contentChapter.getName());
                    chapters.add(chapter);
                }
            }
            return chapters;
        }

        @Override
        protected void onPostExecute(List<Chapter> chapters) {
            super.onPostExecute(chapters);
            // Nothing is reported when callback is null. There is no failure path, so an empty
            // catalog reaches onResponse as an empty list.
            if (callback != null) {
                callback.onResponse(chapters);
                callback.onFinish();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (callback != null) {
                callback.onStart();
            }
        }
    }


    /**
     * 加载离线chapter任务
     */
    class LoadOfflineChapterTask extends AsyncTask<Void, Void, Chapter> {

        private String bookId;
        private int chapterIndex;
        private ActionCallback<Chapter> callback;

        public LoadOfflineChapterTask(String bookId, int chapterIndex, ActionCallback<Chapter> callback) {
            this.bookId = bookId;
            this.chapterIndex = chapterIndex;
            this.callback = callback;
        }

        @Override
        protected Chapter doInBackground(Void... voids) {
            // Same path formula as isChapterCached, so a chapter reported as cached is read from
            // exactly this file.
            String chapterFile = String.format(BookDownloadConstants.PATH_BOOK_CHAPTER, bookId, chapterIndex);
            Chapter chapter = null;
            try {
                final String content = BookDownloadHelper.readDataFromFile(chapterFile);
                chapter = new Chapter();
                chapter.setBookId(bookId);
                // The stored text is AES-decrypted before use; this plain text is what
                // verifyChapter later hashes.
                chapter.setChapterContent(AESUtil.decrypt("iflytek_lereader", content));
                chapter.setChapterIndex(chapterIndex);
                chapter.setChapterOrder(true);
                // 获取标题
                String chapterName = StringUtils.substr(chapter.getChapterContent(), "<title>", "</title>");
                // The name is the text between <title> and </title> in the decrypted content.
                chapter.setChapterName(chapterName);
                // Pagination runs here on the background thread, so the chapter is already split
                // into pages when it is delivered.
                ReadUtil.splitPages(chapter);
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception while reading, decrypting or paginating discards the partial
                // chapter, and onPostExecute then reports failure -3000.
                chapter = null;
            }
            return chapter;
        }

        @Override
        protected void onPostExecute(Chapter chapter) {
            if (callback != null) {
                if (chapter != null) {
                    callback.onResponse(chapter);
                } else {
                    callback.onFailure(new IflyException("-3000", GuGuApp.getApp().getString(R.string.chapter_empty)));
                }
                // onFinish follows either outcome.
                callback.onFinish();
            }
        }

        @Override
        protected void onPreExecute() {
            Logging.d(TAG, "从离线获取章节数据");
            super.onPreExecute();
            if (callback != null) {
                callback.onStart();
            }
        }
    }
}
