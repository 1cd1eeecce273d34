package com.iflytek.business.interfaces;

import com.iflytek.business.common.serverinterface.ServerInterface;
import com.iflytek.ggread.net.NetworkDelegate;
import com.iflytek.pay.interfaces.IObserver;

import org.apache.http.Header;

/**
 * A ServerInterface request's delegate that reports to mRequestObserver; subclasses read the answer.
 */
public class HttpRequestDelegate implements ServerInterface.ServerInterfaceDelegate {

    /**
     * Assigned by the code that issues the request. This class never reads it, so it may stay null
     * here.
     */
    public IObserver mRequestObserver;

    /**
     * Does nothing here. A subclass overrides it to read the answer and report through
     * mRequestObserver.
     */
    @Override
    public void interfaceNotify(ServerInterface serverInterface, NetworkDelegate.NetworkState state, int result,
                                int type, byte[] data, int dataLen, String filePath, Header[] headers) {
    }
}
