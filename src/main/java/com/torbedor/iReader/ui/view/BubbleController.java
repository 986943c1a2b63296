/*
 * Fetches a bubble hint from the server and drives its display. fetchBubbleInfo throttles requests
 * using intervalMs and the loading and disabled flags, then sends an HttpChannel request. Its
 * BubbleInfoCallback reply ends in either showBubble or dismissBubble, and each of those posts its
 * task through IreaderApplication. pause and resume take the pending delayedShowTask off the
 * container and put it back, carrying the unspent time in remainingMs and startTime. animateIn and
 * animateOut run property animations on primaryView and secondaryView, and createBubbleView builds
 * a bubble tagged with a BubbleViewHolder that binds its title, content and click target.
 */
package com.torbedor.iReader.ui.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.SystemClock;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.net.HttpChannel;

/**
 * 功能：控制冒泡提示显示、隐藏，以及数据加载和动画效果
 */
public class BubbleController {

	/**
	 * Default request cooldown in seconds; setIntervalSeconds turns it into milliseconds.
	 */
	private static final int STATE_DEFAULT_INTERVAL_SEC = 1; // 请求冷却时间(秒)
	/**
	 * Floor for intervalMs, so a zero or negative interval still leaves one second between
	 * requests.
	 */
	private static final int MIN_INTERVAL_MS = 1000;

	/**
	 * Host layout that delayed tasks are posted on; when it is null, fetchBubbleInfo and
	 * scheduleShow return early.
	 */
	FrameLayout container;
	/**
	 * animateIn slides this view in and animateOut fades it out; its visibility gates both
	 * animations and scheduleShow.
	 */
	View primaryView;
	View secondaryView;
	/** 上次请求时间 */
	private long lastRequestTime;
	private int intervalMs;
	/** 请求类型 */
	int bubbleType;
	/** 是否正在加载 */
	boolean loading;
	/** 是否禁用 */
	boolean disabled;

	private boolean paused;
	/** 冒泡显示剩余的时间 */
	int remainingMs;
	/**
	 * elapsedRealtime reading taken when delayedShowTask was posted; cancelScheduledShow charges
	 * the time since then against remainingMs.
	 */
	private long startTime;
	/**
	 * Holds a HidePopupTask for this controller; scheduleShow posts it with remainingMs as the
	 * delay, and cancelScheduledShow removes it.
	 */
	private Runnable delayedShowTask = new HidePopupTask(this);
	private int bubbleWidth;
	private int rightMargin;

	/**
	 * With lastRequestTime at 0, the first fetch goes through once elapsedRealtime reaches
	 * intervalMs, which is 1000 ms after this constructor.
	 */
	public BubbleController(FrameLayout hostView) {
		this.setIntervalSeconds(STATE_DEFAULT_INTERVAL_SEC);
		this.lastRequestTime = 0;
		this.container = hostView;
		this.bubbleWidth = Util.dipToPixel(160);
		this.rightMargin = Util.dipToPixel(8);
	}

	// >>>--------------------提供给外部的方法-------------------------

	/**
	 * 请求冒泡
	 */
	public void fetchBubbleInfo() {

		// elapsedRealtime counts from boot, so wall-clock changes neither shorten nor extend the
		// cooldown.
		long timeNow = SystemClock.elapsedRealtime();
		long elapsedMs = timeNow - lastRequestTime;
		// 1. 检测是否需要请求
		if (container == null || disabled || loading || elapsedMs < intervalMs) {
			return;
		}
		// 2. 调用接口
		loading = true;
		// loading and the timestamp are set before sending, which blocks overlapping calls; the
		// cooldown counts from send time, not from the reply.
		lastRequestTime = timeNow;
		String url = URL.URL_BUBBLE_INFO;
		url = URL.appendURLParam(url);
		url = PluginRely.appendURLParamWithSign(url, "usr");
		HttpChannel request = new HttpChannel();
		// The callback holds this controller and answers with showBubble on a successful reply or
		// dismissBubble otherwise.
		request.setOnHttpEventListener(new BubbleInfoCallback(this));
		request.fetch(url);
	}

	/**
	 * 恢复冒泡显示
	 */
	public void resume() {
		// paused has to be cleared first, because scheduleShow returns at once while it is set.
		paused = false;
		scheduleShow();
	}

	/**
	 * 设置请求间隔时长
	 * 
	 * @param seconds
	 */
	void setIntervalSeconds(int seconds) {
		// Example: 3 seconds gives 3000 ms; 0 gives 0, which the next line raises to 1000.
		this.intervalMs = seconds * 1000;
		this.intervalMs = this.intervalMs < MIN_INTERVAL_MS ? MIN_INTERVAL_MS
				: this.intervalMs;
	}

	/**
	 * 暂停冒泡显示
	 */
	public void pause() {
		paused = true;
		cancelScheduledShow();
	}

	/**
	 * 显示冒泡提示
	 * 
	 * @param title
	 *            主标题
	 * @param content
	 *            副标题
	 * @param url
	 *            跳转页
	 * @param closeTime
	 *            一次显示的时间
	 * @param flushTime
	 *            两次显示的间隔
	 * @param busType
	 *            功能类型
	 */
	final void showBubble(String title, String content, String url,
			int closeTime, int flushTime, int busType) {
		// All server values go into one PopupShowTask, and the view work runs when
		// IreaderApplication runs the posted task, not inside this call.
		PopupShowTask showTask = new PopupShowTask(this, flushTime, title,
				content, closeTime, busType, url);
		IreaderApplication.getInstance().post(showTask);

	}

	/**
	 * 隐藏冒泡提示
	 */
	final void dismissBubble() {

		ResetFlagTask resetFlagTask = new ResetFlagTask(this);
		IreaderApplication.getInstance().post(resetFlagTask);

	}

	/**
	 * 执行冒泡显示动画
	 * */
	final void animateIn() {
		if (disabled || primaryView == null
				|| primaryView.getVisibility() != View.VISIBLE) {
			return;
		}
		// The slide distance is a quarter of the bubble width plus the right margin: with
		// bubbleWidth at 320 px and rightMargin at 16 px, it is 80 + 16 = 96 px.
		int distances = (int) (bubbleWidth * 0.25) + rightMargin;
		AnimatorSet bubbleAnimator = new AnimatorSet();
		ObjectAnimator go = ObjectAnimator.ofFloat(primaryView,
				"translationX", new float[] { distances, 0.0F });
		ObjectAnimator fo = ObjectAnimator.ofFloat(primaryView, "alpha",
				new float[] { 0.0F, 1.0F });
		// with() makes the slide and the fade start together, and the secondary animators below
		// join the same start point.
		AnimatorSet.Builder builder = bubbleAnimator.play(go).with(fo);
		// 「冒泡滑入/消失」动画
		if (secondaryView != null
				&& secondaryView.getVisibility() == View.VISIBLE) {
			ObjectAnimator go2v = ObjectAnimator.ofFloat(secondaryView,
					"translationX", new float[] { 0.0F, -distances });
			ObjectAnimator fo2v = ObjectAnimator.ofFloat(secondaryView,
					"alpha", new float[] { 1.0F, 0.0F });
			builder.with(go2v).with(fo2v);
		}
		bubbleAnimator.setDuration(300);
		bubbleAnimator.addListener(new HideStartListener(this));
		bubbleAnimator.start();
	}

	/**
	 * 读取该冒泡的本地标记,true 是,false 否
	 * 
	 * @return
	 */
	final boolean isShownToday() {
		// The flag is stored per user and per bubbleType through getPrefKey; an absent entry reads
		// as false.
		return SPHelperTemp.getInstance().getBoolean(getPrefKey(), false);
	}

	// 按剩余时间延时执行冒泡任务
	final void scheduleShow() {

		if (paused || container == null) {
			return;
		}
		// The delay is posted only for a visible bubble whose stored flag is true; startTime marks
		// when the countdown began.
		if (primaryView != null && primaryView.getVisibility() == View.VISIBLE && isShownToday()) {
			startTime = SystemClock.elapsedRealtime();
			container.postDelayed(delayedShowTask, remainingMs);
		}
	}

	final void cancelScheduledShow() {
		if (delayedShowTask == null || container == null) {
			return;
		}
		container.removeCallbacks(delayedShowTask);
		long timeNow = SystemClock.elapsedRealtime();
		// Example: posted with 5000 ms and paused after 2000 ms, remainingMs becomes 3000, and the
		// next scheduleShow waits only that long.
		remainingMs -= timeNow - startTime;
	}

	/**
	 * 执行冒泡隐藏动画
	 * */
	final void animateOut() {
		if (disabled || primaryView == null
				|| primaryView.getVisibility() != View.VISIBLE) {
			return;
		}
		Animator alphaOutAnim = ObjectAnimator.ofFloat(primaryView, "alpha",
				new float[] { 1.0F, 0.0F });
		alphaOutAnim.setDuration(300);
		alphaOutAnim.addListener(new ClearClickListener(this));
		alphaOutAnim.start();
	}

	android.view.View createBubbleView(Context context) {
		if (context == null) {
			return null;
		}

		// The bubble is 44dp tall, and its bottom margin adds 16dp to the theme's divider height
		// and bottom tab height.
		int menuBarHeight = Util.dipToPixel(44);
		int bubbleInnerPadding = Util.dipToPixel(13);
		int bubbleBottomMargin = Util.dipToPixel(16)
				+ ThemeManager.getInstance().getDimensionPixelSize(R.dimen.common_divider_height)
				+ ThemeManager.getInstance().getDimensionPixelSize(R.dimen.bookshelf_bottom_tab_height);

		int normalColor = context.getResources().getColor(
				R.color.common_text_secondary);

		FrameLayout rootLayout = new FrameLayout(context);
		LayoutParams rootParams = new FrameLayout.LayoutParams(bubbleWidth,
				menuBarHeight);
		rootParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		rootParams.rightMargin = rightMargin;
		rootParams.bottomMargin = bubbleBottomMargin;
		rootLayout.setLayoutParams(rootParams);
		rootLayout.setPadding(bubbleInnerPadding, 0, bubbleInnerPadding, 0);
		GradientDrawable bgDrawable = new GradientDrawable();
		// A radius of 22 against a height of 44 rounds the ends fully.
		bgDrawable.setCornerRadius(Util.dipToPixel(22));
		// 背景使用矩形
		bgDrawable.setShape(GradientDrawable.RECTANGLE);
		bgDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		bgDrawable.setStroke(Util.dipToPixel(2), Color.parseColor("#FFF5E1C3"));
		int[] colors = { Color.parseColor("#FFFFF3E1"),
				Color.parseColor("#E6FFF8F4") };
		// GradientDrawable.setColors needs API 16; older systems fall back to the first color as a
		// solid fill.
		if (VERSION.SDK_INT >= VERSION_CODES.JELLY_BEAN) {
			bgDrawable.setColors(colors);
			bgDrawable.setOrientation(Orientation.BR_TL);
		} else {
			bgDrawable.setColor(colors[0]);
		}
		rootLayout.setBackgroundDrawable(bgDrawable);

		LinearLayout textLayout = new LinearLayout(context);
		LayoutParams textLayoutParams = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		textLayoutParams.gravity = Gravity.CENTER;
		textLayout.setLayoutParams(textLayoutParams);
		rootLayout.addView(textLayout);

		textLayout.setOrientation(LinearLayout.VERTICAL);

		TextView primaryTextView = new TextView(context);
		primaryTextView.setTextColor(normalColor);
		primaryTextView
				.setTextSize(12);
		primaryTextView.setGravity(Gravity.CENTER_HORIZONTAL);
		primaryTextView.setIncludeFontPadding(false);
		primaryTextView.setSingleLine();
		primaryTextView.setEllipsize(TruncateAt.END);
		textLayout.addView(primaryTextView, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		// The content line is shortened in the middle, so both its start and its end stay
		// readable.
		TextView secondaryTextView = new TextView(context);
		secondaryTextView.setTextColor(normalColor);
		secondaryTextView
				.setTextSize(12);
		secondaryTextView.setGravity(Gravity.CENTER_HORIZONTAL);
		secondaryTextView.setIncludeFontPadding(false);
		secondaryTextView.setSingleLine();
		secondaryTextView.setEllipsize(TruncateAt.MIDDLE);
		textLayout.addView(secondaryTextView, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		// The holder is stored as the tag, so later code can bind text and a click target without
		// looking up child views.
		rootLayout.setTag(new BubbleViewHolder(rootLayout, primaryTextView,
				secondaryTextView));

		rootLayout.setVisibility(View.GONE);

		return rootLayout;
	}

	/**
	 * 创建自己的标记
	 * 
	 * @return
	 */
	final String getPrefKey() {
		// Example: user name "reader" with bubbleType 2 gives "bubbleViewClickPre_reader_2".
		StringBuilder sb = new StringBuilder();
		sb.append("bubbleViewClickPre_");
		sb.append(PluginRely.getUserName());
		sb.append("_");
		sb.append(bubbleType);
		return sb.toString();
	}

	class BubbleViewHolder {

		final BubbleController owner = BubbleController.this;
		View container;
		TextView titleView;
		TextView contentView;
		String title;
		String content;
		String url;

		public BubbleViewHolder(View container, TextView primaryTextView,
				TextView secondaryTextView) {
			this.container = container;
			this.titleView = primaryTextView;
			this.contentView = secondaryTextView;
		}

		public void bind(String title, String content, String url) {

			this.title = title;
			this.content = content;
			this.url = url;

			if (container != null) {
				// An empty url removes any click listener, so tapping the bubble does nothing.
				if (StringUtil.isEmpty(url)) {
					container.setOnClickListener(null);
				} else {
					container.setOnClickListener(new StartActivityClickListener(
							this, url));
				}
			}

			if (titleView != null) {
				// An empty title or content hides its line instead of showing blank space.
				if (StringUtil.isEmpty(title)) {
					titleView.setVisibility(View.GONE);
				} else {
					titleView.setVisibility(View.VISIBLE);
					titleView.setText(title);
				}
			}

			if (contentView != null) {
				if (StringUtil.isEmpty(content)) {
					contentView.setVisibility(View.GONE);
				} else {
					contentView.setVisibility(View.VISIBLE);
					contentView.setText(content);
				}
			}
		}
	}

}
