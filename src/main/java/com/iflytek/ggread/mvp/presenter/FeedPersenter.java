/*
 * Builds one signed POST from the view's fields and queues it, leaving the outcome to
 * FeedPersenterCallback.
 */
package com.iflytek.ggread.mvp.presenter;

import com.iflytek.business.common.serverinterface.VersionInfo;
import com.iflytek.ggread.mvp.view.IFeedView;
import com.iflytek.ggread.net.RequestManager;

/**
 * Sends the view's feedback to the content server's ajax/user/feedback.ajax.
 */
public class FeedPersenter {

    final IFeedView feedView;

    public FeedPersenter(IFeedView feedView) {
        this.feedView = feedView;
    }

    public void startSendFeed() {
        // Each field is read from the view at the moment of sending; the int content type is sent
        // as its decimal string, and signature(true) asks the builder to sign the request.
        RequestManager.newInstance().post().url(VersionInfo.getServerUrl() + "ajax/user/feedback.ajax")
                .addParams("contenttype", String.valueOf(feedView.getContentType()))
                .addParams("content", feedView.getContent())
                .addParams("contact", feedView.getContact())
                .addParams("version", feedView.getVersion())
                .addParams("channelcode", feedView.getChannelCode())
                .addParams("guid", feedView.getGuid())
                .signature(true)
                .enqueue(new FeedPersenterCallback(this));
    }
}
