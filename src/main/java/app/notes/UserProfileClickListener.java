/*
 * Opens the note author's profile by routing an in-app URL built from the bean's name.
 */
package app.notes;

import android.app.Activity;
import android.view.View;

import com.torbedor.iReader.plugin.dync.PluginRouter;
import com.torbedor.iReader.ui.model.NoteDetailHeaderBean;

class UserProfileClickListener implements View.OnClickListener {
    final NoteDetailHeaderHolder owner;
    final NoteDetailHeaderBean bean;

    UserProfileClickListener(NoteDetailHeaderHolder owner, NoteDetailHeaderBean bean) {
        this.owner = owner;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        String url = "ireaderpro://native/user/profile?targetUser=" + bean.name;
        // The holder must have been built with an Activity context, because it is cast to Activity
        // here.
        PluginRouter.openUrl((Activity) owner.context, url, null);
    }
}
