package unnamed;

import android.content.res.Resources;

/**
 * Screen-dependent sizes in pixels, set once by init from the screen size and the display density:
 * the store's bars and menus (instance) and the reading page's paddings and margins (layout).
 * fontScale turns a reading font height (ReadingConfigs, 15..55) into a text size in pixels.
 */
public class ReadLayoutConfig {
    public static ReadLayoutConfig instance;
    public static final Layout layout = new Layout();
    /**
     * Stays 1.0 until init runs.
     */
    public static float density = 1.0f;
    public static float fontScale = 0.8f;

    public float titleHeight;
    public float tabBarHeight;
    public float storeTopHeight;
    public float scrollOffset;
    /** in sp, as TextView.setTextSize takes it */
    public float menuTextSize = 15;

    public static class Layout {
        /** above the text pages: the chapter name row */
        public float topPadding;
        /** below the text pages: the battery, time and progress row */
        public float bottomPadding;
        public float leftMargin;
        public float rightMargin;
        public float topMargin;
        public float bottomMargin;
        public float lineMargin;
    }

    public static void init(int screenWidth, int screenHeight, int scale, boolean portrait) {
        // scale multiplies the system density: density 2.0 with scale 1 gives 2.0, so titleHeight
        // is 96 px.
        density = Resources.getSystem().getDisplayMetrics().density * scale;
        // 0.8 px per font-height unit at density 1. Font height 20 at density 2 gives 20 * 1.6 =
        // 32 px.
        fontScale = 0.8f * density;
        // The config is filled in full before instance is assigned, so readers never see it half
        // set. layout, by contrast, is updated in place.
        ReadLayoutConfig config = new ReadLayoutConfig();
        config.titleHeight = 48 * density;
        config.tabBarHeight = 48 * density;
        config.storeTopHeight = 40 * density;
        config.scrollOffset = config.storeTopHeight;
        layout.topPadding = 24 * density;
        layout.bottomPadding = 24 * density;
        layout.leftMargin = 16 * density;
        layout.rightMargin = 16 * density;
        layout.topMargin = 8 * density;
        layout.bottomMargin = 8 * density;
        layout.lineMargin = 10 * density;
        instance = config;
    }
}
