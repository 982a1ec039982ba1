/*
 * Holds an image resource's id, name, URL, type and content strings, read from a BSON document.
 */
package DataClass;

import org.bson.BSONObject;

public class ImageResourcesItem
{
	String _ID="";
	String _Name="";
	String _Url="";
	String _Type="";
	String _Content="";	
	public ImageResourcesItem()
	{
		
	}
	
	/**
	 * Every field is optional and defaults to an empty string; a wrongly typed value stops parsing
	 * at that key, leaving later fields empty, and the stack trace is printed rather than thrown.
	 */
	public ImageResourcesItem(BSONObject bson)
	{
		try
		{
			// _id goes through toString so an ObjectId is stored as text.
			if(bson.containsField("_id"))
				this._ID=bson.get("_id").toString();
			if(bson.containsField("Name"))
				this._Name=(String) bson.get("Name");
			
			if(bson.containsField("Url"))
			{
			
				this._Url=(String) bson.get("Url");
			}
			if(bson.containsField("Type"))
			{
			
				this._Type=(String) bson.get("Type");
			}
			if(bson.containsField("Content"))
			{
				this._Content=(String) bson.get("Content");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public String get_ID()
	{
		return _ID;
	}
	public void set_ID(String _ID)
	{
		this._ID = _ID;
	}
	public String get_Name()
	{
		return _Name;
	}
	public void set_Name(String _Name)
	{
		this._Name = _Name;
	}
	public String get_Url()
	{
		return _Url;
	}
	public void set_Url(String _Url)
	{
		this._Url = _Url;
	}
	public String get_Type()
	{
		return _Type;
	}
	public void set_Type(String _Type)
	{
		this._Type = _Type;
	}
	public String get_Content()
	{
		return _Content;
	}

	public void set_Content(String _Content)
	{
		this._Content = _Content;
	}
}
