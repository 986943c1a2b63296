/*
 * Base for table-backed DAOs: a subclass supplies the adapter, table name, column list and the
 * bean, ContentValues and cursor conversions, and this class turns them into a create statement
 * and generic insert, batch and delete calls. Writes go through update first, and insert(T) only
 * adds a row when the subclass's update returns TRUE (0), so update doubles as the existence
 * check. Batch methods wrap the per-item calls in one adapter transaction, and most failures are
 * printed rather than thrown.
 */
package idea;

import android.content.ContentValues;
import android.database.Cursor;

import com.torbedor.iReader.DB.AbsDBAdapter;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.tools.StringUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDao<T> {
	
	public static final String KEY_ID = "_id";
	public static final String KEY_PRIMARY = "integer primary key autoincrement";
	
	/**
	 * Compared against the long returned by update(T); TRUE is 0, so a zero result is what lets
	 * insert(T) go ahead.
	 */
	public static final int TRUE = 0;
	public static final int FALSE = 1; 
	
	/**
	 * Runs the create statement, then the index statement only when getIndexSql() gives a
	 * non-empty string; any exception, including one from a null adapter, is printed and
	 * swallowed.
	 */
	public void createTable() {
		try {
			AbsDBAdapter dataBase = getDataBase();
			String tableSql = getTableSql();
			dataBase.execSQL(tableSql);
			String indexSql = getIndexSql();
			if(!StringUtil.isEmpty(indexSql)) {
				dataBase.execSQL(indexSql);
			}
		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}
	
	
	protected abstract AbsDBAdapter getDataBase();
	
	
	/**
	 * 表名
	 */
	public abstract String getTableName();
	
	/**
	 * "KEY","type"
	 */
	public abstract ArrayList<DBAdapter.KeyValue> getTableColumn();
	
	/**
	 * 索引
	 */
	public String getIndexSql() {
		return null;
	}
	
	/**
	 * 获取创建表语句
	 */
	public String getTableSql(){
		ArrayList<DBAdapter.KeyValue> columnData = getTableColumn();
		if(columnData == null){
			return null;
		}
		// Example: columns (_id, integer primary key autoincrement) and (name, text) on table t
		// give "create table if not exists t (_id integer primary key autoincrement,name text);",
		// with no space after each comma.
		StringBuilder ret = new StringBuilder();
		ret.append("create table if not exists ");
		ret.append(getTableName());
		ret.append(" (");
		
		int size = columnData.size();
		for (int i = 0; i < size; i++) {
			DBAdapter.KeyValue pair = columnData.get(i);
			if(pair == null){
				continue;
			}
			ret.append(pair.name);
			ret.append(" ");
			ret.append(pair.value);
			if(i != size-1){
				ret.append(",");
			}
		}
		ret.append(");");
		return ret.toString();
	}
	
	//==========================增删改查===========================
	
	public long insert(T bean) {
		// -1 is returned when update(bean) gives anything but TRUE or when the insert throws.
		long ret = -1;
		try {
			long update = update(bean);
			if (update == TRUE) {
				AbsDBAdapter dataBase = getDataBase();
				ret = dataBase.insert(getTableName(), null, getContentValue(bean));
			}
		} catch ( Exception e ) {
			e.printStackTrace();
		}
		return ret;
	}
	
	public long insert(ArrayList<T> list) {
		AbsDBAdapter dataBase = getDataBase();
		if ( list == null || list.size() == 0 || dataBase == null ) {
			return -1;
		}
		
		try {
			dataBase.beginTransaction();// 手动设置开始事务
			for ( int i = 0; i < list.size(); i++ ) {
				T t = list.get(i);
				// insert(T) catches its own exceptions, so a failing item is skipped and the
				// transaction is still marked successful for the rest.
				insert(t);
			}
			dataBase.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
		} catch ( Exception e ) {
			e.printStackTrace();
		} finally {
			dataBase.endTransaction(); // 处理完成
		}
		return -1;
	}
	
	public long update(List<T> list) {
		AbsDBAdapter dataBase = getDataBase();
		if ( list == null || list.size() == 0 || dataBase == null ) {
			return -1;
		}
		
		try {
			dataBase.beginTransaction();// 手动设置开始事务
			for ( int i = 0; i < list.size(); i++ ) {
				T t = list.get(i);
				update(t);
			}
			dataBase.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
		} catch ( Exception e ) {
			e.printStackTrace();
		} finally {
			dataBase.endTransaction(); // 处理完成
		}
		return -1;
	}
	
	/**
	 * Deletes rows matching a raw where clause and its ? arguments; returns 0 when there is no
	 * adapter or the call throws.
	 */
	public long delete(String whereClause, String[] whereArgs) {
		long ret = 0;
		AbsDBAdapter dataBase = getDataBase();
		if ( dataBase == null ) {
			return ret;
		}
		try {
			ret = dataBase.delete(getTableName(), whereClause, whereArgs);
		} catch ( Exception e ) {
			e.printStackTrace();
		}
		return ret;
	}
	
	
	public abstract long update(T bean);
	
	public abstract long delete(T bean);
	
	protected abstract ContentValues getContentValue(T bean);
	
	protected abstract T getBean(Cursor cursor);
	
}
