/*
 * Scans the cache directory for CacheUploader through side effects: accept deletes stale, empty or
 * unreadable files and adds eligible ones to the owner's cacheFiles, so the array that listFiles
 * returns is not what the caller uses.
 */
package analytics.upload;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;

class CacheFileFilter implements FileFilter {
	final CacheUploader   owner;

	CacheFileFilter(CacheUploader owner) {
		this.owner = owner;
	}

	@Override
	public boolean accept(File pathname) {
		int lasModify = AnalyticsUtil.getDateAsInt(pathname.lastModified());
		int now = AnalyticsUtil.getDateAsInt(-1L);
		// A file is deleted when its getDateAsInt value plus UploadConfig.DEFAULT_RESERVE_DAYS is
		// at most the value for -1L.
		if (lasModify + UploadConfig.DEFAULT_RESERVE_DAYS <= now) {
			pathname.delete();
			return false;
		} else if (pathname.length() > 0 && pathname.canRead()) {
			String fileName = pathname.getName();
			if (fileName.endsWith(UploadConfig.FILE_SUFFIX)) {

				if (this.owner.cacheFiles == null) {
					this.owner.cacheFiles = new ArrayList<File>();
				}
				// Files below owner.minFileSize or named in failedFileNames still return true but
				// are not queued for upload.
				if (pathname.length() >= this.owner.minFileSize
						&& (this.owner.failedFileNames == null || !this.owner.failedFileNames
								.contains(fileName))) {
					this.owner.cacheFiles.add(pathname);
				}
				return true;
			} else {
				return false;
			}
		} else {
			pathname.delete();
			return false;
		}
	}
}
