/*
 * ImageView that loads its image and background through the app theme. Resource ids come from the
 * ThemeView styleable: index 2 for the image, index 3 for the background. When the current reader
 * skin is not the default, APP.mITheme.theme supplies a replacement drawable. The plain resource
 * is used if that returns null or anything throws. The ids are remembered so applyThemeResources
 * can reload both after a skin change.
 */
package com.torbedor.iReader.thirdplatform.barcode.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigMgr;

public class ImageView_EX_TH extends ImageView {
	private int imageResId = 0;
	private int backgroundResId = 0;

	public ImageView_EX_TH(Context context) {
		super(context);
		// With no attributes, both ids stay 0, and the overrides below ignore 0, so nothing is
		// set.
		initAttributes(context, null);
	}

	public ImageView_EX_TH(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context, attrs);
	}

	public ImageView_EX_TH(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(context, attrs);
	}

	private void initAttributes(Context context, AttributeSet attrs) {
		final TypedArray tArray = context.obtainStyledAttributes(attrs,
				R.styleable.ThemeView);

		if (tArray.hasValue(3)) {
			backgroundResId = tArray.getResourceId(
					3, 0);
		}
		if (tArray.hasValue(2)) {
			imageResId = tArray.getResourceId(
					2, 0);
		}
		setImageResource(imageResId);
		setBackgroundResource(backgroundResId);
	}// end initAttributes()

	@Override
	public void setImageResource(int resId) {
		// A 0 id is ignored rather than clearing the image, so the previous image and stored id
		// remain.
		if (resId == 0) {
			return;
		}
		// Stored before loading so applyThemeResources can reapply it later.
		imageResId = resId;
		try {
			if (!APP.mITheme.isCurrDefaultSkin(ConfigMgr
					.getInstance().getGeneralConfig().mReaderSkin)) {
				Drawable resDrawable = APP.mITheme.theme(resId);
				if (resDrawable != null) {
					super.setImageDrawable(resDrawable);
				} else {
					super.setImageResource(resId);
				}
			} else {
				super.setImageResource(resId);
			}
		} catch (Exception error) {
			super.setImageResource(resId);
		}
	}

	@Override
	public void setBackgroundResource(int resid) {
		// As with the image, 0 leaves the current background and stored id untouched.
		if (resid == 0) {
			return;
		}
		backgroundResId = resid;
		try {
			if (!APP.mITheme.isCurrDefaultSkin(ConfigMgr
					.getInstance().getGeneralConfig().mReaderSkin)) {
				Drawable resDrawable = APP.mITheme.theme(resid);
				if (resDrawable != null) {
					super.setBackgroundDrawable(resDrawable);
				} else {
					super.setBackgroundResource(resid);
				}
			} else {
				super.setBackgroundResource(resid);
			}
		} catch (Exception error) {
			super.setBackgroundResource(resid);
		}
	}

	/**
	 * Re-resolves both stored ids against the current skin, background first.
	 */
	public void applyThemeResources() {
		setBackgroundResource(backgroundResId);
		setImageResource(imageResId);
	}
}
