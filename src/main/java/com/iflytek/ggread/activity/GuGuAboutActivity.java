/*
 * About screen that shows the installed version. When a cached update message names a newer
 * version whose type is neither "" nor "0", it shows the new version and an update marker instead.
 * The cached message lives in the static SystemInfo.updateMsg. Tapping check update uses that
 * message if present; otherwise UpdatePresenter fetches one and passes it to onUpdate. onUpdate
 * stores the message, refreshes the labels and runs check. check then chooses a forced update
 * dialog for type "1" or a cancellable one for types "2" and "3".
 */
package com.iflytek.ggread.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.iflytek.business.common.serverinterface.SystemInfo;
import com.iflytek.ggread.mvp.bean.UpdateMsg;
import com.iflytek.ggread.mvp.presenter.UpdatePresenter;
import com.iflytek.ggread.mvp.view.IUpdateView;
import com.iflytek.ggread.widget.GuGuTitleView;
import com.iflytek.util.ToastUtil;
import com.iflytek.util.common.IflyHelper;
import com.kuait.novel.R;

public class GuGuAboutActivity extends GuGuBaseActivity implements IUpdateView {
    private static final int MSG_DO_UPDATE_CHECK = 4096;
    private static final String TAG = GuGuAboutActivity.class.getSimpleName();
    TextView updateFlag;
    TextView versionText;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, GuGuAboutActivity.class));
    }

    @Override
    public void onUpdate(UpdateMsg updateMsg) {
        SystemInfo.updateMsg = updateMsg;
        fillUpdateMsg();
        check(SystemInfo.updateMsg);
    }

    @Override
    public void onUpdateFailure() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gugu_activity_about);
        GuGuTitleView titleView = (GuGuTitleView) findViewById(R.id.titleView);
        if (titleView != null) {
            titleView.setOnTitleViewClickListener(this);
            titleView.setTitle(R.string.about_activity_title);
        }
        this.updateFlag = (TextView) findViewById(R.id.update_flag);
        this.versionText = (TextView) findViewById(R.id.cur_version);
        this.versionText.setText(getString(R.string.about_activity_ver_tip, IflyHelper.getVersionName()));
        ((TextView) findViewById(R.id.rights_reserved)).setText(getString(R.string.copyrights, getString(R.string.app_name)));
        fillUpdateMsg();
    }

    /**
     * Handles taps on the preference rows. The view ids are tested one after another rather than
     * as exclusive branches.
     */
    public void onPreferenceViewClick(View v) {
        if (v.getId() == R.id.contact_us_view) {
            startActivity(new Intent("android.intent.action.CALL", Uri.parse("tel:" + getString(R.string.gugu_serve_tel))));
        }
        // The logo tap toasts the channel only when the manifest TEST_FLAG is false.
        if (R.id.llread_logo == v.getId() && !IflyHelper.getMetaBoolean("TEST_FLAG")) {
            ToastUtil.showToast(IflyHelper.getChannel());
        }
        if (v.getId() == R.id.check_update_view) {
            SystemInfo.updateInfo = null;
            if (SystemInfo.updateMsg == null) {
                new UpdatePresenter(this).checkUpdate();
            } else {
                check(SystemInfo.updateMsg);
            }
        }
    }

    /**
     * Does nothing until an update message has been cached, leaving the installed-version text set
     * in onCreate.
     */
    public void fillUpdateMsg() {
        if (SystemInfo.updateMsg != null) {
            // Versions are compared by their getVersionCode values. A version that is not newer
            // hides the marker whatever the update type.
            if (getVersionCode(SystemInfo.updateMsg.getUpdateVersion()) <= getVersionCode(IflyHelper.getVersionName())) {
                this.versionText.setText(getString(R.string.about_activity_ver_tip, IflyHelper.getVersionName()));
                this.updateFlag.setVisibility(View.GONE);
            } else if ("".equals(SystemInfo.updateMsg.getUpdateType()) || "0".equals(SystemInfo.updateMsg.getUpdateType())) {
                this.versionText.setText(getString(R.string.about_activity_ver_tip, IflyHelper.getVersionName()));
                this.updateFlag.setVisibility(View.GONE);
            } else {
                this.versionText.setText(getString(R.string.about_activity_new_tip, SystemInfo.updateMsg.getUpdateVersion()));
                this.updateFlag.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onCheckStart() {
    }

    public void check(UpdateMsg updateMsg) {
        // A null message or type "0" reports that there is no new version. A version that is not
        // newer, or a type outside "1" to "3" such as "", shows nothing at all.
        if (updateMsg == null || "0".equals(updateMsg.getUpdateType())) {
            ToastUtil.showToast("" + getString(R.string.about_no_version));
        } else if (getVersionCode(updateMsg.getUpdateVersion()) > getVersionCode(IflyHelper.getVersionName())) {
            if ("1".equals(updateMsg.getUpdateType())) {
                showForceUpdateDialog(updateMsg);
            } else if ("2".equals(updateMsg.getUpdateType()) || "3".equals(updateMsg.getUpdateType())) {
                showUpdateDialog(updateMsg, R.string.update_cancle);
            }
        }
    }
}
