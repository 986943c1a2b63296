/*
 * Plain data holder for one page event: business type, page identity, the clicked resource, the
 * enclosing block, the list of exposed blocks (each with its own resources) and a free-form ext
 * object. All fields are public and default to null, and nothing in the class checks or fills
 * them.
 */
package com.torbedor.iReader.Platform.Collection.behavior;

import com.torbedor.iReader.reject.VersionCode;

import java.util.List;

/**
 * @deprecated 已过时
 */
@Deprecated
@VersionCode(730)
public class EventMapData {

    /**
     * 业务类型
     */
    public String biz_type;

    /**
     * 页面名字
     */
    public String page_name;

    /**
     * 页面类型
     */
    public String page_type;
    /**
     * 页面唯一id
     */
    public String page_key;

    /**
     * 点击资源类型
     */
    public String cli_res_type;
    /**
     * 点击资源id
     */
    public String cli_res_id;
    /**
     * 点击资源名
     */
    public String cli_res_name;
    /**
     * 点击资源pos
     */
    public String cli_res_pos;


    /**
     * 区域类型
     */
    public String block_type;
    /**
     * 区域id
     */
    public String block_id;
    /**
     * 区域name
     */
    public String block_name;
    /**
     * 区域pos
     */
    public String block_pos;
    /**
     * 曝光的区域
     */
    public List<ExposeBlock> blocks;


    /**
     * 补充字段
     */
    public Object ext;
    /**
     * @deprecated 已过时
     */
    @Deprecated
    public String source;

    /**
     * Lists each string field quoted, in a fixed order, with ext appended unquoted through its own
     * toString. The blocks and source fields are left out of the text, and null fields print as
     * null.
     */
    @Override
    public String toString() {
        return "EventMapData{"
                + "biz_type='" + biz_type + '\''
                + ", page_type='" + page_type + '\''
                + ", page_name='" + page_name + '\''
                + ", page_key='" + page_key + '\''
                + ", cli_res_type='" + cli_res_type + '\''
                + ", cli_res_id='" + cli_res_id + '\''
                + ", cli_res_name='" + cli_res_name + '\''
                + ", cli_res_pos='" + cli_res_pos + '\''
                + ", block_type='" + block_type + '\''
                + ", block_id='" + block_id + '\''
                + ", block_name='" + block_name + '\''
                + ", block_pos='" + block_pos + '\''
                + ", ext=" + ext
                + '}';
    }
}
