/*
 * A lazily created singleton that holds a small per-book boolean flag map. The map is loaded by
 * Java serialization from PATH.getDownloadAtt() when the instance is built, and it is written back
 * only when saveFlags is called. Books with no entry read as true. putFlag drops the earliest
 * entry once the map holds more than ten.
 */
package download2;

import com.torbedor.iReader.app.PATH;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.LinkedHashMap;

public class ReadStatsReporter {

	private static ReadStatsReporter instance;
	private LinkedHashMap<String, Boolean> flags = new LinkedHashMap<String, Boolean>();

	private ReadStatsReporter() {
		flags.putAll(loadFlags());
	}

	public static ReadStatsReporter getInstance() {
		if (instance == null) {
			// The second check under the class lock stops two racing first calls from both
			// constructing an instance.
			synchronized (ReadStatsReporter.class) {
				if (instance == null) {
					instance = new ReadStatsReporter();
				}
			}
		}
		return instance;
	}

	@SuppressWarnings("unchecked")
	public LinkedHashMap<String, Boolean> loadFlags() {
		ObjectInputStream ois = null;
		LinkedHashMap<String, Boolean> loadedFlags = null;
		try {
			// Any failure here, such as a missing file or an object of another type failing the
			// cast, leaves loadedFlags null, and an empty map is returned.
			ois = new ObjectInputStream(new FileInputStream(PATH.getDownloadAtt()));
			Object obj = ois.readObject();

			loadedFlags = (LinkedHashMap<String, Boolean>) obj;
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				// ois is null when opening the file fails, and the exception this throws is
				// swallowed here.
				ois.close();
			} catch (Exception ex) {
			}
		}
		if (loadedFlags == null) {
			loadedFlags = new LinkedHashMap<String, Boolean>();
		}
		return loadedFlags;
	}

	public void saveFlags() {
		ObjectOutputStream oos = null;
		try {
			oos = new ObjectOutputStream(new FileOutputStream(PATH.getDownloadAtt()));
			// The whole map is written, replacing the file's previous contents.
			oos.writeObject(flags);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				oos.close();
			} catch (Exception ex) {
			}
		}
	}

	public void putFlag(String book, boolean need) {
		// Size is checked before put. With 11 entries, the earliest-inserted key is removed and
		// then the new one is added, so the map holds at most 11 entries. Re-putting an existing
		// key does not move it in the order.
		if (flags.size() > 10) {
			flags.remove(flags.keySet().iterator().next());
		}

		flags.put(book, need);
	}

	public boolean getFlag(String book) {
		if (flags.containsKey(book)) {
			return flags.get(book);
		}
		return true;
	}
}
