// Stand-in for the billing SDK's PhoneInputActivity (com.iflytek.pay.activity), which no registry serves:
// payment is not available here, so it says so and finishes unpaid.
package com.iflytek.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

public class PhoneInputActivity extends Activity {
    static final String NO_PAYMENT = "此版本不支持支付";

    public static void start(Activity activity, String price) {
        activity.startActivity(new Intent(activity, PhoneInputActivity.class).putExtra("price", price));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toast.makeText(this, NO_PAYMENT, Toast.LENGTH_LONG).show();
        setResult(RESULT_CANCELED);
        finish();
    }
}
