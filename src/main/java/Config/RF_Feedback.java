/*
 * Names the keys of user feedback and its reply, plus two operations without the "Chedeer."
 * prefix: Feedback to submit and GetUserFeedbacks to list.
 */
package Config;

public class RF_Feedback {

    public final static String Class_Name = "Feedback";

    public final static String RequestField_Content = "Content";
    public final static String RequestField_CreateTime = "CreateTime";
    public final static String RequestField_ReplyContent = "ReplyContent";
    public final static String RequestField_ReplyTime = "ReplyTime";

    public final static String Request_GetUserFeedbacks = "GetUserFeedbacks";

    public final static String Request_Feedback = "Feedback";
}
