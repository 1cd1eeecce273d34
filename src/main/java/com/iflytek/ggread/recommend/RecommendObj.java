package com.iflytek.ggread.recommend;

/**
 * A recommended app as the online parameters describe it (IflytekConfigs.getRecommendData): whether
 * to show it, the dialog's title, text and two buttons, the app's package and download link, a
 * local path (empty until downloaded) and the time after which it is offered.
 */
public class RecommendObj {
    /**
     * show is kept as the string from the parameters, not parsed into a boolean.
     */
    public final String show;
    public final String title;
    public final String content;
    public final String leftButton;
    public final String rightButton;
    public final String packageName;
    public final String downloadUrl;
    public final String localPath;
    public final long time;

    /**
     * Every field is final, so a changed recommendation needs a new object.
     */
    public RecommendObj(String show, String title, String content, String leftButton, String rightButton,
                        String packageName, String downloadUrl, String localPath, long time) {
        this.show = show;
        this.title = title;
        this.content = content;
        this.leftButton = leftButton;
        this.rightButton = rightButton;
        this.packageName = packageName;
        this.downloadUrl = downloadUrl;
        this.localPath = localPath;
        this.time = time;
    }
}
