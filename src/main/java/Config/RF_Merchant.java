/*
 * Names the keys of a garage (merchant) and the operations that search, show, collect and pay at
 * garages. A garage object holds contact data, business types, opening hours, pictures, price,
 * queue state and location. Search requests carry a Location with SW and NE or a Radius. Several
 * constant names differ from the keys they hold, and two constants share one key, so match on the
 * values.
 */
package Config;

public class RF_Merchant {
    /**
     * The object key is "Garage" even though the class speaks of merchants; reading garage data
     * must use this value.
     */
    public final static String Class_Name = "Garage";

    //商家/车房ID
    public final static String Class_ID = "GarageID";
    public final static String RequestField_ID = "ID";
    public final static String RequestField_PhoneNum = "PhoneNum";
    public final static String RequestField_WaitSecond = "WaitSecond";

    public final static String RequestField_TagLoc = "TagLoc";
    /**
     * Wash, Repair and CanBespeak are separate keys near BusinessTypes; RF_ServicePrice uses the
     * same "CanBespeak" key.
     */
    public final static String RequestField_BusinessTypes = "BusinessTypes";
    public final static String RequestField_Wash = "Wash";
    public final static String RequestField_Repair = "Repair";
    public final static String RequestField_CanBespeak = "CanBespeak";

    public final static String RequestField_Distance = "Distance";

    public final static String RequestField_Type = "Type";

    public final static String RequestField_Name = "Name";
    public final static String RequestField_ShortName = "ShortName";
    public final static String RequestField_Stars = "Stars";

    public final static String RequestField_LowestPrice = "LowestPrice";

    public final static String RequestField_StartTime = "StartTime";
    public final static String RequestField_CloseTime = "CloseTime";
    public final static String RequestField_Pictures = "Pictures";


    //坐标

    public final static String RequestField_Location = "Location";
    /**
     * The search area is given by the SW and NE keys, or by Radius, beside the Location key.
     */
    public final static String RequestField_SW = "SW";
    public final static String RequestField_NE = "NE";
    public final static String RequestField_Radius = "Radius";

//  获取商家基本信息
    public final static String Request_GetMerchantInfo ="Chedeer.GetGarageInfo";


    public final static String RequestField_RepairContent = "RepairContent";


    public final static String RequestField_ServiceTrips = "ServiceTrips";

    public final static String RequestField_Logo = "Logo";

    public final static String RequestField_Description = "Description";
    public final static String RequestField_Address = "Address";

    /**
     * Here the queue key is "Queue"; RF_Order's RequestField_Queue holds "Serial", so the two are
     * different keys.
     */
    public final static String RequestField_Queue = "Queue";

//    目前正在排队的人（还未接车的）

    public final static String RequestField_Running = "Running";



//          接受和响应查看附近商家的消息
    public final static String Request_GetMerchant = "GetMerchant";

//           上面是旧版的，下面是新版的

//          查询门店，返回一些ID列表
        public final static String Request_SearchGarages= "Chedeer.SearchGarages";

        /**
         * AverageSecond, like WaitSecond, is a time given in seconds by its name.
         */
        public final static String RequestField_AverageSecond= "AverageSecond";


//    查询服务网店 WehHome 首页
    public final static String Request_GetNetWorkGarage = "Chedeer.GetNetWorkGarage";

//推广系统
    public final static String RequestField_MyLocation = "Location";

    //    实名认证

    public final static String Request_AuthNetMember = "Chedeer.AuthNetMember";
//    收藏接口
    public final static String Request_CollectionGarage = "Chedeer.CollectionGarage";


//    获我们收藏的商家
    public final static String Request_GetCollectionGarage = "Chedeer.GetCollectionGarage";
//    取消收藏
    public final static String Request_RemoveCollectionGarage = "Chedeer.RemoveCollectionGarage";

    /**
     * Reservation, payment-info and repair-booking reads are all "Chedeer."-prefixed operations.
     */
    public final static String Request_GetReservationInfo = "Chedeer.GetReservationInfo";

    public final static String Request_GetUserPaymentsInfo = "Chedeer.GetUserPaymentsInfo";

    /**
     * The full-size and small-size prices travel under the short keys "FSP" and "SSP".
     */
    public final static String RequestField_FullSizePrice = "FSP";
    public final static String RequestField_SmallSizePrice = "SSP";

    public final static String Request_GetRepairBookingInfo = "Chedeer.GetRepairBookingInfo";



}
