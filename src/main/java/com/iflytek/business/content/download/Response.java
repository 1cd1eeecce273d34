package com.iflytek.business.content.download;

/**
 * The content server's reply envelope: {"status":1000,"message":"","data":...}.
 */
public class Response {

    /**
     * 1000 means success; see InterfaceRequest.isRequestSuccess.
     */
    private int status;
    private Object data;

    public int getStatus() {
        return status;
    }

    public Object getData() {
        return data;
    }
}
