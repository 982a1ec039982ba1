/*
 * Base class for chat message contents. UserID is read through toString, so any stored type works.
 * UserName must be a String, and any field that is missing or fails keeps "".
 */
package CustomChats;

import org.bson.BSONObject;

/**
 * 聊天记录内容的公共部分：发送人（文档格式见 ChatItem）
 */
public class ChatContentItem {
	String _UserID = "";
	String _UserName = "";

	public ChatContentItem(BSONObject bson) {
		try {
			if (bson.containsField("UserID"))
				_UserID = bson.get("UserID").toString();
			if (bson.containsField("UserName"))
				_UserName = (String) bson.get("UserName");
		} catch (Exception e) {

		}
	}

	public String get_UserID() {
		return _UserID;
	}

	public String get_UserName() {
		return _UserName;
	}
}
