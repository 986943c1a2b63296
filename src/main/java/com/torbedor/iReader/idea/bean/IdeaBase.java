/*
 * Abstract base for an idea entry shown in the reader. Subclasses supply identity, author, text,
 * time and position through the abstract getters. Like and comment counts, level, the VIP, author
 * and liked flags, and the topic and circle ids are public fields that callers set and read
 * directly.
 */
package com.torbedor.iReader.idea.bean;

import android.text.Spanned;

public abstract class IdeaBase {
    public abstract String getNickName();

    public abstract String getUserIcon();

    public abstract String getUserAvatarUrl();

    public abstract String getUserId();

    public abstract int getIdeaType();

    public abstract String getId();

    public boolean liked;

    public int level;

    public boolean is_vip;

    public abstract long getIdeaTime();

    public abstract String getRemark();

    public abstract Spanned getRemarkFormat();

    public abstract String getSummary();

    public abstract double getGroupId();

    public abstract String getUnique();

    public abstract int getFloor();

    public abstract boolean isPrivate();

    public abstract boolean isOrthersIdea();

    public abstract boolean isPercent();

    public int likeNum;

    public int commentNum;

    public boolean isAuthor;

    public String topic_id;//话题id

    public String circle_id;//圈子id

    public String getTopicId() {
        return topic_id;
    }

    /**
     * Reads the circle_id field; there is no separate cycle value.
     */
    public String getCycleId() {
        return circle_id;
    }
}
