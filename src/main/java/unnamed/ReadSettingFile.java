/*
 * Loads the file as text, checks for its root element, then replaces seven int settings on cfg,
 * each from its tag, passing the current value as the fallback. Tags are found by plain indexOf
 * rather than an XML parser.
 */
package unnamed;

import com.iflytek.ggread.config.ReadingConfigs;
import com.iflytek.lab.util.FileUtils;

/**
 * Reads back readsetting.data, the flat XML that ReadingConfigs.saveSettingData writes.
 * Returns 1 when read, else 0; a value missing from the file keeps the current one.
 */
public class ReadSettingFile {

    public static int read(ReadingConfigs cfg, String path) {
        String xml = null;
        try {
            xml = FileUtils.readDataFromFile(path);
        } catch (Exception e) {
            TraceLog.printStackTrace(e);
        }
        // A read failure is only logged; a null or wrong-rooted file then returns 0 with cfg
        // untouched.
        if (xml == null || !xml.contains("<ReadSetting>")) {
            return 0;
        }
        try {
            cfg.nFontHeight = value(xml, "fontSize", cfg.nFontHeight);
            cfg.nBackImgType = value(xml, "backImgType", cfg.nBackImgType);
            cfg.nLight = value(xml, "brightValue", cfg.nLight);
            cfg.screen_time_out = value(xml, "screen_time_out", cfg.screen_time_out);
            cfg.nd = value(xml, "nd", cfg.nd);
            cfg.autoChangeMode = value(xml, "autoChangeMode", cfg.autoChangeMode);
            cfg.volumeKeyChangePage = value(xml, "changePageByVolumeKey", cfg.volumeKeyChangePage);
        } catch (NumberFormatException e) {
            TraceLog.printStackTrace(e);
            return 0;
        }
        return 1;
    }

    private static int value(String xml, String tag, int current) {
        int start = xml.indexOf("<" + tag + ">");
        int end = xml.indexOf("</" + tag + ">");
        if (start < 0 || end < 0) {
            return current;
        }
        // Whitespace around the number is trimmed; an empty or non-numeric body throws
        // NumberFormatException.
        return Integer.parseInt(xml.substring(start + tag.length() + 2, end).trim());
    }
}
