/*
 * Sends push analytics events through EventManager. Both methods build the same EventInfo, with
 * resource type "a_push" and the push id as resource id, and differ only in the report type,
 * expose or click.
 */
package com.torbedor.iReader.thirdplatform.push;

import com.torbedor.iReader.Platform.Collection.EventInfo;
import com.torbedor.iReader.Platform.Collection.EventManager;

/**
 * 推送统计类
 */
public class PushStatistics {
    /**
     * 上报推送消息曝光事件
     *
     * @param pushId 推送ID
     */
    public static void reportExpose(String pushId) {
        EventInfo eventInfo = new EventInfo();
        eventInfo.report_type = "expose";
        eventInfo.res_type = "a_push";
        eventInfo.res_name = "推送";
        // PushUtils.handlePushMessage passes the parsed id, which parsePushItem defaults to an
        // empty string when absent.
        eventInfo.res_id = pushId;
        EventManager.send(eventInfo);
    }

    /**
     * 上报推送消息点击事件
     *
     * @param pushId 推送ID
     */
    public static void reportClick(String pushId) {
        EventInfo eventInfo = new EventInfo();
        eventInfo.report_type = "click";
        eventInfo.res_type = "a_push";
        eventInfo.res_name = "推送";
        eventInfo.res_id = pushId;
        EventManager.send(eventInfo);
    }
}
