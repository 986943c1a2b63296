package com.torbedor.iReader.idea.bean;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteException;
import android.os.Build;
import android.util.Log;

import com.torbedor.iReader.tools.LOG;

/**
 * Class for versioning database.
 */
public abstract class VersionedDatabaseHelper
{
	/**
	 * Tag for the read-only warning log.
	 */
	private static final String TAG = "v";
	private static final boolean VERBOSE = false;

	private final Context context;
	private final String name;
	private final CursorFactory factory;
	private final int version;
	private final DatabaseErrorHandler errorHandler;

	private SQLiteDatabase database;

	private boolean initializing;

	private boolean writeAheadLoggingEnabled;

	/**
	 * Create a helper object to create, open, and/or manage a database. The
	 * database is not actually created or opened until one of
	 * {@link #getWritableDatabase} or {@link #getReadableDatabase} is called.
	 * 
	 * @param context
	 *            to use to open or create the database
	 * @param name
	 *            of the database file, or null for an in-memory database
	 * @param factory
	 *            to use for creating cursor objects, or null for the default
	 * @param version
	 *            number of the database (starting at 1); if the database is
	 *            older, {@link #onUpgrade} will be used to upgrade the
	 *            database; if the database is newer, {@link #onDowngrade} will
	 *            be used to downgrade the database
	 */
	public VersionedDatabaseHelper(Context context, String name,
			CursorFactory factory, int version) {
		this(context, name, factory, version, null);
	}

	public VersionedDatabaseHelper(Context context, String name,
			CursorFactory factory, int version,
			DatabaseErrorHandler errorHandler) {
		// Version 0 marks a newly created database, so callers must pass at least 1.
		if (version < 1)
			throw new IllegalArgumentException("Version must be >= 1, was "
					+ version);

		this.context = context;
		this.name = name;
		this.factory = factory;
		this.version = version;
		this.errorHandler = errorHandler;
	}

	public String getDatabaseName() {
		return name;
	}

	/**
	 * Enables or disables the use of write-ahead logging for the database.
	 * <p>
	 * Write-ahead logging cannot be used with read-only databases, so an open
	 * read-only database is left unchanged.
	 * </p>
	 * 
	 * @param enabled
	 *            True if write-ahead logging should be enabled, false if it
	 *            should be disabled.
	 * 
	 * @see SQLiteDatabase#enableWriteAheadLogging()
	 */
	public void setWriteAheadLoggingEnabled(boolean enabled) {
		// Remembered even when no writable database is open, and used on the fallback open path;
		// disabling needs API 16 to take effect.
		synchronized (this) {
			if (writeAheadLoggingEnabled != enabled) {
				if (database != null && database.isOpen()
						&& !database.isReadOnly()) {
					if (enabled) {
						database.enableWriteAheadLogging();
					} else {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
							database.disableWriteAheadLogging();
						}
					}
				}
				writeAheadLoggingEnabled = enabled;
			}
		}
	}

	/**
	 * Create and/or open a database that will be used for reading and writing.
	 * The first time this is called, the database will be opened and
	 * {@link #onCreate}, {@link #onUpgrade} and/or {@link #onOpen} will be
	 * called.
	 * 
	 * <p>
	 * Once opened successfully, the database is cached. (Call
	 * {@link #closeDatabase} when you no longer need the database.)
	 * </p>
	 * 
	 * @throws SQLiteException
	 *             if a read-only database would have to be upgraded
	 * @return a read/write database object valid until {@link #closeDatabase}
	 *         is called
	 */
	public SQLiteDatabase getWritableDatabase() {
		synchronized (this) {
			return getDatabaseLocked(true);
		}
	}

	/**
	 * Create and/or open a database. An already open database is returned
	 * as it is, also when it is read-only.
	 * 
	 * @return a database object valid until {@link #getWritableDatabase} or
	 *         {@link #closeDatabase} is called.
	 */
	public SQLiteDatabase getReadableDatabase() {
		synchronized (this) {
			return getDatabaseLocked(false);
		}
	}

	/**
	 * Caller must hold the lock on this; a cached read-only database is reopened when writable
	 * access is asked for.
	 */
	private SQLiteDatabase getDatabaseLocked(boolean writable) {
		if (database != null) {
			if (!database.isOpen()) {
				// The database was closed elsewhere.
				database = null;
			} else if (!writable || !database.isReadOnly()) {
				// The database is already open for business.
				return database;
			}
		}

		// Guards against onCreate/onUpgrade/onOpen calling back into getDatabase on the same
		// thread.
		if (initializing) {
			throw new IllegalStateException("getDatabase called recursively");
		}

		SQLiteDatabase db = database;
		try {
			initializing = true;

			if (name == null) {
				db = SQLiteDatabase.create(null);
			} else {
				try {
					String databasePath = context.getDatabasePath(name)
							.getAbsolutePath();
					db = SQLiteDatabase.openDatabase(
							databasePath,
							factory,
							SQLiteDatabase.CREATE_IF_NECESSARY
									| SQLiteDatabase.NO_LOCALIZED_COLLATORS);
				} catch (Throwable ex) {
					// Open failed, fall back to internal setting.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						int flags = 0
								| (writeAheadLoggingEnabled ? Context.MODE_ENABLE_WRITE_AHEAD_LOGGING
										: 0);
						db = context.openOrCreateDatabase(name, flags, factory);
					}
					LOG.e(ex);
				}
			}

			onConfigure(db);

			final int version_before = db.getVersion();
			final int version = this.version;
			if (version_before != version) {
				if (db.isReadOnly()) {
					throw new SQLiteException("Can't upgrade read-only database from version "
							+ db.getVersion() + " to " + version + ": " + name);
				}

				// Create, upgrade or downgrade and the new version number commit together or roll
				// back together.
				db.beginTransaction();
				try {
					// Version 0 means a new file, so onCreate runs instead of onUpgrade.
					if (version_before == 0) {
						onCreate(db);
					} else {
						if (version_before > version) {
							onDowngrade(db, version_before, version);
						} else {
							onUpgrade(db, version_before, version);
						}
					}
					db.setVersion(version);
					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
			}

			onOpen(db);

			if (db.isReadOnly()) {
				Log.w(TAG, "Opened " + name
						+ " in read-only mode");
			}

			database = db;
			return db;
		} finally {
			initializing = false;
			// Closes a newly opened database if any step threw before it was cached.
			if (db != null && db != database) {
				db.close();
			}
		}
	}

	/**
	 * Close any open database object.
	 */
	public synchronized void closeDatabase() {
		// Closing while a callback of the open is running would leave the half-opened handle
		// behind.
		if (initializing)
			throw new IllegalStateException("Closed during initialization");

		if (database != null && database.isOpen()) {
			database.close();
			database = null;
		}
	}

	/**
	 * Called when the database is created for the first time, that is when
	 * its version is 0.
	 * 
	 * <p>
	 * This method executes within a transaction. If an exception is thrown, all
	 * changes will automatically be rolled back.
	 * </p>
	 * 
	 * @param db
	 *            The database.
	 */
	public abstract void onCreate(SQLiteDatabase db);

	/**
	 * Called when the database needs to be upgraded. The implementation should
	 * use this method to drop tables, add tables, or do anything else it needs
	 * to upgrade to the new schema version.
	 * 
	 * <p>
	 * This method executes within a transaction. If an exception is thrown, all
	 * changes will automatically be rolled back.
	 * </p>
	 * 
	 * @param db
	 *            The database.
	 * @param oldVersion
	 *            The old database version.
	 * @param newVersion
	 *            The new database version.
	 */
	public abstract void onUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion);

	/**
	 * Called when the database needs to be downgraded. This is strictly similar
	 * to
	 * {@link #onUpgrade} method, but is called whenever current version is
	 * newer than requested one.
	 * However, this method is not abstract, so it is not mandatory for a
	 * subclass to implement it. If not overridden, default implementation will
	 * reject downgrade and throws SQLiteException
	 * 
	 * <p>
	 * This method executes within a transaction. If an exception is thrown, all
	 * changes will automatically be rolled back.
	 * </p>
	 * 

	 * @param db
	 *            The database.
	 * @param oldVersion
	 *            The old database version.
	 * @param newVersion
	 *            The new database version.
	 */
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Default refuses a downgrade; the exception rolls back the version change transaction.
		throw new SQLiteException("Can't downgrade database from version "
				+ oldVersion + " to " + newVersion);
	}

	/**
	 * Called when the database has been opened. The implementation should check
	 * {@link SQLiteDatabase#isReadOnly} before updating the database.
	 * 
	 * <p>
	 * This method is called after the database connection has been configured
	 * and after the database schema has been created, upgraded or downgraded as
	 * necessary. If the database connection must be configured in some way
	 * before the schema is created, upgraded, or downgraded, do it in
	 * {@link #onConfigure} instead.
	 * 
	 * @param db
	 *            The database.
	 */
	public void onOpen(SQLiteDatabase db) {
	}

	/**
	 * Called when the database connection is being configured.
	 * 
	 * <p>
	 * This method is called before {@link #onCreate}, {@link #onUpgrade},
	 * {@link #onDowngrade}, or {@link #onOpen} are called.
	 * </p>
	 * 
	 * @param db
	 *            The database.
	 */
	public void onConfigure(SQLiteDatabase db) {
	}
}
