/*
 * Stores name and value pairs in the general table, where each row also gets an id and a local
 * timestamp filled in by SQLite. Writes go through Db.insert and Db.execWrite; reads run a query
 * through Db.execReader with an IDataReader callback that copies the result into a static field,
 * which the synchronized method then returns. Several rows may share a name, since nothing in the
 * schema makes name unique.
 */
package vos.client.DB;

import android.content.ContentValues;
import android.database.Cursor;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;

import vos.client.bean.GeneralBean;

public class GeneralDbDao {
	public final static String tableName="general";
	/**
	 * The time column defaults to the local date and time when the row is inserted, so callers set
	 * only name and value.
	 */
	public final static String createTableSQL="CREATE TABLE general (id INTEGER PRIMARY KEY, name TEXT ,value TEXT ,time DATATIME not null default (datetime('now','localtime')))";
	
	public static void insert(String name,String value){
		ContentValues initialValues = new ContentValues();
		initialValues.put("name",name);
		initialValues.put("value",value);
		Db.insert(initialValues, tableName);
	}
	
	public static void delete(String name){
		// Removes every row with this name, so callers can delete then insert to keep a single row
		// per key.
		Db.execWrite("delete from "+tableName+" where (name=?)",name);
	}
	
	public static void update(String name,String value){
		 // Changes the value of every row with this name; nothing is written when no row exists
		 // yet.
		 Db.execWrite("update "+tableName+" set value=? where ( name = ? )", value,name);
	}
	
	/**
	 * The callback writes this static field. execReader runs it before returning, so the read
	 * below sees the result; the readers are synchronized, so no other call resets it meanwhile.
	 */
	private static String result=null;
	public static synchronized String getValueString(String name){
		String sql="select id,name,value,time from "+tableName+" where ( name = ? )";
		result=null;
		Db.execReader(sql, new String[] { name }, new IDataReader() {
			@Override
			public void onCursor(Cursor cursor) {
				// Only the first matching row is used; the result is that row serialized to JSON,
				// or null when none matches.
				if (cursor.moveToNext())
				{
					int id=cursor.getInt(cursor.getColumnIndex("id"));
					String name=cursor.getString(cursor.getColumnIndex("name"));
					String value=cursor.getString(cursor.getColumnIndex("value"));
					String time=cursor.getString(cursor.getColumnIndex("time"));
					GeneralBean generalBean=new GeneralBean();
					generalBean.setId(id);
					generalBean.setName(name);
					generalBean.setTime(time);
					generalBean.setValue(value);
					System.out.println("wq 1028 JSON-selectAll:"+JSON.toJSONString(generalBean));
					result=JSON.toJSONString(generalBean);
				}
			}
		});
		return result;
	}
	
	private static String valueString=null;
	public static synchronized String getValueSingle(String name){
		String sql="select id,name,value,time from "+tableName+" where ( name = ? )";
		valueString=null;
		Db.execReader(sql, new String[] { name }, new IDataReader() {
			@Override
			public void onCursor(Cursor cursor) {
				// The first matching row's raw value is kept; no matching row leaves null.
				if (cursor.moveToNext())
				{
					String value=cursor.getString(cursor.getColumnIndex("value"));
					valueString = value;
				}
			}
		});
		return valueString;
	}
	
	private static String selectAllResult=null;
	public static synchronized String selectAll(){
		String sql="select id,name,value,time from "+tableName+" order by time desc";
		selectAllResult=null;
		Db.execReader(sql, new String[0], new IDataReader() {
			@Override
			public void onCursor(Cursor cursor) {
				ArrayList<GeneralBean> generalBeans=new ArrayList<GeneralBean>();
				while(cursor.moveToNext()){
					int id=cursor.getInt(cursor.getColumnIndex("id"));
					String name=cursor.getString(cursor.getColumnIndex("name"));
					String value=cursor.getString(cursor.getColumnIndex("value"));
					String time=cursor.getString(cursor.getColumnIndex("time"));
					GeneralBean generalBean=new GeneralBean();
					generalBean.setId(id);
					generalBean.setName(name);
					generalBean.setTime(time);
					generalBean.setValue(value);
					generalBeans.add(generalBean);
				}
				// An empty table leaves the result null rather than an empty JSON array; otherwise
				// rows come newest first by time.
				if(generalBeans.size()>0){
					selectAllResult = JSON.toJSONString(generalBeans);
					System.out.println("wq 1028 JSON-selectAll:"+JSON.toJSONString(generalBeans));
				}
			}
		});
		return selectAllResult;
	}
}
