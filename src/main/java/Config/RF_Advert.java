/*
 * Names the keys of an Advert object, the "AdvertID" key that refers to one, and its image,
 * enterprise, display type, label, text and web-link fields.
 */
package Config;

public class RF_Advert {

    public final static String Class_Name = "Advert";
    public final static String Class_ID = "AdvertID";

    public final static String RequestField_ID = "ID";
    public final static String RequestField_ImageUrl = "ImageUrl";

    public final static String RequestField_EnterprisesID = "EnterprisesID";

    public final static String RequestField_ShowType = "ShowType";
    public final static String RequestField_Lable = "Lable";
    public final static String RequestField_Content = "Content";
    public final static String RequestField_WebUrl = "WebUrl";

}
