/*
 * Parses one chapter's JSON into a Chapter holding the raw text, its title, index, order flag and
 * book id. It then passes the chapter to ReadUtil.splitPages before returning it.
 */
package com.iflytek.ggread.mvp.parser.gugu;

import com.iflytek.business.content.readtext.ReadUtil;
import com.iflytek.ggread.mvp.bean.Chapter;
import com.iflytek.lab.net.AbstractParser;
import com.iflytek.util.common.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Eoe 章节内容信息解析器
 */
public class GuGuChapterParser extends AbstractParser<Chapter> {
    @Override
    public Chapter parse(String json) throws JSONException {

        JSONObject chapterInfo = new JSONObject(json);
        Chapter chapter = new Chapter();

        String chapterContent = chapterInfo.optString("chapter");
        // The name is taken from the text between the title tags embedded in the content itself.
        chapter.setChapterName(StringUtils.substr(chapterContent, "<title>", "</title>"));
        chapter.setChapterIndex(chapterInfo.optInt("chapterIndex"));
        chapter.setChapterContent(chapterContent);
        chapter.setChapterOrder(chapterInfo.optBoolean("isOrder"));

        JSONObject downloadInfo = chapterInfo.optJSONObject("download");
        // Without a "download" object the book id is left unset.
        if (downloadInfo != null) {
            chapter.setBookId(downloadInfo.optString("contentID"));
        }

        ReadUtil.splitPages(chapter);
        return chapter;
    }
}
