package com.zalmevex.chedeer.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import services.ServiceManage;

/**
 * 主界面各页 Fragment 的基类，存放各页共用的成员。
 * 子类在 onCreateView 里生成 mView，在 onActivityCreated 里建立 m_ServiceManage，
 * 并在 onDestroy 里自己调用 m_ServiceManage.Destroy()。
 */
public class CommonFragment extends Fragment {
	protected View mView;
	protected LayoutInflater m_inflater;
	protected Context context;
	protected ServiceManage m_ServiceManage = null;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The Activity itself is kept, not its application context, so subclasses can use it for
		// Activity-only calls.
		context = activity;
	}

	/**
	 * 记下 inflater，返回子类已生成的 mView（没有则为 null，即没有界面）。
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		m_inflater = inflater;
		// A subclass must set mView before this runs, or before calling super; otherwise the
		// fragment has no view.
		return mView;
	}
}
