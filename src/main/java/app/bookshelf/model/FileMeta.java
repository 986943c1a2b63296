package app.bookshelf.model;

/**
 * 文件元数据类
 */
public final class FileMeta {
    /** 宽度 */
    public int width;
    
    /** 高度 */
    public int height;
    
    /** 名称 */
    public String name;
    
    /** 种类 */
    public byte kind;
    
    /**
     * All fields keep their defaults. kind is a byte, so its range is -128 to 127.
     */
    public FileMeta() {
    }
}
