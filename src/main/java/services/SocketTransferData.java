/*
 * One request/reply exchange: a BSON body sent with a request name and a random id, packed into
 * bytes by getSendData, and a reply stored by SetResultData, which also sets DisposeState. GetCode
 * reports the reply's Code when data arrived, else the state number, and OnMyAction hands the
 * finished packet to its listener. The accessors read fields from the reply and return empty
 * values instead of throwing.
 */
package services;

import Utils.Tools;

import android.text.format.Time;

import com.mongodb.BasicDBObject;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.bson.BSON;
import org.bson.BSONObject;
import org.bson.types.BasicBSONList;

/**
 * 发送数据传输包
 */
public class SocketTransferData {
	
	public String requestType; //请求类型
	
	public Listeners.ResultDataListener resultDataListener;
	
	public int TransferDataID = 0; //交易ID
	
	public int DisposeState = 0; //状态，0.初始状态，1.连接处理错误，2.进行连接，3.获得数据，4.返回数据异常，5.等待返回请求超时，
	
	public String exception = null; //异常处理
	
	Time sendTime = null;
	
	public BSONObject SendData = new BasicDBObject(); //发送内容
	
	public BSONObject ResultData = null; //返回内容
	
	public SocketTransferData(){
		// Random id from 0 to 999999, used to find this packet in SocketTransferDataList; two
		// packets can draw the same id.
		TransferDataID = (int) (Math.random() * 1000000);
	}
	
	/**
	 * 返回发送数据的BSON转字节数组
	 * @return
	 */
	public byte[] getSendData(){
		
		// Request name and id are written into SendData on every call, overwriting earlier values,
		// and the body is then packed with the fixed marker byte.
		SendData.put("Request", requestType);
		SendData.put("RID", TransferDataID);
		
		ByteBuffer bb = Tools.packObject(SendData, (byte) 66);
		return bb.array();
	}
	
	/**
	 * 设置返回数据到BSON
	 * @param data
	 */
	public void SetResultData(byte[] data){
		try{
			ResultData = BSON.decode(data);
			DisposeState = 3;
		}
		catch(Exception e){
			// A decode failure sets state 4 and leaves any earlier ResultData in place.
			DisposeState = 4;
			e.printStackTrace();
		}
	}
	
	public void SetResultData(BSONObject data){
		if(data != null){
			ResultData = data;
			DisposeState = 3;
		}
		else{
			// A null reply is stored as a data error, state 4.
			ResultData = null;
			DisposeState = 4;
		}
	}

	/**
	 * 执行回调
	 */
	public void OnMyAction(){
		if(resultDataListener != null){
			resultDataListener.EndSend(this);
		}
	}
	
	/**
	 * 获取状态码
	 * @return
	 */
	public int GetCode(){
		// State 3 returns the reply's Code, or -1 when it is missing or not an Integer; other
		// states return themselves, e.g. 5 for a timeout.
		if(DisposeState == 3){
			try{
				return (Integer) ResultData.get("Code");
			}
			catch(Exception e){
				return -1;
			}
		}
		else{
			return DisposeState;
		}
	}
	
	/**
	 * 获取返回数据
	 * @return
	 */
	public String GetMessage(){
		String s = null;
		try{
			// Gives "" when there is no reply, no Message field, a null value or a non-String
			// value.
			s = "";
			if(ResultData.containsField("Message")){
				s = (String) ResultData.get("Message");
			}
			if(s == null){
				s = "";
			}
		}
		catch(Exception e){
			return s;
		}
		return s;
	}
	
	/**
	 * 获取常用交易集
	 * @return
	 */
	public List<BSONObject> getItemList(){
		List<BSONObject> list = new ArrayList<BSONObject>();
		try {
			// A null reply, missing key or non-list value gives an empty list; a non-BSONObject
			// element stops the copy and returns the elements before it.
			if (ResultData.containsField("ItemList")) {
				BasicBSONList _ItemList = (BasicBSONList) ResultData.get("ItemList");
				for(int n = 0;n < _ItemList.size();n++){
					BSONObject _item = (BSONObject) _ItemList.get(n);
					list.add(_item);
				}
			}
		} catch (Exception e) {
			return list;
		}
		return list;
	}
	
	/**
	 * 获取交易集
	 * @param Key
	 * @return
	 */
	public List<BSONObject> getItemList(String Key){
		List<BSONObject> list = new ArrayList<BSONObject>();
		try {
			// Same rules as the ItemList version, for any key.
			if (ResultData.containsField(Key)) {
				BasicBSONList _ItemList = (BasicBSONList) ResultData.get(Key);
				for(int n = 0;n < _ItemList.size();n++){
					BSONObject _item = (BSONObject) _ItemList.get(n);
					list.add(_item);
				}
			}
		} catch (Exception e) {
			return list;
		}
		return list;
	}
	
	/**
	 * 获取交易层
	 * @param Key
	 * @return
	 */
	public Object getItem(String Key){
		Object item = null;
		try {
			// Returns null for a missing reply or key.
			if (ResultData.containsField(Key)) {
				item = ResultData.get(Key);
			}
		} catch (Exception e) {
			return item;
		}
		return item;
	}

}
