package com.iflytek.ggread.widget;

import com.iflytek.ggread.mvp.bean.Chapter;

import java.util.List;

/**
 * A group of the catalog: its title ("1—50") and its chapters.
 */
public class GroupViewHolder {
    /**
     * The range of chapter numbers, such as "1—50", not a chapter name.
     */
    public String title;
    public List<Chapter> catalogChapters;
}
