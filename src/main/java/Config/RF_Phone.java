/*
 * Names a phone object whose object key and number key are both "PhoneNum", with the country code
 * beside them.
 */
package Config;

public class RF_Phone {

    public final static String Class_Name = "PhoneNum";
    public final static String RequestField_PhoneNumber = "PhoneNum";
    public final static String RequestField_CountryCode = "CountryCode";

}
