/*
 * Fetches the bookstore channel list with a GET to the content server's ajax/book/getchannels.ajax
 * and relays the request's callbacks to a listener. Each ActionCallback event maps one-to-one onto
 * a listener method, with IflyException rewrapped as a plain Exception.
 */
package com.iflytek.ggread.mvp.model;

import com.iflytek.business.common.serverinterface.VersionInfo;
import com.iflytek.ggread.mvp.bean.BookStoreChannel;
import com.iflytek.ggread.net.RequestManager;
import com.iflytek.lab.callback.ActionCallback;
import com.iflytek.lab.exception.IflyException;

import java.util.List;

/**
 * Loads the bookstore's channels, {title, url} each, from the content server.
 */
public class BookStoreChannelModel {

    public interface OnLoadBookStoreChannelsListener {
        void onStart();

        void onSuccess(List<BookStoreChannel> channels);

        void onFailure(Exception e);

        void onComplete();
    }

    /**
     * Returns once the request is queued; the listener learns of the result through enqueue's
     * callbacks.
     */
    public void loadChannels(final OnLoadBookStoreChannelsListener listener) {
        RequestManager.newInstance().get()
                .url(VersionInfo.getServerUrl() + "ajax/book/getchannels.ajax")
                .enqueue(new ActionCallback<List<BookStoreChannel>>() {
                    @Override
                    public void onStart() {
                        listener.onStart();
                    }

                    @Override
                    public void onResponse(List<BookStoreChannel> channels) {
                        listener.onSuccess(channels);
                    }

                    @Override
                    public void onFailure(IflyException exception) {
                        // Only the message is carried over, so the listener loses the original
                        // exception's type and stack trace.
                        listener.onFailure(new Exception(exception.getMessage()));
                    }

                    @Override
                    public void onFinish() {
                        listener.onComplete();
                    }
                });
    }
}
