/*
 * Reads and writes image files on local storage: one helper decodes base64 text into a file, the
 * other loads a file into a Bitmap.
 */
package Utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;

public class PicUtil {

	/**
	 * 把 base64 编码的图片数据写成 dir/fileName，目录不存在时先建立；成功返回 true
	 */
	public static boolean saveImageStringToSD(String image, String dir, String fileName) {
		try {
			// A malformed base64 string throws here and, like any file error, ends in the catch
			// with false.
			byte[] data = Base64.decode(image, Base64.DEFAULT);
			File folder = new File(dir);
			if (!folder.exists()) {
				folder.mkdirs();
			}
			FileOutputStream out = new FileOutputStream(new File(folder, fileName));
			try {
				out.write(data);
			} finally {
				// The finally closes the stream even when write throws; the exception still
				// reaches the outer catch.
				out.close();
			}
			return true;
		} catch (Exception e) {
			LogTool.e("PicUtil", "saveImageStringToSD: " + e.getMessage());
			return false;
		}
	}

	/**
	 * 读取本地图片，文件不存在或无法解码时返回 null
	 */
	public static Bitmap getLoacalBitmap(String path) {
		File file = new File(path);
		if (!file.exists()) {
			return null;
		}
		return BitmapFactory.decodeFile(path);
	}
}
