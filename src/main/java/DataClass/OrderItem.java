/*
 * Represents an order of the `WashOrder` type: it fills the inherited fields from a BSON document
 * and works out status labels, notices and button visibility from the list of status entries. Each
 * status method first copies the integer codes of `_OrderStateItem` into a parallel list and then
 * tests which codes are present. `GetNewNotice`, `StateToString` and `getState()` pick one code by
 * the same fixed priority: 0x0103, 0x0205, 0x0102, 0x0204, 0x0203, 0x0202, 0x0201, 0x0101. The
 * first two also write that code into `_State`, so `get_State` reflects the list only after one of
 * them has run. The button checks are independent tests of whether certain codes are present or
 * absent.
 */
package DataClass;

import CustomEnum.OrderTypeEnum;

import java.util.ArrayList;
import java.util.Date;

import org.bson.BSONObject;
import org.bson.types.BasicBSONList;

public class OrderItem extends OrderBaseItem
{
	
	/**
	 * Only the order type is set here. Every other field keeps the default from `OrderBaseItem`.
	 */
	public OrderItem(){
		_OrderType = OrderTypeEnum.WashOrder;
	}
	
	public OrderItem(BSONObject bson) {
		super(bson);
		_OrderType = OrderTypeEnum.WashOrder;
		// If any cast or nested constructor throws, parsing stops at that point without reporting
		// the error. Fields read before the failure keep their parsed values and the rest keep
		// their defaults. For example, a `Cash` stored as a 64-bit `Long` fails the `(int)` cast,
		// which leaves `AddOrderGarageAccount`, `CheckOutCode`, `ReservationType`, `CheckOutType`
		// and `Description` unread.
		try {

			// `_id` takes precedence over `OrderID` when both are present. When neither is
			// present, the ID stays an empty string.
			if(bson.containsField("_id"))
			{
				_ID = bson.get("_id").toString();
			} else if(bson.containsField("OrderID"))
			{
				_ID = bson.get("OrderID").toString();
			}
			
			if(bson.containsField("Car")){
				BSONObject obj =(BSONObject) bson.get("Car");
				// A field that is present but holds null keeps the default empty item, so `_Car`
				// is never null after parsing.
				if(obj != null)
					_Car = new CarItem(obj);
			}
			if(bson.containsField("Ware")){
				BSONObject obj =(BSONObject) bson.get("Ware");
				if(obj != null)
				   _Ticket = new TicketItem(obj);
			}
			if(bson.containsField("MemberCard")){
				BSONObject obj =(BSONObject) bson.get("MemberCard");
				if(obj != null)
					_MemberCard = new MemberCardItem(obj);
			}
			if(bson.containsField("Garage")){
				BSONObject obj =(BSONObject) bson.get("Garage");
				if(obj != null)
					_Merchant = new MerchantItem(obj);
			}
			if(bson.containsField("ServicePrice")){
				_ServicePrice = new ServicePriceItem((BSONObject) bson.get("ServicePrice")); 
			}
			
			
			if(bson.containsField("Time")){
				// BSON dates decode as `java.util.Date`, which is why the direct cast works.
				_Time = (Date) bson.get("Time");
			}
			if(bson.containsField("ExpectTime"))
			{
				_ExpectTime = (Date) bson.get("ExpectTime");
			}

			if(bson.containsField("State")){
			}
 					
			if(bson.containsField("State"))
			{
				// The `State` field must be a BSON array whose elements are documents. The list is
				// rebuilt from scratch in array order, so duplicate codes are kept and later
				// lookups with `indexOf` see the earliest one.
				BasicBSONList _ItemList =  (BasicBSONList) bson.get("State"); 
				 _OrderStateItem = new ArrayList<OrderStateItem>();
				 for(int n=0;n<_ItemList.size();n++){
					 BSONObject _item = (BSONObject)_ItemList.get(n);
					 _OrderStateItem.add(new OrderStateItem(_item));
				 }
			}
				
			if(bson.containsField("Serial"))
			{
				// The `Serial` value becomes the queue count.
				_Queue = (int) bson.get("Serial");
			} 
			
			if(bson.containsField("Cash"))
			{
				_Cash =(int) bson.get("Cash");
			}
			
			if(bson.containsField("AddOrderGarageAccount"))
			{
				_AddOrderGarageAccount = (int) bson.get("AddOrderGarageAccount");
			}
			
			if(bson.containsField("CheckOutCode"))
			{
				_CheckOutCode =(int) bson.get("CheckOutCode");
			}
			
			if(bson.containsField("ReservationType"))
			{
				_ReservationType =(int) bson.get("ReservationType");
			}
			
			if(bson.containsField("CheckOutType"))
			{
				_CheckOutType = (String) bson.get("CheckOutType");
			}
			
			if(bson.containsField("Description"))
			{
				_Description = (String) bson.get("Description");
			}
			
		} catch (Exception e) {
		} 
	}
	
	@Override
	public String GetNewNotice(){

		// Example: for codes [0x0101, 0x0201], no higher-priority code matches, so 0x0201 wins and
		// the message includes the car's plate number. If no listed code is present, `_State`
		// keeps its earlier value. With the default of 256, the result is an empty string.
		ArrayList<Integer> strlist = new ArrayList<Integer>();
		for(int n =0;n<_OrderStateItem.size();n++){
			strlist.add(_OrderStateItem.get(n).get_State());
		}

		// 按优先级取当前状态：已取消、已评价、已支付、服务完成、清洁中、服务中、等待服务、下单成功
		if(strlist.contains(0x0103))
		{
			_State = 0x0103;
		}
		else if(strlist.contains(0x0205))
		{
			_State = 0x0205;
		}
		else if(strlist.contains(0x0102)){
			_State = 0x0102;
		}
		else if(strlist.contains(0x0204))
		{
			_State = 0x0204;
		}else if(strlist.contains(0x0203))
		{
			_State = 0x0203;
		}else if(strlist.contains(0x0202))
		{
			_State = 0x0202;
		}else if(strlist.contains(0x0201))
		{
			_State = 0x0201;
		}else if(strlist.contains(0x0101))
		{
			_State = 0x0101;
		}
		String str = "";
		switch(_State)
		{		
		case 0x0101:
			str = "您有新的预约订单，请在约时间内到店服务！";
			break;
		case 0x0102:
			str = "您有一个订单还未评价，记得要给商户评价哦！";
			break;
		// Codes 0x0103 and 0x0205 deliberately leave the notice empty, as does any code outside
		// the switch.
		case 0x0103:
			break;
		case 0x0201:
			// This relies on `_Car` being non-null, which the constructors keep true unless
			// `set_Car(null)` is called.
			str = "您的爱车【"+_Car.get_PlateNumber()+"】正在等待商家服务！";
			break;
		case 0x0202:
			str = "您的爱车【"+_Car.get_PlateNumber()+"】正在冲洗中...";
			break;
		case 0x0203:
			str = "您的爱车【"+_Car.get_PlateNumber()+"】正在清洁中...";
			break;
		case 0x0204:
			str = "您有一个订单已经服务完成，请尽快确认支付！";
			break;
		case 0x0205:
			break;
		default:break;
		}
		 return str;
	}

	
	///<summary>
	///订单状态
	///</summary>
	public String StateToString() {

		// Uses the same priority as `GetNewNotice` and also overwrites `_State`. For example,
		// codes [0x0101, 0x0102] give 0x0102 and its label.
		ArrayList<Integer> strlist = new ArrayList<Integer>();
		for(int n =0;n<_OrderStateItem.size();n++){
			strlist.add(_OrderStateItem.get(n).get_State());
		}
		
		if(strlist.contains(0x0103))
		{
			_State = 0x0103;
		}
		else if(strlist.contains(0x0205))
		{
			_State = 0x0205;
		}
		else if(strlist.contains(0x0102)){
			_State = 0x0102;
		}
		else if(strlist.contains(0x0204))
		{
			_State = 0x0204;
		}else if(strlist.contains(0x0203))
		{
			_State = 0x0203;
		}else if(strlist.contains(0x0202))
		{
			_State = 0x0202;
		}else if(strlist.contains(0x0201))
		{
			_State = 0x0201;
		}else if(strlist.contains(0x0101))
		{
			_State = 0x0101;
		}


		String str = "";
		switch(_State)
		{		
		case 0x0101:
			str = "下单成功";
			break;
		case 0x0102:
			str = "已支付";
			break;
		case 0x0103:
			str = "已取消";
			break;
		case 0x0201:
			str = "等待服务";
			break;
		case 0x0202:
			str = "服务中";
			break;
		case 0x0203:
			str = "清洁中";
			break;
		case 0x0204:
			str = "服务完成";
			break;
		case 0x0205:
			str = "已评价";
			break;
		default:break;
		}
		
		return str;
	}
	
	
	///<summary>
	///是否显示取消订单
	///</summary>
	public boolean IsDisplayCancelButton() {
		// This is true only when none of the codes 0x0202 to 0x0205, 0x0102 or 0x0103 is present.
		// An empty list or one holding only 0x0101 or 0x0201 therefore shows the cancel button.
		boolean isdisplay = false;
		
		ArrayList<Integer> str = new ArrayList<Integer>();
		for(int n =0;n<_OrderStateItem.size();n++){
			str.add(_OrderStateItem.get(n).get_State());
		}
		
		if(str.contains(0x0202))
		{
			isdisplay =false;
		}
		else if(str.contains(0x0203))
		{
			isdisplay =false;
		}else if(str.contains(0x0204))
		{
			isdisplay =false;
		}else if(str.contains(0x0205))
		{
			isdisplay =false;
		}else if(str.contains(0x0102))
		{
			isdisplay =false;
		}else if(str.contains(0x0103))
		{
			isdisplay =false;
		}
		else
			isdisplay = true;
	
		return isdisplay;
	}
	
	
	///<summary>
	///订单评价状态
	///</summary>
	public OrderStateItem getCommentState() {
		// Returns the first status entry whose code is 0x0205, or null if there is none.
		return getState(0x0205);
	}

	public OrderStateItem getState(int state){
		ArrayList<Integer> strlist = new ArrayList<Integer>();
		for(int n =0;n<_OrderStateItem.size();n++){
			strlist.add(_OrderStateItem.get(n).get_State());
		}
		
		// The code list is built in the same order as `_OrderStateItem`, so the index found by
		// `indexOf` points at the matching entry. When a code appears more than once, the first
		// match is returned.
		return (strlist.contains(state))?_OrderStateItem.get(strlist.indexOf(state)):null;
	}
	
	///<summary>
	///是否显示评论按钮
	///</summary>
	public boolean IsDisplayCommentButton() {
		boolean isdisplay = false;
		
		ArrayList<Integer> str = new ArrayList<Integer>();
		for(int n =0;n<_OrderStateItem.size();n++){
			str.add(_OrderStateItem.get(n).get_State());
		}
		
		// This is true only when 0x0102 is present and 0x0205 is not. For example, [0x0101,
		// 0x0102] gives true, while [0x0102, 0x0205] gives false.
		if(str.contains(0x0205))
		{
			isdisplay =false;
		}else if(str.contains(0x0102))
		{
			isdisplay =true;
		}else
			isdisplay = false;
		
		return isdisplay;
	}
	
	///<summary>
	///订单状态
	///</summary>
	public OrderStateItem getState(){
		ArrayList<Integer> strlist = new ArrayList<Integer>();
		for(int n =0;n<_OrderStateItem.size();n++){
			strlist.add(_OrderStateItem.get(n).get_State());
		}
		
		// Uses the same priority as `StateToString`, but returns the winning entry instead of
		// changing `_State`. It returns null for an empty list or when no known code is present.
		return (strlist.contains(0x0103))?_OrderStateItem.get(strlist.indexOf(0x0103)):
		(strlist.contains(0x0205))?_OrderStateItem.get(strlist.indexOf(0x0205)):
		(strlist.contains(0x0102))?_OrderStateItem.get(strlist.indexOf(0x0102))
		:(strlist.contains(0x0204))?_OrderStateItem.get(strlist.indexOf(0x0204))
				:(strlist.contains(0x0203))?_OrderStateItem.get(strlist.indexOf(0x0203))
				:(strlist.contains(0x0202))?_OrderStateItem.get(strlist.indexOf(0x0202))
				:(strlist.contains(0x0201))?_OrderStateItem.get(strlist.indexOf(0x0201))
				:(strlist.contains(0x0101))?_OrderStateItem.get(strlist.indexOf(0x0101)):null;
	}

	public String CashToString() {
		// The absolute value is divided as a double, so the sign is dropped. For example, 1234
		// gives "12.34", and -500 gives "5.0".
		return  new StringBuilder("").append((double)Math.abs(_Cash)/100).toString();

	}
	
	///<summary>
	///是否显示确认到位
	///</summary>
	public boolean IsDisplayArriveButton() {
		return false;
	}
	

	///<summary>
	///是否显示友情分享
	///</summary>
	public boolean IsDisplayShareButton() {
		boolean isdisplay = false;
		
		ArrayList<Integer> str = new ArrayList<Integer>();
		for(int n =0;n<_OrderStateItem.size();n++){
			str.add(_OrderStateItem.get(n).get_State());
		}
		
		// This is true only when 0x0205 is present and 0x0103 is absent.
		if(str.contains(0x0103))
		{
			isdisplay =false;
		}else if(str.contains(0x0205)){

			isdisplay =true;
		}else
			isdisplay = false;
		
		return isdisplay;
	}
	
	
	///<summary>
	///是否显示收车离场
	///</summary>
	public boolean IsDisplayCheckOutButton() {

		// `_ServicePrice` is non-null unless `set_ServicePrice(null)` was called, in which case
		// this returns false without looking at the list.
		if(_ServicePrice != null){
			
			ArrayList<Integer> str = new ArrayList<Integer>();
			for(int n =0;n<_OrderStateItem.size();n++){
				str.add(_OrderStateItem.get(n).get_State());
			}
	
			// Example: [0x0101, 0x0201] gives true, and adding 0x0102 or 0x0103 makes it false.
			return (str.contains(0x0102) == false && str.contains(0x0201)
					&& (str.contains(0x0103) == false));
		}

		return false;
	}
	
	///<summary>
	///是否显示排队状态
	///</summary>
	public boolean IsPaiDuiZhong() {
		
		boolean isdisplay = false;
		
		ArrayList<Integer> str = new ArrayList<Integer>();
		for(int n =0;n<_OrderStateItem.size();n++){
			str.add(_OrderStateItem.get(n).get_State());
		}
		
		// Applies the same exclusion test as `IsDisplayCancelButton`, so the two methods always
		// return the same result for the same list.
		if(str.contains(0x0202))
		{
			isdisplay =false;
		}
		else if(str.contains(0x0203))
		{
			isdisplay =false;
		}else if(str.contains(0x0204))
		{
			isdisplay =false;
		}else if(str.contains(0x0205))
		{
			isdisplay =false;
		}else if(str.contains(0x0102))
		{
			isdisplay =false;
		}else if(str.contains(0x0103))
		{
			isdisplay =false;
		}
		else
			isdisplay = true;
	
		return isdisplay;
	}
	
	/**
	 * The accessor overrides from here on behave the same as the inherited ones: each reads or
	 * replaces the shared protected field directly.
	 */
	@Override
	//定义ID
	public String get_ID() {
		return _ID;
	}
	@Override
	public void set_ID(String _ID) {
		this._ID = _ID;
	}
	@Override
	//定义订单类型
	public OrderTypeEnum get_OrderType() {
		return _OrderType;
	}
	@Override
	public void set_OrderType(OrderTypeEnum _OrderType) {
		this._OrderType = _OrderType;
	}
	@Override
	//定义订单状态
	public int get_State() {
		return _State;
	}
	@Override
	public void set_State(int _State) {
		this._State = _State;
	}
	@Override
	//定义车辆信息
	public CarItem get_Car() {
		return _Car;
	}
	@Override
	public void set_Car(CarItem _Car) {
		this._Car = _Car;
	}
	@Override
	public MerchantItem get_Merchant() {
		return _Merchant;
	}
	@Override
	public void set_Merchant(MerchantItem _Merchant) {
		this._Merchant = _Merchant;
	}
	@Override
	public ServicePriceItem get_ServicePrice() {
		return _ServicePrice;
	}
	@Override
	public void set_ServicePrice(ServicePriceItem _ServicePrice) {
		this._ServicePrice = _ServicePrice;
	}
	@Override
	public TicketItem get_Ticket() {
		return _Ticket;
	}
	@Override
	public void set_Ticket(TicketItem _Ticket) {
		this._Ticket = _Ticket;
	}
	@Override
	public MemberCardItem get_MemberCard() {
		return _MemberCard;
	}
	@Override
	public void set_MemberCard(MemberCardItem _MemberCard) {
		this._MemberCard = _MemberCard;
	}
	@Override
	//定义时间
	public Date get_Time() {
		return _Time;
	}

	@Override
	public void set_Time(Date _Time) {
		this._Time = _Time;
	}

	@Override
	public Date get_ExpectTime() {
		return _ExpectTime;
	}

	@Override
	public void set_ExpectTime(Date _ExpectTime) {
		this._ExpectTime = _ExpectTime;
	}

	@Override
	public Date get_TakeAwayTime() {
		return _TakeAwayTime;
	}

	@Override
	public void set_TakeAwayTime(Date _TakeAwayTime) {
		this._TakeAwayTime = _TakeAwayTime;
	}

	@Override
	public int get_Queue() {
		return _Queue;
	}

	@Override
	public void set_Queue(int _Queue) {
		this._Queue = _Queue;
	}
	
	@Override
	public int get_Cash() {
		return _Cash;
	}

	@Override
	public void set_Cash(int _Cash) {
		this._Cash = _Cash;
	}
	
	@Override
	public int get_AddOrderGarageAccount() {
		return _AddOrderGarageAccount;
	}

	@Override
	public void set_AddOrderGarageAccount(int _AddOrderGarageAccount) {
		this._AddOrderGarageAccount =_AddOrderGarageAccount;
	}
	
	@Override
	public int get_CheckOutCode() {
		return _CheckOutCode;
	}

	@Override
	public void set_CheckOutCode(int _CheckOutCode) {
		this._CheckOutCode =_CheckOutCode;
	}
	
	@Override
	public int get_ReservationType() {
		return _ReservationType;
	}

	@Override
	public void set_ReservationType(int _ReservationType) {
		this._ReservationType =_ReservationType;
	}
	
	@Override
	public String get_Description() {
		return _Description;
	}

	@Override
	public void set_Description(String _Description) {
		this._Description =_Description;
	}
	
	@Override
	public String get_CheckOutType() {
		return _CheckOutType;
	}

	@Override
	public void set_CheckOutType(String _CheckOutType) {
		this._CheckOutType =_CheckOutType;
	}
	
	@Override
	public ArrayList<OrderStateItem> get_OrderStateItem() {
		return _OrderStateItem;
	}

	@Override
	public void set_OrderStateItem(ArrayList<OrderStateItem> _OrderStateItem) {
		// The status methods above read this list on every call, so replacing it changes their
		// results right away. Passing null makes them throw `NullPointerException`.
		this._OrderStateItem =_OrderStateItem;
	}

	
	@Override
	public ArrayList<RepairOrderStateItem> get_RepairOrderStateItem() {
		return _RepairOrderStateItem;
	}

	@Override
	public void set_RepairOrderStateItem(
			ArrayList<RepairOrderStateItem> _RepairOrderStateItem) {
		this._RepairOrderStateItem = _RepairOrderStateItem;
	}
	
}
