/*
 * Runs the launch screen: it records launch extras, picks a server address, seeds default assets,
 * fixes up stored shelf books, then waits out a splash delay before opening the main screen.
 * onCreate does the setup in a fixed order and creates the message handler before anything that
 * posts to it; newStart then schedules a FlashTask one second later on a Timer thread. The close
 * button and the countdown both leave through toMainActivity, which posts to the handler. On the
 * first launch, books from the shelf model are given default read, speech and shelf flags and
 * saved, and a package-specific set of three books is added; later launches repair the stored rows
 * in place.
 */
package com.iflytek.ggread.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.iflytek.business.common.serverinterface.SystemInfo;
import com.iflytek.business.common.serverinterface.VersionInfo;
import com.iflytek.ggread.config.IflytekConfigs;
import com.iflytek.ggread.config.PreferenceUtils;
import com.iflytek.ggread.db.db_manager.HistoryBookManager;
import com.iflytek.ggread.download.DownloadService;
import com.iflytek.ggread.mvp.bean.GuGuBook;
import com.iflytek.ggread.mvp.model.BookShelfModel;
import com.iflytek.ggread.mvp.presenter.CDNPresenter;
import com.iflytek.ggread.mvp.presenter.TimePresenter;
import com.iflytek.lab.util.Logging;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.sunflower.OnlineConfigListener;
import com.iflytek.util.handler.Dispatch;
import com.iflytek.util.log.EventLog;
import com.iflytek.util.setting.IflySetting;
import com.kuait.novel.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.json.JSONObject;
import org.litepal.crud.DataSupport;

import unnamed.ImageHelper;
import unnamed.ReadLayoutConfig;

/**
 * Listens for clicks itself so the close button can skip the countdown.
 */
public class GuGuAuthActivity extends GuGuBaseActivity implements View.OnClickListener {
	private Handler handler;
	/**
	 * Shows the remaining countdown seconds and also works as the skip button.
	 */
	private Button btnCloseAd;//倒计时

	boolean flashFlag = true;
	/**
	 * Splash delay in milliseconds before the FlashTask runs.
	 */
	private static final int SPLASH_DURATION = 1000;

	/**
	 * Launch extras copied from the starting intent. They are static, so they keep their values
	 * after this activity finishes. They start empty and can become null when the bundle lacks a
	 * key.
	 */
	static String contentname = "";
	static String bookid = "";
	static String buyflag = "";
	static String chapterid = "";
	static String contenturl = "";
	static String contenttype = "";
	static String feeChapterid = "";

	/**
	 * Static, so every instance shares one countdown handler; countDown re-arms it one second at a
	 * time.
	 */
	private static CountDownHandler countDownHandler;

	/**
	 * Goes straight to doNormalFlash, so the first launch and later launches wait the same time.
	 */
	private void doFirstFlash() {
		doNormalFlash();
	}


	/**
	 * The task runs once on the Timer's own background thread, not on the UI thread.
	 */
	private void doNormalFlash() {
		FlashTask task = new FlashTask(this);
		Timer timer = new Timer();
		timer.schedule(task, SPLASH_DURATION);
	}

	/**
	 * Posts message code 5 with a half-second delay. It is posted only when the build resource
	 * showUseNetworkDialog is "1" and the LLRead preference with that key has never been written.
	 */
	final void doStart() {
		String showUseNetworkDialog = getString(R.string.showUseNetworkDialog);
		if (showUseNetworkDialog.equals("1")) {
			SharedPreferences preferences = getSharedPreferences("LLRead", Context.MODE_PRIVATE);
			String value = preferences.getString("showUseNetworkDialog", null);
			if (value == null) {
				Message message = handler.obtainMessage();
				message.arg1 = 5;
				handler.sendMessageDelayed(message, 500);
			}
		}
	}

	/**
	 * First-launch path: the shelf model calls onSuccess with its books, which are normalised and
	 * saved in one batch. The isUpdate flag is then set, so this normalisation runs only until
	 * that flag is stored.
	 */
	private void loadBooks() {
		BookShelfModel.getInstance().loadShelfBooks(new BookShelfModel.OnLoadBooksListener() {
			@Override
			public void onStart() {

			}

			@Override
			public void onFailure(Exception e) {

			}

			@Override
			public void onSuccess(List<GuGuBook> guGuBooks) {
				if (guGuBooks != null) {
					// Checked again inside the callback, so a second load after the flag was set
					// skips the save.
					if (!PreferenceUtils.getInstance().getBoolean("isUpdate")) {
						for (GuGuBook guGuBook : guGuBooks) {
							// The same defaults as updateAllBooks: read type "1", a speech record
							// of "1" only for read type "2" (otherwise "0"), and shelf visibility
							// "1".
							if (guGuBook.getReadType() == null) {
								guGuBook.setReadType("1");
							}
							if (guGuBook.getTtsRecord() == null) {
								if (guGuBook.getReadType() != null && "2".equals(guGuBook.getReadType())) {
									guGuBook.setTtsRecord("1");
								} else {
									guGuBook.setTtsRecord("0");
								}
							}
							if (guGuBook.getShelfShow() == null) {
								guGuBook.setShelfShow("1");
							}
						}
						DataSupport.saveAll(guGuBooks);
						PreferenceUtils.getInstance().putBoolean("isUpdate", true);
					}
				}

				// The package name has a single value, so at most one of these branches adds
				// books. They run even when guGuBooks is null, and any other package name adds
				// nothing.
				if ("com.mfscxs.novel".equals(getPackageName())) {
					addThreeBookToScShelf();
				}
				if ("com.ttxs.novel".equals(getPackageName())) {
					addThreeBookToTTShelf();
				}
				if ("com.tmfxs.novel".equals(getPackageName())) {
					addThreeBookToTMFXSShelf();
				}

				if ("com.sssq.novel".equals(getPackageName())) {
					addThreeBookToSSSQShelf();
				}

				if ("com.qbtxtydq.novel".equals(getPackageName())) {
					addThreeBookToQBTXTYDQShelf();
				}

				if ("com.mfsxxs.novel".equals(getPackageName())) {
					addThreeBookToMFSXXSShelf();
				}

				if ("com.xsdd.novel".equals(getPackageName())) {
					addThreeBookToXSDDShelf();
				}
				if ("com.lztsydq.novel".equals(getPackageName())) {
					addThreeBookToLZTSTDQShelf();
				}
				if ("com.xmts.novel".equals(getPackageName())) {
					addThreeBookToXMTSShelf();
				}
				if ("com.ireader.novel".equals(getPackageName())) {
					addThreeBookToIreaderhelf();
				}
				if ("com.mfqbxs.novel".equals(getPackageName())) {
					addThreeBookToMFQBXShelf();
				}
				if ("com.mfdzsydq.novel".equals(getPackageName())) {
					addThreeBookToMFDZSYDQShelf();
				}

			}

			@Override
			public void onComplete() {

			}
		});
	}

	/**
	 * FIRST_START is 0 until the first launch stores 1. After that, every launch takes the else
	 * branch.
	 */
	private void newStart() {
		if (IflySetting.getInstance().getSetting("FIRST_START") == 0) {
			IflySetting.getInstance().setSetting("FIRST_START", 1);
			doFirstFlash();
		} else {
			doNormalFlash();
		}
	}

	/**
	 * Sets showSendSMSDialog to 2 before showing the dialog. The check needs the value 1, so the
	 * dialog appears at most once until something resets it. It then opens the main screen with
	 * clear-top and finishes the splash so Back doesn't return here.
	 */
	final void showMainActivity() {
		if (SystemInfo.showSendSMSDialog == 1 &&
				SystemInfo.pluginSupportFeeType == 0 &&
				SystemInfo.isAuthenticated) {
			SystemInfo.showSendSMSDialog = 2;
			SystemInfo.ConfirmSendSMSMessage(context, null, null, true, true);
		}
		GuGuMainActivity.startClearTop(this);
		finish();
	}

	/**
	 * Both the close button and a countdown of zero leave through this handler message (arg1 = 4)
	 * instead of calling showMainActivity directly.
	 */
	final void toMainActivity() {
		Message message = handler.obtainMessage();
		message.arg1 = 4;
		handler.sendMessage(message);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate, so any read of this field in the base class's onCreate
		// sees false.
		initGlobalParams = false;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gugu_activity_auth);
		btnCloseAd = (Button) findViewById(R.id.btn_close);
		btnCloseAd.setOnClickListener(this);


		FlowerCollector.updateOnlineConfig(this, new OnlineConfigListener() {
			@Override
			public void onDataReceived(JSONObject jsonObject) {
				System.out.println("updateOnlineConfig" + jsonObject.toString());
			}
		});
		EventLog.getInstance().onEventBegin("EVENT_LOGIN_VIEW");

		// The download service is started before anything else here needs it, and the settings
		// store gets the application context so it outlives this activity.
		Intent service = new Intent(this, DownloadService.class);
		startService(service);
		Dispatch.getInstance();
		IflySetting.getInstance().init(this.getApplicationContext());
		boolean showAd = false;
		Bundle bundle = getIntent().getExtras();
		// Only intents that carry extras change the static launch fields. A missing "firstStart"
		// reads as false, and then no bundle is passed to initGlobalParams.
		if (bundle != null) {
			contentname = bundle.getString("contentname");
			bookid = bundle.getString("bookid");
			buyflag = bundle.getString("buyflag");
			chapterid = bundle.getString("chapterid");
			contenturl = bundle.getString("contenturl");
			contenttype = bundle.getString("contenttype");
			feeChapterid = bundle.getString("feeChapterid");
			showAd = bundle.getBoolean("firstStart");
			SystemInfo.firstStart = showAd;
		}
		IflytekConfigs.getDoMainName();
		IflytekConfigs.getGuideDownloadLink();
		IflytekConfigs.getReadChapter();
		SystemInfo.initGlobalParams(this, (showAd ? bundle : null));
		IflytekConfigs.getAutoSwitch();
		// findAvailableDoMainName returns an index into doMainName or -1. With -1, the address
		// becomes API_HEAD followed by DO_MAIN. Any exception while setting the address is printed
		// and startup continues.
		int indexInWhiteList = IflytekConfigs.findAvailableDoMainName();
		try {
			if (indexInWhiteList != -1) {
				VersionInfo.setSeverAddress(IflytekConfigs.doMainName[indexInWhiteList]);
			} else {
				String severAddr = VersionInfo.API_HEAD + VersionInfo.DO_MAIN;
				VersionInfo.setSeverAddress(severAddr);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Server clock gap and CDN address, read later by signed requests, the reader and the player.
		new TimePresenter(null).time();
		new CDNPresenter().cdn();

		// Asset setup runs only when the intent marked this as a first start. Any failure in it is
		// printed and does not stop the launch.
		if (showAd) {
			try {
				String resourceDir = getFilesDir().getAbsolutePath();
				String subDir = resourceDir + "/" + "resources";
				File resources = new File(subDir);
				// Assets are copied when the resources directory is missing (it is created) or the
				// "initialized" flag was never stored. The flag is written before the copy starts,
				// so a copy that fails partway is not retried on the next start.
				boolean needInit = false;
				SharedPreferences preferences = getSharedPreferences("ResourceState", Context.MODE_PRIVATE);
				if (!resources.exists()) {
					resources.mkdir();
					needInit = true;
					preferences.edit().putBoolean("initialized", true).apply();
				} else if (!preferences.getBoolean("initialized", false)) {
					needInit = true;
					preferences.edit().putBoolean("initialized", true).apply();
				}
				if (needInit) {
					// Each raw resource is written to a file of the same name under
					// files/resources. The bundled resource version is then recorded and saved
					// with the user info.
					String fName = subDir + "/" + "nd_banner.jpg";
					SystemInfo.ProcessResourceData(this, fName, R.raw.nd_banner, false, null, true);
					fName = subDir + "/" + "nd_book.jpg";
					SystemInfo.ProcessResourceData(this, fName, R.raw.nd_book, false, null, true);
					fName = subDir + "/" + "nd_double.jpg";
					SystemInfo.ProcessResourceData(this, fName, R.raw.nd_double, false, null, true);
					fName = subDir + "/" + "initpage.htm";
					SystemInfo.ProcessResourceData(this, fName, R.raw.initpage, false, null, true);

					String version = getString(R.string.resourceVersion);
					SystemInfo.resourceVersion = version;
					SystemInfo.saveUserInfo(this);
				}
				preferences = getSharedPreferences("ServerAddress", Context.MODE_PRIVATE);
				String value = preferences.getString("routerServerAddressVersion", null);
				// The plugin client version is stored only the first time, so later upgrades leave
				// the recorded router address version unchanged.
				if (value == null) {
					preferences.edit().putString("routerServerAddressVersion", VersionInfo.PLUGIN_CLIENT_VERSION).apply();
				}
				// The start image size scales 160 by screen density; for example, a density of 2.0
				// gives 320. The image is shown only if llreadStartImage.png already exists in the
				// files directory.
				int startImageSize = (int) (160 * ReadLayoutConfig.density);//启动图
				String fName = resourceDir + "/llreadStartImage.png";
				File file = new File(fName);
				if (file.exists()) {
					ImageHelper.showImage(this, 0, fName, startImageSize);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Must be created before newStart and the book loading below, because doStart and
		// toMainActivity post through this handler.
		handler = new AuthHandler(this);

		// Until isUpdate is stored, the shelf is loaded and saved in one batch. After that, every
		// launch updates each stored book row by id.
		if (!PreferenceUtils.getInstance().getBoolean("isUpdate")) {
			loadBooks();
		} else {
			updateAllBooks();
		}

		String showSendSMSDialog = getString(R.string.showSendSMSDialog);
		// SystemInfo.showSendSMSDialog becomes 1 only when the build enables it and the LLRead
		// preference was never written. showMainActivity later acts on that value.
		if (showSendSMSDialog.equals("1")) {
			SharedPreferences preferences = getSharedPreferences("LLRead", Context.MODE_PRIVATE);
			String value = preferences.getString("showSendSMSDialog", null);
			if (value == null) {
				SystemInfo.showSendSMSDialog = 1;
			}
		}
		newStart();
	}

	/**
	 * A linear scan that compares content IDs as strings; "" + book.getContentID() makes a null ID
	 * the text "null". A null or empty list gives false. Any exception in the scan, such as a
	 * listed book with a null ID, is printed and also returns false.
	 */
	public boolean queryBookExist(List<GuGuBook> books, GuGuBook book) {
		try {
			if (books == null || books.size() == 0) {
				return false;
			}
			for (int i = 0; i < books.size(); i++) {
				if (books.get(i).getContentID().equals("" + book.getContentID())) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Reads the history books once, builds three fixed books, keeps only those whose ID is not
	 * already stored, and saves the rest in one batch. The batch may be empty. These three use
	 * read type "3", while newBook always sets "1".
	 */
	public void addThreeBookToScShelf() {
		List<GuGuBook> books = HistoryBookManager.getInstance().getHistoryBooks();
		List<GuGuBook> add_list = new ArrayList<GuGuBook>();
		GuGuBook book = new GuGuBook();
		book.setContentID("56877");
		book.setContentName("我当阴阳先生的那几年");
		book.setWriterName("崔走召");
		book.setItemType(8);
		// The cover URL joins CDN_HEAD, DO_MAIN and the upload path, as newBook does.
		book.setCoverURL(VersionInfo.CDN_HEAD + VersionInfo.DO_MAIN + "/upload/2013/20131230/349188377/cover75100.jpg");
		book.setShelfShow("1");
		book.setReadType("3");
		if (!queryBookExist(books, book)) {
			add_list.add(book);
		}

		GuGuBook book1 = new GuGuBook();
		book1.setContentID("56603");
		book1.setContentName("斗罗大陆");
		book1.setWriterName("唐家三少");
		book1.setShelfShow("1");
		book1.setItemType(8);
		book1.setReadType("3");
		book1.setCoverURL(VersionInfo.CDN_HEAD + VersionInfo.DO_MAIN + "/upload/2013/20131230/174501/cover.jpg");
		if (!queryBookExist(books, book1)) {
			add_list.add(book1);
		}

		GuGuBook book2 = new GuGuBook();
		book2.setContentID("44543");
		book2.setContentName("凤唳九天");
		book2.setWriterName("晓云");
		book2.setItemType(8);
		book2.setShelfShow("1");
		book2.setReadType("3");
		book2.setCoverURL(VersionInfo.CDN_HEAD + VersionInfo.DO_MAIN + "/upload/2013/20131207/382982113/cover.jpg");
		if (!queryBookExist(books, book2)) {
			add_list.add(book2);
		}
		DataSupport.saveAll(add_list);
	}


	/**
	 * Built by hand like the previous method, but with read type "1", which makes every field
	 * match what newBook sets.
	 */
	public void addThreeBookToTTShelf() {
		List<GuGuBook> books = HistoryBookManager.getInstance().getHistoryBooks();
		List<GuGuBook> add_list = new ArrayList<GuGuBook>();
		GuGuBook book = new GuGuBook();
		book.setContentID("56203");
		book.setContentName("校花的贴身高手");
		book.setWriterName("鱼人二代");
		book.setShelfShow("1");
		book.setItemType(8);
		book.setReadType("1");
		book.setCoverURL(VersionInfo.CDN_HEAD + VersionInfo.DO_MAIN + "/upload/2013/20131230/358868286/cover.jpg");
		if (!queryBookExist(books, book)) {
			add_list.add(book);
		}

		GuGuBook book1 = new GuGuBook();
		book1.setContentID("296820");
		book1.setContentName("龙血王者");
		book1.setWriterName("绯翔");
		book1.setShelfShow("1");
		book1.setItemType(8);
		book1.setReadType("1");
		book1.setCoverURL(VersionInfo.CDN_HEAD + VersionInfo.DO_MAIN + "/upload/2016/20160417/404942517/cover.jpg");
		if (!queryBookExist(books, book1)) {
			add_list.add(book1);
		}

		GuGuBook book2 = new GuGuBook();
		book2.setContentID("57619");
		book2.setContentName("庶女有毒");
		book2.setWriterName("秦简");
		book2.setShelfShow("1");
		book2.setItemType(8);
		book2.setReadType("1");
		book2.setCoverURL(VersionInfo.CDN_HEAD + VersionInfo.DO_MAIN + "/upload/2013/20131230/380852635/cover.jpg");
		if (!queryBookExist(books, book2)) {
			add_list.add(book2);
		}

		DataSupport.saveAll(add_list);
	}


	/**
	 * Uses the same filter-then-batch-save pattern as addThreeBookToScShelf, with books built by
	 * newBook.
	 */
	public void addThreeBookToTMFXSShelf() {
		List<GuGuBook> books = HistoryBookManager.getInstance().getHistoryBooks();
		List<GuGuBook> add_list = new ArrayList<GuGuBook>();
		GuGuBook book = newBook("56575", "神印王座", "唐家三少", "/upload/2013/20131230/369634474/cover.jpg");
		if (!queryBookExist(books, book)) {
			add_list.add(book);
		}

		GuGuBook book1 = newBook("57229", "妻居一品", "夜惠美", "/upload/2013/20131230/371074674/cover75100.jpg");
		if (!queryBookExist(books, book1)) {
			add_list.add(book1);
		}

		GuGuBook book2 = newBook("57147", "史上第一混乱", "张小花", "/upload/2013/20131230/4547418/cover75100.jpg");
		if (!queryBookExist(books, book2)) {
			add_list.add(book2);
		}

		DataSupport.saveAll(add_list);
	}


	public void addThreeBookToSSSQShelf() {
		List<GuGuBook> books = HistoryBookManager.getInstance().getHistoryBooks();
		List<GuGuBook> add_list = new ArrayList<GuGuBook>();
		GuGuBook book = newBook("56597", "黄金瞳", "打眼", "/upload/2013/20131230/350597812/cover.jpg");
		if (!queryBookExist(books, book)) {
			add_list.add(book);
		}

		GuGuBook book1 = newBook("57595", "豪门小老婆", "古默", "/upload/2013/20131230/368417105/cover75100.jpg");
		if (!queryBookExist(books, book1)) {
			add_list.add(book1);
		}

		GuGuBook book2 = newBook("55543", "异世医仙", "汉宝", "/upload/2013/20131229/362258741/cover75100.jpg");
		if (!queryBookExist(books, book2)) {
			add_list.add(book2);
		}

		DataSupport.saveAll(add_list);
	}


	public void addThreeBookToQBTXTYDQShelf() {
		List<GuGuBook> books = HistoryBookManager.getInstance().getHistoryBooks();
		List<GuGuBook> add_list = new ArrayList<GuGuBook>();
		GuGuBook book = newBook("182685", "祖传仙医", "明月星云", "/upload/2014/20140409/378062308/cover75100.jpg");
		if (!queryBookExist(books, book)) {
			add_list.add(book);
		}

		GuGuBook book1 = newBook("56565", "遮天", "辰东", "/upload/2013/20131230/351770106/cover75100.jpg");
		if (!queryBookExist(books, book1)) {
			add_list.add(book1);
		}

		GuGuBook book2 = newBook("171709", "鬼瞳：天才通灵师", "南宫清鸢", "/upload/2014/20140314/387425021/cover180240.jpg");
		if (!queryBookExist(books, book2)) {
			add_list.add(book2);
		}

		DataSupport.saveAll(add_list);
	}


	public void addThreeBookToMFSXXSShelf() {
		List<GuGuBook> books = HistoryBookManager.getInstance().getHistoryBooks();
		List<GuGuBook> add_list = new ArrayList<GuGuBook>();
		GuGuBook book = newBook("125163", "养个女鬼当老婆", "花刺1913", "/upload/2014/20140220/358430823/cover75100.jpg");
		if (!queryBookExist(books, book)) {
			add_list.add(book);
		}

		GuGuBook book1 = newBook("4601", "雪中悍刀行", "烽火戏诸侯", "/upload/2013/20131107/376248797/cover.jpg");
		if (!queryBookExist(books, book1)) {
			add_list.add(book1);
		}

		GuGuBook book2 = newBook("175341", "古董局中局", "马伯庸", "/upload/2014/20140321/376183735/cover.jpg");
		if (!queryBookExist(books, book2)) {
			add_list.add(book2);
		}

		DataSupport.saveAll(add_list);
	}


	public void addThreeBookToXSDDShelf() {
		List<GuGuBook> books = HistoryBookManager.getInstance().getHistoryBooks();
		List<GuGuBook> add_list = new ArrayList<GuGuBook>();
		// Shares IDs with books added for other packages. Only one package method runs, so no
		// duplicates come from that overlap, and queryBookExist skips IDs that are already stored.
		GuGuBook book = newBook("296820", "龙血王者", "绯翔", "/upload/2016/20160417/404942517/cover.jpg");
		if (!queryBookExist(books, book)) {
			add_list.add(book);
		}

		GuGuBook book1 = newBook("182685", "祖传仙医", "明月星云", "/upload/2014/20140409/378062308/cover75100.jpg");
		if (!queryBookExist(books, book1)) {
			add_list.add(book1);
		}

		GuGuBook book2 = newBook("57619", "庶女有毒", "秦简", "/upload/2013/20131230/380852635/cover.jpg");
		if (!queryBookExist(books, book2)) {
			add_list.add(book2);
		}

		DataSupport.saveAll(add_list);
	}


	public void addThreeBookToLZTSTDQShelf() {
		List<GuGuBook> books = HistoryBookManager.getInstance().getHistoryBooks();
		List<GuGuBook> add_list = new ArrayList<GuGuBook>();
		GuGuBook book = newBook("57229", "妻居一品", "夜惠美", "/upload/2013/20131230/371074674/cover75100.jpg");
		if (!queryBookExist(books, book)) {
			add_list.add(book);
		}

		GuGuBook book1 = newBook("56597", "黄金瞳", "打眼", "/upload/2013/20131230/350597812/cover.jpg");
		if (!queryBookExist(books, book1)) {
			add_list.add(book1);
		}

		GuGuBook book2 = newBook("171709", "鬼瞳：天才通灵师", "南宫清鸢", "/upload/2014/20140314/387425021/cover180240.jpg");
		if (!queryBookExist(books, book2)) {
			add_list.add(book2);
		}
		DataSupport.saveAll(add_list);

	}

	public void addThreeBookToXMTSShelf() {
		List<GuGuBook> books = HistoryBookManager.getInstance().getHistoryBooks();
		List<GuGuBook> add_list = new ArrayList<GuGuBook>();
		GuGuBook book = newBook("122635", "完美世界", "辰东", "/upload/2014/20140220/387365246/cover.jpg");
		if (!queryBookExist(books, book)) {
			add_list.add(book);
		}

		GuGuBook book1 = newBook("56573", "很纯很暧昧", "鱼人二代", "/upload/2013/20131230/105137/cover.jpg");
		if (!queryBookExist(books, book1)) {
			add_list.add(book1);
		}

		GuGuBook book2 = newBook("44543", "凤唳九天", "晓云", "/upload/2013/20131207/382982113/cover.jpg");
		if (!queryBookExist(books, book2)) {
			add_list.add(book2);
		}

		DataSupport.saveAll(add_list);
	}

	public void addThreeBookToIreaderhelf() {
		List<GuGuBook> books = HistoryBookManager.getInstance().getHistoryBooks();
		List<GuGuBook> add_list = new ArrayList<GuGuBook>();
		GuGuBook book = newBook("56575", "神印王座", "唐家三少", "/upload/2013/20131230/369634474/cover.jpg");
		if (!queryBookExist(books, book)) {
			add_list.add(book);
		}

		GuGuBook book1 = newBook("284784", "屌丝道士", "小飞鹅", "/upload/2015/20151119/398612368/cover180240.jpg");
		if (!queryBookExist(books, book1)) {
			add_list.add(book1);
		}

		GuGuBook book2 = newBook("57229", "妻居一品", "夜惠美", "/upload/2013/20131230/371074674/cover75100.jpg");
		if (!queryBookExist(books, book2)) {
			add_list.add(book2);
		}

		DataSupport.saveAll(add_list);
	}


	public void addThreeBookToMFQBXShelf() {
		List<GuGuBook> books = HistoryBookManager.getInstance().getHistoryBooks();
		List<GuGuBook> add_list = new ArrayList<GuGuBook>();
		GuGuBook book = newBook("351104", "圣墟", "辰东", "/upload/2017/20170119/451775907/cover.jpg");
		if (!queryBookExist(books, book)) {
			add_list.add(book);
		}

		GuGuBook book1 = newBook("3399", "三生三世十里桃花", "唐七公子", "/upload/2013/20130916/376682464/cover.jpg");
		if (!queryBookExist(books, book1)) {
			add_list.add(book1);
		}

		GuGuBook book2 = newBook("56203", "校花的贴身高手", "鱼人二代", "/upload/2013/20131230/358868286/cover.jpg");
		if (!queryBookExist(books, book2)) {
			add_list.add(book2);
		}

		DataSupport.saveAll(add_list);
	}


	public void addThreeBookToMFDZSYDQShelf() {
		List<GuGuBook> books = HistoryBookManager.getInstance().getHistoryBooks();
		List<GuGuBook> add_list = new ArrayList<GuGuBook>();
		GuGuBook book = newBook("350997", "最强升级系统", "大海好多水", "/upload/2017/20170106/451147677/cover.jpg");
		if (!queryBookExist(books, book)) {
			add_list.add(book);
		}

		GuGuBook book1 = newBook("121993", "恶魔少爷别吻我", "锦夏末", "/upload/2014/20140219/383570422/cover.jpg");
		if (!queryBookExist(books, book1)) {
			add_list.add(book1);
		}

		GuGuBook book2 = newBook("349867", "一念永恒", "耳根", "/upload/2016/20161019/446887810/cover.jpg");
		if (!queryBookExist(books, book2)) {
			add_list.add(book2);
		}

		DataSupport.saveAll(add_list);
	}

	/**
	 * Builds a shelf-visible book with item type 8 and read type "1". The cover URL is CDN_HEAD +
	 * DO_MAIN + bookcoverUrl, so the path must begin with "/". For example, "/upload/x/cover.jpg"
	 * becomes CDN_HEAD + DO_MAIN + "/upload/x/cover.jpg".
	 */
	public GuGuBook newBook(String contentId, String contentName, String writerName, String bookcoverUrl) {
		GuGuBook book = new GuGuBook();
		book.setContentID(contentId);
		book.setContentName(contentName);
		book.setWriterName(writerName);
		book.setShelfShow("1");
		book.setItemType(8);
		book.setReadType("1");
		book.setCoverURL(VersionInfo.CDN_HEAD + VersionInfo.DO_MAIN + bookcoverUrl);
		System.out.println("IMAGE_URL   " + VersionInfo.CDN_HEAD + VersionInfo.DO_MAIN + bookcoverUrl);
		return book;
	}

	@Override
	public void onClick(View v) {
		// Only the close button is handled; it skips the rest of the countdown.
		switch (v.getId()) {
			case R.id.btn_close:

				toMainActivity();
				break;
			default:
				break;
		}
	}

	/**
	 * Shows count through the close_splash_ad format. At zero it leaves for the main screen. Any
	 * other value schedules an empty message on the shared countDownHandler one second later, so
	 * callers pass the seconds remaining.
	 */
	public void countDown(int count) {
		btnCloseAd.setText(getString(R.string.close_splash_ad, count));
		if (count == 0) {
			toMainActivity();
		} else {
			countDownHandler.sendEmptyMessageDelayed(0, 1000);
		}
	}

	/**
	 * Runs on every launch after isUpdate is set. It applies the same null defaults as the
	 * first-launch path and writes each book back by its own id, one update per book, instead of
	 * one batch save.
	 */
	public void updateAllBooks() {
		List<GuGuBook> booksAll = HistoryBookManager.getInstance().getAllHistoryBooks();
		// Logs how many rows were read.
		Logging.d("TAG", "[QUERY]  query shelf booksAll cost : " + booksAll.size());
		for (GuGuBook guGuBook : booksAll) {
			if (guGuBook.getReadType() == null) {
				guGuBook.setReadType("1");
			}
			if (guGuBook.getTtsRecord() == null) {
				if (guGuBook.getReadType() != null && "2".equals(guGuBook.getReadType())) {
					guGuBook.setTtsRecord("1");
				} else {
					guGuBook.setTtsRecord("0");
				}
			}
			if (guGuBook.getShelfShow() == null) {
				guGuBook.setShelfShow("1");
			}
			HistoryBookManager.getInstance().update(guGuBook, guGuBook.getId());
		}

	}
}
