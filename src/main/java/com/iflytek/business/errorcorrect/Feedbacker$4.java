package com.iflytek.business.errorcorrect;

import com.iflytek.business.common.Result;
import com.iflytek.business.common.serverinterface.InterfaceRequest;
import com.iflytek.business.common.serverinterface.ServerInterface;
import com.iflytek.business.interfaces.HttpRequestDelegate;
import com.iflytek.ggread.net.NetworkDelegate;
import com.iflytek.lab.util.Logging;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Routes one feedback request's network callback to mRequestObserver: onError for failures,
 * onResult with a state code once the body arrives.
 */
class Feedbacker$4 extends HttpRequestDelegate {
    final Feedbacker feedbacker;

    Feedbacker$4(Feedbacker feedbacker) {
        super();
        this.feedbacker = feedbacker;
    }

    @Override
    public void interfaceNotify(ServerInterface serverInterface, NetworkDelegate.NetworkState state, int totalLen, int dataLen, byte[] data, int dataIndex, String statuscode, Header[] headers) {
        JSONObject root;
        super.interfaceNotify(serverInterface, state, totalLen, dataLen, data, dataIndex, statuscode, headers);
        Result result = new Result();
        Logging.d("Feedbacker", "InterfaceNotify ");
        String resultJson = null;
        if (state == NetworkDelegate.NetworkState.ERROR) {
            if (this.mRequestObserver != null) {
                this.mRequestObserver.onError(4099);
            }
        } else if (state == NetworkDelegate.NetworkState.COMPLETE) {
            // A response with no bytes or a bad decode leaves resultJson null, so onResult still
            // fires with an unset Result state.
            if (data != null && dataIndex > 0) {
                try {
                    resultJson = new String(data, "UTF-8");
                } catch (Exception e) {
                }
            }
            if (resultJson != null) {
                try {
                    Logging.i("Feedbacker", "result json str : " + resultJson);
                    root = new JSONObject(resultJson);
                    if (root != null) {
                        // 4096 marks a success status from the server, 4098 a server-side failure;
                        // malformed JSON or a missing "status" field falls to 4099 below.
                        if (InterfaceRequest.isRequestSuccess(root.getInt("status"))) {
                            result.setState(4096);
                        } else {
                            result.setState(4098);
                        }
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                    result.setState(4099);
                }
            }
            if (this.mRequestObserver != null) {
                this.mRequestObserver.onResult(result);
            }
        } else if (this.mRequestObserver != null) {
            this.mRequestObserver.onError(4099);
        }
    }
}
