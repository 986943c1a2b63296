/*
 * Thin static wrappers that resolve string, color, dimension and drawable resources through the
 * application-wide resources from APP, so callers need no Context of their own.
 */
package com.torbedor.iReader.tools;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import com.torbedor.iReader.app.APP;

public class ResourceUtils {
	public static String getString3(int resId) {
		return APP.getResources().getString(resId);
	}

	
	
	/**
	 * formatArgs are substituted into the resource string by String.format rules.
	 */
	public static String getFormattedString(int resId, Object... formatArgs) {
		return APP.getResources().getString(resId, formatArgs);
	}
	
	
	public static int getColor2(int resId) {
		return APP.getResources().getColor(resId);
	}
	
	
	public static ColorStateList getColorStateList2(int resId) {
		return APP.getResources().getColorStateList(resId);
	}
	
	
	/**
	 * Returns whole pixels, and a nonzero dimension never rounds down to 0.
	 */
	public static int getDimensionPixelSize2(int resId) {
		return APP.getResources().getDimensionPixelSize(resId);
	}
	
	
	@SuppressWarnings("deprecation")
	public static Drawable getDrawable2(int resId) {
		return APP.getResources().getDrawable(resId);
	}
}
