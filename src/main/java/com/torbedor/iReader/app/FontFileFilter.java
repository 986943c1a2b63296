/*
 * Sorts the regular files of a directory into the font manager's two name-to-path maps as
 * File.list walks them. Each file's name and character count come from the manager's shared
 * decoder. It always returns false, so the maps are the real output, and currentPath and fontName
 * are overwritten for each file.
 */
package com.torbedor.iReader.app;

import com.torbedor.iReader.tools.FILE;

import java.io.File;
import java.io.FilenameFilter;

class FontFileFilter implements FilenameFilter {
	String currentPath;
	String fontName;
	final FontManager fontManager;

	FontFileFilter(FontManager fontmanager) {
		super();
		this.fontManager = fontmanager;
		currentPath = null;
		fontName = null;
	}

	@Override
	public boolean accept(File dir, String filename) {
		File file = new File(dir, filename);
		if (file.isFile()) {
			currentPath = dir + "/" + filename;
			try {
				fontName = fontManager.fontDecoder.readFontName(currentPath);
				// A file without a readable name is skipped.
				if (fontName == null) {
					return true;
				}
				long size = fontManager.fontDecoder.getCharCount();
				// A parsed font with fewer than 6763 characters counts as small; a name ending in
				// .ftf.ttf is renamed first, e.g. a.ftf.ttf becomes a.ftf.
				if (fontManager.fontDecoder.isParsed() && size < 6763L) {

					if (currentPath.endsWith(".ftf.ttf")) {
						String fixedPath = currentPath.replaceAll(".ttf", "");
						FILE.rename(currentPath, fixedPath);
						currentPath = fixedPath;
					}

					fontManager.smallFontPaths.put(fontName, currentPath);
				} else {

					// Non-small .ftf.ttf files of at most 2 MiB are deleted; every other font goes
					// to the default map.
					if (currentPath.endsWith(".ftf.ttf") && file.length() <= 2097152L) {
						file.delete();
					} else {
						fontManager.defaultFontPaths.put(fontName, currentPath);
					}
				}
			} catch (Exception e) {
				// files that cannot be parsed are skipped
			}
		}
		return false;
	}
}
