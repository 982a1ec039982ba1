/*
 * Background service that owns the app's shared managers: database, directories, cached location,
 * socket connection, notifications, images and updates. onCreate builds them in order, then starts
 * the connection and sends login data; bound clients reach the instance through the binder from
 * onBind and use its public fields directly. Location fixes arrive through the inner listener,
 * which replaces and saves the cached item, broadcasts it under the shared action and stops the
 * client. On destruction it starts UpdateService, which the next onCreate stops again.
 */
package services;

import CustomEnum.BroadcastTypeEnum;

import DataBase.DBManage;

import DataClass.BaseItem;
import DataClass.LocationInfoItem;

import FileManage.FPManage;

import Utils.DeviceInfoManage;
import Utils.ImageLoaderTools;
import Utils.MyNotificationManager;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalmevex.chedeer.LoginActivity;
import com.zalmevex.chedeer.MainMapActivity;

import java.util.List;

public class MainService extends Service {

	/**
	 * Created once per service, so every bind receives the same binder and therefore the same
	 * service instance.
	 */
	private final IBinder m_binder = new NewBinder();

	@Override
	public IBinder onBind(Intent arg0) {
		return m_binder;
	}
	
	/**
	 * NewBinder 获取 Service
	 */
	public class NewBinder extends Binder {

		/**
		 * Hands bound clients the running service itself, so they can call Transfer, Datas and the
		 * other public managers directly.
		 */
		public MainService getService() {
			return MainService.this;
		}
	}
	
	/**
	 * These managers stay null until onCreate builds them; other classes read them through the
	 * bound instance.
	 */
	public SocketTransfer Transfer = null;
	public LocationClient mLocClient = null; 
	/**
	 * Registered on the location client in onCreate, so every fix is delivered here.
	 */
	MyLocationListenner myListener = new MyLocationListenner();
    /**
     * Starts empty and is filled from the saved file in onCreate; each new fix replaces it with a
     * fresh item.
     */
    public LocationInfoItem m_LocationInfoItem = new LocationInfoItem();
    public MyNotificationManager m_MyNotificationManager =  null;
    public ImageLoader imageLoader = null;
    public DBManage DBManage = null;
    public Datas Datas = null;
    public FPManage m_FPManage = null;
    public UpdateManager m_UpdateManager = null;
    
    @Override
	public void onCreate() {
    	// onDestroy starts UpdateService, so stopping it first shuts down the one a previous
    	// instance of this service launched.
    	stopService(new Intent(this,UpdateService.class));
    	
    	//DB
    	DBManage = new DBManage(MainService.this);
    	//目录管理
    	m_FPManage = new FPManage(MainService.this);
    	//加载存储的位置信息
        m_LocationInfoItem.LoadFile(MainService.this);
        //百度地位管理器
        mLocClient = new LocationClient(this);
        //定义监听器
        mLocClient.registerLocationListener( myListener );
        //数据缓存管理
        Datas = new Datas();
        //升级管理器
        m_UpdateManager = new UpdateManager(MainService.this);
        //链接管理
		Transfer = new SocketTransfer(MainService.this);
		//初始化消息通知管理器
		m_MyNotificationManager = new MyNotificationManager(this);
		// Publishes the notification manager through a static field, so code without a service
		// reference can reach it.
		MyActivityManager.m_MyNotificationManager = m_MyNotificationManager;
		//初始化图片管理器
		imageLoader = ImageLoaderTools.GetImageLoader(MainService.this);
		//连接服务器
		Transfer.Start();
		//发送登陆信息
		Transfer.Start2();
		
		super.onCreate();
	}
    
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return  super.onStartCommand(intent, Service.START_STICKY, startId);  
	}
	
	@Override
	public void onDestroy() {

		// Pairs with the stopService call at the start of onCreate.
		Intent localIntent = new Intent();  
        localIntent.setClass(MainService.this, UpdateService.class);  //销毁时重新启动Service  
        startService(localIntent);  
        
        // Notifications are cleared before the base class tears the service down.
        m_MyNotificationManager.clearAll();
        
		super.onDestroy();
	}

	/**
	 * 跳转到主界面
	 */
	public void gotoMain(Context context, int interval) {

		// The context must be an Activity or this cast throws ClassCastException; navigation is
		// deferred by interval milliseconds.
		final  Activity m = (Activity) context;

		// A Handler built here binds to the calling thread's looper, so gotoMain must be called
		// from a thread that has one, such as the main thread.
		Handler mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {
			public void run() {
				//登入成功
				// 获得当前版本号
				String VersionName = "";
				try {
					// If the lookup throws, VersionName stays empty and the comparison below uses
					// that empty value.
					VersionName = DeviceInfoManage.getVersionName(m);

				} catch (Exception e) {
					e.printStackTrace();
				}
				String OldVersionName = UserLoginInfo.OldVersionName(m);//这个是已存好的文件
				
				// Both branches open the map screen and finish the caller; the first also stores
				// the current version. Example: saved "" with current "1.2" stores "1.2"; saved
				// "1.2" with current "1.2" only navigates.
				if (!VersionName.equals(OldVersionName) || OldVersionName.equals(""))//略过版本更新和版本不相同
				{
		 	        m.startActivity(new Intent(m, MainMapActivity.class));
		 	        m.finish();
					UserLoginInfo.SetOldVersionName(m, VersionName);
				}
				else
				{
					m.startActivity(new Intent(m, MainMapActivity.class));
					m.finish();
				}
				
				//获取新版本号
				Transfer.VersionUpdate(DeviceInfoManage.getVersionName(context));

			}
		}, interval);
	}

	/**
	 * 跳转到登录界面
	 */
	public void gotoLogin() {
		// Tracked activities are closed and the list emptied before the login screen is opened.
		MyActivityManager.getInstance().exit();
		MyActivityManager.getInstance().clear();

		Intent intent = new Intent(this, LoginActivity.class);
		// NEW_TASK is required because a Service context has no activity task to start into.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * Returns true only when the top activity of the foreground task belongs to the fixed package
	 * name below; an empty task list gives false.
	 */
	protected static boolean isTopActivity(Activity context) {

		String packageName = "com.memutech.carnurse";
		ActivityManager am = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasksInfo = am.getRunningTasks(1);
		if (tasksInfo.size() > 0) {
			System.out.println("---------------包名-----------"
					+ tasksInfo.get(0).topActivity.getPackageName());
			if (packageName.equals(tasksInfo.get(0).topActivity
					.getPackageName())) {
				return true;
			}
		}
		return false;
	}
	
	 /**
     * 定位请求事件转发
     * 实现实位回调监听
     */
    public class MyLocationListenner implements BDLocationListener {
         
        /**
         * Each fix replaces the cached item, saves it, broadcasts it as LocationListener and stops
         * the client, so one StartLocation call delivers a single fix before the client must be
         * started again.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
        	//设置位置信息
			m_LocationInfoItem = new LocationInfoItem(location);
			//存储位置
			m_LocationInfoItem.SaveFile(MainService.this);
			//广播已获得位置
			SendBroadcast(BroadcastTypeEnum.LocationListener, m_LocationInfoItem);
        	//停止定位
        	mLocClient.stop();
        }
        
		@Override
		public void onReceivePoi(BDLocation arg0) {
			
		}
    }
    /**
     * 开启定位服务
     * @param ScanSpan 定时器
     */
    public void StartLocation(int ScanSpan){
    	// Options are rebuilt on each call; ScanSpan is handed to the client as its scan interval,
    	// though the listener stops the client after the first fix.
    	LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);             //打开gps
        option.setCoorType("bd09ll");        //设置坐标类型
        option.setPriority(LocationClientOption.NetWorkFirst);
        option.setAddrType("all");
        option.setScanSpan(ScanSpan);
    	mLocClient.setLocOption(option);
    	mLocClient.start();
    }
    
    
    /**
     * Sends the type's integer under "type" and lets the item add its own extras; ServiceManage's
     * receiver decodes them by that type. item must not be null.
     */
    public void SendBroadcast(BroadcastTypeEnum type,BaseItem item){
    	Intent mIntent=new Intent(BroadcastType.networdStateString);
		mIntent.putExtra("type", type.getValue());
		item.AddIntent(mIntent);
		sendBroadcast(mIntent);
    }
	
}
