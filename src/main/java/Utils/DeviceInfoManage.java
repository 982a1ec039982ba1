/*
 * Reads the installed version name through PackageManager and builds a display label from it. It
 * also assembles a BSON document describing the device: model, OS, version, Android ID and
 * language. A failed package lookup yields an empty version string.
 */
package Utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.mongodb.BasicDBObject;

import org.bson.BSONObject;

public class DeviceInfoManage
{
	public final static String getVersionName(Context _context) {
		String version="";
		PackageManager packageManager = _context.getPackageManager();
		try {
			PackageInfo packInfo = packageManager
					.getPackageInfo(_context.getPackageName(), 0);
			version= packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}
	public final static String getVersionAndName(Context _context) {
		String versionName="";
		
		try {
			PackageManager packageManager = _context.getPackageManager();
			PackageInfo packInfo = packageManager
					.getPackageInfo(_context.getPackageName(), 0);

			// The label is a fixed name plus "  V " and the version; if the lookup throws, the
			// whole label stays empty.
			versionName = "Chedeer";
			versionName += "  V "+packInfo.versionName;
		
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}
	// 取得手機資訊
	public final static BSONObject getDeviceInfo(Context _context) {
		BSONObject deviceinfo = new BasicDBObject();
		deviceinfo.put("Name", Build.MODEL);
		deviceinfo.put("OS", "Android");
		deviceinfo.put("Ver", getVersionName(_context));
		// ANDROID_ID is read from Settings.Secure and used as the device identifier field.
		deviceinfo.put("ID", Settings.Secure.getString(_context.getContentResolver(),android.provider.Settings.Secure.ANDROID_ID));
		deviceinfo.put("Language", _context.getResources().getConfiguration().locale.getLanguage());
		return deviceinfo;
	}

}
