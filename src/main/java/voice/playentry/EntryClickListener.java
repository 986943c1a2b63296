/*
 * Handles taps on the audio entry views: it ignores rapid repeat clicks, notifies the view's own
 * event listener, then opens a page chosen from AudioPlayEntryUtils.state and from whether the
 * view carries the jump-activity tag. With TYPE_NONE it opens the subscription detail page or a
 * URL from the saved extras. Otherwise it opens the player activity or the plugin's player
 * fragment, passing type and album id.
 */
package voice.playentry;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.CODE;
import com.torbedor.iReader.plugin.dync.PluginRouter;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.activity.ClubPlayerActivity;
import com.torbedor.iReader.ui.activity.SubscribeDetailActivity;
import com.torbedor.iReader.ui.view.widget.PlayTrendsView;

final class EntryClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {

        // A quick repeat click returns before even the view's event listener is told.
        if (Util.inQuickClick()) {
            return;
        }

        if (v instanceof PlayTrendsView) {
            PlayTrendsView.IEventListener eventListener = ((PlayTrendsView) v).getEventListener();
            if (eventListener != null) {
                eventListener.onClick();
            }
        }

        Activity context = null;

        // The app's current activity wins over the view's context; with neither, nothing opens,
        // though the event listener has already run.
        if (APP.getCurrActivity() != null) {
            context = APP.getCurrActivity();
        } else if (v.getContext() instanceof Activity) {
            context = (Activity) v.getContext();
        }

        if (context != null) {

            // TYPE_NONE means no album is set, so the subscription or URL path is taken.
            if (AudioPlayEntryUtils.PlayState.TYPE_NONE == AudioPlayEntryUtils.state.type) {

                // 有跳转tag 时打开订阅详情页, 否则按 extras 中的 url 打开
                if (v.getTag(R.id.playentryview_jump_activity) != null) {
                    Intent intent = new Intent(context, SubscribeDetailActivity.class);
                    if (AudioPlayEntryUtils.state.extras != null) {
                        intent.putExtras(AudioPlayEntryUtils.state.extras);
                    }
                    context.startActivityForResult(intent, CODE.CODE_VOICE_ACTIVITY);
                    Util.overridePendingTransition(APP.getCurrActivity(), R.anim.push_left_in, 0);
                } else {

                    if (AudioPlayEntryUtils.state.extras != null) {
                        String url = AudioPlayEntryUtils.state.extras.getString("url");

                        // A missing or empty url opens nothing.
                        if (!StringUtil.isEmpty(url)) {
                            PluginRouter.openUrl(context, url, AudioPlayEntryUtils.state.extras);
                        }
                    }
                }
            } else {
                // 有跳转tag 时打开播放页面, 否则打开插件中的播放页

                if (v.getTag(R.id.playentryview_jump_activity) != null) {
                    Intent intent = new Intent(context, ClubPlayerActivity.class);
                    intent.putExtra(VoiceConstants.KEY_REQ_TYPE, AudioPlayEntryUtils.state.type);
                    intent.putExtra(VoiceConstants.KEY_ALBUM_ID, AudioPlayEntryUtils.state.bookId);
                    context.startActivityForResult(intent, CODE.CODE_VOICE_ACTIVITY);
                    Util.overridePendingTransition(APP.getCurrActivity(), R.anim.push_bottom_in, 0);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt(VoiceConstants.KEY_ALBUM_ID, AudioPlayEntryUtils.state.bookId);
                    bundle.putInt(VoiceConstants.KEY_REQ_TYPE, AudioPlayEntryUtils.state.type);
                    bundle.putInt("plugin_version", 0);
                    // The target is the ClubPlayerFragment path inside the pluginweb_pub_bookstore
                    // plugin, opened with album id and type in the bundle.
                    String url = PluginRouter.buildPluginUrl("pluginweb_pub_bookstore") + "/ClubPlayerFragment";
                    PluginRouter.openUrl(context, url, bundle);
                }
            }
        }
    }
}
