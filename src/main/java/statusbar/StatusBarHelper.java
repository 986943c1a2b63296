package statusbar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar handling for the app's screens: a transparent bar drawn over the content, dark or light
 * icons, and the cover colour drawn under the bar where the system cannot show dark icons.
 */
public final class StatusBarHelper {

    /**
     * 0: the bar cannot be changed; 1: translucent only; 2: transparent with a colour; 3: dark icons
     * as well.
     */
    public static int translucentLevel = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? 3
            : Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? 2
            : Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? 1 : 0;

    /** Drawn under a transparent bar whose icons stay white, so they remain readable. */
    private static final int COVER_COLOR = 0x33000000;

    private StatusBarHelper() {
    }

    public static boolean isSupported() {
        return translucentLevel >= 2;
    }

    /** Whether a light bar colour can be used, which needs dark icons. */
    public static boolean isStatusBarColorSupported() {
        return translucentLevel >= 3;
    }

    public static boolean needDrawCover() {
        return isSupported() && !isStatusBarColorSupported();
    }

    public static boolean isStatusBarCoverEnabled() {
        return needDrawCover();
    }

    public static int getStatusBarCoverColor() {
        return COVER_COLOR;
    }

    public static int getDefaultBgColor() {
        return Color.TRANSPARENT;
    }

    public static int getStatusBarColor() {
        return needDrawCover() ? COVER_COLOR : Color.TRANSPARENT;
    }

    /** The colour to paint under the bar for a page of the given colour. */
    public static int getStatusBarColor(int color) {
        if (!needDrawCover()) {
            return color;
        }
        float a = Color.alpha(COVER_COLOR) / 255f;
        return Color.rgb((int) (Color.red(color) * (1 - a)), (int) (Color.green(color) * (1 - a)),
                (int) (Color.blue(color) * (1 - a)));
    }

    /** Lays the content under a transparent bar, padded by paddingTop, with the given bar colour. */
    public static void setTransparent(Activity activity, int paddingTop, int color) {
        if (activity == null || !isSupported()) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(color);
        ViewGroup content = (ViewGroup) decor.findViewById(android.R.id.content);
        if (content != null && paddingTop > 0) {
            content.setPadding(content.getPaddingLeft(), paddingTop, content.getPaddingRight(), content.getPaddingBottom());
        }
    }

    /** Dark icons for a light page (dark true), light icons otherwise. */
    public static void setDarkStatus(Activity activity, boolean dark) {
        if (activity == null || !isStatusBarColorSupported()) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        flags = dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }

    public static void setStatusBarMode(Activity activity, boolean dark) {
        setDarkStatus(activity, dark);
    }

    /** Called with dark false in night reading, so the icons stay light on the dark page. */
    public static void setNightStatusBar(Activity activity, boolean dark) {
        setDarkStatus(activity, dark);
    }

    /** Makes the bar transparent over the content and sets the icon mode. */
    public static void apply(Activity activity, boolean dark) {
        setTransparent(activity, 0, getStatusBarColor());
        setDarkStatus(activity, dark);
    }

    public static void init(Activity activity, boolean dark) {
        apply(activity, dark);
    }

    public static void refreshStatusBar(Activity activity, boolean dark) {
        apply(activity, dark);
    }
}
