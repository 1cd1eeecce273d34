/*
 * Reports what is stored offline for a book by looking at files under the per-book paths in
 * BookDownloadConstants: the catalog file and chapter_N.html.eg files in the chapter directory.
 * getCatalogList merges the serialized catalog with the chapter indexes found on disk and marks
 * each entry downloaded or not. getOfflineChapter reads one chapter file and decrypts it with
 * AESUtil. Catalog downloading and its listener are handed to CatalogDownloader. getInstance keeps
 * the Context from its first call, while the public constructor still allows separate instances.
 */
package com.iflytek.business.content.download;

import android.content.Context;

import com.iflytek.util.common.AESUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 离线图书的管理：目录与章节的本地缓存
 */
public class BookDownloadManager {

    private static final String TAG = "BookDownloadManager";

    private static BookDownloadManager mInstance = null;

    /**
     * Group 1 captures the chapter number, so "chapter_7.html.eg" gives 7.
     */
    private static final String P_NAME_BOOK_CHAPTER = "chapter_(\\d+).html.eg";

    public static BookDownloadManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new BookDownloadManager(context);
        }

        return mInstance;
    }

    private Context mContext;

    public BookDownloadManager(Context context) {
        this.mContext = context;
    }

    /**
     * Returns null, not an empty set, when the directory is missing or empty. A file whose name
     * does not match adds -1 to the set.
     */
    private Set<Integer> getDownloadChapterIndex(String contentId) {
        File chapterDir = new File(String.format(BookDownloadConstants.DIR_BOOK_CHAPTER, contentId));
        Set<Integer> chapterSet = null;
        File[] chapters = chapterDir.listFiles();
        if (chapters != null && chapters.length > 0) {
            int[] indexs = getIndexs(chapters);
            Integer[] arr = new Integer[indexs.length];
            for (int i = 0; i < indexs.length; i++) {
                arr[i] = indexs[i];
            }
            chapterSet = new HashSet<Integer>(Arrays.asList(arr));
        }

        return chapterSet;
    }

    /**
     * Uses find, so the pattern may match anywhere in the name. Returns -1 when nothing matches,
     * and digits beyond int range make parseInt throw.
     */
    private int getIndex(String str) {
        int index = -1;
        Pattern p = Pattern.compile(P_NAME_BOOK_CHAPTER);
        Matcher matcher = p.matcher(str);
        if (matcher.find()) {
            String num = matcher.group(1);
            index = Integer.parseInt(num);
        }

        return index;
    }

    /**
     * Extracts one index per file, then sorts them ascending with a pairwise exchange sort that
     * takes O(n²) steps. For example, files for chapters 3, 1 and 2 give [1, 2, 3].
     */
    private int[] getIndexs(File[] chapters) {
        int[] indexs = new int[chapters.length];

        int n = 0;
        for (File chapter : chapters) {
            indexs[n++] = getIndex(chapter.getName());
        }

        for (int i = 0; i < indexs.length - 1; i++) {
            for (int j = i + 1; j < indexs.length; j++) {
                if (indexs[i] > indexs[j]) {
                    int temp = indexs[i];
                    indexs[i] = indexs[j];
                    indexs[j] = temp;
                }
            }
        }

        return indexs;
    }

    /**
     * Delegates to CatalogDownloader.getInstance(mContext) and returns its result unchanged.
     */
    public int downloadCatalogList(String contentId, int expiresTime, ICatalogDownloadListener listener) {
        return CatalogDownloader.getInstance(mContext).downloadCatalogList(contentId, expiresTime, listener);
    }

    /**
     * Returns null when contentId is null, when the catalog file is absent, or when it cannot be
     * deserialized. If no chapter files exist, each entry's download flag keeps ChapterInfo's
     * default.
     */
    public List<ChapterInfo> getCatalogList(String contentId) {
        if (contentId == null) {
            return null;
        }

        List<ChapterInfo> chapters = null;
        if (isCatalogCached(contentId)) {
            // 判断那些章节下载了
            Set<Integer> indexSet = getDownloadChapterIndex(contentId);

            DownloadCatalogInfo downloadCatalogInfo = null;
            try {
                downloadCatalogInfo = (DownloadCatalogInfo) BookDownloadHelper.readObjFromFile(String.format(BookDownloadConstants.PATH_BOOK_CATALOG, contentId));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (downloadCatalogInfo != null) {
                chapters = new ArrayList<>();
                List<DownloadChapterInfo> tempChapters = downloadCatalogInfo.getLists();
                for (DownloadChapterInfo chapter : tempChapters) {
                    ChapterInfo info = new ChapterInfo();
                    info.setIndex(chapter.getChapterIndex());
                    info.setName(chapter.getChapterName());
                    if (indexSet != null) {
                        info.setDownload(indexSet.contains(chapter.getChapterIndex()));
                    }
                    chapters.add(info);
                }
            }

        }

        return chapters;
    }

    /**
     * Builds entries from file names alone, sorted by index. Only the index is set, and a file
     * whose name does not match gives an entry with index -1.
     */
    public List<ChapterInfo> getDownloadChapterList(String contentId) {
        if (contentId == null) {
            return null;
        }

        List<ChapterInfo> chapters = null;
        String downloadPath = String.format(BookDownloadConstants.DIR_BOOK_CHAPTER, contentId);
        File dir = new File(downloadPath);
        File[] tempChapters = dir.listFiles();
        if (tempChapters != null && tempChapters.length > 0) {
            chapters = new ArrayList<>();
            int[] indexs = getIndexs(tempChapters);
            for (int index : indexs) {
                ChapterInfo info = new ChapterInfo();
                info.setIndex(index);
                chapters.add(info);
            }
        }
        return chapters;
    }

    public ChapterInfo getOfflineChapter(String contentId, int index) {
        if (contentId == null) {
            return null;
        }

        ChapterInfo chapterInfo = null;
        if (index == 0) {
            // 从第一章开始, as isChapterCached reads it
            index = 1;
        }
        if (isChapterCached(contentId, index)) {
            try {
                String path = String.format(BookDownloadConstants.PATH_BOOK_CHAPTER, contentId, index);

                String tempData = BookDownloadHelper.readDataFromFile(path);
                chapterInfo = new ChapterInfo();
                // If decryption throws, the ChapterInfo created just before is still returned, but
                // without data, index or download flag.
                chapterInfo.setData(AESUtil.decrypt(BookDownloadConstants.AES_KEY, tempData));
                chapterInfo.setIndex(index);
                chapterInfo.setDownload(true);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
        return chapterInfo;
    }

    public List<ChapterInfo> getPurchaseChapterList(String contentId) {
        // Returns null for every contentId.
        return null;
    }

    /**
     * Checks only that the catalog file exists. getCatalogList may still fail to read its content.
     */
    public boolean isCatalogCached(String contentId) {
        if (contentId == null) {
            return false;
        }
        boolean result = false;
        String fileName = String.format(BookDownloadConstants.PATH_BOOK_CATALOG, contentId);

        File file = new File(fileName);
        result = file.exists();

        return result;
    }

    /**
     * Checks only that the file exists at the chapter path, with index 0 mapped to the chapter_1
     * file, as getOfflineChapter also does.
     */
    public boolean isChapterCached(String contentId, int chapterIndex) {
        if (contentId == null) {
            return false;
        }
        boolean result = false;
        // 是否存在此路径的文件
        if (chapterIndex == 0) {
            // 从第一章开始
            chapterIndex = 1;
        }
        String fileName = String.format(BookDownloadConstants.PATH_BOOK_CHAPTER, contentId, chapterIndex);
        File file = new File(fileName);

        result = file.exists();

        return result;
    }

    public void setCatalogDownloadListener(ICatalogDownloadListener listener) {
        CatalogDownloader.getInstance(mContext).setCatalogDownloadListener(listener);
    }

}
