/*
 * Names the keys of a user's personal info and the account operations: find password, sign in,
 * change password, read info and change info. Only SignIn carries the "Chedeer." prefix. The info
 * holds names, contact data, level, points, identity data, safeness, a button's image, name and
 * link, and counts of cards, wares and unread messages.
 */
package Config;

public class RF_Personal {

    //个人信息

    public final static String Class_Name = "Personal";

    /**
     * FindPassword is a plain name; compare with SignIn below, which has the prefix.
     */
    public final static String Request_FindPassword = "FindPassword";

    public final static String Request_SignIn = "Chedeer.SignIn";

    public final static String Request_ChangePassword = "ChangePassword";
    public final static String Request_GetUserInfo = "GetUserInfo";

    /**
     * The operation sent is "ChangePersonalInfo", not a name matching the constant.
     */
    public final static String Request_ModifyPersonalInfo = "ChangePersonalInfo";

    /**
     * Profile keys follow, several under names that differ from the constants: "Nickname",
     * "PointCount", "Truename", "PhoneNum".
     */
    public final static String RequestField_ID = "ID";


    //    用户名
    public final static String RequestField_UserName = "UserName";

    //    昵称
    public final static String RequestField_NickName = "Nickname";
    /**
     * These three keys describe one button: its image, its label and the link opened on click.
     */
    public final static  String RequestField_ButtonImageUrl = "ButtonImageUrl";
    public final static String RequestField_ButtonName = "ButtonName";
    public final static String RequestField_ButtonClickUrl = "ButtonClickUrl";

    //    电话国别
    public final static String RequestField_CountryCode = "CountryCode";

    //    电话
    public final static String RequestField_PhoneNumber = "PhoneNum";

    //等级
    public final static String RequestField_Exp = "Exp";

    //积分
    public final static String RequestField_Integral = "PointCount";

    //性别
    public final static String RequestField_Sex = "Sex";
    //头像
    public final static String RequestField_Icon = "Icon";

    //    邮箱
    public final static String RequestField_Email = "Email";


    //    真实姓名
    public final static String RequestField_TrueName = "Truename";
//    身份证号
    public final static String RequestField_IdentityCard = "IdentityCard";


    //    安全度
    public final static String RequestField_Safeness = "Safeness";


//    修改密码
    public final static String RequestField_Password = "Password";
    /**
     * NewPassword is sent beside Password, which holds the current one.
     */
    public final static String RequestField_NewPassword = "NewPassword";

    /**
     * Counts of member cards, wares, unread order messages and friendship wares are each under
     * their own key.
     */
    public final static String RequestField_UserMemberCardCount = "UserMemberCardCount";

    public final static String RequestField_UserWaresCount = "UserWaresCount";

    public final static String RequestField_OrderUnreadedMessageCount = "OrderUnreadedMessageCount";

    public final static String RequestField_UserFriendshipWaresCount = "UserFriendshipWaresCount";

    /**
     * NetworkMerchantID is the key for a user's network merchant.
     */
    public final static String RequestField_NetworkMerchantID = "NetworkMerchantID";

}
