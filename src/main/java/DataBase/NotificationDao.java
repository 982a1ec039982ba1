/*
 * Stores notification records in a SQLite table and reads them back as NotificationItem objects.
 * In that table the autoincrement id numbers the rows, while ID1 holds the item's own ID. Queries
 * and inserts share the db field and close the handle when they finish. Inster calls ExistID,
 * which matches on ID1, so a notification whose ID is already stored is not added again.
 */
package DataBase;

import DataClass.NotificationItem;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NotificationDao {
	private MyDBOpenHelper dbOpenHelper;
	private static final String TableName = "Notifications";
	private static final String TAG="NotificationDao";
	SQLiteDatabase db;
	public NotificationDao(Context context,MyDBOpenHelper _dbOpenHelper) {
		dbOpenHelper = _dbOpenHelper;
	}
	public void CreateTable() {
		db = dbOpenHelper.getReadableDatabase();
		if (db.isOpen()) {
			try {
				// id is assigned by SQLite on insert and is never written by Inster; the item's ID
				// goes to ID1 instead.
				db.execSQL("CREATE TABLE "
						+ TableName
						+
						" (id integer primary key autoincrement,ID1 TEXT,Title TEXT,Content TEXT," +
						"Message TEXT,AUDIO TEXT,Img TEXT,Url TEXT,NotifyTime INTEGER)");
			} catch (android.database.SQLException sqlex) {
				// table already exists
			}
		}
	}
	public void delete(String Condition) {
		db = dbOpenHelper.getReadableDatabase();
		if (db.isOpen()) {
			db.execSQL("delete from " + TableName + " where " + Condition);
			db.close();
		}
	}
	public void Inster(NotificationItem item) {
		// Any exception, including one from the ExistID query, is logged and the item is dropped
		// without being rethrown.
		if(!item.equals(null)){
			try{
				if(!ExistID(item.getID())){
					db = dbOpenHelper.getReadableDatabase();
					if (db.isOpen()) {
						ContentValues values = new ContentValues();
						values.put("ID1", item.getID());
						values.put("Title", item.getTitle());
						values.put("Message", item.getMessage());
						values.put("Content", item.getContent());
						values.put("AUDIO", item.getAUDIO());
						values.put("Img", item.getImg());
						values.put("Url", item.getUrl());
						values.put("NotifyTime", item.getTime());

						db.insert(TableName, null, values);
						db.close();
					}
				}
			}catch(Exception ex){
				Log.e(TAG,ex.getMessage());
			}
		}
	}

	public boolean ExistID(String ID) {
		ArrayList<NotificationItem> items = Find(" where ID1 = ?", new String[] { ID });
		if (items.size() > 0) {
			return true;
		}
		return false;
	}
	/**
	 * str is appended after "select * from Notifications ", so it must be a whole clause such as "
	 * where Title = 'x'".
	 */
	public ArrayList<NotificationItem> Find(String str) {
		return Find(str, null);
	}
	private ArrayList<NotificationItem> Find(String str, String[] selectionArgs) {
		ArrayList<NotificationItem> _List = null;
		db = dbOpenHelper.getReadableDatabase();
		if (db.isOpen()) {
			_List = new ArrayList<NotificationItem>();
			Cursor cursor = db.rawQuery("select * from " + TableName + " "
					+ str, selectionArgs);
			while (cursor.moveToNext()) {
				NotificationItem Item = new NotificationItem(cursor);
				_List.add(Item);
			}
			cursor.close();
			db.close();
		}
		// Null only when the handle was not open.
		return _List;
	}
	public List<NotificationItem> getAll() {
		List<NotificationItem> _List = null;
		db = dbOpenHelper.getReadableDatabase();
		if (db.isOpen()) {
			_List = new ArrayList<NotificationItem>();
			Cursor cursor = db.rawQuery("select * from " + TableName, null);
			while (cursor.moveToNext()) {
				NotificationItem Item = new NotificationItem(cursor);
				_List.add(Item);
			}
			cursor.close();
			db.close();
		}
		return _List;
	}
	

	/**
	 * Returns the current clock time on each call; the table is not read.
	 */
	public Date GetLastTime() {
		Date time=new Date();
		return time;
	}
	
	/**
	 * count and LastTime do not reach the query, which returns every row in the order SQLite
	 * yields it, the same set getAll returns.
	 */
	public ArrayList<NotificationItem>  getOrder(int count,int LastTime){
		ArrayList<NotificationItem> _List = null;
		db = dbOpenHelper.getReadableDatabase();
		if (db.isOpen()) {
			_List = new ArrayList<NotificationItem>();
			Cursor cursor = db.rawQuery("select * from " + TableName, null);
			while (cursor.moveToNext()) {
				NotificationItem Item = new NotificationItem(cursor);
				_List.add(Item);
			}
			cursor.close();
			db.close();
		}
		return _List;
	}
}
