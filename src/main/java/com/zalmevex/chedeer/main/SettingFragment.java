/*
 * Settings tab offering personal info, daily sign-in, favourites, sharing and logout. Clicks are
 * routed through the single onClick by view id; sign-in and profile loading go through an
 * anonymous ServiceManage whose onReceiveData handles the replies by requestType. The profile
 * request is sent only after the service binds, and its reply replaces the UID-only label set in
 * setupViews with the nickname and UID.
 */
package com.zalmevex.chedeer.main;

import CustomClass.GoTo;

import DataClass.PersonalItem;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevex.chedeer.R;

import services.DataRequest;
import services.MainService;
import services.ServiceManage;
import services.SocketTransferData;
import services.UserLoginInfo;

public class SettingFragment extends Fragment implements View.OnClickListener {

	private static final CommonLog log = LogFactory.createLog();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		log.e("SettingFragment onCreate");
	}

	private View mView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		log.e("SettingFragment onCreateView");
		mView = inflater.inflate(R.layout.setting_layout, null);
		return mView;
	}

	
	TextView tv_setting_userinfo;
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		log.e("SettingFragment onActivityCreated");
		setupViews();
		// Created after setupViews, so the reply handlers can assume tv_setting_userinfo is
		// already set.
		m_ServiceManage = new ServiceManage(getActivity(), mView) {
			@Override
			public void onReceiveData(SocketTransferData data) {
				super.onReceiveData(data);
				// Every reply closes any open progress dialog, including replies that are not
				// handled below.
				m_ServiceManage.CloseDialog();
				// Only replies with DisposeState 3 are read; other states are dropped without a
				// message.
				if (data.DisposeState == 3) {
					// 已 SignIn
					if (data.requestType.equals("Chedeer.SignIn")) {
						int Success = (int) data.ResultData.get("Code");
						if (Success == 0) {
							// The reward message is used only when the reply carries a Safeness
							// field, e.g. Safeness 2 gives a toast with the count 2.
							if(data.ResultData.containsField("Safeness")){
								int Safeness = (int) data.ResultData.get("Safeness");
								m_ServiceManage.m_Toast.ShowToast(data, "获得"+Safeness+"个平安符");
							}else{
								m_ServiceManage.m_Toast.ShowToast(data, "签到成功");
							}
						} else {
							m_ServiceManage.m_Toast.ShowToast(data, "签到失败");
						}
					}
					// 已 GetUserInfo
					if (data.requestType.equals("GetUserInfo")) {
						int Success = (int) data.ResultData.get("Code");
						if (Success == 0) {
							// The label becomes nickname(UID), read from the reply and the stored
							// login info respectively.
							m_PersonalItem = new PersonalItem(data.ResultData);
							if (m_PersonalItem != null) {
								tv_setting_userinfo.setText(m_PersonalItem
										.get_NickName() + "(" +UserLoginInfo.UserID(getActivity()) + ")");
							}
						}

					}

				}

			}

			@Override
			public void onChangeConnedState(int ConnedState, Object object) {
				super.onChangeConnedState(ConnedState, object);
				m_ServiceManage.CloseDialog();
			}

			@Override
			public void onServiceBindSucceed(MainService service) {
				super.onServiceBindSucceed(service);
				// The profile request waits for the bind, since sending needs the bound service.
				loadPersonalInfo();
			}

			@Override
			public void onChangeLoginState(int LoginState) {
				super.onChangeLoginState(LoginState);
			}
		};
	}

	PersonalItem m_PersonalItem;

	/**
	 * Returns the send result; the reply is handled in the GetUserInfo branch.
	 */
	public int loadPersonalInfo() {

		SocketTransferData data = DataRequest.GetPersonalInfo();
		return m_ServiceManage.Send(data, true);
	}

	private void setupViews() {
		LinearLayout ll_personalinfo = (LinearLayout) mView
				.findViewById(R.id.ll_personalinfo);
		ll_personalinfo.setOnClickListener(this);

		LinearLayout ll_qiandao = (LinearLayout) mView
				.findViewById(R.id.ll_qiandao);
		ll_qiandao.setOnClickListener(this);

		LinearLayout ll_favorites = (LinearLayout) mView
				.findViewById(R.id.ll_favorites);
		ll_favorites.setOnClickListener(this);

		LinearLayout ll_fenxiang = (LinearLayout) mView
				.findViewById(R.id.ll_fenxiang);
		ll_fenxiang.setOnClickListener(this);

		Button bt_ZhuXiao = (Button) mView.findViewById(R.id.bt_ZhuXiao);
		bt_ZhuXiao.setOnClickListener(this);
		tv_setting_userinfo = (TextView)mView.findViewById(R.id.tv_setting_userinfo);
		// Shows only the stored UID until the profile reply arrives.
		tv_setting_userinfo.setText("UID:"+UserLoginInfo.UserID(getActivity()));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the ServiceManage after the base destroy.
		m_ServiceManage.Destroy();
		log.e("SettingFragment onDestroy");
	}

	private ServiceManage m_ServiceManage;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_personalinfo:
			/** 查看个人信息 */
			GoTo.PersonalInfo(getActivity());
			break;
		case R.id.ll_qiandao:
			/** 签到 */
			SocketTransferData data = DataRequest.SignIn();
			// A non-zero send result gets an error toast carrying that code; only on 0 is the
			// waiting dialog shown, and the reply or a connection change closes it.
			int r = m_ServiceManage.Send(data, true);
			if (r != 0) {
				m_ServiceManage.m_Toast.ShowErrorToast("签到失败", r);
			}else{
			m_ServiceManage.ShowDialog("签到", "正在签到,请等待...");
			}
			break;
		case R.id.ll_favorites:
			/** 我的收藏 */
			GoTo.Favorites(getActivity());
			break;
		case R.id.ll_fenxiang:
			/** 分享应用 */
			GoTo.Share(getActivity(), "爱洗车", "快来洗车吧！http://www.baidu.com");
			break;
		case R.id.bt_ZhuXiao:
			/** 注销 */
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
					.setTitle("注销")
					.setMessage("是否注销当前账户？")
					.setPositiveButton("注销", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Logs out before opening the login screen, both through the bound
							// service, which must exist when the dialog is confirmed.
							m_ServiceManage.bindService.Transfer.Logout();
							m_ServiceManage.bindService.gotoLogin();
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
			AlertDialog ad = builder.create();
			// The dialog uses the system alert window type and ignores touches outside it, so only
			// its buttons dismiss it.
			ad.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			ad.setCanceledOnTouchOutside(false);
			ad.show();
			
			break;
		default:
			break;
		}
	}


	

}
