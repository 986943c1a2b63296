/*
 * Singleton that keeps two maps from font name to path, one default and one small, and builds
 * Typefaces from them. loadFonts clears both maps and refills them by running FontFileFilter over
 * the font directory, then adds a system-font entry. loadTypeface calls loadFonts on first use
 * when both maps are empty. Paths starting with fonts/ are read from app assets and all others
 * from disk. Static helpers check whether files and download tasks exist for two fixed font
 * families, and match a name to one of those families.
 */
package com.torbedor.iReader.app;

import android.graphics.Typeface;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.torbedor.iReader.fileDownload.FileDownloadManager;
import com.torbedor.iReader.read.Font.FontFileNameResolver;
import com.torbedor.iReader.tools.FILE;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

public class FontManager {
	public static final int FONT_TYPE_DEFAULT = 0;
	public static final int FONT_TYPE_SMALL = 1;
	public static final int FONT_TYPE_ALL = 2;
	private static final int FONT_SIZE_LIMIT = 6763;
	private static final int FILE_SIZE_LIMIT = 2 * 1024 * 1024;
	private static FontManager instance = null;
	private static final String PRIMARY_FONT_FAMILY = "方正新楷体";
	private static final String SECONDARY_FONT_FAMILY = "方正新书宋";

	/**
	 * FontFileFilter calls readFontName and then getCharCount and isParsed on this same instance.
	 */
	FontFileNameResolver fontDecoder = new FontFileNameResolver();
	/**
	 * A name can map to null, as the system-font entry added by loadFonts does.
	 */
	ArrayMap<String, String> defaultFontPaths = new ArrayMap<String, String>();
	ArrayMap<String, String> smallFontPaths = new ArrayMap<String, String>();

	private FontManager() {
	}

	public static FontManager getInstance() {
		if (instance == null) {
			instance = new FontManager();
		}
		return instance;
	}

	/**
	 * Any type other than FONT_TYPE_SMALL, FONT_TYPE_ALL included, selects the default map.
	 */
	private ArrayMap<String, String> getFontMap(int fontType) {
		if (fontType == FontManager.FONT_TYPE_SMALL) {
			return smallFontPaths;
		}
		return defaultFontPaths;
	}

	/**
	 * 加载字体
	 */
	public void loadFonts() {

		// Clearing before the rescan lets fonts whose files are gone drop out; if the directory is
		// missing, only the system entry is left afterwards.
		if (smallFontPaths != null) {
			smallFontPaths.clear();
		}
		if (defaultFontPaths != null) {
			defaultFontPaths.clear();
		}
		String fontsPath = PATH.getFontDir();
		File src = new File(fontsPath);
		if (src.exists()) {
			FilenameFilter filter = new FontFileFilter(this);
			// The returned array is ignored, because the filter does its work as a side effect.
			src.list(filter);
		}

		if (defaultFontPaths != null) {
			// Put after the scan, this entry replaces any scanned font with the same name, and its
			// path is null.
			defaultFontPaths.put("系统字体", null);
		}

	}

	/**
	 * 读取字体名
	 */
	public String decodeFontName(String file) {
		if (TextUtils.isEmpty(file)) {
			return "";
		}
		// Stays "" if the decoder throws; otherwise it holds whatever readFontName returned.
		String fontName = "";
		try {
			fontName = fontDecoder.readFontName(file);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return fontName;
	}

	/**
	 * 用字体名构建字体
	 */
	public Typeface getTypeface(String fontName) {
		// The default map is searched first, so a name present in both maps resolves to its
		// default path.
		Typeface typeface = loadTypeface(fontName, FONT_TYPE_DEFAULT);
		if (typeface == null) {
			typeface = loadTypeface(fontName, FONT_TYPE_SMALL);
		}
		return typeface;
	}

	public Typeface loadTypeface(String fontName, int fontType) {
		if (TextUtils.isEmpty(fontName)) {
			return null;
		}
		// After one loadFonts the default map always holds the system entry, so this rescan runs
		// only once unless the maps are cleared again.
		if ((defaultFontPaths.size() < 1) && (smallFontPaths.size() < 1)) {
			loadFonts();
		}

		ArrayMap<String, String> fonts = getFontMap(fontType);
		String fontpath = fonts.get(fontName);
		// Also reached for the system-font entry, whose path is null.
		if (fontpath == null) {
			return null;
		}

		Typeface typeface = null;
		try {
			// The fonts/ prefix marks a path relative to the app's assets.
			if (fontpath.startsWith("fonts/")) {
				typeface = Typeface.createFromAsset(APP.getAppContext().getAssets(), fontpath);
			} else {
				typeface = Typeface.createFromFile(fontpath);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return typeface;
	}

	/**
	 * 获取字体列表
	 */
	public List<String> getFontNames() {
		List<String> fontNames = new ArrayList<String>();
		// Default names come first; a name found in both maps appears twice.
		fontNames.addAll(defaultFontPaths.keySet());
		fontNames.addAll(smallFontPaths.keySet());
		return fontNames;
	}

	/**
	 * 拷贝字库，以防修改原字库
	 */
	public ArrayMap<String, String> copyFontMap(int fontType) {
		ArrayMap<String, String> fonts = getFontMap(fontType);
		// Returns null, not an empty map, when the selected map has no entries.
		if (fonts != null && !fonts.isEmpty()) {
			return new ArrayMap<String, String>(fonts);
		}
		return null;
	}

	public void putFontPath(String fontName, String path, int fontType) {
		ArrayMap<String, String> fonts = getFontMap(fontType);
		fonts.put(fontName, path);
	}

	public void putDefaultFontPath(String fontName, String path) {
		putFontPath(fontName, path, FONT_TYPE_DEFAULT);
	}

	public boolean containsFont(String fontName) {
		if (TextUtils.isEmpty(fontName)) {
			return false;
		}
		return defaultFontPaths.containsKey(fontName) || smallFontPaths.containsKey(fontName);
	}

	public static boolean areFontFilesPresent() {
		return FILE.isExist(getPrimaryFontPath()) && FILE.isExist(getSecondaryFontPath());
	}

	public static boolean areFontsDownloaded() {
		return FileDownloadManager.getInstance().getTask(getPrimaryFontPath()) != null && FileDownloadManager.getInstance().getTask(getSecondaryFontPath()) != null;
	}

	public static String matchFontFamily(String fontName) {
		String fontFamily = null;
		if (fontName != null) {
			// The primary family is checked first; the result is null for a null name or when
			// neither prefix matches.
			if (fontName.startsWith(PRIMARY_FONT_FAMILY)) {
				fontFamily = PRIMARY_FONT_FAMILY;
			} else if (fontName.startsWith(SECONDARY_FONT_FAMILY)) {
				fontFamily = SECONDARY_FONT_FAMILY;
			}
		}
		return fontFamily;
	}

	private static String getPrimaryFontPath() {
		// The family name is appended directly to the font directory, with no separator added
		// here.
		return PATH.getFontDir() + PRIMARY_FONT_FAMILY;
	}

	private static String getSecondaryFontPath() {
		return PATH.getFontDir() + SECONDARY_FONT_FAMILY;
	}
}
