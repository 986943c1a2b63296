/*
 * Opens the idea.db SQLite file at schema version 3 and, on first creation, runs the table and
 * index statements supplied by the ServerIdeaDao and ServerIdeaNumDao singletons.
 */
package idea;

import android.database.sqlite.SQLiteDatabase;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.idea.bean.VersionedDatabaseHelper;
import com.torbedor.iReader.tools.StringUtil;

public class IdeaDbHelper extends VersionedDatabaseHelper {
	
	public static final String DB_NAME = "idea.db";
	private static final int DB_VERSION = 3;
	
	public IdeaDbHelper(String path) {
		// The path is joined to the file name as it stands, so a non-empty path must end with a
		// separator; an empty one leaves the bare name.
		super(IreaderApplication.getInstance(), StringUtil.isEmpty(path) ? DB_NAME : path + DB_NAME, null, DB_VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(ServerIdeaDao.getInstance().getTableSql());
		db.execSQL(ServerIdeaDao.getInstance().getIndexSql());
		db.execSQL(ServerIdeaNumDao.getInstance().getTableSql());
		db.execSQL(ServerIdeaNumDao.getInstance().getIndexSql());
		
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
	
}
