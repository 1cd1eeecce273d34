package unnamed;

import java.util.ArrayList;

/**
 * A channel of the store: its title, its page URL and its sub-channels (the left menu's entries).
 */
public class Channel {

    private String title;
    private String url;
    /**
     * Final and created here, so a leaf has a child count of 0 and never a null list.
     */
    private final ArrayList<Channel> children = new ArrayList<Channel>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getChildCount() {
        return children.size();
    }

    /**
     * Throws IndexOutOfBoundsException outside 0 to getChildCount() - 1.
     */
    public Channel getChild(int index) {
        return children.get(index);
    }

    public void addChild(Channel child) {
        children.add(child);
    }
}
