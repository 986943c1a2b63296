/*
 * Holds one comment on an idea, built from a server JSON object by fromJson and read through the
 * IdeaBase getters. fromJson copies the top-level fields, then the nested avatarFrame and
 * user_info objects, and last mirrors the like, author, VIP and level values into the avatarFrame
 * member so that AvatarFrame.toJson can carry them as one string. AvatarFrame.parseJson reads such
 * a string back into the enclosing comment's avatarFrame.
 */
package com.torbedor.iReader.idea.bean;

import android.text.Spanned;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class IdeaComment extends IdeaBase {
    /**
     * Throws only when the string itself is not a JSON object; missing keys fall back to the opt
     * defaults, an empty string or 0. Flags are true only for the integer 1, so "liked":1 gives
     * true while "liked":2 gives false.
     */
    public static IdeaComment fromJson(String json) throws JSONException {
        JSONObject json_nd = new JSONObject(json);
        JSONObject tmpData = null;
        IdeaComment comment = new IdeaComment();
        comment.topic_id = json_nd.optString("topic_id");
        comment.remark = json_nd.optString("content");
        comment.nickName = json_nd.optString("nick_name");
        comment.userId = json_nd.optString("user");
        comment.circle_id = json_nd.optString("circle_id");
        comment.unique = json_nd.optString("uniq_check");
        comment.userIcon = json_nd.optString("avatar");
        comment.floor = json_nd.optInt("floor");
        comment.likeNum = json_nd.optInt("like_num");
        comment.liked = json_nd.optInt("liked") == 1 ? true : false;
        comment.isAuthor = json_nd.optInt("is_author") == 1 ? true : false;
        // The avatarFrame object is optional; without it iconUrl keeps its initial empty string.
        tmpData = json_nd.optJSONObject("avatarFrame");
        if (tmpData != null) {
            comment.avatarFrame.iconUrl = tmpData.optString("icon");
        }
        // is_vip and level come only from the nested user_info object; if it is absent they keep
        // the values the new comment starts with.
        tmpData = json_nd.optJSONObject("user_info");
        if (tmpData != null) {
            comment.is_vip = tmpData.optInt("is_vip") == 1 ? true : false;
            comment.level = tmpData.optInt("level");
        }
        // This copy runs after user_info is read, so the frame gets the parsed VIP and level
        // values.
        comment.avatarFrame.liked = comment.liked;
        comment.avatarFrame.likeNum = comment.likeNum;
        comment.avatarFrame.isAuthor = comment.isAuthor;
        comment.avatarFrame.isVip = comment.is_vip;
        comment.avatarFrame.level = comment.level;
        return comment;
    }

    public class AvatarFrame {
        public static final String AVATAR_FRAME_URL_KEY = "avatarFrameUrl";
        public String iconUrl = "";
        public int likeNum;
        public boolean liked;
        public boolean isAuthor;
        public boolean isVip;
        public int level;

        /**
         * Writes booleans as JSON true/false and the icon under avatarFrameUrl, not the icon key
         * that fromJson reads; a JSONException yields an empty string.
         */
        public String toJson() {
            String json = "";
            try {
                JSONObject jsonObj = new JSONObject();
                jsonObj.put(AVATAR_FRAME_URL_KEY, iconUrl);
                jsonObj.put("like_num", likeNum);
                jsonObj.put("liked", liked);
                jsonObj.put("is_author", isAuthor);
                jsonObj.put("is_vip", isVip);
                jsonObj.put("level", level);
                json = jsonObj.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json;
        }

        /**
         * Writes into the enclosing comment's avatarFrame field, not through this. An empty or
         * null string resets icon, liked, isAuthor and likeNum only; a string that fails to parse
         * clears just the icon.
         */
        public void parseJson(String json) {
            if (TextUtils.isEmpty(json)) {
                avatarFrame.iconUrl = "";
                avatarFrame.liked = false;
                avatarFrame.isAuthor = false;
                avatarFrame.likeNum = 0;
            } else {
                try {
                    JSONObject jsonObj = new JSONObject(json);
                    avatarFrame.iconUrl = jsonObj.optString(AVATAR_FRAME_URL_KEY, "");
                    // optBoolean matches the true/false that toJson writes.
                    avatarFrame.liked = jsonObj.optBoolean("liked");
                    avatarFrame.isAuthor = jsonObj.optBoolean("is_author");
                    avatarFrame.likeNum = jsonObj.optInt("like_num");
                    avatarFrame.isVip = jsonObj.optBoolean("is_vip");
                    avatarFrame.level = jsonObj.optInt("level");
                } catch (JSONException e) {
                    avatarFrame.iconUrl = "";
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public String getUserAvatarUrl() {
        // Returns the frame icon taken from avatarFrame.icon, not userIcon, which holds the avatar
        // key.
        return avatarFrame.iconUrl;
    }

    public AvatarFrame avatarFrame = new AvatarFrame();
    public String userId;
    public String nickName;
    public String userIcon;
    public String unique;
    public String remark;
    /**
     * Transient, so Java serialisation skips it; fromJson never sets it.
     */
    public transient Spanned remarkFormat;
    public double groupId;
    public int floor;
    public int status;
    public int type;
    public boolean percent;

    @Override
    public boolean isOrthersIdea() {
        return true;
    }

    @Override
    public boolean isPercent() {
        return false;
    }

    @Override
    public String getId() {
        // topic_id serves as the id.
        return topic_id;
    }

    @Override
    public long getIdeaTime() {
        // No time is parsed, so this is always 0.
        return 0;
    }

    @Override
    public String getNickName() {
        return nickName;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public String getUnique() {
        return unique;
    }

    @Override
    public String getRemark() {
        return remark;
    }

    @Override
    public Spanned getRemarkFormat() {
        return remarkFormat;
    }

    @Override
    public int getIdeaType() {
        return 0;
    }

    @Override
    public String getUserIcon() {
        return userIcon;
    }

    @Override
    public int getFloor() {
        return floor;
    }

    @Override
    public double getGroupId() {
        return groupId;
    }

    @Override
    public String getSummary() {
        return "";
    }

    @Override
    public boolean isPrivate() {
        return false;
    }
}
