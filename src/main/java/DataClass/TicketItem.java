/*
 * Holds one coupon and fills it from a database row, a BSON document, an Intent or explicit
 * arguments. The BSON constructor reads optional keys one by one. AddIntent and ReadIntent carry
 * only ID, type, state, description, source and name between screens. The To...String methods turn
 * the numeric type, the value, the source code and the expiration date into the Chinese display
 * texts. TicketStringItem builds its own strings from these methods.
 */
package DataClass;

import Utils.DateTimeConversion;

import android.content.Intent;
import android.database.Cursor;

import java.util.Date;

import org.bson.BSONObject;

public class TicketItem 
{
	/**
	 * _ID holds the document id as text: the BSON constructor reads it from "_id" with toString,
	 * and AddIntent sends it under the key "WareID".
	 */
	String _ID="";
    //Type表示优惠券类型，1为代金券，2为打折券
    int _Type=0;
    //Value表示优惠券的金额，可以默认为0
    int _Value=0;
    //PullTime表示领取时间
    Date _AcquisitionTime;
    //SourceType表示来源类型，如“Give”赠送和“Buy”购买
    String _Source="";
    //ExpireTime表示过期时间,1970年1月1日表示永久
    Date _ExpirationTime;
    String _Content = "";
    //标记是否过期
    boolean _Expired = false;
    //LimitGarage表示限制商户
    MerchantItem _MerchantItem = new MerchantItem();
    //状态
    int _State = 0;
    //描述
    String _Description = "";
    //名称
    String _Name = "";
    //赠送时好友ID
    String FriendUserID;
    //限制的服务价格ID
    String _LimitServicePriceId ="";
    
    /**
     * Leaves every field at its initializer, so _AcquisitionTime, _ExpirationTime, FriendUserID,
     * _PhoneNum and _FriendName stay null; ToExpirationTimeString needs _ExpirationTime set first.
     */
    public TicketItem()
	{
		
	}
    
    
    /**
     * Filled only by the BSON constructor, from a nested "PhoneNum" document, or by set_PhoneNum;
     * otherwise it is null.
     */
    PhoneItem _PhoneNum;
    /**
     * Read from the BSON key "PhoneName", not "FriendName".
     */
    String _FriendName;
    
    /**
     * Reads a row whose column names differ from the field names (PullTime, SourceType,
     * ExpireTime). The two dates are parsed from their string form by the Date(String)
     * constructor. State, Expired and the merchant are not read, so they keep their defaults.
     */
    public TicketItem(Cursor cursor) 
    {
    	_ID=cursor.getString(cursor.getColumnIndex("ID"));
    	_Type=cursor.getInt(cursor.getColumnIndex("Type"));
    	_Value=cursor.getInt(cursor.getColumnIndex("Value"));
    	_AcquisitionTime=new Date(cursor.getString(cursor.getColumnIndex("PullTime")));
    	_Source=cursor.getString(cursor.getColumnIndex("SourceType"));
    	_ExpirationTime=new Date(cursor.getString(cursor.getColumnIndex("ExpireTime")));
    	_Content=cursor.getString(cursor.getColumnIndex("Content"));
    	_Name=cursor.getString(cursor.getColumnIndex("Name"));
    	_Description=cursor.getString(cursor.getColumnIndex("Description"));
    }
    
	/**
	 * Sets only the core fields; _State, _Expired and the merchant keep their defaults.
	 */
	public TicketItem(String ID, int Type, int Value, Date AcquisitionTime, String Source, Date ExpirationTime, String Content, String name, String Description, String UserID, String PhoneNum)
	{
		_ID = ID;
		_Type = Type;
		_Value = Value;
		_AcquisitionTime = AcquisitionTime;
		_Source = Source;
		_ExpirationTime = ExpirationTime;
		_Content = Content;
		_Name = name;
		_Description = Description;
	}
	
	/**
	 * Each field is set only when its key is present, so a missing key leaves the default above.
	 * The casts expect an Integer for Type, Value and State, a Date for the two times, and a
	 * nested document for LimitGarage and PhoneNum. Any exception ends the parse, keeping the
	 * fields already read and the defaults for the rest.
	 */
	public TicketItem(BSONObject bson)
	{
		try
		{
			if (bson.containsField("_id"))
				_ID=bson.get("_id").toString();
			if (bson.containsField("Type"))
				_Type=(int) bson.get("Type");
			if (bson.containsField("Value"))
				_Value=(int) bson.get("Value");
			if (bson.containsField("PullTime"))
				_AcquisitionTime=(Date) bson.get("PullTime");
			if (bson.containsField("SourceType"))			
				_Source=(String) bson.get("SourceType");
			if (bson.containsField("ExpireTime"))			
				_ExpirationTime=(Date) bson.get("ExpireTime");
			if (bson.containsField("Content"))
				_Content=(String) bson.get("Content");
			if (bson.containsField("Expired"))
				_Expired=(boolean) bson.get("Expired");
			if (bson.containsField("LimitGarage"))
				_MerchantItem=new MerchantItem((BSONObject) bson.get("LimitGarage"));
			if (bson.containsField("Description"))
				_Description=(String)bson.get("Description");
			if (bson.containsField("Name"))
				_Name=(String) bson.get("Name");
			if (bson.containsField("State"))
				_State=(int) bson.get("State");
			if (bson.containsField("FriendUserID"))
				FriendUserID=(String) bson.get("FriendUserID");
			if (bson.containsField("PhoneNum"))
				_PhoneNum=new PhoneItem((BSONObject) bson.get("PhoneNum"));
			if (bson.containsField("PhoneName"))
				_FriendName=(String) bson.get("PhoneName");
			if (bson.containsField("LimitServicePriceId") || bson.get("LimitServicePriceId") != null )
			{
				// The id is stored through toString, so a non-string value such as an ObjectId is
				// kept as its text form.
				_LimitServicePriceId = bson.get("LimitServicePriceId").toString();
			}
				
		}
		catch (Exception e) 
		{

		}
	
	}
	
	/**
	 * Puts six fields as extras for the next screen. ReadIntent must use the same keys, so a key
	 * changed here has to change there too.
	 */
	public void AddIntent(Intent intent)
	{
		intent.putExtra("WareID", _ID);
		intent.putExtra("Type", _Type);
	    intent.putExtra("State", _State);
	    intent.putExtra("Description", _Description);
	    intent.putExtra("SourceType", _Source);
	    intent.putExtra("Name", _Name);
		
	}
	
	/**
	 * Rebuilds a partial item from AddIntent's extras. A missing int extra becomes 0 and a missing
	 * string extra becomes null; value, times, merchant and phone are not carried and keep their
	 * defaults.
	 */
	public static TicketItem ReadIntent(Intent intent)
	{
		TicketItem item = new TicketItem();
		item.set_ID(intent.getStringExtra("WareID"));
		item.set_Type(intent.getIntExtra("Type", 0));
		item.set_State(intent.getIntExtra("State", 0));
		item.set_Description(intent.getStringExtra("Description"));
		item.set_Source(intent.getStringExtra("SourceType"));
		item.set_Name(intent.getStringExtra("Name"));
		
		return item;
	}
	
	
	
	public MerchantItem get_MerchantItem() {
		
		return _MerchantItem;
	}

	public void set_MerchantItem(MerchantItem _MerchantItem) {
		this._MerchantItem = _MerchantItem;
	}

	/**
	 * An expiration time of exactly epoch 0 yields "永久有效". Any other date is formatted through
	 * DateTimeConversion.DateToString after the "到期时间：" prefix.
	 */
	public String ToExpirationTimeString()
	{
		String Str = "永久有效";
		if (_ExpirationTime.getTime() != 0)
		{
			Str = "到期时间：" + DateTimeConversion.DateToString(_ExpirationTime);
		}
		return Str;
	}
	 
	/**
	 * Maps the source code to a label. "Give" is split on the name: a non-empty _Name gives "好友赠送"
	 * and an empty one gives "系统赠送". Any other code, including an empty one, gives "未知来源".
	 */
	public String ToSourceString()
	{
		String result = "";
		if (_Source.equals("Buy") )
			result = "购买" ;
		else if (_Source.equals("Garage")) 
		{
			result = "店铺赠送";
		}
		else if (_Source.equals("Give")) 
		{
			if(!_Name.equals(""))
			{
				result = "好友赠送";	
			}
			else
			{
				result = "系统赠送";	
			}
		}
		else if (_Source.equals("ExchangeCode")) 
		{
			result = "兑换获得";
		}
		else
		{
			result = "未知来源";			
		}
		
		return result;
	}
	
	/**
	 * Types 1, 4, 5 and 6 divide the value by 100 with integer division and print whole yuan, e.g.
	 * 1050 → "10 元", with 0 shown as "免费". Type 2 prints the number unchanged with "折", e.g. 85 →
	 * "85 折". Type 7 and any unlisted type give an empty string.
	 */
	public String ToValueString()
	{
		String result = "";
		switch (_Type) 
		{
		case 1:
			//代金券
			if (_Value == 0) 
			{
				result =  "免费";
			}
			else
			{
				result = (_Value / 100) + " 元";				
			}
			break;
		case 2:
			//折扣券
			result = _Value + " 折";
			break;
		case 4:
			if (_Value == 0) 
			{
				result =  "免费";
			}
			else
			{
				result = (_Value / 100) + " 元";				
			}
			break;
		case 5:
			if (_Value == 0) 
			{
				result =  "免费";
			}
			else
			{
				result = (_Value / 100) + " 元";				
			}
			break;
		case 6:
			if (_Value == 0) 
			{
				result =  "免费";
			}
			else
			{
				result = (_Value / 100) + " 元";				
			}
			break;
		case 7:
			result = "";
			break;
		default:
			break;
		}
		return result;
	}
	
	/**
	 * Types 1 and 5 both get the label "代金券", and types 4 and 6 both get "友情券". Type 3 and any
	 * unlisted type fall to the default and return an empty string.
	 */
	public String ToTypeString()
	{
		String result = "";
		switch (_Type) 
		{
		case 1:
			//代金券
			result = "代金券";
			break;
		case 2:
			//折扣券
			result = "折扣券";
			break;
		case 4:
			result = "友情券";
			break;
		case 5:
			result = "代金券";
			break;
		case 6:
			result = "友情券";
			break;
		case 7:
			result = "预约券";
			break;
		default:
			break;
		}
		return result;
	}
	

	public String get_ID() {
		return _ID;
	}

	public void set_ID(String _ID) {
		this._ID = _ID;
	}

	public int get_Type() {
		return _Type;
	}

	public void set_Type(int _Type) {
		this._Type = _Type;
	}
	

	public int get_Value() {
		return _Value;
	}

	public void set_Value(int _Value) {
		this._Value = _Value;
	}

	
	public Date get_AcquisitionTime() {
		return _AcquisitionTime;
	}

	public void set_AcquisitionTime(Date _AcquisitionTime) {
		this._AcquisitionTime = _AcquisitionTime;
	}

	public String get_Source() {
		return _Source;
	}

	public void set_Source(String _Source) {
		this._Source = _Source;
	}
	

	public Date get_ExpirationTime() {
		return _ExpirationTime;
	}

	public void set_ExpirationTime(Date _ExpirationTime) {
		this._ExpirationTime = _ExpirationTime;
	}

	public String get_Content() {
		return _Content;
	}

	public void set_Content(String _Content) {
		this._Content = _Content;
	}

	
	public boolean is_Expired() {
		return _Expired;
	}

	public void set_Expired(boolean _Expired) {
		this._Expired = _Expired;
	}

	public int get_State() 
	{
		return _State;
	}

	public void set_State(int _State) {
		this._State = _State;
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

	/**
	 * Reads the same field as getFriendUserID; both getter/setter pairs work on FriendUserID.
	 */
	public String get_UserID() {
		return FriendUserID;
	}

	public void set_UserID(String _UserID) {
		this.FriendUserID = _UserID;
	}

	public PhoneItem get_PhoneNum() {
		return _PhoneNum;
	}

	public void set_PhoneNum(PhoneItem _PhoneNum) {
		this._PhoneNum = _PhoneNum;
	}


	public String getFriendUserID() {
		return FriendUserID;
	}


	public void setFriendUserID(String friendUserID) {
		FriendUserID = friendUserID;
	}


	public String get_FriendName() {
		return _FriendName;
	}


	public void set_FriendName(String _FriendName) {
		this._FriendName = _FriendName;
	}


	public String get_LimitServicePriceId() {
		return _LimitServicePriceId;
	}


	public void set_LimitServicePriceId(String _LimitServicePriceId) {
		this._LimitServicePriceId = _LimitServicePriceId;
	}
	
	
	
}
