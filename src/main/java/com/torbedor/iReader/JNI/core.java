/*
 * Java front end for a native reading engine. The static initializer loads the UiControl library,
 * and the constructor gets an engine handle from Init2 and keeps it in mPtr. Almost every instance
 * method passes its arguments, plus that handle, to a private native method with the same or a
 * similar name. The handle stays in mPtr until close releases it natively and sets it to 0.
 * Opening, page and chapter turns, surface callbacks, TTS start/stop and some inserts are
 * synchronized on the instance, but most getters and config setters are not. A few wrappers do
 * extra work in Java: they cache book info, map status codes to enums, turn null or false native
 * results into exceptions or null, and build Region and RectF objects for the natives.
 */
package com.torbedor.iReader.JNI;

import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.Log;

import com.torbedor.iReader.JNI.engine.JNIComicsFrameInfo;
import com.torbedor.iReader.JNI.engine.JNIGalleryImageInfo;
import com.torbedor.iReader.JNI.engine.JNIPositionContent;
import com.torbedor.iReader.JNI.engine.JNISnapshootCallback;
import com.torbedor.iReader.JNI.engine.JNITwsContent;
import com.torbedor.iReader.JNI.engine.ResDownloader;
import com.torbedor.iReader.JNI.engine.ZLError;
import com.torbedor.iReader.JNI.highlight.ICoreDrawCallback;
import com.torbedor.iReader.JNI.highlight.MarkResult;
import com.torbedor.iReader.JNI.parser.BookInfo;
import com.torbedor.iReader.JNI.tuya.JNISnapshootPosMergeCallback;
import com.torbedor.iReader.JNI.tuya.JNITuyaDataLoader;
import com.torbedor.iReader.JNI.tuya.JNITuyaPainter;
import com.torbedor.iReader.JNI.ui.JNICatalogProgress;
import com.torbedor.iReader.JNI.ui.JNIChapterGraphKeywordCallback;
import com.torbedor.iReader.JNI.ui.JNIChapterPatchLoadCallback;
import com.torbedor.iReader.JNI.ui.JNIChapterTWSDataCallback;
import com.torbedor.iReader.JNI.ui.JNIEnum;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNIFrameLayout;
import com.torbedor.iReader.JNI.ui.JNIGLRender;
import com.torbedor.iReader.JNI.ui.JNIHtmlItem;
import com.torbedor.iReader.JNI.ui.JNISearchCallback;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;

/**
 * 阅读引擎绘制调用控制
 */
public class core {
	/**
	 * Conversion mode codes. The convertStrFanJian docs below use the same numbering: 0 leaves
	 * text unchanged, 1 converts simplified to traditional, and 2 converts traditional to
	 * simplified.
	 */
	public static final int MODE_CONVERT_NONE = 0;
	public static final int MODE_CONVERT_JIAN2FAN = 1;
	public static final int MODE_CONVERT_FAN2JIAN = 2;
	
	public static final int AREA_TYPE_TWO_LR = 0;
	public static final int AREA_TYPE_TWO_TB = 1;
	public static final int AREA_TYPE_FOUR = 2;
	public static final int AREA_TYPE_NINE = 3;
	public static final int AREA_TYPE_TWELVE = 4;
	public static final int AREA_TYPE_SIXTEEN = 5;
	
	static  {
		// Runs once, when the class is initialized. Every native method in the class, static or
		// instance, is linked from this library. If the library can't be loaded, loadLibrary
		// throws UnsatisfiedLinkError and no method here can be used.
		System.loadLibrary("UiControl");
	}

	/**
	 * 行对齐方式
	 */
	public enum LAYOUT_H_ALIGN_ENUM
	{
		/**
		 * Only the ordinal reaches native code, through setLayoutHAlign. So LEFT is sent as 0,
		 * RIGHT as 1, CENTER as 2, JUSTIFY as 3 and NO as 4. Inserting or reordering constants
		 * changes the numbers the engine receives.
		 */
		LAYOUT_H_ALIGN_LEFT,// 左对齐
		LAYOUT_H_ALIGN_RIGHT,// 右对齐
		LAYOUT_H_ALIGN_CENTER,// 居中对齐
		LAYOUT_H_ALIGN_JUSTIFY,// justified
		LAYOUT_H_ALIGN_NO
	}

	/**
	 * Native engine handle. It is 0 until Init2 returns in the constructor, and close sets it back
	 * to 0. Every private instance native takes it as its first argument, so any call made after
	 * close passes 0 to the engine.
	 */
	private long mPtr = 0;

	public core(JNIFrameLayout frameLayout ) {
		// Init2 is given the frame layout and returns the handle. That handle is the only link
		// between this Java object and its native state; nothing else in the class stores engine
		// state except the cached book info.
		mPtr =  Init2(frameLayout);
	}
	
	/**
	 * Holds the instance lock, like close, the page and chapter turns and the surface callbacks,
	 * so these never run at the same time on one core object. The int result comes straight from
	 * the native call.
	 */
	public synchronized int openBook(String path, String charset) {
		return openBook(mPtr, path, charset);
	}
	
	public ZLError getOpenError() {
		// A fresh ZLError is filled in by native code through its out parameter, so the caller
		// always gets a non-null object, whatever the engine reports.
		ZLError err = new ZLError();
		getOpenError(mPtr, err);
		return err;
	}
	
	public ZLError getLastError() {
		// Same fill-in pattern as getOpenError, but through the getLastError native. A new ZLError
		// is allocated on every call, so earlier results are never overwritten.
		ZLError err = new ZLError();
		getLastError(mPtr, err);
		return err;
	}
	
	/**
	 * Not synchronized, so it may run while another thread holds the lock for openBook or a page
	 * turn.
	 */
	public long getTokenExpireTime(int chapIndx)
	{
		return getTokenExpireTime(mPtr, chapIndx);
	}
	
	public synchronized boolean openPosition(String position, boolean turnEffect) {
		return openPosition(mPtr, position, turnEffect);
	}
	
	/** 书籍信息 */
	private BookInfo mBookInfo = null;
	public BookInfo getBookInfo() {
		// Lazily cached. The first non-null native result is stored and returned from then on. A
		// null result is not stored, so the next call asks the engine again. close leaves the
		// cached object in place.
		if (mBookInfo == null) {
			mBookInfo = getBookInfo(mPtr);
		}
		return mBookInfo;
	}
	
	/** 获取文件大小 */
	public int getBookSize() {
		return getBookSize(mPtr);
	}
	
	/** 获取目录项文件大小 */
	public int getCatalogFileSize(int catalogIndx) {
		return getCatalogFileSize(mPtr, catalogIndx);
	}
	
	/** 获取章节总字数 */
	public int getChapterWordCount(int catalogIndx) {
		return getChapterWordCount(mPtr, catalogIndx);
	}
	
	/** 获取真实的Position位置信息（用于每次保存position） */
	public String getRealPosition() {
		// getRealPosition and getPosition call the same native and differ only in the real flag:
		// true here, false below.
		return getPosition(mPtr, true);
	}
	
	/** 获取Position位置 */
	public String getPosition() {
		return getPosition(mPtr, false);
	}
	
	/** 阅读百分比 */
	public float getPositionPercent() {
		return getPositionPercent(mPtr);
	}
	
	/** 阅读内容 */
	public String getPositionContent() {
		return getPositionContent(mPtr);
	}
	
	/** 获取当前页面的文字内容 */
	public String getPageContent() {
		return getPageContent(mPtr);
	}
	
	/** 获取指定元素以上的内容 */
	public String extractHtmlContentAbove(JNIHtmlItem item, float percentY) {
		return extractHtmlContentAbove(mPtr, item, percentY);
	}
	
	/** 获取当前页的起始章节中起始位置百分比, -1失败 */
	public float getPageStartPercentInBook() {
		return getPageStartPercentInBook(mPtr);
	}
	
	public float getPageEndPercentInBook() {
		return getPageEndPercentInBook(mPtr);
	}
	
	/** 获取当前页起始章节目录项名称及进度，用于分享 */
	public JNICatalogProgress getPageStartCatalogProgress() {
		return getPageStartCatalogProgress(mPtr);
	}

	/** 获取当前页结束章节目录项名称及进度，用于分享 */
	public JNICatalogProgress getPageEndCatalogProgress() {
		return getPageEndCatalogProgress(mPtr);
	}
	
	/** 获取页面最小章节下标 */
	public int getPageMinChapterIndex() {
		return getPageMinChapterIndex(mPtr);
	}
	
	public float getPageMinPercentInChapter() {
		return getPageMinPercentInChapter(mPtr);
	}
	
	/** 获取页面的最大章节下标 */
	public int getPageMaxChapterIndex() {
		return getPageMaxChapterIndex(mPtr);
	}
	
	public float getPageMaxPercentInChapter() {
		return getPageMaxPercentInChapter(mPtr);
	}
	
	public String getPageMinPosition() {
		return getPageMinPosition(mPtr);
	}
	
	public String getPageMaxPosition() {
		return getPageMaxPosition(mPtr);
	}
	
	/** 获取指定范围的字符串内容 */
	public String readStringFromTxt(int catalogIndx, int start, boolean preOrend) {
		return readStringFromTxt(mPtr, catalogIndx, start, preOrend);
	}
	
	/** 取消打开 */
	public void cancelOpen() {
		cancelOpen(mPtr);
	}
	
	/** 关闭书籍 */
	public synchronized void close() {
		// The native close must receive the live handle, so mPtr is cleared only after it returns.
		// The lock holds back the other synchronized wrappers, but unsynchronized ones on another
		// thread can still read mPtr during this call.
		close(mPtr);
		mPtr = 0;
	}
	
	public void insertCover(int contentIndx, String coverName) {
		insertCover(mPtr, contentIndx, coverName);
	}
	
	public void insertReadLastPage(int contentIndx, String readintent, String strPercent) {
		insertReadLastPage(mPtr, contentIndx, readintent, strPercent);
	}
	
	public void insertEpubDownload(String download, String subscribe) {
		// The public name drops the Tip suffix; the native called is insertEpubDownloadTip, with
		// download and subscribe passed in the same order.
		insertEpubDownloadTip(mPtr, download, subscribe);
	}
	
	public void insertTxtSummary(String strSummary) {
		insertTxtSummary(mPtr, strSummary);
	}
	
	/**
	 * Synchronized, like the temp chapter insert and remove below, while insertCover,
	 * insertReadLastPage and insertTxtSummary are not.
	 */
	public synchronized void insertRecomend(String html, int size, int loc) {
		insertRecomend(mPtr, html, size, loc);
	}
	
	public synchronized void insertTempChapter(String file, int chapIndx, int pos) {
		insertTempChapter(mPtr, file, chapIndx, pos);
	}
	
	public synchronized void removeTempChapter(int chapIndx) {
		removeTempChapter(mPtr, chapIndx);
	}
	
	/** 注册回调接口 */
	public void setChapterPatchLoadCallback(JNIChapterPatchLoadCallback callback) {
		setChapterPatchLoadCallback(mPtr, callback);
	}
	
	/** 重新检测付费广告的章节 */
	public void reloadChapterPatchItem(boolean onlyTxt) {
		reloadChapterPatchItem(mPtr, onlyTxt);
	}
	
	public boolean reloadFeeHtml(int[] result) {
		return reloadFeeHtml(mPtr, result);
	}
	
	public void reloadPage() {
		// The native returns a boolean, which this void wrapper drops; dirtyAllImages below does
		// the same.
		reloadPage(mPtr);
	}
	
	public void dirtyAllImages() {
		dirtyAllImages(mPtr);
	}
	
	/** 获取阅读模式 */
	public JNIEnum.ReadStatus getReadStatus() {
		// Maps the engine's int code to ReadStatus: 0 is Read, 1 is HandScroll, 2 is AutoScroll
		// and 3 is Select. Any other code, for example 7 or -1, hits default and keeps the initial
		// value, so the result is never null and unknown codes look like Read.
		int status = getReadStatus(mPtr);
		JNIEnum.ReadStatus readStatus = JNIEnum.ReadStatus.Read;
		switch (status) {
		case 0:
			readStatus = JNIEnum.ReadStatus.Read;
			break;
		case 1:
			readStatus = JNIEnum.ReadStatus.HandScroll;
			break;
		case 2:
			readStatus = JNIEnum.ReadStatus.AutoScroll;
			break;
		case 3:
			readStatus = JNIEnum.ReadStatus.Select;
			break;

		default:
			break;
		}
		
		return readStatus;
	}
	
	/** 通知章节下载完毕 */
	public synchronized void notifyDownLoadChapFinish(boolean myselfDownload) {
		notifyDownloadChapFinish(mPtr, myselfDownload);
	}
	
	/** 通知章节列表下载完毕 */
	public synchronized void notifyDownLoadChaplistFinish() {
	}
	
	public boolean appendChap(String myBookPath, ZLError err) {
		// Unlike getOpenError, the caller supplies the ZLError here, and the native writes into it
		// next to returning the boolean.
		return appendChap(mPtr, myBookPath, err);
	}
	
	public boolean appendEpub(String epubPath) {
		return appendEpub(mPtr, epubPath);
	}
	
	/**
	 *  here only return the graphics on the screen , that means if there are some graphics outof screen, it
		will not be returned. function must be called after draw paintblock 
		it will be released till next onDrawFrame or close is called
	 */
	public Bitmap getFontBitmap() {
		return getFontBitmap(mPtr);
	}
	
	/**
	 *  here only return the graphics on the screen , that means if there are some graphics outof screen, it
		will not be returned. function must be called after draw paintblock 
		it will be released till next onDrawFrame or close is called
	 */
	public boolean isFontBitmapContainImage() {
		return isFontBitmapContainImage(mPtr);
	}
	/**
	 *  here only return the words on the screen , that means if there are some graphics outof screen, it
		will not be returned. function must be called after draw paintblock 
		it will be released till next onDrawFrame or close is called
	 */
	public boolean isFontBitmapContainText() {
		return isFontBitmapContainText(mPtr);
	}
	
	/**
	 * return the background bitmap rebuild by cache!
	 * and it will not release it untill  next paintblock called.
	 */
	public Bitmap getBackBitmap() {
		return getBackBitmap(mPtr);
	}
	
	/**
	 * return the background bitmap rebuild shot of graphics
	 * and it will not release it untill  next paintblock called.
	 */
	public Bitmap getBgBitmap() {
		return getBgBitmap(mPtr);
	}
	
	public InputStream createResStream(String relativePath) throws IOException {
		// A null stream from native code is turned into an IOException that names the relative
		// path. Callers therefore either get a usable stream or an exception, never null.
		InputStream is = createResStream(mPtr, relativePath);
		if (is == null) {
			throw new IOException("open res file:" + relativePath);
		}
		return is;
	}
	public boolean isMissingChap(int chapIndx) {
		return isMissingChap(mPtr, chapIndx);
	}
	
	public static void compileJianFanTable() {
		// Static, so it needs no engine handle. A null result from the native logs nothing.
		// Otherwise each string in the returned array is logged at info level under the JFError
		// tag, and nothing is returned or thrown to the caller.
		String[] err = nativeCompileJianFanTable();
		if (err != null) {
			for (int i = 0; i < err.length; i++) {
				Log.i("JFError", err[i]);
			}
		}
	}

	/** 获取拼音编码 */
	public static String getPinYinStr(String str) {
		try {
			// Encodes the text as GBK and passes the bytes with their full length to
			// getFirstLetter. Any Throwable is printed and turns into an empty string: a null str
			// fails at getBytes, and a missing native link fails at the call.
			byte[] data = str.getBytes("GBK");
			return getFirstLetter(data, data.length);
		} catch (Throwable e) {
			e.printStackTrace();
			return "";
		}
	}
	
	
	
	public String convertEBK3PosToSerialEpub(String position) {
		return convertEBK3PosToSerialEpub(mPtr, position);
	}
	
	public int convertEBK3ChapIndexToSerialEpub(int chapIndx) {
		return convertEBK3ChapIndexToSerialEpub(mPtr, chapIndx);
	}
	
	public boolean hasCatalogChapter(int chapIndx) {
		return hasCatalogChapter(mPtr, chapIndx);
	}
	
	/**
	 * add catalog item at the end of catalog
	 * @param name		catalog item name
	 * @param chapIndx	chapterIndx of the catalog item
	 * @param charOff	charOff of the catalog item
	 * @param level		catalog item level
	 * @param isSectionID is section id 
	 */
	public void addCatalogItem(String name, int chapIndx, int charOff, int level, boolean isSectionID) {
		addCatalogItem(mPtr, name, chapIndx, charOff, level, isSectionID);
	}
	
	/**
	 * add catalog data
	 * @param catalogPos		start catalog index
	 * @param addCnt	            data items count
	 * @param names		catalog item names
	 * @param chapIndxs	    chapterindexes of the catalog items
	 * @param charOffs	    charoffs of the catalog items 
	 */
	public void addCatalogData(int catalogPos, int addCnt, String[] names, int[] chapIndxs, int[] charOffs) {
		addCatalogData(mPtr, catalogPos, addCnt, names, chapIndxs, charOffs);
	}
	
	public int getChapterCatalogIndex(int chapIndx) {
		return getChapterCatalogIndex(mPtr, chapIndx);
	}
	
	/** return JNICatalogItem object */
	public Object getCatalogItemByPositon(int index) {
		return getCatalogItemByPosition(mPtr, index);
	}
	
	/** return JNICatalogItem object */
	public Object getCatalogItemByPageIndex(int index) {
		return getCatalogItemByPageIndex(mPtr, index);
	}
	
	public String getChapterNameByPageIndex(int index) {
		return getChapterNameByPageIndex(mPtr, index);
	}
	
	public String getChapterNameByPercent(float percentInBook) {
		return getChapterNameByPercent(mPtr, percentInBook);
	}
	
	public String getChapterNameByPosition(String position) {
		return getChapterNameByPosition(mPtr, position);
	}
	
	/** 检查当前页是否是临时章节 */
	public boolean isTempChapterCur() {
		return isTempChapterCur(mPtr);
	}
		
	/** 检测是否包含付费章节 */
	public boolean isContainFeeHtmlCur() {
		return isContainFeeHtmlCur(mPtr);
	}
	
	/** 检测当前是否是付费页 */
	public synchronized boolean isHtmlFeePageCur() {
		return isHtmlFeePageCur(mPtr);
	}
	
	/** 检测当前是否是小说尾页页 */
	public synchronized boolean isChapTailPageCur() {
		return isChapTailPageCur(mPtr);
	}
	
	/** 检测当前是否包含章节广告  */
	public synchronized boolean isContainChapterPatchCur() {
		return isContainChapterPatchCur(mPtr);
	}
	
	/** 检测当前是否只包含章节广告  */
	public synchronized boolean isOnlyContainChapterPatchCur() {
		return isOnlyContainChapterPatchCur(mPtr);
	}

	/** 检测当前是否包含最新章节广告 0 - 无，1 - 当前小说，2 - 所有小说 */
	public synchronized int getLashAdTypeCur() {
		return getLashAdTypeCur(mPtr);
	}
	
	/** 检测当前是否包含最新章节广告 */
	public boolean isPatchPageCur() {
		return isPatchPageCur(mPtr);
	}
	
	/** 检测当前position是否是临时章节 */
	public boolean isTempChapterPosition(String position) {
		return isTempChapterPosition(mPtr, position);
	}
	
	/** position是否在当前页中 */
	public boolean isPositionInCurPage(String position) {
		return isPositionInCurPage(mPtr, position);
	}

	/** 判断当前书籍中，position是否存在 */
	public boolean isPositionInPage(String position, int type) {
		return isPositionInPage(mPtr, position, type);
	}
	
	/**
	 * 当前的页面是否具备了提供笔记功能的信息（比如书籍在文章页，但是确拿不到 章节目录一些信息，那么就不具备了）
	 */
	public boolean isCurtPageHasInfomation() {
		return isCurtPageHasInfomation(mPtr);
	}

	public boolean isCurtPageSupportWriteIdea() {
		// Both conditions must pass. If the lowest chapter index on the page is -1, the || stops
		// there and returns false without asking isCurtPageHasInfomation. For example, a minimum
		// chapter of 4 with information present gives true.
		if(getPageMinChapterIndex()==-1||!isCurtPageHasInfomation()){
			return false;
		}
		return true;
	}
	
	/** return JNICatalogItem object */
	public Object getCatalogItemCur() {
		return getCatalogItemCur(mPtr);
	}

	public String getChapterNameCur() {
		return getChapterNameCur(mPtr);
	}
	
	/** 获取当前页下标1->n */
	public int getPageIndexCur() {
		return getPageIndexCur(mPtr);
	}
	
	/** 获取当前页下标 如果本章有3页，当前是第二页，则返回1 */
	public int getChapSubPageIndexCur() {
		return getChapSubPageIndexCur(mPtr);
	}
	
	/** 获取当前页章节下标 */
	public int getChapIndexCur() {
		return getChapIndexCur(mPtr);
	}
	
	/** 取得当前书籍总页数 */
	public int getBookPageCount() {	
		return getBookPageCount(mPtr);
	}
	
	/** 获取目录总项数 */
	public int getCatalogCount() {
		return getCatalogCount(mPtr);
	}
	
	/** 获取与同一章节对应的目录项 */
	public int[] getCatalogsWithSameChapter() {
		return getCatalogsWithSameChapter(mPtr);
	}
	
	/** 清空目录列表 */
	public void clearCatalogList() {
		clearCatalogList(mPtr);
	}
	
	public void addCatalogStart(int addCnt, int first) {
		addCatalogStart(mPtr, addCnt, first);
	}
	
	public void addCatalogOver() {
		addCatalogOver(mPtr);
	}
	
	public void setCatalogStatus(boolean updating) {
		setCatalogStatus(mPtr, updating);
	}
	
	public void setCatalogUpdated() {
		setCatalogUpdated(mPtr);
	}
	
	public void setNetMaxChapterIndex(int index) {
		setNetMaxChapterIndex(mPtr, index);
	}
	
	public String[] getUnSupportFonts() {
		return getUnSupportFonts(mPtr);
	}
	
	/** 页面是否还有后一页 */
	public boolean hasNextPage() {
		return hasNextPage(mPtr);
	}
	
	/** 页面是否具有前一页 */
	public boolean hasPrevPage() {
		return hasPrevPage(mPtr);
	}
		
	/** 页面是否具备后一章节 */
	public boolean hasNextChap() {
		return hasNextChap(mPtr);
	}
	
	/** 页面是否具备前一章节 */
	public boolean hasPrevChap() {
		return hasPrevChap(mPtr);
	}
	
	public synchronized void onNextPage(int posX, int posY) {
		// The touch position goes to the engine together with the page turn. Like onPrevPage,
		// onNextChap and onPrevChap, this runs under the instance lock.
		onNextPage(mPtr, posX, posY);
	}
	
	public boolean hasNextPageThisChap() {
		return hasNextPageThisChap(mPtr);
	}


	public boolean hasPrevPageThisChap() {
		return hasPrevPageThisChap(mPtr);
	}
	/** 翻前一页 */
	public synchronized void onPrevPage(int posX, int posY) 
	{
		// Forwards to the native onPrePage (not onPrevPage), passing the coordinates unchanged.
		onPrePage(mPtr, posX, posY);
	}
	
	/** 翻下一章 */
	public synchronized void onNextChap() {
		onNextChap(mPtr);
	}
	
	/** 翻前一章 */
	public synchronized void onPrevChap() {
		// Calls the native onPreChap; the public name uses Prev and the native uses Pre.
		onPreChap(mPtr);
	}

	/** 刷新状态栏 */
	public synchronized void onRefreshInfobar() {
		onRefreshInfobar(mPtr);
	}
	
	/** 刷新页面 reCalc indicate need CalcStyleSheet */
	public synchronized void onRefreshPage(boolean reCalc) {
		onRefreshPage(mPtr, reCalc);
	}
	
	/** 打开指定页 */
	public synchronized boolean onGotoPage(int pageIndex) {
		// The three goto methods return whatever boolean the native reports. They are synchronized
		// like the page turns, so a jump never overlaps a turn on the same instance.
		return onGotoPage(mPtr, pageIndex);
	}
	
	/** 跳转到 指定章节 */
	public synchronized boolean onGotoChap(int chapIndx) {
		return onGotoChap(mPtr, chapIndx);
	}
	
	/** 按百分比跳转 */
	public synchronized boolean onGotoPercent(float percent) {
		return onGotoPercent(mPtr, percent);
	}
	
	/** 打开指定位置 */
	public synchronized boolean onGotoPosition(String position) {
		return onGotoPosition(mPtr, position);
	}
	
	/**
	  *  To the next page 
	  *  @return TRUE success 
	  */
	public boolean onHighlightNextPage() {
		return onHighlightNextPage(mPtr);
	}
	
	/**
	  *  To the prev page 
	  *  @return TRUE success 
	  */
	public boolean onHighlightPrevPage() {
		return onHighlightPrevPage(mPtr);
	}
	
	public synchronized void onSurfaceCreate() {
		onSurfaceCreate(mPtr);
	}
	
	public synchronized void onSurfaceChange(int w, int h) {
		// Rejects zero or negative sizes before the engine sees them. For example, (1080, 0)
		// throws IllegalArgumentException with both values in the message, and the native
		// onSurfaceChange is never called.
		if (w <= 0 || h <= 0) {
			throw new IllegalArgumentException(String.format(
					"onSurfaceChange width height must > 0, width:%d, height:%d",
					w, h));
		}
		onSurfaceChange(mPtr, w, h);
	}
	
	public synchronized void onSurfaceDestry() {
		// The native name is spelled onSurfaceDestry; the wrapper keeps that spelling.
		onSurfaceDestry(mPtr);
	}
	
	public synchronized void onSurfaceDrawFrame() {
		// Frame drawing holds the same lock as opening, closing and page turns, so a frame is
		// never drawn on this instance while one of those is in progress.
		onSurfaceDrawFrame(mPtr);
	}

	
	/** 设置手势区域 */
	public void setGestureArea(int areaType, int[] intData, int[] dataZones
			, int[] actionConfigsInt) {
		setGestureArea(mPtr, areaType, intData, dataZones, actionConfigsInt);
	}
	
	/** 滚屏 */
	public synchronized boolean onScroll(int oldPosX, int oldPosY, int curPosX
			, int curPosY, float velX, float velY) {
		// onScroll is synchronized but onFliping below is not. Code that relies on a fling not
		// overlapping a page turn cannot count on the lock.
		return onScroll(mPtr, oldPosX, oldPosY, curPosX, curPosY, velX, velY);
	}
	
	/** 翻页 */
	public boolean onFliping(int oldPosX, int oldPosY, int curPosX, int curPosY
			, float velX, float velY) {
		return onFliping(mPtr, oldPosX, oldPosY, curPosX, curPosY, velX, velY);
	}

	/** 点击 */
	public synchronized boolean onSingleTap(int curPosX, int curPosY) {
		return onSingleTap(mPtr, curPosX, curPosY);
	}

	/** 双击 */
	public boolean onDoubleTap(int curPosX, int curPosY) {
		return onDoubleTap(mPtr, curPosX, curPosY);
	}
	
	/** 双指按压 */
	public boolean onTwoFingerPress(int curPosX1, int curPosY1, int curPosX2,
			int curPosY2) {
		return onTwoFingerPress(mPtr, curPosX1, curPosY1, curPosX2, curPosY2);
	}
	
	/** 长按 */
	public boolean onLongPress(int curPosX, int curPosY) {
		return onLongPress(mPtr, curPosX, curPosY);
	}

	/** 手势事件 */
	public boolean onTouchEventAfterGST(int x, int y, int decorViewWidth,
			int decorViewHeight, int action) {
		return onTouchEventAfterGST(mPtr, x, y, decorViewWidth,
				decorViewHeight, action);
	}

	/** 前手势事件 */
	public boolean onTouchEventBeforeGST(int x, int y, int decorViewWidth,
			int decorViewHeight, int action) {
		return onTouchEventBeforeGST(mPtr, x, y, decorViewWidth,
				decorViewHeight, action);
	}
	
	public boolean onKey(int k, int itemTyp) {
		// The two-argument form sends a repeat count of 0 to the same native that the
		// three-argument form uses.
		return onKey(mPtr, k, itemTyp, 0);
	}
	
	public boolean onKey(int k, int itemTyp, int repeat) {
		return onKey(mPtr, k, itemTyp, repeat);
	}

	public void onTryStartAutoScroll() {
		onTryStartAutoScroll(mPtr);
	}
	
	public void onStopAutoScroll() {
		onStopAutoScroll(mPtr);
	}
	
	public void onSuspendAutoScroll() {
		onSuspendAutoScroll(mPtr);
	}
	
	public void onResumeAutoScroll() {
		onResumeAutoScroll(mPtr);
	}

	public void setCoreDrawCallback(ICoreDrawCallback callback) {
		setCoreDrawCallback(mPtr, callback);
	}
	
	public void setEventCallback(JNIEventCallback callback) {
		setEventCallback(mPtr, callback);
	}
	
	public void setTokenLoader(JNITokenLoader loader) {
		setTokenLoader(mPtr, loader);
	}
	
	public void setShowBookViewMenu(boolean isShow){
		setShowBookViewMenu(mPtr, isShow);
	}
	
	/** 设置背景 */
	public synchronized void setConfigBg(int color, String bgName, boolean forceDefault) {
		// The only synchronized setConfig wrapper apart from the vertical layout setter. The other
		// config setters run without the lock.
		setConfigBg(mPtr, color, bgName, forceDefault);
	}

	/** 设置字体颜色 */
	public void setConfigFontColor(int color) {
		setConfigFontColor(mPtr, color);
	}

	/** 设置字体大小 */
	public void setConfigFontSize(float size) {
		setConfigFontSize(mPtr, size);
	}
	
	/** 设置默认字体大小 */
	public void setConfigDefFontSize(float defFontSize) {
		setConfigDefFontSize(mPtr, defFontSize);
	}

	/** 设置状态栏字体大小 */
	public void setConfigInfobarFontSize(float infobarFontSize) {
		setConfigInfobarFontSize(mPtr, infobarFontSize);
	}

	/** 设置字体系列 */
	public void setConfigFontFamily(String family) {
		setConfigFontFamily(mPtr, family);
	}
	/**
	 * 设置西文字体
	 * @param family_western	西文字体名
	 */
	public void setConfigFontEnFamily(String family_western){
		// Forwards to the native setConfigFontFamilyWestern, passing the family name unchanged.
		setConfigFontFamilyWestern(mPtr, family_western);
	}
	/** 设置行间距百分比 */
	public void setConfigLineSpacePer(float per) {
		setConfigLineSpacePer(mPtr, per);
	}

	/** 设置段间距百分比, 外部间距 */
	public void setConfigSectSpacePer(float per) {
		setConfigSectSpacePer(mPtr, per);
	}
	/**
	 * 设置内部行间距,
	 * @param per
	 */
	public void setConfigLineSpaceInnerPer(float per) {
		setConfigLineSpaceInnerPer(mPtr, per);
	}

	/** 设置段间距百分比, 内部间距 */
	public void setConfigSectSpaceInnerPer(float per) {
		setConfigSectSpaceInnerPer(mPtr, per);
	}

	/** 设置图片选中边框 */
	public void setConfigActiveImageBorder(float width) {
		setConfigActiveImageBorder(mPtr, width);
	}
	
	/** 设置开启选项 */
	public void setConfigEnableFlag(int flag) {
		setConfigEnableFlag(mPtr, flag);
	}

	/** 设置翻页效果 */
	public void setConfigEffectMode(int effectMode) {
		setConfigEffectMode(mPtr, effectMode);
	}

	/** 设置滚动模式 */
	public void setConfigScrollMode(int mode) {
		setConfigScrollMode(mPtr, mode);
	}

	/** 设置语言 */
	public void setConfigLanguage(int languageMode) {
		// The public name drops Mode; the native called is setConfigLanguageMode.
		setConfigLanguageMode(mPtr, languageMode);
	}

	/** 设置竖排配置是否打开 */
	public synchronized void setConfigIsVerticalLayout(boolean isVerticalLayout) {
		setConfigVerticalLayoutMode(mPtr, isVerticalLayout);
	}
	/**
	 * 是否用系统字体来绘制，仅用于字体不支持的情况下使用
	 */
	public void setIsMainTextUseSystemFont(boolean bMainTextUseSystemFont) {
		setIsMainTextUseSystemFont(mPtr, bMainTextUseSystemFont);
	}

	/**
	 * 是否开启layout中的背景图的强制全屏设置    
	 * @param forceFullScreenBgContainLayout
	 */
	public void setForceFullscreenBgContainLayout(boolean forceFullScreenBgContainLayout){
		setForceFullscreenBgContainLayout(mPtr, forceFullScreenBgContainLayout);
	}
	/** 设置滚屏速度 */
	public void setConfigScrollSpeed(int speed) {
		setConfigScrollSpeed(mPtr, speed);
	}
	
	/** 设置首行缩进 */
	public void setConfigTextIndent(float indent) {
		setConfigTextIndent(mPtr, indent);
	}

	/** 设置页内边距左上右下 */
	public void setConfigPadding(int iPadLeft, int iPadTop, int iPadRight
			, int iPadBottom) {
		setConfigPadding(mPtr, iPadLeft, iPadTop, iPadRight, iPadBottom);
	}

	/** 设置页间距 */
	public void setConfigMargin(int iMTop, int iMBottom, int iMLeft
			, int iMRight) {
		// The wrapper takes top, bottom, left, right, but the native takes left, top, right,
		// bottom, so the values are reordered here. For example, setConfigMargin(10, 20, 30, 40)
		// sends left 30, top 10, right 40, bottom 20.
		setConfigMargin(mPtr, iMLeft, iMTop, iMRight, iMBottom);
	}
		
	/** 设置中线 */
	public void setConfigMiddleRidge(float width) {
		setConfigMiddleRidge(mPtr, width);
	}
	
	/** 设置是否显示状态栏 第一个参数为顶部状态栏高度，第二个为底部状态栏高度 */
	public void setConfigInfobarH(int topH, int bottomH) {
		setConfigInfobarH(mPtr, topH, bottomH);
	}
	public void setConfigInfobarH(int infobarH){
		// Uses one height for both bars. For example, setConfigInfobarH(48) sends top 48 and
		// bottom 48 to the same native as the two-argument form.
		setConfigInfobarH(mPtr, infobarH, infobarH);
	}

	/** 设置是否使用低内存模式 */
	public void setConfigLowMemory(boolean isUse) {
		setConfigLowMemory(mPtr, isUse);
	}
	
	/** 设置是否EBK3考试，考试时无目录，不显示百分比 */
	public void setEnableSerialFullProgress(boolean isEBK3Test) {
		setEnableSerialFullProgress(mPtr, isEBK3Test);
	}

	/** 设置是否开启语言检测 */
	public void setEnableLanguageDetect(boolean isDetectLang) {
		setEnableLanguageDetect(mPtr, isDetectLang);
	}
	
	/** 设置为泰文书 */
	public void setThaiBook() {
		setThaiBook(mPtr);
	}
	
	/** 设置是否开启背景切小图 */
	public void setEnableBgDivide(boolean isDivideBg) {
		setEnableBgDivide(mPtr, isDivideBg);
	}
	
	/**
	 * 设置是否开启预加载
	 * @param isPreload
	 */
	public void setEnablePreload(boolean isPreload){
		setEnablePreload(mPtr, isPreload);
	}
	
	/** 设置是否开启广告模式 */
	public void setEnableAdMode(boolean isOpen) {
		setEnableAdMode(mPtr, isOpen);
	}
	
	/** 应用配置变化 */
	public synchronized void applyConfigChange() {
		// Synchronized, unlike most of the setConfig wrappers above, which only pass values
		// through; applying them here happens under the instance lock.
		applyConfigChange(mPtr);
	}

	/** 重设翻页效果 */
	public synchronized void reloadTurnEffect() {
		reloadTurnEffect(mPtr);
	}
	
	/** 重设滚屏模式 */
	public void reloadScrollEffect() {
		reloadScrollEffect(mPtr);
	}
	
	public synchronized void setInformationTimeParam(String time) {
		// The Param suffix exists only in Java; this calls the native setInformationTime with the
		// handle. The static setInformationTimeStatic and setInformationPowerStatic take no
		// handle.
		setInformationTime(mPtr, time);
	}
	
	public synchronized void setInformationIdeaRectParam(RectF rectF) {
		setInformationIdeaRect(mPtr, rectF);
	}
	
	public synchronized void setInformationPowerParam(float power) {
		setInformationPower(mPtr, power);
	}
	
	public void setSearchCallback(JNISearchCallback callback) {
		setSearchCallback(mPtr, callback);
	}
	
	public void searchText(String text, String startPosition, int maxCount, boolean forward) {
		// Returns nothing. The only receiver this class can hand the engine for search is the one
		// registered through setSearchCallback.
		searchText(mPtr, text, startPosition, maxCount, forward);
	}
	
	public void setSearchSummaryMaxLen(int nMaxLen) {
		setSearchSummaryMaxLen(mPtr, nMaxLen);
	}
	
	public void enterSearchHighlight(String position) {
		enterSearchHighlight(mPtr, position);
	}
	
	public boolean isInSearchHighlight() {
		return isInSearchHighlight(mPtr);
	}
	
	public void exitSearchHighlight() {
		exitSearchHighlight(mPtr);
	}
	
	public void exitSearch() {
		exitSearch(mPtr);
	}
	
	public synchronized void startTTS() {
		// TTS start and stop, and marking, hold the instance lock. getTTSContent below does not.
		startTTS(mPtr);
	}
	
	public synchronized void stopTTS() {
		stopTTS(mPtr);
	}
	
	public synchronized void addTTSMark(String markType, String markEngine, boolean isPlayMode) {
		addTTSMark(mPtr, markType, markEngine, isPlayMode);
	}
	
	public synchronized void clrTTSMark() {
		clrTTSMark(mPtr);
	}
	
	public JNIPositionContent[] getTTSContent(String position, int nMaxLen, int nPageCount) {
		// The nPageCount argument is passed into the native parameter named nModeCountPage.
		return getTTSContent(mPtr, position, nMaxLen, nPageCount);
	}
	
	public synchronized void setConfigTTSHighlightShown(boolean isShown) {
		setConfigTTSHighlightShown(mPtr, isShown);
	}
	
	/**
	 * 获取 句子从起始位置起nLen个字数的文字框返回，二维数组 one rect-[x,y,w,h]
	 * @param PosDp		某一段 136 0 84 0 64  其中 136为章节id，后三段是文章的路径
	 * @param nStart	开始字符的下标
	 * @param nLen		句子的字数长度
	 * @return JNITwsContent[]
	 */
	public synchronized JNITwsContent[] getTWSContent(String PosDp, int nStart, int nLen) {
		// Synchronized, so fetching text-word-sentence boxes never overlaps a page turn or close
		// on this instance.
		return getTWSContent(mPtr, PosDp, nStart, nLen);
	}
	
	public void setChapterTWSDataCallback(JNIChapterTWSDataCallback callback) {
		setChapterTWSDataCallback(mPtr, callback);
	}
	
	public synchronized String getTwsParaPosition(long bookId, long chapId,
			long paraId) {
		return getTwsParaPosition(mPtr, bookId, chapId, paraId);
	}
	public int getPageTailCharIndexInPosition(String position,String encryTokenKey) {
		// Not synchronized; the position string and the token key go to native code unchanged.
		return getPageTailCharIndexInPosition(mPtr, position, encryTokenKey);
	}

	public void setActionVisibility(int type, boolean visibiility) {
		setActionVisibility(mPtr, type, visibiility);
	}

	public void exitHighlight() {
		exitHighlight(mPtr);
	}

	public void createHighlight(long bookId, int position, int len, int[] color,
			MarkResult MarkItem) {
		createHighlight(mPtr, bookId, position, len, color, MarkItem);
	}

	public void deleteHighlightItem(long itemId, int type) {
		deleteHighlightItem(mPtr, itemId, type);
	}

	public void registerHighlightItem(long itemId, int len, String clrsStyle,
			String position) {
		registerHighlightItem(mPtr, itemId, len, clrsStyle, position);
	}

	public void unregisterAllHighlightItem() {
		unregisterAllHighlightItem(mPtr);
	}

	public void addHighlightItem(long lastId, int pos, String endClr,
			String position) {
		addHighlightItem(mPtr, lastId, pos, endClr, position);
	}

	public void editHighlightItem(long itemId, int type, int color) {
		editHighlightItem(mPtr, itemId, type, color);
	}

	public void clearHighlightItems() {
		clearHighlightItems(mPtr);
	}
	
	public RectF getSelectRectF() {
		// A new RectF is allocated on every call and filled through the native out parameter.
		// Callers can keep it, because no later call here reuses the object.
		RectF rectF = new RectF();
		getSelectRectF(mPtr, rectF);
		return rectF;
	}
	
	public RectF getHighlightRectF(long target, int type) {
		// Same fill-in pattern as getSelectRectF; target and type select what the native measures.
		RectF rectF = new RectF();
		getHighlightRectF(mPtr, target, type, rectF);
		return rectF;
	}
	
	public float getHighlightStartPercentInChapter() {
		return getHighlightStartPercentInChapter(mPtr);
	}
	
	public float getHighlightEndPercentInChapter() {
		return getHighlightEndPercentInChapter(mPtr);
	}

	public boolean highlightRect(float v1, float v2, float v3, float v4,
			boolean nightMode) {
		return highlightRect(mPtr, v1, v2, v3, v4, nightMode);
	}

	public boolean highlightSect(float x, float y) {
		return highlightSect(mPtr, x, y);
	}
	public boolean highlightPoint(float x, float y) {
		return highlightPoint(mPtr, x, y);
	}
	public boolean  highlightTo(float x, float y, boolean curser) {
		return highlightTo(mPtr, x, y, curser);
	}

	public boolean highlightParagraph(int flag) {
		return highlightParagraph(mPtr, flag);
	}

	public boolean isHighlightOverlap(int type) {
		return isHighlightOverlap(mPtr, type);
	}
	
	public long[] deleteHighlightOverlap(int type) {
		return deleteHighlightOverlap(mPtr, type);
	}
	
	public long[] findHighlightInCurtPage(int typ) {
		return findHighlightInCurtPage(mPtr, typ);
	}
	
	public String getHighlightContent(int start, int maxLen) {
		// The int start is widened to the long that the native expects, so every int value arrives
		// unchanged.
		return getHighlightContent(mPtr, start, maxLen);
	}

	public String getHighlightContentByPos(String position1, String position2) {
		return getHighlightContentByPos(mPtr, position1, position2);
	}

	public String getHighlightPosition(boolean markAll) {
		return getHighlightPosition(mPtr, markAll);
	}

	public int getHighlightParagraphChapterIndex() {
		return getHighlightParagraphChapterIndex(mPtr);
	}

	public int getHighlightParagraphID() {
		return getHighlightParagraphID(mPtr);
	}

	public int getHighlightParagraphSrcOff() {
		return getHighlightParagraphSrcOff(mPtr);
	}

	public JNIGalleryImageInfo getCurGalleryInfo(int req) {
		// The request value goes into the constructor before the native call. If the native
		// returns false, the object is dropped and null is returned, so callers must check for
		// null.
		JNIGalleryImageInfo info = new JNIGalleryImageInfo(req);
		if (!getGalleryInfo(mPtr, info)) {
			return null;
		}
		return info;
	}

	public void setGalleryIndex(int cur, int all) {
		setGalleryIndex(mPtr, cur, all);
	}

	public JNIComicsFrameInfo getComicsFramesInfo(int reqIndex) {
		// Same false-to-null pattern as getCurGalleryInfo. Here reqIndex goes to the native call
		// rather than into the constructor.
		JNIComicsFrameInfo info = new JNIComicsFrameInfo();
		if (!getComicsFramesInfo(mPtr, reqIndex, info)) {
			return null;
		}
		return info;
	}
	
	public boolean onNextComicsPage() {
		// Forwards to the native onNextComicPage; the wrapper's name says Comics, the native's
		// says Comic.
		return onNextComicPage(mPtr);
	}
	
	public boolean onPrevComicsPage() {
		return onPrevComicPage(mPtr);
	}
	
	public boolean isBookOpened() {
		// Maps to the native getBookOpened. isDividePageFinished below likewise maps to
		// getDividePageFinished.
		return getBookOpened(mPtr);
	}
	
	public boolean isDividePageFinished() {
		return getDividePageFinished(mPtr);
	}

	public boolean isTwoPage() {
		return isTwoPage(mPtr);
	}

	public int getLanguageMode() {
		return getLanguageMode(mPtr);
	}
	
	public void setResBasePath(String basePath) {
		setResBasePath(mPtr, basePath);
	}
	
	public void setResDownloader(ResDownloader down) {
		setResDownloader(mPtr, down);
	}
	
	public void notifyResDownloadOver(int index) {
		// The int goes to the native parameter named rs.
		notifyResDownloadOver(mPtr, index);
	}
	
	// 当前是否正在滚动的页面
	public boolean isDraggingPage() {
		return isDraggingPage(mPtr);
	}

	/**
	 * 设置涂鸦画笔的宽和颜色
	 * @param strokeWidth 宽度
	 * @param color	颜色
	 * @param alpha 透明度
	 */
	public void  setTuyaStroke(int strokeWidth, int color, int alpha) {
		// The native returns a boolean, which this wrapper drops. registerTuyaItem and
		// unregisterAllTuyaItem drop theirs too, while addTuyaPoint and eraseTuyaPoint return
		// theirs.
		setTuyaStroke(mPtr ,strokeWidth, color, alpha);
	}
	
	/**
	 * 加载涂鸦渲染资源
	 * @param rgba_path		rgba格式的涂鸦图片路径
	 * @param mask_path		涂鸦蒙板图片路径
	 * @param path_file		在终端上绘制一条路径需要填充的（png图片+蒙板）信息
	 */
	public void registerTuyaItem(String rgba_path, String mask_path, String path_file) {
		registerTuyaItem(mPtr, rgba_path, mask_path, path_file);
	}
	
	/** 卸载所有涂鸦资源 */
	public void unregisterAllTuyaItem() {
		unregisterAllTuyaItem(mPtr);
	}
	
	/**
	 * Description 在指定坐标开始画涂鸦
	 * @param x			x坐标
	 * @param y			y坐标
	 * @param pressure	触摸压力
	 * @param size		触摸实际尺寸
	 * @param isNormalFormat	true,原始坐标; false,以page中心为圆心方向归一化后的坐标
	 */
	public boolean addTuyaPoint(int x, int y, int pressure, float size, boolean isNormalFormat) {
		return addTuyaPoint(mPtr, x, y, pressure, size, isNormalFormat);
	}
	
	/**
	 * 根据涂鸦轨迹擦除涂鸦点：
	 * @param path 用户手指绘制的点
	 */
	public boolean eraseTuyaPoint(Path path) {
		Region region = new Region();
		RectF bounds = new RectF();
		// Measures the path's bounding box into bounds. That box is used only to build the clip
		// rectangle below.
		path.computeBounds(bounds, true);
		// Each edge of the clip is cast to int, which cuts off the fraction. For example, bounds
		// 10.7, 5.2, 50.9, 40.1 become a clip of 10, 5, 50, 40. Region.setPath then keeps only the
		// area the path encloses inside that clip, and the native erase receives that Region.
		region.setPath(path, new Region((int)bounds.left, (int)bounds.top, (int)bounds.right, (int)bounds.bottom));
		return eraseTuyaPoint(mPtr, region);
	}
	
	/**删除涂鸦数据 */
	public void deleteTuya(String position) {
		deleteTuya(mPtr, position);
	}
	
	public void setTuyaDataLoader(JNITuyaDataLoader jniTuyaDataLoader) {
		setTuyaDataLoader(mPtr, jniTuyaDataLoader);
	}
	
	/**
	 * 设置涂鸦绘画接口，例如PainterInterface.h
	 * @param painter
	 */
	public void setTuyaPainter(JNITuyaPainter painter) {
		setTuyaPainter(mPtr, painter);
	}
	
	public void setTuyaEditPainter(JNITuyaPainter painter) {
		setTuyaEditPainter(mPtr, painter);
	}
	
	public void saveTuyaNote() {
		saveTuyaNote(mPtr);
	}
	
	public void redrawTuya() {
		redrawTuya(mPtr);
	}
	
	/**设置快照回调*/
	public void setSnapshootCallback(JNISnapshootCallback jniSnapshootCallback){
		setSnapshootCallback(mPtr, jniSnapshootCallback);
	}
	
	/**
	 * 发送预拿快照位置信息请求
	 */
	public void requestMergeSnapshootPosition(JNISnapshootPosMergeCallback jniSnapshootPosMergeCallback){
		requestMergeSnapshootPosition(mPtr, jniSnapshootPosMergeCallback);
	}
	
	/**
	 * 取消正在进行的快照预拿请求, 外界请确保随后会调用clearSnapshootRequest
	 */
	public void cancelMergeSnapshootPosition() {
		// Per the javadoc, a cancel must be followed by clearSnapshootRequest; this wrapper itself
		// only forwards the cancel.
		cancelMergeSnapshootPosition(mPtr);
	} 
	
	/**
	 * 添加快照请求
	 * @param reqestID
	 * @param position
	 */
	public void addSnapshootRequest(long reqestID, String position){
		addSnapshootRequest(mPtr, reqestID ,position);
	}
	
	/**
	 * 添加快照请求
	 * @param reqestID
	 * @param pageIndex, 页码从1开始
	 */
	public void addSnapshootRequestWithPageIndex(long reqestID, int pageIndex) {
		// Pages are counted from 1 here, matching getPageIndexCur's 1 to n numbering.
		addSnapshootRequestWithPageIndex(mPtr, reqestID, pageIndex);
	}
	/**
	 * 添加快照请求
	 * @param requestID
	 * @param percent, 0-1
	 */
	public void addSnapshootRequestWithPercent(long requestID, float percent){
		// The percent is a 0 to 1 fraction, so halfway through the book is 0.5, not 50.
		addSnapshootRequestWithPercent(mPtr, requestID, percent);
	}
	
	/**
	 * 添加涂鸦快照请求
	 */
	public void addSnapshootTuyaRequest(long reqestID, String position, String imagePath){
		addSnapshootTuyaRequest(mPtr, reqestID, position, imagePath);
	}
	
	/**
	 * 清空快照请求
	 */
	public void clearSnapshootRequest(){
		clearSnapshootRequest(mPtr);
	}
	
	/**
	 * 设置图谱定义回调接口
	 * @param chapterGraphKeywordCallback	typedef bool (*ChapterGraphKeywordCallback) (const char* graphKeywordID, std::string& keyWordScript , void* handle);
	 */
	public void setChapterGraphKeywordCallback(JNIChapterGraphKeywordCallback chapterGraphKeywordCallback) {
		setChapterGraphKeywordCallback(mPtr, chapterGraphKeywordCallback);
	}
	
	/**
	 * 设置知识图谱模式，rootMode为true时表示进入根页面默认为图谱模式
	 */
	public void setOpenGraphKeywordMode(boolean rootMode) {
		setOpenGraphKeywordMode(mPtr, rootMode);
	}
	
	/**
	 * 获取选中图谱的文字内容
	 */
	public String getGraphKeywordContent(long keywordId) {
		return getGraphKeywordContent(mPtr, keywordId);
	}
	
	/**
	 * 通知图谱高亮，重新计算
	 */
	public void refreshGraphKeywordHighLight() {
		refreshGraphKeywordHighLight(mPtr);
	}
	
	/**
	 * 用来判断参数字符串是否为分词的接口
	 * @param originalString	原始字符串，没有处理的
	 * @return true 分过词，false 没有分词
	 */
	public boolean isStringParticiple(String originalString){
		String cutString = "" ;
		// Only the first 20 characters go to native code. A 25-character string is cut to
		// substring(0, 20), and one of 20 or fewer is sent whole. A null argument throws
		// NullPointerException at length().
		if(originalString.length()>20){
			cutString = originalString.substring(0 , 20);
		}else{
			cutString = originalString ;
		}
		return isStringParticiple(mPtr , cutString);
	}
	
	/**
	 * 获得当前绘制文字排版页面的页面开始，结束的Rect,用来提供给绘制开始，结束的图标
	 * @return 返回有2个元素的数组，分别为第一个字符的Rect，和最后一个字符的Rect，数组的顺序是按照这样来的
	 */
	public RectF[] getPageStartEndLineRect() {
		return getPageStartEndLineRect(mPtr);
	}
	
	/**
	 * 设置文字水平对齐方式
	 * @param align
	 */
	public void setLayoutHAlign(LAYOUT_H_ALIGN_ENUM align){
		// Sends the enum's ordinal, for example LAYOUT_H_ALIGN_CENTER becomes 2.
		setLayoutHAlign(mPtr,  align.ordinal());
	}
	

	/**
	 * Static natives take no engine handle. Once the class has loaded the library, they can be
	 * called before any core object exists.
	 */
	public static native int getPositionChapIndex(String str);

	public static native int comparePosition(String posfirst, String possecond);
	
	/**
	 * The key is passed as a byte array with a separate length, so the native side reads keyLen
	 * bytes rather than relying on the array length.
	 */
	static native public void setScanData(byte[] scanKey, int keyLen);
	
	static native public String[] getScanPath(String path);
	
	static native public boolean isScanBook(int chapIndx);

	/**
	 * Handle-free counterparts of setInformationPowerParam and setInformationTimeParam, which pass
	 * mPtr.
	 */
	static native public void setInformationPowerStatic(float power);
	
	static native public void setInformationTimeStatic(String time);	
	
	static public native void setMinMoveDistance(int dis);
	
	static public native int  setMemTime(String str);
	static public native long getTimeStamp();
	static public native int setPhoneCurtTime(long slowTime);
	static public native int getSerialEpubPubResVersion(String path);

	/**
	 * Takes a file path instead of an open engine. It is separate from the instance getBookInfo
	 * and its cache.
	 */
	static public native BookInfo getFileBookInfo(String path);
	static public native String getFileMD5(String path);

	static public native void enableDeJianEdition();
	static public native void enableEinkEdition();
	static public native void enableHaiWaiEdition();
	static public native void enableKeWaiShuEdition();
	static public native void enablePublishEdition();
	
	/**
	 * 设置数据字典路径
	 * @param dictPath 目录字典绝对路径
	 */
	static public native void setDictPath(String dictPath);
	
	/**
	 * @brief Extract book cover and save it to the file system.
	 * 
	 * The function will extract book cover if it have a cover associated
	 * with the book itself or generate a cover from some commong image
	 * resource associated with the book itself.
	 *
	 * @params
	 *   filepath The source book file path.
	 *   savepath The target image file path to save.
	 *
	 * @return True if the book cover extract sucessfully otherwise return false.
	 */
	static public native boolean extractCover(String filepath, String savepath);
	
	/**
	 * DRM CRC CHECK
	 */
	static public native boolean checkEbk3ChapCRC(String filepath);

	/**
	 * @brief  setSerialEpubTokenPath.
	 *
	 * To set the path til the serialepub token saved.
	 *
	 * @params
	 *   path The path to set to.
	 *
	 * @return null
	 */
	static public native void setSerialEpubTokenPath(String path);
	/** 
	 * @return_error 1: unkown reason ,2:no token, 3:not epub  ,4:CRC error<br>
	 * 0： success */
	
	static synchronized public native boolean appendChapFile(String key, String chapPath, int chapIndx, ZLError err);
	/**
	 * @brief  appendEpubToken.
	 *
	 * To append epub to the cache.
	 *
	 * @params
	 *   key The token value.
	 *   path The path to append to.
	 *
	 * @return err 1: unkown reason ,2:no token, 3:not epub  ,4:CRC error<br> true:success,false:failure
	 */
	static synchronized public native boolean appendEpubFile(String key, String path);
	/**
	 * @brief  hasChap.
	 *
	 * To judge if a chapter is loaded.
	 *
	 * @params
	 *   path The path to the ebook.
	 *   contentIndx The chapter index same as the chapIndx of the chapterpage. 
	 *
	 * @return return TRUE is loaded else FALSE.
	 */
	static synchronized public native boolean hasChap(String path, int chapIndx);

	/**
	 * Unlike the private instance natives, this takes no handle argument, only the chapter index.
	 * The static hasChap above takes a book path as well.
	 */
	public native boolean hasChap(int chapIndx);
	
	/**
	 * @brief  guessTxtFileEncoding.
	 *
	 * Guess a text file coding method.
	 *
	 * @params
	 *   path The path to the text file.
	 *   mode The mode is the ways used for guess the encoding.
	 *
	 * @return return the coding method:0-unknown,1-urli,2-utf8,3-unicode,4-shift_jis
	 * 5-iso-2022-jp,6-utf16,7-latin,8-iso8859-1,9-ASCII,
	 * 10-KOI8-R,11-KOI8-U,12-ISO8859-5,13-Windows-1251,14-GBK
	 * 17-ASCII-w,18-iso8859-1-w,19-Windows-1251-w,
	 * 20-winunots,21-winunotswes,22-win31j,23-eucjp,24-64,
	 * 25-EUC-KO,26-GBK-w,27-BigFive,28-EUC-TW,29-KOI8-R-w
	 */ 
	static public native int guessTxtFileEncoding(String path, int mode);
	/**
	 * @brief  setSerialEpubDataPath.
	 *
	 * Set serialepub data path.
	 *
	 * @params
	 *   path The serialepub data path.
	 *
	 * @return null
	 */
	static public native void setSerialEpubDataPath(String path);
	// 通过反射调用版本配置类，类不存在时忽略
	@SuppressWarnings("unused")
	private static void initEdition(){
		try{
			// Looks up CoreConfiger by name at run time and calls configEdition with a null
			// receiver, which only works for a static method. If the class is missing, nothing
			// happens. Any other failure is printed and swallowed, including a missing method,
			// access errors, or an exception from configEdition wrapped in
			// InvocationTargetException.
			Class classz = Class.forName("com.torbedor.iReader.JNI.reflect.CoreConfiger");
			Method method = classz.getMethod("configEdition");
			method.invoke(null);
		}catch (ClassNotFoundException e){
		}catch (Exception  ex){
			ex.printStackTrace();
		}
	}
	/**
	 * 设置繁简分割表的路径，可以是文件也可以是一个目录<br>
	 * 如果是目录，会在index.idx下查找加载的具体表<br>
	 * 该方法可以在loadJianFanTableFromFile方法前调用多次<br>
	 * 规定在icu目录下的fan2jian目录下存在繁体到简体的表，在icu目录下的jian2fan目录下存在简体到繁体的表
	 * @param path表的路径
	 * @see core.loadJianFanTableFromFile
	 */
	static public native void setJianFanDir(String path);
	
	/**
	 * 转换字符串的繁简体<br>
	 * @param str 字符串
	 * @param modeConvert 转换模式  
	 * 0,不进行转换，1，简体到繁体，2，繁体到简体
	 * @return 转换后的字符串
	 * @see core.loadJianFanTableFromFile
	 * @see core.setJianFanDir
	 */
	static public native String convertStrFanJian(String str, int modeConvert);
	
	/**
	 * 加载繁简分割表<br>
	 * 本方法调用之前请先调用setJianFanDir设置分割表的路径
	 * @return 是否加载成功，这个会花费一点时间
	 * @see core.setJianFanDir
	 */
	static public native boolean loadJianFanTableFromFile();
	
	/**
	 * Backs compileJianFanTable. Its array result holds the messages that wrapper logs, and a null
	 * result leads to no logging.
	 */
	static private native String[] nativeCompileJianFanTable();
	/**
	 * Escaping characters of the metadata of epub files.
	 * @param html The string to escape.
	 */
	public static native String escHtmlText(String html);
	static public native void setThaiLineBreakResPath(String path);
	/**
	 * @brief  createPosition.
	 *
	 * To create a position of the page descript of the ebook,the position index means the catalog item 
	 * and the chapindx is the chapter page,for example we have a catalog like this:
	 * 1 Part1 0
	 * 2 Chapter1 0
	 * 3 Subsection1 0
	 * 4 Subsection2 0
	 * 5 Chapter2 0
	 * therefor,when we want to get the position of the page belong to position index 1 or 2,here will return the same position for the two position index,
	 * because a position index is itself,so the value of the index must more than 3.
	 * if anybady ask for a page which belongs to the position index 4,if there are ten pages for the position index 4,and 
	 * if she want the position of the 3rd page,she should input chapIndx as 3
	 *
	 * @params
	 *	 catalogIdx The summary item index in catalog
	 *   contentIdx The chapter index .
	 *   posRelative 
	 *   true: EBK3 - sub chapter index
	 *   false: EBK2 - chapter absolute page index: 0->n
	 *
	 * @return named_pos string
	 */
	public static native String createPosition(int catalogIdx, int contentIdx, boolean posRelative);

	private native void drawPageToCanvas(long ptr, Bitmap bitmap);

	private native long Init(JNIGLRender glRender);
	/**
	 * The handle it returns is stored in mPtr by the constructor.
	 */
	private native long Init2(JNIFrameLayout frameLayout);
	/**
	 * From here on, each private instance native takes the engine handle first. The public
	 * wrappers above pass mPtr in that slot.
	 */
	private native int openBook(long ptr, String path, String charset);
	private native void getOpenError(long ptr, ZLError err);
	private native void getLastError(long ptr, ZLError err);
	private native long getTokenExpireTime(long ptr, int chapIndx);
	private native boolean openPosition(long ptr, String position, boolean turnEffect);
	private native BookInfo getBookInfo(long ptr);
	private native int getBookSize(long ptr);
	private native int getCatalogFileSize(long ptr, int catalogIndx);		
	private native int getChapterWordCount(long ptr, int catalogIndx);
	/**
	 * real is true for getRealPosition and false for getPosition; there is no other difference
	 * between those two wrappers.
	 */
	private native String getPosition(long ptr, boolean real);
	private native float getPositionPercent(long ptr);
	private native String getPositionContent(long ptr);
	private native String getPageContent(long ptr);
	private native String extractHtmlContentAbove(long ptr, JNIHtmlItem item, float percentY);
	private native float getPageStartPercentInBook(long ptr);
	private native float getPageEndPercentInBook(long ptr);
	private native float getPageStartPercentInChapter(long ptr);
	private native float getPageEndPercentInChapter(long ptr);
	private native JNICatalogProgress getPageStartCatalogProgress(long ptr);
	private native JNICatalogProgress getPageEndCatalogProgress(long ptr);
	private native int getPageMinChapterIndex(long ptr);
	private native float getPageMinPercentInChapter(long ptr);
	private native int getPageMaxChapterIndex(long ptr);
	private native float getPageMaxPercentInChapter(long ptr);
	private native String getPageMinPosition(long ptr);
	private native String getPageMaxPosition(long ptr);
	private native String readStringFromTxt(long ptr, int catalogIndx, int start, boolean preOrend);
	private native void cancelOpen(long ptr);
	/**
	 * Receives the handle before the wrapper clears mPtr.
	 */
	private native void close(long ptr);
	private native void insertCover(long ptr, int contentIndx, String coverName);
	private native void insertReadLastPage(long ptr, int contentIndx, String readintent, String strPercent);
	private native void insertEpubDownloadTip(long ptr, String download, String subscribe);
	private native void insertTxtSummary(long ptr, String strSummary);
	private native void insertRecomend(long ptr, String html, int size, int loc);
	private native void insertTempChapter(long ptr, String file, int size, int loc);
	private native void removeTempChapter(long ptr, int chapIndx);
	private native void setChapterPatchLoadCallback(long ptr, JNIChapterPatchLoadCallback callback);
	private native void reloadChapterPatchItem(long ptr, boolean onlyTxt);
	private native boolean reloadFeeHtml(long ptr, int[] result);
	private native boolean reloadPage(long ptr);
	private native boolean dirtyAllImages(long ptr);
	/**
	 * Returns the raw code that getReadStatus maps to JNIEnum.ReadStatus.
	 */
	private native int getReadStatus(long ptr);
	private native void notifyDownloadChapFinish(long ptr, boolean myselfDownload);
	private native boolean appendChap(long ptr, String myBookPath, ZLError err);
	private native boolean appendEpub(long ptr, String epubPath);
	private native Bitmap getFontBitmap(long ptr);
	private native boolean isFontBitmapContainImage(long ptr);
	private native boolean isFontBitmapContainText(long ptr);
	private native Bitmap getBackBitmap(long ptr);
	private native Bitmap getBgBitmap(long ptr);
	/**
	 * May return null. The public createResStream turns null into an IOException.
	 */
	private native InputStream createResStream(long ptr, String relativePath);
	private native boolean isMissingChap(long ptr, int chapIndx);
	private native String convertEBK3PosToSerialEpub(long ptr, String position);
	private native int convertEBK3ChapIndexToSerialEpub(long ptr, int chapIndx);
	private native boolean hasCatalogChapter(long ptr, int chapIndx);
	private native void addCatalogItem(long ptr, String name, int chapIndx, int charOff, int level, boolean isSectionID);
	private native void addCatalogData(long ptr, int addCnt, int first, String[] names, int[] chapIndxs, int[] charOffs);
	private native int getChapterCatalogIndex(long ptr, int chapIndx);
	private native Object getCatalogItemByPosition(long ptr, int index);
	private native Object getCatalogItemByPageIndex(long ptr, int index);
	private native String getChapterNameByPageIndex(long ptr, int index);
	private native String getChapterNameByPercent(long ptr, float percentInBook);
	private native String getChapterNameByPosition(long ptr, String position);
	private native boolean isTempChapterPosition(long ptr, String position);
	
	private native boolean isContainFeeHtmlCur(long ptr);
	/** @brief  检测当前是否是付费页 */
	private native boolean isHtmlFeePageCur(long ptr);
	/** @brief  检测当前是否是小说尾页  */
	private native boolean isChapTailPageCur(long ptr);
	/** @brief  检测当前是否包含最新章节广告  */
	private native boolean isContainChapterPatchCur(long ptr);
	/** @brief  检测当前是否只包含最新章节广告  */
	private native boolean isOnlyContainChapterPatchCur(long ptr);
	/** @brief  检测当前是否包含最新章节广告  返回： 0 - 无，1 - 本书，2 - 所有小说 */
	private native int getLashAdTypeCur(long ptr);
	/** 检测当前是否包含最新章节广告 */
	private native boolean isPatchPageCur(long ptr);

	private native boolean isTempChapterCur(long ptr);
	private native boolean isPositionInCurPage(long ptr, String position);
	private native boolean isPositionInPage(long ptr, String position, int type);
	private native boolean isCurtPageHasInfomation(long ptr);
	private native Object getCatalogItemCur(long ptr);
	private native String getChapterNameCur(long ptr);
	private native int getPageIndexCur(long ptr);
	private native int getChapSubPageIndexCur(long ptr);
	private native int getChapIndexCur(long ptr);
	private native int getBookPageCount(long ptr);
	private native int getCatalogCount(long ptr);
	private native int[] getCatalogsWithSameChapter(long ptr);
	private native void clearCatalogList(long ptr);
	private native void addCatalogStart(long ptr, int addCnt, int first);
	private native void addCatalogOver(long ptr);
	private native void setCatalogStatus(long ptr, boolean updating);
	private native void setCatalogUpdated(long ptr);
	private native void setNetMaxChapterIndex(long ptr, int index);
	private native String[] getUnSupportFonts(long ptr);
	private native boolean hasNextPage(long ptr);
	private native boolean hasPrevPage(long ptr);
	private native boolean hasNextChap(long ptr);
	private native boolean hasPrevChap(long ptr);
	private native boolean hasNextPageThisChap(long ptr);
	private native boolean hasPrevPageThisChap(long ptr);
	private native void onNextPage(long ptr, int posX, int posY);
	/**
	 * Named onPrePage; the public wrapper onPrevPage calls it.
	 */
	private native void onPrePage(long ptr, int posX, int posY); 
	private native void onNextChap(long ptr);
	private native void onPreChap(long ptr);
	private native void onRefreshInfobar(long ptr);
	private native void onRefreshPage(long ptr, boolean reCalc);
	private native boolean onGotoPage(long ptr, int pageIndex); 
	private native boolean onGotoChap(long ptr, int chapIndx); 
	private native boolean onGotoPercent(long ptr, float percent);
	private native boolean onGotoPosition(long ptr, String position);
	private native boolean onHighlightNextPage(long ptr);
	private native boolean onHighlightPrevPage(long ptr);
	
	private native void onSurfaceCreate(long ptr);
	private native void onSurfaceChange(long ptr, int w, int h);
	private native void onSurfaceDestry(long ptr);
	private native void onSurfaceDrawFrame(long ptr);
	
	private native void setGestureArea(long ptr, int areaType, int[] intData, int[] dataZones, int[] actionConfigsInt);
	private native boolean onScroll(long ptr, int oldPosX, int oldPosY,
			int curPosX, int curPosY, float velX, float velY);
	private native boolean onFliping(long ptr, int oldPosX, int oldPosY,
			int curPosX, int curPosY, float velX, float velY);
	private native boolean onSingleTap(long ptr, int curPosX, int curPosY);
	private native boolean onDoubleTap(long ptr, int curPosX, int curPosY);
	private native boolean onTwoFingerPress(long ptr, int curPosX1, int curPosY1, int curPosX2, int curPosY2);
	private native boolean onLongPress(long ptr, int curPosX, int curPosY);
	private native boolean onTouchEventAfterGST(long ptr, int x, int y,
			int decorViewWidth, int decorViewHeight, int action);
	private native boolean onTouchEventBeforeGST(long ptr, int x, int y,
			int decorViewWidth, int decorViewHeight, int action);
	/**
	 * The two-argument public onKey fills repeat with 0.
	 */
	private native boolean onKey(long ptr, int k, int itemTyp, int repeat);
	private native void onTryStartAutoScroll(long ptr);
	private native void onStopAutoScroll(long ptr);
	private native void onSuspendAutoScroll(long ptr);
	private native void onResumeAutoScroll(long ptr);

	private native void setCoreDrawCallback(long ptr, ICoreDrawCallback callback);
	private native void setEventCallback(long ptr, JNIEventCallback callback);
	private native void setTokenLoader(long ptr, JNITokenLoader loader);
	private native void setShowBookViewMenu(long ptr, boolean isShow);
	private native void setConfigBg(long ptr, int color, String bgName, boolean forceDefault);
	private native void setConfigFontColor(long ptr, int color);
	private native void setConfigFontSize(long ptr, float size);
	private native void setConfigDefFontSize(long ptr, float defFontSize);
	private native void setConfigInfobarFontSize(long ptr, float infobarFontSize);
	private native void setConfigFontFamily(long ptr, String family);
	/**
	* 设置西文字体
	* @param family	
	*/
	private native void setConfigFontFamilyWestern(long ptr, String family);
	private native void setConfigLineSpacePer(long ptr, float per);
	private native void setConfigSectSpacePer(long ptr, float per);
	private native void setConfigLineSpaceInnerPer(long ptr, float per);
	private native void setConfigSectSpaceInnerPer(long ptr, float per);
	private native void setConfigActiveImageBorder(long ptr, float width);
	private native void setConfigEnableFlag(long ptr, int flag);
	private native void setConfigEffectMode(long ptr, int effectMode);
	private native void setConfigScrollMode(long ptr, int scrollMode);
	private native void setConfigLanguageMode(long ptr, int languageMode);
	private native void setConfigVerticalLayoutMode(long ptr, boolean isVertical);
	private native void setIsMainTextUseSystemFont(long ptr, boolean isMainTextUseSystemFont);
	private native void setForceFullscreenBgContainLayout(long ptr, boolean forceFullScreenBgContainLayout);
	private native void setConfigScrollSpeed(long ptr, int speed);
	private native void setConfigTextIndent(long ptr, float indent);
	private native void setConfigPadding(long ptr, int iPadLeft, int iPadTop, int iPadRight, int iPadBottom);
	/**
	 * Parameter order is left, top, right, bottom; setConfigMargin reorders its top, bottom, left,
	 * right arguments to fit.
	 */
	private native void setConfigMargin(long ptr, int iMLeft, int iMTop, int iMRight, int iMBottom);
	private native void setConfigMiddleRidge(long ptr, float ridge);
	/**
	 * Both public setConfigInfobarH overloads end here. The single-value form passes the same
	 * height twice.
	 */
	private native void setConfigInfobarH(long ptr, int topH, int bottomH);
	private native void setConfigLowMemory(long ptr, boolean isUseLowMemory);
	private native void setEnableSerialFullProgress(long ptr, boolean isEBK3Test);
	private native void setEnableLanguageDetect(long ptr, boolean isDetectLang);
	private native void setThaiBook(long ptr);
	private native void setEnableBgDivide(long ptr, boolean isDivideBg);
	private native void setEnableAdMode(long ptr, boolean isOpen);
	private native void setEnablePreload(long ptr,boolean isPreload);
	private native void applyConfigChange(long ptr);
	private native void applyInformationChange(long ptr);
	private native void reloadTurnEffect(long ptr);
	private native void reloadScrollEffect(long ptr);
	private native void setInformationTime(long ptr, String time);
	private native void setInformationIdeaRect(long ptr, RectF rectF);
	private native void setInformationPower(long ptr, float power);
	private native void setSearchCallback(long ptr, JNISearchCallback callback);
	private native void searchText(long ptr, String text, String startPosition, int maxCount, boolean forward);
	private native void setSearchSummaryMaxLen(long ptr, int nMaxLen);
	private native void enterSearchHighlight(long ptr, String position);
	private native boolean isInSearchHighlight(long ptr);
	private native void exitSearchHighlight(long ptr);
	private native void exitSearch(long ptr);
	private native void startTTS(long ptr);
	private native void stopTTS(long ptr);
	private native void addTTSMark(long ptr, String markType, String markEngine, boolean isPlayMode);
	private native void clrTTSMark(long ptr);
	/**
	 * The public getTTSContent passes its nMaxLen and nPageCount into nLen and nModeCountPage.
	 */
	private native JNIPositionContent[] getTTSContent(long ptr, String posDp, int nLen, int nModeCountPage);
	private native void setConfigTTSHighlightShown(long ptr, boolean isShown);
	private native JNITwsContent[] getTWSContent(long ptr, String PosDp, int nStart, int nLen);
	private native void setChapterTWSDataCallback(long ptr, JNIChapterTWSDataCallback callback);
	private native String getTwsParaPosition(long ptr, long bookId, long chapId, long paraId);
	private native int getPageTailCharIndexInPosition(long ptr, String position, String encryTokenKey);

	private native void setActionVisibility(long ptr, int type, boolean visibiility);
	private native void setActionTrigger(long ptr, int type, float x, float y, float w, float h);

	private native void exitHighlight(long ptr);
	private native void createHighlight(long ptr, long bookId, int position, int len, int[] color, MarkResult MarkItem);
	private native void deleteHighlightItem(long ptr, long itemId, int type);
	private native void registerHighlightItem(long ptr, long itemId, int len, String clrsStyle, String position);
	private native void unregisterAllHighlightItem(long ptr);
	private native void addHighlightItem(long ptr, long lastId, int pos, String endClr, String position);
	private native void editHighlightItem(long ptr, long itemId, int type, int color);
	private native void clearHighlightItems(long ptr);
	private native void getSelectRectF(long ptr, RectF rectF);
	private native float getHighlightStartPercentInChapter(long ptr);
	private native float getHighlightEndPercentInChapter(long ptr);
	private native void getHighlightRectF(long ptr, long target, int type, RectF rectF);
	private native boolean highlightRect(long ptr, float v1, float v2, float v3, float v4, boolean nightMode);
	private native boolean highlightSect(long ptr, float x, float y);
	private native boolean highlightPoint(long ptr, float x, float y);
	private native boolean highlightTo(long ptr, float x, float y, boolean curser);
	private native boolean highlightParagraph(long ptr, int flag);
	private native boolean isHighlightOverlap(long ptr, int type);
	private native long[] deleteHighlightOverlap(long ptr, int type);
	private native long[] findHighlightInCurtPage(long ptr, int typ);
	/**
	 * start is a long here, while the public getHighlightContent takes an int and widens it.
	 */
	private native String getHighlightContent(long ptr, long start, int maxLen);
	private native String getHighlightContentByPos(long ptr, String position1, String position2);
	private native String getHighlightPosition(long ptr, boolean markAll);
	private native int getHighlightParagraphChapterIndex(long ptr);
	private native int getHighlightParagraphID(long ptr);
	private native int getHighlightParagraphSrcOff(long ptr);
	
	/**
	 * false means no info; the wrapper returns null in that case instead of the half-filled
	 * object.
	 */
	private native boolean getGalleryInfo(long ptr, JNIGalleryImageInfo info);
	private native void setGalleryIndex(long ptr, int cur, int all);
	
	private native boolean getComicsFramesInfo(long ptr, int req, JNIComicsFrameInfo info);
	private native boolean onNextComicPage(long ptr);
	private native boolean onPrevComicPage(long ptr);
	private native boolean getDividePageFinished(long ptr);
	private native boolean getBookOpened(long ptr);
	private native boolean isTwoPage(long ptr);
	private native int getLanguageMode(long ptr);
	
	private native void setResBasePath(long ptr, String path);
	private native void setResDownloader(long ptr, ResDownloader down);
	private native void notifyResDownloadOver(long ptr, int rs);
	private native boolean isDraggingPage(long ptr);
	// TUYA
	private native boolean setTuyaStroke(long ptr, int strokeWidth, int color, int alpha);
	/**
	 * The Tuya natives report results as booleans, but only addTuyaPoint and eraseTuyaPoint pass
	 * them back to callers.
	 */
	private native boolean registerTuyaItem(long ptr, String rgba_path, String mask_path, String path_file);
	private native boolean unregisterAllTuyaItem(long ptr);
	private native boolean addTuyaPoint(long ptr, int x, int y, int pressure, float size, boolean isNormalFormat);
	/**
	 * Receives the Region that eraseTuyaPoint builds from the finger path, clipped to its integer
	 * bounds.
	 */
	private native boolean eraseTuyaPoint(long ptr, Region region);
	private native void deleteTuya(long ptr, String position);
	private native void setTuyaDataLoader(long ptr, JNITuyaDataLoader jniTuyaDataLoader);
	private native void setTuyaPainter(long ptr, JNITuyaPainter painter);
	private native void setTuyaEditPainter(long ptr, JNITuyaPainter painter);
	private native void saveTuyaNote(long ptr);
	private native void redrawTuya(long ptr);
	
	//SNAPSHOOT
	private native void setSnapshootCallback(long ptr, JNISnapshootCallback jniSnapshootCallback);
	/**
	 * Receives mPtr in the parameter named nMoudlePtr, like the other natives' ptr.
	 */
	private native void requestMergeSnapshootPosition(long nMoudlePtr, JNISnapshootPosMergeCallback callback);
	private native void cancelMergeSnapshootPosition(long ptr);
	private native void addSnapshootRequest(long ptr, long nRequestID, String position);
	private native void addSnapshootRequestWithPageIndex(long ptr, long nRequestID, int pageIndex);
	private native void addSnapshootRequestWithPercent(long ptr, long nRequestID, float percent);
	private native void addSnapshootTuyaRequest(long ptr, long nRequestID, String position, String imagePath);
	private native void clearSnapshootRequest(long ptr);	
	
	//GraphKeyword
	private native void setChapterGraphKeywordCallback(long ptr, JNIChapterGraphKeywordCallback chapterGraphKeywordCallback);
	private native void setOpenGraphKeywordMode(long ptr, boolean rootMode);
	private native String getGraphKeywordContent(long ptr, long keywordId);
	private native void refreshGraphKeywordHighLight(long ptr);
	//分词
	public static native boolean isStringParticiple(long ptr, String locateString);

	//得到开始结束物理书籍行页面矩形
	public static native RectF[] getPageStartEndLineRect(long ptr);
	/**
	 * hAlign is the ordinal of LAYOUT_H_ALIGN_ENUM supplied by setLayoutHAlign.
	 */
	private native void setLayoutHAlign(long ptr, int hAlign);

	/**
	 * Called only from getPinYinStr, which passes GBK bytes and the array's full length as len.
	 */
	private static native String getFirstLetter(byte[] data, int len);
}
