package com.torbedor.iReader.app;

import android.content.Context;

import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.MD5;
import com.torbedor.iReader.tools.StorageUtils;

import java.io.File;

/**
 * Where the app keeps its files. Books, covers, fonts, skins and caches live in the work folder
 * on the storage that StorageUtils picked (the sdcard, or the app's own folder); plug-in code,
 * databases and preferences stay in the app's private data folder. Every folder ends with "/".
 */
public class PATH {

    private static final String WORK_DIR_NAME = "iReader/";

    /** Folder of the shared preference files; APP may point it at the system's own. */
    public static String shared_Prefs;

    /** Folder of the databases; APP may point it at the system's own. */
    public static String databse_path;

    /** Creates the folders the app writes into and fills the private paths. */
    public static void init() {
        if (shared_Prefs == null) {
            shared_Prefs = getDataDataRoot() + "shared_prefs/";
        }
        if (databse_path == null) {
            databse_path = getDataDataRoot() + "databases/";
        }
        FILE.createDir(getBookDir());
        FILE.createDir(getCacheDir());
        FILE.createDir(getCoverDir());
        FILE.createDir(getFontDir());
        FILE.createDir(getSkinDir());
        FILE.createDir(getBackupDir());
        FILE.createDir(getSerializedEpubRootDir());
        FILE.createDirWithFile(getChapListPathName_New(0));
    }

    private static Context context() {
        return APP.getAppContext();
    }

    private static String dir(File f) {
        String p = f.getAbsolutePath();
        return p.endsWith("/") ? p : p + "/";
    }

    public static String getWorkDir() {
        return StorageUtils.getStoragePath() + WORK_DIR_NAME;
    }

    public static String getDataDataRoot() {
        return dir(new File(context().getApplicationInfo().dataDir));
    }

    public static String getDataBaseDir() {
        return databse_path != null ? databse_path : getDataDataRoot() + "databases/";
    }

    public static String getSharePrefsDir() {
        return shared_Prefs != null ? shared_Prefs : getDataDataRoot() + "shared_prefs/";
    }

    public static String getSharePrefsPathName(String name) {
        return getSharePrefsDir() + name + ".xml";
    }

    public static String getBookDir() {
        return getWorkDir() + "books/";
    }

    /** Folder the user copies books into; the local import scans it. */
    public static String getLocalBookDir() {
        return getWorkDir() + "local/";
    }

    public static String getBookPath(String bookName) {
        return getBookDir() + bookName;
    }

    public static String getBookCachePathName(String bookPath) {
        return getCacheDir() + "book/" + MD5.getMD5(bookPath);
    }

    /** The reading cache of a book file. */
    public static String getBookCachePathNamePostfix(String bookPath) {
        return getBookCachePathName(bookPath) + ".cache";
    }

    /** Marker file that tells a book failed to open. */
    public static String getBookNameCheckOpenFail(String bookPath) {
        return getBookCachePathName(bookPath) + ".openfail";
    }

    /** The book's title in 《》, as book names are shown. */
    public static String getBookNameWithQuotation(String name) {
        if (name == null || name.startsWith("《")) {
            return name;
        }
        return "《" + name + "》";
    }

    public static String getBookNameNoQuotation(String name) {
        if (name == null) {
            return null;
        }
        return name.replace("《", "").replace("》", "");
    }

    /** The file name of a serialized epub book (name with the ".zyepub" extension). */
    public static String getRealSerializedepubBookName(String bookName) {
        if (bookName == null || bookName.endsWith(".zyepub")) {
            return bookName;
        }
        return bookName + ".zyepub";
    }

    public static String getSerializedEpubRootDir() {
        return getBookDir() + "serialized/";
    }

    /** root/bookId/: the book file and its chapters. */
    public static String getSerializedEpubBookDir(int bookId) {
        return getSerializedEpubRootDir() + bookId + "/";
    }

    public static String getSerializedEpubBookResDir(int bookId) {
        return getSerializedEpubBookDir(bookId) + "res/";
    }

    public static String getSerializedEpubChapPathName(int bookId, int chapterId) {
        return getSerializedEpubBookDir(bookId) + chapterId + ".chap";
    }

    /** The chapter id of a path made by getSerializedEpubChapPathName, -1 for other paths. */
    public static int getChapIDByChapPathName(String path) {
        try {
            return Integer.parseInt(FILE.getNameNoPostfix(path));
        } catch (Exception e) {
            return -1;
        }
    }

    public static String getSerializedEpubResPathName(int bookId, int version) {
        return getSerializedEpubBookResDir(bookId) + "res_" + version + ".zip";
    }

    public static String getSerializedEpubPreResPathName(int bookId) {
        return getSerializedEpubBookResDir(bookId) + "preres.zip";
    }

    public static String getChapListPathName_New(int bookId) {
        return getBookDir() + "chaplist/" + bookId + ".chaplist";
    }

    /** Books kept in the app's private folder don't need the sdcard. */
    public static boolean isInternalBook(String path) {
        return path != null && path.startsWith(getDataDataRoot());
    }

    public static String getCoverDir() {
        return getWorkDir() + "covers/";
    }

    public static String getCoverPathName(String name) {
        return getCoverDir() + MD5.getMD5(name) + ".jpg";
    }

    public static String getCoverPathName(int type, int bookId) {
        return getCoverDir() + type + "_" + bookId + ".jpg";
    }

    public static String getCacheDir() {
        return getWorkDir() + "cache/";
    }

    public static String getCacheDirInternal() {
        return dir(context().getCacheDir());
    }

    public static String getExternalCacheDir() {
        File f = context().getExternalCacheDir();
        return f != null ? dir(f) : getCacheDirInternal();
    }

    /** Where files opened from other apps (content uris) are copied. */
    public static String getSdcardCache() {
        return getCacheDir() + "open/";
    }

    public static String getCloudCachePath() {
        return getCacheDir() + "cloudshelf.cache";
    }

    public static String getDownloadAtt() {
        return getCacheDir() + "download.att";
    }

    public static String getUsrHeadPicPath(String userName) {
        return getCacheDir() + "head/" + userName + ".jpg";
    }

    public static String getFontDir() {
        return getWorkDir() + "fonts/";
    }

    public static String getSkinDir() {
        return getWorkDir() + "skins/";
    }

    public static String getEmotDir() {
        return getWorkDir() + "emot/";
    }

    public static String getEditorDraftDir() {
        return getWorkDir() + "draft/";
    }

    public static String getIdeaDir() {
        return getWorkDir() + "idea/";
    }

    public static String getLogDir() {
        return getWorkDir() + "log/";
    }

    public static String getImageSaveDir() {
        return getWorkDir() + "images/";
    }

    public static String getReadingPendantDir() {
        return getWorkDir() + "pendant/";
    }

    public static String getBackupDir() {
        return getWorkDir() + "backup/";
    }

    /** The zip of the settings backup. */
    public static String getConfigZipFile_Baidu() {
        return getBackupDir() + "config.zip";
    }

    public static String getAdDir() {
        return getWorkDir() + "ad/";
    }

    public static String getAdPath(String url) {
        return getAdDir() + MD5.getMD5(url);
    }

    public static String getChapPageAdvConfPath(int bookId) {
        return getAdDir() + "chap/" + bookId + "/conf";
    }

    public static String getChapPageAdvTemplatePath(int bookId, int adId) {
        return getAdDir() + "chap/" + bookId + "/" + adId + ".html";
    }

    public static String getChapPageAdvImagePath(int bookId, String url) {
        return getAdDir() + "chap/" + bookId + "/" + MD5.getMD5(url);
    }

    /** Plug-ins as downloaded. */
    public static String getPluginBaseDir() {
        return getWorkDir() + "plugins/";
    }

    /** Installed plug-ins, in the private folder. */
    public static String getInsidePluginPath() {
        return getDataDataRoot() + "plugins/";
    }

    public static String getDexCacheParentDirectPath() {
        return getDataDataRoot() + "dex/";
    }

    public static String getSegDictPath() {
        return getDataDataRoot() + "dict/seg_dict.xdb";
    }

    public static String getDumpChapFootDBPath() {
        return getDataBaseDir() + "chapfoot.db";
    }
}
