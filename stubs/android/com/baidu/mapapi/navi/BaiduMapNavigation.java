// Stand-in for the Baidu Map SDK's BaiduMapNavigation: navigation is handed to the system as
// intents. openBaiduMapNavi asks for a map app with a geo: intent on the end point,
// openWebBaiduMapNavi opens Baidu's web direction page between the two points, and
// getLatestBaiduMapApp opens the map app's store page (its web page without a store).
package com.baidu.mapapi.navi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class BaiduMapNavigation {
	public static void openBaiduMapNavi(NaviPara para, Context context) {
		String point = para.endPoint.latitude + "," + para.endPoint.longitude;
		Uri uri = Uri.parse("geo:" + point + "?q=" + point + "(" + Uri.encode(para.endName) + ")");
		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
		} catch (ActivityNotFoundException e) {
			throw new BaiduMapAppNotSupportNaviException();
		}
	}

	public static void openWebBaiduMapNavi(NaviPara para, Context context) {
		Uri uri = Uri.parse("http://api.map.baidu.com/direction").buildUpon()
				.appendQueryParameter("origin", "latlng:" + para.startPoint.latitude + ","
						+ para.startPoint.longitude + "|name:" + para.startName)
				.appendQueryParameter("destination", "latlng:" + para.endPoint.latitude + ","
						+ para.endPoint.longitude + "|name:" + para.endName)
				.appendQueryParameter("mode", "driving")
				.appendQueryParameter("output", "html").build();
		context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}

	public static void getLatestBaiduMapApp(Context context) {
		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.baidu.BaiduMap")));
		} catch (ActivityNotFoundException e) {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://map.baidu.com/zt/client/index/")));
		}
	}
}
