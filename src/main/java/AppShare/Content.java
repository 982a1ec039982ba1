/*
 * Builds the text and the picture files that are used when sharing the app. get() returns a fresh
 * ContentItem. Its get_Message composes the share sentence. GetLogo and GetImage each decode a
 * drawable resource and write it as a PNG under the external storage directory. They return that
 * path whether or not the write worked, and each call overwrites any earlier file of the same
 * name.
 */
package AppShare;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import com.zalmevex.chedeer.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 分享到微信、微博时用的应用推荐文字和图片。
 * 图片从应用资源写到存储卡上，返回文件路径，供其他应用读取。
 */
public class Content {

	public static ContentItem get() {
		return new ContentItem();
	}

	public static class ContentItem {
		private static final String TAG = "Content";

		/**
		 * @param MerchantName 常用洗车场名（带【】），没有时为 ""
		 */
		public String get_Message(String MerchantName) {
			// An empty MerchantName drops the whole merchant clause, and a null one throws
			// NullPointerException at equals.
			return "我在用【车嘚儿】APP" + (MerchantName.equals("") ? "" : "，常去" + MerchantName)
					+ "，洗车不用排队！快去 http://app-download.example 下载吧！";
		}

		/** 应用图标，作分享的缩略图 */
		public String GetLogo(Context context) {
			return SaveImage(context, R.drawable.ic_launcher, "logo.png");
		}

		/** 应用介绍图，作分享的图片 */
		public String GetImage(Context context) {
			return SaveImage(context, R.drawable.help_1, "image.png");
		}

		/**
		 * 写不成功时文件不存在，调用方按文件是否存在处理。
		 */
		private String SaveImage(Context context, int resId, String name) {
			// The path is fixed before the try, so the same path is returned even when the write
			// fails.
			File file = new File(Environment.getExternalStorageDirectory() + "/chedeer/share", name);
			try {
				file.getParentFile().mkdirs();
				Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
				FileOutputStream out = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
			} catch (IOException e) {
				Log.e(TAG, "save " + name + ": " + e.getMessage());
			}
			return file.getPath();
		}
	}
}
