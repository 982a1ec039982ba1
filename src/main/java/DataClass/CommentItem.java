/*
 * Holds one rating comment, filled from a BSON document: its text, an overall star score, four
 * sub-scores, its time and an optional reply with its own time. Both times default to the moment
 * the object is built rather than null. A missing Time or ReplyTime therefore reads as that
 * construction moment.
 */
package DataClass;

import java.util.Date;

import org.bson.BSONObject;

public class CommentItem {
	String _ID = "";
	String _Content = "";
	double _Stars = 0;
	Date _Time = new Date();
	/**
	 * Never read from BSON; only set_OrderID fills it.
	 */
	String _OrderID = "";
	String _ReplyContent = "";
	Date _ReplyTime = new Date();
	/**
	 * Four sub-scores, each 0 when the document lacks it.
	 */
	double _IndoorCleanStars = 0;
	double _FacadeCleanStars = 0;
	double _ServiceAttitudeStars = 0;
	double _ServiceRateStars = 0;

	public CommentItem() {

	}

	/**
	 * No try block here: a field of an unexpected type throws out of the constructor, and the
	 * caller gets no item at all.
	 */
	public CommentItem(BSONObject bson) {
		if (bson.containsField("_id")) {
			_ID = bson.get("_id").toString();
		}
		if (bson.containsField("Content")) {
			_Content = (String) bson.get("Content");
		}
		if (bson.containsField("Stars")) {
			// Star values are cast to Double. A score stored as a whole number, held as an
			// Integer, throws ClassCastException at this cast, because a boxed Integer cannot be
			// cast to Double.
			_Stars = (Double) bson.get("Stars");
		}
		if (bson.containsField("Time")) {
			// A Time field that is present but null replaces the default with null.
			_Time = (Date) bson.get("Time");
		}
		if (bson.containsField("ReplyContent")) {
			_ReplyContent = (String) bson.get("ReplyContent");
		}
		if (bson.containsField("ReplyTime")) {
			_ReplyTime = (Date) bson.get("ReplyTime");
		}
		if (bson.containsField("IndoorCleanStars")) {
			_IndoorCleanStars = (Double) bson.get("IndoorCleanStars");
		}
		if (bson.containsField("FacadeCleanStars")) {
			_FacadeCleanStars = (Double) bson.get("FacadeCleanStars");
		}
		if (bson.containsField("ServiceAttitudeStars")) {
			_ServiceAttitudeStars = (Double) bson.get("ServiceAttitudeStars");
		}
		if (bson.containsField("ServiceRateStars")) {
			_ServiceRateStars = (Double) bson.get("ServiceRateStars");
		}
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

	public double get_IndoorCleanStars() {
		return _IndoorCleanStars;
	}

	public void set_IndoorCleanStars(double _IndoorCleanStars) {
		this._IndoorCleanStars = _IndoorCleanStars;
	}

	public double get_FacadeCleanStars() {
		return _FacadeCleanStars;
	}

	public void set_FacadeCleanStars(double _FacadeCleanStars) {
		this._FacadeCleanStars = _FacadeCleanStars;
	}

	public double get_ServiceAttitudeStars() {
		return _ServiceAttitudeStars;
	}

	public void set_ServiceAttitudeStars(double _ServiceAttitudeStars) {
		this._ServiceAttitudeStars = _ServiceAttitudeStars;
	}

	public double get_ServiceRateStars() {
		return _ServiceRateStars;
	}

	public void set_ServiceRateStars(double _ServiceRateStars) {
		this._ServiceRateStars = _ServiceRateStars;
	}

	public String get_ID() {
		return _ID;
	}

	public void set_ID(String _ID) {
		this._ID = _ID;
	}

	public String get_Content() {
		return _Content;
	}

	public void set_Content(String _Content) {
		this._Content = _Content;
	}

	public double get_Stars() {
		return _Stars;
	}

	public void set_Stars(double _Stars) {
		this._Stars = _Stars;
	}

	public Date get_Time() {
		return _Time;
	}

	public void set_Time(Date _Time) {
		this._Time = _Time;
	}

	public String get_OrderID() {
		return _OrderID;
	}

	public void set_OrderID(String _OrderID) {
		this._OrderID = _OrderID;
	}

}
