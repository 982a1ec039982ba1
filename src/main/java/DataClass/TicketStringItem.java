package DataClass;

import org.bson.BSONObject;

/**
 * Variant of a coupon in which type, value and state are stored as strings.
 */
public class TicketStringItem 
{
	String _ID = "";
	String _Type = "";
	String _Value = "";
	String _Description = "";
	String _State = "";
	boolean _Used = false;
	public TicketStringItem() 
	{
	}
	
	/**
	 * Each value must already be a String or Boolean. Any other type stops parsing at that field,
	 * and the remaining fields keep their defaults.
	 */
	public TicketStringItem(BSONObject bson)
	{
		try {
			
			if (bson.containsField("_id"))
				_ID=bson.get("_id").toString();
			if (bson.containsField("Type"))
				_Type=(String) bson.get("Type");
			if (bson.containsField("Value"))
				_Value=(String) bson.get("Value");
			if (bson.containsField("Used"))
				_Used=(boolean) bson.get("Used");
			if (bson.containsField("Description"))
				_Description=(String) bson.get("Description");
			if (bson.containsField("State"))
				_State=(String) bson.get("State");
			
		} catch (Exception e) {
		}
	}
	
	public String get_ID() {
		return _ID;
	}
	public void set_ID(String _ID) {
		this._ID = _ID;
	}
	public String get_Type() {
		return _Type;
	}
	public void set_Type(String _Type) {
		this._Type = _Type;
	}
	public String get_Value() {
		return _Value;
	}
	public void set_Value(String _Value) {
		this._Value = _Value;
	}
	public String get_Description() {
		return _Description;
	}
	public void set_Description(String _Description) {
		this._Description = _Description;
	}
	public String get_State() {
		return _State;
	}
	public void set_State(String _State) {
		this._State = _State;
	}

	public boolean is_Used() {
		return _Used;
	}

	public void set_Used(boolean _Used) {
		this._Used = _Used;
	}
	
	
	
	
}
