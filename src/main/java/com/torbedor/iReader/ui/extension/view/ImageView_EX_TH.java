/*
 * ImageView that reads an image and a background resource id from the ThemeImageView attributes
 * and applies them through overridden setters. When the current reader skin is not the default
 * one, each setter asks APP.mITheme for a replacement drawable and uses it if it is non-null.
 * Otherwise, or when the lookup throws, the plain resource is applied. Both ids are kept, so
 * setTheme can apply them again after a skin change.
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

/**
 * 带主题之ImageView，之后如果两个都是同一张图片的话
 * 请使用这个
 */
public class ImageView_EX_TH extends ImageView {
	private int backgroundResId;
	private int imageResId;

	public ImageView_EX_TH(Context context) {
		super(context);
		init(context,null);
	}

	public ImageView_EX_TH(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context,attrs);
	}

	public ImageView_EX_TH(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context,attrs);
	}
	
	private void init(Context context,AttributeSet attrs) {
		try {
			TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ThemeImageView);
			// The attributes at indices 3 and 2 are read only when present, so absent ones leave
			// the ids at 0.
			if (typedArray.hasValue(3)){
				backgroundResId = typedArray.getResourceId(3, 0);
			}
			if (typedArray.hasValue(2)){
				imageResId = typedArray.getResourceId(2, 0);
			}
			// Any exception while reading attributes is only printed, and the ids already read are
			// applied below.
			typedArray.recycle();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The overrides ignore an id of 0, so a view without these attributes keeps what ImageView
		// set up.
		setImageResource(imageResId);
		setBackgroundResource(backgroundResId);
	}

	@Override
	public void setImageResource(int resId) {
		// Returning before storing keeps the previous id for setTheme.
		if (resId == 0){
			return;
		}
		this.imageResId = resId;
		try {
			// 如果是默认主题则不设置
			if (!APP.mITheme.isCurrDefaultSkin(ConfigMgr.getInstance().getGeneralConfig().mReaderSkin)) {
				Drawable drawable = APP.mITheme.theme(resId);
				if (drawable != null) {
					super.setImageDrawable(drawable);
					return;
				}
			}
		} catch (Exception e) {
		}
		super.setImageResource(resId);
	}

	@Override
	public void setBackgroundResource(int resId) {
		if (resId == 0){
			return;
		}
		this.backgroundResId = resId;
		try {
			// 如果是默认主题则不设置
			if (!APP.mITheme.isCurrDefaultSkin(ConfigMgr.getInstance().getGeneralConfig().mReaderSkin)) {
				Drawable drawable = APP.mITheme.theme(resId);
				if (drawable != null) {
					super.setImageDrawable(drawable);
					return;
				}
			}
		} catch (Exception e) {
		}
		super.setBackgroundResource(resId);
	}
	
	/**
	 * 重新设置主题
	 */
	public void setTheme(){
		// Runs each setter again with the stored id, so the drawables follow the skin that is
		// current now.
		setBackgroundResource(backgroundResId);
		setImageResource(imageResId);
	}
}
