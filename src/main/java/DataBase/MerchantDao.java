/*
 * Persists merchant records in one SQLite table, flattening each MerchantItem's phone, location
 * and business types into text columns, and rebuilds items through MerchantItem's cursor
 * constructor. Every method fetches a handle into the shared db field and closes it after a
 * successful write or query, so calls do not depend on each other. There are two write paths:
 * Inster always adds a row, while AddFavorites first calls ExistID and skips an ID that is already
 * stored.
 */
package DataBase;

import DataClass.MerchantItem;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class MerchantDao {
	private MyDBOpenHelper dbOpenHelper;
	private static final String TableName = "Merchants";
	private static final String TAG="MerchantDao";
	SQLiteDatabase db;
	public MerchantDao(Context context,MyDBOpenHelper _dbOpenHelper) {
		dbOpenHelper = _dbOpenHelper;
	}
	public void CreateTable() {
		db = dbOpenHelper.getReadableDatabase();
		if (db.isOpen()) {
			try {
				// There is no unique key on ID; duplicates are prevented only where AddFavorites
				// checks ExistID.
				db.execSQL("CREATE TABLE "
						+ TableName
						+
						" (ID TEXT,Name TEXT,Address TEXT,PhoneNum TEXT,Stars TEXT,Wash INTEGER,Type TEXT," +
						"Repair INTEGER,Lon TEXT,Lat TEXT)");
			} catch (android.database.SQLException sqlex) {
				// table already exists
			}
		}
	}
	
	public void deleteID(String ID) {
		// delete() adds the "where" keyword itself
		String str="ID = ?";
		// The ID is passed as a bind argument rather than pasted into the SQL text.
		delete(str, new Object[] { ID });
	}
	public void delete(String Condition) {
		db = dbOpenHelper.getReadableDatabase();
		if (db.isOpen()) {
			db.execSQL("delete from " + TableName + " where " + Condition);
			db.close();
		}
	}
	/**
	 * Each ? placeholder in Condition is filled from bindArgs in order.
	 */
	private void delete(String Condition, Object[] bindArgs) {
		db = dbOpenHelper.getReadableDatabase();
		if (db.isOpen()) {
			db.execSQL("delete from " + TableName + " where " + Condition, bindArgs);
			db.close();
		}
	}
	/**
	 * Writes every column, including Wash and Repair, without checking for an existing ID, so
	 * calling it twice with one item stores two rows.
	 */
	public void Inster(MerchantItem item) {
		db = dbOpenHelper.getReadableDatabase();
		if (db.isOpen()) {
			ContentValues values = new ContentValues();
			values.put("ID", item.get_ID());
			values.put("Name", item.get_Name());
			values.put("Address", item.get_Address());
			// Only the phone string is stored, and the location is split into separate Lon and Lat
			// columns.
			values.put("PhoneNum", item.get_PhoneNum().getPhone());
			values.put("Stars", item.get_Stars());
			values.put("Wash", item.is_Wash());
			values.put("Type", item.ToAllYeWuIntString());
			values.put("Repair", item.is_Repair());
			values.put("Lon", item.get_Location().get_Lon());
			values.put("Lat", item.get_Location().get_Lat());

			db.insert(TableName, null, values);
			db.close();
		}
	}
	/**
	 * Leaves Wash and Repair unset, so those columns are NULL for rows added here. Returns true
	 * only after an insert; an existing ID, an unopened handle or an exception gives false, and
	 * the exception is also logged.
	 */
	public boolean AddFavorites(MerchantItem item) {
		if(!item.equals(null)){
			try{
				if(!ExistID(item.get_ID())){
					db = dbOpenHelper.getReadableDatabase();
					if (db.isOpen()) {
						ContentValues values = new ContentValues();
						values.put("ID", item.get_ID());
						values.put("Name", item.get_Name());
						values.put("Address", item.get_Address());
						values.put("PhoneNum", item.get_PhoneNum().getPhone());
						values.put("Type", item.ToAllYeWuIntString());
						values.put("Stars", item.get_Stars());
						values.put("Lon", item.get_Location().get_Lon());
						values.put("Lat", item.get_Location().get_Lat());

						db.insert(TableName, null, values);
						db.close();
						return true;
					}
				}
			}catch(Exception ex){
				Log.e(TAG,ex.getMessage());
			}
		}
		return false;
	}

	public boolean ExistID(String ID) {
		ArrayList<MerchantItem> items = Find(" where ID = ?", new String[] { ID });
		if (items.size() > 0) {
			return true;
		}
		return false;
	}
	/**
	 * str follows "select * from Merchants " directly, so it must be a complete clause such as "
	 * where Stars = '5'"; no arguments are bound.
	 */
	public ArrayList<MerchantItem> Find(String str) {
		return Find(str, null);
	}
	private ArrayList<MerchantItem> Find(String str, String[] selectionArgs) {
		ArrayList<MerchantItem> _List = null;
		db = dbOpenHelper.getReadableDatabase();
		if (db.isOpen()) {
			_List = new ArrayList<MerchantItem>();
			Cursor cursor = db.rawQuery("select * from " + TableName + " "
					+ str, selectionArgs);
			while (cursor.moveToNext()) {
				MerchantItem Item = new MerchantItem(cursor);
				_List.add(Item);
			}
			cursor.close();
			db.close();
		}
		// Null only if the handle was not open; otherwise a list, which may be empty.
		return _List;
	}
	public ArrayList<MerchantItem> getAll() {
		ArrayList<MerchantItem> _List = null;
		db = dbOpenHelper.getReadableDatabase();
		if (db.isOpen()) {
			_List = new ArrayList<MerchantItem>();
			Cursor cursor = db.rawQuery("select * from " + TableName, null);
			while (cursor.moveToNext()) {
				MerchantItem Item = new MerchantItem(cursor);
				_List.add(Item);
			}
			cursor.close();
			db.close();
		}
		return _List;
	}
	

	/**
	 * Returns a constant without reading the table.
	 */
	public String GetLastTime() {
		
		return "";
	}
	
	public List<MerchantItem>  getOrder(int count,String LastTime){
		List<MerchantItem> _List = null;
		db = dbOpenHelper.getReadableDatabase();
		if (db.isOpen()) {
			_List = new ArrayList<MerchantItem>();
			// The count and LastTime arguments are not used; the query always asks for ten rows,
			// most recently inserted first.
			Cursor cursor = db.rawQuery("select * from " + TableName +" order by rowid desc limit 0, 10", null);
			while (cursor.moveToNext()) {
				MerchantItem Item = new MerchantItem(cursor);
				_List.add(Item);
			}
			cursor.close();
			db.close();
		}
		return _List;
	}
}
