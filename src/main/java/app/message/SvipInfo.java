/*
 * Serializable fastjson model whose int fields are filled from the JSON keys named in each
 * @JSONField annotation rather than from the Java field names.
 */
package app.message;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class SvipInfo implements Serializable {
    @JSONField(name = "isComicBook")
    public int comicBook;

    @JSONField(name = "vBuy")
    public int buy;

    @JSONField(name = "isVipBook")
    public int vipBook;

    @JSONField(name = "isVipUser")
    public int vipUser;
}
