package app.bookshelf.model;

/**
 * 书籍元数据类
 */
public class BookMeta {
    /** 标题 */
    public String title;
    /** 索引 */
    public int index;
    /** 个数 */
    public int count;
    /** 路径 */
    public String path;
    /** 文本内容 */
    public String text;
    /** 是否被选中 */
    public boolean selected;
    /** 长度 */
    public int length;
    
    /**
     * All fields keep their Java defaults: null, 0 or false.
     */
    public BookMeta() {
    }
}
