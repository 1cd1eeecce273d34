/*
 * Builds a catalog entry from MiGu JSON, using "chapterSort" as the chapter index and
 * "chapterName" as the name.
 */
package com.iflytek.ggread.mvp.parser.migu;

import com.iflytek.ggread.mvp.bean.Chapter;
import com.iflytek.lab.net.AbstractParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * MiGu 获取章节目录解析器
 */
public class MiGuCatalogParser extends AbstractParser<Chapter> {

    @Override
    public Chapter parse(String json) throws JSONException {
        JSONObject catalogInfo = new JSONObject(json);
        Chapter catalog = new Chapter();
        // A missing sort value becomes index 0, and nothing else on the Chapter is set.
        catalog.setChapterIndex(catalogInfo.optInt("chapterSort"));
        catalog.setChapterName(catalogInfo.optString("chapterName"));
        return catalog;
    }
}
