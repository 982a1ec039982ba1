/*
 * Records one state entry of a buy order, with its content text and time, read from a BSON
 * document; TimeToString formats the time through DateTimeConversion for display.
 */
package DataClass;

import CustomEnum.BuyOrderStateEnum;

import Utils.DateTimeConversion;

import java.util.Date;

import org.bson.BSONObject;

public class BuyOrderStateItem {
	BuyOrderStateEnum _State = BuyOrderStateEnum.None;
	String _Content="";
	Date _Time;
	public BuyOrderStateItem(){
		
	}
	public BuyOrderStateItem(BSONObject bson){
		// This constructor has no try block, so a field of the wrong type throws a
		// ClassCastException out of the constructor to the caller.
		if(bson.containsField("State"))
			_State=BuyOrderStateEnum.valueOf((Integer)bson.get("State"));
		if(bson.containsField("Time"))
			_Time=(Date)bson.get("Time");
		if(bson.containsField("Content"))
			_Content=(String)bson.get("Content");
	}
	public void set_Content(String _Content) {
		this._Content = _Content;
	}
	/**
	 * _Time has no default value, so it stays null unless the BSON held Time or set_Time was
	 * called.
	 */
	public String TimeToString(){
		return DateTimeConversion.DateToString(_Time);
	}
	public Date get_Time() {
		return _Time;
	}
	public void set_Time(Date _Time) {
		this._Time = _Time;
	}
	public BuyOrderStateEnum get_State() {
		return _State;
	}
	public void set_State(BuyOrderStateEnum _State) {
		this._State = _State;
	}
	public String get_Content() {
		return _Content;
	}
	
}
