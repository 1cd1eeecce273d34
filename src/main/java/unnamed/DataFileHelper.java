/*
 * Each reader loads the whole file as one string, checks for its root element, then copies each
 * tag's text into static fields of SystemInfo or ConstantConfigs. Tags are located by plain
 * indexOf, not by an XML parser. A parse failure stops reading partway, so fields assigned before
 * the failing tag keep their new values while later ones stay as they were.
 */
package unnamed;

import com.iflytek.business.common.serverinterface.SystemInfo;
import com.iflytek.ggread.config.ConstantConfigs;
import com.iflytek.lab.util.FileUtils;

/**
 * Reads back the flat XML files that SystemInfo.saveUserInfo and SystemInfo.SaveGlobalParams
 * write (one element per value, values written as they are). Returns 1 when read, else 0.
 */
public class DataFileHelper {

    public static int readUserInfo(String path) {
        String xml = read(path);
        // A missing or unreadable file (read returns null) or a wrong root element leaves the
        // SystemInfo fields as they were.
        if (xml == null || !xml.contains("<UserInfo>")) {
            return 0;
        }
        try {
            String value = value(xml, "userId");
            // userId, userAccount and userPassword keep their current value when the tag is absent
            // or empty; msisdn, simsi, stoken and the fields after counter are overwritten with
            // null instead.
            if (value != null) {
                SystemInfo.userId = value;
            }
            value = value(xml, "userAccount");
            if (value != null) {
                SystemInfo.userAccount = value;
            }
            value = value(xml, "userPassword");
            if (value != null) {
                SystemInfo.userPassword = value;
            }
            SystemInfo.msisdn = value(xml, "msisdn");
            SystemInfo.simsi = value(xml, "simsi");
            SystemInfo.stoken = value(xml, "stoken");
            value = value(xml, "counter");
            if (value != null) {
                // A non-numeric counter throws NumberFormatException, caught below, while the
                // fields above stay set.
                SystemInfo.counter = Integer.parseInt(value);
            }
            SystemInfo.pluginUserlID = value(xml, "pluginUserId");
            // Only the exact text false turns the flag off; an absent or empty tag gives true.
            SystemInfo.showUpdateMessage = !"false".equals(value(xml, "showUpdateMessage"));
            SystemInfo.updateVersion = value(xml, "updateVersion");
            SystemInfo.resourceVersion = value(xml, "resourceVersion");
            SystemInfo.pluginUserType = value(xml, "pluginUserType");
        } catch (Exception e) {
            TraceLog.printStackTrace(e);
            return 0;
        }
        return 1;
    }

    public static int readGlobalParams(String path) {
        String xml = read(path);
        if (xml == null || !xml.contains("<GlobalParams>")) {
            return 0;
        }
        try {
            // Integer.parseInt(null) throws NumberFormatException, so each of the three size tags
            // is required: a missing or empty one ends reading with 0, though sizes parsed before
            // it are already set.
            ConstantConfigs.nPluginWidth = Integer.parseInt(value(xml, "pluginWidth"));
            ConstantConfigs.nPluginHeight = Integer.parseInt(value(xml, "pluginHeight"));
            ConstantConfigs.nPluginStatusHeight = Integer.parseInt(value(xml, "pluginStatusHeight"));
            String param = value(xml, "pluginWebPageGlobalParam");
            if (param != null) {
                ConstantConfigs.webPageGlobalParam = param;
            }
        } catch (Exception e) {
            TraceLog.printStackTrace(e);
            return 0;
        }
        return 1;
    }

    /** The text between <tag> and </tag>; null when absent or empty, as the writers write null. */
    private static String value(String xml, String tag) {
        int start = xml.indexOf("<" + tag + ">");
        int end = xml.indexOf("</" + tag + ">");
        if (start < 0 || end < 0) {
            return null;
        }
        // Moves past the opening tag: for tag counter, start advances by the 9 characters of
        // <counter>.
        start += tag.length() + 2;
        // Equal positions mean <tag></tag>, returned as null; a closing tag found before the
        // opening one also gives null.
        return (end > start) ? xml.substring(start, end) : null;
    }

    private static String read(String path) {
        try {
            // Any exception from FileUtils becomes null, which both readers treat as not read.
            return FileUtils.readDataFromFile(path);
        } catch (Exception e) {
            return null;
        }
    }
}
