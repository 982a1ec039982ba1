/*
 * Names the keys of a share object: title, content, image, web link and order share type. It also
 * names the keys for each share channel, the callback data and request, and the
 * Chedeer.UserOrderShare operation.
 */
package Config;

public class RF_Share {

    public final static String Class_Name = "Share";

    public final static String Class_ID = "ShareID";

    public final static String RequestField_ID = "ID";

    public final static String RequestField_Title = "Title";

    //跳转地址
    public final static String RequestField_WebUrl = "WebUrl";

    public final static String RequestField_OrderShareType = "OrderShareType";

    public final static String RequestField_Content = "Content";

    // 分享图片
    public final static String RequestField_ImageUrl = "ImageUrl";

    /**
     * Each of the six channel keys, WXHY through MORE, is its own key in a share object.
     */
    public final static String RequestField_WXHY = "WXHY";

    public final static String RequestField_WXPYQ = "WXPYQ";
    public final static String RequestField_SINA = "SINA";
    public final static String RequestField_QZONE = "QZONE";
    public final static String RequestField_QQHY = "QQHY";
    public final static String RequestField_MORE = "MORE";


    /**
     * CallbackData and CallbackRequest are separate keys for what is sent back after a share.
     */
    public final static String  RequestField_CallbackData = "CallbackData";

    public final static String RequestField_CallbackRequest = "CallbackRequest";

    public final static String Request_UserOrderShare = "Chedeer.UserOrderShare";

}
