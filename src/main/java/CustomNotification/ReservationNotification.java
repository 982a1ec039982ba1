/*
 * Posts one notification for an order's latest notice under a single id, so a newer notice
 * replaces an older one even when it is for a different order. Update picks the detail screen by
 * order type and passes the order id as the "id" extra. It titles the notice with the merchant
 * short name, or the app name when that is empty. An empty notice clears the notification instead.
 */
package CustomNotification;

import CustomEnum.OrderTypeEnum;

import DataClass.OrderBaseItem;

import Utils.NotificationTypeEnum;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import com.zalmevex.chedeer.DiscussionOrderInfoActivity;
import com.zalmevex.chedeer.R;
import com.zalmevex.chedeer.RepairOrderInfoActivity;
import com.zalmevex.chedeer.WashOrderInfoActivity;

/**
 * 订单提醒：显示订单当前状态的提示，点击打开该订单的详情页
 */
public class ReservationNotification {
	static final int NOTIFY_ID = NotificationTypeEnum.MakeAnAppointment.getValue();

	Context m_Context = null;
	NotificationManager m_NotificationManager = null;
	Resources m_Resources = null;

	public ReservationNotification(Context context, NotificationManager notificationManager, Resources resources) {
		m_Context = context;
		m_NotificationManager = notificationManager;
		m_Resources = resources;
	}

	/**
	 * 订单没有需要提醒的状态时清除通知
	 */
	public void Update(OrderBaseItem item) {
		String content = item.GetNewNotice();
		if (content.equals("")) {
			ClearNotification();
			return;
		}
		// Any order type other than repair or discussion opens the wash order screen.
		Class<?> screen = WashOrderInfoActivity.class;
		if (item.get_OrderType() == OrderTypeEnum.RepairOrder) {
			screen = RepairOrderInfoActivity.class;
		} else if (item.get_OrderType() == OrderTypeEnum.DiscussionOrder) {
			screen = DiscussionOrderInfoActivity.class;
		}
		Intent intent = new Intent(m_Context, screen);
		intent.putExtra("id", item.get_ID());
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// For the same screen, FLAG_UPDATE_CURRENT swaps in the new id extra; without it the
		// existing PendingIntent would keep the earlier order's id.
		PendingIntent pendingIntent = PendingIntent.getActivity(m_Context, NOTIFY_ID, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		String title = item.get_Merchant().get_ShortName();
		if (title.equals("")) {
			title = m_Resources.getString(R.string.app_name);
		}
		Notification notification = new Notification.Builder(m_Context)
				.setSmallIcon(R.drawable.ic_launcher)
				.setTicker(content)
				.setContentTitle(title)
				.setContentText(content)
				.setContentIntent(pendingIntent)
				.setAutoCancel(true)
				.setDefaults(Notification.DEFAULT_SOUND)
				.build();
		m_NotificationManager.notify(NOTIFY_ID, notification);
	}

	public void ClearNotification() {
		m_NotificationManager.cancel(NOTIFY_ID);
	}
}
