/*
 * Wraps the system NotificationManager and the app Resources for one Context. The Context
 * constructor builds three per-type notification helpers that share the same manager and
 * resources, and the clear methods delegate to them. ShowNotfication posts a sound-playing,
 * auto-cancelling notification titled with the app name. The no-argument constructor leaves every
 * field null: the clear methods then do nothing, and ShowNotfication fails with a
 * NullPointerException.
 */
package Utils;

import CustomNotification.ChatNotification;
import CustomNotification.ReservationNotification;
import CustomNotification.SignInNotification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import com.actionbarsherlock.R;

public class MyNotificationManager {
    Context m_Context = null;
    /**
     * Service key passed to getSystemService in the Context constructor.
     */
    String ns = Context.NOTIFICATION_SERVICE;
    NotificationManager mNotificationManager = null;
    Resources m_Resources = null;

    public ReservationNotification m_ReservationNotification;
    public SignInNotification m_SignInNotification;
    public ChatNotification m_ChatNotification;

    public MyNotificationManager() {

    }

    public MyNotificationManager(Context context) {
        m_Context = context;
        m_Resources = m_Context.getResources();
        mNotificationManager = (NotificationManager) m_Context.getSystemService(ns);

        // Each helper receives the same manager and resources, so clearAll also cancels what they
        // post.
        m_ReservationNotification = new ReservationNotification(m_Context, mNotificationManager, m_Resources);
        m_SignInNotification = new SignInNotification(m_Context, mNotificationManager, m_Resources);
        m_ChatNotification = new ChatNotification(m_Context, mNotificationManager, m_Resources);

    }

    public void clearRecordingNotification() {
        if (m_ReservationNotification != null)
            m_ReservationNotification.ClearNotification();
    }

    public void clearSignInNotification() {
        if (m_SignInNotification != null)
            m_SignInNotification.ClearNotification();
    }

    public void clearChatNotification() {
        if (m_ChatNotification != null)
            m_ChatNotification.ClearNotification();
    }

    public void clearAll() {
        // cancelAll removes every notification this app has posted, whichever helper posted it.
        if (mNotificationManager != null)
            mNotificationManager.cancelAll();
    }

    public void ShowNotfication(String Title, String Content, NotificationTypeEnum NotificationType) {
        // Title becomes the ticker text, while the expanded title is always the app name.
        Notification notification = new Notification(R.drawable.ic_launcher, Title, System.currentTimeMillis());
        notification.setLatestEventInfo(m_Context, m_Resources.getString(R.string.app_name), Content, null);
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.defaults = Notification.DEFAULT_SOUND;
        // The id comes from the enum, so a second notification of the same type replaces the
        // first.
        mNotificationManager.notify(NotificationType.getValue(), notification);
    }

    public void ShowNotfication(String Title, String Content, int id) {
        Notification notification = new Notification(R.drawable.ic_launcher, Title, System.currentTimeMillis());
        notification.setLatestEventInfo(m_Context, m_Resources.getString(R.string.app_name), Content, null);
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.defaults = Notification.DEFAULT_SOUND;
        mNotificationManager.notify(id, notification);
    }

    public void ShowNotfication(String Title, String Content, int id, Intent intent) {
        Notification notification = new Notification(R.drawable.ic_launcher, Title,System.currentTimeMillis());
        // Using id as the request code keeps PendingIntents for different ids apart;
        // FLAG_UPDATE_CURRENT refreshes the extras for a repeated id.
        PendingIntent pendingIntent = PendingIntent.getActivity(m_Context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.setLatestEventInfo(m_Context, m_Resources.getString(R.string.app_name), Content, pendingIntent);
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.defaults = Notification.DEFAULT_SOUND;
        mNotificationManager.notify(id, notification);
    }

}
