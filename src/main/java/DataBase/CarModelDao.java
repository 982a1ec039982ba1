/*
 * Stores car model rows in one SQLite table and reads them back as CarModelItem objects. Each
 * method fetches a handle into the shared db field; most close it before returning, while
 * CreateTable and ExistID_NoCloseSQL leave it open. ExistID, GetNameByID and GetListByParentID
 * wrap the private Find, which binds values as query parameters. Both Inster methods call ExistID
 * first, so an ID already stored is skipped.
 */
package DataBase;

import DataClass.CarModelItem;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

public class CarModelDao {
	private MyDBOpenHelper dbOpenHelper;
	private static final String TableName = "CarModel";
	private static final String TAG="CarModelDao";
	/**
	 * Reassigned by every method; because Find closes it, a handle left here by an earlier call
	 * may already be closed.
	 */
	SQLiteDatabase db;
	public CarModelDao(Context context,MyDBOpenHelper _dbOpenHelper) {
		dbOpenHelper = _dbOpenHelper;
	}
	public void CreateTable() {
		db = dbOpenHelper.getReadableDatabase();
		if (db.isOpen()) {
			try {
				// ID has no unique constraint, so uniqueness rests only on the ExistID checks in
				// Inster; running the plain CREATE TABLE again throws and the exception is
				// swallowed.
				db.execSQL("CREATE TABLE "
						+ TableName
						+
						" (ID TEXT,Name TEXT,Type TEXT,AddTime INTEGER,ParentID TEXT)");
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
	
	public void Inster(CarModelItem item) {
		if(!item.equals(null)){
			try{
				// ExistID opens and closes the database through Find, so a fresh handle is fetched
				// after it.
				if(!ExistID(item.get_ID())){
					db = dbOpenHelper.getReadableDatabase();
					if (db.isOpen()) {
						ContentValues values = new ContentValues();
						values.put("ID", item.get_ID());
						values.put("Name", item.get_Name());
						values.put("Type", item.get_Type());
						values.put("ParentID", item.get_ParentID());
						values.put("AddTime", item.get_AddTime());
						db.insert(TableName, null, values);
						db.close();
					}
				}
			}catch(Exception ex){
				Log.e(TAG,ex.getMessage());
			}
		}
	}
	public void Inster(ArrayList<CarModelItem> items) {
		if(items.size()==0){
			
		}else{
			db = dbOpenHelper.getReadableDatabase();
			if (db.isOpen()) {
				for(int n=0;n<items.size();n++){
					CarModelItem item=items.get(n);
					if(!item.equals(null)){
						try{
							// Checking each item just before its own insert also catches repeats
							// inside the list: for [A, A, B] on an empty table, the second A finds
							// the row the first one wrote, leaving two rows.
							if(!ExistID(item.get_ID())){
								// ExistID closes the database, so reopen it
								db = dbOpenHelper.getReadableDatabase();
								if (db.isOpen()) {
									ContentValues values = new ContentValues();
									values.put("ID", item.get_ID());
									values.put("Name", item.get_Name());
									values.put("Type", item.get_Type());
									values.put("ParentID", item.get_ParentID());
									values.put("AddTime", item.get_AddTime());
									db.insert(TableName, null, values);
								}
							}
						}catch(Exception ex){
							Log.e(TAG,ex.getMessage());
						}
					}
				}
				db.close();
			}
		}
	}
	public String GetNameByID(String ID){
		// Fallback when no row has this ID; with several matches the first row the cursor yields
		// wins.
		String name="请选择";
		ArrayList<CarModelItem> items = Find(" where ID = ?", new String[] { ID });
		if (items.size() > 0) {
			name=items.get(0).get_Name();
		}
		
		return name;
	}
	public boolean ExistID(String ID) {
		ArrayList<CarModelItem> items = Find(" where ID = ?", new String[] { ID });
		if (items.size() > 0) {
			return true;
		}
		return false;
	}
	/**
	 * Reuses the handle db holds while it is open, otherwise opens it, and leaves it open
	 * afterwards; the cursor is never closed.
	 */
	public boolean ExistID_NoCloseSQL(String ID) {
		ArrayList<CarModelItem> _List = null;
		// After Find has closed db, isOpen is false and a new handle is fetched; otherwise
		// repeated calls reuse one handle.
		if (db == null || !db.isOpen()) {
			db = dbOpenHelper.getReadableDatabase();
		}
		if (db.isOpen()) {
			_List = new ArrayList<CarModelItem>();
			String str = " where ID = ?";
			Cursor cursor = db.rawQuery("select * from " + TableName + " "
					+ str, new String[] { ID });
			while (cursor.moveToNext()) {
				CarModelItem Item = new CarModelItem(cursor);
				_List.add(Item);
			}
		}
		if (_List.size() > 0) {
			return true;
		}
		return false;
	}
	public ArrayList<CarModelItem> GetListByParentID(String ParentID){
		ArrayList<CarModelItem> items = Find(" where ParentID = ?", new String[] { ParentID });
		return items;
	}
	
	/**
	 * str follows "select * from CarModel " directly, so it must be a whole clause such as " where
	 * Type = 'x'"; nothing is bound.
	 */
	public ArrayList<CarModelItem> Find(String str) {
		return Find(str, null);
	}

	/**
	 * Returns null only when the handle is not open, otherwise a list that is empty when nothing
	 * matches.
	 */
	private ArrayList<CarModelItem> Find(String str, String[] selectionArgs) {
		ArrayList<CarModelItem> _List = null;
		db = dbOpenHelper.getReadableDatabase();
		if (db.isOpen()) {
			_List = new ArrayList<CarModelItem>();
			Cursor cursor = db.rawQuery("select * from " + TableName + " "
					+ str, selectionArgs);
			while (cursor.moveToNext()) {
				CarModelItem Item = new CarModelItem(cursor);
				_List.add(Item);
			}
			cursor.close();
			db.close();
		}
		return _List;
	}
	
	public ArrayList<CarModelItem> getAll() {
		ArrayList<CarModelItem> _List = null;
		db = dbOpenHelper.getReadableDatabase();
		if (db.isOpen()) {
			_List = new ArrayList<CarModelItem>();
			Cursor cursor = db.rawQuery("select * from " + TableName, null);
			while (cursor.moveToNext()) {
				CarModelItem Item = new CarModelItem(cursor);
				_List.add(Item);
			}
			cursor.close();
			db.close();
		}
		return _List;
	}

	/**
	 * Returns a constant without touching the table.
	 */
	public String GetLastTime() {
		
		return "";
	}
	
}
