/*
 * Holds one change to a member card's balance, read once from a BSON document into fields that the
 * getters and setters then expose. Numeric card and record types are converted to their enums
 * while reading. A missing RecordType leaves None, while a missing MemberCardType leaves the card
 * type null.
 */
package DataClass;

import CustomEnum.CardRecordTypeEnum;
import CustomEnum.CardTypeEnum;

import java.util.Date;

import org.bson.BSONObject;

public class MemberCardRecordItem {
	String _ID = "";
	String _MemberCardID = "";
	String _PlateID = "";
	CardRecordTypeEnum _RecordType = CardRecordTypeEnum.None;
	int _Count = 0;
	String _Remarks = "";
	Date _CreateTime;
	String _UserID = "";
	String _OrderID = "";
	/**
	 * Has no default, so get_CardType returns null when the document has no MemberCardType or
	 * reading stopped before that key.
	 */
	CardTypeEnum _CardType;

	public MemberCardRecordItem(BSONObject message) {
		// Apart from UserID, any failure ends this outer try and leaves the remaining fields at
		// their defaults. Examples are a null _id value or a Count that is not an Integer.
		try {
			if (message.containsField("_id"))
				_ID = message.get("_id").toString();
			// UserID has its own try, so a value that is not a String leaves _UserID empty without
			// stopping the reads of the fields after it.
			if (message.containsField("UserID"))
				try {
					_UserID = (String) message.get("UserID");

				} catch (Exception e) {
				}
			if (message.containsField("MemberCardID"))
				_MemberCardID = message.get("MemberCardID").toString();
			// The Integer is unboxed and passed to the enum's valueOf(int), so the stored number
			// must be an Integer for this step to succeed.
			if (message.containsField("MemberCardType"))
				_CardType = CardTypeEnum.valueOf(((Integer) message
						.get("MemberCardType")).intValue());
			if (message.containsField("RecordType"))
				_RecordType = CardRecordTypeEnum.valueOf(((Integer) message
						.get("RecordType")).intValue());
			if (message.containsField("PlateID"))
				_PlateID = (String) message.get("PlateID");
			if (message.containsField("Count"))
				_Count = (Integer) message.get("Count");
			// The document's Description key feeds _Remarks.
			if (message.containsField("Description"))
				_Remarks = (String) message.get("Description");
			if (message.containsField("CreateTime"))
				_CreateTime = (Date) message.get("CreateTime");
			if (message.containsField("OrderID"))
				_OrderID = message.get("OrderID").toString();
		} catch (Exception e) {
		}
	}

	/**
	 * 获取 记录ID
	 * 
	 * @return
	 */
	public String get_ID() {
		return _ID;
	}

	public void set_ID(String _ID) {
		this._ID = _ID;
	}

	/**
	 * 获取 会员卡ID
	 * 
	 * @return
	 */
	public String get_MemberCardID() {
		return _MemberCardID;
	}

	/**
	 * The argument is stored as the member card id, whatever its parameter name says.
	 */
	public void set_MemberCardID(String _MemberID) {
		this._MemberCardID = _MemberID;
	}

	/**
	 * 获取 车牌
	 * 
	 * @return
	 */
	public String get_PlateID() {
		return _PlateID;
	}

	public void set_PlateID(String _PlateID) {
		this._PlateID = _PlateID;
	}

	/**
	 * 获取 记录类别
	 * 
	 * @return
	 */
	public CardRecordTypeEnum get_RecordType() {
		return _RecordType;
	}

	public void set_RecordType(CardRecordTypeEnum _RecordType) {
		this._RecordType = _RecordType;
	}

	/**
	 * 获取 变动数量
	 * 
	 * @return
	 */
	public int get_Count() {
		return _Count;
	}

	public void set_Count(int _Count) {
		this._Count = _Count;
	}

	/**
	 * 获取 备注
	 * 
	 * @return
	 */
	public String get_Remarks() {
		return _Remarks;
	}

	public void set_Remarks(String _Remarks) {
		this._Remarks = _Remarks;
	}

	/**
	 * 获取 用户ID
	 * 
	 * @return
	 */
	public String get_UserID() {
		return _UserID;
	}

	public void set_UserID(String _UserID) {
		this._UserID = _UserID;
	}

	/**
	 * 获取 操作时间
	 * 
	 * @return
	 */
	public Date get_CreateTime() {
		return _CreateTime;
	}

	public void set_CreateTime(Date _CreateTime) {
		this._CreateTime = _CreateTime;
	}

	/**
	 * 获取 订单ID
	 * 
	 * @return
	 */
	public String get_OrderID() {
		return _OrderID;
	}

	public void set_OrderID(String _OrderID) {
		this._OrderID = _OrderID;
	}

	/**
	 * 获取 卡片类别
	 * 
	 * @return
	 */
	public CardTypeEnum get_CardType() {
		return _CardType;
	}

	public void set_CardType(CardTypeEnum _CardType) {
		this._CardType = _CardType;
	}

}
