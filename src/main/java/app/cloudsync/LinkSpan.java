/*
 * A clickable span that holds a URL. A click opens that URL through PluginRouter in the current
 * activity, and does nothing when there is no current activity. buildAuthorText attaches it to
 * linked author names.
 */
package app.cloudsync;

import android.view.View;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.plugin.dync.PluginRouter;
import com.torbedor.iReader.ui.view.widget.ClickableSpanWithPress;

final class LinkSpan extends ClickableSpanWithPress {
    final String url;

    LinkSpan(int color, String url) {
        super(color);
        this.url = url;
    }

    @Override
    public void onClick(View view) {
        if (APP.getCurrActivity() != null) {
            PluginRouter.openUrl(APP.getCurrActivity(), this.url, null);
        }
    }
}
