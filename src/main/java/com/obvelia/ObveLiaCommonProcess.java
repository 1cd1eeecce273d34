/*
 * ObveLiaMainActivity.channelList is the static state shared here. The constructor fills it from
 * the cache only while it is still null, and any read or parse error leaves it null. Each server
 * answer goes through the same parse as the cache. A usable list replaces channelList. Anything
 * else deletes the cache file and leaves the in-memory list as it was. A cancelled request changes
 * nothing and notifies no one.
 */
package com.obvelia;

import android.app.Activity;

import com.iflytek.business.common.serverinterface.RegHelper;
import com.iflytek.business.common.serverinterface.RequestType;
import com.iflytek.business.common.serverinterface.ServerInterface;
import com.iflytek.ggread.config.ConstantConfigs;
import com.iflytek.ggread.net.Network;
import com.iflytek.ggread.net.NetworkDelegate;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.Channel;
import unnamed.CommonProcessListener;

/**
 * Keeps ObveLiaMainActivity.channelList, the store's channels: read from pageCache/channelDatas.cache
 * (RegHelper.isChannelDataFresh holds it fresh for a day), fetched again by start() from the content
 * server's ajax/book/getchannels.ajax ({"status":1000,"data":[{"title","url","children":[{"title","url"}]}]})
 * into that file. A channel without children is its own single sub-channel. The listener hears type 101 with
 * errcode 0, or -1 on failure.
 */
public class ObveLiaCommonProcess implements ServerInterface.ServerInterfaceDelegate {

    /**
     * Type code passed to the listener for the channel fetch.
     */
    public static final int PROCESS_CHANNELS = 101;

    private final CommonProcessListener listener;
    private final ServerInterface serverInterface;

    public ObveLiaCommonProcess(Activity activity, CommonProcessListener listener) {
        this.listener = listener;
        serverInterface = new ServerInterface(activity, this);
        // A list already in memory is not parsed again from disk.
        if (ObveLiaMainActivity.channelList == null && RegHelper.isChannelDataFresh()) {
            try {
                File file = new File(cacheFile());
                // A missing file has length 0, and opening it then throws, which the catch
                // absorbs; a short read is handled by passing len on to parse.
                byte[] data = new byte[(int) file.length()];
                FileInputStream in = new FileInputStream(file);
                int len = in.read(data);
                in.close();
                // May set null when the cached status is not 1000 or the data array is empty.
                ObveLiaMainActivity.channelList = parse(data, len);
            } catch (Exception e) {
                // no cached channels yet
            }
        }
    }

    static String cacheFile() {
        return ConstantConfigs.pageCachePath + "/channelDatas.cache";
    }

    public void start(boolean showDialog) {
        serverInterface.setShowDialog(showDialog);
        // The cacheFile() path goes with the request; the outcome arrives later in
        // interfaceNotify.
        serverInterface.setNewRequest(ServerInterface.USE_PLUGIN_INTERFACE, "ajax/book/getchannels.ajax", null,
                RequestType.Request_PluginGetGlobalParam, Network.MethodType.METHOD_GET, false, false, cacheFile(),
                new HashMap<String, String>(), null, true);
    }

    public void release() {
        serverInterface.cancelRequest();
        serverInterface.destroy();
    }

    public ServerInterface getServerInterface() {
        return serverInterface;
    }

    private static ArrayList<Channel> parse(byte[] data, int len) throws Exception {
        // Decodes only the first len bytes; malformed JSON throws to the caller, which treats it
        // as no list.
        JSONObject json = new JSONObject(new String(data, 0, len, "UTF-8"));
        // Any status other than 1000 is handled the same as an unusable answer.
        if (json.getInt("status") != 1000) {
            return null;
        }
        JSONArray array = json.getJSONArray("data");
        ArrayList<Channel> channels = new ArrayList<Channel>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            Channel channel = channel(item);
            // optJSONArray gives null when the key is absent or not an array, but an empty
            // "children" array yields a channel with no sub-channels at all.
            JSONArray children = item.optJSONArray("children");
            if (children == null) {
                channel.addChild(channel);
            } else {
                for (int j = 0; j < children.length(); j++) {
                    channel.addChild(channel(children.getJSONObject(j)));
                }
            }
            channels.add(channel);
        }
        // An empty data array counts as failure, so interfaceNotify then deletes the cache and
        // reports -1.
        return channels.isEmpty() ? null : channels;
    }

    private static Channel channel(JSONObject item) throws Exception {
        Channel channel = new Channel();
        // A missing title or url throws and fails the whole parse, not just this entry.
        channel.setTitle(item.getString("title"));
        channel.setUrl(item.getString("url"));
        return channel;
    }

    @Override
    public void interfaceNotify(ServerInterface sInterface, NetworkDelegate.NetworkState state, int result, int type,
                                byte[] data, int dataLen, String filePath, Header[] headers) {
        if (state == NetworkDelegate.NetworkState.CANCELED) {
            return;
        }
        ArrayList<Channel> channels = null;
        // Any other finished state, or a null body, falls through as failure.
        if (state == NetworkDelegate.NetworkState.COMPLETE && data != null) {
            try {
                channels = parse(data, dataLen);
            } catch (Exception e) {
                channels = null;
            }
        }
        if (channels == null) {
            // an answer that is no channel list must not pass for a fresh one
            new File(cacheFile()).delete();
        } else {
            ObveLiaMainActivity.channelList = channels;
        }
        // The listener hears errcode 0 only when channelList was just replaced.
        listener.ProcessNotify(this, PROCESS_CHANNELS, channels == null ? -1 : 0);
    }
}
