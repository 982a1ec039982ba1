/*
 * Forwards debug, error and info messages to android.util.Log only while Config_2.Debug is true,
 * checked anew on every call.
 */
package Utils;

import Config.Config_2;

import android.util.Log;

public class LogTool {
	public static boolean IsEnabled()
	{
		return Config_2.Debug;
	}
	public static void d(String tag, String msg)
	{
		if (IsEnabled()==true)
		{
			Log.d(tag, msg);
		}
	}
	public static void e(String tag, String msg)
	{
		if (IsEnabled()==true)
		{
			Log.e(tag, msg);
		}
	}
	public static void i(String tag, String msg)
	{
		if (IsEnabled()==true)
		{
			Log.i(tag, msg);
		}
	}
}
