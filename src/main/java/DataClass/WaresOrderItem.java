/*
 * Holds one purchase order read from a BSON document: the constructor copies scalar fields and
 * turns the "State" and "Wares" arrays into BuyOrderStateItem and WaresItem lists. Alongside the
 * state items it fills _StateEnum with each item's state in the same order. The queries
 * getNewBuyOrderState and IsRefund read only that enum list, while getBuyOrderStateItem searches
 * the item list, so both lists must stay in step when either is replaced through the setters.
 */
package DataClass;

import CustomEnum.BuyOrderStateEnum;
import CustomEnum.PayMethodEnum;

import java.util.ArrayList;

import org.bson.BSONObject;
import org.bson.types.BasicBSONList;

public class WaresOrderItem 
{
	String                _ID = "";
	String                _UserID = "";
	String                _Description = "";
	int                   _Price = 0;
	int                   _PayPrice = 0;
	String                _PayOrderID = "";
	int                   _Safeness = 0;
	int                   _PointExchange = 0;
	boolean               _Refundable = false;
	PayMethodEnum         _PayMethod = PayMethodEnum.None;
	ArrayList<BuyOrderStateItem> _State = new ArrayList<BuyOrderStateItem>();
	ArrayList<WaresItem> _Wares = new ArrayList<WaresItem>();
	/**
	 * Holds one entry per state item, appended by the constructor in the same order as _State;
	 * duplicates are kept.
	 */
	ArrayList<BuyOrderStateEnum> _StateEnum = new ArrayList<BuyOrderStateEnum>();
	/**
	 * Each field is read only when its key is present, so absent keys keep the defaults above.
	 * Numbers are cast to Integer and flags to Boolean; a value of another type throws, and the
	 * catch below stops reading at that point, so fields already read stay set and the rest keep
	 * their defaults.
	 */
	public WaresOrderItem(BSONObject bson)
	{
		try
		{			
			// The id is taken through toString, so a non-string id such as an ObjectId is stored
			// in its text form.
			if(bson.containsField("_id"))
				_ID = bson.get("_id").toString();
			if(bson.containsField("UserID"))
				_UserID = (String)bson.get("UserID");
			if(bson.containsField("Description"))
				_Description = (String)bson.get("Description");
			if(bson.containsField("Price"))
				_Price = (Integer)bson.get("Price");
			if(bson.containsField("PointExchange"))
				_PointExchange = (Integer)bson.get("PointExchange");
			
			if(bson.containsField("PayPrice"))
				_PayPrice = (Integer)bson.get("PayPrice");
			if(bson.containsField("PayOrderID"))
				_PayOrderID = (String)bson.get("PayOrderID");
			if(bson.containsField("PayMethod"))
				_PayMethod = PayMethodEnum.valueOfString((String)bson.get("PayMethod"));
			
			if(bson.containsField("State"))
			{
				BasicBSONList _ItemList = (BasicBSONList)bson.get("State");
				// A fresh item list is made here, but _StateEnum is not cleared, so it relies on
				// starting empty.
				_State = new ArrayList<BuyOrderStateItem>();
				for(int i=0;i<_ItemList.size();i++)
				{
					BSONObject _item = (BSONObject)_ItemList.get(i);
					BuyOrderStateItem _temp = new BuyOrderStateItem(_item);
				    _StateEnum.add(_temp.get_State());
				    _State.add(_temp);
				}
			}
			
			
			if(bson.containsField("Wares"))
			{
				BasicBSONList _ItemList = (BasicBSONList)bson.get("Wares");
				_Wares = new ArrayList<WaresItem>();
				for(int i=0;i<_ItemList.size();i++)
				{
					BSONObject _item = (BSONObject)_ItemList.get(i);
					_Wares.add(new WaresItem(_item));
				}
			}
			
			
			if(bson.containsField("Refundable"))
				_Refundable = (Boolean)bson.get("Refundable");
		}
		catch(Exception err)
		{
			
		}
	}
	
	/**
	 * Returns the first state item whose state equals the argument by identity, or null when none
	 * matches or the list is empty.
	 */
	public BuyOrderStateItem getBuyOrderStateItem(BuyOrderStateEnum state)
	{
		BuyOrderStateItem item = null;
		for(int i =0;i<_State.size();i++)
		{
			item = _State.get(i);
			if(item._State == state)
			{
			   return item;
			}
		}		
		return null;
	}
	
	/**
	 * Picks the state with the highest fixed priority, not the most recent entry: checks run from
	 * Cancel down to Create and the first one found wins. For recorded states Create, Paying,
	 * PaySucceed, HandOutSucceed and ApplicationRefund the result is ApplicationRefund; with no
	 * states it is None.
	 */
	public BuyOrderStateEnum getNewBuyOrderState()
	{
		if(_StateEnum.contains(BuyOrderStateEnum.Cancel))
			return BuyOrderStateEnum.Cancel;
		if(_StateEnum.contains(BuyOrderStateEnum.RefundFailure))
			return BuyOrderStateEnum.RefundFailure;
		if(_StateEnum.contains(BuyOrderStateEnum.RefundSucceed))
			return BuyOrderStateEnum.RefundSucceed;
		if(_StateEnum.contains(BuyOrderStateEnum.RefundProcess))
			return BuyOrderStateEnum.RefundProcess;
		if(_StateEnum.contains(BuyOrderStateEnum.ApplicationRefund))
			return BuyOrderStateEnum.ApplicationRefund;
		if(_StateEnum.contains(BuyOrderStateEnum.TimeOut))
			return BuyOrderStateEnum.TimeOut;
		if(_StateEnum.contains(BuyOrderStateEnum.HandOutSucceed))
			return BuyOrderStateEnum.HandOutSucceed;
		if(_StateEnum.contains(BuyOrderStateEnum.PaySucceed))
			return BuyOrderStateEnum.PaySucceed;
		if(_StateEnum.contains(BuyOrderStateEnum.PayFinish))
			return BuyOrderStateEnum.PayFinish;
		if(_StateEnum.contains(BuyOrderStateEnum.Paying))
			return BuyOrderStateEnum.Paying;
		if(_StateEnum.contains(BuyOrderStateEnum.Create))
			return BuyOrderStateEnum.Create;
		return BuyOrderStateEnum.None;
	}
	
	/**
	 * True only when the order is marked refundable, has both PaySucceed and HandOutSucceed, and
	 * has none of ApplicationRefund, RefundFailure, RefundProcess or RefundSucceed. For example, a
	 * refundable order with Create, PaySucceed and HandOutSucceed gives true; adding
	 * ApplicationRefund makes it false.
	 */
	public boolean IsRefund()
	{
		if(!_Refundable)
			return false;
		if(!_StateEnum.contains(BuyOrderStateEnum.PaySucceed))
			return false;
		if(!_StateEnum.contains(BuyOrderStateEnum.HandOutSucceed))
			return false;
		if(_StateEnum.contains(BuyOrderStateEnum.ApplicationRefund))
			return false;
		
		if(_StateEnum.contains(BuyOrderStateEnum.RefundFailure))
			return false;
		if(_StateEnum.contains(BuyOrderStateEnum.RefundProcess))
			return false;
		if(_StateEnum.contains(BuyOrderStateEnum.RefundSucceed))
			return false;
		
		return true;
	}

	public String get_ID() {
		return _ID;
	}

	public void set_ID(String _ID) {
		this._ID = _ID;
	}

	public String get_UserID() {
		return _UserID;
	}

	public void set_UserID(String _UserID) {
		this._UserID = _UserID;
	}

	public String get_Description() {
		return _Description;
	}

	public void set_Description(String _Description) {
		this._Description = _Description;
	}

	public int get_Price() {
		return _Price;
	}

	public void set_Price(int _Price) {
		this._Price = _Price;
	}

	public int get_PayPrice() {
		return _PayPrice;
	}

	public void set_PayPrice(int _PayPrice) {
		this._PayPrice = _PayPrice;
	}

	public String get_PayOrderID() {
		return _PayOrderID;
	}
 
	public void set_PayOrderID(String _PayOrderID) {
		this._PayOrderID = _PayOrderID;
	}

	public PayMethodEnum get_PayMethod() {
		return _PayMethod;
	}

	public void set_PayMethod(PayMethodEnum _PayMethod) {
		this._PayMethod = _PayMethod;
	}

	public int get_Safeness() {
		return _Safeness;
	}

	public void set_Safeness(int _Safeness) {
		this._Safeness = _Safeness;
	}

	public ArrayList<BuyOrderStateItem> get_State() {
		return _State;
	}

	/**
	 * Replaces only the item list; _StateEnum is left unchanged, so set_StateEnum must be given
	 * matching states for the two queries to agree with it.
	 */
	public void set_State(ArrayList<BuyOrderStateItem> _State) {
		this._State = _State;
	}

	public ArrayList<WaresItem> get_Wares() {
		return _Wares;
	}

	public void set_Wares(ArrayList<WaresItem> _Wares) {
		this._Wares = _Wares;
	}

	public int get_PointExchange() {
		return _PointExchange;
	}

	public void set_PointExchange(int _PointExchange) {
		this._PointExchange = _PointExchange;
	}

	public ArrayList<BuyOrderStateEnum> get_StateEnum() {
		return _StateEnum;
	}

	public void set_StateEnum(ArrayList<BuyOrderStateEnum> _StateEnum) {
		this._StateEnum = _StateEnum;
	}

	public boolean is_Refundable() {
		return _Refundable;
	}

	public void set_Refundable(boolean _Refundable) {
		this._Refundable = _Refundable;
	}	
	
}
