/*
 * Names the keys of a comment on an order, its star ratings and reply, plus three operations: one
 * to submit and two to read. Class_Name and RequestField_Comment both hold "Content", so either
 * constant addresses the same key.
 */
package Config;

public class RF_Comment {

        public final static String Class_Name = "Content";
        public final static String Class_ID = "CommentID";

    public final static String RequestField_ID = "ID";
    public final static String RequestField_OrderID = "OrderID";
    /**
     * Four separate star fields cover facade cleaning, indoor cleaning, service attitude and
     * service rate; Stars is a fifth, separate field.
     */
    public final static String RequestField_FacadeCleanStars = "FacadeCleanStars";
    public final static String RequestField_IndoorCleanStars = "IndoorCleanStars";
    public final static String RequestField_ServiceAttitudeStars = "ServiceAttitudeStars";
    public final static String RequestField_ServiceRateStars = "ServiceRateStars";
    public final static String RequestField_Stars = "Stars";
    public final static String RequestField_Comment = "Content";
    public final static String RequestField_CommentCount = "CommentCount";
    public final static String RequestField_ReplyContent = "ReplyContent";
    public final static String RequestField_ReplyTime = "ReplyTime";
    public final static String RequestField_Time = "Time";

    /**
     * Submitting uses "Chedeer.WashComment"; reading uses GetComment for one comment and
     * GetGarageComments for a garage's list.
     */
    public final static String Request_Comment = "Chedeer.WashComment";

    public final static String Request_GetComment = "Chedeer.GetComment";
    public final static String Request_GetGarageComments = "Chedeer.GetGarageComments";
    }
