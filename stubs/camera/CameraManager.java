// Stand-in for the barcode scanner's camera driver (a device): there is no camera here, so the
// "camera" has the screen's resolution and the viewfinder sits centred on the screen.
package camera;

import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.DisplayMetrics;

public final class CameraManager {

    private static final CameraManager sInstance = new CameraManager();

    private CameraManager() {
    }

    public static CameraManager get() {
        return sInstance;
    }

    public Point getCameraResolution() {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        return new Point(dm.widthPixels, dm.heightPixels);
    }

    /** A centred square of 5/8 of the screen's shorter side. */
    public Rect getFramingRect() {
        Point screen = getCameraResolution();
        int size = Math.min(screen.x, screen.y) * 5 / 8;
        int left = (screen.x - size) / 2;
        int top = (screen.y - size) / 2;
        return new Rect(left, top, left + size, top + size);
    }

    public Rect getScanRangeRect() {
        return getFramingRect();
    }
}
