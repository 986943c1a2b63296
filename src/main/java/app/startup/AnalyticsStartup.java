package app.startup;

import com.torbedor.iReader.Platform.Collection.EventManager;
import com.torbedor.iReader.Platform.Collection.ReportTopics;

import analytics.EventPayload;
import analytics.upload.AnalyticsUtil;

/**
 * Startup event under the app-launch key; creating one also starts a new session id.
 */
public class AnalyticsStartup extends EventPayload {
	
	public AnalyticsStartup() {
		super(ReportTopics.appLaunchKey, null);
		// The session id is generated before the sequence is reset, so the new session starts
		// counting from zero.
		AnalyticsUtil.generateSessionId(EventManager.getAppContext());
		sequence = 0;
	}
}
