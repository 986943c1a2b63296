/*
 * Replaces the shared preference list with the comma-separated "preferences" value from a JSON
 * object. The old array is kept when both hold the same items.
 */
package com.torbedor.iReader.app;

import java.util.Arrays;

import org.json.JSONObject;

public class UserPrefsHelper {

    public static final String PREFS_KEY = "iReader_user_prefs";

    public static final String PREFS_CHANGE_ACTION = "iReader_user_prefs_change";

    public static String[] preferences;

    public static void updatePreferences(JSONObject json) {
        try {
            String str = json.optString("preferences", "");
            // split never returns null; an absent or empty value yields one empty string.
            String[] newPrefs = str.split(",");
            if (preferences != null) {
                if (newPrefs == null || preferences.length == newPrefs.length) {
                    // Both arrays are sorted in place before comparing, so an unchanged list still
                    // ends up sorted. For example, old {b,a} and new "a,b" keep the old array, now
                    // {a,b}.
                    Arrays.sort(newPrefs);
                    Arrays.sort(preferences);
                    if (!Arrays.equals(newPrefs, preferences)) {
                        preferences = newPrefs;
                    }
                } else {
                    preferences = newPrefs;
                }
            } else {
                preferences = newPrefs;
            }
        } catch (Throwable e) {
            //ignore
        }
    }

}
