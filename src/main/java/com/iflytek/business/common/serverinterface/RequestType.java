/*
 * Integer codes that name each kind of server request. They are passed into URL building, header
 * setup and NetworkHelper so that a response can be matched to its request. The values are grouped
 * under rough headings, with some hex codes above the decimal ones and a few start and end bounds.
 */
package com.iflytek.business.common.serverinterface;

public class RequestType {

	// magd数据接口
	public static final int Request_PluginStartIndex = 100;
	/**
	 * Has the same value as Request_PluginStartIndex, so a receiver comparing codes cannot tell
	 * the two apart.
	 */
	public static final int Request_PluginGetGlobalParam = 100;
	public static final int Request_PluginDownloadContent = 103;
	public static final int Request_PluginSubscribeContent = 104;
	public static final int Request_PluginGetComment = 105;
	public static final int Request_PluginGetServerAddress = 123;
	public static final int Request_PluginLogin = 118;
	public static final int Request_PluginLoginAjax = 120;
	public static final int Request_PluginModifyPasswordAjax = 124;
	public static final int Request_PluginOauthLogin = 132;
	public static final int Request_PluginOauth = 133;
	public static final int Request_PluginRecharge = 121;
	public static final int Request_PluginSZFRecharge = 116;
	public static final int Request_PluginSZFCheckState = 117;
	public static final int Request_PluginGetPurchase = 145;
	/**
	 * The hex codes start at 0x10001 (65537) and run up to 0x10008 (65544), above every decimal
	 * code in this class.
	 */
	public static final int Request_PluginGetClientPayState = 0x10001;
	/**
	 * Marked deprecated, so the compiler warns wherever it is still referenced.
	 */
	@Deprecated
	public static final int Request_PluginPostClientPayState = 0x10002;
	public static final int Request_PluginPostVerifyCode = 0x10003;
	public static final int Request_PluginGetBookBaseInfo = 0x10005;
	public static final int Request_PluginGetBookCatalogInfo = 0x10008;

	/**
	 * 0x10004 is 65540, which sits numerically between the verify-code and base-info codes
	 * although it is declared after them.
	 */
	public static final int Request_PluginGetChapterContent = 0x10004;

	public static final int Request_PluginGetBookChapterInfo = 0x10006;

	public static final int Request_PluginGetBookChapterData = 0x10007;

	// 注册认证
	public static final int Request_Authenticate = 2;
	public static final int Request_DrmAuthenticate = 3;
	public static final int Request_DrmGetTicket = 4;
	public static final int Request_SubscribeContent = 5;
	public static final int Request_GetContentProductInfo = 6;
	public static final int Request_ResetPassword = 7;
	public static final int Request_GetToken = 9;
	public static final int Request_ReAuthenticate = 10;
	public static final int Request_ModifyPassword = 11;

	/**
	 * Used by RegHelper for the registration URL, its headers and the request itself.
	 */
	public static final int REQUEST_PLUGIN_AUTHENTICATE = 101;

	// 下载需求
	public static final int Request_PluginSubscribeContentOnline = 112;
	public static final int Request_PluginPaymentUpdate = 110;

	// read
	public static final int Request_PluginPostLogin = 141;
    public static final int Request_PluginPostGetLoginCode = 140;
	public static final int Request_PluginPostSendFeedBack = 142;
	public static final int Request_PluginGetBalance = 143;
	public static final int Request_PluginUpdateOrderStateDownload = 125;
    public static final int Request_PluginImage = 137;

	public static final int Request_PluginReadOnline = 111;

	public static final int Request_PluginGetCatalog = 160;
	public static final int Request_PluginReadChapter2 = 138;

	// wap
	public static final int Request_WapReadPage = 901;
	public static final int Request_WapSubscribe = 902;

	// 订单更新
	public static final int Request_PluginUpdateOrderStateOnline = 126;
	public static final int Request_PluginUpdateOrderState = 127;
	public static final int Request_PluginPayHistoryList = 144;// 购买历史
	public static final int Request_PluginGetConsumeHistoryList = 109;// 消费历史
	public static final int Request_PluginCheckUpdate = 113;
	public static final int Request_PluginGetUpdate = 130;
	/**
	 * 1130 is distinct from both 113 and 130, so it does not collide with the older update codes.
	 */
	public static final int Request_PluginGetUpdate_NEW = 1130;
	public static final int Request_PluginReadChapter = 129;

	public static final int Request_CmccStartIndex = 1;
	/**
	 * Shares the value 1 with Request_CmccStartIndex.
	 */
	public static final int Request_Register = 1;

	/**
	 * The download and wap codes occupy 900–906: 901 and 902 for wap, and the rest for file and
	 * resource downloads.
	 */
	public static final int Request_DownloadFile = 900;
	public static final int Request_OnlineDownloadFile = 905;
	public static final int Request_OnlineDownloadFile2 = 906;
	public static final int Request_DownloadResource = 903;

	public static final int Request_DownloadUnFullScreenFile = 904;
	/**
	 * The range from Request_CmccStartIndex (1) up to this bound, inclusive, holds
	 * Request_Register and the codes 2 to 11 under the authentication heading; 8 has no constant
	 * in this class.
	 */
	public static final int Request_CmccEndIndex = 11;
}
