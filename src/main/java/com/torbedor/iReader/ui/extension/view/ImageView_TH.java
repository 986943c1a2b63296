/*
 * ImageView whose image and background come from a single stored resource id, themed through
 * APP.mITheme when the current reader skin is not the default. The attribute constructors read the
 * id from index 3 of ThemeImageView, set FIT_XY scaling and apply it as the image.
 * setImageResource applies the id as the image and setBackgroundResource applies it as the
 * background. When there is no themed drawable, or the skin is the default, the plain resource is
 * used, and errors are logged instead of thrown.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.LOG;

/**
 * 带主题之ImageView，之后如果两个都是同一张图片的话
 * 请使用EX之
 * @see  {@link com.torbedor.iReader.ui.extension.view.ImageView_EX_TH}
 */
public class ImageView_TH extends ImageView {
	/**
	 * Shared by both setters, so the last call decides which id setTheme applies as the image.
	 */
	private int mBackGroundId;

	public ImageView_TH(Context context) {
		// This constructor reads no attributes and applies nothing until a setter or setTheme is
		// called.
		super(context);
	}

	public ImageView_TH(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ImageView_TH(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ThemeImageView, 0, 0);
		// Falls back to 0 when the attribute is absent.
		mBackGroundId = typedArray.getResourceId(3, 0);
		setScaleType(ImageView.ScaleType.FIT_XY);
		setTheme();
		typedArray.recycle();
	}

	@Override
	public void setImageResource(int resid) {
		// Overrides ImageView so every image change passes through the theme lookup in setTheme.
		mBackGroundId = resid;
		setTheme();
	}

	@Override
	public void setBackgroundResource(int resid) {
		// Stores the id into the same field used for the image, so a later setTheme applies this
		// background id as the image.
		mBackGroundId = resid;
		setThemeBG();
	}

	public void setTheme() {
		try {
			// 如果是默认主题则不设置
			if (!APP.mITheme.isCurrDefaultSkin(ConfigMgr.getInstance().getGeneralConfig().mReaderSkin)) {
				Drawable drawable = APP.mITheme.theme(mBackGroundId);
				if (drawable == null) {
					super.setImageResource(mBackGroundId);
				} else {
					setImageDrawable(drawable);
				}
			} else {
				super.setImageResource(mBackGroundId);
			}
		} catch (Exception e) {
			// Any failure, including in the theme lookup, is logged together with the id and the
			// view keeps its previous drawable.
			LOG.E("LOG", "theme compoundButton theme error:" + mBackGroundId);
		}
	}

	private void setThemeBG() {
		try {
			// 如果是默认主题则不设置
			if (!APP.mITheme.isCurrDefaultSkin(ConfigMgr.getInstance().getGeneralConfig().mReaderSkin)) {
				Drawable drawable = APP.mITheme.theme(mBackGroundId);
				if (drawable == null) {
					super.setBackgroundResource(mBackGroundId);
				} else {
					setBackgroundDrawable(drawable);
				}
			} else {
				super.setBackgroundResource(mBackGroundId);
			}
		} catch (Exception e) {
			LOG.E("LOG", "theme compoundButton theme error:" + mBackGroundId);
		}
	}
}
