/*
 * Shows a token request loading, its token on success, or its failure.
 */
package com.iflytek.ggread.mvp.view;

public interface ITokenView {

    void showTokenSuccessView(String token);

    void showTokenFailedView();

    void showTokenLoadingView();

    void hideTokenLoadingView();
}
