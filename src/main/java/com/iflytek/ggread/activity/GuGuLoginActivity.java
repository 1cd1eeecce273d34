package com.iflytek.ggread.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.iflytek.business.common.serverinterface.SystemInfo;
import com.iflytek.ggread.mvp.presenter.LoginPersenter;
import com.iflytek.ggread.mvp.view.ILoginView;
import com.iflytek.ggread.widget.GuGuTitleView;
import com.iflytek.util.ToastUtil;
import com.iflytek.util.setting.IflySetting;
import com.kuait.novel.R;

import org.json.JSONObject;

import android.support.v4.content.LocalBroadcastManager;

/**
 * Sign-in by phone number and SMS code. On success the user id, account and phone are kept in SystemInfo and
 * IflySetting, LOGIN_SUCCESS is broadcast and RESULT_OK returned.
 */
public class GuGuLoginActivity extends GuGuBaseActivity implements ILoginView, View.OnClickListener {
    private EditText edtPhone;
    private EditText edtCode;
    private LoginPersenter presenter;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, GuGuLoginActivity.class));
    }

    /**
     * For callers that must know whether sign-in happened, as ChapterLoadCallback does with
     * request code 1.
     */
    public static void startForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, GuGuLoginActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gugu_activity_login);
        GuGuTitleView titleView = (GuGuTitleView) findViewById(R.id.titleView);
        titleView.setOnTitleViewClickListener(this);
        titleView.setTitle(R.string.login);
        edtPhone = (EditText) findViewById(R.id.edt_phone_num);
        edtCode = (EditText) findViewById(R.id.edt_code);
        findViewById(R.id.btn_get_code).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        presenter = new LoginPersenter(this);
    }

    @Override
    public void onClick(View v) {
        // The phone is checked before the button, so both buttons need a number. Only submit also
        // needs a code.
        String phone = edtPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(R.string.login_account_reminder);
            return;
        }
        if (v.getId() == R.id.btn_get_code) {
            presenter.sms(phone);
        } else if (v.getId() == R.id.btn_submit) {
            String code = edtCode.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                ToastUtil.showToast(R.string.login_input_code);
                return;
            }
            presenter.login(phone, code);
        }
    }

    /** Also gets the SMS answer and failed answers: only a status 1000 answer with a user id signs in. */
    @Override
    public void loginSuccess(String result) {
        if (result == null) {
            return;
        }
        JSONObject data;
        try {
            JSONObject root = new JSONObject(result);
            data = root.optJSONObject("data");
            // Status other than 1000, a missing data object or an empty userid saves nothing and
            // keeps the screen open.
            if (root.optInt("status") != 1000 || data == null || TextUtils.isEmpty(data.optString("userid"))) {
                return;
            }
        } catch (Exception e) {
            // Text that is not valid JSON is dropped the same way, with no toast.
            return;
        }
        // The typed number is used when the answer has no phone field.
        String phone = data.optString("phone", edtPhone.getText().toString().trim());
        SystemInfo.pluginUserlID = data.optString("userid");
        SystemInfo.userAccount = phone;
        IflySetting setting = IflySetting.getInstance();
        // The phone is stored under two keys. SystemInfo is updated first, then saved.
        setting.setSetting("pluginUserlID", SystemInfo.pluginUserlID);
        setting.setSetting("userAccount", phone);
        setting.setSetting("com.iflytek.read.IFLY_PHONE_NUM", phone);
        // carrier becomes an empty string when the answer lacks it.
        setting.setSetting("carrier", data.optString("carrier"));
        SystemInfo.saveUserInfo(this);
        // A local broadcast, so only receivers registered with LocalBroadcastManager in this
        // process get it.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.iflytek.ggread.action.LOGIN_SUCCESS"));
        // RESULT_OK is set only on a signed-in exit. Leaving by Back returns RESULT_CANCELED.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void loginFaild() {
        ToastUtil.showToast(R.string.login_failed);
    }

    @Override
    public void SmsSuccess() {
        ToastUtil.showToast(R.string.login_code_sent);
    }

    @Override
    public void SmsFaild() {
        ToastUtil.showToast(R.string.login_code_failed);
    }
}
