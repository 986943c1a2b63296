package app.epub;

import com.android.internal.util.Predicate;

import java.io.File;
import java.io.FilenameFilter;

final class ZycpFileFilter implements FilenameFilter {
	ZycpFileFilter() {
		// Never runs. It only references Predicate.class.
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	@Override
	public boolean accept(File dir, String filename) {
		return filename.endsWith("zycp");
	}
}
