/*
 * Describes one downloadable book file. isValid accepts it only with a non-empty name, url and
 * path and a size above zero. getFilePath puts the file in the book directory under its name.
 */
package download2;

import android.text.TextUtils;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;

public class DownloadFileInfo {
public int startOffset = 0;
public int size = 0;
public int downloaded = 0;
public int threadCount;
public String tag, name;
public String url;
public String path;

public boolean isValid() {
	return !TextUtils.isEmpty(name) && !TextUtils.isEmpty(url) && !TextUtils.isEmpty(path) && size > 0;
}

public String getFilePath() {
	String ext = FILE.getExt(path);
	// When path has no extension, the default ebk3 extension is used instead.
	if (TextUtils.isEmpty(ext)) {
		ext = ".ebk3";
	}
	return PATH.getBookDir() + name + "." + ext;
}
}
