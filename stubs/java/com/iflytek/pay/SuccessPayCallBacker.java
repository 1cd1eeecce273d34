// Stand-in for the billing SDK's SuccessPayCallBacker (com.iflytek.pay), which no registry serves:
// the app's hook for a finished payment, told only through XYPay.
package com.iflytek.pay;

public abstract class SuccessPayCallBacker {
    protected final String tag;

    public SuccessPayCallBacker(String tag) {
        this.tag = tag;
    }

    public abstract void paySuccess();
}
