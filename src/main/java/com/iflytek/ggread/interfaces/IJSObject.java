/*
 * Declares the calls one page-side object exposes for reading, audio playback, navigation,
 * dialogs, accounts, payment and shelf actions. Every parameter is a String, even flags, delays
 * and ids such as canCancel, delay, isAsync and hasFocus, so implementations must parse them and
 * decide what malformed text means. Most calls return nothing; the few that return a String hand
 * back headers, page parameters, account data or reading records as text. Many calls carry a
 * pageParam string alongside their own arguments.
 */
package com.iflytek.ggread.interfaces;

public interface IJSObject {
    /**
     * Differs from ReadChapter in taking chapter data and the last activity's id and parameter
     * instead of button labels.
     */
    void ReadChapter2(String pageParam, String chapterParam, String lastActivityId, String lastActivityParam);

    void ReadChapter(String LoginButtonText, String ExitButtonText, String pageParam);

    void ReadOnline(String bookID, String pageParam);

    /**
     * 移动端直接回到登录注册界面(目前是Home中首次登录)
     **/
    void DoLogin();

    /**
     * 显示更多，备用
     **/
    void OpenMore(String rackSort, String category, String pageParam);

    /**
     * 显示加载等待中对话框
     **/
    void ShowWaitingDialog(String canCancel, String bgID, String pageParam);

    /**
     * 显示加载等待中窗口延时
     **/
    void ShowWaitingDialogDelay(String canCancel, String bgID, String delay, String pageParam);

    /**
     * 显示错误信息
     **/
    void ShowMessage(String msgText);

    /**
     * 后退
     **/
    void GoBack();

    /**
     * 设置页面标题
     **/
    void SetPageTitle(String title);

    /**
     * 设置是否能后退
     **/
    void SetCanGoBack(String canGoBack);

    /**
     * 打开目标页面
     **/
    void OpenTarget(String targetPage, String param, String pageParam);

    /**
     * 打开外部页面
     **/
    void OpenExternalPage(String method, String param, String pageParam);

    /**
     * 后退刷新
     **/
    void GobackRefresh();

    /**
     * 获取请求包头信息
     **/
    String GetRequestHeader();

    /**
     * 打开详情页面
     **/
    void OpenBookDetail(String boxCategory, String intCategory, String strKeyword);

    /**
     * Returns nothing, so any outcome of the action goes back through other calls rather than to
     * the caller.
     */
    void LLReadActionResult(String actionID, String actionParam, String pageParam);


    /**
     * 移动端设置页面参数(显示最近阅读，书籍筛选，我的内容列表)
     **/
    void LLReadSetGlobalPageParam(String params);

    /**
     * 移动端Hook留存所有信息只为页面返回时核对数据是否完整
     **/

    String LLReadGetGlobalPageParam();

    /**
     * Returns the page parameter as a single string, with no argument to choose a page.
     */
    String LLReadGetPageParam();

    /**
     * 跟随页面开启新窗口
     **/
    void LLReadOpenNewPage(String pageParam, String url, String otherParam);

    /**
     * LLReadOpenUnFullPage,开启一个不全屏的窗口用于登录(移动端屏蔽登录变量重置)
     **/
    void LLReadOpenUnFullPage(String pageParam, String otherParam, String pageWidth, String pageHeight, String lastActivityId, String lastActivityParam);

    /**
     * LLReadResetPage,重置所有的param
     **/
    void LLReadResetPage(String pageParam, String LLRead);

    /**
     * 手动更新书架
     **/
    void UpdateContent(String pageParam, String isAsync, String needConfirm);

    /**
     * 显示各种列表
     **/
    void ShowChapterList(String pageParam);

    /**
     * 显示目录
     **/
    void ShowAudioChapterList(String pageParam);

    /**
     * 其它支持点话费支付
     **/
    void DoLLReadPay(String pageParam, String otherParam);

    /**
     * 其它支持点话费充值
     **/
    void DoLLReadCharge(String pageParam, String otherParam);

    /**
     * Account details come back as one string, so callers must parse whatever format the
     * implementation returns.
     */
    String GetUserAccountInfo();

    /**
     * 绑定帐号
     **/
    void BindAccount(String isShow, String loginJSFunction, String pageParam);

    /**
     * 隐藏前一页
     **/
    void HidePrevPage();

    /**
     * 搜索书籍
     **/
    void SearchBooks(String pageParam);

    /**
     * 登录注册
     **/
    void DoLLReadRegister(String ACS, String pageParam, String strEmail, String Mobile, String PassWd, String LoginPwd);

    /**
     * 登录
     **/
    void DoLLReadLogin(String pageParam, String otherParam);

    /**
     * 修改密码
     **/
    void DoLLReadModifyPassword(String pageParam, String otherParam);

    /**
     * 购买书籍
     **/
    void PurchaseContent(String pageParam, String contentParam, String otherParam);

    /**
     * 获取阅读记录
     **/
    String GetReadChapter(String pageParam);

    void AudioReadChapter2(String contentID, String pageParam);

    void MoreComments(String pageParams);

    void ReadMiGuChapter(String bookId, String chapterId);

    void readMiGuBook(String bookId, String chapterId);

    void showMiGuCatalog(String bookJson);

    void DownloadContent(String iBookID, String sParam);

    /**
     * The callback arrives as a String and the method returns void, so any reply must reach the
     * caller by a route the implementation chooses.
     */
    void PurchaseChapter(String sParam, String lastLaunch, String param, String fCallback);

    /**
     * Same callback convention as PurchaseChapter: fCallback is a string, not an object.
     */
    void PartnerAuth(String authInfo, String fCallback);

    void OnStartPlay(String param, String pageParam);

    void OnStartPlayByMigu(String NodeID, String url);

    void DoScrollEvent(String scroLLType);

    /**
     * hasFocus is a string, so the implementation decides how values other than a clear true or
     * false are read.
     */
    void EditHasFocus(String hasFocus);

    void ErrorCorrect(String pageParam, String LLReadParam);

}
