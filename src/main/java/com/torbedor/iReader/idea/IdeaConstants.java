/*
 * Holds string keys and integer codes shared by the idea package; it has no logic and is never
 * instantiated for state.
 */
package com.torbedor.iReader.idea;

public class IdeaConstants {

    /**
     * Keys for per-user fields: liked state, author flag, avatar frame, user info, VIP flag, level
     * and icon.
     */
    public static final String KEY_LIKED = "liked";
    public static final String KEY_IS_AUTHOR = "is_author";
    public static final String KEY_AVATAR_FRAME = "avatarFrame";
    public static final String KEY_USER_INFO = "user_info";
    public static final String KEY_IS_VIP = "is_vip";
    public static final String KEY_LEVEL = "level";
    public static final String KEY_ICON = "icon";


    /**
     * Key and the two integer values for a query type, 1 and 2.
     */
    public static final String KEY_QUERY_TYPE = "queryType";
    public static final int TYPE_FIRST = 1;
    public static final int TYPE_SECOND = 2;

    /**
     * Keys for book, chapter, paging and user parameters, plus the value used to fetch data.
     */
    public static final String KEY_BOOK_ID = "bookId";
    public static final String KEY_START_CHAPTER_ID = "startChapterId";
    public static final String KEY_STEP = "step";
    public static final String KEY_USR = "usr";
    public static final String KEY_FETCH_DATA = "fetchData";
    public static final String KEY_CHAPTER_IDS = "chapterIds";
    /**
     * Two integer modes, 1 and 0.
     */
    public static final int MODE_ONE = 1;
    public static final int MODE_ZERO = 0;
    public static final String KEY_CHAPTER_ID = "chapterId";
    public static final String KEY_VALUE = "value";
    public static final String KEY_PAGE = "page";
    public static final String KEY_SIZE = "size";
    public static final String KEY_UUIDS = "uuids";
    /**
     * DEFAULT_VALUE is 0 and INVALID_VALUE is -9999, so the two can never be confused when one
     * field holds either.
     */
    public static final int DEFAULT_VALUE = 0;
    public static final int INVALID_VALUE = -9999;
    public static final String KEY_REMARK = "remark";
    public static final String KEY_POSITION_START = "positionstart";
    public static final String KEY_POSITION_END = "positionend";
    public static final String KEY_SUMMARY = "summary";
    public static final String KEY_UNIQUE_CHECK = "uniquecheck";
    public static final String KEY_MARK_TIME = "marktime";
    /**
     * Holds the same string as KEY_CHAPTER_ID, so data written under one name is read back under
     * the other.
     */
    public static final String KEY_CHAPTER_REF = "chapterId";
    public static final String KEY_SCALE = "scale";
    /**
     * Keys for a response envelope: code, message and body.
     */
    public static final String KEY_CODE = "code";
    public static final String KEY_MSG = "msg";
    public static final String KEY_BODY = "body";
    public static final String KEY_ACCESS_TYPE = "access_type";
    public static final String KEY_DATA = "data";
    public static final String KEY_PARAGRAPH_DATA = "paragraph_data";
    public static final String KEY_CDN = "cdn";
    public static final String KEY_TOPIC_ID = "topic_id";
    public static final String KEY_CONTENT = "content";
    public static final String KEY_NICK_NAME = "nick_name";
    public static final String KEY_USER = "user";
    public static final String KEY_CIRCLE_ID = "circle_id";
    /**
     * Unlike KEY_UNIQUE_CHECK ("uniquecheck"), this key is "uniq_check", so the two are different
     * keys.
     */
    public static final String KEY_UNIQ_CHECK = "uniq_check";
    public static final String KEY_AVATAR = "avatar";
    public static final String KEY_FLOOR = "floor";
    public static final String KEY_LIKE_NUM = "like_num";
}
