/*
 * Shows reading progress in the footer: a seek bar, a jump label, the chapter name and
 * previous/next chapter buttons. setBookInfo fixes the mode and the page offset and creates the
 * percent formatter, so it must run before refresh or updateProgress; those re-read the position
 * from the native core on each call. In page mode the bar spans page indexes 0..pageCount-1 and
 * the label reads like 3/120. Otherwise the position fraction is scaled to 0..10000 and shown as a
 * percent. Seek and chapter-button events go to listener objects built with this layout.
 */
package com.torbedor.iReader.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.View.box.Aliquot;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Book.BaseBook;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.ui.extension.view.listener.ViewClickListener;
import com.torbedor.iReader.ui.view.widget.ZySeekBar;

import java.text.DecimalFormat;

public class ReadFooterProgressLayout extends LinearLayout {
	/**
	 * Resolution for percent mode: a position fraction of 0.4567 becomes progress 4567 out of
	 * 10000.
	 */
	private final int maxProgress = 10000;
	public int jumpStep = 1;
	String chapterName;
	boolean hasPageCount;
	boolean isSeeking;
	public int maxValue;

	// 当前章节内进度 pagecount或文字百分比
	public int currentProgress = -1;

	// 当前章节是否分完页
	boolean divideFinished = true;

	View chapLayout;

	private ZySeekBar progressSeekBar;
	private TextView nextChapTab;
	private TextView preChapTab;
	private TextView chapNameText;
	// currjump 横线滚动条 上方页跳转 百分比显示
	private TextView chapJumpText;
	ViewClickListener progressListener;
	private DecimalFormat percentFormat;
	core core;

	private BaseBook bookNavigator;

	/**
	 * Subtracted from currentProgress before the value is put on the seek bar; for example, page
	 * 12 with an offset of 2 puts the bar at 10.
	 */
	public int pageOffset;
	private SeekBar.OnSeekBarChangeListener seekListener = new ProgressSeekBarListener(this);
	private OnClickListener chapClickListener = new ProgressClickListener(this);

	public ReadFooterProgressLayout(Context context) {
		this(context, null);
	}

	public ReadFooterProgressLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		setOrientation(LinearLayout.VERTICAL);
		LayoutInflater.from(context).inflate(
				R.layout.layout_read_bottom_progress, this);
		initChapterViews();
	}

	public void setCore(core core) {
		this.core = core;
	}

	private void initChapterViews() {
		chapLayout = findViewById(R.id.read_chap_layout);
		// Starts hidden, and nothing in this class makes it visible again; updateProgress only
		// toggles the jump label inside it.
		chapLayout.setVisibility(View.GONE);
		chapJumpText = (TextView) chapLayout
				.findViewById(R.id.read_chap_currJump);
		chapNameText = (TextView) chapLayout.findViewById(R.id.read_chap_Name);
		progressSeekBar = (ZySeekBar) findViewById(R.id.read_jump_group_id);

		Aliquot small = new Aliquot(0, 0, 1);
		Aliquot large = new Aliquot(0, 0, 0);

		small.mAliquotValue = -jumpStep;
		large.mAliquotValue = jumpStep;

		// 按页跳转但没有页数时禁用拖动
		if (hasPageCount && maxValue <= 0) {
			progressSeekBar.setEnabled(false);
		}
		progressSeekBar.setOnSeekBarChangeListener(seekListener);
		nextChapTab = (TextView) findViewById(R.id.read_next_Chap);
		preChapTab = (TextView) findViewById(R.id.read_pre_Chap);
		nextChapTab.setOnClickListener(chapClickListener);
		preChapTab.setOnClickListener(chapClickListener);
		// The shared click listener tells the two chapter buttons apart by these string tags.
		preChapTab.setTag("Pre");
		nextChapTab.setTag("Next");
	}

	public void refresh() {
		updateProgress();
	}

	public void setBookInfo(core mNativeCore, boolean hasPageCount,
							int offset, int jumpStep) {
		// The formatter exists only after this call, so any percent-mode label update needs
		// setBookInfo first.
		percentFormat = new DecimalFormat("0.0");
		this.core = mNativeCore;
		this.hasPageCount = hasPageCount;
		if (hasPageCount) {
			// In page mode the previous maxValue is kept when the core reports no pages, and
			// currentProgress stays -1 until a valid page index arrives.
			if (core.getBookPageCount() > 0) {
				maxValue = core.getBookPageCount() - 1;
			}
			if (core.getPageIndexCur() >= 0) {
				currentProgress = core.getPageIndexCur();
			}
		} else {
			maxValue = maxProgress;
			currentProgress = (int) (core.getPositionPercent() * maxProgress);
		}
		divideFinished = core.isDividePageFinished();
		this.jumpStep = jumpStep;
		this.pageOffset = offset;
		if (core != null) {
			core.getBookInfo();
		}
	}

	/*
	 * 进度条与章节名显示更新
	 */
	public void updateProgress() {
		if (bookNavigator != null) {
			// The chapter buttons follow the navigator only when one has been set; otherwise they
			// keep their last enabled state.
			preChapTab.setEnabled(bookNavigator.hasPrevChapter());
			nextChapTab.setEnabled(bookNavigator.hasNextChapter());
		}

		if (hasPageCount) {
			if (core.getBookPageCount() > 0) {
				maxValue = core.getBookPageCount() - 1;
			}
			if (core.getPageIndexCur() >= 0) {
				currentProgress = core.getPageIndexCur();
			}
		} else {
			maxValue = maxProgress;
			currentProgress = (int) (core.getPositionPercent() * maxProgress);
		}
		divideFinished = core.isDividePageFinished();

		// While pages are still being divided, the label shows the being-paged text and the bar's
		// enabled state is left as it was.
		if (!divideFinished && hasPageCount) {
			chapJumpText.setVisibility(View.VISIBLE);
			chapJumpText.setText(APP.getString(R.string.being_paged));
		} else {
			progressSeekBar.setEnabled(true);
			// A temporary chapter gets the fixed name 附章 and no jump label, and the bar's range
			// and position are not updated.
			if (core.isTempChapterCur()) {
				chapJumpText.setVisibility(View.GONE);
				setChapterName("附章");
			} else {
				updateProgressText(currentProgress, maxValue, false);
				progressSeekBar.setMax(maxValue);
				progressSeekBar.setProgress((currentProgress - pageOffset));
				chapterName = core.getChapterNameCur();
				if (chapterName == null) {
					chapterName = "附章";
				}
				setChapterName(chapterName);
				progressSeekBar.setVisibility(View.VISIBLE);
				// INVISIBLE rather than GONE keeps the label's space in the layout.
				if (maxValue >= 0) {
					chapJumpText.setVisibility(VISIBLE);
				} else {
					chapJumpText.setVisibility(INVISIBLE);
				}
			}
		}
	}

	/**
	 * 进度文字显示 1、pagecount页数跳转 2、百分比跳转
	 *
	 */
	@SuppressLint("SetTextI18n")
	final void updateProgressText(int current, int max, boolean seek) {
		if (chapJumpText != null) {
			if (hasPageCount) {
				// The zero-based index is shown one-based: current 2 with max 119 reads 3/120.
				chapJumpText.setText((current + 1) + "/" + (max + 1));
			} else {
				// Example: current 4567 with max 10000 gives floor(4567) = 4567; dividing by 100
				// gives 45.67, which is formatted to one decimal as 45.7%.
				double value = Math.floor(current
						* (float) maxProgress / max);
				chapJumpText.setText(percentFormat.format(value / 100)
						+ "%");
			}
		}
	}

	/**
	 * 设置当前章节名
	 */
	void setChapterName(String name) {
		if (chapNameText != null) {
			// The name is passed through core.convertStrFanJian with mode 1 only when there is
			// text and the read config's mLanguage flag is set.
			if (!TextUtils.isEmpty(name) && ConfigMgr.getInstance().getReadConfig().mLanguage) {
				name = com.torbedor.iReader.JNI.core.convertStrFanJian(name, 1);
			}
			chapNameText.setText(name);
		}
	}

	public void setProgressListener(
			com.torbedor.iReader.ui.extension.view.listener.ViewClickListener listener) {
		this.progressListener = listener;
	}

	public void refreshChapterName() {
		if (core == null) {
			return;
		}
		String chapName = core.getChapterNameCur();
		if (chapName != null) {
			chapterName = chapName;
			setChapterName(chapName);
		} else {
			// A null name clears the label and leaves chapterName unchanged. The updateProgress
			// call below can still replace the label; for example, it shows 附章 when paging is
			// finished and the core again returns null.
			setChapterName("");
		}
		updateProgress();
	}

	public void setBookNavigator(BaseBook bookNavigator) {
		this.bookNavigator = bookNavigator;
	}
}
