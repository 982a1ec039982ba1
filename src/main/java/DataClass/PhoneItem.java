/*
 * Holds a phone number and its country code, both "" unless set. An item can be built from a bare
 * number, from a number plus a code, or from a nested document with "PhoneNum" and "CountryCode"
 * keys.
 */
package DataClass;

import org.bson.BSONObject;

public class PhoneItem {

    String _PhoneNum = "";
    String _CountryCode = "";

    public PhoneItem()
    {
    }

    public PhoneItem(String PhoneNum)
    {
        _PhoneNum = PhoneNum;
    }

    public PhoneItem(String PhoneNum, String CountryCode)
    {
        _PhoneNum = PhoneNum;
        _CountryCode = CountryCode;
    }

    /**
     * There is no try here, so a non-string value or a null document throws straight to the
     * caller.
     */
    public PhoneItem(BSONObject bson){
        if (bson.containsField("PhoneNum")) {
            _PhoneNum = (String)bson.get("PhoneNum");
        }
        if (bson.containsField("CountryCode")) {
            _CountryCode = (String)bson.get("CountryCode");
        }
    }

    /**
     * Returns the same value as get_PhoneNum.
     */
    public String getPhone(){
        return _PhoneNum;
    }

    public String get_PhoneNum() {
        return _PhoneNum;
    }

    public void set_PhoneNum(String _PhoneNum) {
        this._PhoneNum = _PhoneNum;
    }

    public String get_CountryCode() {
        return _CountryCode;
    }

    public void set_CountryCode(String _CountryCode) {
        this._CountryCode = _CountryCode;
    }
}
