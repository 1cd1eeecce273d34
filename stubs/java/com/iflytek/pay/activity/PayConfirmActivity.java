// Stand-in for the billing SDK's PayConfirmActivity (com.iflytek.pay.activity), which no registry serves:
// payment is not available here, so it says so and finishes unpaid; it never reports a payment.
package com.iflytek.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.iflytek.ggread.mvp.bean.RechargeRecord;

public class PayConfirmActivity extends Activity {

    public static void start(Activity activity, String phone, String price, RechargeRecord record) {
        activity.startActivity(new Intent(activity, PayConfirmActivity.class)
                .putExtra("phone", phone).putExtra("price", price).putExtra("record", record));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toast.makeText(this, PhoneInputActivity.NO_PAYMENT, Toast.LENGTH_LONG).show();
        setResult(RESULT_CANCELED);
        finish();
    }
}
