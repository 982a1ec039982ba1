/*
 * Names the keys of a member card, its "MemberCardID" reference key and two read operations. Count
 * and FrozenCount hold the usable and frozen counts. UserID, MemberID and PlateID tie a card to a
 * user, a member and a plate.
 */
package Config;

public class RF_MemberCard {

    public final static String Class_Name = "MemberCard";

    public final static String Class_ID = "MemberCardID";

    public final static String RequestField_ID = "ID";

    public final static String RequestField_Count ="Count";

    public final static String RequestField_SourceType = "SourceType";
    public final static String RequestField_MemberCardNum = "MemberCardNum";
    /**
     * The wire keys differ from the constant names: "ServiceName", "MemberCardType" and "EndDate"
     * for the failure time.
     */
    public final static String RequestField_ServicePriceName = "ServiceName";
    public final static String RequestField_CardType = "MemberCardType";
    public final static String RequestField_CreateTime ="CreateTime";
    public final static String RequestField_FailureTime ="EndDate";
    public final static String RequestField_Enabled ="Enabled";
    public final static String RequestField_FrozenCount ="FrozenCount";
    public final static String RequestField_UserID = "UserID";
    public final static String RequestField_MemberID = "MemberID";

    public final static String RequestField_PlateID = "PlateID";

    /**
     * Both operation names carry the "Chedeer." prefix; they read the card list and a user's card
     * at a garage.
     */
    public final static String Request_GetMemberCards = "Chedeer.GetMemberCards";
    public final static String Request_GetUserGarageCard = "Chedeer.GetUserGarageCard";

}
