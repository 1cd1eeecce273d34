/*
 * Plain holder for one chapter: its content text, index, name and a downloaded flag, each with a
 * getter and setter and no checks on the values set.
 */
package com.iflytek.business.content.download;

/**
 * 章节相关信息
 */
public class ChapterInfo {

    // 章节数据(内容)
    private String data;
    // 章节下标
    private int index;
    // 是否已下载
    private boolean isDownload;
    // 章节name
    private String name;

    public String getData() {
        return data;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public boolean isDownload() {
        return isDownload;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setDownload(boolean isDownload) {
        // Only stores the flag; nothing here writes or checks a chapter file.
        this.isDownload = isDownload;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setName(String name) {
        this.name = name;
    }
}
