/*
 * Fetches a book's chapter catalog from the server page by page, merges the pages into one
 * DownloadCatalogInfo and saves it as a serialized file keyed by content id. downloadCatalogList
 * first checks the saved file. When the file is present and its total size matches the caller's,
 * the listener gets onSuccess at once; otherwise paging starts. Each page arrives through
 * interfaceNotify and goes to procCatalogInfo. setDownloadCatalogInfo appends it, and the next
 * request follows until the page count is reached, when the file is written. The paging state and
 * the listener are fields shared by every call on the instance.
 */
package com.iflytek.business.content.download;

import android.content.Context;
import android.util.Log;

import com.iflytek.business.common.serverinterface.InterfaceRequest;
import com.iflytek.business.common.serverinterface.RequestType;
import com.iflytek.business.common.serverinterface.ServerInterface;
import com.iflytek.business.common.serverinterface.ServerInterface.ServerInterfaceDelegate;
import com.iflytek.ggread.net.NetworkDelegate.NetworkState;
import com.iflytek.util.handler.Dispatch;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.http.Header;

public class CatalogDownloader implements ServerInterfaceDelegate {
    private static final String TAG = "CatalogDownloader";

    /**
     * Created lazily on the first getInstance call; later calls return the same object and ignore
     * their context.
     */
    private static CatalogDownloader mInstance = null;

    public static CatalogDownloader getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new CatalogDownloader(context);
        }
        return mInstance;
    }

    public CatalogDownloader(Context context) {
        // The ServerInterface is bound with this object as its delegate, so responses to requests
        // made here come back through interfaceNotify.
        mInterface = new ServerInterface(context, this);
    }

    /**
     * Receives onStart, onSuccess and onError; each downloadCatalogList call replaces it.
     */
    ICatalogDownloadListener mCatalogDownloadListener;

    public void setCatalogDownloadListener(ICatalogDownloadListener listener) {
        mCatalogDownloadListener = listener;
    }

    /**
     * 下载章节列表，异步方式，不保证列表的完整性，外界需要自行判断。
     */
    public int downloadCatalogList(String contentId, int totalSize, ICatalogDownloadListener listener) {
        // Returns -1 without touching any state when either argument is null. Otherwise it returns
        // 0, whether the catalog came from the file or a download began, since the result arrives
        // later through the listener.
        if (contentId == null || listener == null) {
            return -1;
        }
        // True means a download is needed: there is no saved file, the file cannot be read, or its
        // total size differs from totalSize.
        boolean isEmpty = getCatalogDownloadFlag(contentId, totalSize);
        if (isEmpty) {
            this.contentId = contentId;
            // initCatalog clears the listener, so the listener has to be assigned after this call.
            // It also resets paging to page 1 of 50 entries and drops any earlier accumulated
            // catalog.
            initCatalog();
            mCatalogDownloadListener = listener;
            mCatalogDownloadListener.onStart();
            downloadCatalogInfoStart();
        } else {
            mCatalogDownloadListener = listener;
            mCatalogDownloadListener.onStart();
            // The saved catalog is reused. Here onSuccess runs on the caller's thread, while the
            // download path posts it to the UI thread.
            mCatalogDownloadListener.onSuccess("");
        }
        return 0;
    }

    private ServerInterface mInterface;

    private int pageIndex;

    private int pageSize;

    private DownloadCatalogInfo catalogInfo;

    private String contentId;

    private void initCatalog() {
        mCatalogDownloadListener = null;
        pageIndex = 1;
        pageSize = 50;
        catalogInfo = null;
    }

    private void downloadCatalogInfoStart() {
        // URL_CATALOG is filled with content id, page index and page size, in that order.
        String parameters = String.format(BookDownloadConstants.URL_CATALOG, contentId, pageIndex, pageSize);
        InterfaceRequest.downloadCatalogInfo(mInterface, this, parameters, false, false);
    }

    private void procCatalogInfo(String content) {
        // A page that cannot be parsed gives null, and paging then stops with no callback to the
        // listener.
        DownloadCatalogInfo catalog = BookDownloadHelper.parseJsonCatalog(content);
        if (catalog != null) {
            setDownloadCatalogInfo(catalog);
            pageIndex++;
            // The page count comes from the total in the latest page. Example: total 120 with page
            // size 50 gives ceil(2.4) = 3, so after page 3 pageIndex becomes 4 and the file is
            // written.
            int pageCount = (int) Math.ceil((double) catalog.getTotalSize() / pageSize);
            if (pageIndex <= pageCount) {
                downloadCatalogInfoStart();
            } else {
                try {
                    // The merged catalog is written only after the last page. A write failure is
                    // printed, and the listener gets neither success nor error.
                    BookDownloadHelper.writeObjToFile(String.format(BookDownloadConstants.PATH_BOOK_CATALOG, contentId),
                            catalogInfo);
                    if (mCatalogDownloadListener != null) {
                        // Posted to the UI thread with no delay, so the listener runs there and
                        // not on the network callback thread.
                        Dispatch.getInstance().postDelayedByUIThread(new Runnable() {
                            @Override
                            public void run() {
                                mCatalogDownloadListener.onSuccess("");
                            }
                        }, 0);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void setDownloadCatalogInfo(DownloadCatalogInfo pCatalogInfo) {
        // The first page becomes the accumulated catalog itself, so its total size is the one
        // saved. Later pages only append their chapters, in arrival order.
        if (catalogInfo == null) {
            catalogInfo = pCatalogInfo;
        } else {
            List<DownloadChapterInfo> list = catalogInfo.getLists();
            for (DownloadChapterInfo chapter : pCatalogInfo.getLists()) {
                list.add(chapter);
            }
        }
    }

    @Override
    public void interfaceNotify(ServerInterface sif, NetworkState state, int result, int type,
            byte[] data, int dataSize, String filePath, Header[] headers) {
        switch (state) {
            case COMPLETE:
                // Only responses with result 0 are handled; others are ignored.
                if (result == 0) {
                    String content = null;
                    if (data != null && dataSize > 0) {
                        try {
                            // A decoding failure leaves content null and is only logged.
                            content = new String(data, "UTF-8");
                        } catch (Exception e) {
                            Log.e(TAG, e.getMessage());
                        }
                    }
                    switch (type) {
                        // Only this request type carries catalog pages; empty or undecodable bodies
                        // stop the paging without notifying the listener.
                        case RequestType.Request_PluginGetBookCatalogInfo:
                            if (content != null) {
                                procCatalogInfo(content);
                            }
                            break;
                        default:
                            break;
                    }
                }
                break;
            case CANCELED:
                cancelNetwork();
                break;
            case ERROR:
                errorNetwork();
                break;
            default:
                break;
        }
    }

    private void cancelNetwork() {
        // A cancel reports STATUS_CANCEL directly on the callback thread, unlike errorNetwork,
        // which posts to the UI thread.
        if (mCatalogDownloadListener != null) {
            mCatalogDownloadListener.onError(BookDownloadConstants.STATUS_CANCEL);
        }
    }

    private void errorNetwork() {
        if (mCatalogDownloadListener != null) {
            // No further page is requested after an error, so paging ends here with
            // STATUS_ERROR_NETWORK.
            Dispatch.getInstance().postDelayedByUIThread(new Runnable() {

                @Override
                public void run() {
                    mCatalogDownloadListener.onError(BookDownloadConstants.STATUS_ERROR_NETWORK);
                }
            }, 0);
        }
    }

    private boolean getCatalogDownloadFlag(String contentId, int totalSize) {
        boolean isDownLoad = false;
        if (isCatalogCached(contentId)) {
            DownloadCatalogInfo ca = null;
            // A read failure is printed and then handled like a missing file, so an unreadable
            // catalog is fetched again.
            try {
                ca = (DownloadCatalogInfo) BookDownloadHelper
                        .readObjFromFile(String.format(BookDownloadConstants.PATH_BOOK_CATALOG, contentId));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (ca == null) {
                isDownLoad = true;
            } else if (totalSize != ca.getTotalSize()) {
                isDownLoad = true;
            }
        } else {
            isDownLoad = true;
        }
        return isDownLoad;
    }

    public boolean isCatalogCached(String contentId) {
        // Only checks that the file exists, not that it is readable or complete; a null id gives
        // false.
        if (contentId != null) {
            String filePath = String.format(BookDownloadConstants.PATH_BOOK_CATALOG, contentId);
            File file = new File(filePath);
            return file.exists();
        }
        return false;
    }
}
