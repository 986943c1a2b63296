/*
 * Forces an entry refresh on every theme change, day or night, so views redraw their theme colour.
 */
package voice.playentry;

import com.torbedor.iReader.theme.listener.OnThemeChangedListener;

final class ThemeChangeListener implements OnThemeChangedListener {

    @Override
    public void onThemeChanged(boolean night) {
        AudioPlayEntryUtils.refreshState(true);
    }
}
