/*
 * Keeps one synchronized list of activities in the order they were added, newest last. get trims
 * finished or destroyed entries off the end. exit finishes the activities not already finishing
 * but leaves them in the list, and clear empties the list.
 */
package services;

import Utils.MyNotificationManager;

import android.app.Activity;

import java.util.LinkedList;

/**
 * 记录已打开的 Activity，供服务取得当前界面或一次关闭全部界面
 */
public class MyActivityManager {
	private static MyActivityManager instance = null;

	// 由 MainService 创建后放在这里，UpdateService 在服务未绑定时也能使用
	public static MyNotificationManager m_MyNotificationManager = null;

	private LinkedList<Activity> m_ActivityList = new LinkedList<Activity>();

	private MyActivityManager() {
	}

	public static synchronized MyActivityManager getInstance() {
		if (instance == null) {
			instance = new MyActivityManager();
		}
		return instance;
	}

	public synchronized void addActivity(Activity activity) {
		// Removing first keeps each activity in the list only once and moves a re-added one to the
		// end.
		m_ActivityList.remove(activity);
		m_ActivityList.add(activity);
	}

	/**
	 * 当前最上层的 Activity，已关闭的从列表中去掉；没有时返回 null
	 */
	public synchronized Activity get() {
		while (!m_ActivityList.isEmpty()) {
			// Example: with [A, B, C] and C finishing, C is dropped and B is returned.
			Activity activity = m_ActivityList.getLast();
			if (!activity.isFinishing() && !activity.isDestroyed()) {
				return activity;
			}
			m_ActivityList.removeLast();
		}
		return null;
	}

	/**
	 * 关闭所有记录的 Activity
	 */
	public synchronized void exit() {
		for (Activity activity : m_ActivityList) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	public synchronized void clear() {
		m_ActivityList.clear();
	}
}
