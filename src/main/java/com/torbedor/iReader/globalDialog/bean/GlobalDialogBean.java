/*
 * Serializable data for a global dialog: picture, jump target, page location, a start and end
 * time, and a show type with constants for per day and per person.
 */
package com.torbedor.iReader.globalDialog.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class GlobalDialogBean implements Serializable {

    public static final int SHOW_TYPE_PER_DAY = 1;

    public static final int SHOW_TYPE_PER_PERSON = 2;


    public int internetType = 1;

    public int showType;


    public String actId;
    public String picUrl;
    public String jumpUrl;
    public int id;
    public String pageLocation;

    @JSONField(name = "startTime")
    public long startTime;

    @JSONField(name = "endTime")
    public long endTime;
}
