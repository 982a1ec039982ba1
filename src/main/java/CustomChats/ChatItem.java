package CustomChats;

import org.bson.BSONObject;

/**
 * 聊天记录概要。
 * 一条聊天记录文档：_id oid, SourceID oid（维修订单）, UserID str, UserName str,
 * Type str（"Text"、"Image"、"Voice"）, Content（Text 为 str；Image 为 base64 图片 str；
 * Voice 为 doc {Data: base64 str, Time: dbl 毫秒}）, Time date。
 * Chedeer.CheckRepairChatLog 的回复带 Count i32（未读条数）。
 */
public class ChatItem {
	String _Type = "";
	int _Count = 0;

	public ChatItem(BSONObject bson) {
		try {
			if (bson.containsField("Type"))
				_Type = (String) bson.get("Type");
			// Count must be stored as an Integer (i32). If Type fails its cast, the catch skips
			// Count as well, so it stays 0.
			if (bson.containsField("Count"))
				_Count = (Integer) bson.get("Count");
		} catch (Exception e) {

		}
	}

	public String get_Type() {
		return _Type;
	}

	public int get_Count() {
		return _Count;
	}
}
