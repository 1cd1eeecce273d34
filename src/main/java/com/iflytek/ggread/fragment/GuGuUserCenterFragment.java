/*
 * Shows the user center screen: login state, account balances, and entry points to recharge,
 * recharge and purchase records, about and feedback. onViewCreated binds views, sets the UI from
 * SystemInfo's login flag, creates the balance and token presenters, and fetches balances when
 * logged in. The presenters report back through the view callbacks here, which write into the
 * bound views. A local broadcast receiver, registered in onAttach and removed in onDetach, reloads
 * balances after login, recharge or purchase events, and onResume re-applies login state and the
 * update badge. When the carrier setting is "mobile", a second balance and a token-based recharge
 * page are enabled, and a successful return from that page reloads balances.
 */
package com.iflytek.ggread.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.business.common.serverinterface.SystemInfo;
import com.iflytek.business.common.serverinterface.VersionInfo;
import com.iflytek.ggread.activity.GuGuAboutActivity;
import com.iflytek.ggread.activity.GuGuBaseActivity;
import com.iflytek.ggread.activity.GuGuBookDetailActivity;
import com.iflytek.ggread.activity.GuGuBrowserActivity;
import com.iflytek.ggread.activity.GuGuFeedBackActivity;
import com.iflytek.ggread.activity.GuGuLoginActivity;
import com.iflytek.ggread.activity.GuGuRechargeActivity;
import com.iflytek.ggread.activity.GuGuUserAccountActivity;
import com.iflytek.ggread.config.ConstantConfigs;
import com.iflytek.ggread.mvp.bean.UpdateMsg;
import com.iflytek.ggread.mvp.model.PayModel;
import com.iflytek.ggread.mvp.presenter.BalancePresenter;
import com.iflytek.ggread.mvp.presenter.TokenPresenter;
import com.iflytek.ggread.mvp.presenter.UpdatePresenter;
import com.iflytek.ggread.mvp.view.IBalanceView;
import com.iflytek.ggread.mvp.view.ITokenView;
import com.iflytek.ggread.mvp.view.IUpdateView;
import com.iflytek.ggread.widget.GuGuTitleView;
import com.iflytek.lab.dialog.AlertDialog;
import com.iflytek.lab.exception.IflyException;
import com.iflytek.util.common.IflyHelper;
import com.iflytek.util.setting.IflySetting;
import com.kuait.novel.R;

import android.support.v4.content.LocalBroadcastManager;

public class GuGuUserCenterFragment extends GuGuBaseFragment implements View.OnClickListener, IBalanceView, ITokenView, IUpdateView, GuGuTitleView.OnTitleViewClickListener
{
	/**
	 * Key of the boolean argument written by getInstance(boolean) and read back in initView.
	 */
	private static final String SHOW_LEFT_BTN = "showLeftBtn";

	private ImageView imgRightArrow;
	private RelativeLayout layoutAccount;
	private ImageView imgMineUserIcon;
	private TextView tvUserID; // 登录后显示的用户名
	private TextView tvGuGuDou;
	private Button btnLogin;
	private TextView balanceMiGuView;
	private RelativeLayout guguRechargeView;
	private RelativeLayout miguRechargeView;
	private View dividerRechargeMigu;
	private TextView updateFlag;
	private BalancePresenter presenter;
	private TokenPresenter tokenPresenter;
	/**
	 * Set only by changeLoginState, so the account row opens the account page only after the UI
	 * has been switched to the logged-in state.
	 */
	private boolean isToUserAccountActivity;// 登录后点击账号区域进入用户账户页
	private boolean showLeftBtn = false;// 是否显示标题栏返回按钮

	private BroadcastReceiver receiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Any of the three actions triggers a balance reload; the UI is only ever switched to
			// logged-in here, never back to logged-out.
			if ("com.iflytek.ggread.action.LOGIN_SUCCESS".equals(intent.getAction()) || "com.iflytek.ggread.action.RECHARGE_SUCCESS".equals(intent.getAction())
					|| "com.iflytek.ggread.action.PURCHASE_SUCCESS".equals(intent.getAction()))
			{
				getBalance();
				if (SystemInfo.isLogin())
				{
					changeLoginState(SystemInfo.isLogin());
				}
			}
		}
	};

	@Override
	public String getPluginUserId()
	{
		return SystemInfo.pluginUserlID;
	}

	@Override
	public String getPhone()
	{
		// Same settings key that the recharge click reads before calling getToken.
		return IflySetting.getInstance().getString("com.iflytek.read.IFLY_PHONE_NUM");
	}

	@Override
	public void showGuGuBalance(float balance)
	{
		PayModel payModel = new PayModel();
		payModel.setLocalBalanceGuGu(balance);
		// Presenter results can arrive after the fragment is detached, and getString on a fragment
		// without a host throws, so views are only touched while added.
		if (isAdded())
		{
			// A zero balance for a "mobile" carrier user hides both the recharge row and the
			// amount; for example 0 for another carrier still shows the row with 0 formatted, and
			// 5 for a mobile user shows it too.
			if (balance == 0 && loginUserIsChinaMobile())
			{
				guguRechargeView.setVisibility(View.GONE);
				tvGuGuDou.setVisibility(View.GONE);
			} else
			{
				guguRechargeView.setVisibility(View.VISIBLE);
				tvGuGuDou.setText(getString(R.string.balance, balance));
			}
		}
	}

	@Override
	public void showMiGuBalance(float balance)
	{
		PayModel payModel = new PayModel();
		payModel.setLocalBalanceMiGu(balance);
		if (isAdded())
		{
			balanceMiGuView.setText(getString(R.string.balance_migu, balance));
		}
	}

	@Override
	public void showError(IflyException ifly)
	{
	}

	@Override
	public void hideError()
	{
	}

	@Override
	public void showProgress()
	{
	}

	@Override
	public void hideProgress()
	{
	}

	/**
	 * 获取充值页 token 成功，打开咪咕充值页
	 *
	 * @param url 充值页所需的 token
	 */
	@Override
	public void showTokenSuccessView(String url)
	{
		// The received value becomes the tokenid query parameter; request code 0 is the one
		// onActivityResult checks before reloading balances.
		String reChargeUrl = "https://wap.cmread.com/r/p/choosemoney.jsp?cm=CHANNEL_ID&tokenid=" + url;
		GuGuBrowserActivity.startForResult(GuGuUserCenterFragment.this, reChargeUrl, 0);
	}

	@Override
	public void showTokenFailedView()
	{

	}

	@Override
	public void showTokenLoadingView()
	{
		// Shown while the token request runs; hideTokenLoadingView closes it.
		showLoadingDialog(getString(R.string.get_recharge_page_url), false);
	}

	@Override
	public void hideTokenLoadingView()
	{
		hideLoadingDialog();
	}

	public static GuGuUserCenterFragment getInstance()
	{
		return new GuGuUserCenterFragment();
	}

	/**
	 * Passing the flag through arguments keeps it across fragment recreation, which a plain field
	 * would not.
	 */
	public static GuGuUserCenterFragment getInstance(boolean showLeftBtn)
	{
		GuGuUserCenterFragment fragment = new GuGuUserCenterFragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean(SHOW_LEFT_BTN, showLeftBtn);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.gugu_fragment_user_center, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// initView must run first because initListener uses the fields it assigns, such as
		// guguRechargeView and btnLogin.
		initView(view);
		initListener(view);
		showMenuAudioBt();
		// Presenters are created before getBalance, which dereferences them.
		presenter = new BalancePresenter(this);
		tokenPresenter = new TokenPresenter(this);
		if (SystemInfo.isLogin())
		{
			getBalance();
		}
	}

	/**
	 * Mobile carrier users get two queries, first the account balance and then the second balance;
	 * results arrive through showGuGuBalance and showMiGuBalance respectively.
	 */
	final void getBalance()
	{
		if (loginUserIsChinaMobile())
		{
			//针对mobile用户查两次余额，第一次查询咕咕账号余额，第二次查询咪咕余额
			presenter.balanceGuGu();
			presenter.balanceMiGu();
		} else
		{
			presenter.balanceGuGu();
		}
	}

	/**
	 * 设置监听器
	 */
	private void initListener(View view)
	{
		View aboutView = view.findViewById(R.id.layout_about);
		aboutView.setOnClickListener(this);
		View feedBackView = view.findViewById(R.id.layout_feed_back);
		feedBackView.setOnClickListener(this);
		View rechargeRecords = view.findViewById(R.id.layout_pay_history);
		rechargeRecords.setOnClickListener(this);
		View purchaseRecords = view.findViewById(R.id.layout_consume_history);
		purchaseRecords.setOnClickListener(this);
		guguRechargeView.setOnClickListener(this);
		miguRechargeView.setOnClickListener(this);
		layoutAccount.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
	}

	/**
	 * 初始化视图
	 */
	private void initView(View view)
	{
		GuGuTitleView titleView = (GuGuTitleView) view.findViewById(R.id.titleView);
		try
		{
			// With the no-argument getInstance there is no bundle, so the resulting exception is
			// caught and the back button stays hidden; a bundle without the key also yields false.
			showLeftBtn = getArguments().getBoolean(SHOW_LEFT_BTN);
		} catch (Exception e)
		{
			e.printStackTrace();
			showLeftBtn = false;
		}
		if (titleView != null)
		{
			titleView.setTitle(R.string.navigator_tab_text_user_center);
			titleView.setButtonVisible(1, showLeftBtn);
			// The title listener is attached only when the button is shown, so the title onClick
			// is not routed here otherwise.
			if (showLeftBtn)
			{
				titleView.setOnTitleViewClickListener(this);
			}
		}

		imgRightArrow = (ImageView) view.findViewById(R.id.img_right_arrow);
		layoutAccount = (RelativeLayout) view.findViewById(R.id.layout_account);
		tvUserID = (TextView) view.findViewById(R.id.tv_userid);
		tvGuGuDou = (TextView) view.findViewById(R.id.tv_gugudou);
		btnLogin = (Button) view.findViewById(R.id.btn_login);
		imgMineUserIcon = (ImageView) view.findViewById(R.id.img_mine_user_icon);
		guguRechargeView = (RelativeLayout) view.findViewById(R.id.layout_pay);
		miguRechargeView = (RelativeLayout) view.findViewById(R.id.layout_pay_migu);
		// Hidden by default; changeLoginState reveals this row and its divider only for logged-in
		// mobile users.
		miguRechargeView.setVisibility(View.GONE);
		balanceMiGuView = (TextView) view.findViewById(R.id.balance_migu);
		dividerRechargeMigu = view.findViewById(R.id.divider_recharge_migu);
		dividerRechargeMigu.setVisibility(View.GONE);
		updateFlag = (TextView) view.findViewById(R.id.update_flag);

		changeLoginState(SystemInfo.isLogin());
	}

	/**
	 * 根据登录状态切换界面：未登录时显示登录按钮；登录后显示用户ID和余额，点击账号区域可进入用户账户页，中国移动用户显示咪咕充值入口
	 */
	final void changeLoginState(boolean isLogin)
	{
		if (isLogin)
		{
			isToUserAccountActivity = true;
			// Selected state is inverted relative to login: the row is selected while logged out.
			layoutAccount.setSelected(false);
			// The arrow is null-checked because the layout may not contain it.
			if (null != imgRightArrow)
			{
				imgRightArrow.setVisibility(View.VISIBLE);
			}
			imgMineUserIcon.setImageResource(R.drawable.mine_icon_login);

			// The displayed name is the plugin user id from SystemInfo, formatted through the
			// username string.
			tvUserID.setText(getString(R.string.username, SystemInfo.pluginUserlID));
			tvGuGuDou.setVisibility(View.VISIBLE);
			tvUserID.setVisibility(View.VISIBLE);
			btnLogin.setVisibility(View.INVISIBLE);
			if (!loginUserIsChinaMobile())
			{
				miguRechargeView.setVisibility(View.GONE);
				dividerRechargeMigu.setVisibility(View.GONE);
			} else
			{
				miguRechargeView.setVisibility(View.VISIBLE);
				dividerRechargeMigu.setVisibility(View.VISIBLE);
			}
		} else
		{
			layoutAccount.setSelected(true);
			imgMineUserIcon.setImageResource(R.drawable.mine_icon_unlogin);
			isToUserAccountActivity = false;
			tvGuGuDou.setVisibility(View.INVISIBLE);
			tvUserID.setVisibility(View.INVISIBLE);
			btnLogin.setVisibility(View.VISIBLE);
			if (null != imgRightArrow)
			{
				imgRightArrow.setVisibility(View.INVISIBLE);
			}
			miguRechargeView.setVisibility(View.GONE);
			dividerRechargeMigu.setVisibility(View.GONE);
		}
	}

	/**
	 * 判断当前登录用户是否是中国移动号码
	 */
	private boolean loginUserIsChinaMobile()
	{
		// A missing carrier value or anything other than "mobile" counts as non-mobile, since
		// equals is called on the literal.
		String localCarrier = IflySetting.getInstance().getString("carrier");
		return "mobile".equals(localCarrier);
	}

	@Override
	public void onCheckStart()
	{
	}

	@Override
	public void onUpdate(UpdateMsg update)
	{
		// Caching the message globally lets later onResume calls skip the check and only refresh
		// the badge.
		SystemInfo.updateMsg = update;
		if (SystemInfo.updateMsg != null)
		{
			fillUpdataTag();
		}
	}

	@Override
	public void onUpdateFailure()
	{
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Re-applied on every resume, since login may have changed on another screen.
		changeLoginState(SystemInfo.isLogin());
		// The update check runs only while no update message is cached.
		if (SystemInfo.updateMsg == null)
		{
			UpdatePresenter updatePresenter = new UpdatePresenter(this);
			updatePresenter.checkUpdate();
		} else
		{
			fillUpdataTag();
		}
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.layout_account:
			// 仅登录后进入用户账户页
			if (isToUserAccountActivity)
			{
				GuGuUserAccountActivity.start(mActivity);

			}
			break;
		case R.id.btn_login:
			GuGuLoginActivity.start(mActivity);
			break;
		case R.id.layout_pay:
			// Logged-out users go to login; mobile users get an explanatory dialog instead of the
			// recharge page; everyone else opens the recharge page.
			if (SystemInfo.isLogin())
			{
				if (loginUserIsChinaMobile())
				{
					AlertDialog tipsDialog = new AlertDialog(mActivity);
					tipsDialog.setMessage(R.string.recharge_gugu_tip_for_china_mobile);
					tipsDialog.setNeutralButton(R.string.i_know, new AlertDialog.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							tipsDialog.dismiss();
						}
					});
					tipsDialog.show();
				} else
				{
					GuGuRechargeActivity.start(mActivity);
				}
			} else
			{
				GuGuLoginActivity.start(mActivity);
			}
			break;
		case R.id.layout_pay_history:
			if (SystemInfo.isLogin())
			{
				// Both record pages reuse the detail activity, passing the page address and a
				// title as extras; CLEAR_TOP removes activities above an existing instance of it.
				Intent intent = new Intent(mActivity, GuGuBookDetailActivity.class);
				intent.putExtra("contenturl", VersionInfo.getPayRecordUrl());
				intent.putExtra("contentname", "充值记录");
				intent.setAction(Intent.ACTION_VIEW).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			} else
			{
				GuGuLoginActivity.start(mActivity);
			}
			break;
		case R.id.layout_consume_history:
			if (SystemInfo.isLogin())
			{

				Intent intent = new Intent(mActivity, GuGuBookDetailActivity.class);
				intent.putExtra("contenturl", VersionInfo.getPurchaseRecordUrl());
				intent.putExtra("contentname", "消费记录");
				intent.setAction(Intent.ACTION_VIEW).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			} else
			{
				GuGuLoginActivity.start(mActivity);
			}
			break;
		case R.id.layout_about:
			GuGuAboutActivity.start(mActivity);
			break;
		case R.id.layout_feed_back:
			GuGuFeedBackActivity.start(mActivity);
			break;
		case R.id.layout_pay_migu:// 跳转咪咕充值小窝
			// The phone number goes to the token presenter; loading and result come back through
			// the token view callbacks, ending in showTokenSuccessView.
			String tel = IflySetting.getInstance().getString("com.iflytek.read.IFLY_PHONE_NUM");
			tokenPresenter.getToken(tel);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(GuGuTitleView guGuTitleView, int buttonId)
	{
		try
		{
			// Finishes the host activity; any exception, such as when getActivity returns null
			// after detach, is caught and logged.
			getActivity().finish();
		} catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * 判断更新状态
	 */
	public void fillUpdataTag()
	{
		if (SystemInfo.updateMsg != null)
		{
			// Both version strings are turned into comparable numbers by the host activity, which
			// must be a GuGuBaseActivity for the cast to succeed; if the offered version equals
			// the installed one, the badge is hidden.
			long version = ((GuGuBaseActivity) getContext()).getVersionCode(SystemInfo.updateMsg.getUpdateVersion());
			long current_version = ((GuGuBaseActivity) getContext()).getVersionCode(IflyHelper.getVersionName());
			if (version <= current_version)
			{
				updateFlag.setVisibility(View.GONE);
			} else if ("".equals(SystemInfo.updateMsg.getUpdateType()) || "0".equals(SystemInfo.updateMsg.getUpdateType()))
			{
				updateFlag.setVisibility(View.GONE);
			} else
			{
				updateFlag.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		IntentFilter mLocalFilter = new IntentFilter();
		mLocalFilter.addAction("com.iflytek.ggread.action.LOGIN_SUCCESS");
		mLocalFilter.addAction("com.iflytek.ggread.action.RECHARGE_SUCCESS");
		mLocalFilter.addAction("com.iflytek.ggread.action.PURCHASE_SUCCESS");
		// Registered on attach so balance refreshes are received for as long as the fragment is
		// attached.
		LocalBroadcastManager.getInstance(context).registerReceiver(receiver, mLocalFilter);
	}

	@Override
	public void onDetach()
	{
		// Unregistered before the superclass detach so the receiver cannot fire after the fragment
		// is detached.
		LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(receiver);
		super.onDetach();
	}

	@Override
	public void onHiddenChanged(boolean hidden)
	{
		super.onHiddenChanged(hidden);
		// Every hide or show change rebroadcasts the current playing flag from ConstantConfigs.
		Intent intent = new Intent("com.iflytek.ggread.action.PLAY_MEDIA_PLAYING");
		intent.putExtra("isPlaying", ConstantConfigs.isPlaying);
		LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only the browser page started with request code 0 and finishing with RESULT_OK reloads
		// balances.
		if (requestCode == 0 && resultCode == Activity.RESULT_OK)
		{
			getBalance();
		}
	}
}
