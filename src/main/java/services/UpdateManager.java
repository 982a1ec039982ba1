/*
 * Turns a version-update item into an intent for VersionUpdateActivity and starts that activity
 * from the service that owns this manager.
 */
package services;

import DataClass.VersionUpdateItem;

import android.content.Intent;

import com.zalmevex.chedeer.VersionUpdateActivity;

/**
 * 升级管理器：服务收到新版本信息后打开版本升级页面
 */
public class UpdateManager {
	/**
	 * The service supplies the context for both the intent and startActivity.
	 */
	MainService m_Service = null;

	public UpdateManager(MainService _service) {
		m_Service = _service;
	}

	public void Update(VersionUpdateItem item) {
		Intent intent = new Intent(m_Service, VersionUpdateActivity.class);
		item.AddIntent(intent);
		// 从服务启动界面需要新任务
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		m_Service.startActivity(intent);
	}
}
