/*
 * Describes one page to open from a plugin, made of a target class, an extras bundle and a type
 * flag that says whether the page is an Android Activity or a BaseFragment. Callers fill the
 * public fields and then call launch, startForResult or launchForResult. These start the activity
 * directly, push the fragment onto the current ActivityBase's cover fragment manager, or pass the
 * extras in an intent to ActivityContainer. The for-result path first checks for a mini-program
 * path or a not-fullscreen flag. The extras bundle is changed in place, so flags added by one call
 * stay on the object.
 */
package com.torbedor.iReader.plugin.dync;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.crashcollect.CrashHandler;
import com.torbedor.iReader.online.ui.ActivityFee;
import com.torbedor.iReader.plugin.PageTarget;
import com.torbedor.iReader.reject.VersionCode;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.activity.ActivityContainer;
import com.torbedor.iReader.ui.activity.ActivityNotFullScreen;
import com.torbedor.iReader.ui.activity.ClubPlayerActivity;
import com.torbedor.iReader.ui.fragment.MainTabFragment;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

import app.startup2.TabConfig;

public class PluginLaunchInfo {
    public Bundle extras;
    public Class targetClass;
    /**
     * Holds TYPE_ACTIVITY or TYPE_FRAGMENT; with any other value the create methods return null
     * and the launch methods return false.
     */
    public int type;
    public static final int TYPE_ACTIVITY = 1;
    public static final int TYPE_FRAGMENT = 2;
    public String pluginId;

    public BaseFragment createFragment() {
        if (type != TYPE_FRAGMENT) {
            return null;
        }

        // For the pluginweb_pub_search plugin, a PageTarget is stored under "platForm" so the
        // opened page receives it; this is skipped when extras is null.
        if ("pluginweb_pub_search".equalsIgnoreCase(pluginId)) {
            if (extras != null) {
                extras.putSerializable("platForm", new PageTarget("pluginweb_pub_search"));
            }
        }
        try {
            // targetClass must be a BaseFragment subclass with an accessible no-arg constructor;
            // any Throwable, including a ClassCastException, is sent to CrashHandler and null is
            // returned.
            BaseFragment fragment = (BaseFragment) targetClass.newInstance();
            fragment.setArguments(extras);
            return fragment;
        } catch (Throwable e) {
            CrashHandler.throwCustomCrash(e);
        }
        return null;
    }

    public Intent createIntent(Activity context) {
        if (type != TYPE_ACTIVITY) {
            return null;
        }

        if ("pluginweb_pub_search".equalsIgnoreCase(pluginId)) {
            if (extras != null) {
                extras.putSerializable("platForm", new PageTarget("pluginweb_pub_search"));
            }
        }

        Intent intent = new Intent(context, targetClass);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return intent;
    }

    /**
     * 根据type启动不同的Activity或者Fragment
     * 
     * @param activity
     */
    public boolean launch(Activity activity) {
        if (activity == null) {
            return false;
        }
        if (type == TYPE_ACTIVITY) {
            if (extras != null) {
                // The skip flag is set only if extras already exists; a null bundle stays null
                // here, unlike the fragment branch, which creates one.
                extras.putBoolean("BUNDLE_KEY_SKIP_START_ACTIVITY", true);
            }
            activity.startActivity(createIntent(activity));
            // ClubPlayerActivity slides in from the bottom; every other activity slides in from
            // the left.
            if (targetClass == ClubPlayerActivity.class) {
                Util.overridePendingTransition(activity, R.anim.push_bottom_in, 0);
            } else {
                Util.overridePendingTransition(activity, R.anim.push_left_in, 0);
            }
            return true;
        } else if (type == TYPE_FRAGMENT) {
            // The fragment is pushed in place only when this activity is an ActivityBase and is
            // the current one; otherwise it is hosted by a new ActivityContainer built from the
            // extras.
            if (activity instanceof ActivityBase && activity == APP.getCurrActivity()) {
                ((ActivityBase) activity).getCoverFragmentManager().startDyncFragmentForResult(createFragment(), 0);
            } else {
                if (extras == null) {
                    extras = new Bundle();
                }
                extras.putBoolean("BUNDLE_KEY_SKIP_START_ACTIVITY", true);
                Intent intent = new Intent(activity, ActivityContainer.class);
                intent.putExtras(extras);
                activity.startActivity(intent);
                Util.overridePendingTransition(activity, R.anim.push_left_in, 0);
            }
            return true;
        }
        return false;
    }

    /**
     * 以requestCode启动页面
     * 
     * @param activity
     * @param requestCode
     */
    public boolean startForResult(Activity activity, int requestCode) {
        // Delegates with isCollectLaunch set to true.
        return launchForResult(true, activity, requestCode);
    }

    public boolean launchForResult(boolean isCollectLaunch, Activity activity, int requestCode) {
        if (activity == null) {
            return false;
        }
        // A non-empty mini-program path or the not-fullscreen flag is handled before type is
        // checked, and both count as a successful launch.
        if (launchWithMiniProgramCheck(isCollectLaunch, activity, requestCode)) {
            return true;
        }
        if (type == TYPE_ACTIVITY) {
            if (extras != null) {
                extras.putBoolean("BUNDLE_KEY_SKIP_START_ACTIVITY", true);
            }
            activity.startActivityForResult(createIntent(activity), requestCode);
            if (targetClass == ClubPlayerActivity.class) {
                Util.overridePendingTransition(activity, R.anim.push_bottom_in, R.anim.anim_none);
            } else {
                Util.overridePendingTransition(activity, R.anim.push_left_in, 0);
            }
            return true;
        } else if (type == TYPE_FRAGMENT) {
            // A true "newActivity" extra forces the ActivityContainer route instead of pushing the
            // fragment in place.
            boolean newActivity = extras != null && extras.getBoolean("newActivity", false);
            ActivityBase activityBase = null;
            if (activity instanceof ActivityBase) {
                activityBase = ((ActivityBase) activity);
            }
            // The container route is also forced from a reading page, from ActivityFee, or below
            // Lollipop when MainTabFragment is on top and TabConfig is enabled.
            if (!newActivity && activityBase != null
                    && (activityBase.isReadingPage() || activityBase instanceof ActivityFee
                    || (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
                    && activityBase.getCoverFragmentManager()
                    .getTopFragment() instanceof MainTabFragment && TabConfig.isEnabled()))) {
                newActivity = true;
            }

            if (activityBase != null && activityBase == APP.getCurrActivity() && !newActivity) {
                ((ActivityBase) activity).getCoverFragmentManager()
                        .startDyncFragmentForResult(isCollectLaunch, createFragment(), requestCode);
            } else {
                if (extras == null) {
                    extras = new Bundle();
                }
                Intent intent = new Intent(activity, ActivityContainer.class);
                extras.putBoolean("BUNDLE_KEY_SKIP_START_ACTIVITY", true);
                intent.putExtras(extras);
                // extras is non-null at this point, so isFromLogin is true unless the caller set
                // "newActivity" to true; cases forced by the check above still get true.
                intent.putExtra("isFromLogin", extras == null || !extras.getBoolean("newActivity"));
                activity.startActivityForResult(intent, requestCode);
                // Callers can override the animations through "inAnim" and "outAnim"; the defaults
                // are push_left_in and 0.
                Util.overridePendingTransition(activity, extras.getInt("inAnim", R.anim.push_left_in),
                        extras.getInt("outAnim", 0));
            }
            return true;
        }
        return false;
    }

    private boolean launchNotFullScreen(Activity activity, int requestCode) {
        // Runs only when extras carries BUNDLE_KEY_NOT_FULLSCREEN set to true; otherwise it
        // returns false so the normal type-based launch goes ahead.
        if (extras != null && extras.getBoolean("BUNDLE_KEY_NOT_FULLSCREEN", false)) {
            if (activity == null) {
                return false;
            }
            extras.putBoolean("BUNDLE_KEY_SKIP_START_ACTIVITY", true);
            Intent intent = new Intent(activity, ActivityNotFullScreen.class);
            intent.putExtras(extras);

            // A requestCode of -1 starts the page without expecting a result; any other value uses
            // startActivityForResult.
            if (-1 == requestCode) {
                activity.startActivity(intent);
            } else {
                activity.startActivityForResult(intent, requestCode);
            }
            Util.overridePendingTransition(activity, R.anim.slide_in_bottom_500, 0);
            return true;
        }
        return false;
    }

    @VersionCode(10400)
    private boolean launchWithMiniProgramCheck(boolean isCollectLaunch, Activity activity, int requestCode) {
        // A non-empty BUNDLE_KEY_LAUNCH_MINIPROGRAM_PATH returns true without starting anything
        // here, so launchForResult stops at that point.
        if (extras != null && !TextUtils.isEmpty(extras.getString("BUNDLE_KEY_LAUNCH_MINIPROGRAM_PATH", ""))) {
            return true;
        }
        return launchNotFullScreen(activity, requestCode);
    }
}
