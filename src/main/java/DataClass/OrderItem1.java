/*
 * Holds one order read from a BSON document and works out its display state from the list of state
 * entries it carries. The BSON constructor fills the plain fields and the nested merchant, car,
 * ticket, member card and service price objects, then rebuilds _OrderStateItem from the State
 * array. GetNewNotice, StateToString and getState pick the winning code from that list by the same
 * fixed priority. GetNewNotice and StateToString also write that code back into _State. The
 * IsDisplay checks and IsPaiDuiZhong look at which codes are present or absent to decide what to
 * show.
 */
package DataClass;

import java.util.ArrayList;
import java.util.Date;

import org.bson.BSONObject;
import org.bson.types.BasicBSONList;

public class OrderItem1 {
	String _ID = "";
	/**
	 * The starting value 0x100 matches no case in GetNewNotice or StateToString. Both therefore
	 * return an empty string when the state list holds none of the ranked codes and nothing else
	 * has set _State.
	 */
	int _State = 0x100;
	int _Queue = 0;
	Date _CreateTime = new Date();
	/**
	 * Stored scaled by 100; CashToString divides it back and drops the sign.
	 */
	int _Cash = 0;
	MerchantItem _Merchant = new MerchantItem();
	CarItem _Car = new CarItem();
	String _CheckOutType = "";
	String _Description = "";
	
	int _CheckOutCode = 0;
	
	int _AddOrderGarageAccount = 0;
	
	/**
	 * Stays null unless the BSON holds ServicePrice or the setter is called;
	 * IsDisplayCheckOutButton returns false while it is null.
	 */
	ServicePriceItem _ServicePrice = null;
	
	public MemberCardItem get_MemberCard() {
		return _MemberCard;
	}

	public void set_MemberCard(MemberCardItem _MemberCard) {
		this._MemberCard = _MemberCard;
	}
	
	/**
	 * Picks the highest-ranked code present in the state list, stores it in _State and maps it to
	 * a notice string. The ranking is 0x103 first, then 0x205, 0x102, 0x204, 0x203, 0x202, 0x201
	 * and 0x101. Example: entries 0x101, 0x201 and 0x202 give 0x202 and the text with the car's
	 * plate number. If no ranked code is present, _State keeps its old value, so the result
	 * depends on earlier calls or on set_State.
	 */
	public String GetNewNotice() {
		ArrayList<Integer> strlist = new ArrayList<Integer>();
		for (int n = 0; n < _OrderStateItem.size(); n++) {
			strlist.add(_OrderStateItem.get(n).get_State());
		}
		
		if (strlist.contains(0x103)) {
			_State = 0x103;
		} else if (strlist.contains(0x205)) {
			_State = 0x205;
		} else if (strlist.contains(0x102)) {
			_State = 0x102;
		} else if (strlist.contains(0x204)) {
			_State = 0x204;
		} else if (strlist.contains(0x203)) {
			_State = 0x203;
		} else if (strlist.contains(0x202)) {
			_State = 0x202;
		} else if (strlist.contains(0x201)) {
			_State = 0x201;
		} else if (strlist.contains(0x101)) {
			_State = 0x101;
		}
		
		String str = "";
		// Codes 0x103 and 0x205, and any code without a case, yield an empty notice.
		switch (_State) {
		case 0x101:
			str = "您有新的预约订单，请在约时间内到店服务！";
			break;
		case 0x102:
			str = "您有一个订单还未评价，记得要给商户评价哦！";
			break;
		case 0x103:
			str = "";
			break;
		case 0x201:
			str = "您的爱车【" + this._Car.get_PlateNumber() + "】正在等待商家服务！";
			break;
		case 0x202:
			str = "您的爱车【" + this._Car.get_PlateNumber() + "】正在冲洗中...";
			break;
		case 0x203:
			str = "您的爱车【" + this._Car.get_PlateNumber() + "】正在清洁中...";
			break;
		case 0x204:
			str = "您有一个订单已经服务完成，请尽快确认支付！";
			break;
		case 0x205:
			str = "";
			break;
		}
		
		return str;
	}
	
	public int get_CheckOutCode() {
		return _CheckOutCode;
	}

	public void set_CheckOutCode(int _CheckOutCode) {
		this._CheckOutCode = _CheckOutCode;
	}

	/**
	 * Uses the same ranking and the same _State write as GetNewNotice, but maps to a short status
	 * label. Calling either method changes what get_State returns afterwards.
	 */
	public String StateToString() {
		ArrayList<Integer> strlist = new ArrayList<Integer>();
		for (int n = 0; n < _OrderStateItem.size(); n++) {
			strlist.add(_OrderStateItem.get(n).get_State());
		}
		
		if (strlist.contains(0x103)) {
			_State = 0x103;
		} else if (strlist.contains(0x205)) {
			_State = 0x205;
		} else if (strlist.contains(0x102)) {
			_State = 0x102;
		} else if (strlist.contains(0x204)) {
			_State = 0x204;
		} else if (strlist.contains(0x203)) {
			_State = 0x203;
		} else if (strlist.contains(0x202)) {
			_State = 0x202;
		} else if (strlist.contains(0x201)) {
			_State = 0x201;
		} else if (strlist.contains(0x101)) {
			_State = 0x101;
		}
		
		String str = "";
		switch (_State) {
		case 0x101:
			str = "下单成功";
			break;
		case 0x102:
			str = "已支付";
			break;
		case 0x103:
			str = "已取消";
			break;
		case 0x201:
			str = "等待服务";
			break;
		case 0x202:
			str = "服务中";
			break;
		case 0x203:
			str = "清洁中";
			break;
		case 0x204:
			str = "服务完成";
			break;
		case 0x205:
			str = "已评价";
			break;
		}
		
		return str;
	}
	
	/**
	 * Returns the entry itself rather than its code, using the same ranking. When codes repeat,
	 * indexOf gives the first entry with that code. Unlike the string methods, it leaves _State
	 * untouched and returns null when no ranked code is present, including on an empty list.
	 */
	public OrderStateItem getState() {
		ArrayList<Integer> strlist = new ArrayList<Integer>();
		for (int n = 0; n < _OrderStateItem.size(); n++) {
			strlist.add(_OrderStateItem.get(n).get_State());
		}
		
		if (strlist.contains(0x103)) {
			return _OrderStateItem.get(strlist.indexOf(0x103));
		} else if (strlist.contains(0x205)) {
			return _OrderStateItem.get(strlist.indexOf(0x205));
		} else if (strlist.contains(0x102)) {
			return _OrderStateItem.get(strlist.indexOf(0x102));
		} else if (strlist.contains(0x204)) {
			return _OrderStateItem.get(strlist.indexOf(0x204));
		} else if (strlist.contains(0x203)) {
			return _OrderStateItem.get(strlist.indexOf(0x203));
		} else if (strlist.contains(0x202)) {
			return _OrderStateItem.get(strlist.indexOf(0x202));
		} else if (strlist.contains(0x201)) {
			return _OrderStateItem.get(strlist.indexOf(0x201));
		} else if (strlist.contains(0x101)) {
			return _OrderStateItem.get(strlist.indexOf(0x101));
		}
		
		return null;
	}
	
	public OrderStateItem getCommentState() {
		return this.getState(0x205);
	}
	
	/**
	 * Linear lookup of the first entry whose code equals state; returns null if there is none.
	 */
	public OrderStateItem getState(int state) {
		ArrayList<Integer> strlist = new ArrayList<Integer>();
		for (int n = 0; n < _OrderStateItem.size(); n++) {
			strlist.add(_OrderStateItem.get(n).get_State());
		}
		if (strlist.contains(state)) {
			return _OrderStateItem.get(strlist.indexOf(state));
		}
		
		return null;
	}
	
	/**
	 * The sign is dropped before scaling. A _Cash of -1250 gives "12.5", and 1200 gives "12.0"
	 * because a double is appended.
	 */
	public String CashToString() {
		return new StringBuilder().append(Math.abs(_Cash)/(double)100).toString();
	}
	
	public boolean IsDisplayArriveButton() {
		boolean bresult = false;
		return bresult;
	}
	
	/**
	 * True only when 0x205 is present and 0x103 is absent.
	 */
	public boolean IsDisplayShareButton() {
		boolean bresult = false;
		ArrayList<Integer> str = new ArrayList<Integer>();
		for (int n = 0; n < _OrderStateItem.size(); n++) {
			str.add(_OrderStateItem.get(n).get_State());
		}
		bresult = str.contains(0x205);
		if (bresult) {
			bresult = !str.contains(0x103);
		}
		return bresult;
	}
	
	/**
	 * Requires a service price, a 0x201 entry, and neither 0x102 nor 0x103. Example: states 0x101
	 * and 0x201 with a price set give true; adding 0x102 gives false.
	 */
	public boolean IsDisplayCheckOutButton() {
		boolean bresult = false;
		
		if (_ServicePrice != null) {
			ArrayList<Integer> str = new ArrayList<Integer>();
			for (int n = 0; n < _OrderStateItem.size(); n++) {
				str.add(_OrderStateItem.get(n).get_State());
			}
			bresult = !str.contains(0x102);
			if (bresult) {
				bresult = str.contains(0x201);
				if (bresult) {
					bresult = !str.contains(0x103);
					
				}
			}
		}
		return bresult;
	}
	
	/**
	 * True only when none of 0x202, 0x203, 0x204, 0x205, 0x102 or 0x103 is present. An empty list,
	 * or one holding only 0x101 and 0x201, gives true.
	 */
	public boolean IsDisplayCancelButton() {
		boolean bresult = false;
		ArrayList<Integer> str = new ArrayList<Integer>();
		for (int n = 0; n < _OrderStateItem.size(); n++) {
			str.add(_OrderStateItem.get(n).get_State());
		}
		bresult = !str.contains(0x202);
		if (bresult) {
			bresult = !str.contains(0x203);
			if (bresult) {
				bresult = !str.contains(0x204);
				if (bresult) {
					bresult = !str.contains(0x205);
					if (bresult) {
						bresult = !str.contains(0x102);
						if (bresult) {
							bresult = !str.contains(0x103);
						}
					}
				}
			}
		}
		return bresult;
	}
	
	/**
	 * Applies the same presence test as IsDisplayCancelButton.
	 */
	public boolean IsPaiDuiZhong() {
		boolean bresult = false;
		ArrayList<Integer> str = new ArrayList<Integer>();
		for (int n = 0; n < _OrderStateItem.size(); n++) {
			str.add(_OrderStateItem.get(n).get_State());
		}
		bresult = !str.contains(0x202);
		if (bresult) {
			bresult = !str.contains(0x203);
			if (bresult) {
				bresult = !str.contains(0x204);
				if (bresult) {
					bresult = !str.contains(0x205);
					if (bresult) {
						bresult = !str.contains(0x102);
						if (bresult) {
							bresult = !str.contains(0x103);
						}
					}
				}
			}
		}
		return bresult;
	}
	
	/**
	 * True when 0x102 is present and 0x205 is not.
	 */
	public boolean IsDisplayCommentButton() {
		boolean bresult = false;
		ArrayList<Integer> str = new ArrayList<Integer>();
		for (int n = 0; n < _OrderStateItem.size(); n++) {
			str.add(_OrderStateItem.get(n).get_State());
		}
		bresult = !str.contains(0x205);
		if (bresult) {
			bresult = str.contains(0x102);
		}
		return bresult;
	}
	
	public OrderItem1() {
	}

	TicketItem _Ticket = new TicketItem();
	MemberCardItem _MemberCard = new MemberCardItem();
	/**
	 * Every state-derived method reads this list. It starts empty and is replaced, not appended
	 * to, when the BSON holds State.
	 */
	ArrayList<OrderStateItem> _OrderStateItem = new ArrayList<OrderStateItem>();
	Date _ExpectTime = new Date();
	int _ReservationType = 1;
	
	/**
	 * Fields missing from the document keep their initializer values. The casts require Integer
	 * for numeric fields, Date for times and BSONObject for nested objects. An exception from any
	 * cast or nested constructor is caught here; parsing stops, earlier fields keep their parsed
	 * values and later ones stay at their defaults.
	 */
	public OrderItem1(BSONObject bson) {
		try {
			// When both keys exist, _id takes precedence over OrderID.
			if (bson.containsField("_id")) {
				_ID = bson.get("_id").toString();
			} else if (bson.containsField("OrderID")) {
				_ID = bson.get("OrderID").toString();
			}
			if (bson.containsField("ExpectTime")) {
				_ExpectTime = (java.util.Date)bson.get("ExpectTime");
			}
			bson.containsField("State");
			if (bson.containsField("Serial")) {
				_Queue = (Integer)bson.get("Serial");
			}
			if (bson.containsField("CheckOutCode")) {
				_CheckOutCode = (Integer)bson.get("CheckOutCode");
			}
			if (bson.containsField("ReservationType")) {
				_ReservationType = (Integer)bson.get("ReservationType");
			}
			if (bson.containsField("Cash")) {
				_Cash = (Integer)bson.get("Cash");
			}
			if (bson.containsField("AddOrderGarageAccount")) {
				_AddOrderGarageAccount = (Integer)bson.get("AddOrderGarageAccount");
			}
			if (bson.containsField("CheckOutType")) {
				_CheckOutType = (String)bson.get("CheckOutType");
			}
			if (bson.containsField("Description")) {
				_Description = (String)bson.get("Description");
			}
			if (bson.containsField("Time")) {
				_CreateTime = (java.util.Date)bson.get("Time");
			}
			if (bson.containsField("Garage")) {
				BSONObject obj = (BSONObject)bson.get("Garage");
				if (obj != null) {
					_Merchant = new MerchantItem(obj);
				}
				
			}
			if (bson.containsField("ServicePrice")) {
				_ServicePrice = new ServicePriceItem((BSONObject)bson.get("ServicePrice"));
			}
			if (bson.containsField("Car")) {
				BSONObject obj = (BSONObject)bson.get("Car");
				if (obj != null) {
					_Car = new CarItem(obj);
				}
				
			}
			if (bson.containsField("Ware")) {
				BSONObject obj = (BSONObject)bson.get("Ware");
				if (obj != null) {
					_Ticket = new TicketItem(obj);
				}
			}
			if (bson.containsField("MemberCard")) {
				BSONObject obj = (BSONObject)bson.get("MemberCard");
				if (obj != null) {
					_MemberCard = new MemberCardItem(obj);
				}
			}
			if (bson.containsField("State")) {
				// The State value must be a BasicBSONList whose elements are BSONObjects. Each
				// element becomes one OrderStateItem in array order, and that order decides which
				// entry indexOf finds first.
				BasicBSONList _ItemList = (BasicBSONList)bson.get("State");
				_OrderStateItem = new ArrayList<OrderStateItem>();
				for (int n = 0; n < _ItemList.size(); n++) {
					BSONObject _item = (BSONObject)_ItemList.get(n);
					_OrderStateItem.add(new OrderStateItem(_item));
				}
			}
		} catch (Exception e) {
		}
	}

	public String get_ID() {
		return _ID;
	}

	public void set_ID(String _ID) {
		this._ID = _ID;
	}

	public int get_State() {
		return _State;
	}

	public void set_State(int _State) {
		this._State = _State;
	}

	public int get_Queue() {
		return _Queue;
	}

	public void set_Queue(int _Queue) {
		this._Queue = _Queue;
	}

	public Date get_CreateTime() {
		return _CreateTime;
	}

	public void set_CreateTime(Date _CreateTime) {
		this._CreateTime = _CreateTime;
	}

	public MerchantItem get_Merchant() {
		return _Merchant;
	}

	public void set_Merchant(MerchantItem _Merchant) {
		this._Merchant = _Merchant;
	}

	public CarItem get_Car() {
		return _Car;
	}

	public void set_Car(CarItem _Car) {
		this._Car = _Car;
	}

	public TicketItem get_Ticket() {
		return _Ticket;
	}

	public void set_Ticket(TicketItem _Ticket) {
		this._Ticket = _Ticket;
	}

	public int get_Cash() {
		return _Cash;
	}

	public void set_Cash(int _Cash) {
		this._Cash = _Cash;
	}

	/**
	 * Returns the live list, so changes made through it affect every state check on this order.
	 */
	public ArrayList<OrderStateItem> get_OrderStateItem() {
		return _OrderStateItem;
	}

	public void set_OrderStateItem(ArrayList<OrderStateItem> _OrderStateItem) {
		this._OrderStateItem = _OrderStateItem;
	}

	public Date get_ExpectTime() {
		return _ExpectTime;
	}

	public void set_ExpectTime(Date _ExpectTime) {
		this._ExpectTime = _ExpectTime;
	}

	public int get_ReservationType() {
		return _ReservationType;
	}

	public void set_ReservationType(int _ReservationType) {
		this._ReservationType = _ReservationType;
	}
	
	public ServicePriceItem get_ServicePrice() {
		return _ServicePrice;
	}

	public void set_ServicePrice(ServicePriceItem _ServicePrice) {
		this._ServicePrice = _ServicePrice;
	}

	public String get_CheckOutType() {
		return _CheckOutType;
	}

	public void set_CheckOutType(String _CheckOutType) {
		this._CheckOutType = _CheckOutType;
	}

	public int get_AddOrderGarageAccount() {
		return _AddOrderGarageAccount;
	}

	public void set_AddOrderGarageAccount(int _AddOrderGarageAccount) {
		this._AddOrderGarageAccount = _AddOrderGarageAccount;
	}

	public String get_Description() {
		return _Description;
	}

	public void set_Description(String _Description) {
		this._Description = _Description;
	}
}
