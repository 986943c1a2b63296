/*
 * Wraps a parsed config body in a Runnable, so that SplashAdManager.applyConfig runs wherever the
 * application posts it.
 */
package app.splash;

import org.json.JSONObject;

class ApplyConfigTask implements Runnable {

    final AdRequestCallback parent;
    final JSONObject config;

    ApplyConfigTask(AdRequestCallback splashAdRequestCallback, JSONObject jSONObject) {
        parent = splashAdRequestCallback;
        config = jSONObject;
    }

    @Override
    public void run() {
        parent.owner.applyConfig(config);
    }
}
