/*
 * Processes one queued report on the uploader's handler thread. It parses the string as a JSON
 * record and drops it when there is no network or no host. It also drops repeats of the same host,
 * api and type within two minutes. Otherwise it enriches the record and uploads it through
 * NetworkErrorUploader.
 */
package netmonitor;

import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.StringUtil;

import org.json.JSONObject;

class UploadTask implements Runnable {
    final NetworkErrorUploader owner;
    final String url;

    UploadTask(NetworkErrorUploader networkErrorUploader, String s) {
        owner = networkErrorUploader;
        url = s;
    }

    @Override
    public void run() {
        try {
            if (Device.getCurrentNetType() == -1) {
                return;
            }

            // The constructor's string is parsed as JSON. A non-JSON string throws JSONException,
            // which is caught at the end, and nothing is sent.
            JSONObject jo = new JSONObject(url);
            int type = jo.optInt("type", -1);
            String host = jo.optString("host", null);

            if (StringUtil.isEmpty(host)) {
                return;
            }

            String api = jo.optString("api", "");
            // The dedup key joins host, api, "_" and type; for example, host "h", api "/a" and
            // type 2 give "h/a_2". A report arriving within 120000 ms of the last report for that
            // key is skipped.
            if (owner.lastReportTimes.containsKey(host + api + "_" + type)) {
                long lastReportTime = owner.lastReportTimes.get(host + api + "_" + type);
                // 2分钟内已经上报过，不重复上报
                if (System.currentTimeMillis() - lastReportTime < 120000L) {
                    LOG.d("skip.." + host + api + "_" + type);
                    return;
                }
            }

            owner.recordLocalNetInfo(jo);
            // Types 2 and 5 upload without a ping. Types 998 and 999 are dropped when their more
            // text contains "Socket closed"; otherwise they fall through and, like every other
            // type, are pinged and then uploaded.
            switch (type) {
                case 2:
                case 5:
                    owner.reportException(jo);
                    // The timestamp is written after reportException returns, so it is recorded
                    // even when the upload itself failed and logged its error.
                    owner.lastReportTimes.put(host + api + "_" + type, System.currentTimeMillis());
                    break;
                case 999:
                case 998:
                    try {
                        String more = jo.optString("more");
                        if (!StringUtil.isEmpty(more) && more.contains("Socket closed")) {
                            return;
                        }
                    } catch (Throwable t) {
                        if (t != null) {
                            t.printStackTrace();
                        }
                    }
                    // fall through
                default:
                    owner.recordPingResult(jo);
                    owner.reportException(jo);

                    owner.lastReportTimes.put(host + api + "_" + type, System.currentTimeMillis());
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
