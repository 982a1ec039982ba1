/*
 * Posts or clears one notification for unread repair chat messages under the fixed id 11, so each
 * Update replaces the last instead of stacking. The text takes its count from the ChatItem.
 * Tapping opens the order list in a new task and removes the notification.
 */
package CustomNotification;

import CustomChats.ChatItem;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import com.zalmevex.chedeer.R;
import com.zalmevex.chedeer.WashOrdersActivity;

/**
 * 维修聊天的未读消息提醒，点击打开订单列表（列表中的维修订单显示未读条数）
 */
public class ChatNotification {
	static final int NOTIFY_ID = 11;

	Context m_Context = null;
	NotificationManager m_NotificationManager = null;
	Resources m_Resources = null;

	public ChatNotification(Context context, NotificationManager notificationManager, Resources resources) {
		m_Context = context;
		m_NotificationManager = notificationManager;
		m_Resources = resources;
	}

	public void Update(ChatItem item) {
		// The count is not checked, so an item with Count 0 still posts a notice reading zero.
		String content = "您有" + item.get_Count() + "条新消息";
		Intent intent = new Intent(m_Context, WashOrdersActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The same request code with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes it
		// on each call.
		PendingIntent pendingIntent = PendingIntent.getActivity(m_Context, NOTIFY_ID, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new Notification.Builder(m_Context)
				.setSmallIcon(R.drawable.ic_launcher)
				.setTicker(content)
				.setContentTitle(m_Resources.getString(R.string.app_name))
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
