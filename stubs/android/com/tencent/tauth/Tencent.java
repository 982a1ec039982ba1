package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the QQ Connect SDK (com.tencent.tauth.Tencent): QQ / QZone sharing. The QQ
 * service cannot be reached from here, so every share is answered with the SDK's network error.
 */
public class Tencent {

	private static final int ERROR_IO = -2;
	private static final int REQUEST_QQ_SHARE = 10103;
	private static final int REQUEST_QZONE_SHARE = 10104;

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	/**
	 * Both shares fail here at once; the SDK opens QQ instead.
	 */
	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		listener.onError(new UiError(ERROR_IO, "网络连接异常，请检查后重试", null));
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		listener.onError(new UiError(ERROR_IO, "网络连接异常，请检查后重试", null));
	}

	/** Whether the result belongs to a QQ share; shares are answered at once, so none is pending. */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return requestCode == REQUEST_QQ_SHARE || requestCode == REQUEST_QZONE_SHARE;
	}
}
