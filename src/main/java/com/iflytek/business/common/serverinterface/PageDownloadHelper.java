package com.iflytek.business.common.serverinterface;

import android.content.Context;

import com.iflytek.ggread.net.Network;
import com.iflytek.ggread.net.NetworkDelegate;

import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;

import org.apache.http.Header;

/**
 * Downloads a page into a file, named by the CRC32 of its URL in the cache folder unless a file
 * path is given, and tells its delegate the file (result 0) or the failure (-1). A cached file
 * younger than ten minutes, as ServerInterface keeps pages, is used as it is when the caller allows.
 */
public class PageDownloadHelper implements NetworkHelper.NewNetworkDelegate {

    public interface PageDownloadDelegate {
        void onNotify(int n, int errCode, String path);
    }

    private final PageDownloadDelegate delegate;
    private final NetworkHelper networkHelper;
    /**
     * n and path belong to the latest request; a new request overwrites them.
     */
    private int n;
    private String path;

    public PageDownloadHelper(Context context, PageDownloadDelegate delegate) {
        this.delegate = delegate;
        networkHelper = new NetworkHelper(context, this);
    }

    public int request(String url, int n, String filePath, String cacheDir, String ext, boolean useCache) {
        // Same name as InterfaceRequest.pluginDownloadFile: cacheDir/CRC32(url) followed by ext.
        CRC32 crc32 = new CRC32();
        crc32.update(url.getBytes());
        this.n = n;
        path = filePath != null ? filePath : cacheDir + "/" + crc32.getValue() + ext;
        // 10 * 60 * 1000 = 600000 ms, ten minutes. A fresh file is reported at once, inside this
        // call, with no network request.
        if (useCache && !NetworkHelper.checkFileNeedUpdate(path, 10 * 60 * 1000)) {
            delegate.onNotify(n, 0, path);
            return 1;
        }
        Map<String, String> headers = new HashMap<String, String>();
        // Headers are set as ServerInterface sets them for a page download.
        ServerInterface.setRequestHeader(headers, RequestType.Request_DownloadFile, url, false);
        return networkHelper.request(url, RequestType.Request_DownloadFile, Network.MethodType.METHOD_GET, useCache,
                false, path, headers, null, true);
    }

    @Override
    public void onNotify(NetworkHelper networkHelper, NetworkDelegate.NetworkState state, int requestType,
                         int statusCode, byte[] data, int length, String charset, Header[] headers) {
        // A canceled download tells the delegate nothing.
        if (state == NetworkDelegate.NetworkState.CANCELED) {
            return;
        }
        if (state == NetworkDelegate.NetworkState.COMPLETE) {
            try {
                // Overwrites the file at path. A failed write falls through to the -1 report.
                FileOutputStream out = new FileOutputStream(path);
                out.write(data, 0, length);
                out.close();
                delegate.onNotify(n, 0, path);
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Errors and any other end state report -1 with no path.
        delegate.onNotify(n, -1, null);
    }
}
