package com.iflytek.ggread.net;

import org.apache.http.Header;

/**
 * Receives a Network task's callbacks, on the task's worker thread: the body as RECEIVED_DATA
 * chunks, then one COMPLETE (opt = request type, the response headers, param = HTTP status), or
 * ERROR, or CANCELED (delivered from cancelRequest on the caller's thread).
 */
public interface NetworkDelegate {

    enum NetworkState {
        COMPLETE, CANCELED, ERROR, RECEIVED_DATA
    }

    /**
     * data is a fresh copy of dataLen bytes for RECEIVED_DATA and null otherwise; param is the
     * HTTP status, or 0 for ERROR and CANCELED.
     */
    void onLoadNetworkData(NetworkState state, int opt, Header headers[], byte[] data, int dataLen,
                           int param);

    /** Download progress in percent, reported after each chunk when the length is known. */
    void onUpdateState(NetworkState state, int opt, Header headers[], byte[] data, int dataLen,
                       int downloadProgress);
}
