// Stand-in for the billing SDK's IObserver (com.iflytek.pay.interfaces), which no registry serves:
// the app hands it to its own feedback requests, which report start, an error code or a Result.
package com.iflytek.pay.interfaces;

import com.iflytek.business.common.Result;

public interface IObserver {
    void onStart();

    void onError(int errorId);

    void onResult(Result result);
}
