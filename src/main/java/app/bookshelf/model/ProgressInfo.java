package app.bookshelf.model;

/**
 * 阅读进度信息类
 */
public final class ProgressInfo {
    
    // ==================== 状态常量 ====================
    
    public static final int STATE_IDLE = 0;
    
    /**
     * State codes run from 0 to 4. None of them is assigned within this class.
     */
    public static final int STATE_READING = 1;
    
    public static final int STATE_DOWNLOADING = 2;
    
    public static final int STATE_PAUSED = 3;
    
    public static final int STATE_FINISHED = 4;
    
    // ==================== 阅读进度字段 ====================
    
    /**
     * 当前位置
     */
    public int current;
    
    /**
     * 总数
     */
    public int total;
    
    /**
     * 百分比
     */
    public float percent;

    /**
     * Download state of the book, one of the STATE_ codes.
     */
    public int status;
    
    // ==================== 构造函数 ====================
    
    /**
     * 带位置参数的构造函数
     * 
     * @param current 当前位置
     */
    public ProgressInfo(int current) {
        // Only current is set. total stays 0 and percent stays 0.0f.
        this.current = current;
    }
    
    /**
     * 默认构造函数
     * 所有进度字段置为0
     */
    public ProgressInfo() {
        // These assignments restate the Java defaults.
        this.current = 0;
        this.total = 0;
        this.percent = 0.0f;
    }
}
