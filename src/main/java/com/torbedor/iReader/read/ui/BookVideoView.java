/*
 * Plays a video embedded in a reading page, either inside a rectangle on the page or full screen,
 * on a layer added to the given parent view. playUrl checks the network first. startPlayback then
 * routes the address through the proxy server, takes audio focus, builds the frame on first use
 * and starts the MediaView; stopPlayback undoes this. A popup controller is built lazily by
 * initController and placed by showController. A main-looper Handler hides the popup and drives a
 * progress loop while orientation tracking is enabled, and small listener classes call back into
 * this object's package-private fields and methods.
 */
package com.torbedor.iReader.read.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.read.Book.BaseBook;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.BuildFlags;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.IreaderVideoControler;
import com.torbedor.iReader.ui.extension.view.MaterialProgressBar;
import com.torbedor.iReader.ui.extension.view.MediaView;
import com.torbedor.video.VideoProxyTask;
import com.torbedor.iReader.app.MediaPlayerHolder;
import videoproxy.VideoProxyServer;

/**  阅读页内嵌视频的播放控制 */
public class BookVideoView 
{
	
	/**
	 * Supplies the page callback that the local proxy server is started with when a path has no
	 * host.
	 */
	private BaseBook book;
	

	/*
	 * 控制栏隐藏延时(毫秒)
	 */
	private static final int HIDE_DELAY_MS = 5000;

	/*
	 * 隐藏控制栏消息
	 */
	private static final int MSG_HIDE_CONTROLS = 1;

	/*
	 * 更新进度条消息
	 */
	private static final int MSG_UPDATE_PROGRESS = 2;
	
	/**
	 * Receives rootLayout on the first successful startPlayback and loses it again in
	 * stopPlayback.
	 */
	private ViewGroup parentView;
	/**
	 * Private copy of the inline video rectangle: left and top become margins, and its width and
	 * height size the frame and the inline popup.
	 */
	private Rect videoBounds;
	
	// 音频焦点
	private AudioManager audioManager;
	/**
	 * Passed to both requestAudioFocus and abandonAudioFocus, so the same instance must be used
	 * for both calls.
	 */
	private final AudioFocusListener audioFocusListener;
	
	Activity activity;
	
	/**
	 * Its messages go to VideoMessageCallback, which hardcodes 1 and 2, so MSG_HIDE_CONTROLS and
	 * MSG_UPDATE_PROGRESS must keep those values.
	 */
	Handler handler;
	MediaView videoView = null;
	IreaderVideoControler controller = null;
	/**
	 * Created together with the controller in initController and kept afterwards;
	 * isControllerShowing treats null as hidden.
	 */
	private PopupWindow controllerPopup = null;
	//用于控制屏幕的旋转方向
    private OrientationEventListener orientationListener;
    //用于控制旋转状态
    int orientationState = -1;
    /**
     * Black container for the video view and the loading overlay, sized to videoBounds inline or
     * filling rootLayout in full screen.
     */
    private RelativeLayout videoFrame = null;
    /**
     * Outer layer attached to parentView so the frame can be placed by margins at videoBounds.
     */
    private RelativeLayout rootLayout = null;
	   
    /**
     * Fetched lazily on the first startPlayback and reused after that.
     */
    private VideoProxyServer videoServer;
    private VideoProxyTask proxyTask;
    
    // 回调函数接口
    private ReadingPendantListener playStateListener;
    
    /**
     * Set back to false each time VideoShowHideListener registers the headset receiver.
     */
    boolean headsetReceiverActive = false;
    
    /**
     * Pixel distance between the two fingers when the second pointer went down;
     * PinchZoomTouchListener compares the lift distance against it.
     */
    float pinchStartDistance;

    /*
     * 是否正在做双指缩放手势
     */
    boolean isPinching = false;
    
	/**
	 * -1 means no ducked volume is pending; any other value is the music volume to restore when
	 * focus returns.
	 */
	private int savedStreamVolume = -1;
	
	/**
	 * Lowers, restores or pauses playback as other apps take and return audio focus.
	 */
	private class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener
	{
		@Override
		public void onAudioFocusChange(int focusChange) 
		{
			switch (focusChange) 
			{
            case AudioManager.AUDIOFOCUS_GAIN:
            {
            	// Restores only a volume saved by an earlier duck, then clears it, so a second
            	// gain changes nothing.
            	if (savedStreamVolume != -1) 
				{
            		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedStreamVolume, 0);
            		savedStreamVolume = -1;
				}
                break;
            }
            // Full or transient loss pauses playback, which also shows the controller.
            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            {
                pausePlayback();
                break;
            }
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
            {
            	// Ducking halves the music volume with integer division, e.g. 9 becomes 4 and 9 is
            	// saved for the next gain; a paused video is left alone.
            	if (videoView.isPlaying()) 
				{
            		savedStreamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            		int newVolume = savedStreamVolume / 2;
            		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, 0);
				}
                break;
            }
            }
		}
	}

	/**
	 * Created on the first show, registered on the app context and shared with
	 * VideoShowHideListener.
	 */
	BroadcastReceiver headsetReceiver = null;
	
	/**
	 * Subtracted from a bottom edge to get the top of the controller popup.
	 */
	private int controlBarOffset = Util.dipToPixel(APP.getAppContext(), 30);
	/**
	 * Only builds the views, the audio objects and the handler; nothing is attached or played
	 * until startPlayback.
	 */
	public BookVideoView(Activity activity, BaseBook book, ViewGroup parentView, Rect videoBounds)
	{
		this.activity = activity;
		this.book = book;
		this.parentView = parentView;
		this.videoBounds = new Rect (videoBounds);
		
		audioManager = (AudioManager) APP.getAppContext().getSystemService(Context.AUDIO_SERVICE);
		audioFocusListener = new AudioFocusListener();
		
		rootLayout = new RelativeLayout(this.activity);
		videoFrame = new RelativeLayout(this.activity);
		videoFrame.setBackgroundColor(Color.BLACK);
		videoView = new MediaView(this.activity);
		handler = new Handler(this.activity.getMainLooper(), new VideoMessageCallback(this));
	}
	
	/**
	 * Cleared at the start of each startPlayback and set when the frame is first built;
	 * VideoClickListener shows the controller only while it is false.
	 */
	boolean controllerAdded;
	/**
	 * Makes the frame fill the root layout and fits the video into the display size while keeping
	 * its aspect ratio. The controller must exist, because setIsFull is called on it below.
	 * Orientation tracking and the progress loop are then started.
	 */
	public void enterFullScreen()
	{
		initController();
		dismissController();

		RelativeLayout.LayoutParams frameParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		videoFrame.setLayoutParams(frameParams);

		// 根据视频大小，设置缩放比例
		int videoWidth = videoView.getVideoWidth();
		int videoHeight = videoView.getVideoHeight();
		Display display = activity.getWindowManager().getDefaultDisplay();
		if (display != null) 
		{
			int newWidth = display.getWidth();
			int newHeight = display.getHeight();

			if (videoWidth > 0 && videoHeight > 0) 
			{
				// Cross-multiplying compares aspect ratios without floats. A 1920x1080 video on a
				// 1080x1920 display gives 3686400 > 1166400, so the height becomes 1166400/1920 =
				// 607 and the size is 1080x607. Equal products, or an unknown size of 0, keep the
				// full display size.
				int wh = videoWidth * newHeight;
				int hw = videoHeight * newWidth;
				if (wh > hw) 
				{
					// 视频较宽，以屏幕宽度为基准
					newHeight = hw / videoWidth;
				} 
				else if (wh < hw) 
				{
					newWidth = wh / videoHeight;
				}
			}

			videoView.setVideoScale(newWidth, newHeight);
		}

		// The popup is shown after a 100 ms delay so that showController measures rootLayout after
		// the new layout params have been applied.
		controller.setIsFull(true);
		// 稍后再显示控制栏
		handler.postDelayed(new ShowControlsOnFullScreen(this), 100);
		enableOrientationListener();
	}
	
	/**
	 * Puts the frame back at videoBounds and restores the reader's configured screen orientation.
	 * It also stops orientation tracking and the progress loop, and the controller reappears after
	 * 200 ms.
	 */
	public void exitFullScreen()
	{
		initController();
		dismissController();

		RelativeLayout.LayoutParams frameParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		frameParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(videoBounds.right - videoBounds.left, videoBounds.bottom - videoBounds.top);
		p.setMargins(videoBounds.left, videoBounds.top, 0, 0);
		videoFrame.setLayoutParams(p);
		videoView.setLayoutParams(frameParams);
		controller.setIsFull(false);
		activity.setRequestedOrientation(ConfigMgr.getInstance().getReadConfig().mScreenDirection);
		// 稍后再显示控制栏
		handler.postDelayed(new ShowControlsOnExitFullScreen(this), 200);
		disableOrientationListener();
	}

	/**
	 * An address with a host is a network video. On any network type other than -1 or 3, a dialog
	 * is shown with a FooterEventListener holding the original URL, and nothing plays here. Local
	 * paths and the remaining cases go straight to startPlayback, where type -1 ends in an error
	 * toast.
	 */
	public void playUrl(String urlString)
	{
		Uri uri = Uri.parse(urlString);
		if (TextUtils.isEmpty(uri.getHost()) == false) 
		{
			String encodedUrl = Util.urlEncode(urlString);
			uri = Uri.parse(encodedUrl);

			if (DeviceInfor.getNetType(activity) != -1 && DeviceInfor.getNetType(activity) != 3)
			{
				APP.showDialog_custom(APP.getString(R.string.play_tip), APP.getString(R.string.video_network_not_wifi),
						R.array.alert_btn_d, new FooterEventListener(this,urlString), false, null);
				return;
			}
		}
		
		startPlayback(urlString);
	}
	
	final void startPlayback(String urlString)
	{
		// Releases the shared player held by MediaPlayerHolder before this view starts its own.
		MediaPlayerHolder.getInstance().release();
		Uri uri = Uri.parse(urlString);
		if (videoServer == null)
		{
			videoServer = VideoProxyServer.getInstance();
		}
		if (TextUtils.isEmpty(uri.getHost()) == false) 
		{
			// 使用网络代理进行视频播放
			if (DeviceInfor.getNetType(activity) == -1)
			{
				// With no network, the layer is torn down through stopPlayback, which returns
				// early if the video was never shown.
				APP.showToast(R.string.video_network_error);
				stopPlayback();
				return;
			}
			// The proxy task and the proxied URI are set up only while proxyTask is null; the real
			// URL is URL-encoded into the path query of the proxy server's address.
			if (proxyTask == null ) 
			{
				proxyTask = new VideoProxyTask(new NetTypeProvider(this));
				VideoProxyServer.getInstance().startRemote(proxyTask, 0);
				String proxiedUrl = VideoProxyServer.getInstance().getServerUrl() + "/app?path="	+ Util.urlEncode(urlString);
				uri = Uri.parse(proxiedUrl);
			}
		}else{
			// A path without a host is served from the book, through its page callback, by the
			// local server.
			videoServer.startLocal(book.getPageCallback(), 0);
			uri = Uri.parse(videoServer.getServerUrl() + "/?path=" + Util.urlEncode(urlString));
		}
		controllerAdded = false;
		// Focus is requested before any view is attached, so a refusal leaves nothing on screen.
		int result = audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
		if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
			// could not get audio focus.
			APP.showToast(R.string.book_video_trun_off_other);
			return;
		}
		// p places the frame at videoBounds by its margins, and frameParams centers the video
		// inside the frame.
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(videoBounds.right - videoBounds.left, videoBounds.bottom - videoBounds.top);
		p.setMargins(videoBounds.left, videoBounds.top, 0, 0);
		RelativeLayout.LayoutParams frameParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		frameParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		try 
		{
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			videoView.setZOrderOnTop(true);
			videoView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
			videoView.setOnPreparedListener(new VideoPreparedListener(this));
			videoView.setVideoURI(uri);
			videoView.setOnCompletionListener(new VideoCompletionListener(this));
			videoView.setOnErrorListener(new VideoErrorListener(this));
			bindListeners();
			// The frame is built only on first use: an empty frame gets the video view and the
			// loading overlay and is added to rootLayout, while later calls just re-center the
			// video view.
			if (videoFrame.getChildCount() == 0)
			{
				videoFrame.addView(videoView, frameParams);
				RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				progressParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
				// The loading overlay takes its background from the night-mode setting and its
				// colors from the theme.
				progressView =  View.inflate(activity, R.layout.base_text_progress, null);
				
				if(ConfigMgr.getInstance().getGeneralConfig().isReadNightMode()){
					progressView.setBackgroundResource(R.drawable.pop_list_shadow_neight);
				}else{
					progressView.setBackgroundResource(R.drawable.pop_list_shadow);
				}
				MaterialProgressBar progressBar = (MaterialProgressBar) progressView.findViewById(R.id.alert_progressBar_id);
				progressBar.setProgressColor(Util.getNightColor(ThemeManager.getInstance().getColor(R.color.theme_color_font)));
				progressView.setBackgroundColor(Color.BLACK);
				TextView textShow = (TextView) progressView.findViewById(R.id.alert_text_show_id);
				textShow.setTextColor(Util.getNightColor(APP.getResources().getColor(R.color.color_common_window_background)));
				textShow.setText(APP.getString(R.string.dealing_tip));
				videoFrame.addView(progressView, progressParams);
				progressView.setVisibility(View.VISIBLE);
				controllerAdded = true;
				rootLayout.addView(videoFrame, p);
			} else
			{
				videoView.setLayoutParams(frameParams);
			}
			// rootLayout is attached only when it has no parent, for example after stopPlayback
			// removed it.
			if (rootLayout.getParent() == null) 
			{
				parentView.addView(rootLayout, params);
			}
			videoView.start();
			videoView.requestFocus();
			// The listener hears onShow only when start was reached without an exception.
			if(playStateListener != null){
				playStateListener.onShow();
			}
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Does nothing unless the video view is on screen. The controller and its popup are kept, so a
	 * later start reuses them in inline mode.
	 */
	public void stopPlayback()
	{
		if (videoView == null || !videoView.isShown())
		{
			return;
		}
		videoView.stopPlayback();
		// 放弃焦点
		audioManager.abandonAudioFocus(audioFocusListener);
		dismissController();
		parentView.removeView(rootLayout);
		if(controller != null){
			controller.setIsFull(false);
		}
		// This also ends the progress loop, because disableOrientationListener removes its pending
		// messages.
		disableOrientationListener();
		if(playStateListener != null){
			playStateListener.onDismiss();
		}
	}

	
	
	/**
	 * Calls onChange only if playback was actually running, but always shows the controller.
	 */
	public void pausePlayback()
	{
		if (videoView == null || !videoView.isShown()) 
		{
			return;
		}
		if (videoView.isPlaying()) 
		{
			videoView.pause();
			if(playStateListener != null){
				playStateListener.onChange();
			}
		}
		// 显示controller
		showController();
	}
	/**
	 * Builds the controller if needed, sets the play or pause icon from the current state and
	 * places the popup at the bottom of the full-screen layer or of the inline rectangle. It then
	 * restarts the auto-hide countdown and drops any Throwable.
	 */
	@SuppressLint("RtlHardcoded")
	public void showController()
	{
		try {
			if (videoView == null || !videoView.isShown()) {
				return;
			}
			initController();
			if (controller == null) {
				return;
			}
			if (controller.getIsFull()) {
				if (videoView.isPlaying()) {
					controller.videoPlayButton.setImageResource(R.drawable.book_video_controler_pause);
				} else {
					controller.videoPlayButton.setImageResource(R.drawable.book_video_controler_play);
				}
				int height = 0;
				// Example: a rootLayout bottom of 1920 and an offset of 90 give y 1830. A shown
				// system bar of 60 makes it 1890, and a navigation bar of 120, subtracted when the
				// layout reaches the bottom of the decor view, then gives 1770.
				int y = rootLayout.getBottom() - controlBarOffset;

				if (ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar && !APP.isInMultiWindowBottom)
					y = y + Util.getStatusBarHeight();
				try {
					View rootView = activity.getWindow().getDecorView();
					int nbH = Util.getNavigationBarHeight(activity);
					if (rootLayout.getBottom() == rootView.getBottom() && nbH > 0)
						y = y - nbH;
				} catch (Exception e) {
					LOG.e(e);
				}
				controllerPopup.setWidth(rootLayout.getWidth());
				// The popup is first shown at x 0 across the full width, then moved right by the
				// status-bar inset and narrowed by twice that inset when BuildFlags.statusBarInset
				// is set.
				controllerPopup.showAtLocation(videoFrame, Gravity.NO_GRAVITY, 0, y);
				if (BuildFlags.statusBarInset) {
					height = Util.getStatusBarHeight();
				}
				controllerPopup.update(height, y, videoFrame.getWidth() - height * 2, controllerPopup.getHeight());
			} else {
				if (videoView.isPlaying()) {
					controller.videoPlayButton.setImageResource(R.drawable.book_video_controler_pause);
				} else {
					controller.videoPlayButton.setImageResource(R.drawable.book_video_controler_play);
				}
				// Inline, the popup sits over the bottom of videoBounds with the same offset and
				// status-bar adjustment, and it takes the rectangle's width.
				int y = videoBounds.bottom - controlBarOffset;

				if (ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar && !APP.isInMultiWindowBottom)
					y = y + Util.getStatusBarHeight();
				controllerPopup.setWidth(videoBounds.right - videoBounds.left);
				controllerPopup.showAtLocation(videoFrame, Gravity.NO_GRAVITY, videoBounds.left, y);
			}

			scheduleControllerHide(HIDE_DELAY_MS);
		} catch (Throwable th) {
		}
	}

	
	/**
	 * 延迟隐藏控制栏
	 */
	public void scheduleControllerHide(int delay)
	{
		// Any positive delay takes the delayed path, whose wait is HIDE_DELAY_MS; zero or a
		// negative delay hides at once. Pending hides are removed first, so only one is queued and
		// each call restarts the countdown.
		if (delay > 0) 
		{
			handler.removeMessages(MSG_HIDE_CONTROLS);
			handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, HIDE_DELAY_MS);
		} else
		{
			handler.removeMessages(MSG_HIDE_CONTROLS);
			handler.sendEmptyMessage(MSG_HIDE_CONTROLS);
		}
	}
	
	public boolean isFullScreen()
	{
		return controller != null && controller.getIsFull();
	}
	
	/**
	 * Also serves as the alive check of the progress loop in VideoMessageCallback.
	 */
	public boolean isVideoShown()
	{
		return (videoView != null) && videoView.isShown();
	}
	
	/**
	 * While in full screen, re-fits the video to the current display with the same aspect-ratio
	 * math as enterFullScreen. It then re-shows the popup so the popup is placed from the new
	 * bounds.
	 */
	public void relayoutFullScreen() 
	{
		if (videoView == null || !videoView.isShown())
		{
			return;
		}
		if (controller == null || controller.getIsFull() == false) 
		{
			return;
		}
		
		RelativeLayout.LayoutParams frameParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		videoFrame.setLayoutParams(frameParams);
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		p.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		videoView.setLayoutParams(p);
		
		int w = videoView.getVideoWidth();
		int h = videoView.getVideoHeight();
		int maxWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
		int maxHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
		if (w > 0 && h > 0) 
		{
			int wh = w * maxHeight;
			int hw = h * maxWidth;
			if (wh > hw) 
			{
				// 视频较宽，以屏幕宽度为基准
				maxHeight = hw / w;
			} else if (wh < hw) 
			{
				maxWidth = wh / h;
			}
		}
	    
		videoView.setVideoScale(maxWidth, maxHeight);
		dismissController();
		showController();
	}
	
	/**
	 * Back first leaves full screen, then stops playback, and only otherwise is left to the
	 * caller. Menu toggles the controller, and volume keys change the music stream with the system
	 * volume UI only while the video is shown. Search is consumed.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		boolean handled = true;
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_BACK:
			if (isFullScreen())
			{
				exitFullScreen();
			} else if (isVideoShown())
			{
				stopPlayback();
			} else
			{
				handled = false;
			}
			break;
		case KeyEvent.KEYCODE_MENU:
			if (isControllerShowing()) 
			{
				scheduleControllerHide(0);
			} else 
			{
				showController();
			}
			break;
		case KeyEvent.KEYCODE_VOLUME_UP:
			if (isVideoShown())
			{
				AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
				audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
			} else
			{
				handled = false;
			}
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			if (isVideoShown())
			{
				AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
				audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
			} else
			{
				handled = false;
			}
			break;
		case KeyEvent.KEYCODE_SEARCH:
			break;
		default:
			handled = false;
		}
		return handled;
	}
	
	public void setPlayStateListener(ReadingPendantListener listener){
		playStateListener = listener;
	}

	/**
	 * Consumes every key-up, whatever the key.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		return true;
	}

    /**
     *  Set the initial state of the controller control buttons
     */
	@SuppressLint("DefaultLocale")
	final void initController() 
	{
		// Builds the controller only once per object and only while the video is shown. The seek
		// bar maximum and total time come from the duration at that moment, e.g. 3725000 ms shows
		// 01:02:05 and 95000 ms shows 01:35.
		if (controller != null || videoView == null	|| !videoView.isShown()) 
		{
			return;
		}
		controller = new IreaderVideoControler(activity);
		int duration = videoView.getDuration();
		controller.videoSeekbar.setMax(duration);
		controller.videoSeekbar.setOnSeekBarChangeListener(new VideoSeekListener(this));
		controller.videoSeekbar.setOnTouchListener(new VideoSeekTouchListener(this));
		
		int seconds = duration / 1000 % 60;
		int minutes = duration / 1000 / 60 % 60;
		int hours = duration / 1000 / 60 / 60;
		if (hours == 0) 
		{
			controller.setDurationTime(String.format("%02d:%02d", minutes, seconds));
		} else 
		{
			controller.setDurationTime(String.format("%02d:%02d:%02d", hours, minutes, seconds));
		}

		controller.setIsFull(false);
		controller.videoPlayButton.setOnClickListener(new PlayButtonListener(this));
		controller.videoFixButton.setOnClickListener(new FixButtonListener(this));

		if (videoView.isPlaying()) 
		{
			controller.videoPlayButton.setImageResource(R.drawable.book_video_controler_pause);
		} else 
		{
			controller.videoPlayButton.setImageResource(R.drawable.book_video_controler_play);
		}
		// The popup wraps the controller view and starts at the inline width; showController
		// resizes it.
		controllerPopup = new PopupWindow(controller, videoBounds.right - videoBounds.left, LayoutParams.WRAP_CONTENT);
	}
	
	/**
	 * Requests audio focus again on every resume and refuses to start without it. The icon update
	 * needs an existing controller, as when this is called from its play button.
	 */
	final void resumePlayback()
	{
		if (videoView == null || !videoView.isShown()) 
		{
			return;
		}
		
		// 获取焦点
		boolean musicOwned = false;
		int result = audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
		if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
			musicOwned = true;
		}
		if (musicOwned == false) 
		{
			// could not get audio focus.
			APP.showToast(R.string.book_video_trun_off_other);
			return;
		}
		
		videoView.start();
		controller.videoPlayButton.setImageResource(R.drawable.book_video_controler_pause);
	}
	
	/**
	 * Sets orientationState to 0 and removes pending progress messages, which ends the progress
	 * loop.
	 */
	final void disableOrientationListener()
	{
		if (orientationListener != null) 
		{
			orientationListener.disable();
        }
	    orientationState = 0;
        handler.removeMessages(MSG_UPDATE_PROGRESS);
	}
	
	/**
	 * Creates the listener on first use. On later calls, if the last reading was landscape (state
	 * 1) and the controller is in full screen, landscape is requested at once instead of waiting
	 * for a sensor change. Enabling also starts the progress loop.
	 */
	private final void enableOrientationListener()
	{
        if (orientationListener == null) 
        {
        	orientationListener = new VideoOrientationListener(this, activity);
		} else if (orientationState == 1) 
		{
			if (videoView == null || !videoView.isShown() || controller == null ) 
			{
				// Returning here leaves the listener disabled and the progress loop stopped.
				return;
			}
			if (controller.getIsFull()) 
			{
				if(activity instanceof Activity_BookBrowser_TXT)
				{
					((Activity_BookBrowser_TXT)activity).setOrientationDirect(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
				}else
				{
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
				}
			}
		}
        orientationListener.enable();
        handler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
	}

	
	/**
	 * Wires the pinch handler, the tap toggle and the show/hide hooks; called on every
	 * startPlayback, replacing any earlier ones.
	 */
	private void bindListeners() 
	{
		videoFrame.setOnTouchListener(new PinchZoomTouchListener(this));
		videoFrame.setOnClickListener(new VideoClickListener(this));
		videoView.setVideoShowHideListener(new VideoShowHideListener(this));
	}

	/**
	 * Distance between pointers 0 and 1, e.g. (0,0) and (30,40) give 50; the event must hold at
	 * least two pointers.
	 */
	float getPinchDistance(MotionEvent event)
	{
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
	
	/**
	 * Pushes the playback position to the seek bar and the played-time label in the same format as
	 * the duration. It needs the controller, which is why the progress loop calls it only in full
	 * screen.
	 */
	@SuppressLint("DefaultLocale")
	final void updateProgress()
	{
		int currentPos = videoView.getCurrentPosition();
		controller.setProgress(currentPos);

		int seconds = currentPos / 1000 % 60;
		int minutes = currentPos / 1000 / 60 % 60;
		int hours = currentPos / 1000 / 60 / 60;

		if (hours == 0) 
		{
			controller.setPlayedTime(String.format("%02d:%02d", minutes, seconds));
		} else 
		{
			controller.setPlayedTime(String.format("%02d:%02d:%02d", hours, minutes, seconds));
		}
	}
	final boolean isControllerShowing()
	{
		return controllerPopup != null && controllerPopup.isShowing();
	}
	
	/**
	 * Skipped while the activity is finishing, and any error from dismiss is ignored, so delayed
	 * hide messages can call it at any time.
	 */
	final void dismissController() {
	    if (activity == null || activity.isFinishing()) {
	        return;
        }
		if (isControllerShowing()) 
		{
			try {
				controllerPopup.dismiss();
			} catch (Throwable th){
				
			}
		}
	}
	
	/**
	 * Loading overlay added over the video when startPlayback first builds the frame.
	 */
	View progressView;
}
