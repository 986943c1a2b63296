/*
 * Keeps the editor's sticker packs in step with a server and a local database. A pack-list
 * response is parsed, stale cached icons are deleted, and the packs and their stickers are saved
 * and read back into the shared list sEmotPackLst; pack zips are then downloaded and unzipped into
 * the sticker directory. A separate asset request updates each pack's own value, and an order hook
 * marks one pack as owned. Flags sIsInNetRequest and assetRequesting block a second request of
 * each kind until a notify method clears them on the main thread, where the soft-held listener is
 * also called.
 */
package com.torbedor.iReader.ui.view.widget.editor;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.JsonUtil;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.ZipUtil;
import com.torbedor.iReader.ui.view.widget.editor.bean.EmotInfo;
import com.torbedor.iReader.ui.view.widget.editor.bean.EmotPackInfo;
import com.torbedor.iReader.ui.view.widget.editor.db.ZyEditorEmotDAO;
import com.torbedor.iReader.ui.view.widget.editor.db.ZyEditorPackDAO;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpRequest;
import com.torbedor.net.HttpChannel;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ZyeditorFetcher {
    /**
     * Appended to a pack's zip path so the download lands in a temporary file that is renamed to
     * the real zip path only after event 7 arrives.
     */
    private static final String tmpSuffix = ".tmp";
    /**
     * Set to true only by notifyAssetUpdate, and only when the asset request produced a non-null
     * pack list.
     */
    public volatile static boolean sIsAssetUpdated;
    
    public static void initEmot() {
    }
    
    /**
     * Saves the packs, then rebuilds sEmotPackLst from the database rather than using the packs
     * directly, so the list carries only what queryLocalPacks keeps; a null or empty argument
     * leaves sEmotPackLst unchanged.
     */
    static void reloadPacks(ArrayList<EmotPackInfo> packs) {
        if (packs != null && packs.size() > 0) {
            savePacks(packs);
            // 重新从数据库拉取套餐列表
            sEmotPackLst = queryLocalPacks();
        }
    }
    
    /**
     * Writes all packs, then all of their stickers in a single batch; packs with no stickers are
     * still inserted but add nothing to the sticker batch.
     */
    private static void savePacks(ArrayList<EmotPackInfo> packs) {
        if (packs != null && packs.size() > 0) {
            ZyEditorPackDAO.getInstance().insert(packs);
            ArrayList<EmotInfo> dbEmots = new ArrayList<EmotInfo>();
            for (EmotPackInfo pack : packs) {
                if (pack.sticker_info != null && pack.sticker_info.size() > 0) {
                    for (EmotInfo emot : pack.sticker_info) {
                        // queryLocalPacks joins stickers to packs by pack_id, so every sticker
                        // must carry its pack's id before it is stored.
                        emot.pack_id = pack.id;
                    }
                    dbEmots.addAll(pack.sticker_info);
                }
            }
            ZyEditorEmotDAO.getInstance().insert(dbEmots);
        }
    }
    
    /**套餐列表*/
    public static volatile List<EmotPackInfo> sEmotPackLst;
    /**会话期间套餐列表是否正在进行网络请求*/
    public static boolean sIsInNetRequest;
    
    /**
     * Starts one download per pack; the caller resets pendingDownloads first, and each pack that
     * actually starts a download raises it by one.
     */
    static void downloadPacks(List<EmotPackInfo> packs) {
        if (packs != null && packs.size() > 0) {
            for(EmotPackInfo eachPack : packs){
                downloadPack(eachPack);
            }
        }
    }
    
    protected static void updateCurUsrAsset() {
    }

    /**
     * Only one pack-list request runs at a time: the flag set here is cleared only inside
     * notifyUpdate, so every path below must end in notifyUpdate or later calls return at once.
     */
    private static void requestEmotPacks(final long ts) {
        // 避免多余的网络访问
        if (sIsInNetRequest) {
            return;
        }
        sIsInNetRequest = true;
        // The timestamp goes in as a query parameter, e.g. ts 1500 gives URL_EDITOR_EMOT followed
        // by "&ts=1500", before URL.appendURLParam processes the whole string.
        String url = URL.URL_EDITOR_EMOT + "&ts=" + ts;
        HttpChannel task = new HttpChannel();
        task.setOnHttpEventListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(HttpRequest mChunkHttpRequest, int event, Object obj) {
                switch (event) {
                    // Event 0 ends the request with notifyUpdate(false), which also clears
                    // sIsInNetRequest.
                    case 0:
                        notifyUpdate(false);
                        break;
                    case 5:
                        // A missing "list" key makes optJSONArray return null and toString throw,
                        // which the catch turns into notifyUpdate(false).
                        try {
                            String str = (String) obj;
                            str = JsonUtil.decode(str);
                            JSONObject json = new JSONObject(str);
                            final List<EmotPackInfo> list = JSON.parseArray(
                                    json.optJSONArray("list").toString(), EmotPackInfo.class);
                            // Must run before reloadPacks, because it compares the new packs with
                            // the previous sEmotPackLst, which reloadPacks replaces.
                            deleteStaleFiles(list);
                            IreaderApplication.getInstance().runOnMainThread(new Runnable() {
                                
                                @Override
                                public void run() {
                                    try {
                                        // Errors from saving or re-querying are swallowed so the
                                        // downloads below still start.
                                        reloadPacks((ArrayList<EmotPackInfo>) list);
                                    } catch (Exception e) {
                                    }
                                    // Reset before counting: if no pack starts a download the
                                    // counter stays 0 and the result is reported here; otherwise
                                    // the last download callback reports it.
                                    pendingDownloads = 0;
                                    downloadPacks(list);
                                    if (pendingDownloads <= 0) {
                                        // 没有需要下载的包
                                        notifyUpdate(list != null && list.size() > 0);
                                    }
                                }
                            });
                        } catch (Exception e) {
                            notifyUpdate(false);
                            return;
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        task.getUrlString(URL.appendURLParam(url));
    }

    /**
     * Hops to the main thread, clears the request flag there, and calls update only if the soft
     * reference still holds a listener.
     */
    private static void notifyUpdate(final boolean success) {
        IreaderApplication.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                sIsInNetRequest = false;
                if (sHttListener != null && sHttListener.get() != null) {
                    sHttListener.get().update(success);
                }
            }
        });
    }
    
    /**资产请求是否正在进行*/
    static boolean assetRequesting;
    
    /**
     * Only one asset request runs at a time; assetRequesting is cleared by notifyAssetUpdate on
     * every path after this point.
     */
    private static void requestAssets(final List<EmotPackInfo> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        if (assetRequesting) {
            return;
        }
        assetRequesting = true;
        StringBuilder sb = new StringBuilder();
        for (EmotPackInfo each : list) {
            sb.append(each.id);
            sb.append(",");
        }
        String idsStr = sb.toString();
        // Drops the trailing comma, e.g. ids 3 and 7 build "3,7," and become "3,7"; the empty-list
        // check above keeps this from running on an empty string.
        idsStr = idsStr.substring(0, idsStr.length() - 1);
        String url = URL.URL_EDITOR_EMOT_ASSET + idsStr;
        HttpChannel task = new HttpChannel();
        task.setOnHttpEventListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(HttpRequest mChunkHttpRequest, int event, Object obj) {
                switch (event) {
                    case 0:
                        notifyAssetUpdate(null);
                        break;
                    case 5:
                        try {
                            String str = (String) obj;
                            str = JsonUtil.decode(str);
                            // The response is read as an object keyed by each pack id written as a
                            // string.
                            final JSONObject json = new JSONObject(str);
                            IreaderApplication.getInstance().runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Packs missing from the response keep their current own value
                                    // and are not written; for a present pack, optInt yields 0
                                    // when "own" is absent.
                                    for (EmotPackInfo each : list) {
                                        JSONObject eachJson = json.optJSONObject(String
                                                .valueOf(each.id));
                                        if (eachJson != null) {
                                            each.own = eachJson.optInt("own");
                                            // 每个都更新，不管是否变化
                                            ZyEditorPackDAO.getInstance().update(each);
                                        }
                                    }
                                    ZyEditorHelper.updateAssetFinish();
                                    // 重新从数据库拉取套餐列表
                                    sEmotPackLst = queryLocalPacks();
                                    notifyAssetUpdate(list);
                                }
                            });
                        } catch (Exception e) {
                            notifyAssetUpdate(null);
                            return;
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        task.getUrlString(URL.appendURLParam(url));
    }

    /**
     * A null argument marks failure: the flag is still cleared, but the listener is not called and
     * sIsAssetUpdated stays unchanged.
     */
    static void notifyAssetUpdate(final List<EmotPackInfo> packs) {
        IreaderApplication.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                assetRequesting = false;
                if (packs != null) {
                    if (sHttListener != null && sHttListener.get() != null) {
                        sHttListener.get().updateAsset(packs);
                    }
                    sIsAssetUpdated = true;
                }
            }
        });
    }
    
    /**
     * Number of pack downloads still outstanding; the outcome is reported only when a callback
     * brings it below 1.
     */
    static int pendingDownloads;
    
    private static void downloadPack(EmotPackInfo pack) {
        // Packs with no pack_url never count as pending, so a list made only of such packs is
        // reported straight from the pack-list callback.
        if (pack == null || StringUtil.isEmpty(pack.pack_url)) {
            return;
        }
        // 已在本地列表中的包不重复下载
        if (sEmotPackLst == null || !sEmotPackLst.contains(pack)) {
            pendingDownloads++;
            HttpChannel taskDownload = new HttpChannel();
            final EmotPackInfo info = pack;
            // Built from the pack id, so each pack writes to its own temporary file.
            final String tmpPath = ZyEditorHelper.getPackIconZipPath(info.id) + tmpSuffix;
            taskDownload.setOnHttpEventListener(new HttpEventListener() {
                @Override
                public void onHttpEvent(HttpRequest mChunkHttpRequest, int event, Object obj) {
                    switch (event) {
                        case 0:
                            // A failed download reports false only if it is the last outstanding
                            // one.
                            pendingDownloads--;
                            if (pendingDownloads < 1) {
                                notifyUpdate(false);
                            }
                            break;
                        case 7:
                            // Decremented before the file work so an exception in rename or unzip
                            // still counts this download as finished; with two downloads the first
                            // brings the count to 1 and stays silent, the second brings it to 0
                            // and reports its own outcome.
                            pendingDownloads--;
                            try {
                                String path = ZyEditorHelper.getPackIconZipPath(info.id);
                                FILE.rename(tmpPath, path);
                                ZipUtil zipUtil = new ZipUtil();
                                zipUtil.unzip(path, PATH.getEmotDir(), true);
                                // The zip is removed once its contents are unzipped into the
                                // sticker directory.
                                FILE.delete(path);
                                if (pendingDownloads < 1) {
                                    notifyUpdate(true);
                                }
                            } catch (Exception e) {
                                if (pendingDownloads < 1) {
                                    notifyUpdate(false);
                                }
                            }
                            break;
                    }
                }
            });
            taskDownload.download(URL.appendURLParam(pack.pack_url), tmpPath);
        }
    }
    
    /**
     * For packs present in both the new and the local list by id, deletes the cached pack icon
     * when the icon value changed and each sticker icon whose sticker_url changed; nothing happens
     * if either list is null or empty.
     */
    static void deleteStaleFiles(List<EmotPackInfo> packs) {
        if (packs != null && packs.size() > 0 && sEmotPackLst != null && sEmotPackLst.size() > 0) {
            List<EmotPackInfo> local = sEmotPackLst;

            for (EmotPackInfo s : packs) {
                for (EmotPackInfo l : local) {
                    if (l.id == s.id) {
                        if (!l.icon.equals(s.icon)) {
                            FILE.deleteFileSafe(ZyEditorHelper.getPackIconPath(l.id));
                        }
                        if (s.sticker_info != null && s.sticker_info.size() > 0
                                && l.sticker_info != null && l.sticker_info.size() > 0) {
                            for (EmotInfo sc : s.sticker_info) {
                                for (EmotInfo lc : l.sticker_info) {
                                    if (sc.id == lc.id && !lc.sticker_url.equals(sc.sticker_url)) {
                                        FILE.deleteFileSafe(ZyEditorHelper.getEmotIconPath(lc.id));
                                    }
                                }
                            }
                            
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Loads every pack and every sticker, attaches stickers to the pack with the same id, and
     * returns null only when the pack table gives nothing back.
     */
    static ArrayList<EmotPackInfo> queryLocalPacks() {
        ArrayList<EmotPackInfo> localPacks = ZyEditorPackDAO.getInstance().queryAll();
        if (localPacks != null && localPacks.size() > 0) {
            ArrayList<EmotInfo> localEmots = ZyEditorEmotDAO.getInstance().queryAll();
            if (localEmots != null && localEmots.size() > 0) {
                for (EmotInfo emot : localEmots) {
                    for (EmotPackInfo pack : localPacks) {
                        if (emot.pack_id == pack.id) {
                            if (pack.sticker_info == null) {
                                pack.sticker_info = new ArrayList<EmotInfo>();
                            }
                            pack.sticker_info.add(emot);
                        }
                    }
                }
            }
            // 没有表情的包不显示
            for (int i = localPacks.size() - 1; i >= 0; i--) {
                if (localPacks.get(i).sticker_info == null
                        || localPacks.get(i).sticker_info.size() == 0) {
                    localPacks.remove(i);
                }
            }
            return localPacks;
        }
        return null;
    }
    
    /**
     * Soft reference to the {@link HttpFinishListener} notified when
     * requests have finished.
     */
    public static SoftReference<HttpFinishListener> sHttListener;
    
    /**
     * 表情包订购完成后更新列表
     *
     * @param bookId 表情包ID
     */
    public static void handleEmotOrderFinish(final int bookId) {
        // Ids below zero are ignored, and nothing happens before a pack list has been loaded.
        if (bookId > -1) {
            if (sEmotPackLst == null) {
                return;
            }
            // The loop keeps iterating the list it started with even though sEmotPackLst is
            // replaced inside it, so reassignment causes no concurrent modification.
            for (final EmotPackInfo info : sEmotPackLst) {
                if (bookId == info.id) {
                    // Persisted before re-querying so the rebuilt list and the listener both see
                    // the pack as owned.
                    info.own = 1;
                    ZyEditorPackDAO.getInstance().update(info);
                    sEmotPackLst = queryLocalPacks();
                    if (sHttListener != null && sHttListener.get() != null) {
                        sHttListener.get().updateAfterFee(bookId);
                    }
                }
            }
        }
    }
    
    /**
     * update is called from notifyUpdate, updateAfterFee from handleEmotOrderFinish and
     * updateAsset from notifyAssetUpdate, each only while the soft reference is still set.
     */
    public interface HttpFinishListener {
        void update(boolean hasEmot); // 重新拉取了列表

        void updateAfterFee(int bookId); // 更新兑换后列表

        void updateAsset(List<EmotPackInfo> asset); // 重新拉取了用户的资产
    }
}
