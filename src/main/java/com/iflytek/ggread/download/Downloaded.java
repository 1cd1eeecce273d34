package com.iflytek.ggread.download;

import android.net.Uri;

/**
 * Finished downloads (title, uri, local_uri), kept by the DownloadList provider.
 */
public class Downloaded {

    /**
     * Same provider as DownloadList; the last path segment selects the downloaded table.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + DownloadList.AUTHORITY + "/downloaded");
}
