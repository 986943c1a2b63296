/*
 * Opens the profile of the user who liked the note, by routing a profile URL whose targetUser is
 * the like's id.
 */
package app.notes;

import android.app.Activity;
import android.view.View;

import com.torbedor.iReader.plugin.dync.PluginRouter;
import com.torbedor.iReader.ui.model.NoteDetailLikeBean;

class LikeProfileClickListener implements View.OnClickListener {
    final LikeHolder holder;
    final NoteDetailLikeBean like;

    LikeProfileClickListener(LikeHolder holder, NoteDetailLikeBean like) {
        this.holder = holder;
        this.like = like;
    }

    @Override
    public void onClick(View v) {
        String url = "ireaderpro://native/user/profile?targetUser=" + like.id;
        // The holder's context is cast to Activity, so the holder must be created with an Activity
        // context.
        PluginRouter.openUrl(Activity.class.cast(holder.context), url, null);
    }
}
