/*
 * Requests a token for a phone number from a fresh PayModel and maps the callback stages onto
 * ITokenView: loading shown at start and hidden at finish, with the token or a failure view in
 * between. The base ActionCallback start and finish handlers run before the view is told.
 */
package com.iflytek.ggread.mvp.presenter;

import com.iflytek.ggread.mvp.model.PayModel;
import com.iflytek.ggread.mvp.view.ITokenView;
import com.iflytek.lab.callback.ActionCallback;
import com.iflytek.lab.exception.IflyException;

public class TokenPresenter {

    /**
     * Must be non-null: every callback calls it without a check.
     */
    final ITokenView tokenView;

    public TokenPresenter(ITokenView tokenView) {
        this.tokenView = tokenView;
    }

    public void getToken(String phone) {
        new PayModel().getToken(phone, new TokenCallback(this));
    }

    static class TokenCallback extends ActionCallback<String> {
        final TokenPresenter presenter;

        TokenCallback(TokenPresenter presenter) {
            this.presenter = presenter;
        }

        public void onFailure(IflyException e) {
            this.presenter.tokenView.showTokenFailedView();
        }

        public void onFinish() {
            super.onFinish();
            this.presenter.tokenView.hideTokenLoadingView();
        }

        public void onResponse(String token) {
            this.presenter.tokenView.showTokenSuccessView(token);
        }

        public void onStart() {
            super.onStart();
            this.presenter.tokenView.showTokenLoadingView();
        }
    }
}
