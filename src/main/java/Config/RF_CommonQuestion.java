/*
 * Names the keys of a common-question entry (question and answer), its reference key, and the
 * GetCommonQuestion operation, which has no "Chedeer." prefix.
 */
package Config;

public class RF_CommonQuestion {

    public final static String Class_Name = "CommonQuestion";

    public final static String Class_ID = "CommonQuestionID";

    public final static String RequestField_Question = "Question";
    public final static String RequestField_Answer = "Answer";

    public final static String Request_GetCommonQuestion = "GetCommonQuestion";

}
