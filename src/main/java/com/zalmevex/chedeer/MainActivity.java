/*
 * Hosts the main screen as a sliding-menu activity. The content frame shows one fragment at a
 * time, chosen by switchContent from FragmentModels that the FragmentControlCenter singleton
 * supplies. The car-wash model is shown first. The left menu holds a NavigationFragment. A
 * ServiceManage subclass created in setupViews handles service callbacks. It loads wash orders
 * when the service binds with none cached and again at login state 3. It handles replies to the
 * auth, scan-code and exchange-code requests and toggles the new-order badge. The back key goes
 * through exit(), where isExit and mHandler together make up a two-press exit window.
 */
package com.zalmevex.chedeer;

import CustomClass.GoTo;

import CustomEnum.NewNoticeTypeEnum;

import DataClass.NewNoticeItem;
import DataClass.ScanCodeItem;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.zalmevex.chedeer.fragment.CarWashFragment;
import com.zalmevex.chedeer.main.FragmentControlCenter;
import com.zalmevex.chedeer.main.FragmentModel;
import com.zalmevex.chedeer.main.NavigationFragment;

import services.DataRequest;
import services.MainService;
import services.MyActivityManager;
import services.ServiceManage;
import services.SocketTransferData;
import services.UpdateService;

public class MainActivity extends SlidingFragmentActivity implements
		View.OnClickListener {

    /**
     * Set by the first back press on the home page and cleared by mHandler 2000 ms later.
     */
    boolean    isExit;  
	private ImageView iv_left_bar;
	private FragmentControlCenter mControlCenter;
	private String mTitle;
	private ImageView mLeftIcon;
    private ImageView mRightIcon;
	private TextView iv_left_icon_isnew;
	private TextView mTitleTextView;
	private Fragment mContent;
	private Button mRightbutton; 
	private ServiceManage m_ServiceManage = null;

	/**
	 * Created once per activity. initSlideMenu puts it in the left menu frame and calls MyShow
	 * each time the left menu opens.
	 */
	NavigationFragment m_NavigationFragment = new NavigationFragment();
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 竖屏
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		MyActivityManager.getInstance().addActivity(this);

		// Must be set before setupViews, because initSlideMenu asks the control center for the
		// first fragment model.
		mControlCenter = FragmentControlCenter.getInstance(this);
		setupViews();
		initData();
	}

	private void setupViews() {
		// set the Above View
		setContentView(R.layout.main_slidemenu_layout);// 设置主界面布局
		// set the actionBar
		initActionBar();
		// Runs after initActionBar because switchContent writes the title into mTitleTextView,
		// which initActionBar looks up.
		initSlideMenu();
		iv_left_bar = (ImageView)findViewById(R.id.iv_left_bar);
		iv_left_bar.setOnClickListener(this);

		// Holds the service connection for the whole activity. Requests in this class go out
		// through its Send, and onDestroy releases it.
		m_ServiceManage = new ServiceManage(this, getWindow().getDecorView())
		{
			public void onServiceBindSucceed(MainService Service) {
				super.onServiceBindSucceed(Service);
				
				// Asks for wash orders only when the bound service's Datas holds none yet.
				if(m_ServiceManage.bindService.Datas.get_WashOrder()==null){
					//加载洗车订单信息
					loadWashOrderInfo();					
				}
				
			};
			
			public void onReceiveData(SocketTransferData data) {
				
				// Closes the dialog before any checks, so every reply dismisses it, failed ones
				// included.
				CloseDialog();
				
				if(data.DisposeState == 3){
					
					if(data.requestType.equals("Chedeer.AuthNetMember")){
						int Success = data.GetCode();
						if(Success == 0){
							m_Toast.ShowToast(data, "认证成功");
						}else{m_Toast.ShowToast(data); }
						
					}else if(data.requestType.equals("ScanCode")){
						int Success = data.GetCode();
						if(Success == 0){					
							
							// The reply's goto target and value are passed to GoTo.To, which opens
							// whatever the code points to.
							ScanCodeItem item = new ScanCodeItem(data.ResultData);
													
							GoTo.To(MainActivity.this,item.get_Goto(), item.get_Value());
							
							m_Toast.ShowToast(data,"操作成功");	
							
						}else{
							m_Toast.ShowToast(data,"操作失败");	
						}
						
					}else if(data.requestType.equals("Chedeer.UseExchangeCode")){
						
						int Success = data.GetCode();
						if(Success == 0){
							
						  // The success dialog's button switches the content to the ticket
						  // fragment.
						  AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this)
			                    .setTitle("兑换成功")
			                    .setMessage("恭喜您成功兑换20元代金券一张")
			                    .setPositiveButton("去查看", new DialogInterface.OnClickListener() {

			                        public void onClick(DialogInterface dialog, int which) {								
										FragmentModel ticketFragmentModel = MainActivity.this.mControlCenter.getTicketFragmentModel();
										MainActivity.this.switchContent(ticketFragmentModel);
									}
			                    });
			            AlertDialog ad = builder.create();
			            ad.show();
							
						}else{
							m_Toast.ShowToast(data);
						}
					}
				}
				
				
			};
			
			public void onNewNoticeState(NewNoticeTypeEnum NoticeType,
					NewNoticeItem item) {
			
				// The badge reacts only to WashOrder notices. For example, a count of 2 shows it,
				// while a count of 0 or a null item hides it.
				if(NoticeType == NewNoticeTypeEnum.WashOrder){	
										
						if(item != null){
							
							if(item.get_Count() > 0){
								
								iv_left_icon_isnew.setVisibility(View.VISIBLE);	
								
							}else{
								iv_left_icon_isnew.setVisibility(View.GONE);	
							}
						}else{
							iv_left_icon_isnew.setVisibility(View.GONE);	
						}
					}			
				
				super.onNewNoticeState(NoticeType, item);
			};
			
			public void onChangeLoginState(int LoginState) {				
				super.onChangeLoginState(LoginState);
				 
				// A login state of 3 reloads the wash orders even if some are cached.
				if(LoginState == 3){	
					
					//加载洗车订单信息
					loadWashOrderInfo();
				}
			};

			   };
		};
	
		/**
		 * Returns the value from ServiceManage.Send, with the flag set to true.
		 */
		public int loadWashOrderInfo()
		{			
			SocketTransferData data = DataRequest.GetOrders(false);			
			return m_ServiceManage.Send(data, true);
		}
		

	private void initSlideMenu() {
		// The car-wash fragment is placed in the content frame before the menu itself is
		// configured.
		FragmentModel fragmentModel = mControlCenter.getCatWashFragmentModel();
		switchContent(fragmentModel);

		// customize the SlidingMenu
		SlidingMenu sm = getSlidingMenu();
		// LEFT_RIGHT is set, but the secondary menu is switched off further down, so only the left
		// menu is used.
		sm.setMode(SlidingMenu.LEFT_RIGHT);
		setBehindContentView(R.layout.left_menu_frame);
		sm.setSlidingEnabled(true);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		// commitAllowingStateLoss lets the replace go through even after the activity state has
		// been saved.
		getSupportFragmentManager()
		.beginTransaction()
		.replace(R.id.left_menu_frame, m_NavigationFragment)
		.commitAllowingStateLoss();
		
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		// A scroll scale of 0 keeps the menu still while the content slides over it. Fade 0.25
		// dims it partly.
		sm.setBehindScrollScale(0.0f);
		sm.setFadeDegree(0.25f);
		sm.setSecondaryMenuEnable(false);

		sm.setonLeftMenuShowEvent(new SlidingMenu.ILeftMenuShowEvent() {  
			
			@Override
			public void onLeftMenuShow(boolean IsShow) {
				if(IsShow){
					m_NavigationFragment.MyShow();
				}		
			}
		});	
	}

	private void initActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setCustomView(R.layout.actionbar_layout);
		actionBar.setDisplayShowCustomEnabled(true);// 设置定制类型的ActionBar设置为我们传入的view
		actionBar.setDisplayShowHomeEnabled(false);// 影藏ActionBar的logo
		// 得到定制的Actionbar上的控件
		iv_left_icon_isnew = (TextView)findViewById(R.id.iv_left_icon_isnew);	

		mLeftIcon = (ImageView) findViewById(R.id.iv_left_icon);
		mLeftIcon.setOnClickListener(this);
		// 中间的TextView
		mTitleTextView = (TextView) findViewById(R.id.tv_title);
	}

	private void initData() {

	}

	/**
	 * 切换Fragment的方法,将要切换的Fragment传入即可
	 * 
	 * @param fragment
	 *            要切换的Fragment对应的FragmentModel
	 */
	public void switchContent(FragmentModel fragment) {
		// 保证响应过点击事件切换的Fragment和当前Fragment不是同一个的时候。
		if (mTitle != fragment.mTitle) {
			
			// The right button is looked up again on each switch. It shows only when the new title
			// equals the home title used in exit(), and is INVISIBLE otherwise so the action-bar
			// layout keeps its space.
			mRightbutton = (Button)findViewById(R.id.iv_right_button);
			if(fragment.mTitle == "车嘚儿"){
				if(mRightbutton != null){
					mRightbutton.setVisibility(View.VISIBLE);
				}			
			}else{
				if(mRightbutton != null){
					mRightbutton.setVisibility(View.INVISIBLE);
				}		
			}
			
			
			mTitle = fragment.mTitle;
			mContent = fragment.mFragment;
			
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.content_frame, mContent)
					.commitAllowingStateLoss();
			//在handler中post切换slidingMenu的操作
			Handler h = new Handler();
			// The menu is closed 50 ms later, after the replace transaction has been queued.
			h.postDelayed(new Runnable() {
				public void run() {
					getSlidingMenu().showContent();
				}
			}, 50);

			mTitleTextView.setText(mTitle);
		} else {
			// Picking the fragment already shown does not reload it and only toggles the menu.
			toggle();
		}
	}

	/**
	 * An empty ID returns -1 with nothing sent. Otherwise the result comes from Send.
	 */
	private int LoadAuthNetMember(String m_MerchantID){				
		if(m_MerchantID.equals("")){
			return -1;
		}else{				
			
			SocketTransferData data = DataRequest.AuthNetMember(m_MerchantID);
			
			return m_ServiceManage.Send(data, true);			
		}		
	}
	
	/**
	 * Follows the same rule as LoadAuthNetMember. The -1 from an empty value leads
	 * onActivityResult to show the unrecognised-code toast.
	 */
	private int ScanCodeRequest(String value){				
		if(value.equals("")){
			return -1;
		}else{				
			
			SocketTransferData data = DataRequest.ScanCode(value);
			
			return m_ServiceManage.Send(data, true);			
		}		
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.iv_left_icon:
			toggle();// 如果当前打开就关闭，如果当前关闭就打开
			break;
            
		case R.id.iv_left_bar:
			toggle();// 如果当前打开就关闭，如果当前关闭就打开
			break;
		}
		
	}

	public void OpenWirelessSettings(View v){
		try {
	    	if(Build.VERSION.SDK_INT > 10){
	    		
	    		//判断手机系统的版本  即API大于10 就是3.0或以上版本 
		    	Intent intent = new Intent(Settings.ACTION_SETTINGS);
		    	startActivity(intent);
		    	
	    	}else{
	    		
	    		Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
		  		startActivity(intent);
	    	}   			


	    } catch(Exception e) {
	      e.printStackTrace();
	    }


	    
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Request 0 switches to the ticket fragment. Request 10 sends the "result" extra as a scan
		// code and returns before super.
		if (resultCode == RESULT_OK) {	
			
			switch (requestCode) {
			case 0:		
				
				FragmentModel ticketFragmentModel = mControlCenter.getTicketFragmentModel();
				switchContent(ticketFragmentModel);
				break;
			case 10:
				String result = data.getExtras().getString("result");	
				
				if(ScanCodeRequest(result) == -1){
					m_ServiceManage.m_Toast.ShowToast("不可是识别二维码");
				}
				
				return;
			}			
		}	
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	@Override
	protected void onDestroy() {
		
		// The service manager is released before UpdateService is started, and super.onDestroy
		// runs last.
		m_ServiceManage.Destroy();
		
		Intent localIntent=new Intent();
		localIntent.setClass(this,UpdateService.class);
	    startService(localIntent);
		
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();// 退出应用程序
			// Back is handled only by exit(), and super.onKeyDown never sees it.
			return false;
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			toggle();
			return super.onKeyDown(keyCode, event);
		} else if (keyCode == KeyEvent.KEYCODE_HOME) {
			return super.onKeyDown(keyCode, event);
		}
			return super.onKeyDown(keyCode, event); 
	}

	/**
	 * 退出应用程序
	 */
	public void exit() {
		// Back, in order: turns the car-wash page from its list to the map, else returns to the
		// car-wash page, else needs a second press within 2000 ms to finish. Nothing happens while
		// the menu is open.
		if (!getSlidingMenu().isMenuShowing()) {
			if(mTitle == "车嘚儿" && ((CarWashFragment)mContent).IsMap ){
				((CarWashFragment)mContent).DiTuLieiBiaoQieHuan(false);
	            return ; 
			}else if(mTitle != "车嘚儿"){
				
				FragmentModel fragmentModel = mControlCenter.getCatWashFragmentModel();
				switchContent(fragmentModel);	
				return ; 
			}else if(!isExit){   //第一次点击返回，提示再按一次
	            isExit = true;    
	            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();    
	            // For example, presses at 0 ms and 1500 ms finish the activity, while presses at 0
	            // ms and 2500 ms show the toast twice.
	            mHandler.sendEmptyMessageDelayed(0, 2000);    
	         }else{    
	            finish();    
	        }    
		}
	}

	/**
	 * Created on the UI thread as a field. Any message it receives, whatever its what value,
	 * clears isExit.
	 */
	Handler mHandler = new Handler(){    
        @Override    
        public void handleMessage(Message msg){    
            super.handleMessage(msg);    
            isExit = false;    
        }    
    };    
}
