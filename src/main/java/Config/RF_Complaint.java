/*
 * Names the keys of a complaint, its reply fields and two operations, one to submit and one to
 * read. ComplaintType and GarageName classify the complaint and name the garage it concerns.
 */
package Config;

public class RF_Complaint {

    // 投诉

    public final static String Class_Name = "Complaint";

    public final static String Class_ID = "ComplaintID";

    public final static String RequestField_ComplaintType = "ComplaintType";

    public final static String RequestField_Name = "Name";
    public final static String RequestField_Content = "Content";
    public final static String RequestField_CreateTime = "CreateTime";
    public final static String RequestField_GarageName = "GarageName";

    /**
     * The reply is carried in its own content and time fields, apart from the complaint's Content
     * and CreateTime.
     */
    public final static String RequestField_ReplyContent = "ReplyContent";
    public final static String RequestField_ReplyTime = "ReplyTime";

    public final static String Request_Complaint = "Chedeer.Complaint";

    public final static String Request_GetComplaint =  "Chedeer.GetComplaint";
}
