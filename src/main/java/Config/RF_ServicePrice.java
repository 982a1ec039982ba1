/*
 * Names the keys of a service price entry: its name, content, description, service type and car
 * type, and whether it can be booked.
 */
package Config;

public class RF_ServicePrice {

    //服务价格

    public final static String Class_Name = "ServicePrice";

    public final static String Class_ID = "ServicePriceID";

    public final static String RequestField_ID = "ID";
    public final static String RequestField_Name = "Name";
    public final static String RequestField_Content = "Content";
    /**
     * Three separate prices sit under Price, SettlePrice and MemberPrice.
     */
    public final static String RequestField_Price = "Price";
    public final static String RequestField_SettlePrice = "SettlePrice";
    public final static String RequestField_MemberPrice = "MemberPrice";
    public final static String RequestField_ServiceType = "ServiceType";
    public final static String RequestField_Description = "Description";

    /**
     * Same "CanBespeak" key as in RF_Merchant.
     */
    public final static String  RequestField_CanBespeak = "CanBespeak";
    //车辆类型
    public final static String  RequestField_CarType = "CarType";
}
