/*
 * Represents one car, built from a local database Cursor row, from explicit values, or from a BSON
 * document. It is sent to the server through ToBson and passed between screens through AddIntent
 * and ReadIntent, which use matching keys, so a field added to one must be added to the other.
 * Brand, series and model are each kept as an id string plus a display name. A display name
 * defaults to "未设置" until a BSON sub-document supplies one. Mileage and FullSize are read only
 * from BSON and are carried by neither Intent method nor ToBson.
 */
package DataClass;

import android.content.Intent;
import android.database.Cursor;

import com.mongodb.BasicDBObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.bson.BSONObject;
import org.bson.types.ObjectId;

public class CarItem {
	/**
	 * Filled only by the BSON constructor or set_Miles; the Cursor constructor leaves it at 0.
	 */
	int _Miles = 0;
	String _ID = "";
	String _PlateNumber = "";
	String _EngineNumber = "";
	String _FrameNumber = "";

	String _Brand = "";
	String _Series = "";
	boolean _FullSize = false;
	String _Model = "";

	/**
	 * Placeholder display names, replaced only when the matching BSON sub-document carries a Name.
	 */
	String _BrandName = "未设置";
	String _SeriesName = "未设置";
	String _ModelName = "未设置";

	Date _LicenseTime;

	public CarItem() {

	}

	/**
	 * Reads columns by name; getColumnIndex returns -1 for a missing column, so the row must have
	 * ID, PlateID, EngineID, Brand, Model, Series and LicenseTime. The frame number and display
	 * names are not read here, so they keep their defaults.
	 */
	public CarItem(Cursor cursor) {
		_ID = cursor.getString(cursor.getColumnIndex("ID"));
		_PlateNumber = cursor
				.getString(cursor.getColumnIndex("PlateID"));
		_EngineNumber = cursor.getString(cursor
				.getColumnIndex("EngineID"));
		_Brand = cursor.getString(cursor.getColumnIndex("Brand"));
		_Model = cursor.getString(cursor.getColumnIndex("Model"));
		_Series = cursor.getString(cursor.getColumnIndex("Series"));

		// LicenseTime text must match yyyy-MM-dd; text that does not parse is printed as a stack
		// trace and leaves _LicenseTime null.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			_LicenseTime = sdf.parse(cursor.getString(cursor
					.getColumnIndex("LicenseTime")));
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Parameter order differs from field order: FrameNumber comes last, and OnTheCardTime fills
	 * _LicenseTime.
	 */
	public CarItem(String ID, String PlateNumber, String EngineNumber,
			String Brand, String Series, String Model, Date OnTheCardTime,
			String FrameNumber) {
		_ID = ID;
		_PlateNumber = PlateNumber;
		_EngineNumber = EngineNumber;
		_FrameNumber = FrameNumber;
		_Brand = Brand;
		_Series = Series;
		_Model = Model;
		_LicenseTime = OnTheCardTime;
	}

	public CarItem(BSONObject bson) {
		try {
			if (bson.containsField("_id")) {
				// toString turns an ObjectId into its hex string form, which ToBson later turns
				// back into an ObjectId.
				_ID = bson.get("_id").toString();
			}
			if (bson.containsField("PlateID")) {
				_PlateNumber = (String) bson.get("PlateID");
			}
			if (bson.containsField("EngineID")) {
				_EngineNumber = (String) bson.get("EngineID");
			}
			if (bson.containsField("FrameNumber")) {
				_FrameNumber = (String) bson.get("FrameNumber");
			}
			if (bson.containsField("Brand")) {
				// Brand, Series and Model are nested documents; their _id is read only inside the
				// Name check, so a sub-document with an _id but no Name leaves both the id and the
				// name at their defaults.
				BSONObject temp = (BSONObject) bson.get("Brand");
				if (temp.containsField("Name")) {
					_BrandName = (String) temp.get("Name");
					if (temp.containsField("_id")) {
						_Brand = temp.get("_id").toString();
					}
				}
			}

			if (bson.containsField("Series")) {
				BSONObject temp_Series = (BSONObject) bson.get("Series");
				if (temp_Series.containsField("Name")) {
					_SeriesName = (String) temp_Series.get("Name");
					if (temp_Series.containsField("_id")) {
						_Series = temp_Series.get("_id").toString();
					}
				}
			}
			if (bson.containsField("Mileage")) {
				// The Integer cast throws for a Mileage stored as another numeric type, such as
				// Long or Double. The catch below then swallows it, so Model, LicenseTime and
				// FullSize are skipped.
				_Miles = (Integer) bson.get("Mileage");
			}
			if (bson.containsField("Model")) {
				BSONObject temp_Model = (BSONObject) bson.get("Model");
				if (temp_Model.containsField("Name")) {
					_ModelName = (String) temp_Model.get("Name");
					if (temp_Model.containsField("_id")) {
						_Model = temp_Model.get("_id").toString();
					}
				}
			}
			if (bson.containsField("LicenseTime")) {
				_LicenseTime = (Date) bson.get("LicenseTime");
			}
			if (bson.containsField("FullSize")) {
				_FullSize = (Boolean) bson.get("FullSize");
			}
		} catch (Exception e) {
		}
	}

	// 从车辆转换为Bson数据
	public BSONObject ToBson() {
		// Writes only the ids and the plate, engine, frame and license values; names, brand,
		// series, mileage and FullSize are not sent.
		BSONObject data = new BasicDBObject();
		// Null or empty ids are left out. Any other string must be a valid ObjectId hex string, or
		// new ObjectId throws IllegalArgumentException out of this method.
		if (_ID != null && !_ID.equals(""))
			data.put("CarID", new ObjectId(_ID));
		data.put("PlateID", _PlateNumber);
		data.put("EngineID", _EngineNumber);
		// Put even when null, so the key is always present with a possibly null value.
		data.put("LicenseTime", _LicenseTime);
		data.put("FrameNumber", _FrameNumber);
		if (_Model != null && !_Model.equals(""))
			data.put("ModelID", new ObjectId(_Model));
		return data;
	}

	public String get_FrameNumber() {
		return _FrameNumber;
	}

	public void set_FrameNumber(String _FrameNumber) {
		this._FrameNumber = _FrameNumber;
	}

	public Date get_LicenseTime() {
		return _LicenseTime;
	}

	public void set_LicenseTime(Date _LicenseTime) {
		this._LicenseTime = _LicenseTime;
	}

	// 添加序列化
	public void AddIntent(Intent intent) {
		intent.putExtra("ID", _ID);
		intent.putExtra("PlateNumber", _PlateNumber);
		intent.putExtra("EngineNumber", _EngineNumber);
		intent.putExtra("FrameNumber", _FrameNumber);
		intent.putExtra("Brand", _Brand);
		intent.putExtra("Series", _Series);
		intent.putExtra("Model", _Model);
		intent.putExtra("BrandName", _BrandName);
		intent.putExtra("SeriesName", _SeriesName);
		intent.putExtra("ModelName", _ModelName);
		// Date is Serializable, so this lands in the Serializable overload of putExtra; ReadIntent
		// reads it back with getSerializableExtra.
		intent.putExtra("LicenseTime", _LicenseTime);
	}

	// 读取实体
	public static CarItem ReadIntent(Intent intent) {
		// Every missing string extra becomes null, which replaces the defaults, including the
		// "未设置" placeholders; _Miles and _FullSize stay at 0 and false.
		CarItem item = new CarItem();
		item.set_ID(intent.getStringExtra("ID"));
		item.set_BrandName(intent.getStringExtra("BrandName"));
		item.set_PlateNumber(intent.getStringExtra("PlateNumber"));
		item.set_EngineNumber(intent.getStringExtra("EngineNumber"));
		item.set_FrameNumber(intent.getStringExtra("FrameNumber"));
		item.set_Brand(intent.getStringExtra("Brand"));
		item.set_Series(intent.getStringExtra("Series"));
		item.set_Model(intent.getStringExtra("Model"));
		item.set_SeriesName(intent.getStringExtra("SeriesName"));
		item.set_ModelName(intent.getStringExtra("ModelName"));
		item.set_OnTheCardTime((Date) intent.getSerializableExtra("LicenseTime"));
		return item;
	}

	public String FullSizeToString() {
		return "";
	}

	// 品牌名称
	public String get_BrandName() {
		return _BrandName;
	}

	public void set_BrandName(String _BrandName) {
		this._BrandName = _BrandName;
	}

	// 是否全尺寸
	public boolean is_FullSize() {
		return _FullSize;
	}

	public void set_FullSize(boolean _FullSize) {
		this._FullSize = _FullSize;
	}

	// 系列名称
	public String get_SeriesName() {
		return _SeriesName;
	}

	public void set_SeriesName(String _SeriesName) {
		this._SeriesName = _SeriesName;
	}

	// 车辆款式
	public String get_ModelName() {
		return _ModelName;
	}

	public void set_ModelName(String _ModelName) {
		this._ModelName = _ModelName;
	}

	public String get_Series() {
		return _Series;
	}

	public void set_Series(String _Series) {
		this._Series = _Series;
	}

	public String get_Model() {
		return _Model;
	}

	public int get_Miles() {
		return _Miles;
	}

	public void set_Miles(int _Miles) {
		this._Miles = _Miles;
	}

	public void set_Model(String _Model) {
		this._Model = _Model;
	}

	public String get_ID() {
		return _ID;
	}

	public void set_ID(String _ID) {
		this._ID = _ID;
	}

	public String get_PlateNumber() {
		return _PlateNumber;
	}

	public void set_PlateNumber(String _PlateNumber) {
		this._PlateNumber = _PlateNumber;
	}

	public String get_EngineNumber() {
		return _EngineNumber;
	}

	public void set_EngineNumber(String _EngineNumber) {
		this._EngineNumber = _EngineNumber;
	}

	public String get_Brand() {
		return _Brand;
	}

	public void set_Brand(String _Brand) {
		this._Brand = _Brand;
	}

	/**
	 * Reads the same _LicenseTime field as get_LicenseTime; the two names are interchangeable, and
	 * so are the setters below.
	 */
	public Date get_OnTheCardTime() {
		return _LicenseTime;
	}

	public void set_OnTheCardTime(Date _OnTheCardTime) {
		this._LicenseTime = _OnTheCardTime;
	}
}
