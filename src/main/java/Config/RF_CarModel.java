/*
 * Names the keys of a CarModel entry and the one operation that fetches them. Type holds one of
 * the three values declared below, Brand, Series or Model, and ParentID links an entry to another
 * entry's ID.
 */
package Config;

public class RF_CarModel {
    public final static String Class_Name = "CarModel";

    public final static String RequestField_ID = "ID";
    public final static String RequestField_ParentID = "ParentID";
    public final static String RequestField_Name = "Name";
    public final static String RequestField_Type = "Type";
    public final static String RequestField_Image = "Image";
    public final static String RequestField_AddTime = "AddTime";

    /**
     * These three values share their text with RF_Car's Brand, Series and Model field keys.
     */
    public final static String RequestField_Type_Value_Brand = "Brand";
    public final static String RequestField_Type_Value_Series = "Series";
    public final static String RequestField_Type_Value_Model = "Model";

    // 获取车型
    public final static String Request_GetCarModels ="Chedeer.GetCarModels";

}
