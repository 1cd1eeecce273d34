/*
 * Two requests: sms asks the server to text a code to the phone, and login sends the phone with
 * that code back. Nothing here checks that sms ran before login; each request reports to its own
 * callback.
 */
package com.iflytek.ggread.mvp.presenter;

import com.iflytek.business.common.serverinterface.VersionInfo;
import com.iflytek.ggread.mvp.parser.LoginParser;
import com.iflytek.ggread.mvp.view.ILoginView;
import com.iflytek.ggread.net.RequestManager;

/**
 * Sign-in by phone number and SMS code on MIGU_SERVER: /user/sms sends the code, /user/login checks it.
 */
public class LoginPersenter {

    final ILoginView loginView;

    public LoginPersenter(ILoginView loginView) {
        this.loginView = loginView;
    }

    public void sms(String phone) {
        RequestManager.newInstance().post().url(VersionInfo.MIGU_SERVER + "/user/sms")
                .addParams("phone", phone)
                .signature(true)
                .enqueue(new LoginPersenterSmsCallback(this));
    }

    public void login(String phone, String code) {
        // LoginParser turns the reply into the user id string; the sms request sets no parser.
        RequestManager.newInstance().post().url(VersionInfo.MIGU_SERVER + "/user/login")
                .addParams("phone", phone)
                .addParams("code", code)
                .signature(true)
                .parser(LoginParser.class)
                .enqueue(new LoginPersenterLoginCallback(this));
    }
}
