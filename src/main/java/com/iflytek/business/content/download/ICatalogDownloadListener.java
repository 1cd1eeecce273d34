package com.iflytek.business.content.download;

/**
 * Told how a catalog download goes (CatalogDownloader).
 */
public interface ICatalogDownloadListener {

    void onStart();

    void onSuccess(String message);

    void onError(int status);
}
