/*
 * Maps one JSON book record onto GuGuBook using MiGu field names and tags it with the MiGu source.
 * The content type is not set here.
 */
package com.iflytek.ggread.mvp.parser.migu;

import com.iflytek.ggread.mvp.bean.GuGuBook;
import com.iflytek.lab.net.AbstractParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * MiGu 获取内容资源信息解析器
 */
public class MiGuBookParser extends AbstractParser<GuGuBook> {
    @Override
    public GuGuBook parse(String json) throws JSONException {
        JSONObject bookInfo = new JSONObject(json);
        GuGuBook book = new GuGuBook();
        book.setContentID(bookInfo.optString("bookId"));
        book.setContentName(bookInfo.optString("showName"));
        book.setWriterName(bookInfo.optString("author"));
        book.setCoverURL(bookInfo.optString("bigCoverLogo"));
        book.setChapterListSize(bookInfo.optInt("chapterSize"));
        book.setFeeChapterIndex(bookInfo.optInt("freeChapterCount"));
        // "chapterSize" fills both the chapter count and the latest chapter index, so a book with
        // 120 chapters gets 120 for each.
        book.setLatestChapterIndex(bookInfo.optInt("chapterSize"));
        book.setLatestAudioChapterIndex(bookInfo.optInt("latestAudioChapterIndex"));
        // Status "0" marks the book as serial and "1" marks it as finished. Any other value,
        // including a missing one, leaves both flags false.
        book.setSerial("0".equals(bookInfo.optString("status")));
        book.setIsFinish("1".equals(bookInfo.optString("status")));
        book.setBookSource(GuGuBook.SOURCE_MIGU);
        return book;
    }
}
