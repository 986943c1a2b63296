/*
 * Lazily created singleton adapter that places idea.db either in the idea directory on external
 * storage or in the app's database directory, deletes any copy found at the other spot, and opens
 * it through IdeaDbHelper into the inherited mDB handle. close() drops the singleton, so the next
 * getInstance() builds a fresh one.
 */
package idea;

import com.torbedor.iReader.DB.AbsDBAdapter;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.StorageUtils;

import java.io.File;

public class IdeaDbManager extends AbsDBAdapter {
	private static IdeaDbManager instance;
	private IdeaDbHelper helper;
	
	public static IdeaDbManager getInstance() {
		if ( instance == null ) {
			synchronized (IdeaDbManager.class) {
				if ( instance == null ) {
					instance = new IdeaDbManager();
				}
			}
		}
		return instance;
	}
	
	private IdeaDbManager() {
	}
	
	@Override
	public void init() {
		if(helper==null){
			createDatabase(true);
		}
	}
	
	@Override
	public void open() {
		if (!isOpen()) {
			init();
			helper.getWritableDatabase();
		}
	}
	
	@Override
	public void close() {
		if ( mDB != null ) {
			mDB.close();
			instance = null;
		}
	}
	
	public void createDatabase(boolean checkVersion) {
		File dirFile = null;
		File file = null;
		String dbDir = null;
		// With storage mounted the file goes under PATH.getIdeaDir() and dirFile points at the
		// internal copy; otherwise the roles swap and dbDir is set empty so IdeaDbHelper falls
		// back to the bare name.
		if ( StorageUtils.isSdCardMounted(false) ) {
			dbDir = PATH.getIdeaDir();
			file = new File(dbDir + IdeaDbHelper.DB_NAME);
			try {
				dirFile = IreaderApplication.getInstance().getDatabasePath(IdeaDbHelper.DB_NAME);
			} catch ( Exception e ) {
				e.printStackTrace();
			}
		} else {
			dbDir = "";
			file = IreaderApplication.getInstance().getDatabasePath(IdeaDbHelper.DB_NAME);
			dirFile = new File(PATH.getIdeaDir() + IdeaDbHelper.DB_NAME);
		}
		if ( dirFile != null && dirFile.exists() ) {
			dirFile.delete();
		}
		synchronized (this) {
			// init() passes true, so the helper is rebuilt and the database reopened even when the
			// file already exists.
			if ( !file.exists() || checkVersion ) {
				try {
					helper = new IdeaDbHelper(dbDir);
					mDB = helper.getWritableDatabase();
				} catch ( Throwable th ) {
					if ( th != null )
						th.printStackTrace();
				}
			}
		}
	}
}
