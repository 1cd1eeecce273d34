/*
 * Handler that drives a CustomWebView: it loads pages, starts InterfaceRequest calls, sends
 * registration SMS, shows toasts and dialogs, and goes back or refreshes after results. Message
 * 1000 carries a payment result in arg1 and arg2, 9999 toasts obj, 65536 loads obj as a URL, and
 * 65537 fires the page-finished callback. Any other what value is an action code when obj holds a
 * JavaScriptParam. When obj is null, the same number is read as a status code instead. Much of the
 * state lives in CustomWebView fields, some of them static (tradeNo, mPayInfo, payType,
 * refreshType).
 */
package com.obvelia;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.iflytek.business.common.serverinterface.InterfaceRequest;
import com.iflytek.business.common.serverinterface.RequestType;
import com.iflytek.business.common.serverinterface.ServerInterface;
import com.iflytek.business.common.serverinterface.SystemInfo;
import com.iflytek.business.common.serverinterface.VersionInfo;
import com.iflytek.ggread.activity.GuGuBookDetailActivity;
import com.iflytek.ggread.activity.GuGuBookReadActivity;
import com.iflytek.ggread.config.ConstantConfigs;
import com.iflytek.lab.util.Logging;
import com.iflytek.util.ToastUtil;
import com.iflytek.util.common.HBase64;

class CustomWebViewHandler extends Handler {
    CustomWebViewHandler(CustomWebView webView, Context context) {
		this.webView = webView;
		this.context = context;
	}
	public void handleMessage(Message message) {

		switch (message.what)
		{
		case 1000:
			// Only arg1 == 2 is handled: arg2 == 1 means success, and any other arg2 shows a
			// failure dialog with obj appended to the text.
			switch(message.arg1)
			{
			case 2:
				if (message.arg2 == 1) {

					// Success does nothing unless a trade number is pending. With a
					// successBackUrl, that page is downloaded into the page cache and the
					// order-state update is skipped. Without one, isSMSPayValid stays 1 and the
					// order state for tradeNo is updated instead.
					if (CustomWebView.tradeNo != null && CustomWebView.tradeNo.length() > 0) {
						int isSMSPayValid = 1;
						if (webView.thisInstance.successBackUrl != null) {
							webView.actionParam = new CustomWebView.JavaScriptParam(webView);
							webView.actionParam.url = webView.thisInstance.successBackUrl;
							InterfaceRequest.pluginDownloadFile(
                                    webView.serverInterface,
                                    webView.thisInstance, 0,
                                    webView.thisInstance.successBackUrl, null,
                                    ConstantConfigs.pageCachePath,
                                    ".cache",
                                    true, false, false);
							isSMSPayValid = 0;
						}
						if (isSMSPayValid != 0)
							InterfaceRequest.PluginUpdateOrderState(
									webView.serverInterface,
									webView.thisInstance, CustomWebView.tradeNo, 0, false,
									true, true);
					}
				} else {

                    String szMessage = "充值失败。"
                            + (String) message.obj;
                    webView.ShowDialog(true, szMessage, false, true, 0,
                            2000L);
				}
				break;
			default:
				break;
			}

			// Clears the pending trade for every payment result except arg1 == 1, so a message
			// with arg1 == 1 leaves tradeNo for a later one.
			if (message.arg1 != 1) {

				CustomWebView.tradeNo = null;
				CustomWebView.mPayInfo = null;
			}
			break;

		case 9999:
			// A failing toast, including a non-String obj that fails the cast, is caught and
			// printed inside the handler.
			try {
				ToastUtil.showToast((String) message.obj, 1000);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case 65536:
			// String.valueOf turns a null obj into the text "null" rather than throwing.
			String url = String.valueOf(message.obj);
			webView.loadUrl(url);
			break;

		case 65537:
			if (webView.mWebViewHandler != null)
				webView.mWebViewHandler.onPageFinished(webView, null);
			break;

		default:
			// obj must be a JavaScriptParam or null; null selects the status branch below.
			webView.actionParam = (CustomWebView.JavaScriptParam)message.obj;
			if (webView.actionParam != null) {
				webView.canProcessJS = true;
				webView.actionType = message.what;
				switch(webView.actionType)
				{
				case 1:
				case 6:
					webView.isRefresh = false;
					webView.loadUrl(webView.actionParam.url);
					break;

				case 2:
				case 4:
					// Codes 2 and 4 download content for target, and only code 4 passes true as
					// the fifth argument. This request builds a new ServerInterface from context
					// instead of using webView.serverInterface.
					InterfaceRequest.PluginDownloadContent(
							new ServerInterface(context, webView),
							webView.thisInstance, webView.actionParam.target, null,
							webView.actionType == 4, true, true);
					break;
					
				case 3:
				case 5:
					// name carries the pay level as a decimal string; null or empty means 0, and
					// non-numeric text makes parseInt throw.
					int payLevel = 0;
					if (webView.actionParam.name != null
							&& webView.actionParam.name.length() > 0) {
						payLevel = Integer.parseInt(webView.actionParam.name);
					}
					String payTypeCode;
					// payType 1 maps to code "3", payType 2 to "2", and anything else to "1".
					// Every path sets needGoBack, so a later status 2 or 12 goes back instead of
					// refreshing. For codes "3" and "1" with a level below 2, the reader activity
					// is also flagged to show its fee page. Example: payType 2 with name "1" gives
					// code "2", needGoBack is true, and the reader flags are untouched.
					if (CustomWebView.payType == 1) {
						payTypeCode = "3";
						webView.needGoBack = true;
						if (payLevel < 2) {
							GuGuBookReadActivity.showFeePage = 1;
							GuGuBookReadActivity.payType = "3";
						}
					} else if (CustomWebView.payType == 2) {
						payTypeCode = "2";
						webView.needGoBack = true;
					} else {

						payTypeCode = "1";

						webView.needGoBack = true;
						if (payLevel < 2) {

							GuGuBookReadActivity.showFeePage = 1;

							GuGuBookReadActivity.payType = "1";
						}
					}

					InterfaceRequest.PluginSubscribeContent(
							webView.serverInterface, webView.thisInstance,
							webView.actionParam.bookId, webView.actionParam.target,
							webView.actionParam.pageParam, payTypeCode, payLevel,
							webView.actionParam.url, webView.actionType == 5, true,
							true);
					break;
					
				case 7:
					
					// With fee type 0, registration is handed to SystemInfo with the stored
					// password and the view goes back without sending the SMS below.
					if (SystemInfo.pluginSupportFeeType == 0) {
						SystemInfo.sendMessageToRegisterOrReset(
								webView.context,
								CustomWebView.userPassword);
						webView.GoBack();
						break;
					}
					
					// The text sent to target is url +
					// pageParam#password#imsi#channel#base64(client
					// version)#serverAddress.llreader + name. A null imsi leaves that field empty
					// between its separators.
					String content = webView.actionParam.pageParam + "#" + CustomWebView.userPassword + "#";
					if(SystemInfo.imsi != null){
						content += SystemInfo.imsi;
					}
					content += "#" + SystemInfo.pluginChannelID + "#" + 
							HBase64.encode(VersionInfo.PLUGIN_CLIENT_VERSION.getBytes()) +
							"#" + VersionInfo.PLUGIN_SERVER_ADDRESS + ".llreader";
					if(SystemInfo.SendSMSMessage(webView.context,
							webView.actionParam.target,
							webView.actionParam.url + content + webView.actionParam.name)){

		                String szMessage = "正在注册，请稍候";
		                // A pageParam other than null or "0" marks a reset rather than a
		                // registration; this only changes the dialog text, shown only if sending
		                // succeeded.
		                if(webView.actionParam.pageParam != null && !webView.actionParam.pageParam.equals("0"))
		                	szMessage = "正在重置，请稍候";
						webView.ShowDialog(true, szMessage, true, false, 1, 2000L);
					}

				    break;
					
					
				case 8:

					InterfaceRequest.PluginSZFRecharge(
							webView.serverInterface,
							webView.thisInstance, webView.actionParam.target, true, true);
					break;
					
				case 9:
					
					webView.isRefresh = false;
					// The first boolean is true only when no progress dialog exists or the
					// existing one is not showing.
					InterfaceRequest.pluginDownloadFile(webView.serverInterface,
							webView.thisInstance, 
							RequestType.Request_DownloadUnFullScreenFile, 
							webView.actionParam.url,
                            null,
                            ConstantConfigs.pageCachePath,
                            ".cache",
							webView.progressDialog == null || webView.progressDialog.isShowing() == false,
							false,
							false
                            );
					
					break;
					
					
				case 10:
					
					// 打开图书详情
					context.startActivity(new Intent(
							context, GuGuBookDetailActivity.class)
					.putExtra("contenturl", webView.actionParam.url)
					.putExtra("contentfile", webView.actionParam.url)
					.putExtra("contentname", webView.actionParam.name)
					.putExtra("openNewPage", webView.actionParam.openNewPage?"true":"false")
					.putExtra("pageparam", webView.actionParam.pageParam)
					.setAction(Intent.ACTION_VIEW));
					
					break;
					
					
				case 17:
					InterfaceRequest.PluginOauth(webView.serverInterface, webView.thisInstance,
							webView.actionParam.target, webView.actionParam.name,
							webView.actionParam.url, true, true);
					break;

				default:
					break;
				}
			} else {
				// obj was null, so what is a status code here; the numbers overlap the action
				// codes above but select different behaviour.
				switch(message.what)
				{
				case 1:
					ToastUtil.showToast("已添加到下载中，请到书架下查看", 1000);
					break;

				case 2:
	                ToastUtil.showToast("订购成功，已添加到下载中，请到书架下查看", 1000);
					// needGoBack, set by a subscribe action, chooses between going back with
					// refreshType 1 and refreshing in place. It is cleared so that only one result
					// consumes it.
					if (webView.needGoBack) {
						CustomWebView.refreshType = 1;
						webView.needGoBack = false;
						webView.GoBack();
					} else {
						webView.Refresh(true, false);
					}
					break;

				case 3:
					webView.titleView.setTitle(webView.currTitle, 0, 0, false);
					break;

				case 4:
					// messageText is shown and then cleared, so each stored message is toasted
					// only once; status 16 does the same with a dialog.
					ToastUtil.showToast(webView.messageText, 1000);
					webView.messageText = null;
					break;

				case 6:
					// Both recharge results, 6 and 7, reset tryCount to 0.
					webView.tryCount = 0;
					ToastUtil.showToast("充值成功", 1000);
					break;

				case 7:
					webView.tryCount = 0;
					ToastUtil.showToast("充值失败", 1000);
					break;

				case 9:
					// State is refreshed only when the context is the main activity; the view goes
					// back in either case.
					if (context instanceof ObveLiaMainActivity)
						((ObveLiaMainActivity) context).refreshState();
					webView.GoBack();
					break;

				case 10:
	                ToastUtil.showToast("修改密码成功", 1000);
	                webView.GoBack();
					break;

				case 11:
	                ToastUtil.showToast("注册成功，请根据收到的短信提示完成密码设置"
	                        , 1000);
					webView.GoBack();
					break;

				case 12:
				case 13:
				case 65552:
					// Of these three codes only 12 acts, mirroring status 2 but with refreshType 2
					// and Refresh(false, false). Codes 13 and 65552 do nothing.
					if (message.what == 12) {
						ToastUtil.showToast("订购成功", 1000);
						if (webView.needGoBack) {
							CustomWebView.refreshType = 2;
							webView.needGoBack = false;
							webView.GoBack();
						} else {
							webView.Refresh(false, false);
						}
					}
					break;

				case 14:
	                ToastUtil.showToast("登录失败，用户名或密码错误，如果您确定注册或绑定过，请点击找回密码"
	                        , 1000);
					break;

				case 15:
	                Logging.d(CustomWebView.TAG, "页面加载完成");
	                // Calls ShowDialog with false only when showDialog is not already set.
	                if(!webView.showDialog)
	                    webView.ShowDialog(false, null, true, false, 0, 0L);
	                break;

				case 16:
					webView.canProcessJS = true;
					webView.ShowDialog(true, webView.messageText, true, true, 0, 0L);
					webView.messageText = null;
					break;

				case 18:
					webView.canProcessJS = true;
					break;

				case 19:
					if (webView.delegate != null) {
						webView.delegate.CustomWebViewEvent(webView.thisInstance, 2);
					}
					break;

				case 20:
					webView.canProcessJS = true;
					break;

				default:
					break;
				}
			}
			break;
		}
	}
	/**
	 * Both are fixed at construction. context starts activities, builds the ServerInterface for
	 * content downloads, and is checked for the main activity.
	 */
	final CustomWebView webView;
	final Context context;
}
