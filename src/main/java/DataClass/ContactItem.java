/*
 * Holds a contact's name and phone number plus a selection flag, with getters and setters only.
 * _IsSelect is a boxed Boolean, so set_IsSelect accepts null, and unboxing that null would throw a
 * NullPointerException.
 */
package DataClass;

public class ContactItem {
	String _Name = "";
	String _PhoneNum = "";
	Boolean _IsSelect = false;
	
	public ContactItem(){
		
	}
    public ContactItem(String Name,String PhoneNum)
    {
    	_Name=Name;
    	_PhoneNum=PhoneNum;
    }
	public String get_Name() {
		return _Name;
	}
	public void set_Name(String _Name) {
		this._Name = _Name;
	}
	public String get_PhoneNum() {
		return _PhoneNum;
	}
	public void set_PhoneNum(String _PhoneNum) {
		this._PhoneNum = _PhoneNum;
	}
	public Boolean get_IsSelect() {
		return _IsSelect;
	}
	public void set_IsSelect(Boolean _IsSelect) {
		this._IsSelect = _IsSelect;
	}
	
}
