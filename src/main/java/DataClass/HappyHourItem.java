/*
 * Describes a time-limited discount on one service at one garage, read from a BSON document. It
 * keeps the service price id as text and, when present, the nested service price document as a
 * ServicePriceItem, from which get_ServiceName reads the name. Start and end dates stay null when
 * their keys are absent.
 */
package DataClass;

import java.util.Date;

import org.bson.BSONObject;

public class HappyHourItem
{
	String  _ID="";
	int _DiscountOff=0;
	String _Message="";
	String _Title="";
	String _ServicePriceID="";
	String _GarageID="";
	/**
	 * Null unless a ServicePrice document was parsed or set; get_ServiceName then falls back to a
	 * fixed unknown-service label.
	 */
	ServicePriceItem _ServicePrice=null;
	Date _StartDate;
	Date _EndDate;
	public HappyHourItem()
	{
		
	}
	
	/**
	 * An exception, for example DiscountOff stored as a non-Integer, is swallowed and leaves
	 * Message, Title and ServicePrice at their defaults since they are read afterwards.
	 */
	public HappyHourItem(BSONObject bson)
	{
		try
		{
			if(bson.containsField("_id"))
				this._ID=bson.get("_id").toString();
			// GarageID and ServicePriceID go through toString, so ObjectId values become text.
			if(bson.containsField("GarageID"))
			{
				_GarageID=bson.get("GarageID").toString();
			}
			if(bson.containsField("ServicePriceID"))
			{
				_ServicePriceID=bson.get("ServicePriceID").toString();
			}
			
			if(bson.containsField("StartDate"))
				_StartDate=(Date) bson.get("StartDate");
			if(bson.containsField("EndDate"))
				_EndDate=(Date) bson.get("EndDate");
			if(bson.containsField("DiscountOff"))
				_DiscountOff=(Integer) bson.get("DiscountOff");
			if(bson.containsField("Message"))
			{
				_Message=(String) bson.get("Message");
			}
			if(bson.containsField("Title"))
			{
				_Title=(String) bson.get("Title");
			}
			if(bson.containsField("ServicePriceID"))
			{
				_ServicePriceID=bson.get("ServicePriceID").toString();
			}
			
			if(bson.containsField("ServicePrice"))
			{
				_ServicePrice=new ServicePriceItem((BSONObject)bson.get("ServicePrice"));
			}
		}
		catch (Exception e)
		{
		}
			
	}
	
	public String get_ServiceName()
	{
		return _ServicePrice!=null? _ServicePrice.get_Name():"未知服务项目";
	}
	public String get_ServicePriceID()
	{
		return _ServicePriceID;
	}

	public void set_ServicePriceID(String _ServicePriceID)
	{
		this._ServicePriceID = _ServicePriceID;
	}

	public String get_GarageID()
	{
		return _GarageID;
	}

	public void set_GarageID(String _GarageID)
	{
		this._GarageID = _GarageID;
	}

	public ServicePriceItem get_ServicePrice()
	{
		return _ServicePrice;
	}

	public void set_ServicePrice(ServicePriceItem _ServicePrice)
	{
		this._ServicePrice = _ServicePrice;
	}

	public String get_ID()
	{
		return _ID;
	}

	public void set_ID(String _ID)
	{
		this._ID = _ID;
	}

	public Date get_StartDate()
	{
		return _StartDate;
	}

	public void set_StartDate(Date _StartDate)
	{
		this._StartDate = _StartDate;
	}

	public Date get_EndDate()
	{
		return _EndDate;
	}

	public void set_EndDate(Date _EndDate)
	{
		this._EndDate = _EndDate;
	}

	public int get_DiscountOff()
	{
		return _DiscountOff;
	}

	public void set_DiscountOff(int _DiscountOff)
	{
		this._DiscountOff = _DiscountOff;
	}

	public String get_Message()
	{
		return _Message;
	}

	public void set_Message(String _Manage)
	{
		this._Message = _Manage;
	}

	public String get_Title()
	{
		return _Title;
	}

	public void set_Title(String _Title)
	{
		this._Title = _Title;
	}
}
