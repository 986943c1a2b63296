package download2;

// SKELETON-NET
public class DownloadInfo {
}
