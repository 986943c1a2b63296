/*
 * Turns raw JSON reply strings into Result objects using org.json. Both methods read code with -1
 * as the default, so a missing code counts as failure. Any non-zero code throws JSONCodeException
 * instead of returning a failed Result, so a returned Result always has code 0. parseMessageList
 * also maps body.list into Message objects and body.page into a PageState, wrapping both in a
 * MessageListBody set as data.
 */
package com.torbedor.iReader.message.data;

import com.torbedor.iReader.exception.JSONCodeException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseParser {

    /**
     * 解析状态码
     */
    public static Result<Object> parseStatus(String response) throws JSONException, JSONCodeException {
        Result<Object> result = new Result<>();
        JSONObject object = new JSONObject(response);
        // A missing code yields -1, which takes the non-zero branch below and throws.
        result.code = object.optInt("code", -1);
        result.message = object.optString("msg");
        // On success data stays null; the caller only receives code and msg.
        if (result.code != 0) {
            throw new JSONCodeException(result.code, result.message);
        } else {
            return result;
        }
    }

    /**
     * 消息列表接口
     *
     * @param response 消息列表接口返回数据
     * @return Result
     * @throws JSONException     异常
     * @throws JSONCodeException code非0
     */
    public static Result<MessageListBody> parseMessageList(String response) throws JSONException, JSONCodeException {
        Result<MessageListBody> result = new Result<>();
        JSONObject object = new JSONObject(response);
        result.code = object.optInt("code", -1);
        MessageListBody messageListBody = new MessageListBody();
        if (result.code == 0) {
            // A success reply must carry body with list and page objects; the opt getters return
            // null when these are absent, and the calls after them would then fail with
            // NullPointerException rather than JSONException.
            JSONObject body = object.optJSONObject("body");
                /*
                消息列表
                 */
            JSONArray optJSONArray = body.optJSONArray("list");
            List<Message> messages = new ArrayList<>();
            // An empty list still yields a non-null, empty messages list.
            for (int i = 0; i < optJSONArray.length(); i++) {
                JSONObject item = optJSONArray.optJSONObject(i);
                // Missing keys fall back to 0 for ints and an empty string for text, so these
                // Message fields are never null.
                int id = item.optInt("id");
                String title = item.optString("title");
                String content = item.optString("content");
                String icon = item.optString("icon");
                String url = item.optString("url");
                String source = item.optString("source");
                int is_read = item.optInt("is_read");
                String publish_time = item.optString("publish_time");

                Message message = new Message();
                message.setId(id);
                message.setTitle(title);
                message.setContent(content);
                message.setIcon(icon);
                message.setUrl(url);
                message.setSource(source);
                message.setRead(is_read);
                message.setPublishTime(publish_time);
                /*
                type
                 */
                message.messageType = item.optString("type");
                    /*
                    ext 扩展信息
                     */
                JSONObject ext = item.optJSONObject("ext");
                // ext is optional; without it desc and bannerUrl keep their null default.
                if (ext != null) {
                    String desc = ext.optString("desc");
                    String bannerUrl = ext.optString("banner_url");
                    message.setDesc(desc);
                    message.setBannerUrl(bannerUrl);
                }
                messages.add(message);
            }
            messageListBody.setMessages(messages);
                /*
                分页信息
                 */
            JSONObject page = body.optJSONObject("page");
            PageState pageState = new PageState();
            // has_next is kept as the raw int; 0 is also what a missing key gives.
            pageState.setHasNext(page.optInt("has_next"));
            pageState.setEndId(page.optInt("end_id"));
            pageState.setPageSize(page.optInt("page_size"));
            pageState.setTotalRecord(page.optInt("total_record"));

            messageListBody.setPage(pageState);

            result.data = messageListBody;
        } else {
            result.message = object.optString("msg");
            // The exception text joins both values; for example, code 3 with msg busy gives
            // "code:3 msg:busy".
            throw new JSONCodeException(result.code, "code:" + result.code + " msg:" + result.message);
        }
        return result;
    }
}
