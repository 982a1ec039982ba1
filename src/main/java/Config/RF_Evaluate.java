/*
 * Names the keys of an order evaluation: its ID, the order it refers to, the rating, time and
 * text.
 */
package Config;

public class RF_Evaluate {

    public final static String RequestField_ID = "ID";
    public final static String RequestField_OrderID = "OrderID";
    public final static String RequestField_Evaluate = "Evaluate";
    public final static String RequestField_Time = "Time";
    public final static String RequestField_Content = "Content";

}
