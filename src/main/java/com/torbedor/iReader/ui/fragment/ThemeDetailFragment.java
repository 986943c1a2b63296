/*
 * Shows a theme skin's preview: a horizontal snapping gallery of thumbnails from the URL list in
 * the arguments, and a download button. The button's state follows the DownloadTask found for the
 * argument file path. Button taps go through DownloadStateHolder to the presenter to start, pause
 * or resume the download, or apply the skin once loaded. onDownloadInfoChanged feeds progress back
 * into the holder, which may switch the skin automatically after a finished download. applySkin
 * marks a change in progress and, for a skin other than the current one, asks ThemeManager to
 * switch.
 */
package com.torbedor.iReader.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.BitmapChecker;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.fileDownload.DownloadTask;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.fileDownload.FileDownloadManager;
import com.torbedor.iReader.fileDownload.UI.UIDownloadRoundTextView;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.task.TaskMgr;
import com.torbedor.iReader.theme.ITheme;
import com.torbedor.iReader.theme.listener.ThemeChangeListener;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.ThemeUtil;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.ThemeDetailPresenter;
import com.torbedor.iReader.ui.view.themeDetail.ColorBitmapDrawable;
import com.torbedor.iReader.ui.view.themeDetail.GalleryRecyclerView;
import com.torbedor.iReader.ui.view.themeDetail.ThemeGalleryAdapter;
import com.torbedor.iReader.ui.view.themeDetail.ThemeGallerySnapHelper;

import download2.DownloadInfo2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class ThemeDetailFragment extends BaseFragment<ThemeDetailPresenter>
{
    public static final String ARG_TITLE="title";
    public static final String ARG_URL="url";
    public static final String ARG_FILE_PATH="filePath";

    private String title ="";
    private String filePath;
    /**
     * Null when the arguments are missing or hold no URL list; loadThumbnails then shows
     * placeholders.
     */
    private ArrayList<String> urls;
    private GalleryRecyclerView recyclerView;
    ThemeGalleryAdapter adapter;
    private ThemeGallerySnapHelper snapHelper = null;
    /**
     * One shared placeholder instance fills every empty slot; loadThumbnails removes it with
     * drawables.remove, which takes out the first matching entry.
     */
    private Drawable placeholderDrawable = new ColorBitmapDrawable(Color.parseColor("#F2F2F2"),
                                                                    BitmapFactory.decodeResource(APP.getResources(), R.drawable.logo));
    /**
     * Backing list handed to the adapter; it is changed in place, so changes show only after
     * notifyDataSetChanged.
     */
    ArrayList<Drawable> drawables;
    DownloadStateHolder stateHolder;
    /**
     * Task looked up for filePath in onCreateView; the holder replaces a missing task with a
     * default one, and onDownloadInfoChanged swaps its info object.
     */
    DownloadTask downloadInfo;
    String skinName;
    /**
     * Set by applySkin and checked by checkAutoRefresh before scheduling an automatic apply;
     * volatile because it is read from the delayed and listener paths.
     */
    volatile boolean skinChanging = false;

    /**
     * Builds the fragment with its presenter, then attaches the bundle, which is read through
     * ARG_TITLE, ARG_URL (a string ArrayList) and ARG_FILE_PATH.
     */
    public static ThemeDetailFragment newInstance(Bundle bundle)
    {
        ThemeDetailFragment frg = ThemeDetailFragment.closeFragment();
        frg.setArguments(bundle);
        return frg;
    }

    /**
     * Creates the fragment and a ThemeDetailPresenter that knows it, linking them both ways; no
     * arguments are set.
     */
    public static ThemeDetailFragment closeFragment()
    {
        ThemeDetailFragment frg = new ThemeDetailFragment();
        ThemeDetailPresenter presenter = new ThemeDetailPresenter(frg);
        frg.setPresenter(presenter);
        return frg;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        Bundle args = getArguments();
        // Without arguments, title stays empty and urls and filePath stay null.
        if (args != null)
        {
            title = args.getString(ARG_TITLE);
            urls=args.getStringArrayList(ARG_URL);
            filePath=args.getString(ARG_FILE_PATH);
        }

        View view =inflater.inflate(R.layout.layout_theme_detail,container,false);
        recyclerView = (GalleryRecyclerView) view.findViewById(R.id.recyclerView);
        // Order matters: the button is bound before refreshState updates it, and downloadInfo is
        // fetched first because refreshState reads that field rather than its parameter.
        stateHolder = new DownloadStateHolder();
        stateHolder.bindView(view);
        downloadInfo = FileDownloadManager.getInstance().getProperty(filePath);
        stateHolder.refreshState(downloadInfo);
        setupRecyclerView();
        return view;
    }

    @Override
    public void assembleToolbar() {
        mToolbar.setTitle(title);
        mToolbar.setBackgroundDrawable(ThemeUtil.getTitleBarBackground());
        mToolbar.onThemeChanged(true);
    }

    @Override
    public void onNavigationClick(View v)
    {
        // Closes this fragment with animation through the cover fragment manager.
        getCoverFragmentManager().finishFragmentWithAnimation(this);
    }

    /**
     * Receives download updates; only an update with the shown task's filePath is copied in,
     * replacing just the info object, before the holder refreshes the button and may apply the
     * skin.
     */
    public void onDownloadInfoChanged(DownloadTask downloadTask)
    {
        if(downloadInfo != null && downloadInfo.info.filePath.equals(downloadTask.info.filePath))
        {
            downloadInfo.info = downloadTask.info;
            stateHolder.checkAutoRefresh();
        }
    }

    private void setupRecyclerView()
    {
        drawables = new ArrayList<>();

        adapter = new ThemeGalleryAdapter(getActivity(), drawables);
        recyclerView.setAdapter(adapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // The snap helper starts at position 0 and is attached after the adapter and layout
        // manager are set.
        snapHelper = new ThemeGallerySnapHelper();
        snapHelper.setInitialPosition(0);
        snapHelper.attachToRecyclerView(recyclerView);

        loadThumbnails();
    }

    /**
     * Fills the gallery list synchronously and starts network loads for missing images.
     */
    private void loadThumbnails()
    {
        int size = urls==null?0:urls.size();
    	if (size == 0)
    	{
    		// With no URLs, three placeholder slots keep the gallery from being empty.
    		for (int i = 0; i < 3; i++)
    		{
    			drawables.add(placeholderDrawable);
    		}
    	}

        for (int i = 0; i < size; i++)
        {
        	// The cache key is the hashed icon path of the URL, and the same key is used for the
        	// lookup, the request and the later cache put.
        	String key=FileDownloadConfig.getDownloadFullIconPathHashCode(String.valueOf(urls.get(i)));
        	Bitmap bitmap = VolleyLoader.getInstance().getCachedBitmap(key);
        	if (!BitmapChecker.isInvalid(bitmap))
            {
        		drawables.add(i,new BitmapDrawable(bitmap));
            }
            else
            {
            	// A placeholder holds slot i until the request below returns.
            	drawables.add(i, placeholderDrawable);
                final int index = i;
                VolleyLoader.getInstance().get(urls.get(i), key, new ImageListener()
                {
                    @Override
                    public void onResponse(ImageContainer imageContainer, boolean b)
                    {
                        // A valid bitmap is cached under the key, one placeholder is removed and
                        // the new drawable is inserted at index, so the list returns to its
                        // previous length.
                        if (!BitmapChecker.isInvalid(imageContainer.getBitmap()))
                        {
                        	Bitmap bitmap = imageContainer.getBitmap();
                        	VolleyLoader.getInstance().putCacdedBitmap(key,bitmap);
                            drawables.remove(placeholderDrawable);
                            drawables.add(index,new BitmapDrawable(bitmap));
                        }
                        // True while the list holds at most size entries; size 3 with 3 entries
                        // gives 3 > 2, so the adapter refreshes after each response, even one with
                        // an invalid bitmap.
                        if (size>0&&size>(drawables.size()-1)) {
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onErrorResponse(ErrorVolley volleyError)
                    {

                    }
                }, 0, 0, Bitmap.Config.ARGB_8888);
            }
        }
        // Shows the placeholders and cached bitmaps added synchronously above; network results
        // refresh later from the listener.
        adapter.notifyDataSetChanged();
    }

    /**
     * Owns the download button; it reads and replaces the outer downloadInfo field and calls the
     * outer presenter and applySkin.
     */
    class DownloadStateHolder
    {
        final ThemeDetailFragment fragment = ThemeDetailFragment.this;
        private UIDownloadRoundTextView downloadButton;
        /**
         * With no task, a default task built from the theme_default strings with status 4 is
         * created before the switch.
         */
        private View.OnClickListener clickListener = view -> {
            if (downloadInfo == null)
            {
                downloadInfo = new DownloadTask(2, null,
                        2304, null, null, APP.getString(R.string.theme_default_title),
                        "", "1.0", null, null, 0, APP.getString(R.string.theme_default_title), false, null,
                        APP.getString(R.string.theme_default_category), null);
                downloadInfo.info.status = 4;
            }
            switch (downloadInfo.info.status)
            {
                // Unknown, none, deleted, error and out-of-space states start a download by task
                // name.
                case DownloadTask.STATE_UNKOWN:
                case DownloadTask.STATE_NONE:
                case DownloadTask.STATE_DELETE:
                case FileDownloadConfig.ERROR_SPACE:
                case DownloadTask.STATE_ERROR:
                    mPresenter.downloadSkin(downloadInfo.name);
                    break;
                // Active or waiting downloads are paused, passing the current status.
                case DownloadTask.STATE_DOWNLOADING:
                case DownloadTask.STATE_WAITTING:
                    mPresenter.pauseSkinDownload(downloadInfo.name, downloadInfo.info.status);
                    break;
                case DownloadTask.STATE_PAUSEED:
                    // A paused task is handed to checkNetWorkAndThemeDownload with its status.
                    mPresenter.checkNetWorkAndThemeDownload(downloadInfo.name, downloadInfo.info.status);
                    break;
                case DownloadTask.STATE_LOADED:
                    // A loaded task applies the zy.skin file inside the skin's unzip directory.
                    applySkin(downloadInfo.name, FileDownloadConfig.getSkinUnzipDstPath(downloadInfo.name) + File.separator + "zy.skin");
                    break;
            }
        };

        /**
         * Must run before refreshState or checkAutoRefresh, since both set state on
         * downloadButton.
         */
        private void bindView(View view)
        {
            downloadButton = (UIDownloadRoundTextView) view.findViewById(R.id.tv_download_item_Status);
            downloadButton.setOnClickListener(clickListener);
        }

        void refreshState(DownloadTask info)
        {
        	// With no task, progress is 1 and the text empty; otherwise both come from the task's
        	// info.
        	double progress = 0;
        	String progressText = "";
        	if (downloadInfo == null)
            {
        		progress = 1;
                downloadInfo = new DownloadTask(2, null,
                        2304, null, null, APP.getString(R.string.theme_default_title),
                        "", "1.0", null, null, 0, APP.getString(R.string.theme_default_title), false, null,
                        APP.getString(R.string.theme_default_category), null);
                downloadInfo.info.status = 4;
            }
            else
            {
                progress = downloadInfo.info.getProgress();
                progressText = DownloadInfo2.formatSizeProgress(downloadInfo.info.totalSize, downloadInfo.info.currentSize);
            }

            // a skin marked as loaded whose unpacked file is missing is shown as deleted
            if (!TextUtils.isEmpty(downloadInfo.name) && !downloadInfo.name.equals(ITheme.DEFAULT_SKIN_NAME)
                    && !downloadInfo.name.equals(ConfigMgr.getInstance().getGeneralConfig().mReaderSkin)
                    && downloadInfo.info.status == 4
                    && !FILE.isExist(FileDownloadConfig.getSkinUnzipDstPath(downloadInfo.name) + File.separator + "zy.skin"))
            {
                downloadInfo.info.status = 10000;
            }

            updateButton(downloadInfo.name, progress, progressText, downloadInfo.info.status);
        }

        /**
         * The button shows as chosen when gid equals the configured reader skin; gid must be
         * non-null because equals is called on it.
         */
        private void updateButton(String gid, double progress, String progressText, int status)
        {
            boolean isChosen = false;
            if (gid.equals(ConfigMgr.getInstance().getGeneralConfig().mReaderSkin))
            {
                isChosen = true;
            }
            downloadButton.setState(status, progress, progressText, isChosen);
        }

        /**
         * Recomputes progress from total and current sizes with ratioOf and updates the button, or
         * schedules an automatic apply for status 4.
         */
        private void checkAutoRefresh()
        {
        	double progress = 0;
            progress = DownloadInfo2.ratioOf(downloadInfo.info.totalSize, downloadInfo.info.currentSize);
            String progressText =  DownloadInfo2.formatSizeProgress(downloadInfo.info.totalSize, downloadInfo.info.currentSize);

            boolean isChosen = false;
            // For status other than 4, the button shows as chosen only if this task is the current
            // reader skin and its zy.skin file exists.
            if (downloadInfo.info.status != 4)
            {
                if (downloadInfo.name.equals(ConfigMgr.getInstance().getGeneralConfig().mReaderSkin))
                {
                    isChosen = true;
                    if (!FILE.isExist(FileDownloadConfig.getSkinUnzipDstPath(downloadInfo.name)+ File.separator +"zy.skin"))
                    {
                        isChosen = false;
                    }
                }
                downloadButton.setState(downloadInfo.info.status, progress, progressText, isChosen);
            }

            // For status 4 the button is left as it is. An apply is scheduled only while the
            // fragment is showing and no skin change is marked.
            if (downloadInfo.info.status == 4 && isShowing() && !skinChanging)
            {
                // new Handler() binds to the calling thread's Looper, so this must be called on a
                // thread that has one; the apply runs 100 ms later, only if initUnzipSkinPath
                // succeeds for the name.
                new Handler().postDelayed(() -> {
                    if (!TextUtils.isEmpty(downloadInfo.name) && FILE.initUnzipSkinPath(downloadInfo.name))
                    {
                        applySkin(downloadInfo.name, FileDownloadConfig.getSkinUnzipDstPath(downloadInfo.name) + File.separator + "zy.skin");
                    }
                }, 100);
            }
        }
    }

    public void applySkin(String skin, String skinZipPath)
    {
        // Both fields are set before the early return, so even an empty or already-current skin
        // stops checkAutoRefresh from scheduling another apply.
        skinChanging = true;
        skinName = skin;
        if (TextUtils.isEmpty(skin) || ConfigMgr.getInstance().getGeneralConfig().mReaderSkin.equals(skin))
        {
            return;
        }
        // The default theme title selects mode 0 with no path; any other skin selects mode 4 with
        // the given zy.skin path.
        if (skin.equals(APP.getString(R.string.theme_default_title)))
        {
            ThemeManager.getInstance().setThemeMode(0, null, themeChangeListener);
        }
        else
        {
            ThemeManager.getInstance().setThemeMode(4, skinZipPath, themeChangeListener);
        }

        // Records a skin_select behavior event with the skin under val, then adds feature task 17.
        HashMap<String, String> map = new HashMap<>();
        map.put("val", skin);
        BEvent.event("skin_select", map);

        TaskMgr.getInstance().addFeatureTask(17);
    }

    /**
     * Created with this fragment when the fragment is constructed, and passed to each setThemeMode
     * call.
     */
    private ThemeChangeListener themeChangeListener = new ThemeApplyListener(this);
}
