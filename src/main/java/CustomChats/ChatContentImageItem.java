/*
 * Turns an image message into a local file path. The record's _id is looked up in FileUtil's
 * cache, and only on a miss is the base64 Content written to a file and that path cached.
 */
package CustomChats;

import Utils.FileUtil;

import org.bson.BSONObject;
import org.bson.types.ObjectId;

/**
 * 图片消息："Content" 为 base64 图片，写成本地文件后按记录 _id 缓存，同一条记录不重复写
 */
public class ChatContentImageItem extends ChatContentItem {
	String _UriPath = "";

	public ChatContentImageItem(BSONObject bson) {
		super(bson);
		try {
			ObjectId id = (ObjectId) bson.get("_id");
			String path = FileUtil.getCache(id);
			if (path == null) {
				path = FileUtil.stringToFile((String) bson.get("Content")).getPath();
				FileUtil.addCache(id, path);
			}
			// Any exception from the lookup or the write skips this line, so _UriPath stays "".
			_UriPath = path;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 本地图片路径，图片无法保存时为 ""
	 */
	public String get_UriPath() {
		return _UriPath;
	}
}
