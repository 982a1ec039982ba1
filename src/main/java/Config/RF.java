/*
 * Defines the key names and operation names shared by many server messages. The constants come in
 * two kinds by value: field keys such as "UserID" or "Code", and operation names such as "Login"
 * or "UserRegister". Code that builds or reads a message uses these constants so every part of the
 * app spells a key the same way.
 */
package Config;

public class RF {
//    此类为与服务器通信时用到的字段
//    引用此类时用RF,但上下文中不得有别的类名为RF

//    共用字段
    public final static String RequestField_Request = "Request";
    public final static String RequestField_Message = "Message";
    public final static String RequestField_AuthedUserID = "AuthedUserID";
    /**
     * The key actually sent is "UToken", not the constant's name; match on this value when reading
     * server data.
     */
    public final static String RequestField_UserToken ="UToken";
    public final static String RequestField_UserID = "UserID";

    /**
     * Named as a result field rather than a request field: it is read from replies.
     */
    public final static String ResultField_Code = "Code";

//    发送代码时用的字段
    public final static String Request_GetIdentifyCode = "GetIdentifyCode";
    /**
     * IdentifyCode, Password, PhoneNum and CountryCode are the fields that go with the
     * verification-code, login and register operations in this group.
     */
    public final static String RequestField_IdentifyCode = "IdentifyCode";
    public final static String RequestField_Password = "Password";
    public final static String RequestField_PhoneNum = "PhoneNum";
    public final static String RequestField_CountryCode = "CountryCode";
    public final static String Request_GetSupportedBusinessType = "GetSupportedBusinessType";
    public final static String Request_Login = "Login";
    public final static String Request_AutoLogin = "AutoLogin";
    public final static String Request_UserRegister = "UserRegister";

//    地址信息
    public final static String RequestField_LocationInfo = "LocationInfo";

//    RID
    public final static String RequestField_RID = "RID";

//    应用及版本
    public final static String RF_RequestField_App = "App";
    /**
     * The app name and version go under "App" and "AppVer"; the wire key is shorter than the
     * constant name.
     */
    public final static String RF_RequestField_AppVersion = "AppVer";

//    设备信息
    public final static String PRF_RequestField_DeviceInfo = "Device";
    /**
     * These sub-keys describe the device and sit beside the "Device" key defined just above.
     */
    public final static String PRF_DeviceField_OS = "OS";
    public final static String PRF_DeviceField_Version = "Ver";
    public final static String PRF_DeviceField_ID = "ID";
    public final static String PRF_DeviceField_Language = "Language";
    public final static String PRF_DeviceField_Name = "Name";

    public final static String RequestField_ItemList = "ItemList";

}
