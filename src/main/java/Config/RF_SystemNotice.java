/*
 * Names the keys of a system notice: type, title, content and image. Further keys say whether to
 * show it as a notification, dialog or toast, and give a dialog button name with a command and its
 * parameter.
 */
package Config;

public class RF_SystemNotice {

    public final static String Class_Name = "SystemNotice";

    public final static String Class_ID = "SystemNoticeID";

    //    notice参数

    public final static String  RequestField_NoticeType = "NoticeType";
    //通知标题
    public final static String RequestField_NoticeTitle = "NoticeTitle";

    /**
     * UpdataType is a separate key from NoticeType, spelt as it stands.
     */
    public final static String RequestField_UpdataType = "UpdataType";
    //通知内容
    public final static String RequestField_NoticeContent = "NoticeContent";

    //    通知图片
    public final static String RequestField_NoticeImage = "NoticeImage";

    //    notification显示
    public final static String RequestField_NotificationShow = "NotificationShow";

    //    Dialog 显示
    public final static String RequestField_DialogShow = "DialogShow";

    //    Toast显示
    public final static String RequestField_ToastShow = "ToastShow";

    //    dialog按钮名称
    public final static String RequestField_DialogButtonName = "DialogButtonName";

    // dialog按钮跳转地址
    public final static String RequestField_NoticeCommand = "NoticeCommand";
    /**
     * Holds the parameter that goes with NoticeCommand.
     */
    public final static String RequestField_NoticeCommandParameter = "NoticeCommandParameter";

    /**
     * Like most notice and user operations, this name has no "Chedeer." prefix.
     */
    public final static String Request_SystemNotice = "SystemNotice";
}
