/*
 * Names the keys of an order and the operations for wash, repair and discussion orders. A wash
 * order has separate operations for create, cancel, arrive, start, complete, check out and read. A
 * repair order can be created for service or for reservation only, and can also be read or
 * cancelled. An order refers to a garage and a car through "GarageID" and "CarID", the same texts
 * as RF_Merchant.Class_ID and RF_Car.Class_ID. Several constant names differ from their keys, so
 * match on the values.
 */
package Config;

public class RF_Order {

    public final static String Class_Name = "Order";

    public final static String Class_ID = "OrderID";

    /**
     * Order lists come under three separate keys: "WashOrders", "RepairOrders" and
     * "DiscussionOrders".
     */
    public final static String Class_WashOrders = "WashOrders";

    public final static String Class_RepairOrders = "RepairOrders";

    public final static String Class_DisCussonOrders = "DiscussionOrders";

    public final static String RequestField_ID = "ID";
    //订单ID


    public final static String RequestField_Queue = "Serial";


    /**
     * Closed marks whether an order is closed; the queue position just above is sent under
     * "Serial".
     */
    public final static String RequestField_Closed = "Closed";

    /**
     * The creation time is sent under "Time"; ExpectTime is a separate key.
     */
    public final static String RequestField_CreateTime = "Time";
    public final static String RequestField_ExpectTime = "ExpectTime";
    //车牌
    public final static String RequestField_PlateNumber = "PlateNumber";

    public final static String RequestField_Cash = "Cash";
    //状态
    public final static String RequestField_State = "State";
    /**
     * PointMessage goes with the GetOrderNeedPoint operation below by name.
     */
    public final static String RequestField_PointMessage = "PointMessage";
    public final static String RequestField_AddOrderGarageAccount = "AddOrderGarageAccount";

    /**
     * The ticket is sent under "WareID".
     */
    public final static String RequestField_TicketID = "WareID";

    //取车时间
    public final static String RequestField_TakeAwayTime = "TakeAwayTime";
    //描述
    public final static String RequestField_Description = "Description";
    //里程数
    public final static String RequestField_Miles = "Mileage";

    /**
     * UnReadMessage is per order; RF_Personal has a separate total key, OrderUnreadedMessageCount.
     */
    public final static String RequestField_UnReadMessage = "UnReadMessage";

//    用户验证码
    public final static String RequestField_CheckOutCode = "CheckOutCode";

//    维修单ID
    public final static String RequestField_RepairOrderID = "RepairOrderID";

    /**
     * These two values equal the reference keys in RF_Merchant and RF_Car.
     */
    public final static String RequestField_GarageID = "GarageID";

    public final static String RequestField_CarID = "CarID";

    public final static String RequestField_ReservationType = "ReservationType";

//    洗车接口
        public final static String Request_CreateOrder = "Chedeer.CreateWashOrder2";
        public final static String Request_Cancel = "Chedeer.WashCancel";
        public final static String Request_Arrive = "Chedeer.WashArrive";

        /**
         * StartService and ServiceCompleted carry no "Wash" in their values, unlike the other wash
         * operations here.
         */
        public final static String Request_StartService = "Chedeer.StartService";

        public final static String Request_ServiceCompleted = "Chedeer.ServiceCompleted";


        public final static String Request_WashCompleted = "Chedeer.WashCompleted";
        public final static String Request_GetWashOrder = "Chedeer.GetWashOrder";

        public final static String Request_CheckOut = "Chedeer.WashCheckOut";
        /**
         * The value names wash orders only, even though the constant name is general.
         */
        public final static String Request_GetOrders = "Chedeer.GetWashOrders";

    public final static String Request_GetReservationTime = "Chedeer.GetReservationTime";

    /**
     * Same "Location" key as RF_Merchant.RequestField_Location.
     */
    public final static String RequestField_Location = "Location";

    //      可用用户验证码核销订单
    public final static String Request_UserUseCheckoutCode = "Chedeer.UserUseCheckoutCode";

    //用户支付
    public final static String Request_UserPayments ="Chedeer.UserPayments";

    /**
     * CheckOutType travels with the checkout and payment operations above it.
     */
    public final static String RequestField_CheckOutType ="CheckOutType";

//    维修接口

//   用于查看，开始真正维修
    public final static String Request_CreateRepairOrder = "Chedeer.CreateRepairOrder";

//    用于只是预约
    public final static String Request_CreateRepairOrder2 = "Chedeer.CreateRepairOrder2";

    //    待询价
    public final static String Request_CreateRepairDiscussionOrder = "Chedeer.CreateDiscussionOrder" ;

    /**
     * Reads the points an order needs, apart from the repair create, cancel and read operations
     * around it.
     */
    public final static String Request_GetOrderNeedPoint = "Chedeer.GetOrderNeedPoint";
//    取消订单
    public final static String Request_CancelRepairOrder="Chedeer.CancelRepairOrder";
//    获取维修订单
    public final static String Request_GetRepairOrder  = "Chedeer.GetRepairOrder";

}
