/*
 * Carries one feedback entry and its reply, filled from a BSON document by key, with plain getters
 * and setters.
 */
package DataClass;

import java.util.Date;

import org.bson.BSONObject;

public class FeedbackItem
{
String _ID="";				//意见反馈id
String _Content="";			//内容
String _ReplyContent="";	//回复内容
Date _CreateTime=new Date();		//创建时间
/**
 * Stays null until a ReplyTime key is read or set, so callers must check it before formatting.
 */
Date _ReplyTime=null;		//回复时间
	public FeedbackItem()
	{
		
	}
	
	/**
	 * There is no try/catch, so a value of the wrong type, such as a non-String Content, throws
	 * out of the constructor; without a CreateTime key _CreateTime keeps the construction time.
	 */
	public FeedbackItem(BSONObject bson)
	{
		if(bson.containsField("_id"))
			this._ID=bson.get("_id").toString();
		if(bson.containsField("Content"))
			this._Content=(String) bson.get("Content");
		if(bson.containsField("CreateTime"))
			this._CreateTime=(Date) bson.get("CreateTime");
		if(bson.containsField("ReplyContent"))
			this._ReplyContent=(String) bson.get("ReplyContent");
		if(bson.containsField("ReplyTime"))
			this._ReplyTime=(Date) bson.get("ReplyTime");
	}

	public String get_ID()
	{
		return _ID;
	}

	public void set_ID(String _ID)
	{
		this._ID = _ID;
	}

	public String get_Content()
	{
		return _Content;
	}

	public void set_Content(String _Content)
	{
		this._Content = _Content;
	}

	public String get_ReplyContent()
	{
		return _ReplyContent;
	}

	public void set_ReplyContent(String _ReplyContent)
	{
		this._ReplyContent = _ReplyContent;
	}

	public Date get_CreateTime()
	{
		return _CreateTime;
	}

	public void set_CreateTime(Date _CreateTime)
	{
		this._CreateTime = _CreateTime;
	}

	public Date get_ReplyTime()
	{
		return _ReplyTime;
	}

	public void set_ReplyTime(Date _ReplyTime)
	{
		this._ReplyTime = _ReplyTime;
	}
}
