/*
 * Wraps the speech synthesizer as a singleton IBookPlayer that reads book text aloud. getInstance
 * creates the synthesizer and loads voice settings from private preferences. Before each
 * utterance, play applies the current SpeechParameter through setSp, and setSp writes the applied
 * values back to preferences. Synthesizer callbacks update mIsPlaying, forward events to the
 * BookPlayerStateListener and start the shared TimerManager when speech begins. setHost changes
 * the voice and then either restarts the current text at once or marks it for replay on the next
 * resume. Playback also records analytics events and the host-usage figures in DataCollection.
 */
package com.iflytek.business.content.tts;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.iflytek.cloud.util.ResourceUtil;
import com.iflytek.cloud.util.ResourceUtil.RESOURCE_TYPE;
import com.iflytek.ggread.config.DataCollection;
import com.iflytek.ggread.config.PreferenceUtils;
import com.iflytek.ggread.manager.TimerManager;
import com.iflytek.ggread.media.BookPlayerStateListener;
import com.iflytek.ggread.media.IBookPlayer;
import com.iflytek.ggread.mvp.bean.Host;
import com.iflytek.ggread.service.ListenBookService;
import com.iflytek.lab.util.DateTimeUtil;
import com.iflytek.lab.util.Logging;
import com.iflytek.sunflower.FlowerCollector;

import java.util.HashMap;
import java.util.Map;

/**
 * TTS辅助类
 */
public class TTSHelper implements IBookPlayer {
	static final String TAG = TTSHelper.class.getSimpleName();

	// 数据上下文
	Context context;

	// 语音合成对象
	private SpeechSynthesizer mTts;

	// 默认发音人
	private String voiceName = VoiceName.DEFAULT;
	/**
	 * Settings are held as strings because they go straight to setParameter and into string
	 * preferences. These defaults apply until initSP reads saved values.
	 */
	private String speed = "60";
	private String pitch = "50";
	private String volume = "50";
	private String streamType = "3";
	/**
	 * Set only through setSp from SpeechParameter.getNextText and sent as the next_text parameter.
	 * saveSp does not store it.
	 */
	private String nextText;

	/**
	 * Any value other than TYPE_CLOUD, including TYPE_REAL, makes setSp configure the local
	 * engine.
	 */
	private String mEngineType = Constants.TYPE_CLOUD;
	private Host mHost;
	
	/**
	 * Current parameters are handed out by getSp. setSpeed and setHost change this same object in
	 * place and then apply it again.
	 */
	private SpeechParameter sp;

	/**
	 * The last text passed to play. start, resume and setHost use it to speak the text again from
	 * its beginning.
	 */
	private String mSpeakingText;
	
	
	/**
	 * Set by setHost after a voice change, so the next resume replays mSpeakingText with the new
	 * voice instead of resuming the old one. play and resume clear it.
	 */
	private boolean mIsNeedRepeat;

	private static final String NET_TIMEOUT = "8000";

	public static final int SPEED_40 = 40;
	public static final int SPEED_50 = 50;
	public static final int SPEED_80 = 80;
	public static final int SPEED_100 = 100;

	BookPlayerStateListener mTTSListener;

	public void setTTSListener(BookPlayerStateListener mTTSListener) {
		this.mTTSListener = mTTSListener;
	}

	private SharedPreferences mSharedPreferences;
	private static final String SP_NAME = "COM_IFLYTEK_MSC_TTS_SP";

	private static final String TTS_JET_VOICE = "tts/%s.jet";

	/**
	 * Becomes true on a successful startSpeaking, onSpeakBegin or resume. Becomes false on pause,
	 * stop or onCompleted.
	 */
	boolean mIsPlaying;

	TTSHelper() {
	}

	/**
	 * 单例Holder
	 */
	private static class SingletonHolder {
		private static final TTSHelper INSTANCE = new TTSHelper();
	}

	/**
	 * 获取单例对象,初始化
	 * 
	 * @param context
	 */
	public static TTSHelper getInstance(Context context) {
		// Every call returns the same object. A later call's Context is used only when the
		// condition below triggers init again.
		TTSHelper helper = SingletonHolder.INSTANCE;
		// Initialises lazily on first use and again whenever mTts is null: createSynthesizer left
		// it null, or onDestroy released it.
		if (helper.context == null || helper.mTts == null) {
			helper.init(context);
		}
		return helper;
	}

	/**
	 * Builds the local-engine resource path: the common resource and the current voice's resource,
	 * joined by ';'.
	 */
	private String getResourcePath() {
		StringBuffer tempBuffer = new StringBuffer();
		// 通用资源
		// For voiceName "xiaoyan" the second entry points to the asset "tts/xiaoyan.jet".
		tempBuffer.append(ResourceUtil.generateResourcePath(context, RESOURCE_TYPE.assets, String.format(TTS_JET_VOICE, "common")));

		// 发音人资源
		tempBuffer.append(";");
		tempBuffer.append(ResourceUtil.generateResourcePath(context, RESOURCE_TYPE.assets, String.format(TTS_JET_VOICE, voiceName)));
		return tempBuffer.toString();
	}

	/**
	 * 初始化,配置
	 * 
	 * @param context
	 */
	private void init(Context context) {
		// Only opens the preferences and loads settings; nothing is applied to the synthesizer
		// until play calls setSp.
		this.context = context;

		// 初始化合成对象
		mTts = SpeechSynthesizer.createSynthesizer(this.context, mTtsInitListener);

		mSharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		initSP();

	}

	private void initSP() {
		if (mSharedPreferences != null) {
			// Each key falls back to the current field value. On first run the defaults are
			// therefore used and then written back by saveSp.
			mEngineType = mSharedPreferences.getString("engineType", mEngineType);
			voiceName = mSharedPreferences.getString("voiceName", voiceName);
			speed = mSharedPreferences.getString("speed", speed);
			pitch = mSharedPreferences.getString("pitch", pitch);
			volume = mSharedPreferences.getString("volume", volume);
			streamType = mSharedPreferences.getString("streamType", streamType);
			sp = new SpeechParameter(mEngineType, voiceName, speed, pitch, volume, streamType);
			
			mHost = new Host(null, null, mEngineType, voiceName);
			ListenBookService.host = mHost;
			
			saveSp();
		}
		Logging.d(TAG, "engineType:" + mEngineType + "|voiceName:" + voiceName + "|speed:" + speed + "|pitch:" + pitch + "|volume:" + volume + "|streamType:" + streamType);
		
	}

	private void saveSp() {
		if (sp != null) {
			Map<String, String> param = new HashMap<String, String>();
			// Empty values are skipped, so a blank field never overwrites a stored setting. commit
			// writes synchronously.
			if (!TextUtils.isEmpty(sp.getEngineType()))
				param.put("engineType", sp.getEngineType());
			if (!TextUtils.isEmpty(sp.getVoiceName()))
				param.put("voiceName", sp.getVoiceName());
			if (!TextUtils.isEmpty(sp.getSpeed()))
				param.put("speed", sp.getSpeed());
			if (!TextUtils.isEmpty(sp.getPitch()))
				param.put("pitch", sp.getPitch());
			if (!TextUtils.isEmpty(sp.getVolume()))
				param.put("volume", sp.getVolume());
			if (!TextUtils.isEmpty(sp.getStreamType()))
				param.put("streamType", sp.getStreamType());
			SharedPreferences.Editor edit = mSharedPreferences.edit();
			for (String key : param.keySet()) {
				edit.putString(key, param.get(key));
			}
			edit.commit();

		}
	}

	/**
	 * 初始化监听器。
	 */
	private InitListener mTtsInitListener = new InitListener() {
		@Override
		public void onInit(int code) {
			// A failed initialisation is only logged; nothing in this class retries from this
			// callback.
			if (code != ErrorCode.SUCCESS) {
				Logging.e(TAG, "初始化失败,错误码：" + code);
			}
		}
	};

	public SpeechParameter getSp() {
		return sp;
	}

	/**
	 * 合成回调监听。
	 */
	private SynthesizerListener mSynthesizerListener = new SynthesizerListener() {
		@Override
		public void onSpeakBegin() {
			// Opens the EVENT_SPEAK_PLAY analytics event, which stop, pause, onDestroy or
			// onCompleted close.
			mIsPlaying = true;

			FlowerCollector.onEventBegin(context, "EVENT_SPEAK_PLAY");
			
			if (mTTSListener != null) {
				mTTSListener.onStart();
			}
			
			// 计时器
			TimerManager.getInstance().setStateListener(mTTSListener);
			// Gives this player and the listener to the shared TimerManager. The timer is started
			// only if it is not already running, so new utterances do not restart it.
			TimerManager.getInstance().setiBookPlayer(TTSHelper.this);
			if(!TimerManager.getInstance().isTimerRunning()){
				TimerManager.getInstance().startTimer();
			}
		}

		@Override
		public void onSpeakPaused() {
			mIsPlaying = false;
			if (mTTSListener != null) {
				mTTSListener.onPause();
			}
		}

		@Override
		public void onSpeakResumed() {
			mIsPlaying = true;
			if (mTTSListener != null) {
				mTTSListener.onResume();
			}
		}

		@Override
		public void onBufferProgress(int percent, int beginPos, int endPos, String info) {
			if (mTTSListener != null) {
			}
		}

		@Override
		public void onSpeakProgress(int percent, int beginPos, int endPos) {
			if (mTTSListener != null) {
				mTTSListener.onPlayProgress(percent);
			}
		}

		@Override
		public void onCompleted(SpeechError error) {
			mIsPlaying = false;
			FlowerCollector.onEventEnd(context, "EVENT_SPEAK_PLAY");

			if (error == null) {
				if (mTTSListener != null) {
					mTTSListener.onComplete();
				}
			} else {
				Logging.e(TAG, "合成失败：" + error.getPlainDescription(true));
				if (mTTSListener != null) {
					// Every error code takes the default branch, so any synthesis error reaches
					// the listener as onError.
					switch (error.getErrorCode()) {
					default:
						mTTSListener.onError();
						break;
					}
				}
			}
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {}
	};

	/**
	 * 停止合成并释放合成对象
	 */
	public void onDestroy() {

		if (null != mTts) {
			// The analytics event is closed only while speech is actually playing, which matches
			// an open onEventBegin.
			if (mTts.isSpeaking() && mIsPlaying) {
				FlowerCollector.onEventEnd(context, "EVENT_SPEAK_PLAY");
			}
			mTts.stopSpeaking();
			// 退出时释放连接
			mTts.destroy();
			// A destroyed synthesizer cannot speak again: getInstance creates a new one.
			mTts = null;
		}
	}

	@Override
	public void start() {
		// Restarts the last text from its beginning. If there is no text yet, play returns an
		// error code that start discards.
		play(mSpeakingText);
	}
	
	@Override
	public void startAsync() {

	}

	@Override
	public void stop() {
		if (mTts != null) {
			if (mTts.isSpeaking() && mIsPlaying) {
				FlowerCollector.onEventEnd(context, "EVENT_SPEAK_PLAY");
			}
			mTts.stopSpeaking();
			mIsPlaying = false;
		}
	}

	@Override
	public void pause() {
		if (mTts != null) {
			if (mTts.isSpeaking() && mIsPlaying) {
				FlowerCollector.onEventEnd(context, "EVENT_SPEAK_PLAY");
			}
			mIsPlaying = false;
			mTts.pauseSpeaking();
			if (mTTSListener != null) {
				mTTSListener.onPause();
			}
		}
	}

	public int play(String text) {
		int code = 0;
		// Empty or null text returns CODE_ERROR_INVALID_PARA_VALUE (10107) without touching the
		// synthesizer.
		if (TextUtils.isEmpty(text)) {
			code = Constants.CODE_ERROR_INVALID_PARA_VALUE;
		} else {
			try {
				// Host-usage statistics: the first play records the start time and opens the
				// message with '[' and the voice name. setHost closes each segment later.
				if (DataCollection.hostStartTime == 0)
					DataCollection.hostStartTime = System.currentTimeMillis();
				if (DataCollection.hostMsg.equals(""))
					DataCollection.hostMsg = "[" + sp.getVoiceName();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Parameters are applied again before every utterance, so a changed speed or voice
			// takes effect on the next play.
			setSp(sp);

			if (null != mTts) {

				code = mTts.startSpeaking(text, mSynthesizerListener);

				Logging.d(TAG, "text:" + text + ",next text:" + sp.getNextText());

				// The text is kept even if startSpeaking failed, so start or resume can try it
				// again.
				mSpeakingText = text;
				// A new utterance already has the current voice, so resume need not repeat it.
				mIsNeedRepeat = false;
				// ErrorCode.SUCCESS maps to CODE_SUCCESS (0) and any other value to
				// CODE_ERROR_EXCEPTION (-2). mIsPlaying is set only on success.
				switch (code) {
				case ErrorCode.SUCCESS:
					code = Constants.CODE_SUCCESS;
					mIsPlaying = true;
					break;
				default:
					code = Constants.CODE_ERROR_EXCEPTION;
				}
			} else {
				// A null mTts, for example after onDestroy with no new getInstance, gives
				// CODE_ERROR_INIT_FAIL (101).
				code = Constants.CODE_ERROR_INIT_FAIL;
			}
		}

		return code;
	}

	public int resume() {
		int code = Constants.CODE_SUCCESS;
		// The analytics event begins on every resume, before either branch runs.
		FlowerCollector.onEventBegin(context, "EVENT_SPEAK_PLAY");
		// After a voice change the utterance restarts from its beginning with the new voice
		// instead of resuming. This branch returns CODE_SUCCESS whatever play returns.
		if (mIsNeedRepeat) {
			play(mSpeakingText);
			mIsNeedRepeat = false;
		} else {
			if (null != mTts) {
				mIsPlaying = true;
				mTts.resumeSpeaking();
			} else {
				code = Constants.CODE_ERROR_INIT_FAIL;
			}
		}
		return code;
	}

	@Override
	public void seekTo(int msec) {

	}

	@Override
	public String getPlayUrl() {
		return null;
	}

	@Override
	public void setPlayUrl(String mPlayUrl) {

	}

	@Override
	public int getProgress() {
		return 0;
	}

	@Override
	public void setSeekTime(int seekTime) {

	}

	@Override
	public boolean isPlaying() {
		return mIsPlaying;
	}

	@Override
	public void setSpeed(int speed) {
		// Edits the shared SpeechParameter and applies it. If mTts is null, setSp does nothing, so
		// the new speed stays only in sp and is not saved.
		SpeechParameter sp = getSp();
		sp.setSpeed(String.valueOf(speed));
		setSp(sp);
	}

	/**
	 * 获取当前播放速度
	 * 
	 * @return
	 */
	@Override
	public int getSpeed() {
		// The stored speed must be a decimal integer string, or Integer.valueOf throws
		// NumberFormatException. The default gives 60.
		return Integer.valueOf(getSp().getSpeed());
	}

	/**
	 * 应用合成参数并保存
	 * 
	 * @param sp
	 */
	public void setSp(SpeechParameter sp) {
		// Without a synthesizer, nothing is applied, assigned or saved.
		if (mTts != null) {
			if (sp != null) {
				// Only non-empty fields replace the helper's values, so blank fields keep their
				// previous settings.
				if (!TextUtils.isEmpty(sp.getEngineType()))
					mEngineType = sp.getEngineType();
				if (!TextUtils.isEmpty(sp.getVoiceName()))
					voiceName = sp.getVoiceName();
				if (!TextUtils.isEmpty(sp.getSpeed()))
					speed = sp.getSpeed();
				if (!TextUtils.isEmpty(sp.getPitch()))
					pitch = sp.getPitch();
				if (!TextUtils.isEmpty(sp.getVolume()))
					volume = sp.getVolume();
				if (!TextUtils.isEmpty(sp.getStreamType()))
					streamType = sp.getStreamType();
				if (!TextUtils.isEmpty(sp.getNextText()))
					nextText = sp.getNextText();
			}

			// Passing null for PARAMS resets earlier parameters, so values such as the local
			// resource path do not linger after a switch to cloud.
			mTts.setParameter(SpeechConstant.PARAMS, null);

			// Only the exact string "cloud" selects the cloud engine. Any other type uses the
			// local engine with the resource files from getResourcePath.
			if (mEngineType.equals(Constants.TYPE_CLOUD)) {
				mTts.setParameter(SpeechConstant.ENGINE_TYPE, Constants.TYPE_CLOUD);
				mTts.setParameter(SpeechConstant.VOICE_NAME, voiceName);
			} else {
				mTts.setParameter(SpeechConstant.ENGINE_TYPE, Constants.TYPE_LOCAL);
				mTts.setParameter(ResourceUtil.TTS_RES_PATH, getResourcePath());
				mTts.setParameter(SpeechConstant.VOICE_NAME, voiceName);
			}

			// 设置播音质量
			mTts.setParameter(SpeechConstant.SPEED, speed);
			mTts.setParameter(SpeechConstant.PITCH, pitch);
			mTts.setParameter(SpeechConstant.VOLUME, volume);
			// 设置播放器音频流类型
			mTts.setParameter(SpeechConstant.STREAM_TYPE, streamType);

			// 设置网络超时时间
			mTts.setParameter(SpeechConstant.NET_TIMEOUT, NET_TIMEOUT);

			mTts.setParameter("next_text", nextText);

			this.sp = sp;
			saveSp();
		}

	}

	@Override
	public void setHost(Host host) {
		// The host's display name is stored under voiceName even when the host is unchanged. A
		// null host stores the fixed default label.
		if(host != null){
			PreferenceUtils.getInstance().putString("voiceName",host.getName());
		}else{
			PreferenceUtils.getInstance().putString("voiceName","默认主播");
		}
		// Only a host that is not equal to the current one changes the voice.
		if (host != null && !host.equals(mHost)) {
			ListenBookService.host = host;
			try {
				// Closes the current statistics segment with the time elapsed since hostStartTime
				// and opens a new one. For example, '[xiaoyan' becomes '[xiaoyan,<time>][xiaokun',
				// where <time> is the milliseconds formatted by DateTimeUtil.stringForTime.
				long t = System.currentTimeMillis() - DataCollection.hostStartTime;
				DataCollection.hostMsg = DataCollection.hostMsg + "," + DateTimeUtil.stringForTime((int) t) + "][" + host.getVoiceName();
				DataCollection.hostStartTime = System.currentTimeMillis();
			} catch (Exception e) {
				e.printStackTrace();
			}

			mHost = host;
			mIsNeedRepeat = true;
			
			SpeechParameter sp = getSp();
			sp.setEngineType(host.getEngineType());
			sp.setVoiceName(host.getVoiceName());
			setSp(sp);
			
			// While playing, the current text restarts at once with the new voice, and play clears
			// mIsNeedRepeat again.
			if (!TextUtils.isEmpty(mSpeakingText) && isPlaying()) {
				play(mSpeakingText);
			}
		}
	}

	@Override
	public Host getHost() {
		return mHost;
	}
	
	@Override
	public void setIsComplete(boolean isComplete) {

	}

	@Override
	public boolean isComplete() {
		return false;
	}

	@Override
	public int getDuration() {
		return 0;
	}

	@Override
	public void reset() {

	}

	@Override
	public void setPlayTime(int playTime) {
		
	}

}
