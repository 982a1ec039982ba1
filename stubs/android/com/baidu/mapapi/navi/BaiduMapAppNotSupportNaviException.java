// Stand-in for the Baidu Map SDK's BaiduMapAppNotSupportNaviException: no map app on the device
// takes the navigation.
package com.baidu.mapapi.navi;

public class BaiduMapAppNotSupportNaviException extends RuntimeException {
	public BaiduMapAppNotSupportNaviException() {
		super("BaiduMap app is not installed or does not support navigation");
	}
}
