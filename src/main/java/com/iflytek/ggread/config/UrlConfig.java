package com.iflytek.ggread.config;

import com.iflytek.business.common.serverinterface.VersionInfo;

/**
 * Addresses on the content server that no other class names.
 */
public class UrlConfig {

    /**
     * A book's chapter download info, a page at a time (contentid, pageindex, pagesize).
     */
    public static String getTextChapterDownloadUrl() {
        // VersionInfo.getServerUrl() has to end with a slash, because the path is appended without
        // one.
        return VersionInfo.getServerUrl() + "ajax/book/getdownloadinfo.ajax";
    }
}
