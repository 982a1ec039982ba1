/*
 * Keeps the whole message document rather than only the Content string, so readers take Content or
 * other fields from it.
 */
package CustomChats;

import org.bson.BSONObject;

/**
 * 文字消息：消息文档的 "Content" 为文字
 */
public class ChatContentTextItem extends ChatContentItem {
	BSONObject _Message = null;

	public ChatContentTextItem(BSONObject bson) {
		super(bson);
		_Message = bson;
	}

	public BSONObject get_Message() {
		return _Message;
	}
}
