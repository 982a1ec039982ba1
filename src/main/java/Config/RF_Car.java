/*
 * Names the keys of a Car object, its "CarID" reference key, and four car operations (get, delete,
 * add, modify). All four operation names start with "Chedeer.", the same text as Config_2.APP.
 * Several constant names differ from the keys they hold, so match on the values.
 */
package Config;

public class RF_Car {

    public final static String Class_Name = "Car";
    public final static String Class_ID = "CarID";

    public final static String RequestField_ID = "ID";

//    型号表的ID
    public final static String RequestField_ModelID = "ModelID";
//    车系
    public final static String RequestField_Series = "Series";
//    车品牌
    public final static String RequestField_Brand = "Brand";
//    车型
    public final static String RequestField_Model = "Model";
//    车牌
    public final static String RequestField_PlateNumber = "PlateID";
//     上牌时间
    public final static String RequestField_OnTheCardTime = "LicenseTime";
//    全尺寸 所以车身尺寸
    public final static String RequestField_FullSize = "FullSize";
//    发动机号
    public final static String RequestField_EngineNumber = "EngineID";
//    车辆识别号
    public final static String RequestField_FrameNumber = "FrameNumber";

// 车辆接口
    public final static String Request_GetCars ="Chedeer.GetCars";
    public final static String Request_DeleteCar ="Chedeer.DeleteCar";
    public final static String Request_AddCar ="Chedeer.AddCar";
    public final static String Request_ModifyCar ="Chedeer.ModifyCar";

}
