/*
 * Describes one message tab; being Serializable lets MessageCommonFragment put it in its argument
 * Bundle under KEY_DATA and read it back in onCreate.
 */
package com.torbedor.iReader.message.data;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class NavTab implements Serializable {
    @JSONField(name = "key")
    public String key;
    @JSONField(name = "title")
    public String title;
    @JSONField(name = "active")
    public boolean active;
    @JSONField(name = "url")
    public String url;
    
}
