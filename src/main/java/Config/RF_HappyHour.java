/*
 * Names the keys of a HappyHour period: start and end dates, the discount, a title and message.
 * HappyHourID is the key that refers to one.
 */
package Config;

public class RF_HappyHour {

    public final static String Class_Name = "HappyHour";

    public final static String RequestField_ID = "ID";

    public final static String RequestField_StartDate = "StartDate";
    public final static String RequestField_DiscountOff = "DiscountOff";
    public final static String RequestField_EndDate = "EndDate";
    public final static String  RequestField_Message = "Message";
    public final static String RequestField_Title = "Title";

    public final static String Class_ID = "HappyHourID";
}
