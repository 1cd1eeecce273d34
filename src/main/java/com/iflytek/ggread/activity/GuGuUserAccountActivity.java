/*
 * Shows the signed-in user's id and account from SystemInfo and offers a sign-out. Tapping the
 * exit text opens a confirm dialog whose OK button runs logout. logout blanks the static user
 * fields and the stored settings, saves through SystemInfo and closes the screen.
 */
package com.iflytek.ggread.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.iflytek.business.common.serverinterface.SystemInfo;
import com.iflytek.ggread.widget.GuGuTitleView;
import com.iflytek.lab.dialog.AlertDialog;
import com.iflytek.lab.dialog.AlertDialog.OnClickListener;
import com.iflytek.util.setting.IflySetting;
import com.kuait.novel.R;

public class GuGuUserAccountActivity extends GuGuBaseActivity implements View.OnClickListener {

    private void initView() {
        findViewById(R.id.tv_exit).setOnClickListener(this);
        TextView tvUserid = (TextView) findViewById(R.id.tv_userid);
        tvUserid.setText(SystemInfo.pluginUserlID);
        TextView tvPhone = (TextView) findViewById(R.id.tv_phone);
        tvPhone.setText(SystemInfo.userAccount);
        GuGuTitleView mTitleView = (GuGuTitleView) findViewById(R.id.titleView);
        // The title view also reports its clicks to onClick. Only tv_exit has a case there, so
        // other ids fall through with no effect.
        mTitleView.setOnTitleViewClickListener(this);
        mTitleView.setTitle(R.string.account_detail_title);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_exit:
                final AlertDialog dialog = new AlertDialog(this);
                dialog.setTitle(R.string.logout_tip_title);
                dialog.setMessage(R.string.logout_tip_message);
                dialog.setPositiveButton(R.string.alert_ok,
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The dialog is not dismissed here; logout finishes the activity.
                                logout();
                            }
                        });
                dialog.setHighlight(1);
                dialog.setNegativeButton(R.string.alert_cancel,
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                dialog.show();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gugu_activity_user_account);
        initView();
    }

    /** Clears what GuGuLoginActivity kept and leaves the screen. */
    void logout() {
        // The id is cleared to null and the account to an empty string.
        // GuGuRechargeActivity.getPluginUserId then returns null.
        SystemInfo.pluginUserlID = null;
        SystemInfo.userAccount = "";
        IflySetting setting = IflySetting.getInstance();
        setting.setSetting("pluginUserlID", "");
        setting.setSetting("userAccount", "");
        // This is the key GuGuRechargeActivity.getPhone reads, so the next recharge sees an empty
        // phone number.
        setting.setSetting("com.iflytek.read.IFLY_PHONE_NUM", "");
        setting.setSetting("carrier", "");
        // Runs after the static fields and settings are cleared.
        SystemInfo.saveUserInfo(this);
        finish();
    }

    /**
     * Needs an Activity, not a plain Context, as the launcher.
     */
    public static void start(Activity activity) {
        final Intent intent = new Intent(activity, GuGuUserAccountActivity.class);
        activity.startActivity(intent);
    }

}
