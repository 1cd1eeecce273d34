/*
 * Turns a list of Channel objects into tabs for a list-style widget, each a newly built centred
 * TextView coloured by whether its title equals the stored selected title. setChannels and
 * setSelectedTitle both call notifyDataSetChanged so the widget rebuilds its tabs. A tap goes
 * through onTabClick, which by default marks the tab and then passes the channel and its position
 * to the activity; StoreTopAdapter overrides onTabClick, so the path differs there.
 */
package unnamed;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.kuait.novel.R;
import com.obvelia.HorizontalSlideTab;
import com.obvelia.ObveLiaMainActivity;

import java.util.ArrayList;

/**
 * The tabs of the main screen's tab bar, one per channel; the one whose title is selected is marked.
 * A tap selects the tab and hands its channel to the activity.
 */
public class ChannelTabAdapter extends BaseAdapter {

    /**
     * Package-visible so StoreTopAdapter can look titles up by index; a null list is reported by
     * getCount as zero tabs.
     */
    ArrayList<Channel> channels;
    final ObveLiaMainActivity activity;
    /**
     * Selection is kept by title, not position: after setChannels a tab with the same title stays
     * marked, and channels sharing a title would all be marked.
     */
    private String selectedTitle;

    public ChannelTabAdapter(ArrayList<Channel> channels, ObveLiaMainActivity activity, HorizontalSlideTab tab) {
        this.channels = channels;
        this.activity = activity;
    }

    public void setChannels(ArrayList<Channel> channels) {
        this.channels = channels;
        notifyDataSetChanged();
    }

    public void setSelectedTitle(String title) {
        selectedTitle = title;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return channels == null ? 0 : channels.size();
    }

    @Override
    public Object getItem(int position) {
        return channels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Channel channel = channels.get(position);
        TextView view = new TextView(activity);
        view.setGravity(Gravity.CENTER);
        view.setText(channel.getTitle());
        // A channel with a null title is never marked, even when selectedTitle is also null.
        boolean selected = channel.getTitle() != null && channel.getTitle().equals(selectedTitle);
        view.setTextColor(activity.getResources().getColor(selected ? R.color.progress_color : R.color.black));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTabClick(position, channel);
            }
        });
        return view;
    }

    void onTabClick(int position, Channel channel) {
        // Marks the tab first, so the bar is redrawn before the activity reacts to the channel and
        // updates its arrows for this position.
        setSelectedTitle(channel.getTitle());
        activity.onChannelSelected(channel);
        activity.updateArrows(position);
    }
}
