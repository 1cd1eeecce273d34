package com.iflytek.ggread.mvp.bean;

/**
 * A reading background choice: its ReadingConfigs type and its icons as "R.drawable.name".
 */
public class ReadBackground {
    /**
     * Matches a ReadingConfigs background type.
     */
    private int type;
    /**
     * Icons are held as names like "R.drawable.name", not as resource ids.
     */
    private String normalIcon;
    private String selectedIcon;

    public ReadBackground(int type, String normalIcon, String selectedIcon) {
        this.type = type;
        this.normalIcon = normalIcon;
        this.selectedIcon = selectedIcon;
    }

    public int getType() {
        return type;
    }

    public String getNormalIcon() {
        return normalIcon;
    }

    public String getSelectedIcon() {
        return selectedIcon;
    }
}
