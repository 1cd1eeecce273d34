/*
 * Asks the user to confirm a feedback request about a book's audio and sends it through
 * FeedPersenter when they agree. The presenter is built with this object as its IFeedView, and the
 * getters supply the version, contact, content type, content, channel and user id. Send results
 * are posted to the handler, which shows a toast. A type of 2 selects one message, button text and
 * content type 12; any other type selects another set and content type 11.
 */
package com.iflytek.ggread.dialog;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.iflytek.business.common.serverinterface.SystemInfo;
import com.iflytek.ggread.mvp.presenter.FeedPersenter;
import com.iflytek.ggread.mvp.view.IFeedView;
import com.iflytek.lab.dialog.AlertDialog;
import com.iflytek.util.ToastUtil;
import com.iflytek.util.setting.IflySetting;
import com.kuait.novel.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Random;

public class AudioReminderUpdateDialog implements IFeedView{
	AlertDialog dialog;
	FeedPersenter feedPersenter;
    public String bookId = "";
	private Context context;
	
	private static final int SEED_SUCCESS = 1;
    private static final int SEED_FAILD = 2;
    /**
     * Static, so each new instance overwrites the type every instance reads.
     */
    private static int type = 1;
	
	public AudioReminderUpdateDialog(Context context,String bookId,int type){
		this.context = context;
		this.bookId = bookId;
		AudioReminderUpdateDialog.type = type;
	}
	
	/**
	 * Created without a looper argument, so it is bound to the looper of the thread that builds
	 * the object, and the toasts show on that thread.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what){
			case SEED_SUCCESS:
				ToastUtil.showToast(R.string.audio_update_feedback_success);
				break;
			case SEED_FAILD:
				ToastUtil.showToast("a~o~催更失败",1000);
				break;
			}
		}
	};
	
	/**
	 * Does nothing when context is null.
	 */
	public void show(){
		if(context !=null){
			dialog = new AlertDialog(context);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setTitle(R.string.player_tip_title);
			if(type == 2){
				dialog.setMessage(R.string.audio_update_feedback_message);
			}else{
				dialog.setMessage(R.string.audio_update_feedback_host);
			}
			feedPersenter = new FeedPersenter(this);
			String ok = "";
			if(type==2){
				ok = context.getResources().getString(R.string.audio_update);
			}else{
				ok = context.getResources().getString(R.string.audio_update_feedback);
			}
			dialog.setNegativeButton(ok, new AlertDialog.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Dismisses and drops the dialog before the feedback is sent.
					dialog.dismiss();
					dialog = null;
					feedPersenter.startSendFeed();
				}
			});
			dialog.setHighlight(1);
	        // The cancel button only dismisses; no feedback is sent.
	        dialog.setPositiveButton(R.string.alert_cancel,new AlertDialog.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	dialog.dismiss();
	            }
	        });
			dialog.show();
		}
	}

	/** 返回当前软件版本 */
	@Override
	public String getVersion() {
		String version = "";
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			version = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}

	/** 用户联系方式 */
	@Override
	public String getContact() {
		return "";
	}

	/** 返回FEED的类型 */
	@Override
	public int getContentType() {
		if(type ==2){
			return 12;
		}else{
			return 11;
		}
	}

	/** 返回FEED提交的内容：书籍id及设备id */
	@Override
	public String getContent() {
		// A null book id is replaced with the literal "null" so the content is never empty.
		if (bookId == null) {
			bookId = "null";
		}
		String content = bookId;
		try {
			String deviceId = IflySetting.getInstance().getString("com.iflytek.read.IFLY_XPUSH_DEVICE_ID");
			if (deviceId != null && deviceId.length() != 0) {
				content = bookId + " [deviceid = " + deviceId + "]";
			}
			// For example, book "123" with device "abc" becomes "123 [deviceid = abc]", which
			// encodes to "123+%5Bdeviceid+%3D+abc%5D".
			content = URLEncoder.encode(content, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return content;
	}

	/** 返回软件分发渠道 */
	@Override
	public String getChannelCode() {
		return SystemInfo.pluginChannelID;
	}

	/** 返回用户标识 */
	@Override
	public String getGuid() {
		String name = "";
		if (SystemInfo.pluginUserlID == null) {
			// With no user id, a fresh random number is used on each call.
			long num = new Random().nextLong();
			name += Math.abs(num);
		} else {
			name = SystemInfo.pluginUserlID;
		}
		// Limits the id to its first 15 characters; for example, a 19-digit random number keeps
		// its first 15 digits.
		if (name.length() > 15) {
			name = name.substring(0, 15);
		}
		return name;
	}

	/** 反馈成功交互，提示用户 */
	@Override
	public void sendSuccess() {
		handler.sendEmptyMessage(SEED_SUCCESS);
	}

	/** 反馈失败交互，提示用户 */
	@Override
	public void sendFaild() {
		handler.sendEmptyMessage(SEED_FAILD);
	}

}
