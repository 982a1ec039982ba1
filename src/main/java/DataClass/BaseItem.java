/*
 * Base type for items that an Intent carries: its two Intent hooks do nothing here, and
 * ToBsonObject returns null unless a subclass overrides it.
 */
package DataClass;

import android.content.Intent;

import org.bson.BSONObject;

public class BaseItem {
	String _ID="";
	
	public BaseItem(){
		
	}
	public String get_ID() {
		return _ID;
	}
	public void set_ID(String _ID) {
		this._ID = _ID;
	}

	//添加序列化
	public void AddIntent(Intent intent){
	}
	//读取实体
	public void RedIntnet(Intent intent){
		
	}
	public BSONObject ToBsonObject(){
		return null;
	}
}
