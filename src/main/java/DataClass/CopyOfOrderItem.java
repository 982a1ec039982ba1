/*
 * Holds one order read from a BSON document, with its merchant, car, voucher, member card and list
 * of state records, and turns that state list into a display label and button flags. The BSON
 * constructor fills fields from the keys it finds and keeps the defaults for the rest.
 * StateToString and the IsDisplay methods each collect the integer codes from _OrderStateItem and
 * test which codes are present, and several also require _CheckOutType to be empty. StateToString
 * also writes the code it picks back into _State.
 */
package DataClass;

import java.util.ArrayList;
import java.util.Date;

import org.bson.BSONObject;
import org.bson.types.BasicBSONList;

public class CopyOfOrderItem
{
	String _ID="";				//订单ID
	/**
	 * _State defaults to 256, which has no label in StateToString; it changes only when
	 * StateToString finds a listed code or set_State is called.
	 */
	int _State=256;	//订单状态
	int _Queue=0;				//排队号
	Date _CreateTime=new Date();		//服务时间
	int _Cash=0;				//实收金额
	MerchantItem _Merchant=new MerchantItem();		//商家
	CarItem _Car=new CarItem();					//车辆
	String _CheckOutType = "";
	TicketItem _Ticket = new TicketItem();         //代金券/抵用券
	MemberCardItem _MemberCard = new MemberCardItem();
	ArrayList<OrderStateItem> _OrderStateItem=new ArrayList<OrderStateItem>();			//预约状态
	Date _ExpectTime=new Date();							//预约时间
	int _ReservationType=1;			//预约类型
	public CopyOfOrderItem()
	{
		
	}
	
	/**
	 * Keys are optional and read in the order below; a value of an unexpected type throws, the
	 * empty catch absorbs it, and every field read after the failing key keeps its default while
	 * earlier ones stay set.
	 */
	public CopyOfOrderItem(BSONObject bson)
	{
		try
		{
			BSONObject _item;
			// _id wins over OrderID when both exist; toString turns an ObjectId or other id value
			// into text.
			if(bson.containsField("_id"))
				_ID=bson.get("_id").toString();
			else if(bson.containsField("OrderID"))
				_ID=bson.get("OrderID").toString();
			
			if(bson.containsField("ExpectTime"))
			{
				_ExpectTime=(Date) bson.get("ExpectTime");
			}
			
			bson.containsField("State");
			
			if(bson.containsField("Serial"))
			{
				_Queue=(Integer) bson.get("Serial");
			}
			
			if(bson.containsField("ReservationType"))
			{
				_ReservationType=(Integer) bson.get("ReservationType");
			}
			
			if(bson.containsField("Cash"))
			{
				_Cash=(Integer) bson.get("Cash");
			}
			if(bson.containsField("CheckOutType"))
			{
				_CheckOutType=(String) bson.get("CheckOutType");
			}
			if(bson.containsField("Time"))
			{
				_CreateTime=(Date) bson.get("Time");
			}
			if(bson.containsField("Garage"))
			{
				 // The Garage document feeds _Merchant and the Ware document feeds _Ticket; a null
				 // value keeps the default empty item.
				 _item=(BSONObject) bson.get("Garage");
				 if(_item!=null)
					 _Merchant=new MerchantItem(_item);
			}
			if(bson.containsField("Car"))
			{
				 _item=(BSONObject) bson.get("Car");
				 if(_item!=null)
					 _Car=new CarItem(_item);
			}
			if(bson.containsField("Ware"))
			{
				 _item=(BSONObject) bson.get("Ware");
				 if(_item!=null)
					 _Ticket = new TicketItem(_item);
			}
			
			if(bson.containsField("MemberCard"))
			{
				_item=(BSONObject) bson.get("MemberCard");
				if(_item!=null)
					_MemberCard = new MemberCardItem(_item);
			}
			
			// State must be a BSON list of documents; a fresh list replaces the default before
			// each entry becomes an OrderStateItem.
			if(bson.containsField("State"))
			{
				BasicBSONList _ItemList=(BasicBSONList) bson.get("State");
				this._OrderStateItem=new ArrayList<OrderStateItem>();
				for(int n=0;n<_ItemList.size();n++)
				{
					_item=(BSONObject) _ItemList.get(n);
					_OrderStateItem.add(new OrderStateItem(_item));
				}
			}
		}
		catch (Exception e)
		{
		}
	}
	/**
	 * @return the _MemberCard
	 */
	public MemberCardItem get_MemberCard()
	{
		return _MemberCard;
	}

	/**
	 * @param _MemberCard the _MemberCard to set
	 */
	public void set_MemberCard(MemberCardItem _MemberCard)
	{
		this._MemberCard = _MemberCard;
	}

	/**
	 * Codes are tested in a fixed priority, not list order: 259, 517, 258, 516, then a non-empty
	 * _CheckOutType returns the merchant-confirm label at once without touching _State, then 515,
	 * 514, 513, 257. For example codes [257, 258, 516] pick 258 and the paid label. If no code
	 * matches, the current _State is used, so the default 256 gives an empty string.
	 */
	public String StateToString()
	{
		ArrayList<Integer> strlist= new ArrayList<Integer> ();
		
		for(int n=0;n<this._OrderStateItem.size();n++)
		{
			strlist.add(this._OrderStateItem.get(n).get_State());
		}
		
		//按优先级取当前状态
		if(strlist.contains(259))
			_State=259;
		else if(strlist.contains(517))
			_State=517;
		else if(strlist.contains(258))
			_State=258;
		else if(strlist.contains(516))
			_State=516;
		else if(!this._CheckOutType.equals(""))
			return "商户确认";
		else if(strlist.contains(515))
			_State=515;
		else if(strlist.contains(514))
			_State=514;
		else if(strlist.contains(513))
			_State=513;
		else if(strlist.contains(257))
			_State=257;
		String str="";
		switch(_State)
		{
		case 259:
			str="已取消";
			break;
		case 258:
			str="已支付";
			break;
		case 257:
			str="下单成功";
			break;
		case 513:
			str="等待服务";
			break;
		case 514:
			str="服务中";
			break;
		case 515:
			str="清洁中";
			break;
		case 516:
			str="服务完成";
			break;
		case 517:
			str="已评价";
			break;
		}
		return str;
	}
	
	public String CashToString()
	{
		// Drops the sign and divides by 100 as a double, so -1250 gives "12.5" and 1200 gives
		// "12.0".
		return (new StringBuilder(String.valueOf(Math.abs(this._Cash)/100.0))).toString();
	}
	
	public boolean IsDisplayArriveButton()
	{
		return false;
	}
	
	public boolean IsDisplayCheckOutButton()
	{
		ArrayList<Integer> str =new ArrayList<Integer>();
		for(int n=0;n<this._OrderStateItem.size();n++)
		{
			str.add(this._OrderStateItem.get(n).get_State());
		}
		// True only when code 513 is present, neither 258 nor 259 is, and _CheckOutType is empty;
		// _CheckOutType must not be null here or in the other checks that call equals on it.
		return (!str.contains(258)&&str.contains(513)&&!str.contains(259)&&this._CheckOutType.equals("")
				);
	}
	
	public boolean IsDisplayCancelButton()
	{
		ArrayList<Integer> str =new ArrayList<Integer>();
		for(int n=0;n<this._OrderStateItem.size();n++)
		{
			str.add(this._OrderStateItem.get(n).get_State());
		}
		// An empty state list with an empty _CheckOutType gives true; any of 514 to 517, 258 or
		// 259 gives false.
		return (!str.contains(514)&&!str.contains(515)&&!str.contains(516)&&!str.contains(517)&&!str.contains(258)&&!str.contains(259)&&
				this._CheckOutType.equals(""));
	}
	
	public boolean IsPaiDuiZhong()
	{
		ArrayList<Integer> str =new ArrayList<Integer>();
		for(int n=0;n<this._OrderStateItem.size();n++)
		{
			str.add(this._OrderStateItem.get(n).get_State());
		}
		// Same code test as IsDisplayCancelButton but ignores _CheckOutType.
		return !str.contains(514)&&!str.contains(515)&&!str.contains(516)&&!str.contains(517)&&!str.contains(259)&&!str.contains(258);
	}
	
	public boolean IsDisplayCommentButton()
	{
		ArrayList<Integer> str =new ArrayList<Integer>();
		for(int n=0;n<this._OrderStateItem.size();n++)
		{
			str.add(this._OrderStateItem.get(n).get_State());
		}
		// True once 258 is recorded and until 517 appears.
		return !str.contains(517)&&str.contains(258);
	}
	
	public String get_ID()
	{
		return _ID;
	}
	public void set_ID(String _ID)
	{
		this._ID = _ID;
	}
	public int get_State()
	{
		return _State;
	}
	public void set_State(int _State)
	{
		this._State = _State;
	}
	public int get_Queue()
	{
		return _Queue;
	}
	public void set_Queue(int _Queue)
	{
		this._Queue = _Queue;
	}
	public Date get_CreateTime()
	{
		return _CreateTime;
	}
	public void set_CreateTime(Date _CreateTime)
	{
		this._CreateTime = _CreateTime;
	}
	
	public MerchantItem get_Merchant()
	{
		return _Merchant;
	}
	public void set_Merchant(MerchantItem _Merchant)
	{
		this._Merchant = _Merchant;
	}
	public CarItem get_Car()
	{
		return _Car;
	}
	public void set_Car(CarItem _Car)
	{
		this._Car = _Car;
	}
	public TicketItem get_Ticket()
	{
		return _Ticket;
	}
	
	public void set_Ticket(TicketItem _Ticket)
	{
		this._Ticket = _Ticket;
	}
	public int get_Cash()
	{
		return _Cash;
	}
	public void set_Cash(int _Cash)
	{
		this._Cash = _Cash;
	}
	public ArrayList<OrderStateItem> get_OrderStateItem()
	{
		// Returns the field itself, so changes made by the caller affect the label and flags
		// computed above.
		return _OrderStateItem;
	}
	public void set_OrderStateItem(ArrayList<OrderStateItem> _OrderStateItem)
	{
		this._OrderStateItem = _OrderStateItem;
	}
	public Date get_ExpectTime()
	{
		return _ExpectTime;
	}
	public void set_ExpectTime(Date _ExpectTime)
	{
		this._ExpectTime = _ExpectTime;
	}

	public int get_ReservationType()
	{
		return _ReservationType;
	}

	public void set_ReservationType(int _ReservationType)
	{
		this._ReservationType = _ReservationType;
	}


	/**
	 * @return the _CheckOutType
	 */
	public String get_CheckOutType() {
		return _CheckOutType;
	}


	/**
	 * @param _CheckOutType the _CheckOutType to set
	 */
	public void set_CheckOutType(String _CheckOutType) {
		this._CheckOutType = _CheckOutType;
	}
}
