/*
 * Hands a feedback sender the message's version, contact, type, text, channel and guid, then hears
 * whether sending worked.
 */
package com.iflytek.ggread.mvp.view;

public interface IFeedView {

    String getVersion();

    String getContact();

    /** One of ConstantConfigs.FEEDBACK_CONTENTTYPE_*. */
    int getContentType();

    String getContent();

    String getChannelCode();

    String getGuid();

    void sendSuccess();

    void sendFaild();
}
