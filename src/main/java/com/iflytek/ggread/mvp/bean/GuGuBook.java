/*
 * LitePal entity for a book on the shelf. It carries catalogue metadata, author details, download
 * progress, the reading position and the latest-update data pulled for favourites. itemType is a
 * bit set built from the four ITEMTYPE flags (1, 2, 4, 8): setItemType ORs a flag in,
 * cancelItemType rebuilds the set without the favourite or update flag, and reSetItemType
 * overwrites it outright. Books are equal when their contentID strings match. toString gives Gson
 * JSON, while toXml writes a fixed subset of fields into a DownloadItemInfo XML document with text
 * values escaped.
 */
package com.iflytek.ggread.mvp.bean;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class GuGuBook extends DataSupport implements Serializable {

    /**
     * Named values for bookSource; setBookSource stores any int, and nothing checks it against
     * these.
     */
    public static final int SOURCE_GUGU = 0;

    public static final int SOURCE_MIGU = 1;
    /**
     * 下载
     */
    public static final int ITEMTYPE_DOWNLOAD = 1;
    /**
     * 系统书签，最近读物
     */
    public static final int ITEMTYPE_SYSTEMBOOKMARK = 2;

    /**
     * 收藏
     */
    public static final int ITEMTYPE_FAVORITE = 4;

    /**
     * 更新
     */
    public static final int ITEMTYPE_UPDATE = 8;

    private int id;
    /**
     * Text fields start as empty strings rather than null, so toXml and equals see non-null values
     * unless a setter stores null.
     */
    private String contentURL = "";
    private String coverURL = "";
    private String fileName = "";
    private String contentID = "";
    private String contentName = "";
    private int contentType = 0;
    private int itemType = 0;
    private String contentDescription = "";
    private int chapterIndex;
    private int bookSource; // 1:咪咕数字阅读

    private String chapterName = "";
    private int chapterListSize;
    private String writerID = "";
    private String writerName = "";
    private String writerDescription = "";
    /**
     * Stored and written to XML as a plain int; setDownloadState does not check it against the
     * listed states.
     */
    private int downloadState = 3; // download state: 3:wait download; 2
    // downloading; 1:downloaded; 0xffffffff:hasNewVersion
    private long contentTotalLen = 0;
    private long contentCurrentLen = 0;
    private String transactionID = "";
    private String downloadTime = "";
    private int bookmarkOffset = 0; // 书签位置
    private int feeChapterIndex; // 首个收费知识点序列号

    private boolean serial;
    private boolean toShowUpdateStauts;
    private boolean finish = true;
    private boolean ordered = true;
    private boolean readToFinalPage = false;
    // 判断是不是听书的
    private boolean ttsOrAudio = false;
    /**
     * Public, unlike most fields, so other code can write readType and nextReadTime directly
     * without the setters.
     */
    public String readType = "";

    public long nextReadTime;
    // 收藏，更新拉取的数据
    private String latestChapterName = "";
    /**
     * Set from update data together with latestChapterName and latestUpdateInfo; all three are
     * written by toXml.
     */
    private int latestChapterIndex;
    private String latestUpdateInfo = "";
    private boolean listen;
    /**
     * Begins as "0"; setTtsRecord never stores "0", so once changed it cannot return to that value
     * through the setter.
     */
    private String ttsRecord = "0";
    //是否可以上书架显示
    private String shelfShow = "1"; // 0:不显示 1:显示
    /**
     * Stays 0 unless set; isAudioBook reads it, but toXml does not write it.
     */
    private int latestAudioChapterIndex;

    /**
     * 取消对应的模块
     *
     * @param itemType
     *            需要取消的模块
     */
    public void cancelItemType(int itemType) {
        // Starts from the current bits, so any flag not handled below leaves itemType as it was.
        int types = this.itemType;
        switch (itemType) {
            case ITEMTYPE_FAVORITE:
                // Rebuilds from the three other known flags, e.g. 13 (download 1 + favourite 4 +
                // update 8) becomes 1 + 0 + 8 = 9; bits outside the four flags are dropped as
                // well.
                types = (this.itemType & ITEMTYPE_DOWNLOAD) == 0 ? 0 : ITEMTYPE_DOWNLOAD;
                types += (this.itemType & ITEMTYPE_SYSTEMBOOKMARK) == 0 ? 0 : ITEMTYPE_SYSTEMBOOKMARK;
                types += (this.itemType & ITEMTYPE_UPDATE) == 0 ? 0 : ITEMTYPE_UPDATE;
                break;
            case ITEMTYPE_UPDATE:
                // Same rebuild without the update flag: 13 becomes 1 + 0 + 4 = 5.
                types = (this.itemType & ITEMTYPE_DOWNLOAD) == 0 ? 0 : ITEMTYPE_DOWNLOAD;
                types += (this.itemType & ITEMTYPE_SYSTEMBOOKMARK) == 0 ? 0 : ITEMTYPE_SYSTEMBOOKMARK;
                types += (this.itemType & ITEMTYPE_FAVORITE) == 0 ? 0 : ITEMTYPE_FAVORITE;
                break;
            // Cancelling ITEMTYPE_DOWNLOAD or ITEMTYPE_SYSTEMBOOKMARK lands here, so those flags
            // stay set.
            default:
                break;
        }
        this.itemType = types;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof GuGuBook) {
            GuGuBook gugu = (GuGuBook) obj;
            // Only contentID decides equality; a null contentID on this side gives false.
            return contentID != null && contentID.equals(gugu.contentID);
        } else {
            // Arguments that are not GuGuBook instances fall back to the superclass comparison.
            return super.equals(obj);
        }
    }

    @Override
    public int hashCode() {
        // Equal books share contentID, so they hash alike.
        return contentID != null ? contentID.hashCode() : 0;
    }

    public int getBookSource() {
        return bookSource;
    }

    public int getBookmarkOffset() {
        return bookmarkOffset;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public int getChapterListSize() {
        return chapterListSize;
    }

    public String getChapterName() {
        return chapterName;
    }

    public long getContentCurrentLen() {
        return contentCurrentLen;
    }

    public String getContentDescription() {
        return contentDescription;
    }

    public String getContentID() {
        return contentID;
    }

    public String getContentName() {
        return contentName;
    }

    public long getContentTotalLen() {
        return contentTotalLen;
    }

    public int getContentType() {
        return contentType;
    }

    public String getContentURL() {
        return contentURL;
    }

    public String getCoverURL() {
        return coverURL;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public String getDownloadTime() {
        return downloadTime;
    }

    public int getFeeChapterIndex() {
        return feeChapterIndex;
    }

    public String getFileName() {
        return fileName;
    }

    public int getId() {
        return id;
    }

    /**
     * Same value as isFinish; both read the one finish field, just as setFinish and setIsFinish
     * both write it.
     */
    public boolean getIsFinish() {
        return isFinish();
    }

    public int getItemType() {
        return itemType;
    }

    public int getLatestAudioChapterIndex() {
        return latestAudioChapterIndex;
    }

    public int getLatestChapterIndex() {
        return latestChapterIndex;
    }

    /**
     * The chapter last read, where a download resumes.
     */
    public int getLastChapterIndex() {
        // Returns chapterIndex, the same field getChapterIndex returns.
        return chapterIndex;
    }

    public String getLatestChapterName() {
        return latestChapterName;
    }

    public String getLatestUpdateInfo() {
        return latestUpdateInfo;
    }

    public long getNextReadTime() {
        return nextReadTime;
    }

    public String getReadType() {
        return readType;
    }

    public String getShelfShow() {
        return shelfShow;
    }

    public String getTransactionID() {
        return transactionID;
    }

    public String getTtsRecord() {
        return ttsRecord;
    }

    public String getWriterDescription() {
        return writerDescription;
    }

    public String getWriterID() {
        return writerID;
    }

    public String getWriterName() {
        return writerName;
    }

    /**
     * True when the book has audio chapters (book info gives their latest index).
     */
    public boolean isAudioBook() {
        // A book whose latestAudioChapterIndex was never set keeps 0 and reports false.
        return latestAudioChapterIndex > 0;
    }

    public boolean isFinish() {
        return finish;
    }

    public boolean isListen() {
        return listen;
    }

    public boolean isOrdered() {
        return ordered;
    }

    public boolean isReadToFinalPage() {
        return readToFinalPage;
    }

    public boolean isSerial() {
        return serial;
    }

    /**
     * @return the toShowUpdateStauts
     */
    public boolean isToShowUpdateStauts() {
        return toShowUpdateStauts;
    }

    public boolean isTtsOrAudio() {
        return ttsOrAudio;
    }

    public void reSetItemType(int itemType) {
        // Overwrites the whole bit set, unlike setItemType, which only adds; reSetItemType(0)
        // clears every flag.
        this.itemType = itemType;
    }

    public void setBookSource(int nSource) {
        bookSource = nSource;
    }

    public void setBookmarkOffset(int bookmarkOffset) {
        this.bookmarkOffset = bookmarkOffset;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public void setChapterListSize(int chapterListSize) {
        this.chapterListSize = chapterListSize;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public void setContentCurrentLen(long contentCurrentLen) {
        this.contentCurrentLen = contentCurrentLen;
    }

    public void setContentDescription(String contentDescription) {
        this.contentDescription = contentDescription;
    }

    public void setContentID(String contentID) {
        this.contentID = contentID;
    }

    public void setContentName(String contentName) {
        this.contentName = contentName;
    }

    public void setContentTotalLen(long contentTotalLen) {
        this.contentTotalLen = contentTotalLen;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public void setContentURL(String contentURL) {
        this.contentURL = contentURL;
    }

    public void setCoverURL(String coverURL) {
        this.coverURL = coverURL;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public void setDownloadTime(String downloadTime) {
        this.downloadTime = downloadTime;
    }

    public void setFeeChapterIndex(int feeChapterIndex) {
        this.feeChapterIndex = feeChapterIndex;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFinish(boolean isFinish) {
        finish = isFinish;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsFinish(boolean isFinish) {
        finish = isFinish;
    }

    public void setIsOrdered(boolean isOrdered) {
        // Writes the same field as setOrdered.
        ordered = isOrdered;
    }

    /**
     * 往对应位置设置模块
     *
     * @param type
     *            需要设置的模块
     */
    public void setItemType(int type) {
        // Adds bits without clearing others, e.g. itemType 1 after setItemType(4) is 5; repeating
        // the call changes nothing.
        itemType |= type;
    }

    public void setLatestAudioChapterIndex(int latestAudioChapterIndex) {
        this.latestAudioChapterIndex = latestAudioChapterIndex;
    }

    public void setLatestChapterIndex(int latestChapterIndex) {
        this.latestChapterIndex = latestChapterIndex;
    }

    public void setLatestChapterName(String latestChapterName) {
        this.latestChapterName = latestChapterName;
    }

    public void setLatestUpdateInfo(String latestUpdateInfo) {
        this.latestUpdateInfo = latestUpdateInfo;
    }

    public void setListen(boolean listen) {
        this.listen = listen;
    }

    public void setNextReadTime(long nextReadTime) {
        this.nextReadTime = nextReadTime;
    }

    public void setOrdered(boolean ordered) {
        this.ordered = ordered;
    }

    public void setReadToFinalPage(boolean readToFinalPage) {
        this.readToFinalPage = readToFinalPage;
    }

    public void setReadType(String readType) {
        this.readType = readType;
    }

    public void setSerial(boolean isSerial) {
        serial = isSerial;
    }

    public void setShelfShow(String shelfShow) {
        this.shelfShow = shelfShow;
    }

    /**
     * @param toShowUpdateStauts
     *            the toShowUpdateStauts to set
     */
    public void setToShowUpdateStauts(boolean toShowUpdateStauts) {
        this.toShowUpdateStauts = toShowUpdateStauts;
    }

    public void setTransactionID(String transactionID) {
        this.transactionID = transactionID;
    }

    public void setTtsOrAudio(boolean ttsOrAudio) {
        this.ttsOrAudio = ttsOrAudio;
    }

    public void setTtsRecord(String ttsRecord) {
        // A value of "0" is ignored, so once another value is stored this setter cannot bring back
        // "0"; null differs from "0" and is stored.
        if (!"0".equals(ttsRecord)) {
            this.ttsRecord = ttsRecord;
        }
    }

    public void setWriterDescription(String writerDescription) {
        this.writerDescription = writerDescription;
    }

    public void setWriterID(String writerID) {
        this.writerID = writerID;
    }

    public void setWriterName(String writerName) {
        this.writerName = writerName;
    }

    @Override
    public String toString() {
        // Serialises the fields through Gson, including the itemType bits as a plain number.
        return new Gson().toJson(this);
    }

    /**
     * DownloadInfo到xml的转换
     *
     * @return xml字符串
     */
    public String toXml() {
        // Text values are XML-escaped, so a field holding '<' or '&' reads back as written.
        StringBuilder sb = new StringBuilder();
        // The declaration names utf-8, but this method returns a Java String; the byte encoding is
        // decided by whoever writes the string out.
        sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        sb.append("<DownloadItemInfo>");
        sb.append("<contentURL>").append(escape(contentURL)).append("</contentURL>");
        sb.append("<coverURL>").append(escape(coverURL)).append("</coverURL>");
        sb.append("<fileName>").append(escape(fileName)).append("</fileName>");
        sb.append("<contentID>").append(escape(contentID)).append("</contentID>");
        sb.append("<contentName>").append(escape(contentName)).append("</contentName>");
        // Numbers and booleans are appended through StringBuilder as decimal text or true and
        // false, which need no escaping.
        sb.append("<contentType>").append(contentType).append("</contentType>");
        sb.append("<itemType>").append(itemType).append("</itemType>");
        sb.append("<contentDescription>").append(escape(contentDescription)).append("</contentDescription>");
        sb.append("<chapterIndex>").append(chapterIndex).append("</chapterIndex>");
        sb.append("<chapterName>").append(escape(chapterName)).append("</chapterName>");
        sb.append("<chapterListSize>").append(chapterListSize).append("</chapterListSize>");
        sb.append("<writerID>").append(escape(writerID)).append("</writerID>");
        sb.append("<writerName>").append(escape(writerName)).append("</writerName>");
        sb.append("<writerDescription>").append(escape(writerDescription)).append("</writerDescription>");
        sb.append("<downloadState>").append(downloadState).append("</downloadState>");
        sb.append("<contentTotalLen>").append(contentTotalLen).append("</contentTotalLen>");
        sb.append("<contentCurrentLen>").append(contentCurrentLen).append("</contentCurrentLen>");
        sb.append("<transactionID>").append(escape(transactionID)).append("</transactionID>");
        sb.append("<downloadTime>").append(escape(downloadTime)).append("</downloadTime>");
        // Several tags differ from the field names: bookmarkOffset is written as bookmarkpos, the
        // booleans carry an is prefix and listen becomes isListenLastTime, so a reader must use
        // these tag names.
        sb.append("<bookmarkpos>").append(bookmarkOffset).append("</bookmarkpos>");
        sb.append("<feeChapterIndex>").append(feeChapterIndex).append("</feeChapterIndex>");
        sb.append("<isSerial>").append(serial).append("</isSerial>");
        sb.append("<isToShowUpdateStauts>").append(toShowUpdateStauts).append("</isToShowUpdateStauts>");
        sb.append("<isFinish>").append(finish).append("</isFinish>");
        sb.append("<isReadToFinalPage>").append(readToFinalPage).append("</isReadToFinalPage>");
        sb.append("<isOrdered>").append(ordered).append("</isOrdered>");
        sb.append("<latestChapterIndex>").append(latestChapterIndex).append("</latestChapterIndex>");
        sb.append("<latestChapterName>").append(escape(latestChapterName)).append("</latestChapterName>");
        sb.append("<latestUpdateInfo>").append(escape(latestUpdateInfo)).append("</latestUpdateInfo>");
        sb.append("<isListenLastTime>").append(listen).append("</isListenLastTime>");
        sb.append("<bookSource>").append(bookSource).append("</bookSource>");
        // id, readType, nextReadTime, ttsOrAudio, ttsRecord, shelfShow and latestAudioChapterIndex
        // are not part of this XML.
        sb.append("</DownloadItemInfo>");
        return sb.toString();
    }

    private static String escape(String value) {
        // TextUtils.htmlEncode escapes <, >, &, quotes and apostrophes, e.g. "A&B" becomes
        // "A&amp;B". Null stays null, and StringBuilder.append then writes the four letters null
        // into the element.
        return value == null ? null : TextUtils.htmlEncode(value);
    }
}
