/*
 * Builds a catalog entry from a JSON object, taking only the chapter index and name. Every other
 * Chapter field stays at its default.
 */
package com.iflytek.ggread.mvp.parser.gugu;

import com.iflytek.ggread.mvp.bean.Chapter;
import com.iflytek.lab.net.AbstractParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Eoe 获取章节目录解析器
 */
public class GuGuCatalogParser extends AbstractParser<Chapter> {

    @Override
    public Chapter parse(String json) throws JSONException {
        JSONObject catalogInfo = new JSONObject(json);
        Chapter catalog = new Chapter();
        // A missing index becomes 0.
        catalog.setChapterIndex(catalogInfo.optInt("chapterIndex"));
        catalog.setChapterName(catalogInfo.optString("chapterName"));
        return catalog;
    }
}
