/*
 * Posts the sign-in reminder under id 10, worked out from the times UserLoginInfo stores. Show
 * posts the text at once without a large icon. If an image path is set and ImageLoader is
 * initialised, it then loads the image asynchronously and posts the same text again with that
 * image as the large icon, replacing the first notice. Post serves both steps and builds a
 * notification that opens the main map screen.
 */
package CustomNotification;

import Utils.DateTimeConversion;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.zalmevex.chedeer.MainMapActivity;
import com.zalmevex.chedeer.R;

import java.util.Date;

import services.UserLoginInfo;

/**
 * 求平安提醒：平安符有效时显示到期时间，已失效时提醒去求平安；
 * 选了平安符图片时作为通知的大图标。点击打开主界面（求平安在主界面上）。
 */
public class SignInNotification {
	static final int NOTIFY_ID = 10;

	Context m_Context = null;
	NotificationManager m_NotificationManager = null;
	Resources m_Resources = null;

	public SignInNotification(Context context, NotificationManager notificationManager, Resources resources) {
		m_Context = context;
		m_NotificationManager = notificationManager;
		m_Resources = resources;
	}

	/**
	 * 用户关闭了求平安提醒时只清除通知
	 */
	public void Show() {
		if (!UserLoginInfo.GetSignInNotfication(m_Context)) {
			ClearNotification();
			return;
		}
		// final so the loader callback reposts exactly the text already shown.
		final String content;
		long SignInTime = UserLoginInfo.GetSignInSucceed(m_Context);
		long EndTime = SignInTime + UserLoginInfo.GetSignInInterval(m_Context);
		// SignInTime 0 means no sign-in is recorded. Otherwise the charm is valid while now is
		// before SignInTime plus the interval: signed at 08:00 with a 24-hour interval in
		// milliseconds, it is valid until 08:00 the next day.
		if (SignInTime != 0 && EndTime > new Date().getTime()) {
			content = "平安符保佑中，有效期至" + DateTimeConversion.DateToString(new Date(EndTime), "MM-dd HH:mm");
		} else {
			content = "平安符已失效，快去求平安吧！";
		}
		Post(content, null);

		String PingAnImage = UserLoginInfo.PingAnImagePath(m_Context);
		ImageLoader imageLoader = ImageLoader.getInstance();
		// This class does not configure the loader itself, so it is used only if something has
		// already initialised it.
		if (!PingAnImage.equals("") && imageLoader.isInited()) {
			imageLoader.loadImage(PingAnImage, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					// Only a successful load reaches here; on failure the notice without an icon
					// stays.
					Post(content, loadedImage);
				}
			});
		}
	}

	void Post(String content, Bitmap largeIcon) {
		Intent intent = new Intent(m_Context, MainMapActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pendingIntent = PendingIntent.getActivity(m_Context, NOTIFY_ID, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		// Unlike the order and chat notices, this one sets no ticker or sound, so reposting it is
		// silent.
		Notification.Builder builder = new Notification.Builder(m_Context)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(m_Resources.getString(R.string.app_name))
				.setContentText(content)
				.setContentIntent(pendingIntent)
				.setAutoCancel(true);
		if (largeIcon != null) {
			builder.setLargeIcon(largeIcon);
		}
		m_NotificationManager.notify(NOTIFY_ID, builder.build());
	}

	public void ClearNotification() {
		m_NotificationManager.cancel(NOTIFY_ID);
	}
}
