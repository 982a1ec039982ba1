/*
 * Connects a screen to MainService: the constructor starts and binds the service and registers a
 * receiver for the shared broadcast action. Service broadcasts, any extra registered actions and
 * socket replies are each turned into a Message on handler, whose handleMessage maps the what
 * value back to a BroadcastTypeEnum and calls the matching on... method, so those run on the
 * handler's looper rather than the sender's thread. Most of those methods have empty bodies, so
 * behaviour comes from overriding them. Send attaches the reply listener and forwards packets to
 * the bound service's connection. Destroy must be called to unbind and unregister.
 */
package services;

import CustomClass.MyToast;

import CustomEnum.BroadcastTypeEnum;
import CustomEnum.NewNoticeTypeEnum;

import DataClass.LocationInfoItem;
import DataClass.NewNoticeItem;
import DataClass.ShareItem;

import Utils.CodeToString;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevex.chedeer.R;
import com.zalmevex.chedeer.WebviewActivity;

public class ServiceManage {
	/**
	 * Null until onServiceConnected runs, which happens after the constructor returns; Send checks
	 * for null, and the NewNotice branch reads it inside the handler's catch.
	 */
	public MainService bindService;
	/**
	 * Only one progress dialog is tracked at a time; ShowDialog cancels the previous one before
	 * replacing it.
	 */
	ProgressDialog mDialog;
	Context m_context = null;
	// 得到需要显示的view
	View m_view = null;
	/**
	 * Kept as a field so AddBoradcast can add actions and re-register the receiver with the whole
	 * set.
	 */
	IntentFilter myIntentFilter = new IntentFilter();
	
	/**
	 * 实例化service对象所需要的ServiceConnection接口的实例
	 */
	private ServiceConnection conn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The cast relies on MainService.onBind returning its NewBinder instance.
			MainService.NewBinder binder = (MainService.NewBinder) service;
			// 获得service对象
			bindService = binder.getService();
			// Called once the service reference is available, so overriding code can send requests
			// from here.
			onServiceBindSucceed(bindService);
		}
	};
	
	/**
	 * 请求数据
	 */
	Listeners.ResultDataListener resultDataListener = new Listeners.ResultDataListener() {
		@Override
		public void EndSend(SocketTransferData data) {
			// The packet is handed to handler so it is processed on that handler's looper, not on
			// whatever thread finished the transfer.
			Message msg = handler.obtainMessage();
			msg.obj = data;
			msg.what = BroadcastTypeEnum.DataListener.getValue();
			handler.sendMessage(msg);
		}
	};
	
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A message is obtained for every intent but only sent in the branches below; a
			// shared-action intent of type None sends nothing.
			Message msg = handler.obtainMessage();
			if(intent.getAction().equals(BroadcastType.networdStateString)){
				Integer message = intent.getIntExtra("type", -1);
				BroadcastTypeEnum type = BroadcastTypeEnum.valueOf(message.intValue());
				if(type == BroadcastTypeEnum.LocationListener){
					LocationInfoItem m_LocationInfoItem = new LocationInfoItem();
					m_LocationInfoItem.RedIntnet(intent);
					msg.obj = m_LocationInfoItem;
					msg.what = type.getValue();
					handler.sendMessage(msg);
				}
				else if(type == BroadcastTypeEnum.ShareListener){
					ShareItem m_ShareItem = new ShareItem();
					m_ShareItem.RedIntnet(intent);
					msg.obj = m_ShareItem;
					msg.what = type.getValue();
					handler.sendMessage(msg);
				}
				else if(type != BroadcastTypeEnum.None){
					// Other types carry one int under "values", -2 when absent; handler reads it
					// back as the Integer for LoginState, ConnedState and NewNotice.
					int value = intent.getIntExtra("values", -2);
					msg.obj = value;
					msg.what = type.getValue();
					handler.sendMessage(msg);
				}
			}
			else{
				// Any other action added through AddBoradcast is forwarded whole as the Broadcast
				// type.
				msg.obj = intent;
				msg.what = BroadcastTypeEnum.Broadcast.getValue();
				handler.sendMessage(msg);
			}
		}
	};
	
	/**
	 * Handler() binds to the looper of the thread that builds this object, so ServiceManage must
	 * be constructed on a thread with a looper, normally the main thread.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try{
				// Types not matched below are ignored; an exception from any cast or called method
				// is caught, logged and shown as the network-check toast.
				BroadcastTypeEnum type = BroadcastTypeEnum.valueOf(msg.what);
				if(type == BroadcastTypeEnum.LocationListener){
					onChangeLocation((LocationInfoItem)msg.obj);
				}
				else if(type == BroadcastTypeEnum.ShareListener){
					onChangeShareState((ShareItem)msg.obj);
				}
				else if(type == BroadcastTypeEnum.LoginState){
					onChangeLoginState((Integer)msg.obj);
				}
				else if(type == BroadcastTypeEnum.ConnedState){
					onChangeConnedState((Integer)msg.obj, null);
				}
				else if(type == BroadcastTypeEnum.Broadcast){
					onBoradcastReceiver((Intent)msg.obj);
				}
				else if(type == BroadcastTypeEnum.DataListener){
					onReceiveData((SocketTransferData)msg.obj);
				}
				else if(type == BroadcastTypeEnum.WebServiceListener){
					onReceiveWebServiceData((String)msg.obj);
				}
				else if(type == BroadcastTypeEnum.NewNotice){
					// The same int is turned into a notice type twice: once for the call and once
					// to look up the cached notice in the bound service's Datas.
					onNewNoticeState(NewNoticeTypeEnum.valueOf(((Integer)msg.obj).intValue()),
							bindService.Datas.FindNewNoticeByType(NewNoticeTypeEnum.valueOf(((Integer)msg.obj).intValue())));
				}
			}
			catch(Exception ex){
				ex.printStackTrace();
				m_Toast.ShowToast("请检查网络连接!");
			}
		}
	};
	
	public Handler HandleListItem = new Handler() {
		public void handleMessage(Message msg) {
			// Senders must put the two onListItemClick arguments into what and arg1.
			onListItemClick(msg.what,msg.arg1);
		}
	};
	
	public MyToast m_Toast;
	
	public ServiceManage(Context context,View view){
		// Binding and receiver registration both happen in the constructor, so each instance needs
		// a matching Destroy call.
		m_context = context;
		m_Toast = new MyToast(m_context);
		m_view = view;
		
		bindHandler();
		registerBoradcastReceiver();
	}
	
	public void Destroy(){
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered, so Destroy must run once per instance.
		m_context.unbindService(conn);
		m_context.unregisterReceiver(broadcastReceiver);
	}

	/*
	 * 绑定服务，获得与之通信的实例
	 */
	public void bindHandler() {
		// Starting before binding keeps the service running after this class unbinds; a service
		// that is only bound stops when its last client leaves.
		Intent service = new Intent(m_context, MainService.class);
		//先启动后绑定才有效
		m_context.startService(service);
		m_context.bindService(service, conn, Context.BIND_AUTO_CREATE); // 绑定到bindService；
	}
	
	/**
	 * 注册自定义广播类型
	 * */
	public void registerBoradcastReceiver() {
		
		// Only the shared action is registered at first; AddBoradcast extends the filter later.
		myIntentFilter.addAction(BroadcastType.networdStateString);
		
		m_context.registerReceiver(broadcastReceiver, myIntentFilter);
	}
	
	/**
	 * 注册自定义广播类型
	 * */
	public void AddBoradcast(String actoin) {
		
		// A filter already passed to registerReceiver is not re-read, so the receiver is
		// unregistered and registered again with the updated filter; the priority affects only
		// ordered broadcasts. After adding action "X", intents with that action reach the
		// Broadcast branch.
		myIntentFilter.addAction(actoin);
		myIntentFilter.setPriority(Integer.MAX_VALUE);
		m_context.unregisterReceiver(broadcastReceiver);
		m_context.registerReceiver(broadcastReceiver, myIntentFilter);
	}
	
	/**
	 * 位置改变后
	 * @param locationInfo
	 */
	public void onChangeLocation(LocationInfoItem locationInfo){
		
	}
	
	public void onNewNoticeState(NewNoticeTypeEnum NoticeType, NewNoticeItem item){
		
	}
	
	public void onChangeShareState(ShareItem share){
		
	}
	
	public void onReload(){
		
	}
	
	public void onReceiveData(SocketTransferData data){
		// State 3 means a reply arrived; any other state shows a toast by state and closes the
		// waiting dialog. Example: state 5 shows the timeout text, while state 4 falls to the
		// generic message.
		if(data.DisposeState != 3){
			switch(data.DisposeState){
			case 1:
				m_Toast.ShowToast("网络请求失败，请检查网络");
				break;
			case 5:
				m_Toast.ShowToast("等待返回请求超时，请检查网络");
				break;
			default:
				m_Toast.ShowToast("请检查网络连接!");
				break;
			}
			CloseDialog();
		}
	}
	
	public void onReceiveWebServiceData(String data){
		// Only a null reply counts as a failure here; any other string, even empty, is left to
		// overriding code.
		if(data == null){
			m_Toast.ShowToast("网络请求失败，请检查网络");
		}
	}
	
	public void onChangeLoginState(int LoginState){
		
	}
	
	public void onChangeConnedState(int ConnedState,Object object){
		
		View view = null;
		// The handler always passes null, so the banner is looked up in the context, which must be
		// an Activity and the view a LinearLayout; states 0 and 1 show it, 2 hides it, other
		// values leave it unchanged.
		if(object == null){
			view = (LinearLayout) ((Activity) m_context).findViewById(R.id.txt_link);
		}
		else{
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
	
	public void onBoradcastReceiver(Intent intent){
		
	}
	
	/**
	 * 应用程序中连接到Service 以取得与之通信的IBinder
	 */
	public void onServiceBindSucceed(MainService service){
		
	}
	
	/**
	 * 跳转到系统设置界面
	 */
	public void OpenWirelessSettings(View v) {
		try {
			// API levels above 10 open the general settings screen, 10 and below the wireless one;
			// a failure to start either is only logged.
			if (Build.VERSION.SDK_INT > 10) {
				m_context.startActivity(new Intent(
						android.provider.Settings.ACTION_SETTINGS));
			} else {
				m_context.startActivity(new Intent(
						android.provider.Settings.ACTION_WIRELESS_SETTINGS));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void onListItemClick(int View,int postione){
		
	};
	
	/**
	 * 发送数据
	 * @param data
	 * @param IsLogin
	 * @return
	 */
	public int Send(SocketTransferData data,boolean IsLogin){
		// The listener is attached before sending so the reply returns through resultDataListener
		// to handler.
		data.resultDataListener = resultDataListener;
		// 16 is returned when no service is bound yet; any non-zero code closes the waiting
		// dialog, so only a 0 result leaves it open.
		int _code = 16;
		if(bindService != null){
			_code = bindService.Transfer.Send(data,IsLogin);
		}
		if(_code != 0){
			CloseDialog();
		}
		return _code;
	}
	
	 /**
	  * 等待窗口
	  */
	public void ShowDialog(String Title,String Message){
    	// Any dialog still showing is cancelled so only one is on screen.
    	if(mDialog != null){
    		mDialog.cancel();
    	}
    	
    	mDialog = new ProgressDialog(m_context);
    	mDialog.setTitle(Title);
        mDialog.setMessage(Message);
        mDialog.show();
    }
	
	/**
	 * 显示信息
	 */
	public void ShowDialogMessage(String Title,String Message){
		// The OK button has an empty listener; an AlertDialog button dismisses the dialog on click
		// by default.
		Dialog alertDialog = new AlertDialog.Builder(m_context)
				.setTitle(Title)
				.setMessage(Message)
				.setIcon(com.actionbarsherlock.R.drawable.ic_launcher)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create();
		alertDialog.show();
	}
	
	/**
	 * 关闭等待窗口
	 */
	public void CloseDialog(){
		// With no dialog open this does nothing; clearing the field lets ShowDialog start fresh.
		if(mDialog != null){
    		mDialog.cancel();
    		mDialog = null;
    	}
	}

	public String GetErrorString(String name){
		return CodeToString.GetErrorString(m_context, name);
	}
	
	public String GetErrorString(int name){
		// The int is turned into lowercase hex before lookup: 255 becomes "ff" and -1 becomes
		// "ffffffff".
		return CodeToString.GetErrorString(m_context, Integer.toHexString(name));
	}
    
    public void Layout_Original(){
    	
    	// Hides both the no-data and loading layouts; a view missing from the current layout is
    	// skipped.
    	View view = ((Activity) m_context)
				.findViewById(R.id.layout_nodata);
		if (view != null) {
			view.setVisibility(View.GONE);
		}
    	view = ((Activity) m_context)
				.findViewById(R.id.layout_loading);
		if (view != null) {
			view.setVisibility(View.GONE);
		}
    }
    
    /**
     * 初始化动画
     */
    public void Layout_LoadingAnim(){
    	// Shows the loading layout and starts its frame animation; the start is posted to the
    	// view's queue so it runs on a later pass of the UI thread.
    	View view = ((Activity) m_context)
				.findViewById(R.id.layout_loading);
		if (view != null) {
			view.setVisibility(View.VISIBLE);
		}
		ImageView iv = (ImageView) ((Activity) m_context).findViewById(R.id.iv_loading);
		if (iv != null) {

			iv.setBackgroundResource(R.anim.anim_loading);
			// The cast requires anim_loading to be an animation-list drawable.
			final AnimationDrawable animationDrawable = (AnimationDrawable) iv
					.getBackground();
			iv.post(new Runnable() {
				@Override
				public void run() {
					animationDrawable.start();
				}
			});
		}
    }
	
    /**
     * 初始化刷新动画
     * @param message
     */
    public void Layout_Reload(String message){
    	// Switches from loading to no-data and wires the reload button to restart the animation
    	// and then call onReload.
    	View view = ((Activity) m_context).findViewById(R.id.layout_loading);
		if (view != null) {
			view.setVisibility(View.GONE);
		}
		view = ((Activity) m_context).findViewById(R.id.layout_nodata);
		if (view != null) {
			view.setVisibility(View.VISIBLE);
		}
		Button bt = (Button) ((Activity) m_context)
				.findViewById(R.id.bt_NoData_Reload);
		if (bt != null) {
			bt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// 加载动画
					Layout_LoadingAnim();
					
					onReload();
				}
			});
		}
		// An empty message keeps the current text; message must not be null or equals throws.
		if(!message.equals("")){
			TextView tv = (TextView) ((Activity) m_context).findViewById(R.id.tv_loading_info);
			if (tv != null) {
				tv.setText(message);
			}
		}
    }
    
    /**
	 * 网络页打开
	 * @param Title
	 * @param Url
	 */
	public void OpenUrl(String Title,String Url){
		// Title and address are passed as extras under "Title" and "Url".
		Intent intent = new Intent(m_context, WebviewActivity.class);
		intent.putExtra("Title", Title);
		intent.putExtra("Url", Url);
		m_context.startActivity(intent);
	}
	
}
