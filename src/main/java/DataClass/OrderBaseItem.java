/*
 * Holds the data for one order, such as the car, merchant, price, voucher, member card, times,
 * amounts and status history, and gives a getter and setter for each field. Fields start at fixed
 * defaults: nested items are new empty objects, lists are empty, numbers are zero except `_State`
 * and `_ReservationType`, and `_TakeAwayTime` is null. The status, notice, cash and button methods
 * here return fixed values. `OrderItem` overrides them to work from `_OrderStateItem`. The BSON
 * constructor reads nothing, so a subclass has to fill the fields itself after calling it.
 */
package DataClass;

import CustomEnum.OrderTypeEnum;

import java.util.ArrayList;
import java.util.Date;

import org.bson.BSONObject;

public class OrderBaseItem
{
	///<summary>
	///订单ID
	///</summary>
	protected String _ID = "";
	
	///<summary>
	///订单状态
	///</summary>
	protected int _State =256;
	
	///<summary>
	///订单类型
	///</summary>
	protected OrderTypeEnum _OrderType;
	
	///<summary>
	///车辆基本信息
	///</summary>
	protected CarItem _Car = new CarItem();
	
	///<summary>
	///商家信息
	///</summary>
	protected MerchantItem _Merchant = new MerchantItem();

	///<summary>
	///价格信息
	///</summary>
	protected ServicePriceItem _ServicePrice = new ServicePriceItem();
	
	///<summary>
	///代金券
	///</summary>
	protected TicketItem _Ticket = new TicketItem();
	
	///<summary>
	///会员卡信息
	///</summary>
	protected MemberCardItem _MemberCard = new MemberCardItem();
	
	///<summary>
	///订单创建时间
	///</summary>
	protected Date _Time = new Date();
	
	///<summary>
	///预估时间
	///</summary>
	protected Date _ExpectTime = new Date();
	
	/**
	 * Has no initializer, so it stays null until `set_TakeAwayTime` is called. `OrderItem`'s BSON
	 * constructor does not read it.
	 */
	protected Date _TakeAwayTime;
	
	///<summary>
	///排队等待人数
	///</summary>
	protected int _Queue = 0;

	///<summary>
	///支付金额
	///</summary>
	protected int _Cash = 0;

	///<summary>
	///添加此订单后底盘中的金额
	///</summary>
	protected int _AddOrderGarageAccount = 0;
	
	///<summary>
	///离场码
	///</summary>
	protected int _CheckOutCode = 0;

	///<summary>
	///到达方式
	///</summary>
	protected int _ReservationType =1;

	///<summary>
	///订单说明
	///</summary>
	protected String _Description ="";

	/**
	 * `OrderItem`'s BSON constructor fills this from a string field `CheckOutType`. It stays an
	 * empty string when that field is absent.
	 */
	protected String _CheckOutType = "";
	
	///<summary>
	///维修订单照片地址
	///</summary>
	protected ArrayList<String> _ImageUrList = new ArrayList<String>();

	
	///<summary>
	///订单状态
	///</summary>
	protected ArrayList<OrderStateItem> _OrderStateItem= new ArrayList<OrderStateItem>() ;
	
	///<summary>
	///维修进度
	///</summary>
	protected ArrayList<RepairOrderStateItem> _RepairOrderStateItem= new ArrayList<RepairOrderStateItem>() ;

	///<summary>
	///未读提醒
	///</summary>
	protected int _UnReadMessage= 0;;
	
	
	/**
	 * Returns an empty string here. `OrderItem` builds a notice from the status list and also
	 * updates `_State` as a side effect.
	 */
	public String GetNewNotice(){
		return "";
	}

	public OrderBaseItem() {
		
	}

	/**
	 * Reads nothing from `bson`. `OrderItem` calls this first and then parses the document itself,
	 * so every field still holds its initializer value when this returns.
	 */
	public OrderBaseItem(BSONObject bson) {
		
	}
	
	
	public String StateToString() {
		return "";
	}

	public boolean IsDisplayCommentButton() {
		return false;
	}

	/**
	 * Defaults used when an order type does not override them: the cancel button and
	 * `IsPaiDuiZhong` report true, and the other display checks report false.
	 */
	public boolean IsDisplayCancelButton() {
		return true;
	}

	public OrderStateItem getState() {
		// Returns null here. `OrderItem` returns one entry of `_OrderStateItem` chosen by
		// priority.
		return null;
	}

	public String CashToString() {
		// Returns an empty string here. `OrderItem` formats `_Cash` as hundredths, for example
		// 1234 as "12.34".
		return "";
	}

	public boolean IsDisplayArriveButton() {
		return false;
	}

	public boolean IsDisplayShareButton() {
		return false;
	}

	public boolean IsDisplayCheckOutButton() {
		return false;
	}

	public boolean IsPaiDuiZhong() {
		return true;
	}

	///<summary>
	///订单评价状态
	///</summary>
	public OrderStateItem getCommentState() {
		return null;
	}

	///<summary>
	///取指定状态
	///</summary>
	public OrderStateItem getState(int state) {
		return null;
	}



	//定义ID
	public String get_ID() {
		return _ID;
	}
	public void set_ID(String _ID) {
		this._ID = _ID;
	}
	
	//定义订单类型
	public OrderTypeEnum get_OrderType() {
		return _OrderType;
	}
	public void set_OrderType(OrderTypeEnum _OrderType) {
		this._OrderType = _OrderType;
	}
	
	//定义订单状态
	public int get_State() {
		// `_State` starts at 256 (0x0100), which none of `OrderItem`'s switch cases match. Its
		// label and notice methods therefore return an empty string until the status list holds a
		// known code.
		return _State;
	}
	public void set_State(int _State) {
		this._State = _State;
	}
	
	//定义车辆信息
	public CarItem get_Car() {
		return _Car;
	}
	public void set_Car(CarItem _Car) {
		this._Car = _Car;
	}

	public MerchantItem get_Merchant() {
		return _Merchant;
	}
	public void set_Merchant(MerchantItem _Merchant) {
		this._Merchant = _Merchant;
	}
	
	public ServicePriceItem get_ServicePrice() {
		return _ServicePrice;
	}
	public void set_ServicePrice(ServicePriceItem _ServicePrice) {
		this._ServicePrice = _ServicePrice;
	}
	
	public TicketItem get_Ticket() {
		return _Ticket;
	}
	public void set_Ticket(TicketItem _Ticket) {
		this._Ticket = _Ticket;
	}
	public MemberCardItem get_MemberCard() {
		return _MemberCard;
	}
	public void set_MemberCard(MemberCardItem _MemberCard) {
		this._MemberCard = _MemberCard;
	}
	
	//定义时间
	public Date get_Time() {
		return _Time;
	}



	public void set_Time(Date _Time) {
		this._Time = _Time;
	}



	public Date get_ExpectTime() {
		return _ExpectTime;
	}



	public void set_ExpectTime(Date _ExpectTime) {
		this._ExpectTime = _ExpectTime;
	}



	public Date get_TakeAwayTime() {
		return _TakeAwayTime;
	}



	public void set_TakeAwayTime(Date _TakeAwayTime) {
		this._TakeAwayTime = _TakeAwayTime;
	}



	public int get_Queue() {
		// `OrderItem`'s BSON constructor fills this from the `Serial` field.
		return _Queue;
	}

	public void set_Queue(int _Queue) {
		this._Queue = _Queue;
	}
	
	public int get_Cash() {
		// Stored as an integer count of hundredths. `OrderItem.CashToString` divides the absolute
		// value by 100 for display.
		return _Cash;
	}

	public void set_Cash(int _Cash) {
		this._Cash = _Cash;
	}
	
	
	public int get_AddOrderGarageAccount() {
		return _AddOrderGarageAccount;
	}

	public void set_AddOrderGarageAccount(int _AddOrderGarageAccount) {
		this._AddOrderGarageAccount =_AddOrderGarageAccount;
	}
	
	
	public int get_CheckOutCode() {
		return _CheckOutCode;
	}

	public void set_CheckOutCode(int _CheckOutCode) {
		this._CheckOutCode =_CheckOutCode;
	}
	
	
	public int get_ReservationType() {
		return _ReservationType;
	}

	public void set_ReservationType(int _ReservationType) {
		this._ReservationType =_ReservationType;
	}


	public String get_Description() {
		return _Description;
	}

	public void set_Description(String _Description) {
		this._Description =_Description;
	}
	

	public String get_CheckOutType() {
		return _CheckOutType;
	}

	public void set_CheckOutType(String _CheckOutType) {
		this._CheckOutType =_CheckOutType;
	}
	
	public ArrayList<OrderStateItem> get_OrderStateItem() {
		// Returns the list object held by this order, so changes made through it are seen by every
		// status method in `OrderItem`.
		return _OrderStateItem;
	}

	public void set_OrderStateItem(ArrayList<OrderStateItem> _OrderStateItem) {
		// Replaces the list reference. If it is set to null, `OrderItem`'s status methods throw
		// `NullPointerException` when they call `size()`.
		this._OrderStateItem =_OrderStateItem;

	}
	
	
	public ArrayList<RepairOrderStateItem> get_RepairOrderStateItem() {
		return _RepairOrderStateItem;
	}

	public void set_RepairOrderStateItem(
			ArrayList<RepairOrderStateItem> _RepairOrderStateItem) {
		this._RepairOrderStateItem = _RepairOrderStateItem;
	}

	
	///<summary>
	///维修订单照片地址
	///</summary>
	public ArrayList<String> get_ImageUrList() {
		// `OrderItem`'s BSON constructor does not fill this list, so it stays empty unless the
		// setter is used.
		return _ImageUrList;
	}

	public void set_ImageUrList(ArrayList<String> _ImageUrList) {
		this._ImageUrList = _ImageUrList;
	}

	///<summary>
	///未读提醒
	///</summary>
	public int get_UnReadMessage() {
		return _UnReadMessage;
	}

	public void set_UnReadMessage(int _UnReadMessage) {
		this._UnReadMessage = _UnReadMessage;
	}

}
