/*
 * Names the keys of a notification (title, content, image, URL, time, audio) and the
 * GetNotifications operation. LastTime goes with the request.
 */
package Config;

public class RF_Notification {

    public final static String Class_Name = "Notification";

    public final static String RequestField_Message = "Message";

    public final static String Request_GetNotifications = "GetNotifications";

    public final static String RequestField_Title = "Title";
    public final static String RequestField_Content = "Content";
    public final static String RequestField_Img = "Img";
    public final static String RequestField_Url = "Url";
    /**
     * The time key is "NotifyTime" and the ID key is "ID1", so neither matches the plain "Time" or
     * "ID" keys used elsewhere.
     */
    public final static String RequestField_Time = "NotifyTime";
    public final static String RequestField_ID = "ID1";

    public final static String  RequestField_LastTime = "LastTime";

    public final static String  RequestField_AUDIO = "AUDIO";

}
