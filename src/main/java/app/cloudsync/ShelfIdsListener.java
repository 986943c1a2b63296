/*
 * Receives the book-id request result; for event codes -1, 0 and 5 it passes the non-null response
 * text to ShelfBookIds.parseBookIds, and ignores other codes.
 */
package app.cloudsync;

import com.torbedor.iReader.plugin.PluginRely;

final class ShelfIdsListener implements PluginRely.IPluginHttpListener {
    ShelfIdsListener() {
    }

    @Override
    public <T> void onHttpEvent(int what, Object msg, Object... extra) {
        switch (what) {
            case -1:
            case 0:
            case 5:
                if (msg != null) {
                    String ret = msg.toString();
                    ShelfBookIds.parseBookIds(ret);
                }
                break;
        }
    }
}
