/*
 * Checks for an app update through a fresh UpdateModel and builds the result itself from the raw
 * JSON reply; the typed reply is ignored. The view hears onCheckStart at the start and
 * onUpdateFailure when the request fails. Otherwise it gets onUpdate with either a filled
 * UpdateMsg or null.
 */
package com.iflytek.ggread.mvp.presenter;

import com.iflytek.ggread.mvp.bean.UpdateMsg;
import com.iflytek.ggread.mvp.model.UpdateModel;
import com.iflytek.ggread.mvp.view.IUpdateView;
import com.iflytek.lab.callback.ActionCallback;
import com.iflytek.lab.exception.IflyException;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePresenter {

    /**
     * May be null; every callback checks it first.
     */
    IUpdateView iUpdateView;

    public UpdatePresenter(IUpdateView iUpdateView) {
        this.iUpdateView = iUpdateView;
    }

    /**
     * 检查更新
     */
    public void checkUpdate() {
        new UpdateModel().checkUpdate(new UpdateCheckCallback(this));
    }

    static class UpdateCheckCallback extends ActionCallback<UpdateMsg> {
        final UpdatePresenter presenter;

        UpdateCheckCallback(UpdatePresenter presenter) {
            this.presenter = presenter;
        }

        public void onFailure(IflyException e) {
            if (this.presenter.iUpdateView != null)
                this.presenter.iUpdateView.onUpdateFailure();
        }

        public void onRawResponse(String raw) {
            super.onRawResponse(raw);
            // A null raw reply reaches no view method at all.
            if (raw != null) {
                UpdateMsg updateMsg = null;
                try {
                    JSONObject root = new JSONObject(raw);
                    long status = root.getLong("status");
                    // Only status 1000 yields a message:
                    // {"status":1000,"data":{"update":{"url":"u"}}} gives an UpdateMsg with url u
                    // and empty strings for the keys optString does not find, while any other
                    // status gives onUpdate(null).
                    if (status == 1000L) {
                        JSONObject data = root.getJSONObject("data");
                        if (data != null) {
                            JSONObject update = data.getJSONObject("update");
                            if (update != null) {
                                updateMsg = new UpdateMsg();
                                updateMsg.setUpdateType(update.optString("isForce"));
                                updateMsg.setUpdateUrl(update.optString("url"));
                                updateMsg.setUpdateContent(update.optString("message"));
                                updateMsg.setUpdateVersion(update.optString("versionNo"));
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // getLong and getJSONObject throw when a key is missing or of the wrong kind,
                    // so a malformed reply also ends in onUpdate(null).
                    updateMsg = null;
                }
                if (this.presenter.iUpdateView != null)
                    this.presenter.iUpdateView.onUpdate(updateMsg);
            }
        }

        /**
         * Left empty: the result is built and delivered in onRawResponse.
         */
        public void onResponse(UpdateMsg updateMsg) {
        }

        public void onStart() {
            super.onStart();
            if (this.presenter.iUpdateView != null)
                this.presenter.iUpdateView.onCheckStart();
        }
    }
}
