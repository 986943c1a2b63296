/*
 * Handles HTTP events for one MsgTaskFetcher. On completion, it parses the body's "data" array and
 * hands each element to the owner's buildTask, queuing each non-null result on MessageChannel.
 * From the response headers, it records the offset between server time and local time.
 */
package com.torbedor.iReader.Platform.msg.channel;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpRequest;
import com.torbedor.net.NetConfig;

import java.util.Date;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class MsgTaskHttpListener implements HttpEventListener {

    final MsgTaskFetcher owner;

    MsgTaskHttpListener(MsgTaskFetcher owner) {
        this.owner = owner;
    }

    @Override
    public void onHttpEvent(HttpRequest request, int event, Object param) {

        if (event == 6) {// 网络请求结束
            try {
                // Marked fetched before parsing, so the flag is set even when the body is not
                // valid JSON.
                MessageChannel.getInstance().setFetched(true);
                byte[] res = (byte[]) param;
                String jsonStr = new String(res, "UTF-8");
                JSONObject json = new JSONObject(jsonStr);

                LOG.I("LOG", "result:" + jsonStr);
                JSONArray array = json.optJSONArray("data");
                int size = array == null ? 0 : array.length();
                for (int i = 0; i < size; i++) {

                    JSONObject element = array.getJSONObject(i);
                    // buildTask returns null for unchanged or invalid entries, and those are
                    // skipped.
                    MsgTask task = owner.buildTask(element);
                    if (task != null) {
                        MessageChannel.getInstance().addTask(task);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (event == 10) {// 响应头

            // Expects a header map; an empty or absent map leaves the stored offset unchanged.
            Map<String, String> head = (Map<String, String>) param;

            if (head == null || head.isEmpty()) {
                return;
            }

            String eTime = head.get("date");
            if (!StringUtil.isEmpty(eTime)) {
                try {
                    // Parses the HTTP "date" header with the deprecated string constructor; a
                    // value it cannot parse is caught below and changes nothing.
                    Date date = new Date(eTime);
                    long curTime = date.getTime();
                    // Positive when the server clock is ahead: a server 2,000 ms ahead gives an
                    // offset of 2000, which is also persisted under "ServerDateLen".
                    NetConfig.serverTimeOffset = curTime
                            - System.currentTimeMillis();
                    SPHelperTemp.getInstance().setLong("ServerDateLen",
                            NetConfig.serverTimeOffset);
                    LOG.I("LOG", "time:" + curTime);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

        } else if (event == 0) {
            MessageChannel.getInstance().checkFetched();
        }
    }

}
