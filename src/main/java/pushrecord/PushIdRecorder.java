package pushrecord;

import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelperTemp;

import java.util.LinkedList;

/**
 * Remembers the ids of the last pushes shown, so a push delivered twice shows once.
 */
public final class PushIdRecorder {

    private static final String KEY = "push_shown_ids";
    private static final int MAX = 50;

    private PushIdRecorder() {
    }

    /** Records the id; false when it was recorded before. An empty id is never a repeat. */
    public static synchronized boolean recordIfNew(String pushId) {
        if (TextUtils.isEmpty(pushId)) {
            return true;
        }
        String stored = SPHelperTemp.getInstance().getString(KEY, "");
        LinkedList<String> ids = new LinkedList<>();
        for (String id : stored.split(",")) {
            if (!id.isEmpty()) {
                ids.add(id);
            }
        }
        if (ids.contains(pushId)) {
            return false;
        }
        ids.add(pushId);
        while (ids.size() > MAX) {
            ids.removeFirst();
        }
        SPHelperTemp.getInstance().setString(KEY, TextUtils.join(",", ids));
        return true;
    }
}
