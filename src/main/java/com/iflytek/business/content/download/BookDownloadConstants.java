/*
 * Shared storage paths, query templates and status codes for offline books. The templates are
 * filled with String.format, where %s takes a book contentId and %d a chapter index, page index or
 * page size.
 */
package com.iflytek.business.content.download;

import android.os.Environment;

/**
 * 图书下载相关的常量
 */
public class BookDownloadConstants {

    public static final String AES_KEY = "iflytek_lereader"; // AES 解密所需的key

    /**
     * Per-book chapter directory on external storage. It is built once when the class loads, so it
     * keeps the storage path seen at that time.
     */
    public static final String DIR_BOOK_CHAPTER = Environment.getExternalStorageDirectory().getPath() + "/readApp/download/content/%s/chapter/";

    public static final String PATH_BOOK_CHAPTER = DIR_BOOK_CHAPTER + "chapter_%d.html.eg";

    public static final String NAME_BOOK_CHAPTER = "chapter_%d.html.eg";

    public static final String PATH_BOOK_CATALOG = Environment.getExternalStorageDirectory().getPath() + "/readApp/download/content/%s/catalog_list.g";

    public static final String URL_CHAPTER = "contentid=%s&startchapterindex=%d&pageindex=%d&pagesize=%d";

    // 目录的url需要参数：图书contentId 页索引 每页条目数
    public static final String URL_CATALOG = "contentid=%s&pageindex=%d&pagesize=%d";
    
    public static final int STATUS_CANCEL = 1001;
    
    /**
     * BookDownloadHelper compares the JSON "status" field to this value to accept a response.
     */
    public static final int STATUS_SUCCESS = 1000;
    
    public static final int STATUS_ERROR_NETWORK = 1002;
    
    public static final int STATUS_ERROR_DATA = 1003;
    
    public static final int STATUS_STOP = 1004;
}
