/*
 * Names the keys of a State object: a state value, its time and a content text. RF_Order uses the
 * same "State" text as its own state key.
 */
package Config;

public class RF_OrderState {

    public final static String Class_Name = "State";

    public final static String RequestField_State = "State";
    public final static String RequestField_Time = "Time";
    public final static String RequestField_Content = "Content";

}
