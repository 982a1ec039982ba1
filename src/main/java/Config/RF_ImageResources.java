/*
 * Names the keys of an image resource entry (ID, name, type, URL, content) and the
 * Chedeer.GetImageResources operation.
 */
package Config;

public class RF_ImageResources {

    // 图片资源信息
    public final static String Class_Name = "ImageResources";

    public final static String RequestField_ID = "ID";
    public final static String RequestField_Name = "Name";
    public final static String RequestField_Type = "Type";
    public final static String RequestField_Url = "Url";
    public final static String RequestField_Content = "Content";

    // 获取图片资源信息
    public final static String Request_GetImageResources = "Chedeer.GetImageResources";

}
