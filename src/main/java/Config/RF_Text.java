/*
 * Names the keys of a Text entry (ID, name, content) and the GetText operation that reads it.
 */
package Config;

public class RF_Text {

    public final static String Class_Name = "Text";
    public final static String RequestField_ID = "ID";
    public final static String RequestField_Name = "Name";
    public final static String RequestField_Content = "Content";

    public final static String Request_GetText = "GetText";

    /**
     * "TextID" is the key that refers to one entry.
     */
    public final static String Class_ID = "TextID";

}
