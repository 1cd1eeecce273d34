/*
 * A preset RequestManager2 builder whose overridden methods return this subclass, so chained calls
 * stay typed as RequestManager.
 */
package com.iflytek.ggread.net;

import com.iflytek.lab.net.RequestManager2;

/**
 * RequestManager2 for the content and billing servers, whose envelope is
 * {"status":1000,"message":"","data":...}.
 */
public class RequestManager extends RequestManager2 {

    /**
     * Private, so instances come only from newInstance, each freshly configured.
     */
    private RequestManager() {
        codeNodeName("status");
        messageNodeName("message");
        successCode("1000");
    }

    public static RequestManager newInstance() {
        return new RequestManager();
    }

    /**
     * Calls the base and returns this, so get() can sit anywhere in a chain.
     */
    @Override
    public RequestManager get() {
        super.get();
        return this;
    }

    @Override
    public RequestManager url(String url) {
        super.url(url);
        return this;
    }

    @Override
    public RequestManager addParams(String key, String value) {
        super.addParams(key, value);
        return this;
    }
}
