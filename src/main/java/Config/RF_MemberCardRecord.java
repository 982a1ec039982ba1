package Config;

public class RF_MemberCardRecord {

    public final static String Class_Name = "MemberCardRecord";

    public final static String Class_ID = "MemberCardRecordID";

    public final static String RequestField_MemberCardID = "MemberCardID";
    public final static String RequestField_ID = "ID";

    public final static String RequestField_RecordType ="RecordType";

    public final static String RequestField_OrderID ="OrderID";

    public final static String RequestField_CreateTime ="CreateTime";
    /**
     * The remarks are sent under "Description", not under a key named after the constant.
     */
    public final static String RequestField_Remarks = "Description";
    public final static String RequestField_UserID ="UserID";


    public final static String RequestField_PlateID ="PlateID";
    public final static String RequestField_Count ="Count";
    /**
     * Count and Days hold a record's count and day amounts beside the plate the record concerns.
     */
    public final static String RequestField_Days ="Days";



    public final static String Request_GetMemberCardUseRecord = "Chedeer.GetMemberCardUseRecord";

}
