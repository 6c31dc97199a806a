/*
 * Wraps one process-wide SQLite connection and offers static helpers for queries, single writes
 * and transactional batches. Each helper first calls getInstance, which opens the database lazily
 * through the nested helper, and close drops both the connection and the singleton so the next
 * call reopens it. Failures are reported rather than thrown: writers return the caught Exception,
 * or null on success, counters return -1 and getString returns null. Only the execReader pair
 * serialize on _writeLock.
 */
package vos.client.DB;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import vos.client.VosApplication;

@SuppressLint("NewApi")
public final class Db {
	/**
	 * Opens the file named by DatabaseName at DatabaseVersion; onCreate creates the general table
	 * from GeneralDbDao's schema.
	 */
	public class SqliteDbHelper extends SQLiteOpenHelper {

		public SqliteDbHelper(Context context) {
			super(context, DatabaseName, null, DatabaseVersion);

		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(GeneralDbDao.createTableSQL);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}

		@Override
		public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	public static final int DatabaseVersion = 56;
	/**
	 * getInstance sets this to petroleum.db just before constructing Db, so that is the file the
	 * helper opens.
	 */
	public static String DatabaseName = ".db";
	private static SQLiteDatabase db;
	private static Db mVosDb;
	private final static byte[] _writeLock = new byte[0];

	private Db() {
		System.out.println("wq 1028 VosApplication.getAppContext():"+VosApplication.getAppContext());
		db = new SqliteDbHelper(VosApplication.getAppContext()).getWritableDatabase();		
	}

	public synchronized static void close() {
		if (db != null) {
			db.close();
			db = null;
		}
		// Clearing mVosDb too makes the next getInstance call build a new Db and reopen the file.
		mVosDb = null;
	}

	/**
	 * The first call, and the first after close, sets the name to petroleum.db and opens the
	 * database; later calls return the same Db. On failure it returns null.
	 */
	public synchronized static Db getInstance() {
		try {
			if (mVosDb == null) {
				DatabaseName = "petroleum.db";
				mVosDb = new Db();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			mVosDb = null;
		}
		return mVosDb;
	}

	/**
	 * 带查询条件
	 */
	public static Exception execReader(String sql, String[] paras, IDataReader reader) {
		// Opens the connection if needed; a failed open leaves db null and the RuntimeException
		// below is returned.
		Db.getInstance();
		synchronized (_writeLock) {
			if (db == null)
				return new RuntimeException();
			Exception ex = null;
			Cursor cursor = null;
			try {
				cursor = db.rawQuery(sql, paras);
				// The callback must read everything it needs here: the finally block closes the
				// cursor as soon as onCursor returns.
				reader.onCursor(cursor);
			} catch (Exception ex2) {
				ex = ex2;
				ex.printStackTrace();
			} finally {
				if (cursor != null)
					cursor.close();
			}
			return ex;
		}
	}
	
	/**
	 * 不带查询条件
	 */
	public static Exception execReader(String sql, IDataReader reader) {
		synchronized (_writeLock) {
			// The monitor is reentrant, so taking _writeLock here and again in the three-argument
			// overload does not block.
			return execReader(sql, null, reader);
		}
	}

	public static Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
		getInstance();
		if (db != null)
			return db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
		return null;
	}

	public static Exception execWrite(String sql, Object... paras) {
		getInstance();
		if (db == null)
			return new RuntimeException();
		Exception ex = null;
		try {
			db.execSQL(sql, paras);			
			System.out.println("wq 1028 写入数据库成功");
		} catch (Exception ex2) {			 
			System.out.println("wq 1028 写入数据库失败");
			ex2.printStackTrace();
			ex = ex2;
			ex.printStackTrace();
		}
		return ex;
	}

	/**
	 * 
	 * @param sqls
	 * @return 异常，执行成功时为null
	 */
	public static Exception batchWrite(String... sqls) {
		getInstance();

		if (db == null)
			return new RuntimeException();

		try {
			// If any statement throws, setTransactionSuccessful is skipped and endTransaction in
			// finally rolls back all earlier statements of the batch.
			db.beginTransaction();
			for (String sql : sqls) {
				db.execSQL(sql);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			return e;
		} finally {
			db.endTransaction();
		}
		return null;
	}
	
	public static Exception batchInsert(String tableName, ArrayList<ContentValues> items) {
		getInstance();

		try {
			db.beginTransaction();
			// Each row goes through insert, which reports a failed row as -1 rather than throwing,
			// so such a row does not roll the batch back.
			for (ContentValues item : items) {
				db.insert(tableName, null, item);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			return e;
		} finally {
			db.endTransaction();
		}
		return null;
	}

	public static Exception batchUpdate(String tableName, ArrayList<ContentValues> items, String whereClause, String[] whereArgs) {
		getInstance();

		if (db == null)
			return new RuntimeException();

		try {

			db.beginTransaction();

			for (ContentValues cv : items) {
				// Every item uses the same whereClause and whereArgs, so all items update the same
				// rows in turn.
				db.update(tableName, cv, whereClause, whereArgs);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			return e;
		} finally {
			db.endTransaction();
		}
		return null;
	}

	/**
	 * 
	 * @param sqls
	 * @return 异常，执行成功时为null
	 */
	public static Exception batchWrite(Collection<String> sqls) {
		getInstance();

		if (db == null)
			return new RuntimeException();

		try {

			db.beginTransaction();

			for (String sql : sqls) {
				db.execSQL(sql);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			return e;
		} finally {
			db.endTransaction();
		}
		return null;
	}

	/**
	 * 执行带参数的SQL语句
	 */
	public static Exception batchWrite(String sql, List<Object[]> listBindArgs) {
		getInstance();

		if (db == null)
			return new RuntimeException();

		try {

			db.beginTransaction();
			for (Object[] bindArgs : listBindArgs) {
				// The one statement runs once per bind array; for example, two arrays insert two
				// rows in a single commit.
				db.execSQL(sql, bindArgs);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			return e;
		} finally {
			db.endTransaction();
		}
		return null;
	}

	public static int getCount(String sql, String... selectionArgs) {
		getInstance();
		int result = -1;
		if (db != null) {
			try {
				Cursor cursor = db.rawQuery(sql, selectionArgs);
				// Only the first column of the first row is read; with no rows the result stays
				// -1.
				if (cursor.moveToNext())
					result = cursor.getInt(0);
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	public static String getString(String sql, String... selectionArgs) {
		getInstance();
		String result = null;
		if (db != null) {
			try {
				Cursor cursor = db.rawQuery(sql, selectionArgs);
				if (cursor.moveToNext())
					result = cursor.getString(0);
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public static long insert(ContentValues values, String tableName) {
		getInstance();
		long result = -1;
		if (db != null)
			try {			
				// SQLiteDatabase.insert yields the new row id, or -1 if the row was not inserted.
				result = db.insert(tableName, null, values);
				System.out.println("wq 1028 插入成功");
			} catch (Exception e) {
				System.out.println("wq 1028 插入失败");
				e.printStackTrace();
			}
		return result;
	}
	
	public static long insert(String tableName,String nullString,ContentValues values) {
		getInstance();
		long result = -1;
		if (db != null)
			try {
				result = db.insert(tableName, nullString,values);
			} catch (Exception e) {				
			}
		return result;
	}

	public static long update(String tableName, ContentValues values, String whereClause, String... whereArgs) {
		getInstance();
		long result = -1;
		if (db != null)
			try {
				result = db.update(tableName, values, whereClause, whereArgs);
			} catch (Exception e) {
				e.printStackTrace();
			}
		return result;
	}

	/**
	 * These instance methods act on the shared static connection, so they need a Db from
	 * getInstance and pair as begin, mark successful, end.
	 */
	public void beginTransaction() {
		db.beginTransaction();
	}

	public void endTransaction() {
		db.endTransaction();
	}

	public void setTransactionSuccessful() {
		db.setTransactionSuccessful();
	}

	public SQLiteDatabase getSqLiteDatabase() {
		return db;
	}
}
