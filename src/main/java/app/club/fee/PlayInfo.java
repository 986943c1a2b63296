package app.club.fee;

/**
 * Holds a server-returned play URL with its token, type, status and file suffix.
 */
public class PlayInfo {
    public int type;
    public int status;
    /** 服务器返回的url，用来播放 */
    public String url;
    /** 验证token */
    public String token;
    /** 下载文件的后缀名 */
    public String typeName;
}
