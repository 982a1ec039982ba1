/*
 * Static accessors over the app's key/value preferences through PreferenceUtils, mostly a getter
 * and setter pair per key. Login state is the stored token and user ID together. The server host
 * and port honour stored overrides only in debug builds. Sign-in bookkeeping covers the last
 * success time, the interval between sign-ins and whether the sign-in notification is shown, which
 * UpdateService reads when it starts.
 */
package services;

import Config.Config_2;

import DataClass.LocationItem;

import Utils.DateTimeConversion;
import Utils.PreferenceUtils;

import android.content.Context;

import java.util.Date;

public class UserLoginInfo 
{
	public static final String Sign(Context _context)
	{
		String sign = PreferenceUtils.getPrefString(_context, "Sign", "");
		return sign;
	}

	public static final void SetSign(Context _context, String Sign)
	{
		PreferenceUtils.setPrefString(_context, "Sign", Sign);
	}
	
	public static final String PingAnImagePath(Context _context)
	{
		String pingAnImagePath = PreferenceUtils.getPrefString(_context, "PingAnImagePath", "");
		return pingAnImagePath;
	}

	public static final void SetPingAnImagePath(Context _context, String PingAnImagePath)
	{
		PreferenceUtils.setPrefString(_context, "PingAnImagePath", PingAnImagePath);
	}
	
	public static final String UserToken(Context _context)
	{
		String token = PreferenceUtils.getPrefString(_context, "UserToken", "");
		return token;
	}

	public static final String UserID(Context _context)
	{
		String userID = PreferenceUtils.getPrefString(_context, "UserID", "");
		return userID;
	}
	
	/**
	 * Token and ID are written as a pair; UserState needs both non-empty, so Logout writes both as
	 * empty to end the session.
	 */
	public static final void SetUserLoginInfo(Context _context, String userToken, String userID)
	{
		PreferenceUtils.setPrefString(_context, "UserToken", userToken);
		PreferenceUtils.setPrefString(_context, "UserID", userID);
	}
	
	public static final void Logout(Context _context)
	{
		SetUserLoginInfo(_context, "", "");
	}
	
	public static final boolean UserState(Context _context)
	{
		// Logged in means both stored values are non-empty. A saved token with no saved ID, for
		// example, reports false.
		return (!"".equals(UserToken(_context))) && (!"".equals(UserID(_context)));
	}
	
	public static final String OldVersionName(Context _context)
	{
		String oldVersionName = PreferenceUtils.getPrefString(_context, "VersionName", "");
		return oldVersionName;
	}
	
	public static final void SetOldVersionName(Context _context, String VersionName)
	{
		PreferenceUtils.setPrefString(_context, "VersionName", VersionName);
	}

	/**
	 * In debug builds a stored override wins, falling back to Config_2.HOST() when none was saved.
	 * Otherwise Config_2.HOST() is always used and SetServiceIP has no effect on the result.
	 */
	public static final String ServiceIP(Context _context)
	{
		String ip = "";
		if(Config_2.Debug)
		{
			ip = PreferenceUtils.getPrefString(_context, "ServiceIP", "");
			if(ip.equals(""))
				ip = Config_2.HOST();
		}
		else
		{
			ip = Config_2.HOST();
		}
		return ip;
	}

	public static final void SetServiceIP(Context _context, String ServiceIP)
	{
		PreferenceUtils.setPrefString(_context, "ServiceIP", ServiceIP);
	}
	
	/**
	 * Same debug override rule as ServiceIP. The -1 default and any stored value <= 0, such as a
	 * saved 0, fall back to Config_2.PORT().
	 */
	public static final int ServicePort(Context _context)
	{
		int port = 0;
		if(Config_2.Debug)
		{
			port = PreferenceUtils.getPrefInt(_context, "ServicePort", -1);
			if(port <= 0)
				port = Config_2.PORT();
		}
		else
		{
			port = Config_2.PORT();
		}
		return port;
	}

	public static final void SetServicePort(Context _context, int ServicePort)
	{
		PreferenceUtils.setPrefInt(_context, "ServicePort", ServicePort);
	}

	public static final long NotifitionLastTime(Context _context)
	{
		// The stored value is read but not used; always reports 0
		PreferenceUtils.getPrefLong(_context, "NotifitionLastTime", 0);
		return 0;
	}

	/**
	 * Stores the current moment as the long produced by DateTimeConversion.DateToLong, written
	 * through setSettingLong.
	 */
	public static final void SetNotifitionLastTime(Context _context)
	{
		long time = DateTimeConversion.DateToLong(new Date());
		PreferenceUtils.setSettingLong(_context, "NotifitionLastTime", time);
	}
	
	public static final String CityName(Context _context)
	{
		String CityName = PreferenceUtils.getPrefString(_context, "CityName", "");
		return CityName;
	}
	
	public static final void SetCityName(Context _context, String CityName)
	{
		PreferenceUtils.setPrefString(_context, "CityName", CityName);
	}
	
	/**
	 * The location is kept as one string made by ToLatLngString and parsed back by
	 * LocationItem.FromString. When nothing was saved, FromString receives the empty default.
	 * SetLocation dereferences loca, so passing null throws.
	 */
	public static final LocationItem Location(Context _context)
	{
		String Location = PreferenceUtils.getPrefString(_context, "Location", "");
		return LocationItem.FromString(Location);
	}
	
	public static final void SetLocation(Context _context, LocationItem loca)
	{
		PreferenceUtils.setPrefString(_context, "Location", loca.ToLatLngString());
	}

	/**
	 * Records a success in two forms: the calendar day as a yyyy-MM-dd string under "SignIn", and
	 * the exact epoch milliseconds under "SignInTime", which GetSignInSucceed returns (0 if never
	 * stored).
	 */
	public static final void SignInSucceed(Context _context)
	{
		Date now = new Date();
		PreferenceUtils.setPrefString(_context, "SignIn", DateTimeConversion.DateToString(now, "yyyy-MM-dd"));
		PreferenceUtils.setSettingLong(_context, "SignInTime", now.getTime());
	}
	
	public static final long GetSignInSucceed(Context _context)
	{
		long date = PreferenceUtils.getPrefLong(_context, "SignInTime", 0);
		return date;
	}
	
	public static final boolean SignInState(Context _context)
	{
		boolean result = false;
		return result;
	}
	
	/**
	 * Defaults to 24*60*60*1000 = 86,400,000 ms, one day, when no interval was saved.
	 */
	public static final long GetSignInInterval(Context _context)
	{
		long date = PreferenceUtils.getPrefLong(_context, "SignInInterval", 24*60*60*1000L);
		return date;
	}
	
	public static final void SetSignInInterval(Context _context, long Interval)
	{
		PreferenceUtils.setSettingLong(_context, "SignInInterval", Interval);
	}
	
	/**
	 * Defaults to true, so the sign-in notification stays on until SetSignInNotfication stores
	 * false. UpdateService.onCreate uses this value to show or clear the notification.
	 */
	public static final boolean GetSignInNotfication(Context _context)
	{
		return PreferenceUtils.getPrefBoolean(_context, "SignInNotfication", true);
	}
	
	public static final void SetSignInNotfication(Context _context, boolean IsShow)
	{
		PreferenceUtils.setPrefBoolean(_context, "SignInNotfication", IsShow);
	}
}
