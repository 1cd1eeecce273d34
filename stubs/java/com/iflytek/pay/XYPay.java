// Stand-in for the billing SDK's XYPay (com.iflytek.pay), which no registry serves: no payment can be
// made here, so nothing reports one; only a test may, through reportPaySuccess().
package com.iflytek.pay;

public class XYPay {
    private static final XYPay INSTANCE = new XYPay();
    private SuccessPayCallBacker payCallbacker;

    public static XYPay getInstance() {
        return INSTANCE;
    }

    public void setPayCallbacker(SuccessPayCallBacker payCallbacker) {
        this.payCallbacker = payCallbacker;
    }

    /** For tests only: tells the registered callbacker that a payment went through. */
    public void reportPaySuccess() {
        if (payCallbacker != null) {
            payCallbacker.paySuccess();
        }
    }
}
