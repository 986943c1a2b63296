/*
 * Keeps one process-wide record of the audio entry's play type, book id and playing flag, and
 * pushes it to every registered PlayTrendsView entry button. Views are held weakly and registered
 * through addViewWithFragment, which tags each one with its owning fragment's page URL.
 * refreshState compares the chapter VoicePlayerManager is playing with the cached record and
 * redraws only when they differ or when forced. updateAnimByFragment starts or stops each view's
 * animation depending on whether its tag lies in the shown fragment's parent chain. The public
 * mutators must run on the main thread and throw otherwise.
 */
package voice.playentry;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.crashcollect.CrashHandler;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.reject.VersionCode;
import com.torbedor.iReader.theme.listener.OnThemeChangedListener;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.widget.PlayTrendsView;
import com.torbedor.iReader.voice.entity.ChapterBean;
import com.torbedor.iReader.voice.media.VoicePlayerManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AudioPlayEntryUtils {

    /**
     * Weak references keep registration from holding views alive; cleared entries are skipped
     * during refresh and pruned by removeView.
     */
    private static List<WeakReference<PlayTrendsView>> entryViews;
    private static OnThemeChangedListener themeListener;
    private static View.OnClickListener clickListener;

    /**
     * Shared with EntryClickListener, which reads it on click; while it is null, refreshViews
     * hides every registered view.
     */
    static PlayState state;

    @Deprecated
    public static void setAudioState(boolean is24k) {

    }

    @VersionCode(720)
    public static void notifyPlayState(boolean isPlaying, Bundle extras) {

    }

    /**
     * 设置入口的听书类型和专辑, 当前未在播放时刷新入口view
     */
    public static void setPlayInfo(int type, int bookId) {
        // Reports through CrashHandler first, then throws so the caller fails instead of touching
        // views off the main thread.
        if (!isMainThread()) {
            RuntimeException e = new RuntimeException("AudioPlayEntryUtils.addView method should call in MainThread");
            CrashHandler.throwCustomCrash(e);
            throw e;
        }

        // 类型映射
        if (type == 1) {
            type = 26;
        } else if (type == 2) {
            type = 27;
        }

        initState();
        // While the cache says playing, the player's chapter owns type and bookId, so
        // caller-supplied info is ignored until playback stops.
        if (!state.playing) {
            state.type = type;
            state.bookId = bookId;
            refreshViews();
        }
    }

    /**
     * 非强制刷新入口view 状态
     */
    public static void refresh() {
        refreshState(false);
    }

    /**
     * 刷新入口view 状态
     **/
    static void refreshState(boolean forceRefresh) {

        if (!isMainThread()) {
            RuntimeException e = new RuntimeException("AudioPlayEntryUtils.addView method should call in MainThread");
            CrashHandler.throwCustomCrash(e);
            throw e;
        } else {

            // 每次刷新前先通过播放器服务判断当前播放状态
            ChapterBean currentChapter = null;
            // 3: 播放中
            if (VoicePlayerManager.getInstance().getPlayState() == 3) {
                currentChapter = VoicePlayerManager.getInstance().currentChapter;
            }

            //强制刷新 or 状态信息为空 立即刷新
            if (forceRefresh || state == null) {

            } else {
                //当前未播放 状态信息也未在播放 无需刷新
                if (currentChapter == null && !state.playing) {
                    return;
                }

                //播放中 cache中状态也是在播放 播放内容和缓存一致 无需刷新
                if (currentChapter != null
                        && state.playing
                        && currentChapter.mType == state.type
                        && currentChapter.mBookId == state.bookId) {
                    return;
                }
            }

            // Example: the player reports type 26, book 100 while the cache holds 27, book 100, so
            // the cache becomes 26/100, playing, and views are redrawn.
            if (currentChapter != null) {
                initState();
                state.type = currentChapter.mType;
                state.bookId = currentChapter.mBookId;
                state.playing = true;
            } else {
                // With nothing playing, the flag is cleared only for a real type; a TYPE_NONE
                // record keeps its flag, and a null record stays null so views get hidden.
                if (state != null && PlayState.TYPE_NONE != state.type) {
                    state.playing = false;
                }
            }

            refreshViews();
        }
    }

    @Deprecated
    public static void addView(PlayTrendsView view) {
        // Passing no fragment leaves the view untagged, so updateAnimByFragment animates it
        // whenever playback is cached.
        addViewWithFragment(view, null);
    }

    /**
     * 追加听书入口
     */
    @VersionCode(10600)
    public static void addViewWithFragment(PlayTrendsView view, BaseFragment fragment) {
        if (!isMainThread()) {
            RuntimeException e = new RuntimeException("AudioPlayEntryUtils.addView method should call in MainThread");
            CrashHandler.throwCustomCrash(e);
            throw e;
        } else {

            if (view == null) {
                return;
            }

            // An unsupported device hides the view and never registers it, so later refreshes
            // cannot show it again.
            if (!PluginRely.isSupportPlayVoice()) {
                view.setVisibility(View.GONE);
                return;
            }

            if (entryViews == null) {
                entryViews = new ArrayList<>();
            }

            // A view already registered is ignored; a new one forces a refresh so it reflects the
            // current state at once.
            if (!containsView(view)) {
                if (fragment != null) {
                    view.setTag(R.id.playentryview_belong_fragment, getPageUrl(fragment));
                }
                entryViews.add(new WeakReference<>(view));
                refreshState(true);
            }
        }
    }


    /**
     * Matches by identity; the caller guarantees entryViews is non-null.
     */
    private static boolean containsView(PlayTrendsView view) {
        for (WeakReference<PlayTrendsView> item : entryViews) {
            if (item != null && item.get() == view) {
                return true;
            }
        }
        return false;
    }


    /**
     * 移除听书入口
     */
    public static void removeView(PlayTrendsView view) {

        if (!isMainThread()) {
            RuntimeException e = new RuntimeException("AudioPlayEntryUtils.removeView method should call in MainThread");
            CrashHandler.throwCustomCrash(e);
            throw e;
        } else {

            if (view == null || entryViews == null || entryViews.size() < 1) {
                return;
            }

            // Walks backwards so removing index i does not shift entries not yet visited; cleared
            // references are dropped in the same pass.
            for (int i = entryViews.size() - 1; i >= 0; i--) {
                if (entryViews.get(i) == null || entryViews.get(i).get() == null || entryViews.get(i).get() == view) {
                    entryViews.remove(i);
                }
            }
        }
    }


    @VersionCode(10600)
    public static String getPageUrl(BaseFragment fragment) {
        if (fragment == null) {
            return "";
        }
        return fragment.getEventPageUrl();
    }

    @VersionCode(10600)
    public static List<String> getPageUrlChain(BaseFragment fragment) {

        // A null chain makes updateAnimByFragment animate every view.
        if (fragment == null) {
            return null;
        }

        List<String> chain = new ArrayList<>();
        BaseFragment cursor = fragment;
        // Example: a child BaseFragment inside a parent BaseFragment yields [childUrl, parentUrl];
        // the walk stops at the first parent that is not a BaseFragment.
        while (true) {
            if (cursor != null) {
                chain.add(cursor.getEventPageUrl());

                if (cursor.getParentFragment() != null && cursor.getParentFragment() instanceof BaseFragment) {
                    cursor = (BaseFragment) cursor.getParentFragment();
                } else {
                    cursor = null;
                }
            } else {
                break;
            }
        }

        return chain;
    }


    /**
     * 更新动画
     *
     * @param fragment
     */
    @VersionCode(10600)
    public static void updateAnimByFragment(BaseFragment fragment) {

        // Nothing happens unless playback is cached; stopping animations when not playing is left
        // to refreshViews.
        if (entryViews == null || entryViews.size() < 1 || state == null || !state.playing) {
            return;
        }

        List<String> chain = getPageUrlChain(fragment);

        for (WeakReference<PlayTrendsView> entryView : entryViews) {

            if (entryView == null || entryView.get() == null) {
                continue;
            }

            Object tag = entryView.get().getTag(R.id.playentryview_belong_fragment);

            //0不动画
            //1动画
            int animFlag = 0;

            // Example: a view tagged "A" animates for chain ["B","A"] and stops for ["C"];
            // untagged views always animate.
            if (tag != null && chain != null && !chain.contains(tag)) {
                animFlag = 0;
            } else {
                animFlag = 1;
            }

            // Toggling only on a mismatch keeps repeated calls from restarting a running
            // animation.
            if (animFlag != 0 && !entryView.get().getIsAniming()) {
                entryView.get().startAnim();
            } else if (animFlag == 0 && entryView.get().getIsAniming()) {
                entryView.get().endAnim();
            }
        }
    }


    private static void refreshViews() {

        if (entryViews == null || entryViews.size() < 1) {
            return;
        }

        for (WeakReference<PlayTrendsView> view : entryViews) {

            if (view.get() == null) {
                continue;
            }

            if (state == null) {
                view.get().setVisibility(View.GONE);
                continue;
            }

            view.get().setVisible();

            view.get().updateThemeColor();

            // Animations are only stopped here; starting them is left to updateAnimByFragment.
            if (!state.playing && view.get().getIsAniming()) {
                view.get().endAnim();
            }

            // Every view shares the single lazily created listener.
            view.get().setOnClickListener(getClickListener());
        }
    }

    private static View.OnClickListener getClickListener() {

        if (clickListener == null) {
            clickListener = new EntryClickListener();
        }

        return clickListener;
    }


    private static void initState() {
        if (state == null) {
            state = new PlayState();
            // The theme listener is attached when the record is first created, so later theme
            // changes force a refresh.
            if (themeListener == null) {
                themeListener = new ThemeChangeListener();
            }
            ThemeManager.getInstance().attach(themeListener);
        }
    }


    private static boolean isMainThread() {
        // A thread without a looper gets null here and counts as not main.
        return android.os.Looper.getMainLooper() == android.os.Looper.myLooper();
    }


    @VersionCode(10600)
    public static boolean isPlaying() {
        // False until a record exists.
        return state != null && state.playing;
    }


    static class PlayState {
        /**
         * EntryClickListener checks for this type to open the subscription or URL path instead of
         * the player.
         */
        public final static int TYPE_NONE = 99;

        // 听书类型
        public int type;
        public int bookId;
        public boolean playing;
        /**
         * For TYPE_NONE clicks, EntryClickListener passes these as intent extras or reads a "url"
         * key from them.
         */
        public Bundle extras;
    }
}
