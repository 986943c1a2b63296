/*
 * Hosts a chapter and bookmark panel: a tab strip above a ViewPager whose pages are View objects
 * supplied by the caller. setChapterMarks builds the tabs from an int array and derives a faint
 * divider color from unselectedTabColor. setPageViews swaps the page list and notifies the inner
 * adapter. The adapter hands out the caller's views directly, so the same View objects can move
 * between the pager and whatever parent held them before.
 */
package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.View.box.IreaderViewPager;
import com.torbedor.iReader.View.box.ZYTabView;
import com.torbedor.iReader.app.CONSTANT;

import java.util.List;

public class ReadChapterMarkLayout extends LinearLayout {
	private IreaderViewPager viewPager;
	private ZYTabView tabView;

	private PagerAdapter adapter;
	private List<View> pageViews;
	public int unselectedTabColor;

	// 章节
	private int[] chapterMarks;

	public ReadChapterMarkLayout(Context context) {
		this(context, null);
	}

	public ReadChapterMarkLayout(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		// initView runs inside the constructor, so the tabs are built later by setChapterMarks,
		// with the unselectedTabColor assigned by then.
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.pop_read_chapter_bookmark,
				this);
		viewPager = (IreaderViewPager) findViewById(R.id.chapViewPager);
		adapter = new ChapterPagerAdapter();
		viewPager.setAdapter(adapter);

		tabView = (ZYTabView) findViewById(R.id.aliquot_ex);
		tabView.setTabTextSize(CONSTANT.DP_16);
	}

	public void setChapterMarks(int[] chapterMarks) {
		this.chapterMarks = chapterMarks;
		tabView.setUnSelectedTabColor(unselectedTabColor);
		tabView.buildTab(chapterMarks);
		// 分割线透明度0.1
		int alpha = (int) ((unselectedTabColor >>> 24) * 0.1f) << 24;
		// Adding acts like a bitwise OR here because alpha only occupies the top byte and the mask
		// keeps only the low 24 bits. Example: 0xFF888888 gives 255 * 0.1 = 25.5, truncated to 25
		// (0x19), so divColor is 0x19888888; the RGB part is unchanged and only the alpha shrinks.
		int divColor = alpha + (unselectedTabColor&0x00ffffff);
		tabView.setDivColor(divColor);
	}

	public void setPageViews(List<View> pageViews) {
		this.pageViews = pageViews;
		adapter.notifyDataSetChanged();
	}

	class ChapterPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			// Reports zero pages until setPageViews supplies a list, so the pager can be attached
			// in initView before any data exists.
			return pageViews == null ? 0 : pageViews.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(pageViews.get(position));
		}

		@Override
		public int getItemPosition(Object object) {
			// The default returns POSITION_UNCHANGED, so notifyDataSetChanged from setPageViews
			// does not rebuild pages the pager has already instantiated.
			return super.getItemPosition(object);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return "".toString();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = pageViews.get(position);
			if (view == null) {
				return null;
			}
			// A View can have only one parent, and addView throws if the caller's view is still
			// attached elsewhere, such as an earlier container.
			if (view.getParent() != null) {
				ViewGroup parent = (ViewGroup) view.getParent();
				parent.removeView(view);
			}
			container.addView(view);
			return view;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// An identity check is enough because instantiateItem returns the page view itself as
			// the key object.
			return view == object;
		}
	}
}
