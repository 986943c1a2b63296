/*
 * Handles the HTTP reply to a command request and reports failure for the list position given at
 * construction. On success code "0" it runs the first non-empty "cmd" from the response body
 * through PluginRely. Errors, non-zero codes, bodies without a usable command and parse failures
 * all send a false result to BookDownloadHandler for that position.
 */
package app.startup2;

import android.text.TextUtils;

import app.recharge.BookDownloadHandler;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpRequest;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSON 命令解析Handler
 */
final class JsonCommandHandler implements HttpEventListener {

    /**
     * The caller's list position, used only to address the failure result.
     */
    final int position;

    JsonCommandHandler(int position) {
        this.position = position;
    }

    @Override
    public void onHttpEvent(HttpRequest httpRequest, int action, Object object) {
        switch (action) {

            // 错误时的请求
            case 0: {
                // 处理错误信息
                BookDownloadHandler.sendDownloadResult(position, false);
            }
            break;

            // 正确时的请求数据
            case 5: {
                // A success event with no payload returns without reporting any result for the
                // position.
                if (object == null) {
                    return;
                }

                try {
                    // 请求数据
                    String text = (String) object;
                    JSONObject jsonObject = new JSONObject(text);

                    // Only code "0" is treated as success. Any other code falls through to the
                    // failure report after the if.
                    if ("0".equals(jsonObject.optString("code"))) {
                        JSONArray jsonArray = jsonObject.getJSONArray("body");
                        if (jsonArray != null) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject objValue = (JSONObject) jsonArray.get(i);
                                // getString throws when "cmd" is missing, so such an element ends
                                // up in the catch and reports failure rather than moving on to the
                                // next element.
                                String cmd = objValue.getString("cmd");
                                if (!TextUtils.isEmpty(cmd)) {
                                    PluginRely.invokeJavascriptActionDoCommend(cmd);
                                    // Returning here means only one command runs and no result is
                                    // sent for the position.
                                    return;
                                }
                            }
                        }
                    }
                    BookDownloadHandler.sendDownloadResult(position, false);
                } catch (Exception e) {
                    BookDownloadHandler.sendDownloadResult(position, false);
                }
            }
        }
    }
}
