package com.iflytek.business.content.readtext;

import com.iflytek.ggread.config.ConstantConfigs;
import com.iflytek.ggread.config.ReadingConfigs;

import unnamed.ReadLayoutConfig;

/**
 * Layout parameters of the reading text. init runs before the reader sets its view size, so the
 * sizes are measured when pages are next split (INIT_LAYOUT_PARAM), and again after a font change.
 */
public class ReadTextDefine {
    /** true: measure again before the next split */
    public static boolean INIT_LAYOUT_PARAM = true;
    /** height of a text row: ascent plus descent */
    public static int VIEW_FONT_HEIGHT;
    /**
     * Set from ReadUtil.getFontHeight; VIEW_FONT_HEIGHT adds the descent to it.
     */
    public static int VIEW_FONT_ASCENT;
    /** gap between rows, and the height of the blank row between paragraphs */
    public static int VIEW_LINE_MARGIN;
    /** the text area inside the page's margins */
    public static int VIEW_TEXT_WIDTH;
    /**
     * Height of the text area; PageSplitor breaks pages against it.
     */
    public static int VIEW_TEXT_HEIGHT;
    /** first-line indent of a paragraph */
    public static int VIEW_INDENT;

    /**
     * Set by init. initLayoutParam falls back to a default ReadingConfigs when init was never
     * called.
     */
    static ReadingConfigs configs;

    public static void init(ReadingConfigs readingConfigs) {
        // Only records the configs; measuring waits for the next initLayoutParam.
        configs = readingConfigs;
        INIT_LAYOUT_PARAM = true;
    }

    /**
     * Measures once each time INIT_LAYOUT_PARAM is set. It is synchronized, so two callers do not
     * measure at once.
     */
    static synchronized ReadingConfigs initLayoutParam() {
        if (configs == null) {
            configs = new ReadingConfigs();
        }
        if (INIT_LAYOUT_PARAM) {
            ReadingConfigs cfg = configs;
            // A view size of 0 or less falls back to the screen size. Only the screen height loses
            // the reading layout's top and bottom padding.
            int width = cfg.nViewWidth > 0 ? cfg.nViewWidth : ConstantConfigs.nScreenWidth;
            int height = cfg.nViewHeight > 0 ? cfg.nViewHeight : ConstantConfigs.nScreenHeight
                    - (int) ReadLayoutConfig.layout.topPadding - (int) ReadLayoutConfig.layout.bottomPadding;
            VIEW_FONT_ASCENT = ReadUtil.getFontHeight(cfg.mPaint);
            VIEW_FONT_HEIGHT = VIEW_FONT_ASCENT + ReadUtil.getFontDescent(cfg.mPaint);
            VIEW_LINE_MARGIN = cfg.nLineMargin;
            VIEW_TEXT_WIDTH = width - cfg.nLeftMargin - cfg.nRightMargin;
            VIEW_TEXT_HEIGHT = height - cfg.nTopMargin - cfg.nBottomMargin;
            // The indent is two CJK character widths.
            VIEW_INDENT = (int) (2 * cfg.mPaint.measureText("中"));
            // Cleared only after every size is set.
            INIT_LAYOUT_PARAM = false;
        }
        return configs;
    }
}
