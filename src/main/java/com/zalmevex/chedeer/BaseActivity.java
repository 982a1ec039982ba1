/*
 * Common base for the app's screens: it starts and binds the background service, registers a
 * broadcast receiver, and turns service results and broadcasts into calls on overridable hooks.
 * Replies from Send and incoming broadcasts are posted as messages to a Handler, whose
 * handleMessage picks the hook by the BroadcastTypeEnum value in msg.what, so hooks run on the
 * thread that created the activity. Subclasses call super.onCreate before their own setup and
 * override hooks such as onServiceBindSucceed, onReceiveData and onReload. Requests need the
 * service bound first; until then Send reports failure.
 */
package com.zalmevex.chedeer;

import CustomClass.GoTo;
import CustomClass.MyToast;

import CustomEnum.BroadcastTypeEnum;
import CustomEnum.NewNoticeTypeEnum;

import DataClass.NewNoticeItem;

import Utils.CodeToString;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import services.Listeners;
import services.MainService;
import services.MyActivityManager;
import services.SocketTransferData;

public class BaseActivity extends Activity implements View.OnClickListener {
	public MyToast m_Toast = new MyToast(this);
	LayoutInflater mLayoutInflater;
	public ActionBar m_actionBar;
	ProgressDialog mDialog;
	public  MainService bindService;
	IntentFilter myIntentFilter = new IntentFilter();
	
	/**
	 * bindService stays null until onServiceConnected runs, and only then is onServiceBindSucceed
	 * called, so subclasses start loading there rather than in onCreate.
	 */
	private ServiceConnection conn = new ServiceConnection() {
		public void onServiceDisconnected(ComponentName name) {
		}
		
		public void onServiceConnected(ComponentName name, IBinder service) {
			bindService = ((MainService.NewBinder) service).getService();
			onServiceBindSucceed(bindService);
		}
	};
	
	/**
	 * Send attaches this listener to every outgoing request; it does not call onReceiveData itself
	 * but posts the data to the handler.
	 */
	Listeners.ResultDataListener resultDataListener = new Listeners.ResultDataListener() {
		@Override
		public void EndSend(SocketTransferData data) {
			Message msg = handler.obtainMessage();
			msg.obj = data;
			msg.what = BroadcastTypeEnum.DataListener.getValue();
			handler.sendMessage(msg);
		}
	};
	
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Message msg = handler.obtainMessage();
			// The network-state action carries a type code and a value, and a type that maps to
			// None is dropped. Any other action registered through AddBoradcast is forwarded as
			// the whole Intent.
			if (intent.getAction().equals("com.memecultures.amazing.broadcast.networdstate")) {
				Integer message = intent.getIntExtra("type", -1);
				int value = intent.getIntExtra("values", -2);
				
				BroadcastTypeEnum type = BroadcastTypeEnum.valueOf(message);
				if (type != BroadcastTypeEnum.None) {
					msg.obj = value;
					msg.what = type.getValue();
					
					handler.sendMessage(msg);
				}
			}
			else {
				msg.obj = intent;
				msg.what = BroadcastTypeEnum.Broadcast.getValue();
				handler.sendMessage(msg);
			}
		}
	};
	
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Any exception thrown here or by a hook, such as a failed cast of msg.obj, is caught
			// and reported with a network error toast.
			try {
				BroadcastTypeEnum type = BroadcastTypeEnum.valueOf(msg.what);
				
				if (type == BroadcastTypeEnum.LoginState) {
					onChangeLoginState((Integer)msg.obj);
				}
				else if (type == BroadcastTypeEnum.ConnedState) {
					onChangeConnedState((Integer)msg.obj, null);
				}
				else if (type == BroadcastTypeEnum.Broadcast) {
					onBoradcastReceiver((Intent)msg.obj);
				}
				else if (type == BroadcastTypeEnum.DataListener) {
					onReceiveData((SocketTransferData)msg.obj);
				}
				else if (type == BroadcastTypeEnum.WebServiceListener) {
					onReceiveWebServiceData((String)msg.obj);
				}else if (type == BroadcastTypeEnum.NewNotice) {
					// The notice type is decoded from msg.obj, and the matching item is looked up
					// in the service's data before the hook is called.
					onNewNoticeState(NewNoticeTypeEnum.valueOf((Integer)msg.obj), bindService.Datas.FindNewNoticeByType(NewNoticeTypeEnum.valueOf((Integer)msg.obj)));
				}
			} catch (Exception e) {
				e.printStackTrace();
				m_Toast.ShowToast("错误", "请检查网络连接!");
			}
		}
	};
	
	public Handler HandleListItem = new Handler() {
		public void handleMessage(Message msg) {
			// msg.what carries the item id and arg1 its position.
			onListItemClick(msg.what, msg.arg1);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mLayoutInflater = LayoutInflater.from(this);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		bindHandler();
		registerBoradcastReceiver();
		
		initActionBar();
		
		//将本Activity添加到Activity管理器中。
		MyActivityManager.getInstance().addActivity(this);
	}
	
    @Override  
    public Resources getResources() {  
        // Each lookup resets the configuration to defaults, so resources ignore user settings such
        // as font scale.
        Resources res = super.getResources();          
        Configuration config=new Configuration();   
        config.setToDefaults();  
        res.updateConfiguration(config,res.getDisplayMetrics() );
        return res;  
    } 
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	protected void onDestroy() {
		// Undoes the binding and the receiver registration made in onCreate.
		unbindService(conn);
		unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}

	private ImageView mLeftIcon;
	private ImageView mRightIcon;
	private TextView mTitleTextView;
	
	private void initActionBar() {
		m_actionBar = getActionBar();

		if (m_actionBar != null) {
			m_actionBar.setCustomView(R.layout.actionbar_activity_layout); // 自定义导航条，必须先setCustomView
			m_actionBar.setBackgroundDrawable(null);

			m_actionBar.setDisplayShowCustomEnabled(true); // 显示自定义导航条。必须先setCustomView
			m_actionBar.setDisplayShowHomeEnabled(false);
			m_actionBar.setDisplayHomeAsUpEnabled(false);
			m_actionBar.setHomeButtonEnabled(false);

			ImageView mRightIcon = (ImageView) findViewById(R.id.iv_right_icon);

			// The title view is looked up here; SetTitle writes to it only if it was found.
			mTitleTextView = (TextView) findViewById(R.id.tv_title);

			onLoadActionBar(m_actionBar, mLeftIcon, mRightIcon, mTitleTextView);
		}
	}
	
	public void onLoadActionBar(ActionBar actionBar, ImageView leftbutton, ImageView rightbutton, TextView title) {
	}
	
	@Override
	public void onClick(View view) {
	}
	
	public boolean IsNext() {
		boolean b = false;
		if(bindService != null) {
			// Returns true only when the service is bound and LoginState is nonzero. LoginState 0
			// opens the login screen and returns false, and an unbound service returns false
			// without navigating.
			if (bindService.Transfer.LoginState == 0) {
				GoTo.Login(this);
			}
			else {
				b = true;
			}
		}
		return b;
	}
	
	//设置标题
	public void SetTitle(String title) {
		if (mTitleTextView != null) {
			mTitleTextView.setText(title);
		}
	}
	
	//隐藏标题栏
	public void HideTitle(){
		m_actionBar = getActionBar();
		if (m_actionBar != null) {
			m_actionBar.hide();
		}
	}
	
	//-----------------------------------
			TextView top_tv_title;
			Button top_bt_left, top_bt_right;
			
			//设置标题
			public void SetTitleNew(String title){
				// Top bar views are looked up on first use and cached; when the current layout has
				// none, each setter does nothing.
				if (top_tv_title == null) {
					top_tv_title = (TextView) findViewById(R.id.top_tv_title);
				}
				if (top_tv_title != null) {
					top_tv_title.setText(title);
				}
			}
			
			//设置左按钮状态、图标、监听
			public void SetLeftButtonIco(int ResID){
				if (top_bt_left == null) {
					top_bt_left = (Button) findViewById(R.id.top_bt_left);
				}
				if (top_bt_left != null) {
					top_bt_left.setBackgroundResource(ResID);
				}
			}
			public void SetLeftButtonVisibility(int visibility){
				if (top_bt_left == null) {
					top_bt_left = (Button) findViewById(R.id.top_bt_left);
				}
				if (top_bt_left != null) {
					top_bt_left.setVisibility(visibility);
				}
			}
			public void SetLeftButtonOnClickListener(View.OnClickListener l){
				if (top_bt_left == null) {
					top_bt_left = (Button) findViewById(R.id.top_bt_left);
				}
				if (top_bt_left != null) {
					top_bt_left.setOnClickListener(l);
				}
			}
			
			//设置右按钮状态、图标、监听
			public void SetRightButtonIco(int ResID){
				if (top_bt_right == null) {
					top_bt_right = (Button) findViewById(R.id.top_bt_right);
				}
				if (top_bt_right != null) {
					top_bt_right.setBackgroundResource(ResID);
				}
			}
			public void SetRightButtonVisibility(int visibility){
				if (top_bt_right == null) {
					top_bt_right = (Button) findViewById(R.id.top_bt_right);
				}
				if (top_bt_right != null) {
					top_bt_right.setVisibility(visibility);
				}
			}
			public void SetRightButtonOnClickListener(View.OnClickListener l){
				if (top_bt_right == null) {
					top_bt_right = (Button) findViewById(R.id.top_bt_right);
				}
				if (top_bt_right != null) {
					top_bt_right.setOnClickListener(l);
				}
			}
	//-----------------------------------
	
	public void bindHandler() {
		Intent service = new Intent(this, MainService.class);
		startService(service);
		bindService(service, conn, Context.BIND_AUTO_CREATE);
	}
	
	public void registerBoradcastReceiver() {
		// 注册广播
		myIntentFilter.addAction("com.memecultures.amazing.broadcast.networdstate");
		
		registerReceiver(broadcastReceiver, myIntentFilter);
	}
	
	/**
	 * Adds the action to the shared filter and registers the same receiver again with the enlarged
	 * filter, so these actions reach onBoradcastReceiver.
	 */
	public void AddBoradcast(String action) {
		myIntentFilter.addAction(action);
		myIntentFilter.setPriority(Integer.MAX_VALUE);
		registerReceiver(broadcastReceiver, myIntentFilter);
	}
	
	public void onNewNoticeState(NewNoticeTypeEnum noticeType, NewNoticeItem item) {
	}
	
	//连接状态改变
	void onChangeConnedState(int ConnedState, Object object) {
		View view;
		
		// With no view passed in, the banner is the txt_link layout of the current content; states
		// 0 and 1 show it, 2 hides it, and other values leave it unchanged.
		if (object == null) {
			view = (LinearLayout) findViewById(R.id.txt_link);
		}
		else {
			view = (View)object;
		}
		
		if (view != null) {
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
			}
		}
	}
	
	//登陆状态改变
	void onChangeLoginState(int LoginState) {
	}
	
	void onReload() {
		
	}
	
	//数据返回接收
	void onReceiveData(SocketTransferData data) {
		// DisposeState 3 means a reply arrived, and that case is left to subclasses. Other states
		// get a toast (1 for a failed request, 5 for a timeout, anything else a general message)
		// and close the progress dialog.
		if (data.DisposeState != 3) {
			switch (data.DisposeState) {
				case 1:
					m_Toast.ShowToast("网络请求失败，请检查网络");
					break;
				case 5:
					m_Toast.ShowToast("等待返回请求超时，请检查网络");
					break;
				default:
					m_Toast.ShowToast("网络异常，请检查网络");
					break;
			}
			CloseDialog();
		}
	}
	
	public void onReceiveWebServiceData(String data) {
		if (data == null) {
			m_Toast.ShowToast("网络请求失败，请检查网络");
		}
	}
	
	//广播数据
	void onBoradcastReceiver(Intent intent) {
	}
	
	//当服务绑定成功
	void onServiceBindSucceed(MainService service) {
	}
	
	//退出
	public void GoBack(View v){
		this.finish();
	}

	//打开网络或者无线设置
	public void OpenWirelessSettings(View v){
		try {
			// API levels above 10 open the general settings screen, older ones the wireless
			// settings; a failure to start either is only logged.
			if(Build.VERSION.SDK_INT>10) {  
	            startActivity(new Intent(Settings.ACTION_SETTINGS));  
	        } else {  
	            startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));  
	        }  
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//响应
	public void onListItemClick(int id, int position) {
	}
	
	//发送请求，返回错误码，0为成功
	public int Send(SocketTransferData data, boolean IsLogin) {
		data.resultDataListener = resultDataListener;
		
		// 16 is the result when no service is bound: the call shows the error toast for 16, closes
		// any dialog and returns 16.
		int _code = 16;
		
		if (bindService != null) {
			_code = bindService.Transfer.Send(data, IsLogin);
		}
		
		if (_code != 0) {
			m_Toast.ShowErrorToast("请求失败", _code);
			CloseDialog();
		}
		
		return _code;
	}
	
	//建立一个对话框
	public void ShowDialog(String Title, String Message) {
		mDialog = new ProgressDialog(this); 
		mDialog.setTitle(Title);   
		mDialog.setMessage(Message);
		mDialog.show();
	}
	
	public void CloseDialog() {
		// Clearing the field makes a second call do nothing.
		if (mDialog != null) {
			mDialog.cancel();
			mDialog = null;
		}
	}
	
	public String GetErrorString(String name) {
		return CodeToString.GetErrorString(this, name);
	}
	//hex
	public String GetErrorString(int name) {
		// The code is looked up by its hex text, so 16 is looked up as "10".
		return CodeToString.GetErrorString(this, Integer.toHexString(name));
	}
	
	//加载动画布局
	public void Layout_LoadingAnim() {
		setContentView(R.layout.layout_loading);
		ImageView iv = (ImageView)findViewById(R.id.iv_loading);		
		if (iv != null) {
			iv.setBackgroundResource(R.anim.anim_loading);
			final AnimationDrawable animationDrawable = (AnimationDrawable)iv.getBackground();
			// Starting is posted to the view's queue so it runs once the view is attached.
			iv.post(new Runnable() {
				@Override
				public void run() {
					animationDrawable.start();
				}
			});
		}
	}
	
	//异常或者网络错误
	public void Layout_Reload(String message) {
		setContentView(R.layout.layout_nodata);

		Button bt = (Button) findViewById(R.id.bt_NoData_Reload);
		if (bt != null) {
			bt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The loading animation stays on screen until the subclass sets another layout
					// from onReload or a later reply.
					Layout_LoadingAnim();
					
					onReload();
				}
			});
		}
		
		// An empty message keeps the layout's own text.
		if (message.equals("") == false) {
			TextView tv = (TextView) findViewById(R.id.tv_loading_info);
			if (tv != null) {
				tv.setText(message);
			}
		}
	}
	
	public void OpenUrl(String name, String url) {
		Intent intent = new Intent(this, WebviewActivity.class);
		intent.putExtra("name", name);
		intent.putExtra("url", url);
		startActivity(intent);
	}
}
