/*
 * Drives the pull gesture on the reading page. It reads how far the content view was dragged and
 * animates it back to rest. From there it either finishes the activity, springs back without
 * change, or hands off to a listener that toggles a bookmark on the current page. Each animation
 * end posts a runnable on the activity's handler; those runnables refresh the page through core
 * and later hide the mark views, reading this controller's package-private fields.
 */
package com.torbedor.iReader.read.ui;

import android.annotation.TargetApi;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ui.animation.AnimationHelper;
import app.cloud.sync.CloudSyncManager;
import app.cloud.sync.CloudSyncUtils;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.runtime.HighLighter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Book.BaseBook;
import com.torbedor.iReader.read.Book.BookMark;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.BuildFlags;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.ReadCloseAnimView;

import java.util.ArrayList;

@TargetApi(14)
public class BookMarkController {

    BookBrowserFragment fragment;

    private ReadCloseAnimView closeAnimView;

    private View backShelfLayout;
    private View markArrow;

    private TextView backShelfText;

    private TextView markText;

    private View markLayout;

    private boolean isNewYear;



    private ImageView markIcon1;
    /**
     * Package-private, like sloganText and slogan, so the hide runnables can make these views
     * invisible 100 ms after a page refresh.
     */
    ImageView markIcon2;

    private ViewGroup contentView;

    Activity_BookBrowser_TXT activity;

    View sloganText;

    View slogan;

    /**
     * Pixel sizes are computed once, at class load, from dp through the application context.
     * HIDE_RANGE is the pixel value of 60 dp minus that of 36 dp. MAX_HIDE_OFFSET is the upward
     * drag beyond which slideMarkViews finishes the activity.
     */
    public static final float MARK_SIZE = Util.dipToPixel3(APP.getAppContext(), 36);
    public static final float MAX_HIDE_OFFSET = Util.dipToPixel3(APP.getAppContext(), 60);
    public static final float HIDE_RANGE = MAX_HIDE_OFFSET - MARK_SIZE;
    /**
     * Minimum downward drag, in pixels, that ToggleBookMarkRunnable needs before it adds or
     * removes a bookmark.
     */
    public static final int MIN_OFFSET = Util.dipToPixel(APP.getAppContext(), 30);
    public static final int ANIM_DURATION = 150;

    private Animation rotateUp;
    private Animation rotateDown;

    HighLighter highLighter;
    core core;
    BaseBook bookData;

    /**
     * All views are resolved here, so the activity's layout must already hold the mark and
     * back-shelf ids. highLighter, core and bookData are read later by the posted runnables.
     */
    public BookMarkController(Activity_BookBrowser_TXT activity, ViewGroup contentView, HighLighter highLighter, core core, BaseBook bookData) {
        this.activity = activity;
        this.contentView = contentView;
        this.highLighter = highLighter;
        this.core = core;
        this.bookData = bookData;
        initViews();
    }

    private void initViews() {
        if (activity == null || activity.isFinishing())
            return;
        markArrow = activity.findViewById(R.id.read_mark_arrow);
        markLayout = activity.findViewById(R.id.read_mark_ll);
        markIcon1 = (ImageView) activity.findViewById(R.id.read_mark1);
        markIcon2 = (ImageView) activity.findViewById(R.id.read_mark2);
        sloganText = activity.findViewById(R.id.book_read_slogan_text);
        slogan = activity.findViewById(R.id.book_read_slogan);
        markText = (TextView) activity.findViewById(R.id.read_mark_text);

        backShelfLayout = activity.findViewById(R.id.read_back_bookshelf_ll);
        backShelfText = (TextView) activity.findViewById(R.id.read_back_bookshelf_text);

        closeAnimView = (ReadCloseAnimView) activity.findViewById(R.id.read_back_anim_view);

        rotateUp = new RotateAnimation(0f, 180f, Util.dipToPixel(activity, 3.75f), Util.dipToPixel(activity, 5.25f));
        rotateDown = new RotateAnimation(180f, 0f, Util.dipToPixel(activity, 3.75f), Util.dipToPixel(activity, 5.25f));
        rotateUp.setDuration(200);
        rotateUp.setFillAfter(true);
        rotateDown.setDuration(200);
        rotateDown.setFillAfter(true);

        isNewYear = Util.isNewYearTime();

        markIcon1.setImageResource(R.drawable.svg_add_mark);

        // 按标志为书签图标增加左边距
        if (BuildFlags.NEED_MARK_MARGIN) {
            LinearLayout.LayoutParams paramsPad = (LinearLayout.LayoutParams) markIcon1.getLayoutParams();
            paramsPad.leftMargin = Util.dipToPixel2(5);
        }


    }

    public void slideMarkViews(int offset) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // Negative translation means the content was dragged up; positive means down. For example,
        // with MAX_HIDE_OFFSET at 120 px, -130 finishes the activity, while -120 or -50 springs
        // back through HideMarkAnimListener. A value of 0 or 40 springs back through
        // ShowMarkAnimListener, and only a drag past MIN_OFFSET then toggles a bookmark.
        float diff = contentView.getTranslationY();

        if (diff < -MAX_HIDE_OFFSET) {
            activity.mHandler.post(new FinishActivityRunnable(this));
        } else if (diff < 0) {
            if (highLighter.getBookMarkAniming()) {
                highLighter.setBookMarkAniming(false);
            }
            AnimationHelper.animateCustom(contentView, diff,
                    0, ANIM_DURATION, false, null);
            // Only this second animation carries a listener, so the page refresh and the view
            // hiding follow the back-shelf view's return to zero.
            AnimationHelper.animateCustom(backShelfLayout, backShelfLayout.getTranslationY(),
                    0, ANIM_DURATION, false, new HideMarkAnimListener(this));
        } else {
            AnimationHelper.animateCustom(contentView, diff, 0,
                    ANIM_DURATION, false, null);
            // The drag distance is captured now, because the content view's translation is being
            // animated back to zero and will no longer show how far it was pulled.
            AnimationHelper.animateCustom(markLayout, markLayout.getTranslationY(),
                    0, ANIM_DURATION, false, new ShowMarkAnimListener(this, diff));
        }
    }

    /**
     * Springs the content and back-shelf views back after an upward drag and never finishes the
     * activity. A zero or downward translation leaves everything untouched, and the chain ends by
     * hiding only the second mark icon.
     */
    public void retractMarkViews() {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        float diff = contentView.getTranslationY();

        if (diff < 0) {
            if (highLighter.getBookMarkAniming()) {
                highLighter.setBookMarkAniming(false);
            }
            AnimationHelper.animateCustom(contentView, diff, 0, ANIM_DURATION, false, null);
            AnimationHelper.animateCustom(backShelfLayout, backShelfLayout.getTranslationY(),
                    0, ANIM_DURATION, false, new RetractMarkAnimListener(this));
        }
    }

    /**
     * Builds one cloud key per bookmark from the book's md5 and the mark's position, then queues
     * them as one backup list. A null or empty list still queues an empty list; an empty md5
     * queues nothing.
     */
    void syncBookMarks(ArrayList<BookMark> bookMarks) {
        if (activity == null || activity.isFinishing())
            return;
        String md5 = CloudSyncUtils.getBookMd5(bookData.getBookItem());

        if (StringUtil.isEmpty(md5))
            return;

        ArrayList<String> list = new ArrayList<String>();
        int size = bookMarks == null ? 0 : bookMarks.size();
        for (int i = 0; i < size; i++) {
            list.add(CloudSyncUtils.buildUniqueKey(md5, bookMarks.get(i).mPositon));
        }
        CloudSyncManager.getInstance().queueBackupList(1, md5, list);
    }

    public void onLayoutChanged(int w, int h, float dy) {
    }

    private void showMarkIcon() {
        markIcon2.setVisibility(View.VISIBLE);
        if (isNewYear) {
            markIcon2.setImageResource(ConfigMgr.getInstance().getGeneralConfig().isReadNightMode() ? R.drawable.bookmark2_night_newyear
                    : R.drawable.bookmark2_newyear);
        } else {
            markIcon2.setImageResource(ConfigMgr.getInstance().getGeneralConfig().isReadNightMode() ? R.drawable.bookmark2_night
                    : R.drawable.bookmark2);
        }
    }

    public void setFragment(BookBrowserFragment fragment) {
        this.fragment = fragment;
    }

}
