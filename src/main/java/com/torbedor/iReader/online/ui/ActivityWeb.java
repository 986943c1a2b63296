/*
 * Web activity that keeps its live instance in a static weak reference so that finishCurrent can
 * close it from outside. When started with "needStartBookShelf", gestures stay off and finishing
 * reopens the bookshelf instead of returning result 24576. A "haveDownloadManager" extra adds a
 * menu to the toolbar of the top WebFragment.
 */
package com.torbedor.iReader.online.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.View.box.NightShadowFrameLayout;
import com.torbedor.iReader.View.box.NightShadowRelativeLayout;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.fileDownload.DownloadReceiver;
import com.torbedor.iReader.toolbar.ZYToolbar;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.WebFragment;

import java.lang.ref.WeakReference;

public class ActivityWeb extends ActivityOnline {
    private boolean startedFromBookShelf;
    /**
     * A weak reference, so the static field does not keep a finished activity alive. It is set to
     * null in finish and in onDestroy.
     */
    public static WeakReference<ActivityWeb> instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = new WeakReference<>(this);
        Intent intent = getIntent();
        Bundle de = intent.getExtras();
        if (null != de) {
            startedFromBookShelf = de.getBoolean("needStartBookShelf", false);
            // Conversion from translucent happens only when ActivityBookShelf.isShelfStarted is
            // false. In both cases gestures are turned off.
            if (startedFromBookShelf) {
                if (!ActivityBookShelf.isShelfStarted)
                    Util.convertActivityFromTranslucent(this);
                setGuestureEnable(false);
            }
        }

        if (intent != null && intent.getBooleanExtra("haveDownloadManager", false)) {
            setupDownloadMenu();
        }
    }

    @Override
    public void clearCurrentActivity() {

        setContentView(R.layout.online);
        NightShadowRelativeLayout nightTextView = (NightShadowRelativeLayout) findViewById(R.id.online_title);
        NightShadowFrameLayout nightLayoutView = (NightShadowFrameLayout) findViewById(R.id.online_layout);
        nightTextView.setSwitch(false);
        nightLayoutView.setSwitch(false);
        contentContainer = (ViewGroup) findViewById(R.id.online_layout);
    }

    private void setupDownloadMenu() {
        // The menu is added only when the top fragment is a WebFragment; otherwise nothing
        // happens.
        if (getCoverFragmentManager().getTopFragment() instanceof WebFragment) {
            ZYToolbar toolbar = ((WebFragment) getCoverFragmentManager().getTopFragment())
                    .getToolbar();
            toolbar.inflateMenu(R.menu.menu_web);
            toolbar.setOnMenuItemClickListener(new ManageGamesMenuListener(this));
        }
    }

    @Override
    public void setGestureEnabled(boolean isEnableGesture) {
        // Together with isEnableGuesture, this keeps gestures off for the whole life of a
        // bookshelf launch, even if something tries to turn them back on.
        if (startedFromBookShelf) {
            return;
        }
        super.setGestureEnabled(isEnableGesture);
    }

    @Override
    protected boolean isEnableGuesture() {
        if (startedFromBookShelf) {
            return false;
        }
        return super.isEnableGuesture();
    }

    @Override
    public void finish() {
        // The download receiver's link to a webView is cleared before the activity closes.
        DownloadReceiver.getInstance().setWebView((CustomWebView) null);
        if (startedFromBookShelf) {
            Intent intent = new Intent(this, ActivityBookShelf.class);
            intent.putExtra("fromActivityWeb", true);
            startActivity(intent);
        } else {
            // ActivityReFee's onActivityResult reacts to 24576 by calling the page's
            // clientWindowClose().
            setResult(24576);
        }
        super.finish();
        Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
        instance = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
		 instance = null;
    }

    /**
     * Finishes the activity held by instance, and does nothing when the reference field is null.
     */
    public static void finishCurrent() {
        if (instance != null) {
            if (instance != null) {
                instance.get().finish();
            }
        }
    }
}
