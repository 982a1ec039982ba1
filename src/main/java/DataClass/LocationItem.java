/*
 * Stores a latitude and longitude pair and converts it to and from BSON, a "lat;lon" string and a
 * Baidu LatLng.
 */
package DataClass;

import com.baidu.mapapi.model.LatLng;
import com.mongodb.BasicDBObject;

import org.bson.BSONObject;

public class LocationItem
{
	double _Lon=0;
	double _Lat=0;

	public LocationItem()
	{
		
	}
	
	/**
	 * Takes longitude first, the reverse of LatLng and of the string form.
	 */
	public LocationItem(double Lon,double Lat)
	{
		this._Lat=Lat;
		this._Lon=Lon;
	}
	
	public LocationItem(LatLng ll)
	{
		this._Lat=ll.latitude;
		this._Lon=ll.longitude;
	}
	
	
	/**
	 * Values must be stored as doubles; with no try/catch, another numeric type makes the cast
	 * throw, and a missing key keeps 0.
	 */
	public LocationItem(BSONObject bson)
	{
		if(bson.containsField("Lon"))
			this._Lon=(Double) bson.get("Lon");
		if(bson.containsField("Lat"))
			this._Lat=(Double) bson.get("Lat");
	}
	
	public BSONObject ToBson()
	{
		BSONObject data=new BasicDBObject();
		data.put("Lon", _Lon);
		data.put("Lat", _Lat);
		return data;
	}
	
	public String ToLatLngString()
	{
		return (new StringBuilder(String.valueOf(this._Lat)).append(";").append(this._Lon).toString());
	}
	
	//格式为 "纬度;经度"，解析失败返回null
	public static LocationItem FromString(String loca)
	{
		LocationItem item=new LocationItem();
		// For example "31.2;121.5" gives lat 31.2 and lon 121.5; "31.2" splits to one part and
		// "a;b" throws a caught NumberFormatException, both ending at null.
		String[] list=loca.split(";");
		try
		{
			if(list.length==2)
			{
				item.set_Lat(Double.valueOf(list[0]));
				item.set_Lon(Double.valueOf(list[1]));
				return item;
			}
		}
		catch (Exception e)
		{
		}
		return null;
		
	}
	
	public LatLng ToLatLng()
	{
		LatLng ll=new LatLng(_Lat,_Lon);
		return ll;
	}
	
	public void set_Lon(double _Lon)
	{
		this._Lon = _Lon;
	}
	public double get_Lat()
	{
		return _Lat;
	}
	public void set_Lat(double _Lat)
	{
		this._Lat = _Lat;
	}
	public double get_Lon()
	{
		return _Lon;
	}
}
