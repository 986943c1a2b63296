/*
 * Keeps one shared table from font names to font files and turns those files into Typeface
 * objects, holding at most TYPEFACE_MAX_CACHE of them in a cache. refreshFonts rebuilds the table
 * from a scanned directory and the system font paths, and addNewFont adds a single file. Both then
 * call mapZYFonts, so each ZY alias points at the same File object as its target font. getTypeFace
 * looks up that File, reuses a cached Typeface matched by File identity or creates one through
 * addFont, and otherwise falls back to built-in faces or the configured reading font. Table keys
 * are stored in lowercase.
 */
package com.torbedor.iReader.JNI.reflect;

import android.graphics.Typeface;
import android.os.Environment;

import com.torbedor.iReader.JNI.graphics.ITypefaceManager;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Font.FontFileNameResolver;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TypefaceManager implements ITypefaceManager {
    /**
     * Each row pairs a ZY alias with a target font name. mapFont lowercases both names and, when a
     * file for the target is loaded, makes the alias share it. Rows 0 and 7 share one target, as
     * do rows 4 and 6.
     */
    public static final String[][] FONT_NAME_MAP = {{"ZY-HEITI", "方正悠黑"},//0
            {"ZY-FANGSONG", "方正仿宋"},//1
            {"ZY-XIHEITI", "方正悠黑 511M"},//2
            {"ZY-KAITI", "方正新楷体"},//3
            {"ZY-SONGTI", "方正新书宋"},//4
            {"ZY-XIAOBIAOSONG", "方正小标宋"},//5
            {"ZY-ZW-SONGTI", "方正新书宋"},//6
            {"ZY-ZW-HEITI", "方正悠黑"},//7
            {"ZY-LIBIAN", "方正隶变"},
            {"ZY-SERIF", "Noto Serif"},
            {"ZY-CODE", "Inconsolata"},
            {"ZY-SYMBOL", "Noto Serif"},
            {"ZY-HANDWRITTEN", "Niconne"},
            {"ZY-SANSSERIF-B", "Quattrocento Sans"},
            {"ZY-SANSSERIF", "Questrial"}

    };

    /**
     * Each row maps an alias to an absolute path. refreshFonts registers the alias only when that
     * path exists.
     */
    public static final String[][] SYSTEM_FONT_NAME_MAP = {{"ZY-SYSTEM", "/system/fonts/DroidSansFallback.ttf"},
            {"ZY-CODE", "/system/font/DroidSans.ttf"},
            {"ZY-SERIF", "/system/font/DroidSans.ttf"},
            {"ZY-SYMBOL", "/system/font/DroidSans.ttf"}

    };
    /**
     * Built eagerly at class load, and the private constructor stops other instances, so every
     * caller shares the maps below.
     */
    private static final TypefaceManager mInstance = new TypefaceManager();

    private TypefaceManager() {
    }

    public static TypefaceManager getInstance() {
        return mInstance;
    }

    /**
     * mCurFont works out a font name from the file; null means the file is not recognised and
     * nothing changes. Adding the same file twice replaces the map entry but appends the name to
     * mFontList a second time.
     */
    public void addNewFont(String fileName) {
        try {
            String realName = mCurFont.resolveName(fileName);
            if (realName == null)
                return;
            realName = realName.toLowerCase();
            mFontFileMap.put(realName, new File(fileName));
            mFontList.add(realName);
            // Re-links the aliases, so an alias whose target is this new font now resolves to its
            // file.
            mapZYFonts();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both collections are cleared before the mount check, so when external storage is not mounted
     * the method returns with no fonts at all, not even the system ones. An exception thrown by
     * the check is printed, and scanning goes on.
     */
    public void refreshFonts(File fontDir) {
        mFontFileMap.clear();
        mFontList.clear();
        try {
            if (!android.os.Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                return;// 没有SD卡时不加载系统字体
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (fontDir.exists()) {
            // 扫描所有文件名
            fontDir.list(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    try {
                        String realName = mCurFont.resolveName(dir.getPath() + "/" + filename);
                        if (realName == null)
                            return false;
                        mFontFileMap.put(realName.toLowerCase(), new File(dir.getPath() + "/" + filename));
                        mFontList.add(realName.toLowerCase());
                        return false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return false;
                }
            });
        }

        File file = null;

        // System paths are registered after the scan, so a scanned font that resolves to the same
        // lowercase name as an alias (for example "zy-system") is replaced by the system file.
        for (int i = 0; i < SYSTEM_FONT_NAME_MAP.length; i++) {
            file = new File(SYSTEM_FONT_NAME_MAP[i][1]);
            if (file.exists()) {
                mFontFileMap.put(SYSTEM_FONT_NAME_MAP[i][0].toLowerCase(), file);
                mFontList.add(SYSTEM_FONT_NAME_MAP[i][0].toLowerCase());
            }
        }

        // Runs last so that aliases can link to both scanned fonts and system fonts.
        mapZYFonts();
    }

    /**
     * Clears only the name-to-file data. mFontNameMap and the Typeface cache are kept.
     */
    public void releaseFonts() {
        mFontFileMap.clear();
        mFontList.clear();
    }

    /**
     * Returns the live list, so a later refresh or release changes what the caller holds.
     */
    public List<String> getFontList() {
        return mFontList;
    }

    /**
     * The map lookup is exact and keys are lowercase, so a mixed-case name matches only through
     * the three alias checks. Those three are always reported as supported because getTypeFace has
     * built-in fallbacks for them.
     */
    public boolean isSupportFont(String fontName) {
		return mFontFileMap.containsKey(fontName)
				|| fontName.compareToIgnoreCase("ZY-CODE") == 0
				|| fontName.compareToIgnoreCase("ZY-SERIF") == 0
				|| fontName.compareToIgnoreCase("ZY-SYMBOL") == 0;
    }

    /**
     * Only ever sets entries to true and never clears them, so the caller must initialise supports
     * to false. len must not exceed the length of either array.
     */
    public void isSupportFont(String[] szNames, int len, boolean[] supports) {

        for (int i = 0; i < len; i++) {
            String item = szNames[i].toLowerCase();
            if (mFontFileMap.containsKey(item)
                    || item.compareToIgnoreCase("ZY-CODE") == 0
                    || item.compareToIgnoreCase("ZY-SERIF") == 0
                    || item.compareToIgnoreCase("ZY-SYMBOL") == 0) {
                supports[i] = true;
                System.out.println("support font:" + item);
            }

        }
    }

    @Override
    public Typeface getTypeFace(String fontName, int style) {
        if (fontName == null) {
            return Typeface.defaultFromStyle(style);
        }
        Typeface face = null;
        boolean bCache = false;
        // Exact, case-sensitive lookup; a name such as "ZY-KAITI" in upper case finds no file and
        // goes to the fallbacks.
        File file = mFontFileMap.get(fontName);
        if (file != null) {
            // Cache hits compare File references, not paths. An alias and its target match because
            // mapFont stores the same File instance, but a refresh creates new File objects, so
            // old entries are no longer hit.
            for (int i = 0; i < mTypefaceBuff.size(); i++) {
                if (mTypefaceBuff.get(i) != null && mTypefaceBuff.get(i).file == file) {
                    bCache = true;
                    face = mTypefaceBuff.get(i).tf;
                    break;
                }
            }
            if (!bCache) {
                // addFont returns null if loading fails, which leads to the fallbacks below.
                face = addFont(fontName, file);
            }
        }

        // Example: "zy-code" with no file, or with a file that fails to load, gives
        // Typeface.MONOSPACE.
        if (face == null) {
            if (fontName.compareToIgnoreCase("ZY-CODE") == 0) {
                face = Typeface.MONOSPACE;
            } else if (fontName.compareToIgnoreCase("ZY-SERIF") == 0) {
                face = Typeface.SERIF;
            } else if (fontName.compareToIgnoreCase("ZY-SYMBOL") == 0) {
                face = Typeface.SANS_SERIF;
            } else {
				// EPUB 中 字体应用开关逻辑
				boolean enableEpubChangeFont = ConfigMgr.getInstance()
						.getReadConfig().mEnableEpubChangeFont;
				// When switching is enabled, the configured font family is tried through the same
				// cache lookup before falling back to the default for the style.
				if (enableEpubChangeFont) {
					fontName = ConfigMgr.getInstance().getReadConfig().mFontFamily;
					file = mFontFileMap.get(fontName);
					if (file != null) {
						for (int i = 0; i < mTypefaceBuff.size(); i++) {
							if (mTypefaceBuff.get(i).file == file) {
								bCache = true;
								face = mTypefaceBuff.get(i).tf;
								break;
							}
						}
						if (!bCache) {
							face = addFont(fontName, file);
						}
					}
					if (face == null)
						face = Typeface.defaultFromStyle(style);
				} else {
					face = Typeface.defaultFromStyle(style);
				}
			}
		}
		return face;
	}

    /**
     * Rewrites the array in place. A known name becomes its lowercase target, for example
     * "ZY-KAITI" becomes the lowercased row-3 target. An unknown name becomes "", and null entries
     * stay null. Until mapZYFonts has run once, every non-null name becomes "".
     */
    public void fixZYFontName(String[] fonts) {
        if (fonts == null) {
            return;
        }
        for (int i = 0; i < fonts.length; i++) {
            String fontName = fonts[i];
            if (fontName != null) {
                fontName = fontName.toLowerCase();
                if (mFontNameMap.containsKey(fontName)) {
                    fonts[i] = mFontNameMap.get(fontName);
                } else {
                    fonts[i] = "";
                }
            }
        }

    }

    private void mapZYFonts() {
        for (int i = 0; i < FONT_NAME_MAP.length; i++) {
            mapFont(FONT_NAME_MAP[i][0], FONT_NAME_MAP[i][1]);
        }
    }

    private void mapFont(String srcFont, String destFont) {
        destFont = destFont.toLowerCase();
        srcFont = srcFont.toLowerCase();
        // The first mapping for an alias wins, and mFontNameMap is never cleared, so later calls
        // cannot change it.
        if (!mFontNameMap.containsKey(srcFont)) { // 注意：特别注意优先级，如果已经有了就不能重复添加
            mFontNameMap.put(srcFont, destFont);
        }
        // Unlike the name mapping, the file link is rewritten on every call, so after a refresh
        // the alias points at the newly found file.
        File destFile = mFontFileMap.get(destFont);
        if (destFile != null) // 有时候不会包这个字体文件
            mFontFileMap.put(srcFont, destFile);
    }

    /**
     * FIFO cache: below the cap a new item is appended; at the cap the oldest item is removed,
     * refilled and appended. If createFromFile throws a RuntimeException, nothing is cached and
     * null is returned.
     */
    private Typeface addFont(String fontName, File file) {
        Typeface tf = null;
        try{
            tf = Typeface.createFromFile(file);
            if (mTypefaceBuff.size() < TYPEFACE_MAX_CACHE) {
                TypefaceItem item = new TypefaceItem();
                item.file = file;
                item.tf = tf;
                mTypefaceBuff.add(item);
            } else {
                TypefaceItem item = mTypefaceBuff.remove(0);
                item.file = file;
                item.tf = tf;
                mTypefaceBuff.add(item);
            }
        }catch (RuntimeException e) {
            e.printStackTrace();
        }
        return tf;
    }

    /**
     * Fixed answers: system fonts are always reported as supported, and the other font kind is
     * never supported and has no path.
     */
    @Override
    public boolean isSystemFontSupport(String fontName) {
        return true;
    }

    @Override
    public boolean isHyFontSupport(String name) {
        return false;
    }

    @Override
    public String getHyFontPath(String name) {
        return null;
    }

    public static final int TYPEFACE_MAX_CACHE = 10;
    private HashMap<String, String> mFontNameMap = new HashMap<String, String>();
    /**
     * Keys are lowercase font names or aliases; an alias and its target may share one File
     * instance.
     */
    HashMap<String, File> mFontFileMap = new HashMap<String, File>();
    ArrayList<String> mFontList = new ArrayList<String>();
    private ArrayList<TypefaceItem> mTypefaceBuff = new ArrayList<TypefaceItem>();
    FontFileNameResolver mCurFont = new FontFileNameResolver();
}
