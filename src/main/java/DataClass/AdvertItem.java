/*
 * Holds one advertisement record that is read from a BSON document and passed between Android
 * components as Intent extras. The BSON constructor fills each field the document contains and
 * leaves the rest at their empty-string defaults. AddIntent writes all six values under fixed
 * keys, and ReadIntent reads those same keys back into a new item, so the two key lists must
 * change together.
 */
package DataClass;

import android.content.Intent;

import org.bson.BSONObject;

public class AdvertItem extends BaseItem {
	String _Content = "";
	String _ImageUrl = "";
	String _WebUrl = "";
	String _ShowType = "";
	String _Lable = "";
	String _EnterprisesID="";

	public AdvertItem() {

	}

	public AdvertItem(BSONObject bson) {
		// Any exception, such as a value that is not a String, stops parsing at that field; fields
		// read before it keep their values and later ones stay empty.
		try {
			if (bson.containsField("EnterprisesID")) {
				// EnterprisesID goes through toString rather than a String cast, so a non-string
				// value such as an ObjectId is accepted here.
				_EnterprisesID = bson.get("EnterprisesID").toString();
			}	
			if (bson.containsField("Content")) {
				_Content = (String) bson.get("Content");
			}
			if (bson.containsField("ImageUrl")) {
				_ImageUrl = (String) bson.get("ImageUrl");
			}
			if (bson.containsField("WebUrl")) {
				_WebUrl = (String) bson.get("WebUrl");
			}
			if (bson.containsField("ShowType")) {
				_ShowType = (String) bson.get("ShowType");
			}
			if (bson.containsField("Lable")) {
				_Lable = (String) bson.get("Lable");
			}
		} catch (Exception e) {
		}
	}

	// 添加序列化
	@Override
	public void AddIntent(Intent intent) {
		intent.putExtra("Content", _Content);
		intent.putExtra("ImageUrl", _ImageUrl);
		intent.putExtra("WebUrl", _WebUrl);
		intent.putExtra("ShowType", _ShowType);
		intent.putExtra("Lable", _Lable);
		intent.putExtra("EnterprisesID",_EnterprisesID);
	}

	// 读取实体
	public static AdvertItem ReadIntent(Intent intent) {
		AdvertItem item = new AdvertItem();
		
		// getStringExtra returns null for a missing key, so an absent extra leaves that field null
		// instead of the empty-string default.
		item.set_Content(intent.getStringExtra("Content"));
		item.set_ImageUrl(intent.getStringExtra("ImageUrl"));
		item.set_WebUrl(intent.getStringExtra("WebUrl"));
		item.set_ShowType(intent.getStringExtra("ShowType"));
		item.set_Lable(intent.getStringExtra("Lable"));
		item.set_EnterprisesID(intent.getStringExtra("EnterprisesID"));		
		return item;
	}

	public String get_Content() {
		return _Content;
	}

	public void set_Content(String _Content) {
		this._Content = _Content;
	}

	public String get_ImageUrl() {
		return _ImageUrl;
	}

	public void set_ImageUrl(String _ImageUrl) {
		this._ImageUrl = _ImageUrl;
	}

	public String get_WebUrl() {
		return _WebUrl;
	}

	public void set_WebUrl(String _WebUrl) {
		this._WebUrl = _WebUrl;
	}

	public String get_ShowType() {
		return _ShowType;
	}

	public void set_ShowType(String _ShowType) {
		this._ShowType = _ShowType;
	}

	public String get_Lable() {
		return _Lable;
	}

	public void set_Lable(String _Lable) {
		this._Lable = _Lable;
	}

	public String get_EnterprisesID() {
		return _EnterprisesID;
	}

	public void set_EnterprisesID(String _EnterprisesID) {
		this._EnterprisesID = _EnterprisesID;
	}

}
