/*
 * Static helpers for serialized epub books. They unpack a downloaded zip into a book's directory
 * and open a book at a chapter by posting a message to the app. They also probe the disk for the
 * pieces a book needs, and check or cancel the five chap-pack tasks that ReadOrderManager tracks
 * by string key. needsChapPackDownload combines the disk probes. ChapDownloadTask uses it,
 * hasSerializedRes and hasChapList to decide which files to fetch.
 */
package app.epub;

import download3.DownloadOrderManager;
import download3.ReadOrderManager;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.runtime.Book_Property;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.MSG;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.online.ui.ActivityFee;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.StringUtil;

import app.download.DownloadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class SerializedEpubHelper {

	public static final String SERIALIZED_EPUB_TYPE = "SERIALIZEDEPUB";

	/**
	 * Throwing AssertionError keeps the class uninstantiable, even through reflection.
	 */
	private SerializedEpubHelper() {
		throw new AssertionError();
	}

	/**
	 * Extracts each entry of the archive at path and returns false if any exception occurs, which
	 * stops extraction at that entry. A null path returns false before anything is touched.
	 * Entries ending in .catalog are written to the chapter-list file, and entries ending in
	 * .zyepub are written to zyepubPath. Every other entry goes under the book directory and is
	 * skipped if its canonical path would fall outside it.
	 */
	public static boolean unzipBookToLocal(int bookId, String path, String zyepubPath) {
		if(path == null)
			return false;
		boolean ret = true;
		ZipFile zf = null;
		try {
			// 解压目录
			String unzippedFold = PATH.getSerializedEpubBookDir(bookId);
			File tempFolder = new File(unzippedFold);
			// The book directory is created on demand so the first entry has somewhere to land.
			if(!tempFolder.exists())
			{
				tempFolder.mkdirs();
			}
			zf = new ZipFile(path);
			Enumeration<?> zfEntries = zf.entries();
			while (zfEntries.hasMoreElements()) {
				ZipEntry entry = (ZipEntry) zfEntries.nextElement();
				InputStream in = zf.getInputStream(entry);
				if (entry.isDirectory()) {
					File tempFile = new File(unzippedFold + entry.getName());
					if (!isInsideDir(tempFolder, tempFile)) {
						in.close();
						continue;
					}
					tempFile.setReadable(true);
					tempFile.setWritable(true);
					if (!tempFile.exists()) {
						tempFile.mkdir();
					}
					continue;
				} else {
					String entryName;

					entryName = entry.getName();
					if (entryName.endsWith(".catalog")) {
						entryName = PATH.getChapListPathName_New(bookId);
					}else if(entryName.endsWith(".zyepub")){
						entryName = zyepubPath;
					}else {
						entryName = unzippedFold + entry.getName();
						if (!isInsideDir(tempFolder, new File(entryName))) {
							in.close();
							continue;
						}
					}
					File tempFile = new File(entryName);
					if(!tempFile.exists())
					{
						tempFile.createNewFile();
						tempFile.setReadable(true);
						tempFile.setWritable(true);
					}else {
						// An existing file is kept as it is, so running the same archive a second
						// time writes nothing new.
						continue;
					}
					// Copies in 1 MiB chunks; read returns -1 at end of stream, which ends the
					// loop.
					byte[] buffer = new byte[1024 * 1024];
					int lnPos = 0;
					FileOutputStream out = new FileOutputStream(tempFile);
					while ((lnPos = in.read(buffer)) > 0) {
						out.write(buffer, 0, lnPos);
					}
					in.close();
					out.close();
				}
			}
		}
		catch (Exception e) {
			ret = false;
			if (e != null)
				e.printStackTrace();
		}finally {
			if (zf != null) {
				try {
					zf.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// The archive path is passed to FILE.delete whether extraction succeeded or failed.
			FILE.delete(path);
		}
		return ret;
	}

	/**
	 * Compares canonical paths so that ".." segments are resolved first. With base /a/b, the
	 * target /a/b/../c becomes /a/c and is rejected. Appending the separator also rejects a
	 * sibling such as /a/bc.
	 */
	private static boolean isInsideDir(File baseDir, File target) throws IOException {
		String basePath = baseDir.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
	}

	/**
	 * 打开在线Epub文件
	 * 
	 * @param filePathName 文件路径
	 * @param chapId 章节序号
	 */
	public static void openOnlineBook(String filePathName, int chapId, boolean onlineRead) {
		// This entry point has no book id, so 0 is passed on.
		openOnlineBookAtChapter(filePathName, 0, chapId, onlineRead);
	}

	/**
	 * Does nothing unless APP.canBookOpen accepts the path. Otherwise it marks the path as the
	 * current book and posts MSG_ONLINE_CHAP_OPEN with FromWeb set to true.
	 */
	public static void openOnlineBookAtChapter(String filePathName, int bookId, int chapId, boolean onlineRead) {
		if (APP.canBookOpen(filePathName)) {
			APP.setCurrBook(filePathName, 3);
			Message msg = new Message();
			msg.what = MSG.MSG_ONLINE_CHAP_OPEN;
			Bundle b = new Bundle();
			b.putString("BookPathName", filePathName);
			// ChapID is zero-based: chapId 5 becomes 4, and 0 or a negative value becomes 0.
			b.putInt("ChapID", chapId > 0 ? chapId - 1 : 0);
			b.putInt("BookId", bookId);
			b.putBoolean("FromWeb", true);
			b.putBoolean("OnlineRead", onlineRead);
			msg.setData(b);
			APP.sendMessage(msg);
		}
	}

	/**
	 * Cancels all five chap-pack keys for the book, one after another.
	 */
	public static void cancelChapPackTasks(int bookId) {
		String k = "" + bookId;
		String k1 = chapPackTaskKey1(k);
		ReadOrderManager.getInstance().cancelTask(k1);
		String k4 = chapPackTaskKey4(k);
		ReadOrderManager.getInstance().cancelTask(k4);
		String k2 = chapPackTaskKey2(k);
		ReadOrderManager.getInstance().cancelTask(k2);
		String k3 = chapPackTaskKey3(k);
		ReadOrderManager.getInstance().cancelTask(k3);
		String k5 = chapPackTaskKey5(k);
		ReadOrderManager.getInstance().cancelTask(k5);
	}

	public static void removeDownloadTask(int bookId) {
		ReadOrderManager.getInstance().cancelAllBackgroundTasks(bookId);
	}

	/**
	 * Returns true as soon as any of the five keys has a task, checking key 5 first; it returns
	 * false only when none of them does.
	 */
	public static boolean hasChapPackTasks(int bookId) {
		String bookIdStr = "" + bookId;
		String key5 = chapPackTaskKey5(bookIdStr);
		boolean hasTask = ReadOrderManager.getInstance().hasTask(key5);
		if (hasTask) {
			return true;
		}
		String key1 = chapPackTaskKey1(bookIdStr);
		hasTask = ReadOrderManager.getInstance().hasTask(key1);
		if (hasTask) {
			return true;
		}
		String key4 = chapPackTaskKey4(bookIdStr);
		hasTask = ReadOrderManager.getInstance().hasTask(key4);
		if (hasTask) {
			return true;
		}
		String key2 = chapPackTaskKey2(bookIdStr);
		hasTask = ReadOrderManager.getInstance().hasTask(key2);
		if (hasTask) {
			return true;
		}
		String key3 = chapPackTaskKey3(bookIdStr);
		hasTask = ReadOrderManager.getInstance().hasTask(key3);
		if (hasTask) {
			return true;
		}
		return false;
	}

	/**
	 * The five keys differ only in their suffix: bookId "42" gives ChapPackDownloadTask_42_1 here
	 * and ChapPackDownloadTask_42_5 from chapPackTaskKey5.
	 */
	public static String chapPackTaskKey1(String key) {
		return "ChapPackDownloadTask_" + key + "_1";
	}

	public static String chapPackTaskKey2(String key) {
		return "ChapPackDownloadTask_" + key + "_2";
	}

	public static String chapPackTaskKey3(String key) {
		return "ChapPackDownloadTask_" + key + "_3";
	}

	public static String chapPackTaskKey4(String key) {
		return "ChapPackDownloadTask_" + key + "_4";
	}

	public static String chapPackTaskKey5(String key) {
		return "ChapPackDownloadTask_" + key + "_5";
	}

	/**
	 * 是否需要下载包
	 * 
	 * @param bookName 书名
	 * @param bookId book_id
	 */
	public static boolean needsChapPackDownload(String bookName, int bookId) {
		// Evaluates left to right and stops early, so the disk is probed only for a non-empty name
		// and a positive id. Any single existing piece, such as the chapter list alone, makes the
		// result false.
		return !StringUtil.isEmpty(bookName)     // 有书名
		&& bookId > 0                      // 有book_id
		&& !hasSerializedRes(bookId)       // 不存在res文件
		&& !hasChapList(bookId)            // 不存在章节列表
				&& !hasSerializedBook(bookName, bookId);// 不存在epub
	}

	/**
	 * 是否已经存在epub对应的res文件
	 * @see PATH#getSerializedEpubBookResDir
	 */
	public static boolean hasSerializedRes(int bookId) {
		// True only when the res directory exists and lists at least one entry. File.list returns
		// null on an I/O error, which is treated here as empty.
		String serializedEpubBookResFolder = PATH.getSerializedEpubBookResDir(bookId);
		File serialRes = new File(serializedEpubBookResFolder);
		if (FILE.isDirExist(serializedEpubBookResFolder)) {
			String[] resFiles = serialRes.list();
			return resFiles != null && resFiles.length > 0;
		}
		return false;
	}

	/**
	 * 章节列表是否存在
	 */
	public static boolean hasChapList(int bookId) {
		return FILE.isExist(PATH.getChapListPathName_New(bookId));
	}

	/**
	 * 连载epub文件是否存在
	 */
	public static boolean hasSerializedBook(String bookName, int bookId) {
		// Normalizes the name the same way ChapDownloadTask does, so both look at the same epub
		// path.
		bookName = PATH.getRealSerializedepubBookName(bookName);
		return FILE.isExist(PATH.getSerializedEpubBookDir(bookId) + bookName);
	}

	/**
	 * 尝试打开本地图书
	 * 
	 * @param source 图书来源
	 * @param pos 章节序号
	 * @param resPath 图书资源地址
	 * @return 是否打开
	 */
	public static boolean tryOpenLocalBook(int source, int pos, String resPath, int bookId) {
		// Returns true when the request was handled here: the downloaded epub was opened, or the
		// user was told the book is already on the shelf or already downloaded. It returns false
		// when nothing was done.
		if (APP.getCurrActivity() == null || StringUtil.isEmpty(resPath)) {
			return false;
		}
		// TXT在线阅读暂不考虑
		if (APP.getCurrActivity() instanceof Activity_BookBrowser_TXT) {
			return false;
		}
		if (APP.getCurrActivity() instanceof ActivityFee) {
			// An ActivityFee whose initMenuBarHeights returns 1 also stops here.
			if (((ActivityFee)APP.getCurrActivity()).initMenuBarHeights() == 1) {
				return false;
			}
		}
		String ext = FILE.getExt(resPath);
		// Only the extension changes to epub. For example, if FILE.getExt gives zip, 100.zip
		// becomes 100.epub, which is then placed under PATH.getBookDir.
		resPath = resPath.replace(ext, "epub");
		String downloadFilePath = PATH.getBookDir() + resPath;
		BookItem bookItem = DBAdapter.getInstance().queryBook(downloadFilePath, String.valueOf(bookId));
		// A shelf record whose type is not 24 and whose stored file differs from the derived path
		// overrides that path.
		if (bookItem != null && bookItem.mType != 24 && !TextUtils.equals(downloadFilePath, bookItem.mFile)) {
			downloadFilePath = bookItem.mFile;
		}
		// A path with no dot has no extension and is rejected.
		if (!downloadFilePath.contains(".")) {
			return false;
		}
		if (FILE.isExist(downloadFilePath)) {
			Book_Property prop = LayoutCore.getFileBookProperty(downloadFilePath);
			// 非试读版本
			if (prop != null && !prop.isZYEpubTrail()) {
				// Sources 3 and -1 open the book directly. For -1 with pos above 0, the saved read
				// position first moves to chapter pos - 1. This matches the ChapID that
				// openOnlineBook derives: pos 3 gives chapter index 2 in both.
				if (source == 3 || source == -1) {
					DownloadOrderManager.getInstance().setDispatching(true);
					APP.sendEmptyMessage(607);
					if (bookItem != null && source == -1 && pos > 0) {
						bookItem.mReadPosition = core.createPosition(pos - 1, 0, false);
						DBAdapter.getInstance().updateBook(bookItem);
					}
					openOnlineBook(downloadFilePath, pos, true);
					return true;
				} else if (bookItem != null) {
					if (source == 4) {
						APP.hideProgressDialog();
						APP.showToast(APP.getString(R.string.bookshelf_exit_tip));
					}
					return true;
				}
			}
		} else if (bookItem != null && bookItem.mType != 24 && (bookItem.mDownStatus != 0 && bookItem.mDownStatus != 4)) {
			APP.hideProgressDialog();
			APP.showToast(APP.getString(R.string.book_download_complete_tip));
			DownloadManager.getInstance().removeTask(downloadFilePath);
			return true;
		}
		// Trial editions, a null property, and a non-opening source with no shelf record all end
		// here.
		return false;
	}

	/**
	 * 是否存在zycp文件
	 */
	public static boolean hasZycpFiles(int bookId) {
		// True only when the book directory exists and holds at least one file accepted by
		// ZycpFileFilter.
		String serializedEpubBookDir = PATH.getSerializedEpubBookDir(bookId);
		File serialFolder = new File(serializedEpubBookDir);
		if (FILE.isDirExist(serializedEpubBookDir)) {
			File[] zycpFiles = serialFolder.listFiles(new ZycpFileFilter());
			return zycpFiles != null && zycpFiles.length > 0;
		}
		return false;
	}

}
