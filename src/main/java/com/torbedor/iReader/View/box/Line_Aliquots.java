/*
 * Builds a vertical row of equal-weight buttons under an optional subject line, from a list of
 * Aliquot items. Each button is inflated from a frame layout and tagged with its Aliquot; later
 * lookups and toggles find boxes by scanning the body row and comparing the tag's mAliquotId. A
 * click reports the view and its Aliquot to mListenerAliquot, and subclasses can also supply a
 * long-press listener. One of the build methods must run before any toggle or lookup method,
 * because only those create body.
 */
package com.torbedor.iReader.View.box;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.View.box.listener.ListenerAliquot;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;

public class Line_Aliquots extends ABSPluginView {
	/**
	 * Receives every button click with the box's tag; it is read at click time, so it may be set
	 * before or after build.
	 */
	protected ListenerAliquot mListenerAliquot;
	/** Set by subclasses that act on a long press; null otherwise. */
	protected OnLongClickListener mLongClickListener;
	/**
	 * Title text from the styled attributes; when empty, no subject row is added.
	 */
	private String subject;
	private TextView subjectView;
	private TextView valueView;
	private LinearLayout body;
	/**
	 * Side margin in raw pixels, applied only by the single-item build; zero leaves the layout's
	 * margins.
	 */
	private int space;
	/**
	 * Gates the disable paths: boxes are only disabled when setDisable(true) was called, and init
	 * resets it to false.
	 */
	private boolean disabled;
	/**
	 * Read by addSubjectView, so setGoneValue must be called before build for it to take effect.
	 */
	private boolean valueGone;

	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mListenerAliquot != null)
				mListenerAliquot.onAliquot(v, (Aliquot) v.getTag());
		}
	};

	public Line_Aliquots(Context context) {
		this(context, null);
	}

	public Line_Aliquots(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void init(Context context, AttributeSet attrs, int defStyle) {
		// Reads up to three attributes into mSubjectColor, mValueColor and subject, each only when
		// present, so any earlier values remain otherwise.
		super.init(context, attrs, defStyle);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.aM);
		if (a.hasValue(2))
			mSubjectColor = a.getColor(2, 0);
		if (a.hasValue(3))
			mValueColor = a.getColor(3, 0);
		if (a.hasValue(0))
			subject = a.getString(0);
		a.recycle();

		disabled = false;
	}

	public void setGoneValue() {
		valueGone = true;
	}

	/**
	 * Has no effect until a build has added the subject row, since valueView is only found there.
	 */
	protected void setShowValue(String content) {
		if (valueView != null)
			valueView.setText(content);
	}

	public LinearLayout getBody() {
		return body;
	}

	public void setSpace(int space) {
		this.space = space;
	}

	private void addSubjectView() {
		// The subject and value TextViews are fetched from this inflated row; later value updates
		// go through valueView.
		LinearLayout subjectParent = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.plugin_default_box_subject, null);
		LinearLayout.LayoutParams pView = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		pView.gravity = Gravity.CENTER_VERTICAL;
		subjectParent.setOrientation(LinearLayout.HORIZONTAL);
		subjectView = (TextView) subjectParent.findViewById(R.id.ID__plugin_subject);
		valueView = (TextView) subjectParent.findViewById(R.id.ID__plugin_subject_value);
		pView.topMargin = dpToPx(10);
		pView.bottomMargin = dpToPx(10);
		subjectView.setText(subject);
		if (valueGone)
			valueView.setVisibility(GONE);
		addView(subjectParent, pView);

		// Zero means "not set": the subject color is applied to both texts, then a nonzero value
		// color overrides it on the value text only.
		if (mSubjectColor != 0) {
			subjectView.setTextColor(mSubjectColor);
			valueView.setTextColor(mSubjectColor);
		}
		if (mValueColor != 0)
			valueView.setTextColor(mValueColor);
	}

	/**
	 * Returns without adding anything for a null or empty list; otherwise every item gets weight
	 * 1, so three items each take one third of the width.
	 */
	public void build(ArrayList<Aliquot> articles) {
		int size = articles == null ? 0 : articles.size();
		if (size <= 0)
			return;

		this.setOrientation(LinearLayout.VERTICAL);
		if(!TextUtils.isEmpty(subject))
			addSubjectView();

		body = new LinearLayout(getContext());
		android.widget.LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		p.gravity = Gravity.CENTER;
		addView(body, p);

		// One params object is shared by every box in this row.
		LinearLayout.LayoutParams pp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		pp.weight = 1;
		pp.gravity = Gravity.CENTER;
		body.setOrientation(HORIZONTAL);

		for (int i = 0; i < size; i++) {
			Aliquot article = articles.get(i);

			FrameLayout box = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.plugin_view_frame_button, null);
			box.setTag(article);
			body.addView(box, pp);

			// Only the seek subclass gets a 17dp left margin on each box.
			if (this instanceof Line_Aliquots_Seek) {
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) box.getLayoutParams();
				layoutParams.leftMargin = Util.dipToPixel(getContext(), 17);
				box.setLayoutParams(layoutParams);
			}

			buildChild(box);
		}
	}

	/**
	 * 与 build 相同, 但第二个子项的比例大些
	 */
	public void buildForFont(ArrayList<Aliquot> articles) {
		int size = articles == null ? 0 : articles.size();
		if (size <= 0)
			return;

		this.setOrientation(LinearLayout.VERTICAL);
		if(!TextUtils.isEmpty(subject))
			addSubjectView();
		body = new LinearLayout(getContext());
		android.widget.LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		p.gravity = Gravity.CENTER;
		addView(body, p);

		for (int i = 0; i < size; i++) {
			Aliquot article = articles.get(i);

			FrameLayout box = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.plugin_view_frame_button, null);
			box.setTag(article);

			LinearLayout.LayoutParams pp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			if (i == 1) {
				pp.weight = 1.3f;
			} else {
				pp.weight = 1;
			}
			pp.gravity = Gravity.CENTER;
			body.setOrientation(HORIZONTAL);
			body.addView(box, pp);

			if (this instanceof Line_Aliquots_Seek) {
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) box.getLayoutParams();
				box.setLayoutParams(layoutParams);
			}

			buildChild(box);
		}
	}

	/**
	 * Adds a single button; with outerSrc true the drawable becomes the content's background and
	 * the box gets the click listener but no text, colors, tip or long-press listener.
	 */
	public void build(Aliquot article, boolean outerSrc, int gravity) {

		if (article == null)
			return;

		this.setOrientation(LinearLayout.VERTICAL);

		if(!TextUtils.isEmpty(subject))
			addSubjectView();

		body = new LinearLayout(getContext());
		android.widget.LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		p.gravity = Gravity.CENTER_VERTICAL;
		addView(body, p);

		LinearLayout.LayoutParams pp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		pp.weight = 1;
		pp.gravity = gravity;

		FrameLayout box = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.plugin_view_frame_button, null);
		box.setTag(article);
		body.addView(box, pp);

		TextView content = (TextView) box.getChildAt(0);
		// Example: after setSpace(20) the content has 20px on each side and the passed gravity;
		// with space 0 the layout's own gravity is kept.
		if (space != 0) {
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) content.getLayoutParams();
			layoutParams.leftMargin = space;
			layoutParams.rightMargin = space;
			layoutParams.gravity = gravity;
		}
		if (outerSrc) {
			content.setBackgroundResource(article.mSrcRightDrawableId);
			box.setBackgroundResource(article.mBackgroundId);
			box.setOnClickListener(clickListener);
		} else
			buildChild(box);
	}

	/**
	 * Like build, but each box also gets 5dp margins on both sides.
	 */
	public void build(ArrayList<Aliquot> articles, boolean outerSrc) {
		int size = articles == null ? 0 : articles.size();
		if (size <= 0)
			return;

		this.setOrientation(LinearLayout.VERTICAL);

		if(!TextUtils.isEmpty(subject))
			addSubjectView();

		body = new LinearLayout(getContext());
		android.widget.LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		p.gravity = Gravity.CENTER;
		addView(body, p);

		LinearLayout.LayoutParams pp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		pp.weight = 1;
		pp.gravity = Gravity.CENTER;
		pp.leftMargin = dpToPx(5);
		pp.rightMargin = dpToPx(5);

		for (int i = 0; i < size; i++) {
			Aliquot article = articles.get(i);

			FrameLayout box = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.plugin_view_frame_button, null);
			box.setTag(article);
			body.addView(box, pp);

			buildChild(box);
		}
	}

	/**
	 * Expects the inflated frame to hold the content TextView at index 0 and the tip TextView at
	 * index 1.
	 */
	protected void buildChild(FrameLayout box) {
		Aliquot article = (Aliquot) box.getTag();
		TextView content = (TextView) box.getChildAt(0);
		TextView tip = (TextView) box.getChildAt(1);
		content.setText(article.mContent);

		// -1 keeps the layout's text size, and a zero color keeps the layout's text color.
		if (article.mTextSize != -1)
			content.setTextSize(article.mTextSize);

		if (article.mAliquotColor != 0)
			content.setTextColor(article.mAliquotColor);

		applyTextDrawable(content, article);

		// The tip becomes visible if it has either text or a background; with neither, its
		// visibility stays as the layout set it.
		if (!TextUtils.isEmpty(article.mTipContent)) {
			tip.setVisibility(VISIBLE);
			tip.setText(article.mTipContent);
		}
		if (article.mTipBackgroundId != 0) {
			tip.setVisibility(VISIBLE);
			tip.setBackgroundResource(article.mTipBackgroundId);
		}
		box.setBackgroundResource(article.mBackgroundId);
		box.setOnClickListener(clickListener);
		// Attaches the long-press listener as it stands when build runs, so a subclass must set it
		// before calling build.
		box.setOnLongClickListener(mLongClickListener);
	}

	/**
	 * Shows the tip of the first box whose id matches and stops; no match changes nothing.
	 */
	public void enableVisibility_New(int id) {
		FrameLayout box;
		Aliquot article;
		int size = body.getChildCount();
		for (int i = 0; i < size; i++) {
			box = (FrameLayout) body.getChildAt(i);
			article = (Aliquot) box.getTag();
			if (article.mAliquotId == id) {
				box.getChildAt(1).setVisibility(View.VISIBLE);
				return;
			}
		}
	}

	public void disableVisibility_New(int id) {
		FrameLayout box;
		Aliquot article;
		int size = body.getChildCount();
		for (int i = 0; i < size; i++) {
			box = (FrameLayout) body.getChildAt(i);
			article = (Aliquot) box.getTag();
			if (article.mAliquotId == id) {
				box.getChildAt(1).setVisibility(View.GONE);
				return;
			}
		}
	}

	public void enableAliquot_ALL() {
		FrameLayout box;
		int size = body.getChildCount();
		for (int i = 0; i < size; i++) {
			box = (FrameLayout) body.getChildAt(i);
			if (!box.isEnabled())
				box.setEnabled(true);
		}
	}

	/**
	 * Disables the box with this id and enables every other one, but only while disabled is true;
	 * otherwise no box changes.
	 */
	public void disableAliquot_EX(int id) {
		FrameLayout box;
		Aliquot article;
		boolean enable;
		int size = body.getChildCount();
		for (int i = 0; i < size; i++) {
			box = (FrameLayout) body.getChildAt(i);
			article = (Aliquot) box.getTag();
			enable = article.mAliquotId != id;
			if (box.isEnabled() != enable) {
				if (disabled)
					box.setEnabled(enable);
			}
		}
	}

	/**
	 * Enables only the matching box and disables all others; unlike the disable paths, this does
	 * not check disabled.
	 */
	public void enableAliquot_EX(int id) {
		FrameLayout box;
		Aliquot article;
		boolean enable;
		int size = body.getChildCount();
		for (int i = 0; i < size; i++) {
			box = (FrameLayout) body.getChildAt(i);
			article = (Aliquot) box.getTag();
			enable = article.mAliquotId == id;
			if (box.isEnabled() != enable)
				box.setEnabled(enable);
		}
	}

	/**
	 * Stops at the first match only when disabled is true; when it is false the scan runs to the
	 * end without changing anything.
	 */
	public void disableAliquot(int id) {
		FrameLayout box;
		Aliquot article;
		int size = body.getChildCount();
		for (int i = 0; i < size; i++) {
			box = (FrameLayout) body.getChildAt(i);
			article = (Aliquot) box.getTag();
			if (article.mAliquotId == id && disabled) {
				box.setEnabled(false);
				return;
			}
		}
	}

	public void enableAliquot(int id) {
		FrameLayout box;
		Aliquot article;
		int size = body.getChildCount();
		for (int i = 0; i < size; i++) {
			box = (FrameLayout) body.getChildAt(i);
			article = (Aliquot) box.getTag();
			if (article.mAliquotId == id) {
				box.setEnabled(true);
				return;
			}
		}
	}

	/**
	 * Returns the first Aliquot with this id, or null when no box carries it.
	 */
	public Aliquot getAliquot(int id) {
		FrameLayout box;
		Aliquot article;
		int size = body.getChildCount();
		for (int i = 0; i < size; i++) {
			box = (FrameLayout) body.getChildAt(i);
			article = (Aliquot) box.getTag();
			if (article.mAliquotId == id)
				return article;
		}
		return null;
	}

	@Override
	public void setSubjectColor(int color) {
	}

	public void setListenerAliquot(ListenerAliquot mListener) {
		this.mListenerAliquot = mListener;
	}

	@SuppressLint("RtlHardcoded")
	private void applyTextDrawable(TextView content, Aliquot article) {
		if (article.mSrcRightDrawableId == 0)
			return;

		// setCompoundDrawables draws a drawable at its own bounds, so the bounds are set to the
		// bitmap's size first.
		Bitmap bitmap = VolleyLoader.getInstance().get(getContext(), article.mSrcRightDrawableId);
		Drawable drawable = new BitmapDrawable(bitmap);
		drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());

		// Only the exact LEFT, TOP, RIGHT or BOTTOM values place the image beside the text; any
		// other gravity, such as CENTER or a combination, uses it as the background instead.
		switch (article.mGravity) {
		case Gravity.LEFT:
			content.setCompoundDrawables(drawable, null, null, null);
			break;
		case Gravity.TOP:
			content.setCompoundDrawables(null, drawable, null, null);
			break;
		case Gravity.RIGHT:
			content.setCompoundDrawables(null, null, drawable, null);
			break;
		case Gravity.BOTTOM:
			content.setCompoundDrawables(null, null, null, drawable);
			break;
		default:
			content.setBackgroundResource(article.mSrcRightDrawableId);
			break;
		}
	}

	public void setDisable(boolean disable) {
		this.disabled = disable;
	}
}
