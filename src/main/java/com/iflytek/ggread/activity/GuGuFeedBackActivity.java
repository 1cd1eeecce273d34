package com.iflytek.ggread.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.iflytek.business.common.serverinterface.SystemInfo;
import com.iflytek.ggread.config.ConstantConfigs;
import com.iflytek.ggread.mvp.presenter.FeedPersenter;
import com.iflytek.ggread.mvp.view.IFeedView;
import com.iflytek.ggread.widget.GuGuTitleView;
import com.iflytek.util.ToastUtil;
import com.iflytek.util.common.IflyHelper;
import com.kuait.novel.R;

/**
 * The user's feedback form: content and contact, sent through FeedPersenter.
 */
public class GuGuFeedBackActivity extends GuGuBaseActivity implements IFeedView {
    private static final String EXTRA_CONTENT = "content";
    private EditText edtContent;
    private EditText edtContact;
    private FeedPersenter presenter;

    /**
     * Opens with an empty form.
     */
    public static void start(Activity activity) {
        start(activity, null);
    }

    /** content prefills the form. */
    public static void start(Context context, String content) {
        // A null content is passed as a null extra, and onCreate then leaves the field empty.
        Intent intent = new Intent(context, GuGuFeedBackActivity.class).putExtra(EXTRA_CONTENT, content);
        // Starting from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or startActivity
        // throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        GuGuTitleView titleView = (GuGuTitleView) findViewById(R.id.titleView);
        titleView.setOnTitleViewClickListener(this);
        titleView.setTitle(R.string.feedback);
        edtContent = (EditText) findViewById(R.id.edt_content);
        edtContact = (EditText) findViewById(R.id.feedback_edt_contact);
        String content = getIntent().getStringExtra(EXTRA_CONTENT);
        if (content != null) {
            edtContent.setText(content);
            // Puts the cursor after the prefilled text.
            edtContent.setSelection(content.length());
        }
        presenter = new FeedPersenter(this);
        findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Content made only of whitespace is refused, while contact may be left empty.
                if (TextUtils.isEmpty(getContent().trim())) {
                    ToastUtil.showToast(R.string.feedback_empty);
                } else {
                    presenter.startSendFeed();
                }
            }
        });
    }

    @Override
    public String getVersion() {
        return IflyHelper.getVersionName();
    }

    @Override
    public String getContact() {
        return edtContact.getText().toString();
    }

    @Override
    public int getContentType() {
        return ConstantConfigs.FEEDBACK_CONTENTTYPE_USER_FEED;
    }

    @Override
    public String getContent() {
        return edtContent.getText().toString();
    }

    @Override
    public String getChannelCode() {
        return SystemInfo.pluginChannelID;
    }

    @Override
    public String getGuid() {
        return SystemInfo.pluginUserlID;
    }

    /**
     * The screen closes only on success. After a failure the typed text stays for another try.
     */
    @Override
    public void sendSuccess() {
        ToastUtil.showToast(R.string.thank_you_for_feedback);
        finish();
    }

    @Override
    public void sendFaild() {
        ToastUtil.showToast(R.string.feedback_send_failed);
    }
}
