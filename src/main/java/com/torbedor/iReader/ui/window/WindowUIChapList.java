/*
 * Builds a side-panel window that shows a book's contents and related lists as swipeable pages
 * under a tab strip, with a title, themed colors or a background image, and an action bar at the
 * bottom. Callers first supply the colors, book name, tab labels and page views, then call build.
 * build inflates the layout, links the tab strip and ViewPager to each other and sizes the panel
 * against the screen. Page changes update currentPage and the static gTabIndex, and these drive
 * the bottom bar. The bar offers an export action on page 1. For type-24 books it shows
 * chapter-download status on page 2, and download-task callbacks refresh that percentage on the UI
 * thread.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import chapterlist.ItemStateListener;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.View.box.IreaderViewPager;
import com.torbedor.iReader.View.box.ZYTabView;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.CONSTANT;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.read.Book.BaseBook;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.BuildFlags;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;

import download3.ChapPackDownloadTask;
import download3.DownloadOrderManager;

import java.util.List;

public class WindowUIChapList extends AbsGestureWindow {
    public int mBGColor;
    public int mFontColor;
    public String mBGPath;

    /**
     * Default page when no tab has been remembered. Page 2 is also the page whose bottom bar
     * reports chapter downloads.
     */
    public static int CHAPTER_INDEX;

    static {
        CHAPTER_INDEX = 2;
    }

    // 书架目录打开时，需要记住目录的类型，目录和笔记的位置
    public static int gTabIndex = CHAPTER_INDEX;
    public static int gNotesLastIndex;
    public static int gNotesLastOffset;
    public static int gMarkLastIndex;
    public static int gMarkLastOffset;

    /**
     * Callback through which updateChapDownloadProgress passes on the current index it was given,
     * only while page 2 is showing.
     */
    public interface InvalidateChapCacheProgress {
        void onProgress(int currentIndex);
    }

    private String bookName;

    IreaderViewPager viewPager;
    ZYTabView tabView;
    ItemStateListener bottomClickListener;
    InvalidateChapCacheProgress progressListener;
    private ViewGroup chapListGroup;
    private TextView titleView;
    public LinearLayout mBottomLayout;
    /**
     * Mirrors the ViewPager's selected page. updateBottomLayout and the download callback both
     * branch on it.
     */
    int currentPage = 0;
    private List<View> pagers;
    private PagerAdapter adapter;
    private BaseBook bookProvider;
    /**
     * Labels passed to ZYTabView.buildTab. They must be set through intTab before build runs.
     */
    private int[] tabs;

    private int width;
    private int height;
    /**
     * Fraction of the screen width the panel takes. build uses the landscape ratio whenever the
     * width exceeds the height.
     */
    private static final float WIDTH_RATIO_PORTRAIT = 0.8875f;
    private static final float WIDTH_RATIO_LANDSCAPE = 0.618f;

    /**
     * A width or height of zero or less makes build fall back to the display metrics for that
     * dimension.
     */
    public WindowUIChapList(Context context, BaseBook book, int width, int height) {
        super(context);
        bookProvider = book;
        this.width = width;
        this.height = height;
    }

    /**
     * Constructors without a book leave bookProvider null, so the bottom bar never shows download
     * status and no progress listener is attached.
     */
    public WindowUIChapList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public WindowUIChapList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Reads mFontColor, mBGColor, mBGPath, bookName, tabs and pagers, so initShowInfor,
     * setBookName, intTab and setPagers must run first. setOnBottomClickListener uses
     * mBottomLayout, which is assigned here, so it must run after.
     */
    @Override
    public void build(int style) {
        super.build(style);
        disableFocus();
        enableAnimation();
        ViewGroup root = (ViewGroup) mInflater.inflate(R.layout.pop_read_chap_list2, null);
        root.setPadding(BuildFlags.getInsets()[0], 0, 0, 0);
        chapListGroup = (ViewGroup) root.findViewById(R.id.chap_list_group);
        titleView = (TextView) root.findViewById(R.id.chap_list_title);
        // Pushes the title below the top screen inset when the device reports one.
        if (BuildFlags.hasTopInset()) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) titleView.getLayoutParams();
            params.topMargin += BuildFlags.topInset;
        }
        // 简繁体切换
        if (ConfigMgr.getInstance().getReadConfig().mLanguage) {
            bookName = core.convertStrFanJian(bookName, 1);
        }
        titleView.setText(bookName);
        titleView.setTextColor(mFontColor);
        viewPager = (IreaderViewPager) root.findViewById(R.id.chapViewPager);
        mBottomLayout = (LinearLayout) root.findViewById(R.id.exportNotes);
        adapter = new CPPagerAdapter();
        viewPager.setAdapter(adapter);
        // Restores the tab last selected in any instance. currentPage is read back from the pager
        // so that it matches the page the pager actually accepted.
        viewPager.setCurrentItem(gTabIndex);
        currentPage = viewPager.getCurrentItem();
        tabView = (ZYTabView) root.findViewById(R.id.aliquot_ex);
        tabView.setTabTextSize(CONSTANT.DP_16);
        tabView.setUnSelectedTabColor(mFontColor);
        tabView.buildTab(tabs);
        // Divider color is the font color at a tenth of its alpha. For 0xFF333333, 255 * 0.1 =
        // 25.5 truncates to 25 (0x19), giving 0x19333333. Adding behaves like OR here because the
        // alpha and RGB parts occupy separate bits.
        int hex = mFontColor & 0x00ffffff;
        int alpha = (int) ((mFontColor >>> 24) * 0.1f) << 24;
        tabView.setDivColor(alpha + hex);
        root.findViewById(R.id.chap_list_div).setBackgroundColor(alpha + hex);
        tabView.setIndexSelected(gTabIndex);
        // Tab clicks only move the pager. The tab highlight then follows through
        // pageChangeListener.
        tabView.setOnTabClickedListener(new ZYTabView.OnHeadTabClickedListener() {
            @Override
            public void onTabClicked(int index, View v) {
                viewPager.setCurrentItem(index);
            }
        });
        applyBackground();
        viewPager.setOnPageChangeListener(pageChangeListener);

        int w = width > 0 ? width : getResources().getDisplayMetrics().widthPixels;
        int h = height > 0 ? height : getResources().getDisplayMetrics().heightPixels;
        // The compound assignment truncates the float product. A 1080x1920 portrait screen gives
        // 1080 * 0.8875 = 958.5, so 958 px. A 1920x1080 landscape screen gives 1920 * 0.618 =
        // 1186.56, so 1186 px.
        w *= w > h ? WIDTH_RATIO_LANDSCAPE : WIDTH_RATIO_PORTRAIT;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, LinearLayout.LayoutParams.MATCH_PARENT);
        addRoot(root, params);
        // Registers for download progress and sets up the bottom bar for the page restored above.
        invalidateChapDownloadProgress();
        updateBottomLayout();
    }

    public void intTab(int[] tabs) {
        this.tabs = tabs;
    }

    public void setOnBottomClickListener(final ItemStateListener listener,
            InvalidateChapCacheProgress proListener) {
        bottomClickListener = listener;
        progressListener = proListener;
        mBottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bottomClickListener != null) {
                    // The tag written by updateBottomLayout picks the mode. Tag 0 (page 2) maps to
                    // 1, tag 2 (page 1) maps to 2, and any other value passes through unchanged.
                    // The tag must be an Integer or the cast throws.
                    int state = ((Integer) v.getTag()).intValue();
                    int modePosition = state;
                    switch (state) {
                        case 0:
                            modePosition = 1;
                            break;
                        case 2:
                            modePosition = 2;
                            break;
                    }
                    bottomClickListener.onStateChanged(modePosition);
                }
            }
        });
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Moves the tab indicator continuously with the swipe fraction.
            tabView.updateSelectDive(position, positionOffset);
        }

        @Override
        public void onPageSelected(int position) {
            // Stored statically so that the next window opens on this page.
            gTabIndex = position;
            tabView.setIndexSelected(position);
            currentPage = position;
            updateBottomLayout();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    public void setPagers(List<View> pagers) {
        this.pagers = pagers;
    }

    /**
     * Before build there is no adapter yet, so only the bottom bar is refreshed.
     */
    public void notifyDataSetChanged() {
        if (adapter != null)
            adapter.notifyDataSetChanged();
        updateBottomLayout();
    }

    public void initShowInfor(int backColor, int fontColor, String backPath) {
        this.mBGColor = backColor;
        this.mFontColor = fontColor;
        this.mBGPath = backPath;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    /**
     * With no background path, the list group gets the flat color. Otherwise the image comes from
     * VolleyLoader and is tiled in both directions when it is narrower than 400 px. A null bitmap
     * leaves the background unchanged. Any Throwable, including a failed full-screen ARGB_8888
     * allocation, is printed and ignored.
     */
    private void applyBackground() {
        try {
            if (TextUtils.isEmpty(mBGPath)) {
                chapListGroup.setBackgroundColor(mBGColor);
            } else {
                Bitmap bkg = VolleyLoader.getInstance().get(APP.getAppContext(), mBGPath);
                if (bkg != null) {
                    DisplayMetrics metrics = this.getResources().getDisplayMetrics();
                    Bitmap result = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels,
                            Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(result);
                    BitmapDrawable draw = new BitmapDrawable(bkg);
                    if (bkg.getWidth() < 400) {
                        draw.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                    }
                    Rect rect = new Rect(0, 0, metrics.widthPixels, metrics.heightPixels);
                    draw.setBounds(rect);
                    draw.draw(canvas);
                    chapListGroup.setBackgroundDrawable(draw);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Serves the caller-supplied pagers list. Its count stays zero until setPagers provides a
     * list.
     */
    class CPPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pagers == null ? 0 : pagers.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pagers.get(position));
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are always empty; the visible labels come from ZYTabView.
            return "".toString();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final View view = pagers.get(position);
            if (view == null)
                return null;
            // A View can have only one parent, so a page still attached elsewhere is detached
            // first. Otherwise addView would throw IllegalStateException.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return (view == object);
        }
    }

    /**
     * Rebuilds the bottom bar for currentPage. Page 0 hides it. Page 1 shows the export action
     * tagged 2. Page 2 tags it 0 and shows it only for type-24 books with a chapter list. Other
     * pages keep the previous visibility. Child 0 gets the faded font color, and child 1 must be
     * the TextView.
     */
    final void updateBottomLayout() {
        if (mBottomLayout == null)
            return;
        TextView textView = (TextView) mBottomLayout.getChildAt(1);
        mBottomLayout.getChildAt(0).setBackgroundColor(
                ((int) ((mFontColor >>> 24) * 0.1f) << 24) + (mFontColor & 0xffffff));
        // Default label color. The visible cases below override it with the night-adjusted theme
        // font color.
        textView.setTextColor(APP.getResources().getColor(R.color.color_common_text_accent));
        BookItem book = bookProvider == null ? null : bookProvider.getBookItem();
        switch (currentPage) {
            case 0:
                mBottomLayout.setVisibility(View.INVISIBLE);
                break;
            case 1:
                mBottomLayout.setTag(Integer.valueOf(2));
                mBottomLayout.setVisibility(View.VISIBLE);
                textView.setText(R.string.cloud_my_notebook_edit_daochu);
                Drawable drawable = getContext().getResources()
                        .getDrawable(R.drawable.export_note);
                int color = Util.getNightColor(getResources().getColor(R.color.theme_color_font));
                drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                textView.setTextColor(color);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                textView.setCompoundDrawables(drawable, null, null, null);
                break;
            case 2:
                mBottomLayout.setVisibility(View.INVISIBLE);
                mBottomLayout.setTag(Integer.valueOf(0));
                // bookProvider is checked before book is dereferenced, because book is null
                // whenever bookProvider is.
                if (bookProvider != null && book.mType == 24&& bookProvider.getChapters(true)!=null) {
                    mBottomLayout.setVisibility(View.VISIBLE);
                    textView.setText(R.string.chap_download_ordered);
                    Drawable drawable2 = getContext().getResources().getDrawable(
                            R.drawable.chap_download_ordered);
                    int color2= Util.getNightColor(getResources().getColor(R.color.theme_color_font));
                    drawable2.setColorFilter(color2, PorterDuff.Mode.SRC_ATOP);
                    textView.setTextColor(color2);
                    drawable2.setBounds(0, 0, drawable2.getMinimumWidth(),
                            drawable2.getMinimumHeight());
                    textView.setCompoundDrawables(drawable2, null, null, null);
                    // Re-registers the progress listener each time page 2 is set up with a visible
                    // bar.
                    invalidateChapDownloadProgress();
                }
                break;

            default:
                break;
        }
    }

    public void invalidateChapDownloadProgress() {
        if (bookProvider == null)
            return;
        BookItem book = bookProvider.getBookItem();
        // Only type-24 books register. The listener is keyed by the book ID converted to a string.
        if (book.mType != 24)
            return;
        DownloadOrderManager.getInstance().attachListenerByKey(book.mBookID + "",
                new ChapPackDownloadTask.ProgressListener() {
                    @Override
                    public void onEventProgress(ChapPackDownloadTask.ChapPackProgress progress, boolean isSuccess) {
                        // The listener passes (current - 1, start, end) into parameters named
                        // (currIndex, startIndex, endIndex), so the percentage works out to
                        // (current - 1 - start) / (end - start).
                        updateChapDownloadProgress(isSuccess, progress.currentIndex - 1,
                                progress.startIndex, progress.endIndex);
                    }
                });
    }

    /**
     * Computes the done part of the range through StringUtil.percent. For currIndex 14, startIndex
     * 10 and endIndex 20, it passes 4 and 10.
     */
    final String formatProgress(int currIndex, int startIndex, int endIndex) {
        int numerator = currIndex - startIndex;
        int denominator = endIndex - startIndex;
        int per = StringUtil.percent(numerator, denominator);
        return per + "%";
    }

    public void updateChapDownloadProgress(final boolean isSuccess, final int currIndex,
            final int startIndex, final int endIndex) {
        // Without a current activity there is no UI thread to post to, so the update is dropped.
        if (APP.getCurrActivity() == null)
            return;

        APP.getCurrActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Updates apply only while page 2 is showing. On success a toast appears and
                // updateBottomLayout resets the bar; otherwise the label shows the formatted
                // percentage. In both cases progressListener receives currIndex.
                if (currentPage == 2) {
                    if (isSuccess) {
                        APP.showToast(R.string.chap_download_success);
                        updateBottomLayout();
                    } else {
                        mBottomLayout.setVisibility(View.VISIBLE);
                        TextView textView = (TextView) mBottomLayout.getChildAt(1);
                        textView.setText(String.format(APP.getString(R.string.chap_download_progress), formatProgress(currIndex, startIndex, endIndex)));
                    }
                    if(progressListener!=null)
                    progressListener.onProgress(currIndex);
                }
            }
        });
    }

    /**
     * Reports every point as inside the window, whatever the coordinates.
     */
    @Override
    protected boolean contains(float x, float y) {
        return true;
    }

}
