/*
 * Opens the note author's profile when the header avatar is tapped, by routing a profile URL built
 * from the header.
 */
package app.notes;

import android.app.Activity;
import android.view.View;

import com.torbedor.iReader.plugin.dync.PluginRouter;
import com.torbedor.iReader.ui.model.NoteDetailHeaderBean;

class ProfileClickListener implements View.OnClickListener {
    final NoteHeaderHolder holder;
    final NoteDetailHeaderBean header;

    ProfileClickListener(NoteHeaderHolder holder, NoteDetailHeaderBean header) {
        this.holder = holder;
        this.header = header;
    }

    @Override
    public void onClick(View v) {
        // header.name selects the profile, and holder.context must be an Activity for the cast
        // below.
        String url = "ireaderpro://native/user/profile?targetUser=" + header.name;
        PluginRouter.openUrl(Activity.class.cast(holder.context), url, null);
    }
}
