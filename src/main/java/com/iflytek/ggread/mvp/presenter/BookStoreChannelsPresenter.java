/*
 * Holds the channel view and its own model; loadChannels starts the request, and
 * BookStoreChannelsPresenterListener, given this presenter, carries the outcome back to the view.
 */
package com.iflytek.ggread.mvp.presenter;

import com.iflytek.ggread.mvp.model.BookStoreChannelModel;
import com.iflytek.ggread.mvp.view.IBookStoreChannelsView;

/**
 * Loads the bookstore's channels into its view.
 */
public class BookStoreChannelsPresenter {
    IBookStoreChannelsView bookStoreChannelsView;
    private BookStoreChannelModel model = new BookStoreChannelModel();

    public BookStoreChannelsPresenter(IBookStoreChannelsView view) {
        this.bookStoreChannelsView = view;
    }

    public void loadChannels() {
        model.loadChannels(new BookStoreChannelsPresenterListener(this));
    }
}
