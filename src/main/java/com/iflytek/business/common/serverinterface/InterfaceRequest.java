/*
 * Starts server requests by setting the delegate, dialog and cancel flags on the given
 * ServerInterface and then calling its setNewRequest as a GET. Each public method only picks the
 * interface, path, query and request type. Most plugin calls send the caller's full address as the
 * query with no path. The order-state and catalog calls name an ajax path with parameters.
 * GetToken goes through the CMCC interface. Each method returns whatever setNewRequest returns.
 */
package com.iflytek.business.common.serverinterface;

import com.iflytek.business.common.serverinterface.ServerInterface.ServerInterfaceDelegate;
import com.iflytek.ggread.net.Network.MethodType;

import java.util.HashMap;
import java.util.zip.CRC32;

/**
 * The requests sent through a ServerInterface, whose delegate gets the answer by request type.
 * Server calls name a path under the content server; a page's own actions name the full address
 * the page gives.
 */
public class InterfaceRequest {

    /**
     * Status 1000 in the server's JSON envelope is success and any other value is failure;
     * Feedbacker, for example, maps them to 4096 and 4098.
     */
    public static boolean isRequestSuccess(int status) {
        return status == 1000;
    }

    /**
     * The three setters run before setNewRequest so that the request starts with this call's
     * delegate and flags. Every request here is a GET with an empty header map and no post data,
     * and the two fixed booleans are passed as they stand.
     */
    private static int request(ServerInterface si, ServerInterfaceDelegate delegate, int useInterface, String path,
                               String query, int type, boolean useCache, String cacheFile, boolean showDialog,
                               boolean canCancel) {
        si.setDelegate(delegate);
        si.setShowDialog(showDialog);
        si.setCanCancel(canCancel);
        return si.setNewRequest(useInterface, path, query, type, MethodType.METHOD_GET, useCache, false, cacheFile,
                new HashMap<String, String>(), null, true);
    }

    /**
     * Type 0 is a page (Request_DownloadFile), the only type answered from a fresh cache. The file
     * is filePath, else the CRC32 of the URL plus ext in cacheDir.
     */
    public static int pluginDownloadFile(ServerInterface si, ServerInterfaceDelegate delegate, int type, String url,
                                         String filePath, String cacheDir, String ext, boolean showDialog,
                                         boolean canCancel, boolean useCache) {
        // A CRC32 name is built only when no explicit path is given but a cache folder is. With
        // both null, the cache file stays null. A URL hashing to v gives cacheDir + "/" + v + ext.
        // getBytes uses the platform's default charset, so the name depends on it.
        if (filePath == null && cacheDir != null) {
            CRC32 crc32 = new CRC32();
            crc32.update(url.getBytes());
            filePath = cacheDir + "/" + crc32.getValue() + ext;
        }
        // Only type 0 is remapped, to Request_DownloadFile; any other type goes through unchanged
        // as the request type code.
        return request(si, delegate, ServerInterface.USE_PLUGIN_INTERFACE, null, url,
                type == 0 ? RequestType.Request_DownloadFile : type, useCache, filePath, showDialog, canCancel);
    }

    public static int PluginDownloadContent(ServerInterface si, ServerInterfaceDelegate delegate, String url,
                                            String filePath, boolean update, boolean showDialog, boolean canCancel) {
        // Never read from cache; filePath is handed over as the cache file.
        return request(si, delegate, ServerInterface.USE_PLUGIN_INTERFACE, null, url,
                RequestType.Request_PluginDownloadContent, false, filePath, showDialog, canCancel);
    }

    public static int PluginSubscribeContent(ServerInterface si, ServerInterfaceDelegate delegate, String bookId,
                                             String url, String pageParam, String payType, int payLevel,
                                             String backUrl, boolean online, boolean showDialog, boolean canCancel) {
        // The parameters are joined with "&" if the address already has a "?", else with "?". For
        // example, "p?x=1" with book B, pay type T and level 2 becomes
        // "p?x=1&contentid=B&paytype=T&paylevel=2". The values are appended as given.
        String query = url + (url.contains("?") ? "&" : "?") + "contentid=" + bookId + "&paytype=" + payType
                + "&paylevel=" + payLevel;
        // The online flag only selects a different request type, which lets the delegate tell the
        // two answers apart.
        return request(si, delegate, ServerInterface.USE_PLUGIN_INTERFACE, null, query,
                online ? RequestType.Request_PluginSubscribeContentOnline : RequestType.Request_PluginSubscribeContent,
                false, null, showDialog, canCancel);
    }

    public static int PluginSZFRecharge(ServerInterface si, ServerInterfaceDelegate delegate, String url,
                                        boolean showDialog, boolean canCancel) {
        return request(si, delegate, ServerInterface.USE_PLUGIN_INTERFACE, null, url,
                RequestType.Request_PluginSZFRecharge, false, null, showDialog, canCancel);
    }

    public static int PluginOauth(ServerInterface si, ServerInterfaceDelegate delegate, String url, String partner,
                                  String backUrl, boolean showDialog, boolean canCancel) {
        return request(si, delegate, ServerInterface.USE_PLUGIN_INTERFACE, null, url,
                RequestType.Request_PluginOauth, false, null, showDialog, canCancel);
    }

    public static int PluginUpdateOrderState(ServerInterface si, ServerInterfaceDelegate delegate, String tradeNo,
                                             int state, boolean download, boolean showDialog, boolean canCancel) {
        // The path is relative to the plugin interface, and the trade number and state are
        // concatenated into the query as given.
        return request(si, delegate, ServerInterface.USE_PLUGIN_INTERFACE, "ajax/order/updateorderstate.ajax",
                "tradeno=" + tradeNo + "&state=" + state, RequestType.Request_PluginUpdateOrderState, false, null,
                showDialog, canCancel);
    }

    public static int downloadCatalogInfo(ServerInterface si, ServerInterfaceDelegate delegate, String params,
                                          boolean showDialog, boolean canCancel) {
        // params is sent as the whole query string, unchanged.
        return request(si, delegate, ServerInterface.USE_PLUGIN_INTERFACE, "ajax/book/getcatalog.ajax", params,
                RequestType.Request_PluginGetBookCatalogInfo, false, null, showDialog, canCancel);
    }

    /**
     * The portal's token for the SIM that sent the random code by SMS.
     */
    public static int GetToken(ServerInterface si, ServerInterfaceDelegate delegate, String random, String simsi,
                               boolean showDialog, boolean canCancel) {
        // The path is empty and the query itself starts with "/gettoken", so the address comes
        // from the CMCC interface plus this query.
        return request(si, delegate, ServerInterface.USE_CMCC_INTERFACE, "",
                "/gettoken?random=" + random + "&imsi=" + simsi, RequestType.Request_GetToken, false, null,
                showDialog, canCancel);
    }
}
