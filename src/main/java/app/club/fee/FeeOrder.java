/*
 * A queued fee request holding the book, chapters, request type, resource, source and callback,
 * plus a string key built once in the constructor and a creation time used for ordering.
 * ClubFeeHelper stores orders in a map under that key and sorts them by type, then age; isPlayType
 * groups the play-like types that replace one another when enqueued.
 */
package app.club.fee;

import app.club.callback.ActionCallback;

import java.util.ArrayList;

public class FeeOrder implements Comparable<FeeOrder> {
    public static final int STATE_BUY = 0;

    public static final int STATE_PLAY = 1;
    public static final int STATE_PLAY_SECONDARY = 2;
    public static final int STATE_OPEN = 3;
    public static final int STATE_CACHE = 4;
    public static final int STATE_DOWNLOAD = 5;

    public static final int STATE_CODE_6 = 6;

    public static final int STATE_CODE_7 = 7;
    public static final int STATE_CODE_8 = 8;
    public static final int STATE_CODE_9 = 9;

    public static final int MODE_ALBUM = 1;
    public static final int MODE_NONE = 0;

    public static final String DOWN_SUFFIX = "down";
    public static final String EMPTY_TEXT = "";
    public static final String PLAY_SUFFIX = "play";
    public static final String DETAIL_SUFFIX = "detail";

    public volatile boolean cancelled;
    public boolean paused;
    /**
     * 是否需要回到播放器后继续播放
     */
    public boolean resumeOnReturn;
    /**
     * 订单状态
     */
    public int status;
    /**
     * 所属专辑或者期刊
     */
    public int bookId;
    /**
     * 章节id列表
     */
    public ArrayList<Integer> chapterIds;
    /**
     * 订单请求的类型
     */
    public int orderType;
    /**
     * 回调通知
     */
    public ActionCallback<DownloadRequest> callback;
    /**
     * 是否为批量请求
     */
    public boolean batch;
    /**
     * 订单标识，由专辑id、章节和请求类型组成
     */
    public String key;
    /**
     * 创建时间
     */
    public long createdAt;
    /**
     * Copied into the quality field of the DownloadRequest by ClubFeeHelper's result methods.
     */
    public int resourceId;
    public String source;

    @Override
    public int compareTo(FeeOrder another) {
        return compareWith(another);
    }

    public FeeOrder(int resourceId, boolean batch, int bookId, ArrayList<Integer> chapterIds, String source,
                    int orderType, ActionCallback<DownloadRequest> callback) {
        super();
        this.bookId = bookId;
        this.chapterIds = chapterIds;
        this.orderType = orderType;
        this.callback = callback;
        this.batch = batch;

        // The key is computed once here; later changes to batch, chapterIds or orderType do not
        // update it.
        this.key = buildKey();

        createdAt = System.currentTimeMillis();
        this.resourceId = resourceId;
        this.source = source;
    }

    /**
     * Example: book 12, chapters [34] and STATE_DOWNLOAD give "12_34_down"; a batch order puts the
     * chapter list's hash second and appends "batch", so different chapter selections get
     * different keys unless their hashes are equal.
     */
    private String buildKey() {
        if (batch) {
            return String.format("%s_%s_%s_%s_%s", bookId, chapterIds.hashCode(), typeName(orderType), "batch", resourceId);
        } else {
            return String.format("%s_%s_%s", bookId, getFirstChapterId(), typeName(orderType));
        }
    }

    public int getFirstChapterId(){
        // A null or empty list yields -1, giving keys such as "12_-1_play".
        if (chapterIds != null && chapterIds.size() > 0) {
            return chapterIds.get(0);
        } else {
            return -1;
        }
    }

    /**
     * Example: STATE_PLAY (1) against STATE_DOWNLOAD (5) gives -4, so play sorts first; two cache
     * orders created at 1000 and 1500 ms give -500, oldest first, while two play orders sort the
     * other way.
     */
    public int compareWith(FeeOrder another) {
        if (orderType != another.orderType) {
            return orderType - another.orderType;
        }

        if (orderType == FeeOrder.STATE_CACHE || orderType == FeeOrder.STATE_DOWNLOAD) {
            return (int) (createdAt - another.createdAt);
        }

        return (int) (another.createdAt - createdAt);
    }

    public static boolean isPlayType(int orderType) {
        // STATE_CODE_9 shares the play key suffix but is not counted here.
        return orderType == FeeOrder.STATE_PLAY
                || orderType == FeeOrder.STATE_PLAY_SECONDARY
                || orderType == FeeOrder.STATE_CODE_8
                || orderType == FeeOrder.STATE_CODE_7;
    }

    private String typeName(int orderType) {
        // Unlisted types such as STATE_CODE_6 yield an empty last segment, e.g. "12_34_".
        switch (orderType) {
            case STATE_BUY:
                return "buy";
            case STATE_PLAY:
            case STATE_PLAY_SECONDARY:
            case STATE_CODE_7:
            case STATE_CODE_8:
            case STATE_CODE_9:
                return PLAY_SUFFIX;
            case STATE_OPEN:
                return "open";
            case STATE_CACHE:
                return "cache";
            case STATE_DOWNLOAD:
                return DOWN_SUFFIX;
            default:
                return "";
        }
    }

}
