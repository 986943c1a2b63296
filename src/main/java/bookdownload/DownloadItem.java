package bookdownload;

import android.text.TextUtils;

/**
 * A book pushed to the shelf for download: its id, name, file url and name, and the catalogue
 * (genre and order) it is filed under.
 */
public class DownloadItem {
    public int id;
    public String name;
    public String url;
    public String fileName;
    public int type;
    public int genreId;
    public String genreName;
    public int orderId;

    /** A pushed book can be fetched only with an id, a name and a url. */
    public boolean isValid() {
        return id > 0 && !TextUtils.isEmpty(name) && !TextUtils.isEmpty(url);
    }
}
