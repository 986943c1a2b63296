/*
 * Shared constants and process-wide settings for the cache writer and uploader. The non-final
 * statics, such as plainMode, MAX_UPLOAD_BYTES and DEFAULT_RESERVE_DAYS, can be changed at run
 * time and affect every reader from then on. plainMode starts false, so cache files are
 * XOR-encoded unless it is set true before writing, and it must keep the same value when the files
 * are read back. DEFAULT_UPLOAD_INTERVAL starts at 15 * 60 * 1000 = 900000 ms, and
 * MAX_UPLOAD_BYTES at 300 * 1024 = 307200 bytes.
 */
package analytics.upload;

public class UploadConfig {

    // 通用配置参数
    /** 数据格式版本 */
    public static final int DATA_VERSION = 20160624;
    /** 为true时缓存文件不做异或加密 */
    public static boolean plainMode;
    /** 默认日志上传间隔 */
    public static long DEFAULT_UPLOAD_INTERVAL = 15 * 60 * 1000l;
    /** 默认日志缓存大小 */
    public static int MAX_MESSAGE_COUNT = 100;
    /** 默认数据储存时间:天 */
    public static int DEFAULT_RESERVE_DAYS = 30;
    /**
     * 单次允许上传最大字节数:300KB
     */
    public static long MAX_UPLOAD_BYTES = 300l * 1024;
    /** 默认允许上传的网络类型 */
    public static String currentNetworkType = "-1";
    /**
     * Shared by the active file and the rotated backups; CacheFileFilter queues only files whose
     * names end with it.
     */
    public static final String FILE_SUFFIX = ".sjbd";
    public static final String IZ_SUFFIX = ".iz";
    
    // 关键字参数
    public static final String KEY_UPLOAD_URL          = "uploadUrl";
    public static final String KEY_MESSAGE_SIZE        = "messageSize";
    public static final String KEY_RESERVE_DAYS        = "reserveDays";
    public static final String KEY_NETWORK_TYPE        = "networkType";
    public static final String KEY_UPLOAD_TIME         = "uploadTime";
    public static final String KEY_UPLOAD_LOG_INTERVAL = "uploadLogInterval";
    /** 设备唯一序列号 **/
    public static final String KEY_IMEI       = "imei_key";
    public static final String KEY_CLIENT_DATA_SIGN    = "clientdatasign";
    
    /** session_id键 */
    public static final String KEY_SESSION_ID = "session_id";
    /** 缓存数据键 */
    public static final String KEY_SESSIONS   = "sessions";
    /** 用户私有数据 */
    public static final String KEY_CLIENT_DATA = "clientData";
    /** 页面特有参数 */
    public static final String KEY_PAGE_INFO  = "pageInfo";
    /** 事件特有参数 */
    public static final String KEY_EVENT_INFO = "eventInfo";
    
    public static final String KEY_IMEI_COUNT = "imei_count_key";
    /**单次上传的字节数*/
    public static final String KEY_SINGLE_UPLOAD_SIZE = "singleuploadsize";
    /**
     * 300 * 1024 = 307200 bytes, equal to MAX_UPLOAD_BYTES's starting value, but this one is
     * final.
     */
    public static final long   DEFAULT_SINGLE_UPLOAD_BYTES = 300l*1024;
    /**上传定时器的时间*/
    public static final String KEY_UPLOAD_TIMER_MILLIS = "uploadtimermillis";
    public static final int DEFAULT_MESSAGE_SIZE = 100;
    /**缓存日志的有效数据:天**/
    public static final String KEY_RESERVED_DAYS = "reservedays";
    /** 默认数据储存时间:天*/
    public static final int DEFAULT_RESERVED_DAYS = 30;
    /** 允许上传的网络类型 */
    public static final String KEY_ALLOW_NETWORK_TYPE = "allownetworktype";
    /**默认允许上传的网络类型*/
    public static final String DEFAULT_NETWORK_TYPE = "-1";
    /**上传时间间隔: 毫秒*/
    public static final String KEY_UPLOAD_INTERVAL_TIME = "uploadintervaltime";
    /**上传时间间隔，单位ms*/
    public static final long DEFAULT_UPLOAD_INTERVAL_MS = 15 * 60 * 1000l;
    public static final int ENABLED_FLAG     = 0x01;
}
