package httpdownload;

public interface HttpDownloadListener {
    void onFinish(Object data);

    void onError(int code);
}
