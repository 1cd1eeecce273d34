package com.iflytek.business.common.serverinterface;

import android.content.Context;

/**
 * The page a screen shows and the one it showed before, sent as "PrevUrl" (ServerInterface).
 */
public class ContextUrlInfo {
    public Context context;
    public String urlInfo;
    /**
     * The page shown before urlInfo's page; this is the value sent as PrevUrl.
     */
    public String prevUrlInfo;
}
