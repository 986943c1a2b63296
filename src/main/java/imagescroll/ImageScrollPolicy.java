package imagescroll;

import android.app.ActivityManager;
import android.content.Context;

import com.torbedor.iReader.app.APP;

/**
 * How list scrolling treats image loading, by the device's strength: 1 pauses while scrolling
 * and flinging, 2 only while flinging, 3 never.
 */
public class ImageScrollPolicy {

    public static final int PAUSE_ON_SCROLL_AND_FLING = 1;
    public static final int PAUSE_ON_FLING = 2;
    public static final int NEVER_PAUSE = 3;

    public static int getPolicy(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int memoryClass = am == null ? 0 : am.getMemoryClass();
        int cores = APP.getNumCores();
        if (cores >= 4 && memoryClass >= 128) {
            return NEVER_PAUSE;
        } else if (cores >= 2 && memoryClass >= 64) {
            return PAUSE_ON_FLING;
        }
        return PAUSE_ON_SCROLL_AND_FLING;
    }
}
