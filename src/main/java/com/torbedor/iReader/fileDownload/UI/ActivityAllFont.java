/*
 * Shows font lists on two ViewPager pages: page 0 for the read config's mFontFamily and page 1 for
 * mFontEnFamily. Each row can be applied as the current font or fetched. clearCurrentActivity
 * builds the layout and checks the configured fonts against the font directory. On first resume,
 * FontPagerAdapter creates each page's ListView, fills it from buildFontList and starts a
 * FileListLoader, whose FontLoadListener rebuilds the page when loading ends. FontItemHolder binds
 * rows and shows their status, and onDownloadChanged pushes download progress into the visible
 * rows. Both pages read and write the config through getFontFamily and applyFont, so a page 0
 * change can alter page 1's follow entry.
 */
package com.torbedor.iReader.fileDownload.UI;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.FontManager;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.fileDownload.DownloadTask;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.fileDownload.FileDownloadManager;
import com.torbedor.iReader.fileDownload.FileListLoader;
import com.torbedor.iReader.fileDownload.apk.ApkAutoDownloader;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Font.FontFileNameResolver;
import com.torbedor.iReader.tools.DownloadTimeUtil;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.ThemeUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.ZYViewPager;
import com.torbedor.iReader.ui.view.widget.slidingBar.SlidingTabStrip;
import com.torbedor.iReader.ui.window.EpubSettingFontDilaog;

import download2.DownloadInfo2;

import java.util.ArrayList;
import java.util.Map;

/**
 * Page index, font type and task kind line up throughout: index 0 maps to type 0 and kind 10, and
 * any other index maps to type 1 and kind 7.
 */
public class ActivityAllFont extends ActivityPluginBase {
    /**
     * Replaced by every startFontDownload, so cancelFontListLoad reaches only the loader started
     * last.
     */
    private FileListLoader mFileListLoader;
    // 展示所有字体

    ViewStub autoDownloadStub;
    private View headerView;
    /**
     * Writes font choices to the config; created in clearCurrentActivity, and applyFont creates
     * one if it is still null.
     */
    private ConfigChanger fontConfigChanger;

    ZYViewPager viewPager;
    private SlidingTabStrip tabStrip;

    FontPagerAdapter pagerAdapter;
    private RelativeLayout rootLayout;

    /**
     * Filled by isCurrentFont when a page 0 row matches the current font, and read when page 1's
     * DEFAULT_EN_FONT_NAME row loads its icon; both stay empty until then.
     */
    private String followFontUrl; //跟随中文字体图标的url
    private String followFontPath; //跟随中文字体图标的path
    /**
     * Computed as 10dp in clearCurrentActivity; used as the row divider height and the icon
     * margins, and halved as each list's side padding.
     */
    private int dividerHeight; //列表间距
    private static final String DEFAULT_EN_FONT_NAME = "跟随中文"; //跟随中文字体，只存在于英文列表里
    private static final String DEFAULT_CN_FONT_NAME = "系统字体";

    //    当前页签
    int currentPageIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Does the layout setup that onResume depends on, since viewPager and tabStrip are assigned
     * here.
     */
    @Override
    protected void clearCurrentActivity() {
        dividerHeight = Util.dipToPixel(this.getApplicationContext(), 10);
        setContentView(R.layout.font_manager);

        rootLayout = (RelativeLayout) findViewById(R.id.rl_root);
        headerView = findViewById(R.id.rl_header);
        headerView.setBackgroundDrawable(ThemeUtil.getTitleBarBackground());

        // The banner is considered only while ApkAutoDownloader's static flag is set, and only if
        // at least one auto-download task of kind 10 or kind 7 has status 1; a null task list
        // counts as empty.
        if (ApkAutoDownloader.autoDownloadStarted) {
            ArrayList<DownloadTask> fontFs = FileDownloadManager.getInstance().getFileAutoDownloadPropertys(10);

            int count = 0;
            if (fontFs != null) {
                count = fontFs.size();
            }

            boolean isDownloadStatus = false;
            for (int i = 0; i < count; i++) {
                if (fontFs.get(i).downloadInfo.status == 1) {
                    isDownloadStatus = true;

                }
            }

            ArrayList<DownloadTask> fontPs = FileDownloadManager.getInstance().getFileAutoDownloadPropertys(7);

            count = 0;
            if (fontPs != null) {
                count = fontPs.size();
            }

            for (int i = 0; i < count; i++) {
                if (fontPs.get(i).downloadInfo.status == 1) {
                    isDownloadStatus = true;

                }
            }

            if (isDownloadStatus) {
                // Clearing the shared flag means later passes skip this check while it stays
                // false, so the banner is inflated once.
                ApkAutoDownloader.autoDownloadStarted = false;
                autoDownloadStub = (ViewStub) findViewById(R.id.font_wifi_auto_download_viewstub);
                autoDownloadStub.inflate();

                // The close button belongs to the stub's layout, so it can be found only after
                // inflate has run.
                ImageView bottom = ((ImageView) findViewById(R.id.font_wifi_auto_download_colse_botton));
                bottom.setOnClickListener(new AutoDownloadCloseListener());
            }
        }


        fontConfigChanger = new ConfigChanger();
        // Must run after fontConfigChanger is created, because it may reset both configured fonts
        // through it.
        initProgressDialog();
        tabStrip = (SlidingTabStrip) findViewById(R.id.sliding_tab);
        viewPager = (ZYViewPager) this.findViewById(R.id.fm_view_pager);
        tabStrip.setDelegateTabClickListener(new FontTabClickListener());
        tabStrip.setDelegatePageListener(new PageChangeListener());

        // Start empty; isCurrentFont fills them once a page 0 row matching the current font is
        // bound.
        followFontPath = "";
        followFontUrl = "";
    }

    /**
     * Reconciles the config with the disk before any list is built. Without a font directory, both
     * types go back to their defaults. Otherwise each type is reset only when its configured name
     * is missing from FontManager's map, or when the mapped file no longer exists. Map 2 is
     * checked for type 0 and map 1 for type 1.
     */
    private void initProgressDialog() {
        if (!FILE.isDirExist(PATH.getFontDir())) {//判断是否有字体目录，没有表示需要 系统字体和随中文，不用去checkConfig了
            fontConfigChanger.fontFamilyTo(DEFAULT_CN_FONT_NAME, 0);
            fontConfigChanger.fontFamilyTo(DEFAULT_EN_FONT_NAME, 1);
        } else {//手机里增加了中英文字体，手机没有配置，这里处理
            ArrayMap<String, String> fontMaps = FontManager.getInstance().copyFontMap(2);
            String fontName = getFontFamily(0);
            // Example: a configured name whose mapped file was deleted fails the isExist test, so
            // type 0 falls back to DEFAULT_CN_FONT_NAME.
            if (fontMaps == null || !fontMaps.containsKey(fontName) || !FILE.isExist(fontMaps.get(fontName))) {//当前配置的字体文件不存在时恢复默认
                fontConfigChanger.fontFamilyTo(DEFAULT_CN_FONT_NAME, 0);
            }

            fontMaps = FontManager.getInstance().copyFontMap(1);
            fontName = getFontFamily(1);
            if (fontMaps == null || !fontMaps.containsKey(fontName) || !FILE.isExist(fontMaps.get(fontName))) {//当前配置的字体文件不存在时恢复默认
                fontConfigChanger.fontFamilyTo(DEFAULT_EN_FONT_NAME, 1);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume creates the two-page adapter, and instantiateItem then builds and loads
        // each page. Later resumes refresh only the page recorded in currentPageIndex.
        if (pagerAdapter == null) {
            pagerAdapter = new FontPagerAdapter(2);
            viewPager.setAdapter(pagerAdapter);
            tabStrip.setViewPager(viewPager);
            currentPageIndex = 0;
        } else {
            int type = 10;
            if (currentPageIndex == 0) {
                type = 10;
            } else {
                type = 7;
            }

            int fontType = 0;
            if (currentPageIndex == 0) {
                fontType = 0;
            } else {
                fontType = 1;
            }

            // A deleted font directory resets both types and rebuilds the current page;
            // buildFontList recreates the directory. Otherwise the current type is reset and its
            // list rebuilt only once DownloadTimeUtil reports that the kind's interval has passed.
            // Within the interval nothing changes.
            if (!FILE.isDirExist(PATH.getFontDir())) {
                setDefaultFont(0);
                setDefaultFont(1);
                showFontList(buildFontList(fontType), fontType);
            } else if (!DownloadTimeUtil.isWithinInterval(type)) {
                setDefaultFont(fontType);
                showFontList(buildFontList(fontType), fontType);
            }
        }
    }


    @Override
    public void onThemeChanged(boolean isNight) {
        super.onThemeChanged(isNight);
        headerView.setBackgroundDrawable(ThemeUtil.getTitleBarBackground());
    }

    @Override
    public void assembleToolbar() {
        this.setToolbarTitle(getString(R.string.title_font));
        mToolbar.inflateMenu(R.menu.menu_all_font);
    }

    /**
     * Every toolbar item opens the font setting dialog and logs an event before the base handler
     * runs.
     */
    @Override
    public boolean onToolMenuItemClick(MenuItem item) {
        EpubSettingFontDilaog setFont = new EpubSettingFontDilaog(this);
        setFont.show();
        BEvent.event("jzFont");
        return super.onToolMenuItemClick(item);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Holds the rows of one page. pageType is fixed at creation and copied into each holder, so
     * rows know which config slot they compare with. A null list shows zero rows.
     */
    class FontListAdapter extends BaseAdapter {
        private ArrayList<DownloadTask> items;
        private int pageType;

        final void setItems(ArrayList<DownloadTask> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items == null ? null : items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private FontListAdapter(int type) {
            pageType = type;
        }

        /**
         * A recycled row keeps its FontItemHolder in the view tag, and a new row gets a fresh
         * holder. Views and listeners are looked up and set again on every call. The tag must stay
         * a FontItemHolder, because onDownloadChanged finds rows through it.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FontItemHolder holder = null;

            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(), R.layout.download_list_status_item_layout, null);
                holder = new FontItemHolder();
            } else {
                holder = (FontItemHolder) convertView.getTag();
            }

            holder.pageType = pageType;
            convertView.setTag(holder);

            holder.bindViews(convertView);
            holder.bindItem(items.get(position));
            return convertView;
        }
    }

    /**
     * Binds one row to a DownloadTask. It is also the state that clicks through
     * FontItemClickListener and onDownloadChanged work on, and item is replaced in place when a
     * download update arrives.
     */
    class FontItemHolder {
        final ActivityAllFont activity = ActivityAllFont.this;
        ImageView iconView;
        private TextView nameView;
        private UIDownloadStatuTextView statusView;
        private TextView sizeView;
        DownloadTask item;
        int pageType;

        /**
         * One listener per holder, shared by the status view and the whole row, so both act on
         * whatever item the holder holds at click time.
         */
        private View.OnClickListener clickListener = new FontItemClickListener(this);

        private void bindViews(View convertView) {
            iconView = (ImageView) convertView.findViewById(R.id.download_item_Icon);
            nameView = (TextView) convertView.findViewById(R.id.download_item_Name);
            statusView = (UIDownloadStatuTextView) convertView.findViewById(R.id.tv_download_item_Status);
            sizeView = (TextView) convertView.findViewById(R.id.download_item_Size);
            // The icon view is sized to the bundled default bitmap, so loaded icons of other sizes
            // fill the same box.
            Bitmap iconBm = VolleyLoader.getInstance().get(getApplicationContext(), R.drawable.typeface_default);
            iconView.getLayoutParams().width = iconBm.getWidth();
            iconView.getLayoutParams().height = iconBm.getHeight();
            statusView.setOnClickListener(clickListener);
            convertView.setOnClickListener(clickListener);
            LinearLayout.LayoutParams paras = (LinearLayout.LayoutParams) iconView.getLayoutParams();
            paras.bottomMargin = dividerHeight;
            paras.topMargin = dividerHeight;
            convertView.findViewById(R.id.download_point_layout).setVisibility(View.GONE);
        }

        /**
         * Reconciles the stored status with files on disk before drawing, but only for kinds 10
         * and 7. Other kinds draw with ratio 0 and keep their status. A null task returns early
         * and leaves the row's views as they were.
         */
        private void bindItem(DownloadTask task) {
            this.item = task;
            if (item == null) {
                return;
            }
            sizeView.setVisibility(View.VISIBLE);
            double ratio = 0;
            if (item.fileType == 10 || item.fileType == 7) {
                boolean fileExist = FILE.isExist(item.downloadInfo.filePath);

                // Status 4 with no file on disk is changed to -1, and status 5 draws at 100. Any
                // other status becomes 4 when the final file exists; otherwise the status is kept
                // and the ratio comes from the recorded sizes, but only if the temp file exists.
                // Example: status 1, no final file, temp file present gives ratioOf(totalSize,
                // progressSize).
                if (item.downloadInfo.status == 4) {
                    if (!fileExist) {
                        item.downloadInfo.status = -1;
                    }
                } else if (item.downloadInfo.status == 5) {
                    ratio = 100f;
                } else {
                    if (fileExist) {
                        item.downloadInfo.status = 4;
                        ratio = 1f;
                    } else {
                        boolean tmpfileExist = FILE.isExist(item.downloadInfo.tmpFilePath);
                        if (tmpfileExist) {
                            ratio = DownloadInfo2.ratioOf(item.downloadInfo.totalSize, item.downloadInfo.progressSize);
                        }
                    }
                }
            }
            updateProgressView(ratio);
        }

        /**
         * Shows the name and the size (hidden when sizeText is empty) and sets the status text. It
         * then picks a placeholder icon and starts loading the real icon.
         */
        private void updateProgressView(double ratio) {
            nameView.setText(item.fileName);
            if (!TextUtils.isEmpty(item.sizeText)) {
                sizeView.setVisibility(View.VISIBLE);
                sizeView.setText(item.sizeText);
            } else {
                sizeView.setVisibility(View.GONE);
            }

            //根据当前的状态刷新状态文字
            statusView.bindStatus(item.downloadInfo.status, ratio, isCurrentFont(item, pageType));

            // Page 0 uses the default icon only for DEFAULT_CN_FONT_NAME and the other icon for
            // every other row. Page 1 gives "Noto Serif" its own icon. Its DEFAULT_EN_FONT_NAME
            // row gets the default icon while getFontFamily(0) is DEFAULT_CN_FONT_NAME, and
            // otherwise uses typeface_default_en like the remaining rows.
            int iconId = R.drawable.typeface_font_youhei;
            if (pageType != 0) {
                if (DEFAULT_EN_FONT_NAME.equals(item.fileName)) {
                    String followCn = getFontFamily(0);
                    if (DEFAULT_CN_FONT_NAME.equals(followCn)) {//跟随中文且中文为系统字体时显示系统字体图标
                        iconId = R.drawable.typeface_default;
                    } else {
                        iconId = R.drawable.typeface_default_en;
                    }
                } else if ("Noto Serif".equals(item.fileName)) {
                    iconId = R.drawable.typeface_font_notoserif;
                } else {
                    iconId = R.drawable.typeface_default_en;
                }
            } else {
                if (DEFAULT_CN_FONT_NAME.equals(item.fileName)) {
                    iconId = R.drawable.typeface_default;
                } else {
                    iconId = R.drawable.typeface_other_icon;
                }
            }

            iconView.setBackgroundResource(iconId);
            iconView.setImageResource(iconId);
            // The DEFAULT_EN_FONT_NAME row borrows the icon URL and icon name that isCurrentFont
            // saved from page 0's current font, so it loads that font's icon.
            boolean isCNFontFallow = DEFAULT_EN_FONT_NAME.equals(item.fileName);
            if (isCNFontFallow) {
                item.iconUrl = followFontUrl;
            }
            String filePath = FileDownloadConfig.getDownloadFullIconPath(isCNFontFallow ? followFontPath : item.getIconName());
            // The tag records which icon file this view expects, and FontImageListener drops a
            // result once recycling has changed the tag.
            iconView.setTag(filePath);
            VolleyLoader.getInstance().get(item.iconUrl, filePath, new FontImageListener(filePath));
        }

        /**
         * Updates only the status view from the holder's current task, with no disk checks, unlike
         * bindItem. Status 5 forces 100, and status -1 with some recorded progress is promoted to
         * 1.
         */
        private void refreshProgress() {
            double ratio = DownloadInfo2.ratioOf(item.downloadInfo.totalSize, item.downloadInfo.progressSize);
            if (item.downloadInfo.status == 5) {
                ratio = 100f;
            } else if (item.downloadInfo.status == -1 && ratio > 0) {
                item.downloadInfo.status = 1;
            }
            statusView.bindStatus(item.downloadInfo.status, ratio, isCurrentFont(item, pageType));
        }

        /**
         * Reads the config slot for pageType and compares it with the row's font name; an empty
         * value on either side means the row is not current. A match on page 0 also saves that
         * task's icon URL and icon name into followFontUrl and followFontPath, a side effect that
         * page 1's follow row relies on.
         */
        boolean isCurrentFont(DownloadTask downloadTask, int pageType) {
            String currentFontName = getFontFamily(pageType);
            String itemName = getItemFontName(downloadTask);
            if (TextUtils.isEmpty(itemName) || TextUtils.isEmpty(currentFontName)) {
                return false;
            } else {
                boolean isCur = itemName.equals(currentFontName);
                if (isCur && pageType == 0) {
                    followFontUrl = downloadTask.iconUrl;
                    followFontPath = downloadTask.getIconName();
                }
                return isCur;
            }

        }

        /**
         * Rows without a file path, such as the default first entry, are matched by fileName, and
         * other rows by the name FontManager decodes from their path.
         */
        private String getItemFontName(DownloadTask downloadTask) {
            return TextUtils.isEmpty(downloadTask.downloadInfo.filePath) ? downloadTask.fileName : FontManager.getInstance().decodeFontName(downloadTask.downloadInfo.filePath);
        }

        /**
         * Reads the font's own name from the file, registers that name and path with FontManager
         * for this type, then applies it. If reading throws or yields an empty name,
         * DEFAULT_CN_FONT_NAME is applied instead, for either type.
         */
        void applyFontFromPath(String filePath, int type) {
            FontFileNameResolver fontFileNameResolver = new FontFileNameResolver();
            String newName = "";
            try {
                newName = fontFileNameResolver.getFontName(filePath);
                FontManager.getInstance().putFontPath(newName, filePath, type);
            } catch (Exception e) {
                e.printStackTrace();
            }
            newName = TextUtils.isEmpty(newName) ? DEFAULT_CN_FONT_NAME : newName;
            applyFont(newName, type);
        }

        /**
         * Delivers an icon load result to the row only if the row still shows the same file.
         */
        private class FontImageListener implements ImageListener {
            private String tag;

            public FontImageListener(String tag) {
                this.tag = tag;
            }

            @Override
            public void onResponse(ImageContainer response, boolean isImmediate) {
                onComplete(response.getBitmap() != null, response.getBitmap(), null);
            }

            @Override
            public void onErrorResponse(ErrorVolley error) {
                onComplete(false, null, null);
            }

            /**
             * findViewWithTag on an ImageView matches only the view itself, and only while its tag
             * still equals the path captured here. A row recycled for another item returns null,
             * and the result is ignored. On failure, page 0 falls back to typeface_font_youhei and
             * other pages fall back to typeface_default_en.
             */
            public void onComplete(boolean isSuccess, Bitmap bitmap, String url) {
                ImageView imageView = (ImageView) iconView.findViewWithTag(tag);
                if (imageView == null) {
                    return;
                }
                if (isSuccess) {
                    imageView.setImageBitmap(bitmap);
                    imageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
                } else {
                    //默认背景已经被刷新了，这里再重置
                    int iconId = R.drawable.typeface_default;
                    if (pageType == 0) {
                        iconId = R.drawable.typeface_font_youhei;
                    } else {
                        iconId = R.drawable.typeface_default_en;
                    }

                    imageView.setBackgroundResource(iconId);
                    imageView.setImageResource(iconId);
                }
            }
        }
    }

    /**
     * Keeps one ListView per page, created once and cached. The position also serves as the page's
     * type for list building and loading.
     */
    class FontPagerAdapter extends PagerAdapter {
        private ArrayList<ListView> pageViews;
        private int pageCount;

        public FontPagerAdapter(int count) {
            pageCount = count;
            pageViews = new ArrayList<ListView>(pageCount);
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Creates the ListView for a position not yet cached, stores it and tags it with its
            // FontListAdapter before filling it. The order matters because showFontList finds the
            // adapter through pageViews and that tag. Each page creation also starts a list load
            // with a progress dialog.
            while (position >= pageViews.size()) {
                ListView listview = new ListView(ActivityAllFont.this);
                // Half the gap pads each side, and the full gap separates rows, with a transparent
                // divider and selector.
                int divider = dividerHeight / 2;
                listview.setPadding(divider, 0, divider, 0);
                pageViews.add(listview);
                listview.setDivider(new ColorDrawable(0));
                listview.setDividerHeight(dividerHeight);
                listview.setVerticalScrollBarEnabled(false);
                listview.setHorizontalScrollBarEnabled(false);
                listview.setScrollingCacheEnabled(false);
                listview.setSelector(new ColorDrawable(0));
                listview.setFadingEdgeLength(0);
                listview.setScrollbarFadingEnabled(false);
                int pageType = position == 0 ? 0 : 1;
                FontListAdapter adapter = new FontListAdapter(pageType);
                listview.setAdapter(adapter);
                listview.setTag(adapter);

                showFontList(buildFontList(position), position);
                startFontDownload(position);
            }


            View view = pageViews.get(position);
            container.addView(view);
            return view;
        }


        /**
         * Only detaches the view. It stays in pageViews, so instantiateItem re-adds the same
         * ListView, with its adapter, without rebuilding or reloading.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (position < pageViews.size()) {
                container.removeView(pageViews.get(position));
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title = "";
            switch (position) {
                case 0:
                    title = ActivityAllFont.this.getResources().getString(R.string.font_cn);
                    break;
                case 1:
                    title = ActivityAllFont.this.getResources().getString(R.string.font_en);
                    break;
            }
            return title;
        }

        /**
         * Any non-zero position maps to page 1, matching the type mapping used elsewhere; returns
         * null until that page has been instantiated.
         */
        public FontListAdapter getListAdapterAt(int position) {
            position = position == 0 ? 0 : 1;
            if (position < pageViews.size()) {
                return (FontListAdapter) pageViews.get(position).getTag();
            }
            return null;
        }

        /**
         * No position mapping here; positions beyond the cached pages give null, which
         * onDownloadChanged skips.
         */
        public ListView getListViewAt(int position) {

            if (position < pageViews.size()) {
                return pageViews.get(position);
            }
            return null;
        }
    }

    /**
     * Returns the configured name with defaults filled in. For type 0, an empty value gives
     * DEFAULT_CN_FONT_NAME. For type 1, a value that is empty or equal to type 0's name gives
     * DEFAULT_EN_FONT_NAME. Example: mFontFamily "A" with mFontEnFamily "A" makes type 1 report
     * the follow entry, while "B" is reported as "B".
     */
    private String getFontFamily(int type) {
        String fontName = "";
        if (type == 0) {
            fontName = ConfigMgr.getInstance().getReadConfig().mFontFamily;
            if (TextUtils.isEmpty(fontName)) {
                fontName = DEFAULT_CN_FONT_NAME;
            }
        } else {
            fontName = ConfigMgr.getInstance().getReadConfig().mFontEnFamily;
            if (TextUtils.isEmpty(fontName) || fontName.equals(getFontFamily(0))) {
                fontName = DEFAULT_EN_FONT_NAME;
            }
        }

        return fontName;
    }

    /**
     * Writes the default for the given type to the config; any type other than 0 is treated as 1.
     */
    private void setDefaultFont(int type) {
        if (type == 0) {
            fontConfigChanger.fontFamilyTo(DEFAULT_CN_FONT_NAME, 0);
        } else {
            fontConfigChanger.fontFamilyTo(DEFAULT_EN_FONT_NAME, 1);
        }
    }

    void cancelFontListLoad() {
        if (mFileListLoader != null) {
            mFileListLoader.cancel();
        }
    }

    /**
     * Shows the progress dialog and starts a fresh loader for the page's kind, overwriting the
     * earlier loader reference. FontLoadListener later hides the dialog and, on event 5, rebuilds
     * this page.
     */
    private void startFontDownload(int position) {
        int fontType = position == 0 ? 0 : 1;
        APP.showProgressDialog(getString(R.string.dealing_tip), new ProgressDialogListener(this), null);
        mFileListLoader = new FileListLoader(new FontLoadListener(fontType));
        int taskkind = 10;
        if (fontType == 0) {
            taskkind = 10;
        } else {
            taskkind = 7;
        }
        mFileListLoader.loadList(taskkind);
    }

    /**
     * Builds one page's rows in three stages. First come manager tasks of the page's kind, unless
     * their path lies under DOWNLOAD_ROOT_PATH. Next come the fonts FontManager lists for the page
     * that no task covers, and last the default entry goes in at index 0. Example for page 0:
     * tasks A (also known locally) and B (under the root) with local fonts A and C give
     * [DEFAULT_CN_FONT_NAME, A with status 4, C with status 4], and B is removed from the manager.
     */
    private ArrayList<DownloadTask> buildFontList(int position) {
        int taskkind = 10;

        int fontType = 0;
        if (position == 0) {
            taskkind = 10;
            fontType = 0;
        } else {
            taskkind = 7;
            fontType = 1;
        }

        // A missing font directory is created and both config slots are reset, as
        // initProgressDialog also does.
        if (!FILE.isDirExist(PATH.getFontDir())) {
            FILE.createDir(PATH.getFontDir());
            fontConfigChanger.fontFamilyTo(DEFAULT_CN_FONT_NAME, 0);
            fontConfigChanger.fontFamilyTo(DEFAULT_EN_FONT_NAME, 1);
        }

        ArrayList<DownloadTask> arrayList = FileDownloadManager.getInstance().getFilePropertys(taskkind);

        // Keyed by file path so that tasks can be matched against local font files.
        ArrayMap<String, String> localFontMap = reverseFontMap(position);

        int count = 0;
        ArrayList<DownloadTask> items = new ArrayList<DownloadTask>();
        ArrayList<DownloadTask> tmpList = new ArrayList<DownloadTask>();
        if (arrayList != null) {
            count = arrayList.size();
        }

        if (count > 0) {
            DownloadTask task;
            for (int i = 0; i < count; i++) {
                task = arrayList.get(i);
                // A matching path takes status 4 and is removed from the map, so the same file is
                // not appended a second time below.
                if (localFontMap != null && !localFontMap.isEmpty() && localFontMap.containsKey(task.downloadInfo.filePath)) {//覆盖在线列表中的状态
                    task.downloadInfo.status = 4;
                    localFontMap.remove(task.downloadInfo.filePath);
                }

                // Tasks with no info or no path are kept as well; only paths under the download
                // root are dropped and unregistered.
                if (task.downloadInfo == null || task.downloadInfo.filePath == null || !task.downloadInfo.filePath.startsWith(FileDownloadConfig.DOWNLOAD_ROOT_PATH)) {
                    tmpList.add(task);
                } else {//下载根目录下的任务从下载管理中移除
                    FileDownloadManager.getInstance().removeTask(task.downloadInfo.filePath);
                }
            }
        }

        if (!tmpList.isEmpty()) {
            items.addAll(tmpList);
        }

        if (localFontMap != null && !localFontMap.isEmpty()) {//把本地的独立数据加入，补充在items后面
            for (Map.Entry<String, String> entry : localFontMap.entrySet()) {
                String fontName = entry.getValue();
                String filePath = entry.getKey();
                // Local entries named DEFAULT_CN_FONT_NAME are skipped because the default entry
                // is added separately below.
                if (DEFAULT_CN_FONT_NAME.equals(fontName)) {
                    continue;
                }
                DownloadTask task2 = new DownloadTask(4096,
                        filePath, "", "", "", "", 0.0, fontName, false);
                task2.downloadInfo.status = 4;
                items.add(task2);
            }
        }
        //列表首项为默认字体：系统字体 或 跟随中文
        String first = position == 0 ? DEFAULT_CN_FONT_NAME : DEFAULT_EN_FONT_NAME;

        // The default entry has no file path, so isCurrentFont compares it by fileName; it is
        // always inserted first, ahead of tasks and local fonts.
        DownloadTask fallow = new DownloadTask(4096,
                "", "", "", "", "", 0.0, first, false);
        fallow.downloadInfo.status = 4;
        items.add(0, fallow);

        return items;
    }

    /**
     * FontManager's map goes from font name to file path, as initProgressDialog's lookups show;
     * this returns the inverse, keyed by path. If two names share one path, the one iterated last
     * wins. A null or empty source gives an empty map, never null.
     */
    private ArrayMap<String, String> reverseFontMap(int fontType) {
        ArrayMap<String, String> fontMap = FontManager.getInstance().copyFontMap(fontType);
        ArrayMap<String, String> newFontMap = new ArrayMap<String, String>();
        if (fontMap != null && !fontMap.isEmpty()) {
            for (Map.Entry<String, String> entry : fontMap.entrySet()) {
                newFontMap.put(entry.getValue(), entry.getKey());
            }
        }
        return newFontMap;
    }

    /**
     * Posts to the UI thread so that loader callbacks can call it; when already on the UI thread,
     * runOnUiThread runs the update at once. A page not yet instantiated has no adapter, and its
     * list is dropped.
     */
    private void showFontList(final ArrayList<DownloadTask> arrayList, final int position) {

        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                FontListAdapter adapter = pagerAdapter.getListAdapterAt(position);
                if (adapter != null) {
                    adapter.setItems(arrayList);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }


    /**
     * Ignores kinds other than 10 and 7. Only rows currently attached to a ListView are searched,
     * matched by file path. The first match gets the new task and a status-only refresh, and the
     * adapter's list itself is left as it was.
     */
    @Override
    public void onDownloadChanged(final DownloadTask task) {
        if (task == null || (task.fileType != 10 && task.fileType != 7)) {
            return;
        }
        int pageCount = pagerAdapter.getCount();
        for (int i = 0; i < pageCount; i++) {
            ListView listview = pagerAdapter.getListViewAt(i);
            if (listview == null) {
                continue;
            }
            int count = listview.getChildCount();
            for (int j = 0; j < count; j++) {
                View view = listview.getChildAt(j);


                Object obj = view.getTag();
                if (obj == null || !(obj instanceof FontItemHolder)) {
                    continue;
                }
                FontItemHolder holder = (FontItemHolder) obj;
                if (holder.item == null || !holder.item.downloadInfo.filePath.equals(task.downloadInfo.filePath)) {
                    continue;
                }
                holder.item = task;
                holder.refreshProgress();
                return;
            }
        }
    }

    /**
     * Handles FileListLoader results for one page. Event 0 only closes the dialog. Event 5
     * rebuilds the page through buildFontList, sets KEY_FONT_LIST to true and then closes the
     * dialog.
     */
    class FontLoadListener implements FileListLoader.LoadListener {
        private int fontType;

        FontLoadListener(int type) {
            fontType = type;
        }

        @Override
        public void onLoadFinish(int eventId, ArrayList<DownloadTask> netDownloadTask) {
            if (eventId == 0) {
                APP.hideProgressDialog();
            } else if (eventId == 5) {
                showFontList(buildFontList(fontType), fontType);
                SPHelperTemp.getInstance().setBoolean("KEY_FONT_LIST", true);
                APP.hideProgressDialog();
            }
        }

    }

    private class AutoDownloadCloseListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Closing the banner turns off font auto-download in the general config as well as hiding it.
            ConfigMgr.getInstance().getGeneralConfig().changeAutoDownloadFontSwitch(false);
            // autoDownloadStub is set only when the banner was inflated; after inflation,
            // ViewStub.setVisibility applies to the inflated layout.
            if (autoDownloadStub != null) {
                autoDownloadStub.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Writes the chosen font for pageType and refreshes the lists; an empty name does nothing.
     * Picking the follow entry on page 1 stores type 0's current name, which getFontFamily(1) then
     * reports as the follow entry again. A type 0 change also rewrites type 1 while it follows,
     * keeping the two equal. It also refreshes page 1, whose follow icon and current marks depend
     * on type 0.
     */
    void applyFont(String fontName, int pageType) {
        if (TextUtils.isEmpty(fontName)) {
            return;
        }
        if (fontConfigChanger == null) {
            fontConfigChanger = new ConfigChanger();
        }
        if (pageType == 1 && fontName.equals(DEFAULT_EN_FONT_NAME)) {
            fontName = getFontFamily(0);
        }

        if (pageType == 0 && DEFAULT_EN_FONT_NAME.equals(getFontFamily(1))) {//英文跟随中文时，英文字体也设为当前字体
            fontConfigChanger.fontFamilyTo(fontName, 1);
        }

        BEvent.event("mu050102", fontName);
        fontConfigChanger.fontFamilyTo(fontName, pageType);
        FontListAdapter adapter = pagerAdapter.getListAdapterAt(pageType);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (pageType == 0) {
            adapter = pagerAdapter.getListAdapterAt(1);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Ties list reloads and the recorded current page to the pager's callbacks.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * A page is reloaded when DownloadTimeUtil reports that its kind's interval has passed, or
         * when checkListEmpty returns true. That second case means KEY_FONT_LIST was set by a
         * finished load and has not been cleared since.
         */
        @Override
        public void onPageSelected(int position) {
            int taskkind = 10;
            if (position == 0) {
                taskkind = 10;
            } else {
                taskkind = 7;
            }
            if (!DownloadTimeUtil.isWithinInterval(taskkind)
                    || checkListEmpty()) {
                startFontDownload(position);
            }
        }

        /**
         * Fires repeatedly while scrolling but acts only when the reported position differs from
         * currentPageIndex. It then clears KEY_FONT_LIST and records the position that onResume
         * later refreshes.
         */
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (currentPageIndex != position) {
                SPHelperTemp.getInstance().setBoolean("KEY_FONT_LIST", false);
                currentPageIndex = position;
            }
        }

        /**
         * Returns the stored KEY_FONT_LIST flag, or false when it is absent.
         */
        private boolean checkListEmpty() {
            if (SPHelperTemp.getInstance().getBoolean("KEY_FONT_LIST", false) == true) {
                return true;
            } else {
                return false;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * Tab clicks move the pager with animation, and reloading is left to PageChangeListener.
     */
    private class FontTabClickListener implements SlidingTabStrip.DelegateTabClickListener {
        @Override
        public void onTabClick(int position) {
            viewPager.setCurrentItem(position, true);
        }
    }
}
