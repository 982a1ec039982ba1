/*
 * Holds a device location, its coordinates plus address parts, and moves it between a Baidu
 * BDLocation fix, Intent extras, a private SharedPreferences file named LocationInfo, and a BSON
 * document. AddIntent and RedIntnet, like SaveFile and LoadFile, must use the same keys, with
 * coordinates written as a "lat;lon" string that LocationItem.FromString parses back. _UpDateTime
 * drives IsLocationInvalid and is set to the current time only by the BDLocation constructor; none
 * of the intent, preference or BSON paths store it.
 */
package DataClass;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.baidu.location.BDLocation;
import com.mongodb.BasicDBObject;

import java.util.Date;

import org.bson.BSONObject;

public class LocationInfoItem extends BaseItem
{
	LocationItem _LocationItem=new LocationItem();	//地址坐标
	String _Address="";
	String _Province="";
	String _City="";
	String _District="";
	String _Street="";
	float _Radius=0;
	float _Direction=0;		//方向
	String _LocationType="";
	String _Time="";
	/**
	 * Starts at the epoch, so any instance not built from a BDLocation counts as invalid.
	 */
	Date _UpDateTime=new Date(0);
	public LocationInfoItem()
	{
		
	}
	
	/**
	 * Radius, direction and location type are not copied from the fix and keep 0 and empty values.
	 */
	public LocationInfoItem(BDLocation location)
	{
		this._LocationItem.set_Lat(location.getLatitude());
		this._LocationItem.set_Lon(location.getLongitude());
		this._Address=location.getAddrStr();
		this._City=location.getCity();
		this._District=location.getDistrict();
		this._Province=location.getProvince();
		this._Street=location.getStreet();
		this._Time=location.getTime();
		this._UpDateTime=new Date();
	}
	
	@Override
	public void RedIntnet(Intent intent)
	{
		// Base fields are read first, mirroring AddIntent, which writes its own keys before
		// calling the base.
		super.RedIntnet(intent);
		// FromString returns null for a string that is not two ';'-separated numbers, so
		// _LocationItem is null after a malformed extra; the extra must be present, since
		// FromString splits it before its try block.
		_LocationItem=LocationItem.FromString(intent.getStringExtra("LocationItem"));
		_Address=intent.getStringExtra("Address");
		_Province=intent.getStringExtra("Province");
		_City=intent.getStringExtra("City");
		_District=intent.getStringExtra("District");
		_Street=intent.getStringExtra("Street");
		_LocationType=intent.getStringExtra("LocationType");
		_Time=intent.getStringExtra("Time");
		_Direction=intent.getFloatExtra("Direction", 0);
		_Radius=intent.getFloatExtra("Radius", 0);
	}
	
	@Override
	public void AddIntent( Intent intent)
	{
		intent.putExtra("LocationItem", _LocationItem.ToLatLngString());		//地址坐标
		intent.putExtra("Address", _Address);
		intent.putExtra("Province", _Province);
		intent.putExtra("City", _City);
		intent.putExtra("District", _District);
		intent.putExtra("Street", _Street);
		intent.putExtra("LocationType", _LocationType);
		intent.putExtra("Time", _Time);
		// Direction and Radius are float extras, read back with getFloatExtra defaulting to 0.
		intent.putExtra("Direction", (float)_Direction);
		intent.putExtra("Radius", (float)_Radius);
		super.AddIntent(intent);
	}
	
	public void SaveFile(Context _context)
	{
		SharedPreferences _SP=_context.getSharedPreferences(
				"LocationInfo", Activity.MODE_PRIVATE);
		SharedPreferences.Editor edit = _SP.edit();

		edit.putString("LocationItem", _LocationItem.ToLatLngString());		//地址坐标
		edit.putString("Address", _Address);
		edit.putString("Province", _Province);
		edit.putString("City", _City);
		edit.putString("District", _District);
		edit.putString("Street", _Street);
		edit.putString("LocationType", _LocationType);
		edit.putString("Time", _Time);
		edit.putFloat("Direction", (float)_Direction);
		edit.putFloat("Radius", (float)_Radius);
		// commit writes the preferences synchronously on the calling thread.
		edit.commit();
		
	}
	
	public void LoadFile(Context _context)
	{
		SharedPreferences m_SP = _context.getSharedPreferences("LocationInfo",
				Activity.MODE_PRIVATE);
		// With nothing saved, the empty string fails to parse and an empty LocationItem is used.
		LocationItem _Loaded=LocationItem.FromString(m_SP.getString("LocationItem", ""));
		_LocationItem=_Loaded!=null?_Loaded:new LocationItem();
		// Missing keys fall back to empty strings and 0, matching the field defaults.
		_Address=m_SP.getString("Address", "");
		_Province=m_SP.getString("Province", "");
		_City=m_SP.getString("City", "");
		_District=m_SP.getString("District", "");
		_Street=m_SP.getString("Street", "");
		_LocationType=m_SP.getString("LocationType", "");
		_Time=m_SP.getString("Time", "");
		_Direction=m_SP.getFloat("Direction", 0);
		_Radius=m_SP.getFloat("Radius", 0);
	}
	
	@Override
	public BSONObject ToBsonObject()
	{
		BSONObject bson = new BasicDBObject();
		// Coordinates go in as a nested Lon/Lat document here, not the string form used for
		// intents and preferences.
		bson.put("Location", _LocationItem.ToBson());		//地址坐标
		bson.put("Address", _Address);
		bson.put("Province", _Province);
		bson.put("City", _City);
		bson.put("District", _District);
		bson.put("Street", _Street);
		bson.put("LocationType", _LocationType);
		bson.put("Time", _Time);
		bson.put("Direction", _Direction);
		bson.put("Radius", _Radius);
		return bson;
	}
	
	//超过5分钟未更新视为失效
	public boolean IsLocationInvalid()
	{
		// The limit is 1000*60*5 = 300000 ms; a fix updated 300001 ms ago is invalid, one exactly
		// 300000 ms old is not.
		if(new Date().getTime()-this._UpDateTime.getTime()>1000*60*5)
			return true;
		else
			return false;
	}
	
	public LocationItem get_LocationItem()
	{
		return _LocationItem;
	}
	public void set_LocationItem(LocationItem _LocationItem)
	{
		this._LocationItem = _LocationItem;
	}
	public String get_Address()
	{
		return _Address;
	}
	public void set_Address(String _Address)
	{
		this._Address = _Address;
	}
	public String get_Province()
	{
		return _Province;
	}
	public void set_Province(String _Province)
	{
		this._Province = _Province;
	}
	public String get_City()
	{
		return _City;
	}
	public void set_City(String _City)
	{
		this._City = _City;
	}
	public String get_District()
	{
		return _District;
	}
	public void set_District(String _District)
	{
		this._District = _District;
	}
	public String get_Street()
	{
		return _Street;
	}
	public void set_Street(String _Street)
	{
		this._Street = _Street;
	}
	public float get_Direction()
	{
		return _Direction;
	}
	public void set_Direction(float _Direction)
	{
		this._Direction = _Direction;
	}
	public String get_LocationType()
	{
		return _LocationType;
	}
	public void set_LocationType(String _LocationType)
	{
		this._LocationType = _LocationType;
	}
	public String get_Time()
	{
		return _Time;
	}
	public void set_Time(String _Time)
	{
		this._Time = _Time;
	}

	public float get_Radius()
	{
		return _Radius;
	}

	public void set_Radius(float _Radius)
	{
		this._Radius = _Radius;
	}
}
