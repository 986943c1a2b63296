/*
 * Describes one exposed block by type, id, name and position, plus the resources shown inside it;
 * every field is public and starts as null.
 */
package com.torbedor.iReader.Platform.Collection.behavior;

import com.torbedor.iReader.reject.VersionCode;

import java.util.List;

/**
 * 曝光的区域
 */
@Deprecated
@VersionCode(780)
public class ExposeBlock {

    /**
     * 类型
     */
    public String type;

    /**
     * id
     */
    public String id;

    /**
     * 名字
     */
    public String name;

    /**
     * pos
     */
    public String pos;

    /**
     * 资源
     */
    public List<ExposeResource> res;

    public ExposeBlock() {
    }
}
