/*
 * Drives reading aloud. It loads the text-to-speech engine as a plugin, feeds it sentences from
 * the book core, and reacts to audio focus, media-button and network broadcasts. loadPlugin hands
 * a TtsPluginCallback to the installer, and a loaded engine class reaches createPlayer, which
 * builds the player and wires progress and play callbacks back to this object. Playback calls do
 * nothing while player is null, and exitTts clears the player and resets the sleep-timer fields.
 * An engine setting is sent only when its bit in supportFlags is set, and ignoreCallback is raised
 * for the duration of that call.
 */
package com.torbedor.iReader.read.Tts;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.SystemClock;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.Entrance.Plugin;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.engine.JNIPositionContent;
import com.torbedor.iReader.JNI.ui.JNIMessageStrs;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.BID;
import com.torbedor.iReader.Plug.IPlug;
import com.torbedor.iReader.Plug.Tts.ITtsPlay;
import com.torbedor.iReader.Plug.Tts.LoadDirction;
import com.torbedor.iReader.Plug.Tts.TTSContent;
import com.torbedor.iReader.Plug.Tts.TTSStatus;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.plugin.TtsPlugin;
import com.torbedor.iReader.read.Book.BaseBook;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.ui.MediaButtonReceiver;
import com.torbedor.iReader.reject.VersionCode;
import com.torbedor.iReader.tools.LOG;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName TtsController
 * */
public class TtsController implements AudioManager.OnAudioFocusChangeListener{
	private Context 	context;
	com.torbedor.iReader.plugin.PageTarget ttsPlugin;
	ITtsPlay		player;
	TtsStateListener	listener;
	/** 书籍信息 */
	core 		bookCore;
	BaseBook 	bookProvider;
	/** AUDIO系统服务 */
	AudioManager 		audioManager;
	ComponentName 		mediaButtonComponent;
	/** 自动播发标识*/
	boolean				autoPlay = true;
	/** 状态回调是否忽略标识*/
	boolean				ignoreCallback = false;
	/** 因失去音频焦点而暂停标志 */
	private boolean		pausedByFocus = false;
	/** 监听网络和媒体按键广播 */
	private BroadcastReceiver mediaReceiver;
	/** 使用时间 */
	long 				lastActiveTime = SystemClock.uptimeMillis();
	long 				playStartTime;
	/** Sentences spoken so far; the read position is saved on every 20th. */
	long				positionTime;
	
	/**
	 * Upper bound on sentences fetched per load in any direction except backwards; a backward load
	 * asks for one.
	 */
	private static final int MAX_CONTENT_COUNT = 100;
	/*****************************************************************************/
	/**	语音合成引擎支持项标识 */
	int	supportFlags;
	String[] voiceNames;
	String[] voiceIds;
	String[] voiceLocales;
	String[] voiceDescriptions;
	/** 定时设置 */
	int timerSetting;
	/** Set while a resume follows a new timer setting. */
	boolean timeoutChanged;
	boolean foreground;
	/** 定时剩余(使用时间) */
	int timerRemaining = -1;
	/** 累计播放时间 */
	long playedDuration;
	/** 暂停时间点 */
	long pausedAt;
	private static final int MINUTE_MS	= 60 * 1000;
	/** 连续使用 */
	private static final int IDLE_LIMIT_MS	= 120 * MINUTE_MS;
	// net invalid
	boolean netInvalid; // 网络不可用 
	private boolean netTipPending; // 网络Tip待提示
	
	/**
	 * 构造
	 * */
	public TtsController(Context context,core vCore, BaseBook baseBook)
	{
		this.bookCore = vCore;
		this.bookProvider  = baseBook;
		this.context = context;
		// With no context, no audio manager, media-button component or broadcast receiver is set
		// up, so focus and broadcast handling stay off.
		if (context != null) {
			audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			mediaButtonComponent = new ComponentName(context.getPackageName(), MediaButtonReceiver.class.getName());
			registerReceivers(context);
		}
	}
	
	public void loadPlugin()
	{
		// Loading starts only when no player exists. The PageTarget is created once and reused on
		// later attempts, and a successful load ends in createPlayer.
		if (player == null) {
			TtsPlugin installer = new TtsPlugin("plugin_tts");
			if (ttsPlugin == null) {
				ttsPlugin =  new com.torbedor.iReader.plugin.PageTarget("plugin_tts");
			}
			installer.startLoading(ttsPlugin, new TtsPluginCallback(this));
		}
	}
	
	public void showInstallDialog()
	{
		APP.showDialog_custom(
				getString(R.string.install_tts_plugin),
				getString(R.string.tts_dlg_notinstall_message),
				R.array.alert_btn_tip_install_tts,
				new TtsInstallDialogListener(this),
				true,
				null);
	}

	public void showUpdateDialog()
	{
		APP.showDialog_custom(
				getString(R.string.tts_dlg_restmind_title),
				getString(R.string.tts_dlg_has_update_message),
				R.array.alert_btn_tip_update_tts,
				new TtsUpdateDialogListener(this),
				true,
				null);
	}
	
	public void showForceUpdateDialog()
	{
		APP.showDialog_custom(
				getString(R.string.update_tip),
				getString(R.string.tts_dlg_force_update_message),
				R.array.alert_btn_tip_update_tts,
				new TtsForceUpdateDialogListener(this),
				true,
				null);
	}

	/** Getter */
	public TTSStatus getStatus(){ return player == null ? null : player.getStatus(); }
	
	public int getTimerRemaining(){ return timerRemaining; }

	/** The sleep timer's setting, as startTimer was last given it. */
	public int getTimeout(){ return timerSetting; }

	public void setTimeoutChanged(boolean changed){ timeoutChanged = changed; }

	/** Whether the reader that drives this controller is in the foreground. */
	public void setForeground(boolean state){ foreground = state; }
	
	public String[] getVoiceNames(){ return voiceNames;	}

	public String[] getVoiceIds(){ return voiceIds; }

	public String[] getVoiceLocales(){ return voiceLocales; }

	public String[] getVoiceDescriptions(){ return voiceDescriptions; }

	public int getSupplier(){
		// Bit 0x10 of supportFlags marks supplier support; without it, or without a player, the
		// result is 0.
		if(player == null || (supportFlags & 0x10) != 16)
			return 0;
		return player.getSupplier();
	}
	/** Check */
	public boolean isPlayerReady()
	{
		return player != null;
	}

	public boolean isStatus(TTSStatus week) { return player != null && week == player.getStatus(); }
	
	/**
	 * Both playing and paused count as an active session.
	 */
	public boolean isPlaying() { return player != null && (player.getStatus() == TTSStatus.Play || player.getStatus() == TTSStatus.Pause); }
	
	/** Setter */
	public void setBookCore(core vCore) { this.bookCore = vCore; }

	/**
	 * With no player, these two setters leave their flags unchanged.
	 */
	public void setAutoPlay(boolean state) { if (player != null) autoPlay = state; }
	
	public void setIgnoreCallback(boolean state) { if (player != null) ignoreCallback = state; }

	public void setListener(TtsStateListener vListener) { listener = vListener; }
	
	public void play()
	{
		if (player != null) { player.play();}
	}
	
	public void pause() {
		pausedAt = 0;
		if (player != null) {
			player.pause();
		}
	}

	public void nextSentence()
	{
		if (player != null) { player.nextSentence();}
	}

	public void preSentence()
	{
		if (player != null) { player.preSentence();}
	}

	public void resume() { if (player != null) player.resume();	}
	
	public void cancel(boolean clear)
	{
		if (player != null) player.cancel(clear);
	}

	/**
	 * stop TTSPlayer
	 * */
	public void stop(BID.FeeType fType, boolean stopTts)
	{
		// The player is shut down through exitTts with notRecord, so this path logs no exit event;
		// stopTts also stops the core's reading.
		if (player != null) {
			exitTts(BID.FeeType.notRecord);
		}
		if (bookCore != null && stopTts) {
			bookCore.stopTTS();
		}
	}
	
	/**更新使用时间*/
	public void refreshActiveTime()
	{
		// Activity is stamped only while a player exists; checkPlaybackTimeout measures the
		// 120-minute idle limit from this stamp.
		if (player != null) {
			lastActiveTime = SystemClock.uptimeMillis();
		}
	}

	public void loadContent(JNIMessageStrs vMsgStr, int nLoadDirction, int round)
	{
		if (player == null || bookCore == null) {
			return;
		}

		// The player's queue is cleared before fetching, so if the core returns nothing or only
		// empty text the player is left cancelled with no new content.
		player.cancel(true);
		// A backward load fetches one sentence and any other direction up to 100, starting from
		// the position in vMsgStr.str1.
		JNIPositionContent[] contents = bookCore.getTTSContent(vMsgStr.str1, nLoadDirction, nLoadDirction != LoadDirction.pre.ordinal() ? MAX_CONTENT_COUNT : 1);
		if (contents == null){
			return;
		}
		
		// set Content
		List<TTSContent> contentList = new ArrayList<>();
		for (int i = 0; i < contents.length; i++) {
			JNIPositionContent temp = contents[i];
			// Null entries and empty text are dropped; each kept sentence carries the start and
			// end positions the core gave it.
			if (temp != null && !TextUtils.isEmpty(temp.content)) {
				TtsPosition position = new TtsPosition(temp.posStart, temp.posEnd);
				contentList.add(new TTSContent(position, temp.content));
			}
		}
		if (contentList.isEmpty()) {
			return;
		}
		// 重新Push
		player.pushContent(contentList);
        player.play();
    }

	public void setTTSMode(int model)
	{
		// Capability bits in supportFlags are 8 for mode, 1 for volume, 4 for speed and 2 for
		// voice. A model of 0 maps to false and any other value to true.
		if(player != null && (supportFlags & 8) == 8){
			// The flag is raised only for the length of the player call and cleared right after
			// it.
			ignoreCallback = true;
			player.setTTSMode(model != 0);
			ignoreCallback = false;
		}
	}

	public void setVolume(int vol)
	{
		if(player != null && (supportFlags & 1) == 1){
			ignoreCallback = true;
			player.setVolume(vol);
			ignoreCallback = false;
		}
	}
	
	public void setSpeed(int speed)
	{
		if(player != null && (supportFlags & 4) == 4){
			ignoreCallback = true;
			player.setSpeed(speed);
			ignoreCallback = false;
		}
	}
	
	public void setVoice(String voice)
	{
		if(player != null && (supportFlags & 2) == 2){
			ignoreCallback = true;
			// Any Throwable from the plugin's setVoice is caught, so ignoreCallback is always
			// reset here.
			try {
				player.setVoice(voice);
			} catch (Throwable e) {
				e.printStackTrace();
			}
			ignoreCallback = false;
		}
	}

	/*-----------------------------------------------------------*/
	/** 设置定时*/
	public void startTimer(int setting)
	{
		// Setting and remaining start equal, and the played time and pause point are reset. A
		// setting of 0 means no timer, because checkPlaybackTimeout acts only when timerSetting is
		// positive.
		timerSetting = setting;
		timerRemaining = setting;
		playedDuration = 0;
		pausedAt = 0;
	}

	/** The sleep timer's entry (WindowReadTTSTimeOut): 15, 30, 60 or 90 minutes, or off. */
	public void setTimeout(int entry)
	{
		// The entry is an index into the table. For example, 2 gives startTimer(60) and 4 gives 0,
		// which turns the timer off; an entry outside 0 to 4 throws
		// ArrayIndexOutOfBoundsException.
		startTimer(new int[]{15, 30, 60, 90, 0}[entry]);
	}

	/** 显示通知栏*/
	final void showNotification()
	{
		String chapterName = bookCore.getChapterNameCur();
		String bookName = bookProvider.getBookItem().mName;
		String bookPath = bookProvider.getBookItem().mCoverPath;
		// The cover URL stays empty unless the book item exists and has a nonzero id.
		String pageUrl = "";
		TTSStatus ttsStatus = TTSStatus.Uninit;
		if (bookProvider != null) {
			BookItem bookItem = bookProvider.getBookItem();
			if (bookItem != null && bookItem.mBookID != 0) {
				pageUrl = URL.appendURLParam(URL.URL_COVER_DOWNLOAD + bookItem.mBookID);
			}
		}
		if (player != null){
			ttsStatus = player.getStatus();
		}
		
		Intent intent = new Intent(context, TTSService.class);
		intent.setAction("com.torbedor.ireader.tts.shownotification");
		intent.putExtra("title", bookName);
		intent.putExtra("message", chapterName);
		intent.putExtra("coverpath", bookPath);
		intent.putExtra("coverurl", pageUrl);
		// The status is sent as its enum ordinal, and as Uninit when no player exists.
		intent.putExtra("status", ttsStatus.ordinal());
		context.startService(intent);
	}

	/** 更新通知栏*/
	public void updateNotification()
	{
		String chapterName = bookCore.getChapterNameCur();
		String bookName = bookProvider.getBookItem().mName;
		TTSStatus ttsStatus = TTSStatus.Uninit;
		if (player != null) {
			ttsStatus = player.getStatus();
		}
		Intent intent = new Intent(context, TTSService.class);
		intent.setAction("com.torbedor.ireader.tts.updatenotification");
		intent.putExtra("title", bookName);
		intent.putExtra("message", chapterName);
		intent.putExtra("status", ttsStatus.ordinal());
		// Unlike showNotification, this method logs a failure to start the service instead of
		// letting it propagate.
		try {
			context.startService(intent);
		} catch (Throwable e) {
			LOG.e(e);
		}
	}

	/***********************************************************
	 * 注册网络和媒体按键监听
	 **********************************************************/
	private void registerReceivers(Context context)
	{
		// Any earlier receiver is dropped first, so repeated registration does not leave two
		// receivers registered.
		unregisterReceivers();
		mediaReceiver = new TtsActionReceiver(this);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.torbedor.iReader.net.change");
		// The play and exit actions are prefixed with the package name; the network and
		// media-button actions are not.
		intentFilter.addAction(APP.getPackageName()+"com.torbedor.iReader.tts.play");
		intentFilter.addAction(APP.getPackageName()+"com.torbedor.iReader.tts.exit");
		intentFilter.addAction("com.torbedor.iReader.mediabutton.unpluged");
		intentFilter.addAction("com.torbedor.iReader.mediabutton.nextmedia");
		intentFilter.addAction("com.torbedor.iReader.mediabutton.prevmedia");
		intentFilter.addAction("com.torbedor.iReader.mediabutton.playmedia");
		try {
			context.registerReceiver(mediaReceiver, intentFilter);
		} catch (Throwable e) {
			LOG.e(e);
		}
	}
	
	/** 注销广播 */
	public void unregisterReceivers() {
		// Failures are swallowed, including the exception Android throws for a receiver that is
		// not registered.
		try {
			context.unregisterReceiver(mediaReceiver);
			mediaReceiver = null;
		} catch (Exception e) {
		}
	}

	/***********************************************************
	 * 音频焦点处理
	 **********************************************************/
	@Override
	public void onAudioFocusChange(int focusChange) {
		switch (focusChange) {
		// A transient loss pauses only active playback and sets pausedByFocus. The later gain
		// therefore resumes only what focus loss paused, never a pause the user made.
		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
			if (isStatus(TTSStatus.Play)) {
				pausedByFocus = true;
				player.pause();
			}
			break;
		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
			if (isStatus(TTSStatus.Play)) {
				pausedByFocus = true;
				player.pause();
			}
			break;
		// A permanent loss ends the session and also stops the core's reading.
		case AudioManager.AUDIOFOCUS_LOSS:
			if (player != null)
				stop(BID.FeeType.audioFoucs, true);
			break;
		case AudioManager.AUDIOFOCUS_GAIN:
			if (isStatus(TTSStatus.Pause) && pausedByFocus) {
				pausedByFocus = false;
				player.resume();
			}
			break;
		}
	}

	/***********************************************************
	 * 清除通知栏
	 **********************************************************/
	public void clearNotification()
	{
		Intent intent = new Intent(context, TTSService.class);
		intent.setAction("com.torbedor.ireader.tts.clearnotification");
		context.startService(intent);
	}

	boolean createPlayer(com.torbedor.iReader.plugin.PageTarget pageTarget, Class<?> cls)
	{
		if (cls == null) {
			return false;
		}
		try {
			// The loaded class needs an accessible no-argument constructor, and it is then cast to
			// both ITtsPlay and IPlug, so it must implement both.
			player = (ITtsPlay) cls.newInstance();
		} catch (InstantiationException e) {
			e.printStackTrace();
			return false;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			return false;
		}
		IPlug iPlug = (IPlug) player;
		if (pageTarget.getAPPContext() == null) {
			return false;
		}
		// The platform target and the progress listener are set before init, which receives a
		// TtsPlayCallback bound to this controller.
		iPlug.setPlatform(pageTarget);
		player.setPlayProgressListener(new TtsProgressListener(this));
		player.init(new TtsPlayCallback(this));
		return true;
	}

	/***********************************************************
	 * 退出TTS
	 **********************************************************/
	void exitTts(BID.FeeType fType)
	{
		if (player != null) {
			player.stop();
			// player is cleared while holding this controller's lock, so code that locks on it
			// sees either the old player or null.
			synchronized (this) {
				player = null;
			}
			// The sleep timer is fully reset, so the next session starts with no timer.
			timerRemaining = 0;
			timerSetting = 0;
			playedDuration = 0;
			pausedAt = 0;
			if (listener != null) {
				listener.onTtsHideWindow();
			}
			notifyStopped();
			APP.showToast(R.string.tts_tip_exit);
			clearNotification();
			if (audioManager != null) {
				try {
					audioManager.unregisterMediaButtonEventReceiver(mediaButtonComponent);
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
			// Only exits with a recorded reason are logged under bkmu1306, with the reason's
			// ordinal as the "set" value.
			if (fType != BID.FeeType.notRecord) {
				ArrayMap<String, String> startData = new ArrayMap<>();
				startData.put("set", String.valueOf(fType.ordinal()));
				BEvent.event("bkmu1306", startData);
			}
		}
	}

	/***********************************************************
	 * 运行中检查使用是否超时
	 * （定时， 120分钟）
	 **********************************************************/
	final void checkPlaybackTimeout()
	{
		// For example, a 30-minute timer that has counted down to 0 during playback stops it here;
		// a timer setting of 0 never does.
		if (isStatus(TTSStatus.Play) && timerSetting > 0 && timerRemaining <= 0) {
			stop(BID.FeeType.timeout, true);
			return;
		}

		// When no timeout stop happens, the listener receives the remaining time on every check.
		if (listener != null) {
			listener.onTtsTimeoutChanged(timerRemaining);
		}
		if (isStatus(TTSStatus.Play)) {
			// 120 minutes is 7,200,000 ms since the last refreshActiveTime. Past that, playback
			// pauses and a dialog handled by TtsDialogFooterListener asks the user what to do.
			if (SystemClock.uptimeMillis() - lastActiveTime > IDLE_LIMIT_MS) {
				player.pause();
				APP.showDialog_custom(getString(R.string.tanks_tip),
						getString(R.string.tts_dlg_restmind_message),
						R.array.alert_btn_tip_exit_tts,
						new TtsDialogFooterListener(this),
						false, null);
			}
		}
	}

	final String getString(int resId) {
		return APP.getString(resId);
	}

	/**
	 * The stopped notice is delivered as onTtsProgress, and the started notice below as
	 * onTtsRefresh.
	 */
	final void notifyStopped() {
		if (listener != null) {
			listener.onTtsProgress();
		}
	}

	final void notifyStarted() {
		if (listener != null) {
			listener.onTtsRefresh();
		}
	}

	final void startPluginActivity() {
		// Opens the plugin page from the current activity, passing the download path of the plugin
		// package.
		String filePath = FileDownloadConfig.getDownloadFullPath("plugin_tts");
		String[] filePaths = new String[]{ filePath };
		Plugin.startPlugin(APP.getCurrActivity(), filePaths);
	}

	/*****************************************************************************
	 * 设置网络标识
	 *****************************************************************************/
	@VersionCode(11400)
	public void setNetInvalid(boolean netInvalid) {
		this.netInvalid = netInvalid;
		// The toast appears only for an invalid network after enableNetTip has been called. The
		// pending flag is not cleared here, so every later invalid report shows the toast again.
		if (netInvalid) {
			showNetInvalidTip();
		}
	}
	/*****************************************************************************
	 * 设置网络tip 标识
	 *****************************************************************************/
	@VersionCode(11400)
	public void enableNetTip() {
		this.netTipPending = true;
	}

	/*****************************************************************************
	 * 显示网络不可用Toast 提示
	 *****************************************************************************/
	@VersionCode(11400)
	private void showNetInvalidTip() {
		if (netTipPending) {
			APP.showToast(R.string.tts_read_net_invalid_tip);
		}
	}

}
