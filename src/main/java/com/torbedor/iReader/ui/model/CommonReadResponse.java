package com.torbedor.iReader.ui.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Common read response bean.
 */
public class CommonReadResponse {
    /**
     * The JSON key is fixed by the annotation, so renaming this field does not change which key is
     * parsed.
     */
    @JSONField(name = "commonReadInfo")
    public CommonReadInfo commonReadInfo;

    public ListenEntry listenEntry;

    public static class CommonReadInfo {
        /**
         * The JSON key is participantsNum while the field is participantCount, so renaming the
         * field does not change parsing.
         */
        @JSONField(name = "participantsNum")
        public int participantCount;
        @JSONField(name = "commonReadUrl")
        public String commonReadUrl;
    }

    /** Where the book's audio version is listened to. */
    public static class ListenEntry {
        public String url;
    }
}
