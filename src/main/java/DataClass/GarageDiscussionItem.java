/*
 * Holds a garage's id, name and enabled flag read from a BSON document.
 */
package DataClass;

import org.bson.BSONObject;

public class GarageDiscussionItem
{
	private String _GarageID="";
	private boolean _Enabled= true;
	private String _GarageNameString="";	//商家名
	public GarageDiscussionItem()
	{
		
	}
	
	/**
	 * Keys are read as Enabled, _id, Name; if Enabled is not a Boolean the cast throws and the
	 * empty catch leaves id and name empty, while a missing Enabled keeps the default true.
	 */
	public GarageDiscussionItem(BSONObject bson)
	{
		try
		{
			if(bson.containsField("Enabled"))
			{
				_Enabled=(Boolean) bson.get("Enabled");
			}
			if(bson.containsField("_id"))
			{
				_GarageID=bson.get("_id").toString();
			}
			if(bson.containsField("Name"))
			{
				_GarageNameString=(String) bson.get("Name");
			}
		}
		catch (Exception e)
		{
		}
	}

	public String get_GarageID()
	{
		return _GarageID;
	}

	public void set_GarageID(String _GarageID)
	{
		this._GarageID = _GarageID;
	}

	public boolean is_Enabled()
	{
		return _Enabled;
	}

	public void set_Enabled(boolean _Enabled)
	{
		this._Enabled = _Enabled;
	}

	public String get_GarageNameString()
	{
		return _GarageNameString;
	}

	public void set_GarageNameString(String _GarageNameString)
	{
		this._GarageNameString = _GarageNameString;
	}
}
