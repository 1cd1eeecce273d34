/*
 * Lets the user pick a top-up amount and walks the resulting order through payment. A tap on an
 * amount button sets price. With a China Unicom or China Telecom SIM it then asks the
 * RechargePresenter, which gets this activity as its view, to create the order; with any other
 * carrier it hands the price to PhoneInputActivity. The order record that arrives in onSuccess
 * picks the payment path: an SMS confirm dialog, a browser page or PayConfirmActivity. State
 * queries repeat every 2000 ms while the presenter reports recharging or a query error, and a
 * local RECHARGE_SUCCESS broadcast closes the screen.
 */
package com.iflytek.ggread.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.iflytek.business.common.serverinterface.SystemInfo;
import com.iflytek.ggread.mvp.bean.RechargeRecord;
import com.iflytek.ggread.mvp.presenter.RechargePresenter;
import com.iflytek.ggread.mvp.view.IRechargeView;
import com.iflytek.ggread.widget.GuGuTitleView;
import com.iflytek.lab.dialog.AlertDialog;
import com.iflytek.lab.dialog.AlertDialog.OnClickListener;
import com.iflytek.lab.exception.IflyException;
import com.iflytek.lab.util.Logging;
import com.iflytek.lab.util.SimUtils;
import com.iflytek.lab.util.SmsUtils;
import com.iflytek.pay.activity.PayConfirmActivity;
import com.iflytek.pay.activity.PhoneInputActivity;
import com.iflytek.util.ToastUtil;
import com.iflytek.util.handler.Dispatch;
import com.iflytek.util.setting.IflySetting;
import com.kuait.novel.R;

import android.support.v4.content.LocalBroadcastManager;

public class GuGuRechargeActivity extends GuGuBaseActivity implements IRechargeView {
    private static final String TAG = GuGuRechargeActivity.class.getSimpleName();
    RechargePresenter presenter;
    private String price;
    private String rechargeId;
    /**
     * Registered in onCreate and unregistered in onDestroy. Any local RECHARGE_SUCCESS broadcast,
     * including the one onRechargeSuccess sends, finishes this activity.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    /**
     * Shown after onRechargeFailed; the negative button dismisses the dialog.
     */
    private void showRechargeFailedDialog() {
        final AlertDialog dialog = new AlertDialog(this);
        dialog.setTitle(R.string.recharge_failed);
        dialog.setMessage(R.string.recharge_failed_message);
        dialog.setPositiveButton(R.string.recharge_feedback, new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        dialog.setNegativeButton(R.string.recharge_i_know, new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, GuGuRechargeActivity.class));
    }

    @Override
    public String getCarrier() {
        return SimUtils.getCarrierName(this);
    }

    @Override
    public String getPhone() {
        // Read from the same setting key that GuGuUserAccountActivity.logout resets to an empty
        // string.
        return IflySetting.getInstance().getString("com.iflytek.read.IFLY_PHONE_NUM");
    }

    @Override
    public void showError(IflyException e) {
        ToastUtil.showToast(e.getMessage());
    }

    @Override
    public void hideError() {

    }

    @Override
    public void showProgress() {
        showLoadingDialog(R.string.pay_generate_order);
    }

    @Override
    public void hideProgress() {
        hideLoadingDialog();
    }

    @Override
    public void onSuccess(final RechargeRecord record) {
        // Stored before branching, so getRechargeId returns this order's id whatever the payment
        // type. A type other than sms, wap or verifycode does nothing further.
        rechargeId = record.getId();
        if ("sms".equals(record.getType())) {
            final AlertDialog dialog = new AlertDialog(context);
            dialog.setTitle(R.string.send_sms_title);
            // price is the amount last chosen in onChargeBtnClick, inserted into the message
            // resource.
            dialog.setMessage(getString(R.string.send_sms_message, price));
            dialog.setNegativeButton(R.string.alert_cancel, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setPositiveButton(R.string.send_sms, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 发送短信
                    dialog.dismiss();
                    SmsUtils.sendSms(context, record.getPort(), record.getMessage());
                    // After the SMS is sent, China Unicom users confirm through
                    // PayConfirmActivity. Other carriers show a loading dialog and start querying
                    // the order state.
                    if(SimUtils.isChinaUnicom(context)){
                        PayConfirmActivity.start(GuGuRechargeActivity.this , getPhone() , getPrice() , record);
                    }
                    else {
                        GuGuRechargeActivity.this.showLoadingDialog(R.string.query_recharge_state);
                        presenter.queryRechargeState();
                    }
                }
            });
            dialog.setHighlight(0);
            // Touches outside the dialog do not close it.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } else if ("wap".equals(record.getType())) {
            // 使用 webView 充值.
            GuGuBrowserActivity.start(this, record.getUrl());
        } else if ("verifycode".equals(record.getType())) {
            PayConfirmActivity.start(this, getPhone(), getPrice(), record);
        }
    }

    @Override
    public String getRechargeId() {
        return rechargeId;
    }

    @Override
    public String getPluginUserId() {
        // A static field that logout sets to null, so this returns null after the user signs out.
        return SystemInfo.pluginUserlID;
    }

    @Override
    public String getPrice() {
        return price;
    }

    @Override
    public void showQueryRechargeStateView() {

    }

    @Override
    public void onRechargeFailed() {
        // Drops the query dialog shown before polling began, then explains the failure.
        hideLoadingDialog();
        showRechargeFailedDialog();
    }

    @Override
    public void onRechargeSuccess() {
        ToastUtil.showToast(R.string.recharge_success);
        Intent intent = new Intent("com.iflytek.ggread.action.RECHARGE_SUCCESS");
        // Local broadcast: it reaches this activity's own receiver, which also calls finish, and
        // any other local listener for the action.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        hideLoadingDialog();
        finish();
    }

    @Override
    public void onRecharging() {
        // Re-arms the query 2000 ms after each still-pending result, so polling goes on for as
        // long as the presenter keeps reporting recharging. Once the activity is destroyed no
        // further query is scheduled, though one already posted still runs.
        if (!isDestroyed()) {
            final int delay = 2000;
            Dispatch.getInstance().postDelayedByUIThread(new Runnable() {
                @Override
                public void run() {
                    presenter.queryRechargeState();
                }
            }, delay);
        }
    }

    @Override
    public void onGetRechargeResultError() {
        // Same 2000 ms retry as onRecharging, used when a state query itself failed.
        if (!isDestroyed()) {
            Dispatch.getInstance().postDelayedByUIThread(new Runnable() {
                @Override
                public void run() {
                    presenter.queryRechargeState();
                }
            }, 2000);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gugu_activity_recharge);
        GuGuTitleView titleView = (GuGuTitleView) findViewById(R.id.titleView);
        titleView.setOnTitleViewClickListener(this);
        titleView.setTitle(R.string.gugu_activity_title);
        // The presenter gets this activity as its view, so the IRechargeView methods here are its
        // callbacks.
        presenter = new RechargePresenter(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.iflytek.ggread.action.RECHARGE_SUCCESS");
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
                super.onDestroy();
    }

    public void onChargeBtnClick(View v) {
        // An id outside the four amount buttons leaves price unchanged, which is null before the
        // first tap.
        switch (v.getId()) {
            case R.id.first_node:
                price = "1";
                break;
            case R.id.second_node:
                price = "2";
                break;
            case R.id.third_node:
                price = "5";
                break;
            case R.id.fourth_node:
                price = "9";
                break;
        }
        // Only China Unicom and China Telecom SIMs go straight to order creation. Other carriers
        // first enter a phone number, with the chosen price passed along.
        if(SimUtils.isChinaUnicom(this) || SimUtils.isChinaTelecom(this)){
            presenter.recharge();
        }
        else {
            PhoneInputActivity.start(this, price);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only logs the request code and each requested permission; grantResults is not inspected
        // here.
        Logging.d(TAG, "requestCode:" + requestCode);
        for (String permission : permissions) {
            Logging.d(TAG, permission);
        }
    }
}
