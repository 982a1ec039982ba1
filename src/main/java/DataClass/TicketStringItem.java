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
	 * Built from the same GetUserWares document that TicketItem reads: the type and value texts are
	 * TicketItem's (a whole-yuan money value as the bare number, so it can be converted to points),
	 * Used marks a voucher that can still be used, and State is its state text.
	 */
	public TicketStringItem(BSONObject bson)
	{
		TicketItem item = new TicketItem(bson);
		_ID = item.get_ID();
		_Type = item.ToTypeString();
		_Value = item.ToValueString().endsWith(" 元") && item.get_Value() % 100 == 0 ? "" + item.get_Value() / 100 : item.ToValueString();
		_Used = item.get_State() == 1 && !item.is_Expired();
		_Description = item.get_Description();
		_State = item.is_Expired() ? "已过期" : new String[] { "", "未使用", "使用中", "已使用", "已过期" }[item.get_State()];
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
