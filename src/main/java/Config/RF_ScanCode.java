/*
 * Names the keys of a scanned code (ID, code, target) and the ScanCode operation; the target key
 * is spelt "Goto".
 */
package Config;

public class RF_ScanCode {

 public final static String Class_Name = "ScanCode";

    public final static String Class_ID = "ScanCodeID";

    public final static String RequestField_ID = "ID";
    public final static String RequestField_Code = "Code";
    public final static String RequestField_GoTo = "Goto";

    public final static String Request_ScanCode = "ScanCode";
}
