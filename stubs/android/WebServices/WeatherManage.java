package WebServices;

import CustomEnum.BroadcastTypeEnum;

import DataClass.LocationItem;

import android.os.Handler;
import android.os.Message;

/**
 * Stand-in for the weather web service client (WebServices.WeatherManage). The weather service
 * cannot be reached from here, so each request is answered as a failed one: a WebServiceListener
 * message with no data (ServiceManage then reports "网络请求失败").
 */
public class WeatherManage {

	public static void getWeather(Handler handler, LocationItem location, int RequestID) {
		Message msg = handler.obtainMessage(BroadcastTypeEnum.WebServiceListener.getValue(), RequestID, 0, null);
		handler.sendMessage(msg);
	}
}
