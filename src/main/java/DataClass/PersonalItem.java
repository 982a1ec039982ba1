/*
 * Holds one user's profile: login and naming fields, contact details, point, experience and
 * safeness scores, button display data and several counters. An item can be built empty, from the
 * current row of an Android database Cursor, from explicit values, or from a BSON document; ToBson
 * turns it back into a BSON document. Each source fills only its own subset of fields, and every
 * field it skips keeps its initial "" or 0, or the empty PhoneItem. The phone number is always
 * wrapped in a PhoneItem, so callers reach the digits and country code through that object.
 */
package DataClass;

import android.database.Cursor;

import com.mongodb.BasicDBObject;

import org.bson.BSONObject;
import org.bson.types.ObjectId;

public class PersonalItem {

    /**
     * Every field starts at "" or 0, and that is the value a constructor leaves when its source
     * does not supply the field.
     */
    String _ID = "";
    String _UserName = "";
    String _Password = "";
    String _NewPassword = "";
    String _TrueName = "";
    String _NickName = "";
    String _NetworkMerchantID = "";
    String _ButtonName = "";
    String _ButtonImageUrl = "";
    /**
     * The three ware and card counters are set only by the BSON constructor or their setters; the
     * Cursor and explicit-value constructors leave them at 0.
     */
    int _UserWaresCount = 0;
    int _UserFriendshipWaresCount = 0;
    int _UserMemberCardCount = 0;
    String _Sex = "";
    String _Email = "";
    /**
     * Starts as an empty PhoneItem, so get_PhoneNumber returns a non-null object on a
     * default-built item.
     */
    PhoneItem _PhoneNumber = new PhoneItem();
    String _Icon = "";
    /**
     * Both the Cursor and BSON paths fill this field from the "PointCount" column or key, and
     * ToBson writes it back under "PointCount".
     */
    int _Integral = 0;
    int _Exp = 0;
    int _Safeness = 0;
    String _IdentityCard = "";
    String _CountryCode = "";
    String _ButtonClickUrl = "";
    int _OrderUnreadedMessageCount = 0;

    public PersonalItem()
    {
    }

    /**
     * Reads the row the cursor is positioned on, looking each column up by name, so the cursor
     * must be on a valid row that has every listed column. NetworkMerchantID, ButtonImageUrl, the
     * ware and card counters and OrderUnreadedMessageCount are not read here and keep their
     * defaults.
     */
    public PersonalItem(Cursor cursor){
        _ID = cursor.getString(cursor.getColumnIndex("ID"));
        _UserName = cursor.getString(cursor.getColumnIndex("UserName"));
        _Password = cursor.getString(cursor.getColumnIndex("Password"));
        _NewPassword = cursor.getString(cursor.getColumnIndex("NewPassword"));
        // The column names are spelled "Truename" and "Nickname", which differ in case from the
        // field names.
        _TrueName = cursor.getString(cursor.getColumnIndex("Truename"));
        _NickName = cursor.getString(cursor.getColumnIndex("Nickname"));
        _Sex = cursor.getString(cursor.getColumnIndex("Sex"));
        _Email = cursor.getString(cursor.getColumnIndex("Email"));
        // The column holds only the number, so the resulting PhoneItem has an empty country code.
        _PhoneNumber = new PhoneItem(cursor.getString(cursor.getColumnIndex("PhoneNum")));
        _Icon = cursor.getString(cursor.getColumnIndex("Icon"));
        _Integral = cursor.getInt(cursor.getColumnIndex("PointCount"));
        _Exp = cursor.getInt(cursor.getColumnIndex("Exp"));
        _Safeness = cursor.getInt(cursor.getColumnIndex("Safeness"));
        _IdentityCard = cursor.getString(cursor.getColumnIndex("IdentityCard"));
        _CountryCode = cursor.getString(cursor.getColumnIndex("CountryCode"));
        _ButtonName = cursor.getString(cursor.getColumnIndex("ButtonName"));
        _ButtonClickUrl = cursor.getString(cursor.getColumnIndex("ButtonClickUrl"));
    }

    /**
     * Builds the item from explicit values. The phone arrives as a plain string and gets an empty
     * country code. The button fields, NetworkMerchantID and the ware and card counters are not
     * parameters and stay at their defaults.
     */
    public PersonalItem(String ID,
                        String UserName,
                        String Password,
                        String NewPassword,
                        String TrueName,
                        String NickName,
                        String Sex,
                        String Email,
                        String PhoneNumber,
                        String Icon,
                        int Integral,
                        int Exp,
                        int Safeness,
                        String IdentityCard,
                        String CountryCode,
                        int OrderUnreadedMessageCount)
    {
        _ID = ID;
        _UserName = UserName;
        _Password = Password;
        _NewPassword = NewPassword;
        _TrueName = TrueName;
        _NickName = NickName;
        _Sex = Sex;
        _Email = Email;
        _PhoneNumber = new PhoneItem(PhoneNumber);
        _Icon = Icon;
        _Integral = Integral;
        _Exp = Exp;
        _Safeness = Safeness;
        _IdentityCard = IdentityCard;
        _CountryCode = CountryCode;
        _OrderUnreadedMessageCount = OrderUnreadedMessageCount;
    }

    /**
     * Copies each field only when its key is present, so absent keys keep the defaults. Every cast
     * needs the exact stored type: Integer for the counters and scores, String for the text fields
     * and a nested document for PhoneNum. The first value of another type throws, and the empty
     * catch ends reading at that key. Fields read before it stay set and later ones stay default.
     * Example: if "Exp" holds a Long, UserName through PointCount are filled, but Exp, Safeness,
     * IdentityCard, CountryCode, NetworkMerchantID and OrderUnreadedMessageCount remain at their
     * defaults. A null document falls into the same catch and yields an all-default item.
     */
    public PersonalItem(BSONObject bson)
    {
        try {
            if (bson.containsField("_id")) {
                // toString accepts any id type; an ObjectId becomes its hex string, which ToBson
                // can parse back.
                _ID = bson.get("_id").toString();
            }
            if (bson.containsField("UserFriendshipWaresCount")) {
                // The cast to int unboxes only an Integer; a Long or Double value throws
                // ClassCastException and ends the parse here.
                _UserFriendshipWaresCount = (int) bson.get("UserFriendshipWaresCount");
            }
            if (bson.containsField("UserWaresCount")) {
                _UserWaresCount = (int)bson.get("UserWaresCount");
            }
            if (bson.containsField("UserMemberCardCount")) {
                _UserMemberCardCount = (int)bson.get("UserMemberCardCount");
            }
            if (bson.containsField("UserName")) {
                _UserName = (String) bson.get("UserName");
            }
            if (bson.containsField("Truename")) {
                _TrueName = (String) bson.get("Truename");
            }
            if (bson.containsField("ButtonName")) {
                _ButtonName = (String) bson.get("ButtonName");
            }
            if (bson.containsField("ButtonImageUrl")) {
                _ButtonImageUrl = (String) bson.get("ButtonImageUrl");
            }
            if (bson.containsField("ButtonClickUrl")) {
                _ButtonClickUrl = (String) bson.get("ButtonClickUrl");
            }
            if (bson.containsField("Nickname")) {
                _NickName = (String) bson.get("Nickname");
            }
            if (bson.containsField("Sex")) {
                _Sex = (String) bson.get("Sex");
            }
            if (bson.containsField("Email")) {
                _Email = (String) bson.get("Email");
            }
            if (bson.containsField("PhoneNum")) {
                // PhoneNum is expected as a nested document holding "PhoneNum" and "CountryCode",
                // and PhoneItem's BSON constructor reads it; a plain string value fails this cast.
                _PhoneNumber = new PhoneItem((BSONObject) bson.get("PhoneNum"));
            }
            if (bson.containsField("Icon")) {
                _Icon = (String) bson.get("Icon");
            }
            if (bson.containsField("PointCount")) {
                // Unlike the other keys, the stored "PointCount" fills _Integral.
                _Integral = (int) bson.get("PointCount");
            }
            if (bson.containsField("Exp")) {
                _Exp = (int) bson.get("Exp");
            }
            if (bson.containsField("Safeness")) {
                _Safeness = (int) bson.get("Safeness");
            }
            if (bson.containsField("IdentityCard")) {
                _IdentityCard = (String) bson.get("IdentityCard");
            }
            if (bson.containsField("CountryCode")) {
                _CountryCode = (String) bson.get("CountryCode");
            }
            if (bson.containsField("NetworkMerchantID")) {
                // toString lets this key hold either a string or an id object.
                _NetworkMerchantID = bson.get("NetworkMerchantID").toString();
            }
            if (bson.containsField("OrderUnreadedMessageCount")) {
                _OrderUnreadedMessageCount = (int) bson.get("OrderUnreadedMessageCount");
            }
        }
        catch (Exception ex)
        {

        }
    }

    /**
     * Returns an empty document when _ID is "". Otherwise it writes the profile, but leaves out
     * Password, NewPassword, NetworkMerchantID and the ware and card counters. _ID must be a
     * 24-character hex string: new ObjectId throws IllegalArgumentException on anything else, and
     * nothing here catches it.
     */
    public BSONObject ToBson() {
        BSONObject data = new BasicDBObject();
        if(!_ID.equals("")) {
            // The id is stored as an ObjectId under the key "ID".
            data.put("ID", new ObjectId(_ID));
            data.put("UserName", _UserName);
            data.put("Truename", _TrueName);
            data.put("Nickname", _NickName);
            data.put("Sex", _Sex);
            data.put("Email", _Email);
            data.put("PhoneNum", _PhoneNumber);
            data.put("Icon", _Icon);
            data.put("PointCount", _Integral);
            data.put("Exp", _Exp);
            data.put("Safeness", _Safeness);
            data.put("IdentityCard", _IdentityCard);
            data.put("CountryCode", _CountryCode);
            data.put("ButtonName", _ButtonName);
            data.put("ButtonImageUrl", _ButtonImageUrl);
            data.put("ButtonClickUrl", _ButtonClickUrl);
            data.put("OrderUnreadedMessageCount", _OrderUnreadedMessageCount);
        }
        return data;
    }

    public String get_ID() {
        return _ID;
    }

    public void set_ID(String _ID) {
        this._ID = _ID;
    }

    public String get_UserName() {
        return _UserName;
    }

    public void set_UserName(String _UserName) {
        this._UserName = _UserName;
    }

    public String get_Password() {
        return _Password;
    }

    public void set_Password(String _Password) {
        this._Password = _Password;
    }

    public String get_NewPassword() {
        return _NewPassword;
    }

    public void set_NewPassword(String _NewPassword) {
        this._NewPassword = _NewPassword;
    }

    public String get_TrueName() {
        return _TrueName;
    }

    public String get_NickName() {
        return _NickName;
    }

    public void set_NickName(String _NickName) {
        this._NickName = _NickName;
    }

    public void set_TrueName(String _TrueName) {
        this._TrueName = _TrueName;
    }

    public String get_Sex() {
        return _Sex;
    }

    public void set_Sex(String _Sex) {
        this._Sex = _Sex;
    }

    public String get_Email() {
        return _Email;
    }

    public void set_Email(String _Email) {
        this._Email = _Email;
    }

    /**
     * Returns the held PhoneItem itself, so changes made through it also change this item.
     */
    public PhoneItem get_PhoneNumber() {
        return _PhoneNumber;
    }

    public void set_PhoneNumber(PhoneItem _PhoneNumber) {
        this._PhoneNumber = _PhoneNumber;
    }

    public String get_Icon() {
        return _Icon;
    }

    public void set_Icon(String _Icon) {
        this._Icon = _Icon;
    }

    public int get_Integral() {
        return _Integral;
    }

    public void set_Integral(int _Integral) {
        this._Integral = _Integral;
    }

    public int get_Exp() {
        return _Exp;
    }

    public void set_Exp(int _Exp) {
        this._Exp = _Exp;
    }

    public int get_Safeness() {
        return _Safeness;
    }

    public void set_Safeness(int _Safeness) {
        this._Safeness = _Safeness;
    }

    public String get_IdentityCard() {
        return _IdentityCard;
    }

    public void set_IdentityCard(String _IdentityCard) {
        this._IdentityCard = _IdentityCard;
    }

    public String get_CountryCode() {
        return _CountryCode;
    }

    public void set_CountryCode(String _CountryCode) {
        this._CountryCode = _CountryCode;
    }

    public String get_NetworkMerchantID() {
        return _NetworkMerchantID;
    }

    public void set_NetworkMerchantID(String _NetworkMerchantID) {
        this._NetworkMerchantID = _NetworkMerchantID;
    }

    public int get_UserWaresCount() {
        return _UserWaresCount;
    }

    public void set_UserWaresCount(int _UserWaresCount) {
        this._UserWaresCount = _UserWaresCount;
    }

    public int get_UserFriendshipWaresCount() {
        return _UserFriendshipWaresCount;
    }

    public void set_UserFriendshipWaresCount(int _UserFriendshipWaresCount) {
        this._UserFriendshipWaresCount = _UserFriendshipWaresCount;
    }

    public int get_UserMemberCardCount() {
        return _UserMemberCardCount;
    }

    public void set_UserMemberCardCount(int _UserMemberCardCount) {
        this._UserMemberCardCount = _UserMemberCardCount;
    }

    public String get_ButtonName() {
        return _ButtonName;
    }

    public void set_ButtonName(String _ButtonName) {
        this._ButtonName = _ButtonName;
    }

    public String get_ButtonImageUrl() {
        return _ButtonImageUrl;
    }

    public void set_ButtonImageUrl(String _ButtonImageUrl) {
        this._ButtonImageUrl = _ButtonImageUrl;
    }

    public String get_ButtonClickUrl() {
        return _ButtonClickUrl;
    }

    public void set_ButtonClickUrl(String _ButtonClickUrl) {
        this._ButtonClickUrl = _ButtonClickUrl;
    }

    public int get_OrderUnreadedMessageCount() {
        return _OrderUnreadedMessageCount;
    }

    public void set_OrderUnreadedMessageCount(int _OrderUnreadedMessageCount) {
        this._OrderUnreadedMessageCount = _OrderUnreadedMessageCount;
    }
}
