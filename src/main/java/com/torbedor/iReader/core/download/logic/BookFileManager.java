/*
 * Manages the on-disk files of downloaded audio books, taking every path from BookPathProvider. It
 * answers whether chapter .abk files exist and deletes the files of a single chapter or a whole
 * book. It saves and loads an AlbumAssetBean as two files per chapter: a .token file with the
 * bean's JSON and a .online2 file with its URL, each passed through Util.encrypt. Refreshing the
 * book info file is handed to a BookInfoSaveTask on a new thread.
 */
package com.torbedor.iReader.core.download.logic;

import android.text.TextUtils;

import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.JsonUtil;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.voice.entity.AlbumAssetBean;
import com.torbedor.iReader.voice.entity.MediaDataResult;
import com.torbedor.iReader.voice.media.VoicePlayerManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class BookFileManager implements AlbumFileManager {
    public static final String TAG = "ae";
    private static final int MAX_FILE_COUNT = 1000;
    private static final int MIN_FILE_COUNT = 10;
    private static Object lock = new Object();
    protected MediaDataResult mediaData;
    /**
     * Each manager has its own provider, and all paths derive from that provider's root under the
     * app work dir.
     */
    private AlbumPathProvider pathProvider = new BookPathProvider();

    @Override
    public boolean isChapterDownloaded(int albumId, int audioId) throws Exception {
        // A chapter counts as downloaded only when its final .abk file exists; a leftover .abk.tmp
        // file does not count.
        return FILE.isExist(pathProvider.getAbkPath(String.valueOf(albumId), audioId));
    }

    @Override
    public List<Integer> filterDownloaded(int albumId, List<Integer> chapterIds) {
        // Keeps input order and any duplicates among the ids whose .abk exists. For example, ids
        // [3, 4] with only 4.abk present give [4].
        List<Integer> result = new ArrayList<Integer>();
        for (int chapterId : chapterIds) {
            if (FILE.isExist(pathProvider.getAbkPath(String.valueOf(albumId), chapterId))) {
                result.add(chapterId);
            }
        }
        return result;
    }

    @Override
    public void deleteAlbum(String bookId) {
        String bookDir = pathProvider.getRootDir() + "files/" + bookId;
        File file = new File(bookDir);
        // The guard matters: with an empty bookId the path would be the whole files/ directory,
        // which holds every book.
        if (!StringUtil.isEmpty(bookId)) {
            FILE.deleteDirectorySafe(file);
        }
        String fileName = pathProvider.getPlaytaskerInfoPath(bookId);
        // The playtasker info file is deleted even when the id is empty.
        FILE.delete(fileName);
        if (!StringUtil.isEmpty(bookId)) {
            // Integer.parseInt requires bookId to be numeric; a non-numeric id throws here, after
            // the files are already gone.
            VoicePlayerManager.getInstance().clearChapters(26, Integer.parseInt(bookId));
        }
    }

    @Override
    public void deleteChapter(String bookId, int chapterId) {
        String mediaPath = pathProvider.getAbkPath(bookId, chapterId);
        String audiotokenPath = pathProvider.getTokenPath(bookId, chapterId);
        // This is the same path that getAbkTmpPath builds, so a partial download is cleared along
        // with the finished file.
        String tmpPath = mediaPath + ".tmp";
        FILE.delete(mediaPath);
        FILE.delete(audiotokenPath);
        FILE.delete(tmpPath);
    }

    @Override
    public AlbumAssetBean loadAssetBean(int albumId, int audioId) {
        String audioPath = null;
        AlbumAssetBean result = null;
        String mediaPath = null;
        try {
            audioPath = pathProvider.getTokenPath(String.valueOf(albumId), audioId);
            mediaPath = pathProvider.getOnlinePath(String.valueOf(albumId), audioId);
            // The token file holds the bean's JSON after Util.encrypt, as saveAssetBean writes it,
            // so the same call is applied before parsing.
            String json = Util.encrypt(FILE.read(audioPath));
            result = JsonUtil.fromJson(json, AlbumAssetBean.class);
            if (result != null) {
                // Rejects a file whose stored ids don't match the requested album and audio.
                if (result.mAlbumId != albumId || result.mAudioId != audioId) {
                    return null;
                }
                String content = FILE.read(mediaPath);
                // The URL file is stored the same way and its result goes into mUrl.
                String encrypted = Util.encrypt(content);
                result.mUrl = encrypted;
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // 解析失败时按未加密的旧格式读取
            if (!TextUtils.isEmpty(audioPath) && FILE.isExist(audioPath)) {
                try {
                    result = new AlbumAssetBean();
                    String audiotoken = FILE.read(audioPath);
                    result.mToken = audiotoken;
                    result.mAlbumId = albumId;
                    result.mAudioId = audioId;
                    result.mTokenType = "3";
                    if (result != null) {
                        if (result.mAlbumId != albumId || result.mAudioId != audioId) {
                            return null;
                        }
                        if (!TextUtils.isEmpty(mediaPath) && FILE.isExist(mediaPath)) {
                            String url = FILE.read(mediaPath);
                            result.mUrl = url;
                        }
                    } else {
                        return null;
                    }
                } catch (Exception ex1) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    @Override
    public void saveAssetBean(AlbumAssetBean assetbean) {
        if (assetbean == null) {
            return;
        }
        // Both parent directories are created before writing. The token file is always written;
        // the URL file is written only when mUrl is not blank.
        String onlinePath = pathProvider.getOnlinePath(String.valueOf(assetbean.mAlbumId), assetbean.mAudioId);
        String path = pathProvider.getTokenPath(String.valueOf(assetbean.mAlbumId), assetbean.mAudioId);
        FILE.createDirWithFile(onlinePath);
        FILE.createDirWithFile(path);
        String tokenjson = Util.encrypt(JsonUtil.toJson(assetbean));
        byte[] tokenbuffer = tokenjson.getBytes();
        FILE.writeFile(tokenbuffer, path);
        if (!StringUtil.isBlank(assetbean.mUrl)) {
            byte[] urlbuffer = Util.encrypt(assetbean.mUrl).getBytes();
            FILE.writeFile(urlbuffer, onlinePath);
        }
    }

    @Override
    public void loadBookInfoAsync(String bookId, BatchDownloaderManager.BatchDownloadActionCallback callBack) {
        String bookinfopath = this.pathProvider.getBkInfoPath(bookId);
        File file = new File(bookinfopath);
        // The callback is notified from the new thread, not from the caller's thread.
        new Thread(new BookInfoSaveTask(this, file, bookinfopath, callBack)).start();
    }
}
