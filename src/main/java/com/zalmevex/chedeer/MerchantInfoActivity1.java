/*
 * Shows one merchant's details, loaded through the bound service. onCreate only builds the
 * reservation popup and reads the merchant ID. onServiceBindSucceed and onReload send the
 * merchant-info request. onReceiveData handles the Chedeer.GetGarageInfo reply by inflating the
 * real layout (initView) and then filling it (SetDate, then SetHappyHourDate). A missing merchant
 * ID or service, a failed send, a non-zero result code, a reply whose DisposeState is not 3 and
 * any connection state but 2 all show the reload layout. After loading, a radio group switches
 * between four section panels, and onClick routes the buttons to calling, reservation, favorites
 * and navigation.
 */
package com.zalmevex.chedeer;

import CustomClass.GoTo;

import CustomPopupWindow.ReservationPopupWindow;

import DataClass.CommentItem;
import DataClass.HappyHourItem;
import DataClass.LocationItem;
import DataClass.MerchantItem;

import Utils.DateTimeConversion;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import myAdapter.CommentListAdapter;

import services.DataRequest;
import services.MainService;
import services.SocketTransferData;
import services.UserLoginInfo;

public class MerchantInfoActivity1 extends BaseActivity  implements RadioGroup.OnCheckedChangeListener ,View.OnClickListener
{
	TextView info_phonenumber_text,info_Queue_text,info_AverageSecond_text,info_FuWuNeiRong_text,info_Description_text;
	LinearLayout merchant_info_ll_select_ticket,merchant_info_ll_select_car,merchant_info_ll_select_yuyue,merchant_info_ll_select_yuyueriqi,merchant_info_ll_select_yuyueshijian;
	TextView merchant_info_tv_smallsizeprice,merchant_info_ll_select_ticket_value,merchant_info_ll_select_car_value,merchant_info_tv_select_yuyueriqi,merchant_info_tv_select_yuyueshijian;
	RadioGroup merchant_info_tv_select_yuyuefangshi;
	Button  merchant_bt_yuyue,merchant_bt_zhifu,merchant_bt_dadianhua,merchant_bt_chakanweizhi;  //预约、收藏店铺、拨打电话、查看位置
	TextView text_name;  //商户名称
	TextView text_address;  //商户地址
	TextView merchant_info_tv_fullSizeprice;  //商户价格
	RatingBar ratingBar_pinglun;
	//商户评论
	private ListView mlistView;
	private TextView pinglun_listview_text;   //如果没有数据显示的字符串；
	private CommentListAdapter commentListAdapter = null;
	ArrayList<CommentItem> mArrayList = null;
	
	LinearLayout ll_yuyue;
	LinearLayout ll_xinxi;
	LinearLayout ll_jiage;
	LinearLayout ll_pingjia;
	
	RadioGroup m_radioGroup;
	LinearLayout ll_youhui_neirong;
	LinearLayout ll_youhui;
	ImageView  item_marker_iv_hui;
    
	/**
	 * Read from the "MerchantID" intent extra in onCreate; it is null when the extra is absent,
	 * and onServiceBindSucceed checks for that before requesting data.
	 */
	String MerchantID = "";
	/**
	 * Stays null until a reply with Code 0 arrives. The buttons that use it get their listeners in
	 * initView while that same reply is handled, just before this field is set.
	 */
	MerchantItem m_MerchantItem = null;
	
	ReservationPopupWindow m_ReservationPopupWindow = null;
	boolean IsCheck = false;
	
	/**
	 * Reassigned to the current time by SelectData and SelectTime, to seed the pickers' starting
	 * values.
	 */
	private Calendar c = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// The popup is created before any data or layout exists, so onActivityResult, onKeyDown
		// and onChangeConnedState can always call it.
		m_ReservationPopupWindow = new ReservationPopupWindow(MerchantInfoActivity1.this);
		m_ReservationPopupWindow.setButtonOKState(true);
	    MerchantID = getIntent().getStringExtra("MerchantID");
		SetTitle("商户信息");
		// No content view is set here; initView sets the real layout only after a successful
		// reply.
		Layout_LoadingAnim();
	}

	
	@Override
	void onServiceBindSucceed(MainService mService)
	{
		super.onServiceBindSucceed(mService);
		// Without an ID or a service there is nothing to request, so the reload layout shows a
		// not-found message and no request is sent.
		if((MerchantID == null) || (mService == null) )
		{
			Layout_Reload("商户不存在");
			return;
		}
		
		// loadNewData passes on Send's return value; any non-zero value is treated as a failed
		// send.
		int r = loadNewData();
		if(r != 0)
		{
			Layout_Reload("没有找到您找的东西\n重新加载试试！！！");
		}
	}
	
	@Override
	void onReceiveData(SocketTransferData data)
	{
		super.onReceiveData(data);
		// Only replies of this request type are handled here; other types go only to the base
		// class.
		if(data.requestType.equals("Chedeer.GetGarageInfo"))
		{
			// Any DisposeState other than 3 shows the reload layout with an empty message, and the
			// reply data is not read.
			if(data.DisposeState != 3)
			{
				Layout_Reload("");
			}
			else
			{
				// The result code comes from the reply map. 0 means success; any other code is
				// turned into display text by GetErrorString.
				int Success = (Integer) data.ResultData.get("Code");
				if(Success == 0)
				{
					// initView must run before SetDate, because SetDate writes into the views that
					// initView looks up.
					initView();
					m_MerchantItem = new MerchantItem(data.ResultData);
					SetDate();
				}
				else
					Layout_Reload(GetErrorString(Success));
			}
		}
	}

	@Override
	void onChangeConnedState(final int ConnedState,final Object object) 
	{
		super.onChangeConnedState(ConnedState, object);
		// The popup's OK button is re-enabled on every connection change. Only state 2 leaves the
		// screen as it is; every other state switches to the reload layout.
		m_ReservationPopupWindow.setButtonOKState(true);
		if(ConnedState == 2)
		{
			return;
		}
		Layout_Reload("没有找到您找的东西\n重新加载试试！！！");
	}
	
	
	@Override
    void onReload() 
	{
		if(loadNewData() != 0)
			Layout_Reload("没有找到您找的东西\n重新加载试试！！！");
    }
	
    private int loadNewData()
    {
    	// Builds the request from the current MerchantID; the reply comes back later through
    	// onReceiveData.
    	SocketTransferData data = DataRequest.GetMerchantInfo(MerchantID);
		return Send(data, false);
    }
	
	
	void initView()
	{
		// Replaces the loading layout with the detail layout. Every findViewById below depends on
		// this call coming first.
		setContentView(R.layout.activity_merchant_info4);
		ll_yuyue = (LinearLayout) findViewById(R.id.ll_yuyue);  
		ll_xinxi = (LinearLayout) findViewById(R.id.ll_xinxi);  
		ll_jiage = (LinearLayout) findViewById(R.id.ll_jiage);
		ll_pingjia = (LinearLayout) findViewById(R.id.ll_pingjia);
		
		m_radioGroup = (RadioGroup) findViewById(R.id.nav_radiogroup1);
		// The activity is its own listener, so onCheckedChanged decides which section panel is
		// visible.
		m_radioGroup.setOnCheckedChangeListener(this);
		ll_youhui = (LinearLayout) findViewById(R.id.ll_youhui);
		item_marker_iv_hui = (ImageView) findViewById(R.id.item_marker_iv_hui);
		
    	mlistView = (ListView) findViewById(R.id.pinglun_listview);
    	pinglun_listview_text = (TextView)findViewById(R.id.pinglun_listview_text);
       
        
        text_name = (TextView) findViewById(R.id.text_name);
        text_address = (TextView) findViewById(R.id.text_address);
        ratingBar_pinglun = (RatingBar) findViewById(R.id.ratingBar_pinglun);
        
        info_phonenumber_text =  (TextView) findViewById(R.id.info_phonenumber_text);
        info_Queue_text =  (TextView) findViewById(R.id.info_Queue_text);
        info_AverageSecond_text =  (TextView) findViewById(R.id.info_AverageSecond_text);
        info_FuWuNeiRong_text =  (TextView) findViewById(R.id.info_FuWuNeiRong_text);
        info_Description_text =  (TextView) findViewById(R.id.info_Description_text);
        merchant_info_tv_fullSizeprice = (TextView) findViewById(R.id.merchant_info_tv_fullSizeprice);
        merchant_info_tv_smallsizeprice = (TextView)findViewById(R.id.merchant_info_tv_smallsizeprice);
        
        
        //点击事件
        merchant_bt_dadianhua = (Button)findViewById(R.id.merchant_bt_dadianhua);
        // All four buttons share onClick, which tells them apart by view ID.
        merchant_bt_dadianhua.setOnClickListener(this);
        merchant_bt_yuyue = (Button) findViewById(R.id.merchant_bt_yuyue);
        merchant_bt_yuyue.setOnClickListener(this);
        merchant_bt_zhifu = (Button) findViewById(R.id.merchant_bt_zhifu);
        merchant_bt_zhifu.setOnClickListener(this);
        merchant_bt_chakanweizhi = (Button) findViewById(R.id.merchant_bt_chakanweizhi);
        merchant_bt_chakanweizhi.setOnClickListener(this);
	}

	void SetDate()
	{
		/**
		 * 商户基本信息
		 */
		text_name.setText(m_MerchantItem.get_Name());
		text_address.setText(m_MerchantItem.get_Address());
		// The star value is cast to float because RatingBar takes a float rating.
		ratingBar_pinglun.setRating((float) m_MerchantItem.get_Stars());
		
		info_phonenumber_text.setText(m_MerchantItem.get_PhoneNum().getPhone());
		info_Queue_text.setText(m_MerchantItem.get_Queue() + "人");
		// Seconds are turned into minutes by dividing by 60; for example, 300 seconds shows as 5
		// minutes.
		info_AverageSecond_text.setText("（平均） " + m_MerchantItem.get_AverageSecond() / 60 + "分钟" );
		
		// When the merchant offers neither service, no branch matches and the text keeps whatever
		// the layout set.
		if(m_MerchantItem.is_Wash() && m_MerchantItem.is_Repair())
		{
			info_FuWuNeiRong_text.setText("洗车、修车");
		}
		else if(m_MerchantItem.is_Wash())
		{
			info_FuWuNeiRong_text.setText("洗车");
		}
		else if(m_MerchantItem.is_Repair())
		{
			info_FuWuNeiRong_text.setText("修车");
		}
		info_Description_text.setText(m_MerchantItem.get_Description());
		merchant_info_tv_fullSizeprice.setText(m_MerchantItem.ToJiaGeString());
		
		//商户评论列表
        mArrayList = new ArrayList<CommentItem>();
        
        CommentItem mCommentItem;
        // Copies the merchant's comments one by one into a new list, which the adapter then uses.
        for(int n = 0; n < m_MerchantItem.get_CommentItems().size(); n++)
        {
        	mCommentItem = m_MerchantItem.get_CommentItems().get(n);
        	mArrayList.add(mCommentItem);
        }
        // With no comments, the placeholder text is made visible. Otherwise its visibility stays
        // as the layout set it.
        if (mArrayList.size() == 0) {
			pinglun_listview_text.setVisibility(View.VISIBLE);
		}

        //创建mAdapter
        commentListAdapter = new CommentListAdapter(MerchantInfoActivity1.this, mArrayList,R.layout.item_pinglun_list);
        mlistView.setAdapter(commentListAdapter);
        SetHappyHourDate();
        // The popup's clicks go to onClick only from this point, so its bt_OK case always has a
        // loaded merchant.
        m_ReservationPopupWindow.SetOnClickListener(this);
	}
	
	//商户优惠信息
	void SetHappyHourDate()
	{
		// The offer container is looked up here rather than in initView, so this method needs the
		// layout that initView set.
		ll_youhui_neirong = (LinearLayout)findViewById(R.id.ll_youhui_neirong);
		if(m_MerchantItem.get_HappyHourItems().size() > 0)
		{
			ll_youhui.setVisibility(View.VISIBLE);
			item_marker_iv_hui.setVisibility(View.VISIBLE);
			HappyHourItem mHappyHourItem;
			View _view;
			
			for(int n = 0;n < m_MerchantItem.get_HappyHourItems().size();n++)
			{
				mHappyHourItem = m_MerchantItem.get_HappyHourItems().get(n);
				_view = CreateHappyHourView(mHappyHourItem);
				// Inserting at index n keeps the offers in the order the merchant item returns
				// them.
				ll_youhui_neirong.addView(_view,n);
			}
		}
		else 
		{
			ll_youhui.setVisibility(View.GONE);
			item_marker_iv_hui.setVisibility(View.GONE);
		}
	}
	
	View CreateHappyHourView(HappyHourItem m_HappyHourItem)
	{
		// Inflated with no parent; SetHappyHourDate attaches the returned view to the offer
		// container.
		LinearLayout ll = (LinearLayout) mLayoutInflater.inflate(R.layout.item_happy_hour, null);
		
		TextView item_happy_hour_startdate = (TextView) ll.findViewById(R.id.item_happy_hour_startdate);
		TextView item_happy_hour_neirong = (TextView) ll.findViewById(R.id.item_happy_hour_neirong);
		TextView item_happy_hour_title = (TextView) ll.findViewById(R.id.item_happy_hour_title);
		TextView item_happy_hour_startriqi = (TextView) ll.findViewById(R.id.item_happy_hour_startriqi);
		TextView item_happy_hour_enddate = (TextView) ll.findViewById(R.id.item_happy_hour_enddate);
		TextView item_happy_hour_zhuangtai = (TextView) ll.findViewById(R.id.item_happy_hour_zhuangtai);
		
		item_happy_hour_title.setText(m_HappyHourItem.get_Title());
		item_happy_hour_neirong.setText(m_HappyHourItem.get_Message());
		item_happy_hour_startriqi.setText(DateTimeConversion.DateToString(m_HappyHourItem.get_StartDate(), "yyyy年MM月dd日"));
		
		item_happy_hour_startdate.setText(DateTimeConversion.DateToString(m_HappyHourItem.get_StartDate(), "HH:mm"));
		item_happy_hour_enddate.setText(DateTimeConversion.DateToString(m_HappyHourItem.get_EndDate(), "HH:mm"));
		
		Date NowDate = new Date();
		// If the current time falls within the offer's start and end, the offer is marked as
		// active. Any other time gets the upcoming label and a crimson background.
		if(DateTimeConversion.Between(NowDate, m_HappyHourItem.get_StartDate(), m_HappyHourItem.get_EndDate()))
		{
			item_happy_hour_zhuangtai.setText("优惠中");
		}
		else
		{
			item_happy_hour_zhuangtai.setText("即将开始");
			item_happy_hour_zhuangtai.setBackgroundColor(getResources().getColor(R.color.crimson));
		}
		return ll;
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) 
	{
		// Each panel is visible only when its own radio button is checked. For example, checking
		// rb_jiage shows ll_jiage and hides the other three panels.
		if(group.getId() == R.id.nav_radiogroup1)
		{
			
			 if (checkedId != R.id.rb_yuyue)
					ll_yuyue.setVisibility(View.GONE);
				else
					ll_yuyue.setVisibility(View.VISIBLE);
			
			if (checkedId != R.id.rb_xiangqing)
				ll_xinxi.setVisibility(View.GONE);
			else
				ll_xinxi.setVisibility(View.VISIBLE);
			
				
			if (checkedId != R.id.rb_jiage)
				ll_jiage.setVisibility(View.GONE);
			else
				ll_jiage.setVisibility(View.VISIBLE);
			
			if (checkedId != R.id.rb_pingjia)
				ll_pingjia.setVisibility(View.GONE);
			else
				ll_pingjia.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onClick(View arg0)
	{
		switch(arg0.getId())
		{
		// bt_OK belongs to the reservation popup (its listener is set in SetDate). It opens the
		// reservation screen with request code 100, the same as the reserve button.
		case R.id.bt_OK:
			GoTo.Reservation(this, m_MerchantItem, true, 100);
			break;
		case R.id.merchant_bt_dadianhua:
			// An empty phone string shows a toast instead of starting a call.
			if(m_MerchantItem.get_PhoneNum().getPhone().equals(""))
				this.m_Toast.ShowToast("打电话", "电话号码未设置或未公开");
			else
				GoTo.Call(this, m_MerchantItem.get_Name(), m_MerchantItem.get_PhoneNum().getPhone());
			break;
		case  R.id.merchant_bt_yuyue:
			GoTo.Reservation(this, m_MerchantItem, true, 100);
			break;
		case R.id.merchant_bt_zhifu:
			this.FavoritesMerchant(m_MerchantItem);
			break;
		case R.id.merchant_bt_chakanweizhi:
			// Navigation starts only when a stored user location exists. Otherwise the click does
			// nothing.
			LocationItem loca = UserLoginInfo.Location(MerchantInfoActivity1.this);
			if(loca != null)
			{
				GoTo.BaiduNav(MerchantInfoActivity1.this,
						loca, 
						m_MerchantItem.get_Location());
			}
			break;
		case R.id.merchant_info_ll_select_ticket:
			GoTo.SelectTicket(this, false, true, 100);
			break;
		case R.id.merchant_info_ll_select_car:
			GoTo.SelectCar(this,true,200);
			break;
		}
	}
	
	/**
     * 
    * @Title: FavoritesMerchant 
    * @Description: 收藏Merchant信息 
    * @param @param Merchant 
    * @return Boolean  总是返回true
     */
	public boolean FavoritesMerchant(MerchantItem Merchant)
	{
		// A null merchant only shows the failure toast. An ID already in the local store is not
		// inserted again.
		if(null != Merchant)
		{
		       if(bindService.DBManage.MerchantManage.ExistID(Merchant.get_ID()))
		       {
		    	   this.m_Toast.ShowToast("收藏店铺", "店铺收藏已存在，不能重复收藏店铺！");
		       }
		       else
		       {
		    	   bindService.DBManage.MerchantManage.Inster(Merchant);
		    	   this.m_Toast.ShowToast("收藏店铺", "店铺收藏成功！");
		       }
		}
		else
			this.m_Toast.ShowToast("收藏店铺", "店铺收藏失败！");
		return true;
	}
	
	//选择预约日期；
	public void SelectData()
	{
		// The picker opens on today's date.
		c = Calendar.getInstance();
		DatePickerDialog mDatePickerDialog = new DatePickerDialog(this, 
				new DatePickerDialog.OnDateSetListener() 
		{
			// DatePicker months start at 0, so the displayed month adds 1; for example, month 0
			// shows as 1.
			@Override
			public void onDateSet(DatePicker datePicker, int year, int month, int day)
			{
				// 更新预约日期显示
				merchant_info_tv_select_yuyueriqi.setText(year + "年" + (month + 1) + "月" + day + "日");
			}
					}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
	}
	//选择预约时间；
	public void SelectTime()
	{
		c = Calendar.getInstance();
		
		// The final false asks for a 12-hour picker, seeded with the current hour and minute.
		TimePickerDialog mTimePickerDialog = new TimePickerDialog(this, 
				new TimePickerDialog.OnTimeSetListener()
		{
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay,int minute) 
			{
				merchant_info_tv_select_yuyueshijian.setText(hourOfDay + "时" + minute + "分");
			}
		}, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), false);
	}
	
	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) 
	{
		// The result is handed to the reservation popup first and then to the base class.
		m_ReservationPopupWindow.onActivityResult(arg0, arg1, arg2);
		super.onActivityResult(arg0, arg1, arg2);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		boolean re = false;
		// Back closes the popup if it is open and otherwise finishes the activity; in both cases
		// the method returns false. Every other key, menu and home included, is passed to the base
		// class.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			if(m_ReservationPopupWindow.isShowing())
				m_ReservationPopupWindow.dismiss();
			else
				finish();
			re = false;
		}
		else if(keyCode == KeyEvent.KEYCODE_MENU)
		{
			re = super.onKeyDown(keyCode, event);
		}
		else if(keyCode == KeyEvent.KEYCODE_HOME)
		{
			re = super.onKeyDown(keyCode, event);
		}
		else
			re = super.onKeyDown(keyCode, event);
		return re;
	}
}
