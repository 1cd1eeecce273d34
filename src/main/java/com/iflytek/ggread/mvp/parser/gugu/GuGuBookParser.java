/*
 * Turns one JSON book record into a GuGuBook by copying the id, name, author, cover, chapter
 * counts and type fields, then tags it with the GuGu source. Absent strings become empty and
 * absent numbers become zero.
 */
package com.iflytek.ggread.mvp.parser.gugu;

import com.iflytek.ggread.mvp.bean.GuGuBook;
import com.iflytek.lab.net.AbstractParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Eoe 获取内容资源信息解析器
 */
public class GuGuBookParser extends AbstractParser<GuGuBook> {
    @Override
    public GuGuBook parse(String json) throws JSONException {
        JSONObject bookInfo = new JSONObject(json);
        GuGuBook book = new GuGuBook();
        book.setContentID(bookInfo.optString("contentId"));
        book.setContentName(bookInfo.optString("name"));
        book.setWriterName(bookInfo.optString("author"));
        book.setCoverURL(bookInfo.optString("coverUrl"));
        book.setChapterListSize(bookInfo.optInt("count"));
        book.setFeeChapterIndex(bookInfo.optInt("feeChapter"));
        book.setLatestChapterIndex(bookInfo.optInt("latestChapterIndex"));
        book.setLatestAudioChapterIndex(bookInfo.optInt("latestAudioChapterIndex"));
        book.setContentType(bookInfo.optInt("bookType"));
        // The same "bookType" field feeds both the numeric content type and the serial flag. The
        // serial flag is true only for the value 2.
        book.setSerial("2".equals(bookInfo.optString("bookType")));
        // The book counts as finished only when "isOver" is exactly 1.
        book.setIsFinish(bookInfo.optInt("isOver") == 1);
        book.setBookSource(GuGuBook.SOURCE_GUGU);
        return book;
    }
}
