/*
 * Holds one merchant's listing data and fills it from a local database Cursor row, a BSON
 * document, or Android Intent and Bundle extras. The BSON path is the fullest. It also builds the
 * comment, happy-hour, wares, service-price and member-card lists, and it links each service price
 * to its matching happy-hour entry. The Intent and Bundle helpers come in pairs
 * (AddIntent/ReadIntent, ToBundle/GetMerchantItem) that share key names and carry only a few
 * fields. Display helpers turn the type codes and the cheapest service price into text, and
 * ToAllYeWuIntString writes type codes in the same ';' form the Cursor constructor parses back.
 */
package DataClass;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import org.bson.BSONObject;
import org.bson.types.BasicBSONList;

public class MerchantItem {
	String _ID="";	
	String _Name="";
	String _ShortName="";
	String _Address="";
	PhoneItem _PhoneNum=new PhoneItem();
	double _Stars=0;
	long _StartTime=0;
	long _CloseTime=0;
	/**
	 * Stays null unless a source supplies coordinates. The BSON constructor keeps a location only
	 * when both latitude and longitude are nonzero, and AddIntent dereferences this field.
	 */
	LocationItem _Location=null;
	int _AverageSecond=0;
	int _Queue=0;
	int _WaitSecond=0;
	boolean _Wash=false;
	boolean _Repair=false;
	String _Description="";
	double _Distance=0;
	boolean _CanBespeak=false;
	boolean _Running=false;
	String _Logo="";
	String _RepairContent="";
	int _CommentCount=0;
	String _LowestPrice="";
	int _ServiceTrips=0;
	
	public String get_LowestPrice() {
		return _LowestPrice;
	}

	public void set_LowestPrice(String _LowestPrice) {
		this._LowestPrice = _LowestPrice;
	}

	public int get_CommentCount() {
		return _CommentCount;
	}

	public void set_CommentCount(int _CommentCount) {
		this._CommentCount = _CommentCount;
	}

	public ArrayList<HappyHourItem> get_HappyHourItems() {
		return _HappyHourItems;
	}

	public void set_HappyHourItems(ArrayList<HappyHourItem> _HappyHourItems) {
		this._HappyHourItems = _HappyHourItems;
	}

	List<WaresItem> _Wares=new ArrayList<WaresItem>();
	/**
	 * Business type codes. Both the Cursor and BSON constructors append to this list, and
	 * ToYeWuString gives specific labels only for 256 and 512.
	 */
	ArrayList<Integer> _Type=new ArrayList<Integer>();
	ArrayList<String> _Pictures=new ArrayList<String>();
	ArrayList<CommentItem> _CommentItems=new ArrayList<CommentItem>();
	ArrayList<HappyHourItem> _HappyHourItems=new ArrayList<HappyHourItem>();
	ArrayList<MemberCardItem> _MemberCardItems=new ArrayList<MemberCardItem>();
	/**
	 * The BSON constructor replaces this list when a ServicePrice field is present. ToJiaGeString
	 * and getLowestPrice both choose their entry from it.
	 */
	ArrayList<ServicePriceItem> _ServicePrices=new ArrayList<ServicePriceItem>();
	public MerchantItem()
	{}
	
	/**
	 * Fills fields from the current row of c. A single outer catch swallows any failure: fields
	 * read before the failing column keep their values, and later ones keep their defaults. The
	 * Type parsing has its own catch, so a bad Type value does not stop Lon and Lat from being
	 * read.
	 */
	public MerchantItem(Cursor c)
	{
		try
		{
			this._ID = c.getString(c.getColumnIndex("ID"));
			this._Name = c.getString(c.getColumnIndex("Name"));
			this._Address = c.getString(c.getColumnIndex("Address"));
			this._PhoneNum=new PhoneItem(c.getString(c.getColumnIndex("PhoneNum")));
			// Read with getInt and then widened to double.
			this._Stars = c.getInt(c.getColumnIndex("Stars"));
			this._Wash = (c.getInt(c.getColumnIndex("Wash"))==1?true:false);
			this._Repair = (c.getInt(c.getColumnIndex("Repair"))==1?true:false);
			//Type
			try
			{
				// Type is a ';'-separated list, as written by ToAllYeWuIntString. Example: "256;
				// 512;x" splits into three parts, which trim to 256 and 512; the unparsable x
				// becomes -1 and is skipped. A literal -1 entry is dropped the same way.
				String Types = c.getString(c.getColumnIndex("Type"));
				String[] Typelist = Types.split(";");

				for (int n = 0; n < Typelist.length; n++) {
					int m;
					try {
						m = Integer.parseInt(Typelist[n].trim());
					} catch (NumberFormatException e) {
						m = -1;
					}
					if (m != -1) {
						_Type.add(m);
					}
				}
			}catch(Exception e){}
			
			double _Longitude = c.getDouble(c.getColumnIndex("Lon"));
			double _Latitude = c.getDouble(c.getColumnIndex("Lat"));
			// Built even when both coordinates are 0, unlike the BSON path.
			_Location = new LocationItem(_Longitude, _Latitude);
		}catch(Exception e){}
	}
	
	/**
	 * Reads each field only when its key exists and casts it to the expected boxed type. All the
	 * work sits in one try, so the first cast or parse failure ends parsing: earlier fields keep
	 * their values and later ones keep their defaults. WaitSecond alone has its own try, so a bad
	 * value there is skipped without stopping the rest.
	 */
	public MerchantItem(BSONObject _item)
	{
		try{
			BasicBSONList _ItemList;
			if (_item.containsField("_id"))
			{
				// toString accepts whatever object type the id is stored as.
				_ID = _item.get("_id").toString();
			}
			if (_item.containsField("Name"))
			{
				_Name = (String) _item.get("Name");
			}
			if (_item.containsField("RepairContent"))
			{
				_RepairContent = (String) _item.get("RepairContent");
			}
			if (_item.containsField("LowestPrice"))
			{
				_LowestPrice = (String) _item.get("LowestPrice");
			}
			if (_item.containsField("ShortName"))
			{
				_ShortName = (String) _item.get("ShortName");
			}
			if (_item.containsField("Address"))
			{
				_Address = (String)_item.get("Address");
			}
			if (_item.containsField("Distance"))
			{
				// Each cast needs the exact boxed type. For example, a Distance stored as an
				// Integer throws a ClassCastException here and ends parsing.
				_Distance =(Double) _item.get("Distance");
			}
			if (_item.containsField("PhoneNum"))
			{
				_PhoneNum =new PhoneItem((String) _item.get("PhoneNum"));
			}
			if (_item.containsField("CanBespeak"))
			{
				_CanBespeak =(Boolean) _item.get("CanBespeak");
			}
			if (_item.containsField("Running"))
			{
				_Running =(Boolean) _item.get("Running");
			}
			if (_item.containsField("Logo"))
			{
				_Logo =(String) _item.get("Logo");
			}
			if (_item.containsField("Stars"))
			{
				_Stars =(Double) _item.get("Stars");
			}
			if (_item.containsField("Location"))
			{
				LocationItem m_LocationItem = new LocationItem(
						(BSONObject) _item.get("Location"));
				// Coordinates of 0 count as absent, which leaves _Location null.
				if (m_LocationItem.get_Lat() != 0 && m_LocationItem.get_Lon() != 0) {
					_Location = m_LocationItem;
				}
			}
			if (_item.containsField("AverageSecond"))
			{
				_AverageSecond =(Integer) _item.get("AverageSecond");
			}
			if (_item.containsField("Queue"))
			{
				_Queue =(Integer) _item.get("Queue");
			}
			if (_item.containsField("WaitSecond"))
			{
				try { this._WaitSecond = (Integer) _item.get("WaitSecond"); } catch (Exception e) {
				}
			}
			if (_item.containsField("Wash"))
			{
				_Wash =(Boolean) _item.get("Wash");
			}
			if (_item.containsField("Repair"))
			{
				_Repair =(Boolean) _item.get("Repair");
			}
			if (_item.containsField("Description"))
			{
				_Description =(String) _item.get("Description");
			}	
			if (_item.containsField("CloseTime"))
			{
				_CloseTime =(Long) _item.get("CloseTime");
			}
			if (_item.containsField("StartTime"))
			{
				_StartTime =(Long) _item.get("StartTime");
			}
			_item.containsField("Pictures");
			if(_item.containsField("CommentCount"))
			{
				_CommentCount=(Integer) _item.get("CommentCount");
			}
			if(_item.containsField("Content"))
			{
				// Comment entries are read from the Content key.
				_ItemList  = (BasicBSONList) _item.get("Content");
				for(int n=0;n<_ItemList.size();n++)
				{
					BSONObject _I=(BSONObject) _ItemList.get(n);
					CommentItem _CommentItem=new CommentItem(_I);
					this._CommentItems.add(_CommentItem);
				}
			}
			if (_item.containsField("Type"))
			{
				
				_ItemList  = (BasicBSONList) _item.get("Type");
				for(int n=0;n<_ItemList.size();n++)
				{
					// Appended after any codes already in the list.
					_Type.add((Integer) _ItemList.get(n));
				}
			}			
			// HappyHour must be read before ServicePrice, because the service-price loop below
			// searches _HappyHourItems for matches. In the reverse order, every price would stay
			// unlinked.
			if (_item.containsField("HappyHour"))
			{
				_ItemList  = (BasicBSONList) _item.get("HappyHour");
				for(int n=0;n<_ItemList.size();n++)
				{
					BSONObject _I=(BSONObject) _ItemList.get(n);
					HappyHourItem _HappyHourItem=new HappyHourItem(_I);
					this._HappyHourItems.add(_HappyHourItem);
				}
				
			}
			if (_item.containsField("Wares"))
			{
				_ItemList  = (BasicBSONList) _item.get("Wares");
				for(int n=0;n<_ItemList.size();n++)
				{
					BSONObject _I=(BSONObject) _ItemList.get(n);
					WaresItem _HappyHourItem=new WaresItem(_I);
					_Wares.add(_HappyHourItem);
				}
			}
			if (_item.containsField("ServicePrice"))
			{
				_ItemList  = (BasicBSONList) _item.get("ServicePrice");
				// Replaces the default list rather than appending to it.
				this._ServicePrices = new ArrayList<ServicePriceItem>();
				for(int n=0;n<_ItemList.size();n++)
				{
					BSONObject _I=(BSONObject) _ItemList.get(n);
					ServicePriceItem _ServicePriceItem=new ServicePriceItem(_I);
					// Links a price to each happy hour whose ServicePriceID equals the price's ID.
					// If several match, the last one in the list wins.
					for(int m=0;m<this._HappyHourItems.size();m++)
					{
						HappyHourItem _HappyHour=this._HappyHourItems.get(m);
						if(_HappyHour.get_ServicePriceID().equals(_ServicePriceItem.get_ID()))
						{
							_ServicePriceItem.set_HappyHourItem(_HappyHour);
						}
					}
					this._ServicePrices.add(_ServicePriceItem);
				}
			}			
			if (_item.containsField("MemberCard"))
			{
				_ItemList  = (BasicBSONList) _item.get("MemberCard");
				for(int n=0;n<_ItemList.size();n++)
				{
					BSONObject _I=(BSONObject) _ItemList.get(n);
					MemberCardItem _MemberCardItem=new MemberCardItem(_I);
					this._MemberCardItems.add(_MemberCardItem);
				}
			}
			if (_item.containsField("ServiceTrips"))
			{
				_ServiceTrips = (Integer) _item.get("ServiceTrips");
			}
		}catch(Exception e){}
	}

	/**
	 * Writes the fields that ReadIntent reads back, under the same keys. _Location must be
	 * non-null; Lat and Lon are read from it only after the other extras have been put.
	 */
	public void AddIntent(Intent i)
	{
		i.putExtra("GarageID",_ID);
		i.putExtra("Name",_Name);
		i.putExtra("Address",_Address);
		i.putExtra("CanBespeak",_CanBespeak);
		i.putExtra("Lat",_Location.get_Lat());
		i.putExtra("Lon",_Location.get_Lon());
	}
	
	/**
	 * Rebuilds a partial merchant from extras written by AddIntent. Missing extras give null
	 * strings, false for CanBespeak and 0 for the coordinates. A new LocationItem is always set,
	 * so get_Location on the result is never null.
	 */
	public static MerchantItem ReadIntent(Intent i)
	{
		MerchantItem m=new MerchantItem();
		m.set_ID(i.getStringExtra("GarageID"));
		m.set_Name(i.getStringExtra("Name"));
		m.set_Address(i.getStringExtra("Address"));
		m.set_CanBespeak(i.getBooleanExtra("CanBespeak", false));
		m.set_Location(new LocationItem());
		m.get_Location().set_Lat(i.getDoubleExtra("Lat", 0));
		m.get_Location().set_Lon(i.getDoubleExtra("Lon", 0));
		return m;
	}
	
	/**
	 * Inverse of ToBundle, using the same six keys. Any exception returns null instead of a
	 * partial item. Bundle getters return 0 for a missing Queue or Stars.
	 */
	public static MerchantItem GetMerchantItem(Bundle d) {
		try {
			MerchantItem _MerchantItem = new MerchantItem();
			_MerchantItem.set_ID(d.getString("ID"));
			_MerchantItem.set_Name(d.getString("Name"));
			_MerchantItem.set_Address(d.getString("Address"));
			_MerchantItem.set_PhoneNum(new PhoneItem(d.getString("PhoneNum")));
			_MerchantItem.set_Queue(d.getInt("Queue"));
			_MerchantItem.set_Stars(d.getDouble("Stars"));
			return _MerchantItem;
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Carries only ID, Name, Address, the phone text, Queue and Stars. Lists, location and flags
	 * are left out.
	 */
	public Bundle ToBundle() {
		Bundle d = new Bundle();

		d.putString("ID", get_ID());

		d.putString("Name", get_Name());
		d.putString("Address", get_Address());
		d.putString("PhoneNum", get_PhoneNum().getPhone());
		d.putInt("Queue",get_Queue());
		d.putDouble("Stars", get_Stars());
		
		return d;
	}
	/**
	 * Wraps each code's label in full-width brackets followed by a space, keeping list order. An
	 * empty list yields an empty string.
	 */
	public String ToAllYeWuString()
	{		
		String _Text="";
		for(int n=0;n<_Type.size();n++)
		{
			_Text+="【" + ToYeWuString(_Type.get(n)) + "】 ";
		}
		return _Text;
	}
	
	/**
	 * Joins the codes with ';' and no trailing separator. For example, [256, 512] gives "256;512",
	 * the form the Cursor constructor parses.
	 */
	public String ToAllYeWuIntString()
	{		
		String _Text="";
		for(int n=0;n<_Type.size();n++)
		{
			_Text+=_Type.get(n);
			if(n<_Type.size()-1)
				_Text+=";";
		}
		return _Text;
	}
	
	/**
	 * Picks the entry with the smallest get_Price, keeping the first on ties because the
	 * comparison is strict. It then shows that entry's member price, minus the linked happy-hour
	 * discount when one exists, divided by 100. Example: a member price of 2500 with a discount of
	 * 500 shows (2500 - 500) / 100 = 20. With no prices, the fixed default text is returned.
	 */
	public String ToJiaGeString()
	{
		String _Text="商户未设置服务价格";
		if(_ServicePrices.size()>0)
		{
			//	找到最便宜的提供的服务
			ServicePriceItem _ServicePriceItem = null;
			for(int n=0;n<_ServicePrices.size();n++)
			{
				ServicePriceItem temp = _ServicePrices.get(n);
				if (_ServicePriceItem == null) {
					_ServicePriceItem = temp;
				} else {
					if ((_ServicePriceItem.get_Price() > temp.get_Price())) {
						_ServicePriceItem = temp;
					}
				}
			}
			if (_ServicePriceItem != null) {
				if (_ServicePriceItem.get_HappyHourItem() != null) {
					_Text="会员价："+(_ServicePriceItem.get_MemberPrice() - _ServicePriceItem.get_HappyHourItem().get_DiscountOff()) / 100+"元";
				} else {
					_Text="会员价："+(_ServicePriceItem.get_MemberPrice()) / 100+"元";
				}
			}			
		}
		return _Text;
	}
	/**
	 * Uses the same smallest-get_Price selection as ToJiaGeString and returns that entry's raw
	 * member price, with no happy-hour discount and no division. Returns 0 when there are no
	 * prices.
	 */
	public int getLowestPrice()
	{
		int price = 0;
		if(_ServicePrices.size()>0)
		{
			//	找到最便宜的提供的服务
			ServicePriceItem _ServicePriceItem = null;
			for(int n=0;n<_ServicePrices.size();n++)
			{
				ServicePriceItem temp = _ServicePrices.get(n);
				if (_ServicePriceItem == null) {
					_ServicePriceItem = temp;
				} else {
					if ((_ServicePriceItem.get_Price() > temp.get_Price())) {
						_ServicePriceItem = temp;
					}
				}
			}
			if(_ServicePriceItem!=null)
				price=_ServicePriceItem.get_MemberPrice();
		}
		return price;
	}
	/**
	 * Maps a type code to a display label. Only 256 and 512 have their own labels; any other code
	 * gets the fallback label.
	 */
	public String ToYeWuString(int i)
	{
		String _Text="";
		switch(i)
		{
			case 256:
				_Text="洗车业务 ";break;
			case 512:
				_Text="修车业务 ";break;
			default:
				_Text="未知业务";break;
		}		
		return _Text;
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

	public String get_Address() {
		return _Address;
	}

	public void set_Address(String _Address) {
		this._Address = _Address;
	}

	public PhoneItem get_PhoneNum() {
		return _PhoneNum;
	}

	public void set_PhoneNum(PhoneItem _PhoneNum) {
		this._PhoneNum = _PhoneNum;
	}

	public double get_Stars() {
		return _Stars;
	}

	public void set_Stars(double _Stars) {
		this._Stars = _Stars;
	}

	public LocationItem get_Location() {
		return _Location;
	}

	public void set_Location(LocationItem _Location) {
		this._Location = _Location;
	}

	public int get_AverageSecond() {
		return _AverageSecond;
	}

	public void set_AverageSecond(int _AverageSecond) {
		this._AverageSecond = _AverageSecond;
	}

	public boolean is_Wash() {
		return _Wash;
	}

	public void set_Wash(boolean _Wash) {
		this._Wash = _Wash;
	}

	public boolean is_Repair() {
		return _Repair;
	}

	public void set_Repair(boolean _Repair) {
		this._Repair = _Repair;
	}

	public String get_Description() {
		return _Description;
	}

	public void set_Description(String _Description) {
		this._Description = _Description;
	}

	public ArrayList<String> get_Pictures() {
		return _Pictures;
	}

	public void set_Pictures(ArrayList<String> _Pictures) {
		this._Pictures = _Pictures;
	}

	public ArrayList<CommentItem> get_CommentItems() {
		return _CommentItems;
	}

	public void set_CommentItems(ArrayList<CommentItem> _CommentItems) {
		this._CommentItems = _CommentItems;
	}

	public int get_Queue() {
		return _Queue;
	}

	public void set_Queue(int _Queue) {
		this._Queue = _Queue;
	}

	public ArrayList<Integer> get_Type() {
		return _Type;
	}

	public void set_Type(ArrayList<Integer> _Type) {
		this._Type = _Type;
	}

	public int get_WaitSecond() {
		return _WaitSecond;
	}

	public void set_WaitSecond(int _WaitSecond) {
		this._WaitSecond = _WaitSecond;
	}

	public double get_Distance() {
		return _Distance;
	}

	public void set_Distance(double _Distance) {
		this._Distance = _Distance;
	}

	public ArrayList<MemberCardItem> get_MemberCardItems() {
		return _MemberCardItems;
	}

	public void set_MemberCardItems(ArrayList<MemberCardItem> _MemberCardItems) {
		this._MemberCardItems = _MemberCardItems;
	}

	public ArrayList<ServicePriceItem> get_ServicePrices() {
		return _ServicePrices;
	}

	public void set_ServicePrices(ArrayList<ServicePriceItem> _ServicePrices) {
		this._ServicePrices = _ServicePrices;
	}

	public long get_StartTime() {
		return _StartTime;
	}

	public void set_StartTime(long _StartTime) {
		this._StartTime = _StartTime;
	}

	public long get_CloseTime() {
		return _CloseTime;
	}

	public void set_CloseTime(long _CloseTime) {
		this._CloseTime = _CloseTime;
	}

	public boolean get_CanBespeak() {
		return _CanBespeak;
	}

	public void set_CanBespeak(boolean _CanBespeak) {
		this._CanBespeak = _CanBespeak;
	}

	public boolean get_Running() {
		return _Running;
	}

	public void set_Running(boolean _Running) {
		this._Running = _Running;
	}

	/**
	 * Falls back to _Name when the short name is empty or only whitespace.
	 */
	public String get_ShortName() {
		if (_ShortName.trim().equals("")) {
			return _Name;
		} else {
			return _ShortName;
		}
	}

	public void set_ShortName(String _ShortName) {
		this._ShortName = _ShortName;
	}

	/**
	 * When _Logo is empty, builds a default image address from _ID, so callers always get an
	 * address to load.
	 */
	public String get_Logo() {
		if(_Logo.equals(""))
		{
			return "http://images.garage-app.example/Garages/" + _ID + ".jpg";
		}else{
			return _Logo;
		}		
	}

	public void set_Logo(String _Logo) {
		this._Logo = _Logo;
	}

	public List<WaresItem> get_Wares() {
		return _Wares;
	}

	public void set_Wares(List<WaresItem> _Wares) {
		this._Wares = _Wares;
	}

	public int get_ServiceTrips() {
		return _ServiceTrips;
	}

	public void set_ServiceTrips(int _ServiceTrips) {
		this._ServiceTrips = _ServiceTrips;
	}

	public String get_RepairContent() {
		return _RepairContent;
	}

	public void set_RepairContent(String _RepairContent) {
		this._RepairContent = _RepairContent;
	}
}
