/*
 * Builds tracking payloads for the batch-download and my-download screens and sends each one
 * through BEvent as a click or show event, with true and null as the other arguments. Each method
 * fills a new ArrayMap with page_type and cli_res_type, plus page_key, page_name, biz_type or
 * resource fields as needed, and sends it at once. The methods share no state and keep no call
 * order.
 */
package app.download.track;

import android.support.v4.util.ArrayMap;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;

/**
 * @Description:批量下载埋点接口
 */
public class DownloadEvents {
    /**
     * 批量下载页-点击下载
     */
    public static void clickDownloadResource(int bt, int pageKey){
        // bt 27 and bt 26 map to two biz_type labels; any other bt leaves biz_type out. pageKey
        // goes into the untyped map as an Integer.
        ArrayMap extra = new ArrayMap();
        if(27 == bt){
            extra.put("biz_type", "knowledge_pay");
        }else if(26 == bt){
            extra.put("biz_type", "treader");
        }
        extra.put("page_type", "batch_download");
        extra.put("page_key", pageKey);
        extra.put("cli_res_type", "download");
        BEvent.clickEvent(extra, true, null);
    }

    //批量下载页-点击下载中
    public static void clickDownloadingResource(int bt, int pageKey){
        // Same payload as clickDownloadResource except that cli_res_type is downloading.
        ArrayMap extra = new ArrayMap();
        if(27 == bt){
            extra.put("biz_type", "knowledge_pay");
        }else if(26 == bt){
            extra.put("biz_type", "treader");
        }
        extra.put("page_type", "batch_download");
        extra.put("page_key", pageKey);
        extra.put("cli_res_type", "downloading");
        BEvent.clickEvent(extra, true, null);
    }

    /**
     * 我的下载-点击专辑
     * @param bt
     * @param id
     * @param name
     */
    public static void clickAlbumResource(int bt, String id, String name){
        // DownloadListPresenter.openDetail calls this for non-single items. page_type is
        // my_download and no page_key is set.
        ArrayMap<String, String> extra = new ArrayMap<String, String>();
        if(27 == bt){
            extra.put("biz_type", "knowledge_pay");
        }else if(26 == bt){
            extra.put("biz_type", "treader");
        }
        extra.put("page_type", "my_download");
        extra.put("cli_res_type", "album");
        extra.put("cli_res_id", id);
        extra.put("cli_res_name", name);
        BEvent.clickEvent(extra, true, null);
    }

    /**
     * 页面展现-批量下载页面
     */
    public static void showBatchDownloadResource(int bt, int pageKey){
        // The same fields as clickDownloadResource, but sent as a show event with cli_res_type
        // show.
        ArrayMap extra = new ArrayMap();
        if(27 == bt){
            extra.put("biz_type", "knowledge_pay");
        }else if(26 == bt){
            extra.put("biz_type", "treader");
        }
        extra.put("page_type", "batch_download");
        extra.put("page_key", pageKey);
        extra.put("cli_res_type", "show");
        BEvent.showEvent(extra, true, null);
    }

    /**
     * 页面展现-下载管理页面
     */
    public static void showMyDownloadPage(int showTag){
        ArrayMap<String, String> extra = new ArrayMap<String, String>();
        extra.put("page_type", "my_download");
        extra.put("cli_res_type", "show");
        // showTag 0 gives downloaded; any other value, negatives included, gives downloading.
        extra.put("type", showTag == 0? "downloaded" : "downloading");
        BEvent.showEvent(extra, true, null);
    }

    /**
     * 页面展现-批量下载页面
     * @param tag
     */
    public static void showBatchDownloadPage(int tag){
        // Carries a fixed page_name and never a biz_type, unlike the bt-based methods.
        ArrayMap extra = new ArrayMap();
        extra.put("page_type", "batch_download");
        extra.put("page_name", "漫画批量下载页");
        extra.put("page_key", tag);
        extra.put("cli_res_type", "show");
        BEvent.showEvent(extra, true, null);
    }

    /**
     * 页面展现-已下载页或下载中页
     * @param tag
     */
    public static void showDownloadedOrDownloadingPage(int tag){
        ArrayMap<String, String> extra = new ArrayMap<String, String>();
        // Tag 0 selects the downloaded type and name and any other tag selects the downloading
        // pair; page_key is always an empty string.
        extra.put("page_type", (tag == 0? "downloaded" : "downloading"));
        extra.put("page_name", (tag == 0? "漫画已下载页" : "漫画下载中页"));
        extra.put("page_key", "");
        extra.put("cli_res_type", "show");
        BEvent.showEvent(extra, true, null);
    }

    /**
     * 漫画已下载章节页，页面曝光
     */
    public static void showDownloadedChapterPage(String bookId){
        ArrayMap<String, String> extra = new ArrayMap<String, String>();
        extra.put("page_type", "downloaded");
        extra.put("page_name", "漫画已下载章节页");
        // The book id goes into page_key rather than cli_res_id.
        extra.put("page_key", bookId);
        extra.put("cli_res_type", "show");
        BEvent.showEvent(extra, true, null);
    }

    /**
     * 批量下载页-点击下载中
     * @param tag
     */
    public static void clickDownloadingBatch(int tag){
        // Same click as clickDownloadingResource, but keyed by tag and carrying page_name with no
        // biz_type.
        ArrayMap extra = new ArrayMap();
        extra.put("page_type", "batch_download");
        extra.put("page_name", "漫画批量下载页");
        extra.put("page_key", tag);
        extra.put("cli_res_type", "downloading");
        BEvent.clickEvent(extra, true, null);
    }

    /**
     * position is stored as page_key, the slot the other batch-page methods use for their key.
     */
    public static void clickDownloadBatch(int position){
        ArrayMap extra = new ArrayMap();
        extra.put("page_type", "batch_download");
        extra.put("page_name", "漫画批量下载页");
        extra.put("page_key", position);
        extra.put("cli_res_type", "download");
        BEvent.clickEvent(extra, true, null);

    }

    public static void clickSelectAll(int position, boolean isSelected){
        ArrayMap extra = new ArrayMap();
        extra.put("page_type", "batch_download");
        extra.put("page_name", "漫画批量下载页");
        extra.put("page_key", position);
        // true records select_all and false records clear_all.
        extra.put("cli_res_type", isSelected ? "select_all" : "clear_all");
        BEvent.clickEvent(extra, true, null);
    }

    /**
     * Buy click on the batch page, keyed by position.
     */
    public static void clickBuy(int position){
        ArrayMap extra = new ArrayMap();
        extra.put("page_type", "batch_download");
        extra.put("page_name", "漫画批量下载页");
        extra.put("page_key", position);
        extra.put("cli_res_type", "buy");
        BEvent.clickEvent(extra, true, null);
    }

    /**
     * The clear, start and pause methods differ only in cli_res_type; page_key is always empty.
     */
    public static void clickClearDownloading(){
        ArrayMap<String, String> extra = new ArrayMap<String, String>();
        extra.put("page_type", "downloading");
        extra.put("page_name", "漫画下载中页");
        extra.put("page_key", "");
        extra.put("cli_res_type", "clear");
        BEvent.clickEvent(extra, true, null);
    }

    public static void clickStartDownloading(){
        ArrayMap<String, String> extra = new ArrayMap<String, String>();
        extra.put("page_type", "downloading");
        extra.put("page_name", "漫画下载中页");
        extra.put("page_key", "");
        extra.put("cli_res_type", "start");
        BEvent.clickEvent(extra, true, null);

    }

    public static void clickPauseDownloading(){
        ArrayMap<String, String> extra = new ArrayMap<String, String>();
        extra.put("page_type", "downloading");
        extra.put("page_name", "漫画下载中页");
        extra.put("page_key", "");
        extra.put("cli_res_type", "pause");
        BEvent.clickEvent(extra, true, null);
    }

    /**
     * The book id goes to cli_res_id and the name to cli_res_name, while page_key stays empty.
     */
    public static void clickBookDownloaded(String bookId,String name){
        ArrayMap<String, String> extra = new ArrayMap<String, String>();
        extra.put("page_type", "downloaded");
        extra.put("page_name", "漫画已下载页");
        extra.put("page_key", "");
        extra.put("cli_res_type", "bk");
        extra.put("cli_res_name", name);
        extra.put("cli_res_id", bookId);
        BEvent.clickEvent(extra, true, null);
    }

    /**
     * The manage, delete and batch_delete methods on the downloaded page differ only in
     * cli_res_type.
     */
    public static void clickManageDownloaded(){
        ArrayMap<String, String> extra = new ArrayMap<String, String>();
        extra.put("page_type", "downloaded");
        extra.put("page_name", "漫画已下载页");
        extra.put("page_key", "");
        extra.put("cli_res_type", "manage");
        BEvent.clickEvent(extra, true, null);
    }

    public static void clickDeleteDownloaded(){
        ArrayMap<String, String> extra = new ArrayMap<String, String>();
        extra.put("page_type", "downloaded");
        extra.put("page_name", "漫画已下载页");
        extra.put("page_key", "");
        extra.put("cli_res_type", "delete");
        BEvent.clickEvent(extra, true, null);
    }

    public static void clickBatchDeleteDownloaded(){
        ArrayMap<String, String> extra = new ArrayMap<String, String>();
        extra.put("page_type", "downloaded");
        extra.put("page_name", "漫画已下载页");
        extra.put("page_key", "");
        extra.put("cli_res_type", "batch_delete");
        BEvent.clickEvent(extra, true, null);
    }

    /**
     * The book id is page_key and the int position is cli_res_id, so an untyped map is used here.
     */
    public static void clickChapterContent(String id, int position){
        ArrayMap extra = new ArrayMap();
        extra.put("page_type", "downloaded");
        extra.put("page_name", "漫画已下载章节页");
        extra.put("page_key", id);
        extra.put("cli_res_type", "content");
        extra.put("cli_res_id", position);
        BEvent.clickEvent(extra, true, null);
    }

    /**
     * The chapter-page manage, delete and batch_delete methods share page_key id and differ only
     * in cli_res_type.
     */
    public static void clickChapterManage(String id){
        ArrayMap<String, String> extra = new ArrayMap<String, String>();
        extra.put("page_type", "downloaded");
        extra.put("page_name", "漫画已下载章节页");
        extra.put("page_key", id);
        extra.put("cli_res_type", "manage");
        BEvent.clickEvent(extra, true, null);
    }

    public static void clickChapterDelete(String id){
        ArrayMap<String, String> extra = new ArrayMap<String, String>();
        extra.put("page_type", "downloaded");
        extra.put("page_name", "漫画已下载章节页");
        extra.put("page_key", id);
        extra.put("cli_res_type", "delete");
        BEvent.clickEvent(extra, true, null);
    }

    public static void clickChapterBatchDelete(String id){
        ArrayMap<String, String> extra = new ArrayMap<String, String>();
        extra.put("page_type", "downloaded");
        extra.put("page_name", "漫画已下载章节页");
        extra.put("page_key", id);
        extra.put("cli_res_type", "batch_delete");
        BEvent.clickEvent(extra, true, null);
    }

}
