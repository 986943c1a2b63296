/*
 * Accepts any file name ending in zycp, with or without a dot.
 */
package app.epub;

import java.io.File;
import java.io.FilenameFilter;

final class ZycpFileFilter implements FilenameFilter {
	@Override
	public boolean accept(File dir, String filename) {
		return filename.endsWith("zycp");
	}
}
