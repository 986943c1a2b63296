/*
 * Describes one exposed resource inside a block by type, id, name and position, all public strings
 * that start as null.
 */
package com.torbedor.iReader.Platform.Collection.behavior;

import com.torbedor.iReader.reject.VersionCode;

/**
 * 曝光的资源
 */
@Deprecated
@VersionCode(780)
public class ExposeResource {
    /**
     * 资源类型
     */
    public String resType;

    /**
     * 资源id
     */
    public String resId;

    /**
     * 资源name
     */
    public String resName;

    /**
     * 资源position
     */
    public String resPos;

    public ExposeResource() {
    }

}
