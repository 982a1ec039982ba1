/*
 * Holds one catalogue node with an id, name, type, parent id, image and add time, built from a
 * Cursor row, from explicit values, or from a BSON document. The add time is kept as a long, so a
 * Cursor's integer column and a BSON Date end up in the same form. The BSON Date is converted
 * through DateTimeConversion.DateToLong.
 */
package DataClass;

import Utils.DateTimeConversion;

import android.database.Cursor;
import android.util.Log;

import java.util.Date;

import org.bson.BSONObject;

public class CarModelItem {
	String _ID = "";
	String _Name = "";
	String _Type = "";
	String _ParentID = "";
	String _Image = "";
	/**
	 * Stays 0 when no add time was supplied by any source.
	 */
	long _AddTime;

	/**
	 * ID, Name, Type and ParentID columns are required; _Image is not read from a Cursor and stays
	 * empty.
	 */
	public CarModelItem(Cursor cursor) {
		_ID = cursor.getString(cursor.getColumnIndex("ID"));
		_Name = cursor.getString(cursor.getColumnIndex("Name"));
		_Type = cursor.getString(cursor.getColumnIndex("Type"));
		_ParentID = cursor.getString(cursor.getColumnIndex("ParentID"));
		// The AddTime column is optional: getColumnIndex gives -1 when it is absent, and _AddTime
		// then stays 0.
		int addTimeIndex = cursor.getColumnIndex("AddTime");
		if (addTimeIndex >= 0) {
			_AddTime = cursor.getLong(addTimeIndex);
		}
	}

	public CarModelItem(String ID, String Name, String Type, String ParentID,
			long AddTime) {
		_ID = ID;
		_Name = Name;
		_Type = Type;
		_ParentID = ParentID;
		_AddTime = AddTime;
	}

	public CarModelItem(BSONObject bson) {
		try {
			if (bson.containsField("_id")) {
				_ID = bson.get("_id").toString();
			}
			if (bson.containsField("Name")) {
				_Name = (String) bson.get("Name");
			}
			if (bson.containsField("Type")) {
				_Type = (String) bson.get("Type");
			}
			if (bson.containsField("ParentID")) {
				// A ParentID field that is present but null yields "0", while a missing field
				// leaves the empty-string default, so the two cases give different values.
				_ParentID = "0";
				Object obj = bson.get("ParentID");
				if (obj != null) {
					_ParentID = obj.toString();
				}
			}
			if (bson.containsField("AddTime")) {
				_AddTime = DateTimeConversion.DateToLong((Date) bson
						.get("AddTime"));
			}
			if (bson.containsField("Image")) {
				_Image = (String) bson.get("Image");
			}
		} catch (Exception e) {
			// Failures are logged under the tag CarModelItem; fields read before the failure keep
			// their values and later ones keep defaults.
			Log.e("CarModelItem", e.getMessage());
		}
	}

	public String get_ID() {
		return _ID;
	}

	public void set_ID(String _ID) {
		this._ID = _ID;
	}

	public String get_Name() {
		return _Name;
	}

	public void set_Name(String _Name) {
		this._Name = _Name;
	}

	public String get_Type() {
		return _Type;
	}

	public void set_Type(String _Type) {
		this._Type = _Type;
	}

	public String get_ParentID() {
		return _ParentID;
	}

	public void set_ParentID(String _ParentID) {
		this._ParentID = _ParentID;
	}

	public long get_AddTime() {
		return _AddTime;
	}

	public void set_AddTime(long _AddTime) {
		this._AddTime = _AddTime;
	}

	public String get_Image() {
		return _Image;
	}

	public void set_Image(String _Image) {
		this._Image = _Image;
	}

}
