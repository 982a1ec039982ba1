/*
 * Holds one service price entry: it is filled from a BSON document, copied into an Android Intent
 * as named extras and rebuilt from them, and can carry a happy hour offer. The BSON constructor
 * and ReadIntent are the two ways to build a filled item, and AddIntent and ReadIntent must agree
 * on the extra keys. Only seven fields travel through an Intent, so car type, service type, the
 * booking flag and the happy hour come back at their defaults.
 */
package DataClass;

import Utils.DateTimeConversion;

import android.content.Intent;

import java.util.Date;

import org.bson.BSONObject;

public class ServicePriceItem {
	String _ID = "";
	String _Name = "";
	String _Description = "";
	String _CarType = "";
	String _ServiceType = "";
	String _Content = "";
	/**
	 * Prices are boxed Integers that the BSON constructor casts directly, so a stored value of
	 * another numeric type fails the cast and is handled by the catch below.
	 */
	Integer _Price = 0;
	Integer _SettlePrice = 0;
	Integer _MemberPrice = 0;
	boolean _CanBespeak = false;
	HappyHourItem _HappyHourItem = null;

	public ServicePriceItem() {

	}

	public ServicePriceItem(BSONObject bson) {
		// Fields are read in order inside one try, so the first failing cast stops the rest and
		// the exception is dropped. For example, {Price: 30, CanBespeak: "yes"} leaves Price at 30
		// and CanBespeak at false.
		try {
			if (bson.containsField("_id")) {
				// The id is taken with toString, so an id of any type, such as an ObjectId, is
				// kept as its string form.
				_ID = bson.get("_id").toString();
			}
			if (bson.containsField("Name")) {
				_Name = (String) bson.get("Name");
			}
			if (bson.containsField("Description")) {
				_Description = (String) bson.get("Description");
			}
			if (bson.containsField("Content")) {
				_Content = (String) bson.get("Content");
			}
			if (bson.containsField("CarType")) {
				_CarType = (String) bson.get("CarType");
			}
			if (bson.containsField("ServiceType")) {
				_ServiceType = (String) bson.get("ServiceType");
			}
			if (bson.containsField("Price")) {
				_Price = (Integer) bson.get("Price");
			}
			if (bson.containsField("SettlePrice")) {
				_SettlePrice = (Integer) bson.get("SettlePrice");
			}
			if (bson.containsField("MemberPrice")) {
				_MemberPrice = (Integer) bson.get("MemberPrice");
			}
			if (bson.containsField("CanBespeak")) {
				_CanBespeak = (Boolean) bson.get("CanBespeak");
			}
		} catch (Exception ex) {

		}
	}

	/**
	 * Writes exactly the seven extras that ReadIntent reads back, under keys prefixed with
	 * ServicePrice; the prices go in as int extras to match getIntExtra.
	 */
	public void AddIntent(Intent intent) {
		intent.putExtra("ServicePriceID", _ID);
		intent.putExtra("ServicePriceName", _Name);
		intent.putExtra("ServicePriceDescription", _Description);
		intent.putExtra("ServicePricePrice", _Price);
		intent.putExtra("ServicePriceSettlePrice", _SettlePrice);
		intent.putExtra("ServicePriceMemberPrice", _MemberPrice);
		intent.putExtra("ServicePriceContent", _Content);
	}

	/**
	 * Missing string extras come back as null rather than the empty-string defaults, while missing
	 * prices fall back to 0.
	 */
	public static ServicePriceItem ReadIntent(Intent intent) {
		ServicePriceItem item = new ServicePriceItem();
		item.set_ID(intent.getStringExtra("ServicePriceID"));
		item.set_Name(intent.getStringExtra("ServicePriceName"));
		item.set_Description(intent.getStringExtra("ServicePriceDescription"));
		item.set_Price(intent.getIntExtra("ServicePricePrice", 0));
		item.set_SettlePrice(intent.getIntExtra("ServicePriceSettlePrice", 0));
		item.set_MemberPrice(intent.getIntExtra("ServicePriceMemberPrice", 0));
		item.set_Content(intent.getStringExtra("ServicePriceContent"));
		return item;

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

	public String get_Description() {
		return _Description;
	}

	public void set_Description(String _Description) {
		this._Description = _Description;
	}

	public String get_CarType() {
		return _CarType;
	}

	public void set_CarType(String _CarType) {
		this._CarType = _CarType;
	}

	public String get_ServiceType() {
		return _ServiceType;
	}

	public void set_ServiceType(String _ServiceType) {
		this._ServiceType = _ServiceType;
	}

	public Integer get_Price() {
		return _Price;
	}

	public void set_Price(Integer _Price) {
		this._Price = _Price;
	}

	public Integer get_SettlePrice() {
		return _SettlePrice;
	}

	public void set_SettlePrice(Integer _SettlePrice) {
		this._SettlePrice = _SettlePrice;
	}

	public Integer get_MemberPrice() {
		return _MemberPrice;
	}

	public void set_MemberPrice(Integer _MemberPrice) {
		this._MemberPrice = _MemberPrice;
	}

	public HappyHourItem get_HappyHourItem() {
		return _HappyHourItem;
	}

	public String get_Content() {
		return _Content;
	}

	public void set_Content(String _Content) {
		this._Content = _Content;
	}

	public boolean get_CanBespeak() {
		return _CanBespeak;
	}

	public void set_CanBespeak(boolean _CanBespeak) {
		this._CanBespeak = _CanBespeak;
	}

	// Only keeps a happy hour that belongs to this price and is active now
	public void set_HappyHourItem(HappyHourItem _HappyHourItem1) {
		// A null item, or one whose price id differs from this item's id, is ignored, and any
		// happy hour already set stays in place.
		if (_HappyHourItem1 == null)
			return;
		if (!(_HappyHourItem1.get_ServicePriceID().equals(_ID))) {
			return;
		}
		// The time window is checked only once, against the current time when this setter runs. A
		// window that ends an hour from now is kept, and this class does not drop it later.
		Date NowDate = new Date();
		if (DateTimeConversion.Between(NowDate, _HappyHourItem1.get_StartDate(),
				_HappyHourItem1.get_EndDate())) {
			_HappyHourItem = _HappyHourItem1;
		}
	}

}
