/*
 * Holds one complaint against a garage, read from a BSON document: its type, content, the name
 * field, creation time, and an optional reply with its time. Both times default to the moment the
 * object is built, so a missing time reads as that construction moment.
 */
package DataClass;

import java.util.Date;

import org.bson.BSONObject;

public class ComplaintItem {
	String _ID = "";
	String _GarageID = "";
	String _GarageName = "";
	String _ComplaintType = "";
	String _Content = "";
	Date _CreateTime = new Date();
	String _Name = "";
	String _ReplyContent = "";
	Date _ReplyTime = new Date();

	public ComplaintItem() {

	}

	public ComplaintItem(BSONObject bson) {
		// Any exception ends parsing silently. For example, if CreateTime holds a string, the Date
		// cast throws and Name, ReplyContent and ReplyTime keep "", "" and the construction time.
		try {
			if (bson.containsField("_id")) {
				// Both _id and GarageID go through toString, so ObjectId values are accepted; the
				// other fields need an exact String or Date.
				_ID = bson.get("_id").toString();
			}
			if (bson.containsField("GarageID")) {
				_GarageID = bson.get("GarageID").toString();
			}

			if (bson.containsField("GarageName")) {
				_GarageName = (String) bson.get("GarageName");
			}
			if (bson.containsField("ComplaintType")) {
				_ComplaintType = (String) bson.get("ComplaintType");
			}
			if (bson.containsField("Content")) {
				_Content = (String) bson.get("Content");
			}
			if (bson.containsField("CreateTime")) {
				_CreateTime = (Date) bson.get("CreateTime");
			}
			if (bson.containsField("Name")) {
				_Name = (String) bson.get("Name");
			}
			if (bson.containsField("ReplyContent")) {
				_ReplyContent = (String) bson.get("ReplyContent");
			}
			if (bson.containsField("ReplyTime")) {
				_ReplyTime = (Date) bson.get("ReplyTime");
			}
		} catch (Exception e) {
		}
	}

	public Date get_CreateTime() {
		return _CreateTime;
	}

	public void set_CreateTime(Date _CreateTime) {
		this._CreateTime = _CreateTime;
	}

	public String get_Name() {
		return _Name;
	}

	public void set_Name(String _Name) {
		this._Name = _Name;
	}

	public String get_ReplyContent() {
		return _ReplyContent;
	}

	public void set_ReplyContent(String _ReplyContent) {
		this._ReplyContent = _ReplyContent;
	}

	public Date get_ReplyTime() {
		return _ReplyTime;
	}

	public void set_ReplyTime(Date _ReplyTime) {
		this._ReplyTime = _ReplyTime;
	}

	public String get_ID() {
		return _ID;
	}

	public void set_ID(String _ID) {
		this._ID = _ID;
	}

	public String get_GarageID() {
		return _GarageID;
	}

	public void set_GarageID(String _GarageID) {
		this._GarageID = _GarageID;
	}

	public String get_ComplaintType() {
		return _ComplaintType;
	}

	public void set_ComplaintType(String _ComplaintType) {
		this._ComplaintType = _ComplaintType;
	}

	public String get_Content() {
		return _Content;
	}

	public void set_Content(String _Content) {
		this._Content = _Content;
	}

	public String get_GarageName() {
		return _GarageName;
	}

	public void set_GarageName(String _GarageName) {
		this._GarageName = _GarageName;
	}

}
