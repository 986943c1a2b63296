package hook;

import android.app.Application;

import com.torbedor.iReader.tools.HotfixInstaller;

/**
 * First step of the application's start: if the app crashed within two minutes of its previous
 * start on a hotfix, that hotfix is dropped (HotfixInstaller's crash-time guard).
 */
public class HookInstaller {

    public static void install(Application application) {
        HotfixInstaller.handleCrashTime(application);
    }
}
