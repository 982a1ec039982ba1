/*
 * Models a ware or order line built from a BSON document, including a list of order-state records
 * parsed into OrderStateItem objects. StateToString reduces those records to one status code and
 * label. ToBson writes a subset of the fields back to a document keyed by an ObjectId. Most other
 * members are plain accessors.
 */
package DataClass;

import com.mongodb.BasicDBObject;

import java.util.ArrayList;
import java.util.Date;

import org.bson.BSONObject;
import org.bson.types.BasicBSONList;
import org.bson.types.ObjectId;

public class WaresItem 
{
	 	//保存商品ID
		String _ID = "";
		//商品名称
		String _Name = "";
		//商品类型
		int _Type = 0;
		//商品价格，默认为0
		int _Price = 0;
		//商品面值，默认为0
		int _Value = 0;
	    //描述，默认为空
	    String _Description = "";
	    //到期日期
	    Date _ExpeireTime;
	    //个数
	    int _BuyCount=0;
	    
	    /**
	     * _Count is read from the BSON key "Count", while _BuyCount is set only through its
	     * setter.
	     */
	    int _Count=0;
	    //办理日期
	    Date _Time;
	    //状态
	    int _State;
	    //标签
	    String _Label="";
	    
	    /**
	     * Starts empty so that StateToString can run on an item built without a "State" list.
	     */
	    ArrayList<OrderStateItem> _OrderStateItem=new ArrayList<OrderStateItem>();
		
		//BankOrderID 银行订单号
		String tn;
		
		//是否爆款
	    boolean _Hot=false;
	    
	    /**
	     * Read from "SaleCount"; stays 0 when the key is missing.
	     */
	    int _SaleCount;
	    
	    //是否特惠
	    boolean _Bargains=false;

		public WaresItem() {
		}
		
		/**
		 * Sets the basic fields; the state list, counts and flags keep their defaults.
		 */
		public WaresItem(String ID, String Name, int Type, int Price, Date Time,int Value, String DesCription, Date ExpeireTime)
		{
			_ID = ID;
			_Name = Name;
			_Type = Type;
			_Price = Price;
			_Value = Value;
			_Time = Time;
			_Description = DesCription;
			_ExpeireTime = ExpeireTime;
		}
		
		/**
		 * Reads optional keys: "ExpireTime" goes into _ExpeireTime and "BankOrderID" into tn.
		 * "State" must be a BSON list of documents, and each one becomes an OrderStateItem in list
		 * order. The int and boolean casts expect Integer and Boolean values, and any exception
		 * stops parsing with the fields read so far kept.
		 */
		public WaresItem(BSONObject bson)
		{
			try
			{
				if (bson.containsField("_id"))
					_ID=bson.get("_id").toString();
				if (bson.containsField("Name"))
					_Name=bson.get("Name").toString();
				if (bson.containsField("Type"))
					_Type=(int) bson.get("Type");
				if (bson.containsField("Price"))
					_Price=(int) bson.get("Price");
				if (bson.containsField("Value"))
					_Value=(int) bson.get("Value");
				if (bson.containsField("Description"))
					_Description=bson.get("Description").toString();
				if (bson.containsField("ExpireTime"))
					_ExpeireTime=(Date) bson.get("ExpireTime");
				if(bson.containsField("BankOrderID"))
					tn=(String) bson.get("BankOrderID");
				
				if (bson.containsField("SaleCount"))
					_SaleCount=(int) bson.get("SaleCount");
				  
				if (bson.containsField("Count"))
					_Count=(int) bson.get("Count");
				
				if (bson.containsField("Hot"))
					_Hot=(boolean) bson.get("Hot");
				
				if (bson.containsField("Bargains"))
					_Bargains=(boolean) bson.get("Bargains");
				
				if (bson.containsField("Label"))
					_Label=(String) bson.get("Label");
				
				if (bson.containsField("State"))
				{
					BasicBSONList _ItemList= (BasicBSONList) bson.get("State");
					_OrderStateItem=new ArrayList<>();
					for (int n = 0; n < _ItemList.size() ; n++) 
					{
						BSONObject _item = (BSONObject) _ItemList.get(n);
						_OrderStateItem.add(new OrderStateItem(_item));
					}
				}
				
				
				
			}
			catch (Exception e) 
			{

			}
		
		}
		
		public boolean is_Hot() {
			return _Hot;
		}

		public void set_Hot(boolean _Hot) {
			this._Hot = _Hot;
		}

		/**
		 * Returns the int boxed as an Integer.
		 */
		public Integer get_SaleCount() {
			return _SaleCount;
		}

		public void set_SaleCount(int _SaleCount) {
			this._SaleCount = _SaleCount;
		}

		public boolean is_Bargains() {
			return _Bargains;
		}

		public void set_Bargains(boolean _Bargains) {
			this._Bargains = _Bargains;
		}

		/**
		 * Returns an empty document when _ID is null or empty. Otherwise _ID must be a valid
		 * ObjectId hex string, since new ObjectId throws on other text. The id is written under
		 * "ID", not "_id", and state, counts, flags and label are not written.
		 */
		public BSONObject ToBson()
		{
			BSONObject data = new BasicDBObject();
			if (_ID==null||_ID.equals("")) 
			{
				
			}
			else
			{
				data.put("ID",new ObjectId(_ID));
				data.put("Name", _Name);
				data.put("Type", _Type);
				data.put("Price", _Price);
				data.put("Value", _Value);
				data.put("Time", _Time);
				data.put("Description", _Description);
				data.put("ExpireTime", _ExpeireTime);
			}
			return data;
		}

		/**
		 * Collects the state codes of the order records and picks one by precedence: 259 over 258
		 * over 257. For example, codes [257, 258] give 258 and "已支付". The chosen code is stored in
		 * _State. When none of the three codes is present, _State keeps its previous value, which
		 * may map to an empty string.
		 */
		public String StateToString() 
		{
			ArrayList<Integer> strlist = new ArrayList<>();
			for (int n = 0; n < _OrderStateItem.size(); n++) 
			{
				strlist.add(_OrderStateItem.get(n).get_State());
			}
			
			if (strlist.contains(259)) 
			{
				_State=259;
			}
			else if (strlist.contains(258)) 
			{
				_State=258;
			}
			else if (strlist.contains(257))
			{
				_State=257;
			}
			
			String str = "";
			switch (_State) {
			case 257:
				//未支付
				str="未支付";
				break;
			case 258:
				//已支付
				str="已支付";
				break;
			case 259:
				//已取消
				str="已取消";
				break;
			default:
				break;
			}
			return str;
		}

		public String get_ID() {
			return _ID;
		}

		public void set_ID(String _ID) {
			this._ID = _ID;
		}

		public String get_Name() {
			return _Name;
		}

		public void set_Name(String _Name) {
			this._Name = _Name;
		}

		public int get_Type() {
			return _Type;
		}

		public void set_Type(int _Type) {
			this._Type = _Type;
		}

		public int get_Price() {
			return _Price;
		}

		public void set_Price(int _Price) {
			this._Price = _Price;
		}

		public int get_Value() {
			return _Value;
		}

		public void set_Value(int _Value) {
			this._Value = _Value;
		}

		public String get_Description() {
			return _Description;
		}

		public void set_Description(String _Description) {
			this._Description = _Description;
		}

	
		public Date get_ExpeireTime() {
			return _ExpeireTime;
		}

		public void set_ExpeireTime(Date _ExpeireTime) {
			this._ExpeireTime = _ExpeireTime;
		}

		/**
		 * value is a separate string field, unrelated to the int _Value, and no constructor fills
		 * it.
		 */
		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}

		/**
		 * tn carries the bank order id read from "BankOrderID".
		 */
		public String getTn() {
			return tn;
		}

		public void setTn(String tn) {
			this.tn = tn;
		}
		
		String value;

		public int get_State() {
			return _State;
		}

		public void set_State(int _State) {
			this._State = _State;
		}

		public Date get_Time() {
			return _Time;
		}

		public void set_Time(Date _Time) {
			this._Time = _Time;
		}

		public ArrayList<OrderStateItem> get_OrderStateItem() {
			return _OrderStateItem;
		}

		public void set_OrderStateItem(ArrayList<OrderStateItem> _OrderStateItem) {
			this._OrderStateItem = _OrderStateItem;
		}

		public int get_BuyCount() {
			return _BuyCount;
		}

		public void set_BuyCount(int _BuyCount) {
			this._BuyCount = _BuyCount;
		}

		public int get_Count() {
			return _Count;
		}

		public void set_Count(int _Count) {
			this._Count = _Count;
		}

		public String get_Label() {
			return _Label;
		}

		public void set_Label(String _Label) {
			this._Label = _Label;
		}
		
		
	
}
