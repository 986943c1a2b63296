/*
 * Stores downloaded chapters on disk using the layout from DefaultAlbumPathProvider. A chapter
 * counts as downloaded when its .abk file exists. Next to it sit a .token file holding the asset
 * bean as JSON and a .online file holding the media URL, both passed through Util.encrypt on write
 * and on read. Deleting an album removes its files directory and playtasker info and clears the
 * player's chapters, while book info is refreshed on a new thread by BookInfoWriteTask.
 */
package com.torbedor.iReader.core.download.logic;

import android.text.TextUtils;

import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.JsonUtil;
import com.torbedor.iReader.voice.entity.AlbumAssetBean;
import com.torbedor.iReader.voice.media.VoicePlayerManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class DefaultAlbumFileManager implements AlbumFileManager {

    private static final int CACHE_MAX_SIZE = 1000;
    private static final int CACHE_MAX_CNT = 10;
    public static final String TAG = "m";

    /**
     * This is its own provider instance, apart from the one DownloadComponentFactory holds; the
     * paths are the same because the provider has no state.
     */
    private AlbumPathProvider pathProvider = new DefaultAlbumPathProvider();

    @Override
    public boolean isChapterDownloaded(int album, int index) throws Exception {
        String path = pathProvider.getAbkPath(String.valueOf(album), index);
        return FILE.isExist(path);
    }


    @Override
    public List<Integer> filterDownloaded(int album, List<Integer> audioList) {
        List<Integer> result = new ArrayList<>();
        // Keeps input order, and a duplicate id in audioList appears twice if that chapter is
        // downloaded.
        for (int i : audioList) {
            String path = pathProvider.getAbkPath(String.valueOf(album), i);
            if (FILE.isExist(path)) {
                result.add(i);
            }
        }
        return result;
    }


    @Override
    public void deleteAlbum(String album) {
        String albumPath = pathProvider.getRootDir() + "info/" + album;
        String zipPath = pathProvider.getRootDir() + "files/" + album;
        // An empty id would make zipPath the whole files directory, so the deletion and the player
        // call are skipped for it.
        if (!StringUtil.isEmpty(album)) {
            FILE.deleteDirectorySafe(new File(zipPath));
        }
        FILE.delete(pathProvider.getPlaytaskerInfoPath(album));
        if (!StringUtil.isEmpty(album)) {
            // album must parse as an int here; a non-numeric id throws NumberFormatException after
            // the files are already deleted.
            VoicePlayerManager.getInstance().clearChapters(26, Integer.parseInt(album));
        }
    }

    @Override
    public void deleteChapter(String album, int chapter) {
        String abkFile = pathProvider.getAbkPath(album, chapter);
        String tokenFile = pathProvider.getTokenPath(album, chapter);
        // Same path as getAbkTmpPath.
        String temp = abkFile + ".tmp";
        FILE.delete(abkFile);
        FILE.delete(tokenFile);
        FILE.delete(temp);
    }

    @Override
    public AlbumAssetBean loadAssetBean(int album, int chapter) {
        String token = null;
        String assetInfo = null;
        AlbumAssetBean asset = null;
        try {
            token = pathProvider.getTokenPath(String.valueOf(album), chapter);
            assetInfo = pathProvider.getOnlinePath(String.valueOf(album), chapter);
            //token文件和输出info文件
            String jsonContent = Util.encrypt(FILE.read(token));
            asset = JsonUtil.fromJson(jsonContent, AlbumAssetBean.class);
            if (asset == null || asset.mAlbumId != album || asset.mAudioId != chapter) {
                return null;
            }
            asset.mUrl = Util.encrypt(FILE.read(assetInfo));
        } catch (Exception e) {
            e.printStackTrace();
            // Fallback when the token file cannot be read as bean JSON: its raw content becomes
            // mToken with token type "3", and the .online content is read as is, without
            // Util.encrypt.
            if (!TextUtils.isEmpty(token) && FILE.isExist(token)) {
                try {
                    asset = new AlbumAssetBean();
                    asset.mToken = FILE.read(token);
                    asset.mAlbumId = album;
                    asset.mAudioId = chapter;
                    asset.mTokenType = "3";

                    if (asset == null || asset.mAlbumId != album || asset.mAudioId != chapter) {
                        return null;
                    }
                    if (!TextUtils.isEmpty(assetInfo) && FILE.isExist(assetInfo)) {
                        asset.mUrl = FILE.read(assetInfo);
                    }

                } catch (Exception ex) {
                    e.printStackTrace();
                }
            }
        }
        return asset;
    }

    @Override
    public void saveAssetBean(AlbumAssetBean asset) {
        if (asset == null) {
            return;
        }
        String assetInfo = pathProvider.getOnlinePath(String.valueOf(asset.mAlbumId), asset.mAudioId);
        String token = pathProvider.getTokenPath(String.valueOf(asset.mAlbumId), asset.mAudioId);
        // Parent directories are created before writing. The URL file is written only when mUrl is
        // not blank, so otherwise an older .online file stays in place.
        FILE.createDirWithFile(assetInfo);
        FILE.createDirWithFile(token);
        String body = Util.encrypt(JsonUtil.toJson(asset));
        FILE.writeFile(body.getBytes(), token);
        if (!StringUtil.isBlank(asset.mUrl)) {
            FILE.writeFile(Util.encrypt(asset.mUrl).getBytes(), assetInfo);
        }
    }

    @Override
    public void loadBookInfoAsync(String bookInfoPath, BatchDownloaderManager.BatchDownloadActionCallback callback) {
        String path = pathProvider.getBkInfoPath(bookInfoPath);
        File dir = new File(path);
        // Returns at once; the callback runs on the new thread, not on the caller's.
        new Thread(new BookInfoWriteTask(this, dir, path, callback)).start();
    }

    public DefaultAlbumFileManager() {
    }
}
