package startup;

import android.content.Context;

import com.torbedor.iReader.tools.LOG;

import app.startup2.ShortcutHelper;

/**
 * Start-up steps done once the app is initialised: the home screen shortcut is added when the
 * launcher has none (ShortcutHelper adds it only once).
 */
public class StartupHelper {

    private static final StartupHelper INSTANCE = new StartupHelper();

    public static StartupHelper getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        try {
            if (!ShortcutHelper.getInstance().hasShortcut(context)) {
                ShortcutHelper.getInstance().addShortcut(context);
            }
        } catch (Exception e) {
            // launchers that don't share their favourites refuse the query
            LOG.e(e);
        }
    }
}
