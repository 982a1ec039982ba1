/*
 * Holds one entry of an order's state history, read from a BSON subdocument: its code, time, text,
 * user, star rating and reply. OrderItem1 builds a list of these and ranks their codes, while
 * StateToString here labels a single entry.
 */
package DataClass;

import Utils.DateTimeConversion;

import java.util.Date;

import org.bson.BSONObject;

public class OrderStateItem {
	int _State = 0;
	String _Content = "";
	/**
	 * Has no initializer, so it stays null when the BSON has no Time.
	 */
	Date _Time;
	String _UserID = "";
	double _Stars = 0;
	String _ReplyContent = "";
	Date _ReplyTime = new Date();
	
	public double get_Stars() {
		return _Stars;
	}

	public void set_Stars(double _Stars) {
		this._Stars = _Stars;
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

	public OrderStateItem() {
		
	}
	
	public String get_Content() {
		return _Content;
	}

	public void set_Content(String _Content) {
		this._Content = _Content;
	}

	public String get_UserID() {
		return _UserID;
	}

	public void set_UserID(String _UserID) {
		this._UserID = _UserID;
	}

	/**
	 * Each field is set only when its key exists. State must be an Integer and Stars a Double,
	 * otherwise the cast throws. No exception is caught here, so any failure reaches the caller.
	 */
	public OrderStateItem(BSONObject bson) {
		if (bson.containsField("State")) {
			_State = (Integer)bson.get("State");
		}
		if (bson.containsField("Time")) {
			_Time = (java.util.Date)bson.get("Time");
		}
		if (bson.containsField("Content")) {
			_Content = (String)bson.get("Content");
		}
		if (bson.containsField("UserID")) {
			_UserID = (String)bson.get("UserID");
		}
		if (bson.containsField("Stars")) {
			_Stars = (Double)bson.get("Stars");
		}
		if (bson.containsField("ReplyContent")) {
			_ReplyContent = (String)bson.get("ReplyContent");
		}
		if (bson.containsField("ReplyTime")) {
			_ReplyTime = (java.util.Date)bson.get("ReplyTime");
		}
	}

	public String TimeToString() {
		return DateTimeConversion.DateToString(_Time);
	}
	
	/**
	 * Codes without a case give an empty string.
	 */
	public String StateToString() {
		String str = "";
		switch (_State) {
		case 0x101:
			str = "预约成功";
			break;
		case 0x102:
			str = "确认支付";
			break;
		case 0x103:
			str = "用户取消订单";
			// For 0x103, a non-empty _Content replaces the default label.
			if (!_Content.equals("")) {
				str = _Content;
			}
			break;
		case 0x201:
			str = "确认到店";
			break;
		case 0x202:
			str = "开始冲洗";
			break;
		case 0x203:
			str = "开始清洁";
			break;
		case 0x204:
			str = "服务完成";
			break;
		case 0x205:
			str = "评价服务";
			break;
		}
		return str;
	}

	public Date get_Time() {
		return _Time;
	}

	public void set_Time(Date _Time) {
		this._Time = _Time;
	}

	public int get_State() {
		return _State;
	}

	public void set_State(int _State) {
		this._State = _State;
	}
}
