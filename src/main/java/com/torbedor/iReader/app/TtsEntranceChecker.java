/*
 * Singleton that asks the server, bypassing the cache, whether the TTS entrance should show, and
 * hands the answer to TtsConfigCallback. On failure the callback calls hideEntranceAndReschedule,
 * which clears the flag and reposts this object on the application handler after 60 seconds. The
 * request therefore repeats each minute until a response parses.
 */
package com.torbedor.iReader.app;

import android.os.Handler;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.module.proxy.NetProxy;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.net.netHelper.NetHelper;

import java.util.HashMap;
import java.util.Map;

public class TtsEntranceChecker implements Runnable {

	private static final int INTERVAL_MS = 60000;

	private static final class InstanceHolder {
		private static final TtsEntranceChecker INSTANCE = new TtsEntranceChecker();
	}

	public static TtsEntranceChecker getInstance() {
		return InstanceHolder.INSTANCE;
	}

	private TtsEntranceChecker() {
	}

	/**
	 * Runs the request at once on the calling thread instead of posting it.
	 */
	public void refresh() {
		run();
	}

	@Override
	public void run() {
		Map<String, String> arg = new HashMap<>();
		arg.put("usr", PluginRely.getUserName());
		NetHelper netHelper = NetHelper.getInstance();
		String url = URL.URL_START_CONFIG + "tts";
		TtsConfigCallback callback = new TtsConfigCallback(this);
		netHelper.get(url, callback, arg, NetProxy.CacheMode.NET_ONLY);
	}

	final void hideEntranceAndReschedule() {
		hideEntrance();
		scheduleDelayed(INTERVAL_MS);
	}

	public void hideEntrance() {
		SPHelperTemp sharedPref = SPHelperTemp.getInstance();
		sharedPref.setBoolean("KEY_SHOW_tts_ENTRANCE", false);
	}

	public void scheduleDelayed(long delayMs) {
		Handler handler = IreaderApplication.getInstance().getHandler();
		handler.postDelayed(this, delayMs);
	}

}
