/*
 * Parses one MiGu chapter's JSON into a Chapter with content, title, index, order flag and book
 * id. It then hands the chapter to ReadUtil.splitPages before returning it.
 */
package com.iflytek.ggread.mvp.parser.migu;

import com.iflytek.business.content.readtext.ReadUtil;
import com.iflytek.ggread.mvp.bean.Chapter;
import com.iflytek.lab.net.AbstractParser;
import com.iflytek.util.common.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * MiGu 章节内容信息解析器
 */
public class MiGuChapterParser extends AbstractParser<Chapter> {
    @Override
    public Chapter parse(String json) throws JSONException {

        JSONObject chapterInfo = new JSONObject(json);
        Chapter chapter = new Chapter();

        String chapterContent = chapterInfo.optString("content");
        // The title is cut out of the content between its title tags.
        chapter.setChapterName(StringUtils.substr(chapterContent, "<title>", "</title>"));
        chapter.setChapterIndex(chapterInfo.optInt("chapterSort"));
        chapter.setChapterContent(chapterContent);
        // The chapter counts as ordered only when "isOrdered" is the string "1". A missing field
        // counts as not ordered.
        chapter.setChapterOrder("1".equals(chapterInfo.optString("isOrdered")));
        chapter.setBookId(chapterInfo.optString("bookId"));

        ReadUtil.splitPages(chapter);
        return chapter;
    }
}
