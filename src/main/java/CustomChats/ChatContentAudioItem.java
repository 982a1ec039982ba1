/*
 * Reads a voice message: the sender comes from ChatContentItem, and the duration from
 * Content.Time, which stays 0.0 when Content or Time is missing or is not a Double.
 */
package CustomChats;

import org.bson.BSONObject;

/**
 * 语音消息："Content" 为 {Data: base64 音频, Time: 时长（毫秒，dbl）}
 */
public class ChatContentAudioItem extends ChatContentItem {
	Double _VicoeTime = 0.0;

	public ChatContentAudioItem(BSONObject bson) {
		super(bson);
		try {
			BSONObject content = (BSONObject) bson.get("Content");
			if (content.containsField("Time"))
				_VicoeTime = (Double) content.get("Time");
		} catch (Exception e) {

		}
	}

	public Double get_VicoeTime() {
		return _VicoeTime;
	}
}
