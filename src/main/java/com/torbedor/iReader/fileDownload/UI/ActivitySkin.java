/*
 * Shows the reader skin list in a grid: onCreate builds the adapter, fills it at once from locally
 * stored skins that pass a size filter, plus a default entry, and then starts a page load through
 * FileListLoader with a SkinLoadListener as its callback. buildSkinList is the shared step that
 * puts the default skin first, fills in missing categories and checks whether the skin named in
 * the general config is present. showSkins puts a list into adapter3 either directly or by posting
 * to the UI thread. themeDetailFragment, when set, receives download changes and is closed on
 * entering multi-window mode.
 */
package com.torbedor.iReader.fileDownload.UI;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.MSG;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.fileDownload.DownloadTask;
import com.torbedor.iReader.fileDownload.FileDownloadManager;
import com.torbedor.iReader.fileDownload.FileListLoader;
import com.torbedor.iReader.fileDownload.ThemeListAdapter;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.theme.listener.ThemeChangeListener;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.fragment.ThemeDetailFragment;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 阅读器皮肤（主题）列表
 */
public class ActivitySkin extends ActivityPluginBase{

	public static final String SKIN_POS = "skin_pos";
	/**
	 * Set from outside this class; while non-null it receives every download change, and it is
	 * cleared when multi-window mode closes it.
	 */
	ThemeDetailFragment themeDetailFragment;
	private RecyclerView recyclerView;
	private ThemeListAdapter adapter3;
	FileListLoader listLoader;
	/**
	 * Working list reused by buildSkinList; it is cleared and refilled on every call, so callers
	 * should use the returned copy rather than keep this list.
	 */
	private ArrayList<DownloadTask> skins = new ArrayList<>();
	final String defaultTitle = APP.getString(R.string.theme_default_title);

	/**
	 * Returned by parsePreviewImages only for the entry at index 0 when it has no preview JSON.
	 */
	private final String firstPreviewUrl = "http://img.example/preview/1.jpg";
	private final String secondPreviewUrl = "http://img.example/preview/2.jpg";
	private final String thirdPreviewUrl = "http://img.example/preview/3.jpg";

	/**
	 * Parsed with BigDecimal; a local skin is kept only when its size compares greater than or
	 * equal to this value, for example a size of "2.0E7" passes.
	 */
	private final String sizeThreshold = "1.6000003E7";

	/**
	 * The steps run in order because showSkins needs adapter3, which initProgressDialog creates,
	 * and the local list is shown before the remote request starts.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_theme_list);
		initProgressDialog();
		showSkins(true,buildSkinList(updateScreenPortrait()));
		requestThemes();
	}

	private void initProgressDialog() {
		recyclerView = (RecyclerView) findViewById(R.id.recycler_list);
		adapter3 = new ThemeListAdapter(this);
		// Tablets get three columns and other devices two.
		int spanCount = DeviceInfor.isTabletDevice() ? 3 : 2;
		GridLayoutManager manager = new GridLayoutManager(this, spanCount, GridLayoutManager.VERTICAL, false);
		// adapterListener is a field initializer, so it is already set when onCreate reaches this
		// call.
		adapter3.setOnItemClickListener(adapterListener);
		recyclerView.setLayoutManager(manager);
		recyclerView.setAdapter(adapter3);
		adapter3.onAttachedToRecyclerView(recyclerView);
	}

	@Override
	public void assembleToolbar() {
		mToolbar.setTitle(APP.getString(R.string.theme_title));
	}

	/**
	 * Returns null when there are no local entries, otherwise a possibly empty list of entries
	 * with a non-null size at or above sizeThreshold; buildSkinList accepts either.
	 */
	private ArrayList<DownloadTask> updateScreenPortrait(){
		ArrayList<DownloadTask> localTheme = FileDownloadManager.getInstance().getFilePropertys(2);
		if(null==localTheme||localTheme.size()==0){
			return null;
		}
		//过滤
		ArrayList<DownloadTask> newTheme = new ArrayList<>();
		BigDecimal threshold = new BigDecimal(sizeThreshold);
		for(int i=0; i<localTheme.size();i++){
			// Null entries and entries with a null size are skipped before the size is parsed.
			if(localTheme.get(i)!=null && localTheme.get(i).size != null && new BigDecimal(localTheme.get(i).size).compareTo(threshold)>=0){
				newTheme.add(localTheme.get(i));
			}
		}
		return newTheme;
	}

	@Override
	public void onDownloadChanged(DownloadTask entityFile) {
		if(null!=themeDetailFragment){
			themeDetailFragment.onDownloadInfoChanged(entityFile);
		}
	}

	/**
	 * Shows a cancellable progress dialog, then asks the loader for URL_THEME; downloadListener is
	 * notified when the load finishes.
	 */
	private void requestThemes() {
		APP.showProgressDialog(getString(R.string.dealing_tip),
				new SkinCancelListener(this),
				null);
		listLoader = new FileListLoader(downloadListener);
		listLoader.loadPage(URL.URL_THEME, 2);
	}

	/**
	 * Builds the default skin, appends the given list (null or empty adds nothing), and returns a
	 * new list of the same task objects.
	 */
	ArrayList<DownloadTask> buildSkinList(ArrayList<DownloadTask> newSkinList){
		skins.clear();
		DownloadTask defaultSkin = new DownloadTask(
				2,
				null,
				2304,
				null,
				null,
				defaultTitle,
				"",
				"1.0",
				null,
				null,
				0,
				defaultTitle,
				false,null,
				APP.getString(R.string.theme_default_category),
				null);
		// The default entry always sits at position 0, ahead of any local or remote skin.
		skins.add(0, defaultSkin);

		if(newSkinList!=null&&newSkinList.size()>0){
			skins.addAll(newSkinList);
		}
		ArrayList<DownloadTask> newSkins = new ArrayList<>();
		boolean currentSkinExist = false;//当前阅读界面的皮肤是否存在
		int size = skins.size();

		DownloadTask templeteTask;
		for(int i=0; i<size; i++){
			templeteTask = skins.get(i);
			// Tasks are changed in place, so the original list passed in also sees the filled-in
			// category.
			if(TextUtils.isEmpty(templeteTask.category)){
				templeteTask.category = APP.getString(R.string.theme_other_category);
			}
			newSkins.add(templeteTask);
			// Compares against the config's mReaderSkin on every entry; a match on any one of them
			// is enough.
			if(!TextUtils.isEmpty(templeteTask.skinName) && templeteTask.skinName.equals(ConfigMgr.getInstance().getGeneralConfig().mReaderSkin)){
				currentSkinExist = true;
			}
		}

		// Runs when no entry's skinName equals the configured reader skin.
		if(currentSkinExist == false){
			runOnUiThread(new SkinThemeModeRunnable(this));
		}
		return newSkins;
	}

	/**
	 * Pass true only on the UI thread; false posts a SkinRefreshRunnable instead.
	 */
	void showSkins(boolean directUpdate, ArrayList<DownloadTask> newSkins) {
		if(directUpdate) {
			updateAdapter(newSkins);
		} else {
			runOnUiThread(new SkinRefreshRunnable(this, newSkins));
		}
	}

	void updateAdapter(ArrayList<DownloadTask> newSkins) {
		adapter3.setThemes(newSkins);
		adapter3.notifyDataSetChanged();
	}

	/**
	 * 解析预览图字符串
	 */
	ArrayList<String> parsePreviewImages(String previewImgJson, int index) {
		// Empty JSON gives the three fixed preview URLs for index 0 and null for any other index.
		if(TextUtils.isEmpty(previewImgJson)) {
			if(index == 0) {
				ArrayList<String> previewImgs = new ArrayList<>();
				previewImgs.add(firstPreviewUrl);
				previewImgs.add(secondPreviewUrl);
				previewImgs.add(thirdPreviewUrl);

				return previewImgs;
			}
		} else {
			ArrayList<String> previewImgs = new ArrayList<>();
			try {
				// Each array element is read with optString, so a non-string element becomes its
				// string form and a missing one an empty string.
				JSONArray imgArray = new JSONArray(previewImgJson);

				int imgCount = imgArray == null ? 0 : imgArray.length();
				String url = null;
				for(int i = 0; i < imgCount; ++i) {
					url = imgArray.optString(i);
					previewImgs.add(url);
				}
			} catch (JSONException e) {
				// On a parse error the method still returns a list, which is empty when the array
				// itself could not be parsed.
				LOG.e("previewImg json exception");
			}

			return previewImgs;
		}

		return null;
	}

	/**
	 * Handles theme-change and network-error messages here and hands every other message to the
	 * base class.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		boolean hasHandle = false;
		switch (msg.what) {
			case MSG.MSG_CHANGE_THEME:
				adapter3.notifyDataSetChanged();
				hasHandle = true;
				break;
			case MSG.MSG_DOWNLOAD_NET_ERROR:
				APP.showToast(R.string.download_net_error_tips);
				hasHandle = true;
				break;
		}
		return hasHandle || super.handleMessage(msg);
	}

	/**
	 * These listeners are created when the activity object is constructed, before onCreate runs.
	 */
	private ThemeListAdapter.OnItemClickListener adapterListener = new SkinItemClickListener(this);

	ThemeChangeListener themeListener = new ReaderSkinListener(this);

	private FileListLoader.LoadListener downloadListener = new SkinLoadListener(this);

	@Override
	public void onCustomMultiWindowChanged(boolean isInMultiWindowMode) {
		super.onCustomMultiWindowChanged(isInMultiWindowMode);
		// Only acts when entering multi-window mode while a detail fragment is open; leaving
		// multi-window mode changes nothing here.
		if (isInMultiWindowMode&&null!=themeDetailFragment){
			APP.showToast(R.string.tip_mulitwindow_mode_limit_m);
			getCoverFragmentManager().finishFragmentWithAnimation(themeDetailFragment);
			// Clearing the reference stops onDownloadChanged from forwarding to the closed
			// fragment.
			themeDetailFragment=null;
		}
	}
}
