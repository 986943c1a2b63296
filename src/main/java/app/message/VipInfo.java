/*
 * Serializable fastjson model built by ChapterLoader.parseChapter from a chapter response. It maps
 * the annotated JSON keys onto int fields and nests an SvipInfo object read from the "svip" key.
 */
package app.message;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class VipInfo implements Serializable {
    @JSONField(name = "isVipUser")
    public int vipUser;

    @JSONField(name = "isComicBook")
    public int comicBook;

    @JSONField(name = "isVipBook")
    public int vipBook;

    @JSONField(name = "vBuy")
    public int buy;

    @JSONField(name = "svip")
    public SvipInfo svip;
}
