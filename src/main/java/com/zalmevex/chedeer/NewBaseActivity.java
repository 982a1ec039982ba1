/*
 * Common Activity base that wires a ServiceManage to overridable hook methods and supplies shared
 * screen helpers. onCreate registers the activity with MyActivityManager, creates the dialog and
 * toast helpers, and subclasses ServiceManage so each callback first calls the matching *Event
 * hook and then the default handling. Subclasses override the hooks to react to connection, login,
 * data, location, share and notice events. The helpers swap the whole content view for a reload or
 * loading layout, drive the title bar, send requests with a login check and a failure toast, and
 * read or start location through the bound service.
 */
package com.zalmevex.chedeer;

import CustomClass.GoTo;
import CustomClass.MyDialog;
import CustomClass.MyToast;

import CustomEnum.NewNoticeTypeEnum;

import DataClass.LocationInfoItem;
import DataClass.NewNoticeItem;
import DataClass.ShareItem;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import services.MainService;
import services.MyActivityManager;
import services.ServiceManage;
import services.SocketTransferData;

/**
 * 一个通用的Activity
 *
 */
public class NewBaseActivity extends Activity implements View.OnClickListener {
	/**
	 * Created in onCreate; the location and login helpers below read its bindService, which may
	 * still be null until the service binds.
	 */
	public ServiceManage m_ServiceManage = null;
	public MyDialog m_Dialog;
	public MyToast m_Toast;

	/**
	 * Routes a posted Message to onListItemClick, passing what as the view argument and arg1 as
	 * the position; subclasses override onListItemClick to act on it.
	 */
	public Handler HandleListItem = new Handler() {
		public void handleMessage(Message msg) {
			onListItemClick(msg.what, msg.arg1);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		MyActivityManager.getInstance().addActivity(this);

		m_Dialog = new MyDialog(this);
		m_Toast = new MyToast(this);

		// Each override calls the hook before super, so a subclass sees the event before
		// ServiceManage's own handling runs.
		m_ServiceManage = new ServiceManage(this, this.getWindow().getDecorView()) {

			@Override
			public void onChangeConnedState(int ConnedState, Object object) {
				onChangeConnedStateEvent(ConnedState, object);
				super.onChangeConnedState(ConnedState, object);
			}

			@Override
			public void onChangeLoginState(int LoginState) {
				onChangeLoginStateEvent(LoginState);
				super.onChangeLoginState(LoginState);
			}

			@Override
			public void onReceiveData(SocketTransferData data) {
				onReceiveDataEvent(data);
				super.onReceiveData(data);
			}

			@Override
			public void onServiceBindSucceed(MainService service) {
				onServiceBindSucceedEvent(service);
				super.onServiceBindSucceed(service);
			}

			@Override
			public void onReceiveWebServiceData(String data) {
				onReceiveWebServiceDataEvent(data);
				super.onReceiveWebServiceData(data);
			}

			@Override
			public void onBoradcastReceiver(Intent intent) {
				onBoradcastReceiverEvent(intent);
				super.onBoradcastReceiver(intent);
			}

			@Override
			public void onChangeLocation(LocationInfoItem locationInfo) {
				onChangeLocationEvent(locationInfo);
				super.onChangeLocation(locationInfo);
			}

			@Override
			public void onChangeShareState(ShareItem shareItem) {
				onChangeShareStateEvent(shareItem);
				super.onChangeShareState(shareItem);
			}

			@Override
			public void onNewNoticeState(NewNoticeTypeEnum NoticeType, NewNoticeItem item) {
				onNewNoticeStateEvent(NoticeType, item);
				super.onNewNoticeState(NoticeType, item);
			}

			@Override
			public void onReload() {
				onReloadEvent();
				super.onReload();
			}
		};
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	// **********************************
	// 子类调用方法
	// **********************************
	/**
	 * 改变连接状态
	 * @param ConnedState 连接状态值
	 * @param object 连接中显示view 为空时自动获取title的linklayout为当前view
	 * <code>ConnedState</code>
	 */
	void onChangeConnedStateEvent(int ConnedState, Object object) {
		/**
		 * ConnedState
		 * 0--正在断开
		 * 1--正在连接
		 * 2--已连接
		 */
		View view = null;
		// With a null object the title bar's txt_link view is used; if the layout has no such
		// view, nothing changes.
		if (object == null) {
			view = (LinearLayout) this.findViewById(R.id.txt_link);
		} else {
			view = (View) object;
		}

		if (view != null) {
			// States 0 and 1 show the view and 2 hides it; any other value leaves visibility as it
			// is.
			switch (ConnedState) {
				case 0:
					view.setVisibility(View.VISIBLE);
					break;
				case 1:
					view.setVisibility(View.VISIBLE);
					break;
				case 2:
					view.setVisibility(View.GONE);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * 改变登陆状态
	 * @param LoginState 登陆状态
	 * <code>LoginState</code>
	 */
	void onChangeLoginStateEvent(int LoginState) {

	}

	/**
	 * Empty hook; it is invoked both by the ServiceManage reload callback and by the reload button
	 * in Layout_Reload.
	 */
	void onReloadEvent() {

	}

	/**
	 * 加载失败界面
	 * @param message 显示信息
	 */
	public void Layout_Reload(String message) {
		// Replaces the whole content view; title-bar fields already cached below keep pointing at
		// the views found before the swap.
		setContentView(R.layout.layout_nodata);
		Button bt = (Button) findViewById(R.id.bt_NoData_Reload);
		if (bt != null) {
			bt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					// The loading layout is shown first, then the hook runs, which a subclass uses
					// to request the data again.
					Layout_LoadingAnim();
					onReloadEvent();
				}
			});
		}
		// An empty message keeps the text the layout already has.
		if (message.equals("") == false) {
			TextView tv = (TextView) findViewById(R.id.tv_loading_info);
			if (tv != null) {
				tv.setText(message);
			}
		}
	}

	/**
	 *  加载动画界面
	 */
	public void Layout_LoadingAnim() {
		setContentView(R.layout.layout_loading);
		ImageView iv = (ImageView) findViewById(R.id.iv_loading);
		if (iv != null) {
			iv.setBackgroundResource(R.anim.anim_loading);
			final AnimationDrawable animationDrawable = (AnimationDrawable) iv.getBackground();
			// start() is posted so the animation begins after the ImageView has been attached and
			// laid out, where an AnimationDrawable can run.
			iv.post(new Runnable() {
				@Override
				public void run() {
					animationDrawable.start();
				}
			});
		}
	}

	/**
	 * 接收WebSocket 的响应消息
	 * @param data <code>data</code>
	 */
	void onReceiveDataEvent(SocketTransferData data) {

		/**
		 * DisposeState
		 * 0--缓存的请求
		 * 1-- WebSocket 已发送的请求
		 * 2--WebSocket 已连接
		 * 3--WebSocket 收到响应
		 */
		switch (data.DisposeState) {
			// Every branch is empty; subclasses override this hook to act on a given state.
			case 0:
				//缓存的请求
				break;
			case 1:
				//WebSocket 已发送的请求
				break;
			case 2:
				//WebSocket 已连接
				break;
			case 3:
				//WebSocket 收到响应
				break;
			default:
				break;
		}
	}

	/**
	 * 接收WebService的响应消息
	 * @param data data
	 */
	public void onReceiveWebServiceDataEvent(String data) {

	}

	void onBoradcastReceiverEvent(Intent intent) {

	}

	/**
	 * 主要处理定位获取成功事件
	 * @param locationInfo
	 */
	void onChangeLocationEvent(LocationInfoItem locationInfo) {

	}

	/**
	 * 主要处理分享成功事件
	 * @param shareItem
	 */
	public void onChangeShareStateEvent(ShareItem shareItem) {

	}

	/**
	 * 处理新通知事件
	 * @param NoticeType
	 * @param item
	 */
	void onNewNoticeStateEvent(NewNoticeTypeEnum NoticeType, NewNoticeItem item) {

	}

	/**
	 * 服务绑定成功事件
	 * @param service
	 */
	void onServiceBindSucceedEvent(MainService service) {

	}

	// **********************************
	// 回调方法
	// **********************************
	/**
	 * 列表项点击事件
	 * @param view
	 * @param position
	 */
	public void onListItemClick(int view, int position) {

	}

	// **********************************
	// 全局方法
	// **********************************
	public void GoBack(View v) {
		// The View parameter lets this serve as a layout onClick handler.
		this.finish();
	}

	/**
	 * 获取当前定位数据，返回空对象时，说明后台没有定位数据，建议启动定位
	 * @return 成功返回数据，失败返回空对象
	 * <code>LocationInfoItem</code>
	 */
	public LocationInfoItem GetMyLocationInfo() {
		// Returns the service's own shared item only when the service is bound and it holds a
		// location; otherwise a new empty LocationInfoItem, never null.
		if (m_ServiceManage.bindService != null && m_ServiceManage.bindService.m_LocationInfoItem.get_LocationItem() != null) {
			return m_ServiceManage.bindService.m_LocationInfoItem;
		} else {
			return new LocationInfoItem();
		}
	}

	/**
	 * 启动单次定位
	 */
	public void StartLocation(int ScanSpan) {
		// The dialog is shown even when no service is bound, in which case no location is started.
		m_Dialog.ShowDialog("通讯", "正在定位,请稍后...");
		if (m_ServiceManage.bindService != null) {
			m_ServiceManage.bindService.StartLocation(ScanSpan);
		}
	}

	/**
	 * 打开WIFi设置
	 * @param view
	 */
	public void OpenWirelessSettings(View view) {
		try {
			// SDK_INT above 10 opens the general settings screen, while 10 and below open wireless
			// settings; any exception from startActivity is printed and ignored.
			if (Build.VERSION.SDK_INT > 10) {
				startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
			} else {
				startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 向服务器发送请求信息
	 * @param data 要发送的数据类
	 * @param IsLogin 是否需要登陆
	 * @return 成功返回0 ，失败返回非0
	 * <code>IsLogin</code>
	 */
	public int Send(SocketTransferData data, boolean IsLogin) {
		if (IsLogin) {
			// The return value is not used, so the send below happens either way; when logged out
			// this opens the login screen.
			IsNext();
		}
		int _code = m_ServiceManage.Send(data, IsLogin);
		// A failure closes every dialog and toasts the code, e.g. a code of 2 ends the toast with
		// "错误代码：2".
		if (_code != 0) {
			m_Dialog.CloseAllDialog();
			m_Toast.ShowToast("请求失败\n请检查网络连接!\n错误代码："+_code,Toast.LENGTH_SHORT);
		}
		return _code;

	}

	/**
	 * 判断是否已登陆，如果未登陆则接入登陆界面
	 * @return 未登陆返回false ,已登陆返回true
	 * <code>IsLogin</code>
	 */
	public boolean IsNext() {
		// Before the service binds this returns false without opening the login screen.
		if (m_ServiceManage == null || m_ServiceManage.bindService == null) {
			return false;
		}
		// A LoginState of 0 counts as logged out; any other value counts as logged in.
		if (m_ServiceManage.bindService.Transfer.LoginState == 0) {
			GoTo.Login(this);
			return false;
		} else {
			return true;
		}

	}

	/**
	 * 显示Notice Toast
	 * @param message 显示信息
	 * @param visibility {@link android.view.View#VISIBLE},{@link android.view.View#INVISIBLE},{@link android.view.View#GONE}
	 * @param clicek  View.OnClickListener事件
	 */
	public void SetNoticeToast(String message, int visibility, View.OnClickListener clicek) {

		LinearLayout ll_notice_toast = (LinearLayout) this.findViewById(R.id.ll_notice_toast);
		TextView tv_notice_toast_message = (TextView) this.findViewById(R.id.tv_notice_toast_message);
		LinearLayout ll_notice_toast_list = (LinearLayout) this.findViewById(R.id.ll_notice_toast_list);
		TextView tv_notice_toast_message_list = (TextView) this.findViewById(R.id.tv_notice_toast_message_list);
		// The two notice panels are updated independently, and each only when both its container
		// and text view exist in the current layout.
		if (ll_notice_toast != null && tv_notice_toast_message != null) {
			tv_notice_toast_message.setText(message);
			ll_notice_toast.setOnClickListener(clicek);
			ll_notice_toast.setVisibility(visibility);

		}
		if (ll_notice_toast_list != null && tv_notice_toast_message_list != null) {
			tv_notice_toast_message_list.setText(message);
			ll_notice_toast_list.setOnClickListener(clicek);
			ll_notice_toast_list.setVisibility(visibility);
		}
	}

	// ----------------------------
	// /Top Control
	// ----------------------------

	Button top_bt_left;
	Button top_bt_right;
	TextView top_tv_title;

	public void SetTitle(String title) {
		// Title-bar views are looked up on first use and cached, so later calls skip findViewById.
		if (top_tv_title == null) {
			top_tv_title = (TextView) this.findViewById(R.id.top_tv_title);
		}
		if (top_tv_title != null) {
			top_tv_title.setText(title);
		}
	}

	public void SetLeftButtonIco(int ResID) {
		if (top_bt_left == null) {
			top_bt_left = (Button) this.findViewById(R.id.top_bt_left);
		}
		if (top_bt_left != null) {
			top_bt_left.setBackgroundResource(ResID);
		}
	}

	public void SetLeftButtonVisibility(int visibility) {
		if (top_bt_left == null) {
			top_bt_left = (Button) this.findViewById(R.id.top_bt_left);
		}
		if (top_bt_left != null) {
			top_bt_left.setVisibility(visibility);
		}
	}

	public void SetLeftButtonOnClickListener(View.OnClickListener l) {
		if (top_bt_left == null) {
			top_bt_left = (Button) this.findViewById(R.id.top_bt_left);
		}
		if (top_bt_left != null) {
			top_bt_left.setOnClickListener(l);
		}
	}

	public void SetRightButtonIco(int ResID) {
		if (top_bt_right == null) {
			top_bt_right = (Button) this.findViewById(R.id.top_bt_right);
		}
		if (top_bt_right != null) {
			top_bt_right.setBackgroundResource(ResID);
		}
	}

	public void SetRightButtonVisibility(int visibility) {
		if (top_bt_right == null) {
			top_bt_right = (Button) this.findViewById(R.id.top_bt_right);
		}
		if (top_bt_right != null) {
			top_bt_right.setVisibility(visibility);
		}
	}

	public void SetRightButtonOnClickListener(View.OnClickListener l) {
		if (top_bt_right == null) {
			top_bt_right = (Button) this.findViewById(R.id.top_bt_right);
		}
		if (top_bt_right != null) {
			top_bt_right.setOnClickListener(l);
		}
	}

	@Override
	public void onClick(View v) {
		int i = v.getId();
		switch (i) {
			case R.id.top_bt_left:

				break;
			case R.id.top_bt_right:

				break;
			case R.id.top_tv_title:

				break;
			default:
				break;
		}
	}

}
