/*
 * Checks for and adds a home-screen shortcut to the app through the launcher. hasShortcut looks
 * for a favorites row whose title matches the app's label. addShortcut broadcasts an
 * install-shortcut intent that opens WelcomeActivity. It records a shared-preferences flag so the
 * broadcast is sent only until that flag is set. The class is a lazily created singleton with no
 * state of its own.
 */
package app.startup2;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.tools.Util;
import com.torbedor.net.R;

/**
 * Shortcut helper
 */
public final class ShortcutHelper {

    private static ShortcutHelper instance;

    private ShortcutHelper() {
    }

    public static ShortcutHelper getInstance() {
        if (instance == null) {
            instance = new ShortcutHelper();
        }
        return instance;
    }

    /**
     * 是否存在快捷方式
     */
    public boolean hasShortcut(Context context) {
        // If the label lookup fails, the title stays null and is still passed as the query
        // argument.
        String appTitle = null;
        try {
            PackageManager pm = context.getPackageManager();
            appTitle = pm.getApplicationLabel(pm.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA)).toString();
        } catch (Exception e) {
        }
        // The check reads the launcher settings provider under this authority. Only a launcher
        // that exposes it can give a true result.
        final String URI = "content://com.android.launcher2.settings/favorites?notify=true";

        Cursor cursor = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            cursor = resolver.query(Uri.parse(URI),
                    null, "title=?",
                    new String[]{appTitle}, null);

            if (cursor != null && cursor.getCount() > 0) {
                return true;
            }
        } finally {
            // The cursor is closed on every path, including the early true return.
            Util.close(cursor);
        }

        return false;
    }

    public void addShortcut(Context context) {
        // A stored true flag skips the broadcast entirely, so repeated calls send it at most once.
        if (SPHelper.getInstance().getBoolean("HasAddShorCut", false))
            return;
        Intent shortCutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        shortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
                context.getResources().getString(R.string.app_name));
        // The "duplicate" extra set to false asks the launcher not to create a second copy of the
        // same shortcut.
        shortCutIntent.putExtra("duplicate", false);

        ComponentName comp = new ComponentName(context
                .getPackageName(), "com.vellelor.iReader.ui.activity.WelcomeActivity");
        Intent intent = new Intent(Intent.ACTION_MAIN).setComponent(
                comp);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        shortCutIntent
                .putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        shortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(context,
                        com.vellelor.iReaderFree.R.mipmap.icon));

        context.sendBroadcast(shortCutIntent);
        // The flag is set right after sending, without any confirmation from the launcher that the
        // shortcut was created.
        SPHelper.getInstance().setBoolean("HasAddShorCut", true);
    }

    public interface ShortcutCallback {
        void onShortcutIntent(Intent data);
    }

}
