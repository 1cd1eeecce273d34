/*
 * Serves one page of a book's text-chapter download info, either from a JSON file in the app's
 * external cache or from the network, choosing by the file's age. load and cache apply the same
 * one-hour test to the file's modification time. load only reads and cache only writes, so the
 * caller must pass the raw network reply to cache before later loads can hit the file.
 */
package com.iflytek.ggread.mvp.model;

import com.iflytek.business.content.download.DownloadChapters;
import com.iflytek.ggread.GuGuApp;
import com.iflytek.ggread.config.UrlConfig;
import com.iflytek.ggread.net.RequestManager;
import com.iflytek.lab.callback.ActionCallback;
import com.iflytek.lab.net.LocalFileManager;
import com.iflytek.lab.util.FileUtils;

import java.io.File;
import java.io.IOException;

public class TextChapterDownloadInfoModel {

	/**
	 * One hour: 60 × 60 × 1000 = 3,600,000 ms.
	 */
	private static final long CACHE_DURATION = 60 * 60 * 1000L;

	public static final int PAGE_SIZE = 100;

	private static String cacheFilename(String contentId, int pageIndex, int pageSize) {
		File rootDir = GuGuApp.getApp().getExternalCacheDir();
		File httpDir = new File(rootDir, "http");
		if (!httpDir.exists()) {
			httpDir.mkdirs();
		}
		// pageIndex is 1-based: page 2 of size 100 gives firstItem 101 and a name ending
		// "_101_200.json".
		int firstItem = (pageIndex - 1) * pageSize + 1;
		String filename = contentId + "_text_chapter_download_info_" + firstItem + "_" + (firstItem + pageSize - 1) + ".json";
		return new File(httpDir, filename).getAbsolutePath();
	}

	private void loadFromCache(String contentId, int pageIndex, int pageSize, ActionCallback<DownloadChapters>
			callback) {
		LocalFileManager.newInstance().file(cacheFilename(contentId, pageIndex, pageSize))
				.codeNodeName("status")
				.messageNodeName("message")
				.successCode("1000")
				.callback(callback);
	}

	private void loadFromNetwork(String contentId, int pageIndex, int pageSize, ActionCallback<DownloadChapters>
			callback) {
		RequestManager.newInstance().get().url(UrlConfig.getTextChapterDownloadUrl())
				.addParams("contentid", contentId)
				.addParams("pageindex", String.valueOf(pageIndex))
				.addParams("pagesize", String.valueOf(pageSize))
				.enqueue(callback);
	}

	public void cache(String contentId, int pageIndex, int pageSize, String content) {
		String cacheFilename = cacheFilename(contentId, pageIndex, pageSize);
		File cacheFile = new File(cacheFilename);
		long cacheFileCreateTime = cacheFile.lastModified();
		// A missing file has lastModified 0, so it is always written; an existing file younger
		// than an hour is left unchanged.
		if (System.currentTimeMillis() - cacheFileCreateTime > CACHE_DURATION) {
			try {
				FileUtils.writeDataToFile(cacheFilename, content);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void load(String contentId, int pageIndex, int pageSize, ActionCallback<DownloadChapters> callback) {
		File cacheFile = new File(cacheFilename(contentId, pageIndex, pageSize));
		long cacheFileCreateTime = cacheFile.lastModified();
		if (System.currentTimeMillis() - cacheFileCreateTime > CACHE_DURATION) {
			loadFromNetwork(contentId, pageIndex, pageSize, callback);
		} else {
			// Cached files are read by LocalFileManager, which treats a "status" of "1000" as
			// success and takes error text from "message".
			loadFromCache(contentId, pageIndex, pageSize, callback);
		}
	}
}
