/*
 * Shows a book's image gallery as a ViewPager overlay added on top of the reading activity. show
 * gets the gallery from the core engine by index and inflates GalleryRelativeLayout with a pager
 * whose adapter builds one view per image path; hide removes the overlay again. galleryShowing,
 * displayMode, currentPage and imageRect are shared by all of these steps. In fullscreen mode the
 * pages are plain ImageViews placed over the image's rect under a page counter; in pinch mode they
 * are PinchImageViews filling the screen, with a bottom caption panel. The activity passes keys
 * and touches in through handleKey and handleTouchEvent.
 */
package com.torbedor.iReader.read.ui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.engine.JNIGalleryImageInfo;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.BM;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.ui.extension.view.PinchImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class GalleryManager implements View.OnClickListener {
	public static final int MODE_FULLSCREEN = 1;
	public static final int MODE_PINCH = 2;
	GalleryRelativeLayout galleryLayout;
	private GalleryViewPager viewPager;
	private JNIGalleryImageInfo galleryInfo;
	private boolean galleryShowing;
	private Activity_BookBrowser_TXT activity;
	/**
	 * Passed only to the first pinch page; set from the last argument of show.
	 */
	private boolean needAnimationOnShow = true;
	/**
	 * True until the first pinch page is built after a show; hide sets it again so that the next
	 * opening animates.
	 */
	private boolean openAnimPending = true;
	private long lastTimestamp = 0;
	/**
	 * Either MODE_FULLSCREEN or MODE_PINCH; it picks the page view type, the layout, and which key
	 * and touch handling applies.
	 */
	int displayMode = MODE_FULLSCREEN;
	int imageCount;
	/**
	 * Zero-based page index; also used to pick captions and the current pinch view.
	 */
	int currentPage = 0;
	/**
	 * Starts at 0, so a first show with index 0 does not call hide.
	 */
	int galleryIndex;
	core coreEngine;
	private TextView indexView;
	private TextView countView;
	private TextView bottomTitleView;
	private TextView bottomContentView;
	private ScrollView bottomScrollView;
	View bottomLayout;
	/**
	 * Screen rect of the image on the reading page; fullscreen mode places the pager over it, and
	 * pinch mode starts its zoom from it.
	 */
	Rect imageRect;
	/**
	 * Frame drawn behind pinch images; loaded only in pinch mode and dropped in hide.
	 */
	private Bitmap frameBackground;

	public GalleryManager(Activity_BookBrowser_TXT activity, core coreEngine) {
		this.activity = activity;
		this.coreEngine = coreEngine;
	}

	@SuppressLint("RtlHardcoded")
	public void show(Rect rect, int displayMode, int currentPage, int index, boolean isShowAnimationWhenShow) {
		// A different gallery index closes whatever is showing first, while the same index returns
		// at the next check, so repeat calls do nothing. Example: with gallery 0 open, show(...,
		// 2, ...) hides it and builds gallery 2.
		if (galleryIndex != index) {
			hide();
		}
		if (galleryShowing) {
			return;
		}
		// When the engine returns no gallery info, nothing is shown and galleryShowing stays
		// false.
		galleryInfo = coreEngine.getCurGalleryInfo(index);
		if (galleryInfo == null) {
			return;
		}
		// 能显示动画的,只限于第一次
		this.needAnimationOnShow = isShowAnimationWhenShow;
		// These fields must be set before bindBottomViews, which reads displayMode and
		// currentPage.
		this.currentPage = currentPage;
		this.displayMode = displayMode;
		this.galleryIndex = index;
		this.imageRect = rect;
		galleryShowing = true;

		galleryLayout = (GalleryRelativeLayout) View.inflate(this.activity, R.layout.gallery_viewpager, null);
		viewPager = (GalleryViewPager) galleryLayout.findViewById(R.id.gallery_viewpager);
		List<String> images = galleryInfo.getGalleryImages();
		imageCount = images.size();
		bindBottomViews(galleryLayout);
		FrameLayout.LayoutParams rl = null;
		if (this.displayMode == MODE_FULLSCREEN) {
			viewPager.setOffscreenPageLimit(2);// 图片多的时候,设置viewpager缓存的item个数
			galleryLayout.setCountVisible(true);
			// The counter is one-based: page 0 of 5 images shows "1 / 5".
			galleryLayout.setPageInfo(currentPage + 1, imageCount);
			galleryLayout.setBackgroundColor(0xFF000000);
		} else {
			frameBackground = VolleyLoader.getInstance().get(APP.getAppContext(), R.drawable.image_frame_bg);
		}

		GalleryPagerAdaper adapter = new GalleryPagerAdaper(images);
		viewPager.setAdapter(adapter);
		ViewPager.OnPageChangeListener onPageChangeListener = new GalleryPageChangeListener(this);
		viewPager.setOnPageChangeListener(onPageChangeListener);
		viewPager.setCurrentItem(currentPage);
		if (displayMode == MODE_FULLSCREEN) {
			// The fullscreen pager is sized to the rect and offset by its left and top margins, so
			// it sits exactly over the image; pinch mode uses -1, -1, which is MATCH_PARENT in
			// both directions.
			rl = new FrameLayout.LayoutParams(rect.width(), rect.height());
			rl.leftMargin = rect.left;
			rl.topMargin = rect.top;
			rl.gravity = Gravity.LEFT | Gravity.TOP;
		} else {
			rl = new FrameLayout.LayoutParams(-1, -1);
		}
		activity.addContentView(galleryLayout, rl);
	}

	@SuppressLint("SetTextI18n")
	void updateBottomInfo(int itemIndex) {
		// Only pinch mode binds bottom views; this also covers calls made before they are bound or
		// after the gallery info failed to load.
		if (displayMode != MODE_PINCH || bottomLayout == null || galleryInfo == null) {
			return;
		}
		PinchImageView pinchImageView = getPinchImageView(itemIndex);
		if (pinchImageView != null) {
			// The caption panel shows only while the image is at its starting scale and hides once
			// the image is zoomed.
			if (pinchImageView.mScaleAdjust == pinchImageView.mStartingScale) {
				bottomLayout.setVisibility(View.VISIBLE);
			} else {
				bottomLayout.setVisibility(View.GONE);
			}
		}

		// The index is shown one-based: itemIndex 2 with 7 images gives "3" and " / 7".
		indexView.setText(String.valueOf(itemIndex + 1));
		countView.setText(" / " + galleryInfo.getGalleryImages().size());
		// Captions are looked up by currentPage, not by itemIndex.
		String mainTitle = galleryInfo.getGalleryMainTitles().get(currentPage);
		String subTitle = galleryInfo.getGallerySubTitles().get(currentPage);
		// When the language flag is set, both strings pass through core.convertStrFanJian with
		// mode 1 before they are shown.
		if (ConfigMgr.getInstance().getReadConfig().mLanguage) {// 繁体
			mainTitle = core.convertStrFanJian(mainTitle, 1);
			subTitle = core.convertStrFanJian(subTitle, 1);
		}
		// The title line appears only when the main title and the subtitle are both present. The
		// scroll area shows the subtitle, or the main title when there is no subtitle, and is
		// hidden when both are empty.
		if (TextUtils.isEmpty(mainTitle) || TextUtils.isEmpty(subTitle)) {
			bottomTitleView.setVisibility(View.GONE);
		} else {
			bottomTitleView.setVisibility(View.VISIBLE);
			bottomTitleView.setText(mainTitle);
		}
		if (!TextUtils.isEmpty(subTitle)) {
			bottomScrollView.setVisibility(View.VISIBLE);
			bottomContentView.setText(subTitle);
		} else {
			bottomScrollView.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(mainTitle)) {
				bottomScrollView.setVisibility(View.VISIBLE);
				bottomContentView.setText(mainTitle);
			}
		}
	}

	private void bindBottomViews(View galleryLayout) {
		if (displayMode == MODE_PINCH) {
			bottomLayout = galleryLayout.findViewById(R.id.gallery_bottom_ll);
			bottomTitleView = (TextView) galleryLayout.findViewById(R.id.gallery_bottom_title);
			bottomContentView = (TextView) galleryLayout.findViewById(R.id.gallery_bottom_content);
			indexView = (TextView) galleryLayout.findViewById(R.id.gallery_bottom_index);
			countView = (TextView) galleryLayout.findViewById(R.id.gallery_bottom_count);
			bottomScrollView = (ScrollView) galleryLayout.findViewById(R.id.gallery_bottom_scrollview);
			// Fills the panel at once for the starting page.
			updateBottomInfo(currentPage);
		}
	}

	public boolean handleKey(int keyCode, KeyEvent event) { // 消费事件
		// Fullscreen mode never consumes keys.
		if (displayMode != MODE_PINCH) {
			return false;
		}
		switch (keyCode) {
		// Menu and Back both close the current pinch image, and they are consumed only while the
		// gallery is showing with a pager.
		case KeyEvent.KEYCODE_MENU:
			if (galleryShowing && viewPager != null) {
				dismissPinchImage();
				return true;
			}
			break;
		case KeyEvent.KEYCODE_BACK:
			if (galleryShowing && viewPager != null) {
				dismissPinchImage();
				return true;
			}
			break;
		case KeyEvent.KEYCODE_SEARCH:
		// Search and volume keys are consumed while the gallery shows, so they do not reach other
		// handlers.
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			if (galleryShowing) {
				return true;
			}
			break;
		}
		return false;
	}

	private void dismissPinchImage() {
		PinchImageView currentPinchImageView = getCurrentPinchImageView();
		// Dismisses only a pinch view that is currently shown on screen.
		if (currentPinchImageView != null && currentPinchImageView.isShown()) {
			currentPinchImageView.dismiss();
		}
	}

	public boolean handleTouchEvent(MotionEvent event) {
		if (viewPager != null) {
			// Forwards the raw event to the pager; returns false when no pager exists.
			return viewPager.onTouchEvent(event);
		}
		return false;
	}

	public boolean isTouchInsideImage(MotionEvent event) {
		if (displayMode != MODE_FULLSCREEN) {
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		// The bounds are exclusive, so a touch exactly on an edge counts as outside; returns false
		// in pinch mode or when there is no pager.
		return viewPager != null && x > imageRect.left && x < imageRect.right && y > imageRect.top
				&& y < imageRect.bottom;
	}

	public PinchImageView getCurrentPinchImageView() {
		return getPinchImageView(currentPage);
	}

	public PinchImageView getPinchImageView(int itemIndex) {
		// Pages are found by id because instantiateItem sets each view's id to its position;
		// fullscreen pages are plain ImageViews, so this returns null in that mode.
		if (viewPager != null && viewPager.findViewById(itemIndex) != null
				&& viewPager.findViewById(itemIndex) instanceof PinchImageView) {
			return (PinchImageView) viewPager.findViewById(itemIndex);
		} else {
			return null;
		}
	}

	public void hide() {
		// Prepares the next show, so that its first pinch page gets the open animation again.
		openAnimPending = true;
		frameBackground = null;
		galleryShowing = false;
		if (galleryLayout != null) {
			ViewParent parent = galleryLayout.getParent();
			// The layout and pager references are cleared only when the layout was attached;
			// isShowing returns false either way.
			if (parent != null) {
				((ViewGroup) parent).removeView(galleryLayout);
				galleryLayout = null;
				viewPager = null;
			}
		}
	}

	private void setItemClickListener(View view, int index) {
		// Only fullscreen pages get a click listener, and each carries its own index.
		if (displayMode != MODE_FULLSCREEN) {
			return;
		}
		View.OnClickListener galleryItemClickListener = new GalleryItemClickListener(this, index);
		view.setOnClickListener(galleryItemClickListener);
	}

	private Bitmap loadScaledBitmap(String relativePath) {
		// Decodes an image at a sample size fitted to imageRect and reuses a cached bitmap keyed
		// by path and sample size. Returns null when the stream cannot be opened or the header
		// gives no size.
		InputStream inputStream = null;
		try {
			inputStream = coreEngine.createResStream(relativePath);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(inputStream, null, options);
		if (options.outWidth < 1 || options.outHeight < 1) {// 图片无效
			FILE.close(inputStream);
			return null;
		}
		// With no imageRect the sample size becomes 1, which means full size.
		options.inSampleSize = calculateInSampleSize(options,
				imageRect == null ? 0 : imageRect.width(),
				imageRect == null ? 0 : imageRect.height());
		options.inJustDecodeBounds = false;
		if (inputStream != null) {
			try {
				// The bounds pass has read from the stream, so it is rewound before the real
				// decode; a failed reset is only logged.
				inputStream.reset();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		String cacheKey = buildCacheKey(relativePath, options.inSampleSize);
		Bitmap bmp = VolleyLoader.getInstance().get(cacheKey, 0, 0);
		if (BM.isRecycle(bmp)) {
			bmp = BM.decode(inputStream, options);
		}
		FILE.close(inputStream);
		// The result goes back into the cache under the same key.
		VolleyLoader.getInstance().addCache(cacheKey, bmp);
		if (bmp == null) {
			return null;
		}
		return bmp;
	}

	private String buildCacheKey(String relativePath, int inSampleSize) {
		// For example, path "p.png" at sample size 4 gives the key "p.png_4".
		return TextUtils.isEmpty(relativePath) ? "" : relativePath + "_" + inSampleSize;
	}

	private int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Returns 1 when a requested side is 0 or when the image already fits.
		int inSampleSize = 1;
		final int outHeight = options.outHeight;
		final int outWidth = options.outWidth;
		if (reqHeight == 0 || reqWidth == 0) {
			return 1;
		}
		if (outHeight > reqHeight || outWidth > reqWidth) {// Calculate ratios
			// of height and
			// width to
			// requested
			// height and width
			if (outWidth > outHeight) {
				// The ratio uses the shorter image side: a 4000x3000 image asked to fit 1000x800
				// gives round(3000/800) = 4.
				inSampleSize = Math.round((float) outHeight
						/ (float) reqHeight);
			} else {
				inSampleSize = Math.round((float) outWidth
						/ (float) reqWidth);
			}
			// This offers some additional logic in case the image has a strange
			// aspect ratio. For example, a panorama may have a much larger width
			// than height. In these cases the total pixels might still end up
			// being too large to fit into memory. So we should be more
			// aggressive
			// with sample down the image (=larger inSampleSize)
			final float totalPixels = outWidth * outHeight;
			final float totalReqPixelsCap = reqWidth * reqHeight;
			// The factor then grows until the sampled pixel count fits the requested area; in the
			// example, 12,000,000 / 16 = 750,000, which is at most 800,000, so 4 stays.
			while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
				inSampleSize++;
			}
		}
		return inSampleSize;
	}

	@Override
	public void onClick(View v) {
		if (galleryInfo == null || galleryInfo.getGalleryImages() == null) {
			return;
		}
		String imageRelativePath = galleryInfo.getGalleryImages().get(currentPage);
	}

	public boolean isShowing() {
		return galleryShowing;
	}

	// -------------------------------------------------//
	// ------------------- pager adapter ---------------//
	// ------------------------------------------------//
	public class GalleryPagerAdaper extends PagerAdapter {
		/**
		 * manager is the enclosing GalleryManager; the adapter reads its displayMode, imageRect
		 * and animation flags when it builds pages.
		 */
		final GalleryManager manager = GalleryManager.this;
		private List<String> imagePaths;

		public GalleryPagerAdaper(List<String> imagePaths) {
			this.imagePaths = imagePaths;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// A null path list gives zero pages.
			return imagePaths == null ? 0 : imagePaths.size();
		}

		public int resolveItemPosition(int position, Object object) {
			if (position >= 0 && position < getCount()) {
				// In-range positions keep their page; any other position reports POSITION_NONE.
				return POSITION_UNCHANGED;
			}
			return POSITION_NONE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is the view itself, as returned from instantiateItem.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View view = (View) object;
			container.removeView(view);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Bitmap bmp = null;
			View view;
			if (displayMode == MODE_PINCH) {
				// Pinch pages are decoded with screen-based retries; fullscreen pages use the
				// rect-based loader.
				bmp = loadBitmapWithFallback(imagePaths.get(position));
				view = new PinchImageView(activity);
				PinchImageView pinchView = (PinchImageView) view;
				// Only the first page built after a show gets openAnimPending as true; clearing it
				// here means later pages open without the animation.
				pinchView.setisHasOpenAnim(openAnimPending);
				if (openAnimPending) {
					openAnimPending = false;
					pinchView.setisNeedAnimationOnShow(needAnimationOnShow);
				}
				pinchView.setImageViewRect(imageRect);
				pinchView.setImageViewBgNinePath(frameBackground);
				pinchView.setStartingPosition(imageRect.centerX(), imageRect.centerY());
				if (bmp != null) {
					// The starting scale fits the bitmap's width to the rect: a 1080-px-wide
					// bitmap in a 540-px rect starts at 0.5. This step is skipped when decoding
					// failed.
					pinchView.setInitalScale(((float) imageRect.width()) / bmp.getWidth());
				}
				pinchView.setonImageViewStateChangeListener(new GalleryImageStateListener(this, position));
			} else {
				bmp = loadScaledBitmap(imagePaths.get(position));
				view = new ImageView(activity);
				view.setOnTouchListener(new PagerTouchListener(this));
			}
			// The id equals the position so that getPinchImageView can find this page; a null
			// bitmap leaves the view empty.
			view.setId(position);
			((ImageView) view).setImageBitmap(bmp);
			setItemClickListener(view, position);
			container.addView(view);
			return view;
		}
	}

	// 图片初始化过程的防崩溃
	private Bitmap loadBitmapWithFallback(String uri) {
		// Decodes a pinch image at full size first and retries at larger sample sizes when
		// decoding does not give a usable bitmap.
		Bitmap bitmap = null;
		InputStream ins = null;
		try {
			ins = coreEngine.createResStream(uri);
		} catch (IOException e1) {
			e1.printStackTrace();
			return bitmap;
		}
		// 宽高
		BitmapFactory.Options option = new BitmapFactory.Options();
		option.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(ins, null, option);
		if (option.outWidth < 1 || option.outHeight < 1) {// 图片无效
			return bitmap;
		}
		// 图片倍数压缩预处理
		DisplayMetrics dm = APP.getAppContext().getResources()
				.getDisplayMetrics();
		// scale is the sample size for the screen size and is used only as the retry limit.
		int scale = calculateInSampleSize(option, dm.widthPixels, dm.heightPixels);
		// 图片实际颜色等信息解析
		option.inSampleSize = 1;
		option.inJustDecodeBounds = false;
		// The cache key always uses sample size 1, whatever size is finally decoded.
		String cacheKey = buildCacheKey(uri, option.inSampleSize);
		bitmap = VolleyLoader.getInstance().get(cacheKey, 0, 0);
		// Tries inSampleSize 1, 2, and so on up to scale, while BM.isRecycle holds for the result;
		// with scale 3 there are at most three decodes. Exceptions and OutOfMemoryError are
		// swallowed, so the next, smaller decode is tried.
		for (int i = 1; BM.isRecycle(bitmap) && i <= scale; i++) {
			try {
				option.inSampleSize = i;
				ins.reset();
				bitmap = BitmapFactory.decodeStream(ins, null, option);
			} catch (Exception e) {
			} catch (OutOfMemoryError error) {
			}
		}
		FILE.close(ins);
		// Only a bitmap that passes the check is cached.
		if (!BM.isRecycle(bitmap)) {
			VolleyLoader.getInstance().addCache(cacheKey, bitmap);
		}
		if (bitmap == null || bitmap.isRecycled()) {
			return null;
		}
		return bitmap;
	}
}
