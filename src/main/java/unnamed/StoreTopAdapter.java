package unnamed;

import com.obvelia.HorizontalSlideTabOfStoreTop;
import com.obvelia.ObveLiaMainActivity;

import java.util.ArrayList;

/**
 * The store-top strip's entries, one per channel; a tap selects that channel in the activity.
 */
public class StoreTopAdapter extends ChannelTabAdapter {

    public StoreTopAdapter(ArrayList<Channel> channels, ObveLiaMainActivity activity, HorizontalSlideTabOfStoreTop top) {
        super(channels, activity, top);
    }

    public void setSelectedIndex(int index) {
        // Throws for an index outside the list. Every channel with that title is marked.
        setSelectedTitle(channels.get(index).getTitle());
    }

    @Override
    void onTabClick(int position, Channel channel) {
        // Unlike the tab bar, a tap does not mark the entry here; only setSelectedIndex does.
        activity.selectChannel(position);
    }
}
