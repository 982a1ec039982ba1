/*
 * Keeps app settings in two private SharedPreferences files, which the constructor opens into
 * static fields. Each new instance reassigns those fields, and a MyData must be built before any
 * method runs. Server host and port use stored overrides only while Config_2.Debug is true. Type
 * lists are stored as one semicolon-joined string and fall back to built-in lists when empty.
 */
package CustomClass;

import Config.Config_2;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

public class MyData {
	
	Context m_Context = null;
	ProgressDialog mDialog ;
	public static  SharedPreferences m_UserInfo = null;
	public static  SharedPreferences m_APPInfo = null;
	
	public class UserInfo {
		
	}
	
	@SuppressWarnings("static-access")
	public MyData(Context context)
	{
		m_Context = context;
		m_UserInfo = m_Context.getSharedPreferences("ustrinfo", Context.MODE_PRIVATE);
		m_APPInfo = m_Context.getSharedPreferences("appinfo", Context.MODE_PRIVATE);
	}
	
	
	public String ServiceIP() {
		String ServiceIP = "";
		if (Config_2.Debug) {
			ServiceIP = m_APPInfo.getString("ServiceIP", "");
			// An empty stored value means no override was set, so the configured host is used.
			if (ServiceIP.equals("")) {
				ServiceIP = Config_2.HOST();
			}
		} else
			ServiceIP = Config_2.HOST();
		return ServiceIP;
	}

	public void SetServiceIP(String ServiceIP) {
		m_APPInfo.edit().putString("ServiceIP", ServiceIP).commit();
	}

	public int ServicePort(Context _context) {
		int ServicePort = -1;
		if (Config_2.Debug) {
			ServicePort = m_APPInfo.getInt("ServicePort", -1);
			// The default of -1, or any stored value of zero or less, falls back to
			// Config_2.PORT().
			if (ServicePort <= 0) {
				ServicePort = Config_2.PORT();
			}
		} else
			ServicePort = Config_2.PORT();
		return ServicePort;
	}

	public void SetServicePort(int ServicePort) {
		m_APPInfo.edit().putInt("ServicePort", ServicePort).commit();
	}
	
	public void setGarageType(ArrayList<String> List) {
		String types = "";
		// Puts ';' only between items, e.g. ["a","b"] gives "a;b"; an item that itself contains
		// ';' comes back as two items when read.
		for (int n = 0; n < List.size(); n++) {
			types += List.get(n);
			if (n < List.size() - 1)
				types += ";";
		}
		m_APPInfo.edit().putString("GarageType", types).commit();
	}

	public ArrayList<String> getGarageType() {
		String strType = m_APPInfo.getString("GarageType", "");
		ArrayList<String> List = new ArrayList<String>();

		if (!strType.trim().equals("")) {
			String[] strTypes = strType.split(";");
			for (int n = 0; n < strTypes.length; n++) {
				List.add(strTypes[n]);
			}
		}

		// Covers both a missing key and a stored empty list, in which case four default types are
		// returned.
		if (List.size() == 0) {
			List.add("洗车");
			List.add("汽车美容");
			List.add("汽车保养");
			List.add("汽车修理");
		}

		return List;
	}
	
	public ArrayList<String> getComplaintType() {
		String strType = m_APPInfo.getString("ComplaintType", "");
		ArrayList<String> List = new ArrayList<String>();

		if (!strType.trim().equals("")) {
			String[] strTypes = strType.split(";");
			for (int n = 0; n < strTypes.length; n++) {
				List.add(strTypes[n]);
			}
		}

		// Five default complaint types are returned when no non-blank value is stored.
		if (List.size() == 0) {
			List.add("店铺未营业");
			List.add("找不到店铺位置");
			List.add("不接受洗车券支付");
			List.add("不能按预约时间服务");
			List.add("其他");
		}

		return List;
	}
	
}
