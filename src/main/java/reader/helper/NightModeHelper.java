/*
 * Holds night-mode flags and decides from the device clock whether it is night.
 */
package reader.helper;

import com.torbedor.iReader.tools.LOG;

import java.util.Calendar;

public class NightModeHelper {
    public static final String NIGHT_MODE_SNACKBAR_KEY = "night_mode_snackbar_key";
    public static final int DEFAULT_MODE = 1;
    public static boolean enabled = true;
    public static boolean isNightTime() {
        boolean isNight = false;
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        LOG.I("isNightTime", "isNightTime hour:" + hour);
        // Night runs from 22:00 to 06:59 local time: hour 22 or 6 gives true, hour 7 or 21 gives
        // false.
        if (hour >= 22 || hour < 7) {
            isNight = true;
        }
        return isNight;
    }

    public static void refresh() {
    }
}
