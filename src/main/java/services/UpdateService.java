/*
 * Bound Android service that, when created, shows or clears the sign-in notification held by
 * MyActivityManager according to the stored user choice. It can also schedule itself repeatedly
 * through AlarmManager. Clients bind and receive the running instance through MyBinder. The tick
 * helpers create the PendingIntent and AlarmManager on first use and keep them in shared fields,
 * so start and stop act on the same alarm.
 */
package services;

import Utils.MyNotificationManager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

public class UpdateService extends Service 
{
	AlarmManager mAlarmManager;
	PendingIntent mPendingIntent;
	
	private MyBinder myBinder = new MyBinder();
	
	public MyNotificationManager m_MyNotificationManager = null;
	
	/**
	 * Binder returned from onBind; getService1 hands a bound caller the enclosing service instance
	 * so it can call its public members directly.
	 */
	public class MyBinder extends Binder{
		public UpdateService getService1() {
			return UpdateService.this;
		}
	}
	
	@Override
	public IBinder onBind(Intent arg0) 
	{
		return myBinder;
	}
	
	@Override
	public void onDestroy() 
	{
		Log.i("UpdateService", "onDestroy");
		super.onDestroy();
	}

	@Override
	public void onCreate() 
	{
		// Skipped entirely when no notification manager has been set on MyActivityManager.
		// GetSignInNotfication defaults to true, so with no stored choice the notification is
		// shown.
		if(MyActivityManager.m_MyNotificationManager != null){
			boolean IsShowNotification = UserLoginInfo.GetSignInNotfication(this);
			if( IsShowNotification )
			{
				Log.i("UpdateService", "IsShowNotification - true");
				Log.i("UpdateService", " true");
				MyActivityManager.m_MyNotificationManager.m_SignInNotification.Show();
			}
			else
			{
				Log.i("UpdateService", "IsShowNotification - false");
				MyActivityManager.m_MyNotificationManager.m_SignInNotification.ClearNotification();
			}
		}
		
		super.onCreate();
	}
	
	private void startTicker(){
		if(mPendingIntent == null){
			// stopTicker builds an identical intent with request code 0 and the same flags, so
			// AlarmManager.cancel matches the alarm scheduled here.
			mPendingIntent = PendingIntent.getService(this, 0, new Intent("services.UpdataService"), 0);
		}
		if(mAlarmManager == null){
			mAlarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		}
		
		//去掉之前设置过且未被触发的alarm,保证每次等待的时间都是当前间隔值
		mAlarmManager.cancel(mPendingIntent); 

		// Fires first at the current time and then every 1000*10 = 10,000 ms (10 s); RTC_WAKEUP
		// wakes the device for each firing.
		mAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 1000*10, mPendingIntent);
	}

    private void stopTicker(){
		if(mPendingIntent == null){
			mPendingIntent = PendingIntent.getService(this, 0, new Intent("services.UpdataService"), 0);
		}
		if(mAlarmManager == null){
			mAlarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		}
		
		//去掉之前设置过且未被触发的alarm
		mAlarmManager.cancel(mPendingIntent); 
	}
	
}
