/*
 * Holds one member card as a mutable record that is filled from a BSON document, passed between
 * Android screens as Intent extras, and rebuilt with ReadIntent. AddIntent and ReadIntent use the
 * same extra keys, so only the card id, user id, card type, member id, plate and count make the
 * trip; every other field comes back at its default. The garage is never read from BSON and
 * changes only through set_Garage.
 */
package DataClass;

import android.content.Intent;

import java.util.Date;

import org.bson.BSONObject;

public class MemberCardItem {
	String _ID = "";
	String _MemberID = "";
	int _CardType = 0;
	String _PlateID = "";
	int _Count = 0;
	int _FrozenCount = 0;
	Date _CreateTime;
	/**
	 * Filled from the document's EndDate key.
	 */
	Date _FailureTime;
	String _UserID = "";
	String _MemberCardNum = "";
	String _SourceType = "";
	String _ServicePriceID = "";
	/**
	 * Filled from the document's ServiceName key, not a ServicePriceName key.
	 */
	String _ServicePriceName = "";
	/**
	 * Starts as an empty MerchantItem, so get_Garage returns a non-null object until set_Garage
	 * stores another value.
	 */
	MerchantItem _Garage = new MerchantItem();

	public MemberCardItem() {
	}

	/*
	 * Builds a member card from a BSON document; fields that are missing or
	 * cannot be read keep their defaults.
	 */
	public MemberCardItem(BSONObject message) {
		// All reads share this one try block, so a failing cast stops every read after it. For
		// example, a Count stored as a Long instead of an Integer throws there. Fields read before
		// the failure keep their new values and the later fields keep their defaults.
		try {
			if (message.containsField("_id"))
				_ID = message.get("_id").toString();
			if (message.containsField("UserID"))
				_UserID = (String) message.get("UserID");
			if (message.containsField("MemberID"))
				_MemberID = message.get("MemberID").toString();
			if (message.containsField("MemberCardType"))
				_CardType = (Integer) message.get("MemberCardType");
			if (message.containsField("PlateID"))
				_PlateID = (String) message.get("PlateID");
			if (message.containsField("Count"))
				_Count = (Integer) message.get("Count");
			if (message.containsField("FrozenCount"))
				_FrozenCount = (Integer) message.get("FrozenCount");
			if (message.containsField("UserID"))
				_UserID = (String) message.get("UserID");

			if (message.containsField("MemberCardNum"))
				_MemberCardNum = (String) message.get("MemberCardNum");
			if (message.containsField("SourceType"))
				_SourceType = (String) message.get("SourceType");

			if (message.containsField("ServicePriceID"))
				_ServicePriceID = message.get("ServicePriceID").toString();
			if (message.containsField("ServiceName"))
				_ServicePriceName = (String) message.get("ServiceName");

			if (message.containsField("CreateTime"))
				_CreateTime = (Date) message.get("CreateTime");
			if (message.containsField("EndDate"))
				_FailureTime = (Date) message.get("EndDate");

		} catch (Exception e) {
		}
	}

	/**
	 * Writes the card id under the key MemberCardID, not _id. ReadIntent must read the same keys
	 * with the same types: strings for the ids and plate, ints for the card type and count.
	 */
	public void AddIntent(Intent intent) {
		intent.putExtra("MemberCardID", _ID);
		intent.putExtra("UserID", _UserID);

		intent.putExtra("MemberCardType", _CardType);
		intent.putExtra("MemberID", _MemberID);
		intent.putExtra("PlateID", _PlateID);
		intent.putExtra("Count", _Count);

	}

	/**
	 * Rebuilds a card from extras written by AddIntent. A missing string extra makes
	 * getStringExtra return null, which replaces the empty-string default; a missing int extra
	 * gives 0. Fields that AddIntent does not carry, such as the dates, FrozenCount and the
	 * garage, stay at their defaults.
	 */
	static public MemberCardItem ReadIntent(Intent intent) {
		MemberCardItem item = new MemberCardItem();
		item.set_ID(intent.getStringExtra("MemberCardID"));

		item.set_UserID(intent.getStringExtra("UserID"));

		item.set_CardType(intent.getIntExtra("MemberCardType", 0));
		item.set_MemberID(intent.getStringExtra("MemberID"));
		item.set_PlateID(intent.getStringExtra("PlateID"));
		item.set_Count(intent.getIntExtra("Count", 0));

		return item;
	}

	/**
	 * 获取 会员卡唯一标识。
	 * 
	 * @return 会员卡ID
	 */
	public String get_ID() {
		return _ID;
	}

	/**
	 * 获取 会员卡服务车场
	 * 
	 * @see DataClass.MerchantItem
	 * @return
	 */
	public MerchantItem get_Garage() {
		return _Garage;
	}

	public void set_Garage(MerchantItem _Garage) {
		this._Garage = _Garage;
	}

	/**
	 * 设置 会员卡ID。
	 * 
	 * @param _ID 会员卡ID
	 */
	public void set_ID(String _ID) {
		this._ID = _ID;
	}

	/**
	 * 获取 会员ID
	 * 
	 * @return 会员ID
	 */
	public String get_MemberID() {
		return _MemberID;
	}

	public void set_MemberID(String _MemberID) {
		this._MemberID = _MemberID;
	}

	/**
	 * 获取 会员卡类别
	 * 
	 * @return 会员卡类别
	 */
	public int get_CardType() {
		return _CardType;
	}

	public void set_CardType(int _CardType) {
		this._CardType = _CardType;
	}

	/**
	 * 获取 使用车辆
	 * 
	 * @return 车辆
	 */
	public String get_PlateID() {
		return _PlateID;
	}

	public void set_PlateID(String _PlateID) {
		this._PlateID = _PlateID;
	}

	/**
	 * 获取 会员卡型号剩余数
	 * 
	 * @return 剩余个数
	 */
	public int get_Count() {
		return _Count;
	}

	public void set_Count(int _Count) {
		this._Count = _Count;
	}

	/**
	 * 获取 会员卡冻结数
	 * 
	 * @return 冻结个数
	 */
	public int get_FrozenCount() {
		return _FrozenCount;
	}

	public void set_FrozenCount(int _FrozenCount) {
		this._FrozenCount = _FrozenCount;
	}

	/**
	 * 获取 开卡日期。
	 * 
	 * @return 开卡日期
	 */
	public Date get_OpenTime() {
		// The open time and the create time are the same field, so set_OpenTime and set_CreateTime
		// overwrite each other and both getters return the same Date.
		return _CreateTime;
	}

	public void set_OpenTime(Date _OpenTime) {
		this._CreateTime = _OpenTime;
	}

	/**
	 * 获取 失效日期。
	 * 
	 * @return 失效日期。
	 */
	public Date get_FailureTime() {
		return _FailureTime;
	}

	public void set_FailureTime(Date _FailureTime) {
		this._FailureTime = _FailureTime;
	}

	/**
	 * 获取 该会员卡所对应的UserID
	 * 
	 * @return UserID
	 */
	public String get_UserID() {
		return _UserID;
	}

	public void set_UserID(String _UserID) {
		this._UserID = _UserID;
	}

	public Date get_CreateTime() {
		return _CreateTime;
	}

	public void set_CreateTime(Date _CreateTime) {
		this._CreateTime = _CreateTime;
	}

	public String get_MemberCardNum() {
		return _MemberCardNum;
	}

	public void set_MemberCardNum(String _MemberCardNum) {
		this._MemberCardNum = _MemberCardNum;
	}

	public String get_SourceType() {
		return _SourceType;
	}

	public void set_SourceType(String _SourceType) {
		this._SourceType = _SourceType;
	}

	public String get_ServicePriceID() {
		return _ServicePriceID;
	}

	public void set_ServicePriceID(String _ServicePriceID) {
		this._ServicePriceID = _ServicePriceID;
	}

	public String get_ServicePriceName() {
		return _ServicePriceName;
	}

	public void set_ServicePriceName(String _ServicePriceName) {
		this._ServicePriceName = _ServicePriceName;
	}

}
