/*
 * Holds one notification (title, content, message, image, link, audio and a time), built from a
 * database Cursor row, from explicit arguments, or from a BSON document. The time is kept as a
 * long in AddTime; getAddTime/getTime and setAddTime/setTime are two names for the same field.
 */
package DataClass;

import Utils.DateTimeConversion;

import android.database.Cursor;

import java.util.Date;

import org.bson.BSONObject;

public class NotificationItem {
	String ID = "";
	String Title = "";
	String Content = "";
	String AUDIO="";
	String Message="";
	public String getMessage() {
		return Message;
	}

	public void setMessage(String message) {
		Message = message;
	}

	String Img = "";
	String Url = "";
	/**
	 * Has no initializer, so it stays 0 until a constructor or setter assigns it.
	 */
	long AddTime;

	public NotificationItem() {
	}

	/**
	 * Expects the row to have the columns ID1, Title, Content, Message, Img, Url, NotifyTime and
	 * AUDIO; the ID comes from ID1. Unlike the BSON constructor, nothing is caught here, so any
	 * failure reading the row reaches the caller.
	 */
	public NotificationItem(Cursor c) {
		this.ID = c.getString(c.getColumnIndex("ID1"));
		this.Title = c.getString(c.getColumnIndex("Title"));
		this.Content = c.getString(c.getColumnIndex("Content"));
		this.Message = c.getString(c.getColumnIndex("Message"));
		this.Img = c.getString(c.getColumnIndex("Img"));
		this.Url = c.getString(c.getColumnIndex("Url"));
		this.AddTime = c.getLong(c.getColumnIndex("NotifyTime"));
		this.AUDIO = c.getString(c.getColumnIndex("AUDIO"));
	}

	/**
	 * Message is not among the arguments, so it stays empty unless setMessage is called.
	 */
	public NotificationItem(String ID, String Title, String Content,String AUDIO,
			String Img, String Url, long AddTime) {
		this.ID = ID;
		this.Title = Title;
		this.Content = Content;
		this.AUDIO=AUDIO;
		this.Img = Img;
		this.Url = Url;
		this.AddTime = AddTime;
	}

	/**
	 * Every key is optional. A wrong type in any one, such as a NotifyTime that is not a Date, is
	 * swallowed by the single catch, which leaves that field and all later ones at their defaults.
	 */
	public NotificationItem(BSONObject _item) {
		try {
			if (_item.containsField("_id")) {
				ID = _item.get("_id").toString();
			}
			if (_item.containsField("Title")) {
				Title = (String) _item.get("Title");
			}
			if (_item.containsField("Message")) {
				Message = (String) _item.get("Message");
			}
			if (_item.containsField("Content")) {
				Content = (String) _item.get("Content");
			}
			if (_item.containsField("Img")) {
				Img = (String) _item.get("Img");
			}
			if (_item.containsField("Url")) {
				Url = (String) _item.get("Url");
			}
			if (_item.containsField("NotifyTime")) {
				// NotifyTime arrives as a Date and is turned into a long by DateTimeConversion
				// before it is stored.
				this.AddTime = DateTimeConversion.DateToLong((Date) _item.get("NotifyTime"));
			}
			if (_item.containsField("AUDIO")) {
				this.AUDIO =(String) _item.get("AUDIO");
			}
		} catch (Exception e) {
		}
	}

	public long getAddTime() {
		return AddTime;
	}

	public void setAddTime(long addTime) {
		AddTime = addTime;
	}

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	
	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}
	
		
	public String getAUDIO() {
		return AUDIO;
	}

	public void setAUDIO(String aUDIO) {
		AUDIO = aUDIO;
	}

	public String getImg() {
		return Img;
	}

	public void setImg(String img) {
		Img = img;
	}

	public String getUrl() {
		return Url;
	}

	public void setUrl(String url) {
		Url = url;
	}

	public long getTime() {
		return AddTime;
	}

	public void setTime(long time) {
		this.AddTime = time;
	}
}
