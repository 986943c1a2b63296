/*
 * New-user guide screen hosting an AnimatingFrameLayout. Finishing it records the current app
 * version, backs up the local database and opens the bookshelf, carrying over the launch intent's
 * data and extras.
 */
package com.torbedor.iReader.guide.userNew.ui;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.LocalDbBackup;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.ui.fragment.base.AnimatingFrameLayout;

public class ActivityUserNewGuide extends ActivityBase {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.common_bg)));
        AnimatingFrameLayout frameLayout = new AnimatingFrameLayout(this);
        setContentView(frameLayout);
    }

    @Override
    protected boolean isEnableGuesture() {
        return false;
    }

    @Override
    public void finish() {
        // Because this runs in finish, the version and backup are written whenever the screen
        // closes, including a back press, which calls finish by default.
        SPHelper.getInstance().setString("iReader_version", Device.APP_UPDATE_VERSION);
        LocalDbBackup.backUp(2, Device.APP_UPDATE_VERSION);
        // The bookshelf is started before super.finish so it launches while this screen is still
        // closing; the no-op animation pair then replaces the default transition.
        startBookShelf();
        super.finish();
        overridePendingTransition(R.anim.anim_none, R.anim.anim_none);
    }

    private void startBookShelf() {
        Intent intent = getIntent();
        Uri data = null;
        Bundle extras = null;
        if (intent != null) {
            data = intent.getData();
            extras = intent.getExtras();
        }
        final Intent newIntent = new Intent(this, ActivityBookShelf.class);
        if (data != null) {
            newIntent.setData(data);
        }
        if (extras != null) {
            newIntent.putExtras(extras);
        }
        // SINGLE_TOP with CLEAR_TOP reuses an existing bookshelf instance in the task and clears
        // activities above it, rather than stacking a second copy.
        newIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(newIntent);
    }

}
