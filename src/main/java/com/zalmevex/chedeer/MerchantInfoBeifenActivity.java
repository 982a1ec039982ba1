/*
 * Shows one merchant's details and lets the user book a wash there, driven by replies from a
 * socket service rather than by direct calls. Once the service is bound, a merchant request is
 * sent. Its reply inflates the layout, fills the info, price, comment and happy-hour sections, and
 * starts a chain of ticket and then car requests whose first results preset the reservation popup.
 * onReceiveData dispatches every reply by requestType, and most handlers treat DisposeState 3 plus
 * a Code of 0 as success. The bottom buttons and pickers feed shared fields that CreateOrder reads
 * when it builds the order request.
 */
package com.zalmevex.chedeer;

import CustomClass.GoTo;

import CustomPopupWindow.ReservationPopupWindow;

import DataClass.CarItem;
import DataClass.CommentItem;
import DataClass.HappyHourItem;
import DataClass.LocationItem;
import DataClass.MerchantItem;
import DataClass.OrderItem;
import DataClass.TicketItem;

import Utils.DateTimeConversion;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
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

import org.bson.BSONObject;
import org.bson.types.BasicBSONList;

import services.DataRequest;
import services.MainService;
import services.SocketTransferData;
import services.UserLoginInfo;

/**
 * Registered as the listener for the tab RadioGroup, the bottom buttons and the reservation popup,
 * so one onCheckedChanged and one onClick serve them all.
 */
public class MerchantInfoBeifenActivity extends BaseActivity implements  RadioGroup.OnCheckedChangeListener,
View.OnClickListener{
	/**
	 * getStringExtra overwrites this in onCreate and can give null, which onServiceBindSucceed
	 * checks before any request is sent.
	 */
	String MerchantID = "";
	RadioGroup m_radioGroup;
	//预约
	LinearLayout ll_yuyue;
	LinearLayout ll_xinxi;
	LinearLayout ll_jiage;
	LinearLayout ll_pingjia;
	//优惠
	LinearLayout ll_youhui_neirong;
	private ListView myouhuilistView;
	LinearLayout ll_youhui;
	ImageView item_marker_iv_hui;
	//list
	private ListView mlistView;
	ArrayList<CommentItem> mArrayList;
	private CommentListAdapter commentListAdapter;
	private TextView pinglun_listview_text;
	//信息
	TextView text_name;
	TextView text_address;
	RatingBar ratingBar_pinglun;
	TextView info_phonenumber_text;
	TextView info_Queue_text;
	TextView info_AverageSecond_text;
	TextView info_FuWuNeiRong_text;
	TextView info_Description_text;
	//价格
	TextView merchant_info_tv_fullSizeprice;
	TextView merchant_info_tv_smallsizeprice;
	//底部 按钮
	Button merchant_bt_dadianhua;
	Button merchant_bt_yuyue;
	Button merchant_bt_zhifu;
	Button merchant_bt_chakanweizhi;

	
	/**
	 * Stays null until a successful merchant reply; the click handlers read it without checks
	 * because the buttons only get listeners in initView, which runs in that same reply branch.
	 */
	MerchantItem m_MerchantItem=null;
	
	/**
	 * Created once in onCreate; ticket and car replies preset its choices and activity results are
	 * forwarded to it.
	 */
	ReservationPopupWindow m_ReservationPopupWindow = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_ReservationPopupWindow=new ReservationPopupWindow(this);
		m_ReservationPopupWindow.setButtonOKState(true);
		MerchantID = this.getIntent().getStringExtra("MerchantID");
		SetTitle("商户信息");
		// No content view is set here; the real layout is inflated only after the merchant data
		// arrives.
		Layout_LoadingAnim();
		
	}
	@Override
	void onServiceBindSucceed(MainService service) {
		super.onServiceBindSucceed(service);
		// A non-zero result from Send means the request could not be sent, so the reload screen is
		// shown at once.
		if(MerchantID != null && service != null){
			int r = loadNewData();
			if(r != 0){
				Layout_Reload("没有找到您找的东西\n重新加载试试！！！");
			}
		}else{
			Layout_Reload("商户不存在");
		}
	}
	@SuppressWarnings("unchecked")
	@Override
	void onReceiveData(SocketTransferData data) {
		super.onReceiveData(data);
		// The merchant info is requested through DataRequest.GetMerchantInfo, but its reply is
		// matched under this requestType.
		if(data.requestType.equals("Chedeer.GetGarageInfo")){
			if(data.DisposeState == 3){
				// Code is cast straight to Integer, so a successful reply must carry it; 0 is
				// success and any other value is turned into a message by GetErrorString.
				int Success = (Integer)data.ResultData.get("Code");
				if(Success == 0){
					// initView must come before SetDate, because SetDate writes into views that
					// initView looks up; initView also sends the ticket request.
					initView();
					m_MerchantItem = new MerchantItem(data.ResultData);
					SetDate();
				}else{
					Layout_Reload(GetErrorString(Success));
				}	
			}else{
				Layout_Reload("");
			}
		}else if(data.requestType.equals("Chedeer.CreateWashOrder2")){
			// This is the reply to CreateOrder, the only caller here that passes true to Send, and
			// the only branch that calls CloseDialog.
			CloseDialog();
			m_ReservationPopupWindow.setButtonOKState(true);
			if(data.DisposeState == 3){
				int Success = (Integer)data.ResultData.get("Code");
				if(Success == 0){
					
					OrderItem item = new OrderItem(data.ResultData);
					// The dialog appears only when the order has a non-empty ID; a success code
					// with an empty ID shows nothing and leaves the activity open.
					if(item.get_ID() != null && item.get_ID().equals("") == false){
						Dialog alertDialog = new AlertDialog.Builder(this)  
				                .setTitle("预约成功")  
				                .setMessage("预约时间：" + DateTimeConversion.DateToString(item.get_ExpectTime()) + "\n是否启动导航？") 
				                .setIcon(R.drawable.ic_launcher)  
				                .setPositiveButton("确定", new DialogInterface.OnClickListener() {  
				                     
				                    @Override  
				                    public void onClick(DialogInterface dialog, int which) {  
				                       
				                    	// Without a stored user location, navigation is skipped,
				                    	// but the activity still finishes.
				                    	LocationItem loca = UserLoginInfo.Location(MerchantInfoBeifenActivity.this);
				                    	if(loca != null){
				                    		GoTo.BaiduNav(MerchantInfoBeifenActivity.this, loca, m_MerchantItem.get_Location());
				                    	}
						        		finish();
				                    }  
				                })  
				                .setNegativeButton("取消", new DialogInterface.OnClickListener() {  
				                     
				                    @Override  
				                    public void onClick(DialogInterface dialog, int which) {  
				                    	finish();
				                    }  
				                })  
				                .create();  
							alertDialog.show();
						}
				}else{
					m_Toast.ShowErrorToast("预约失败", Success);
				}
				
			}
		}else if(data.requestType.equals("Chedeer.GetUserWares")){
			// Any state other than 3 returns early, so the car request below is never sent and the
			// car choice stays unset.
			if(data.DisposeState != 3)
				return;
			BasicBSONList _ItemList = (BasicBSONList)data.ResultData.get("ItemList");
			// A fresh list replaces any earlier one; a null ItemList leaves it empty and selects
			// the no-coupon label with an empty ID.
			ticketArrayList = new ArrayList<TicketItem>();
			for(int n=0;_ItemList != null && n < _ItemList.size();n++){
				BSONObject _item = (BSONObject)_ItemList.get(n);
				TicketItem _ticketItem = new TicketItem(_item);
				ticketArrayList.add(_ticketItem);
			}
			if(ticketArrayList != null && ticketArrayList.size() > 0){	
				// Only the first ticket is preselected; its value is divided by 100 for the label,
				// and its ID goes to the popup with it.
				m_ReservationPopupWindow.SelectTicket(String.valueOf(ticketArrayList.get(0).get_Value()/100) + "元优惠券", ticketArrayList.get(0).get_ID());
			}else{
				m_ReservationPopupWindow.SelectTicket("没有可选择的优惠券", "");
			}
			// Cars are requested once the ticket reply came back, with or without tickets.
			loadCarData();
		}else if(data.requestType.equals("Chedeer.GetCars")){
			// A failed car reply replaces the whole screen with the reload layout, even after the
			// merchant info was shown.
			if(data.DisposeState == 3){
				BasicBSONList _ItemList = (BasicBSONList)data.ResultData.get("ItemList");
				carlist = new ArrayList<CarItem>();
				for(int n=0;n < _ItemList.size();n++){
					BSONObject _item = (BSONObject)_ItemList.get(n);
					CarItem _CarItem = new CarItem(_item);
					carlist.add(_CarItem);
				}
				if(carlist != null && carlist.size() > 0){
					m_ReservationPopupWindow.SelectCar(carlist.get(0).get_PlateNumber(), carlist.get(0).get_ID());
				}else{
					m_ReservationPopupWindow.SelectCar("您还没有添加车辆，点击添加您的爱车", "");
				}
			}else{
				Layout_Reload("没有找到您找的东西\n重新加载试试！！！");
			}
		}
	}
	@Override
	void onChangeConnedState(int ConnedState, Object object) {
		super.onChangeConnedState(ConnedState, object);
		// The popup's OK button state is reset on every connection change, so a lost connection
		// during an order does not leave it in its sending state.
		m_ReservationPopupWindow.setButtonOKState(true);
		// Every connection state except 2 sends the user to the reload screen.
		if(ConnedState != 2){
			Layout_Reload("没有找到您找的东西\n重新加载试试！！！");
		}
	}
	@Override
	void onReload() {
		// Only the merchant request is repeated; tickets and cars follow again once its reply
		// triggers initView.
		if(loadNewData() != 0){
			Layout_Reload("没有找到您找的东西\n重新加载试试！！！");
		}
	}
	private int loadNewData(){
		SocketTransferData data = DataRequest.GetMerchantInfo(MerchantID);
		return Send(data,false);
	}
	void initView(){
		// Each successful merchant reply reinflates this layout and looks up every view again.
		setContentView(R.layout.activity_merchant_info4);
		
		ll_yuyue = (LinearLayout) findViewById(R.id.ll_yuyue);
		ll_xinxi = (LinearLayout) findViewById(R.id.ll_xinxi);
		ll_jiage = (LinearLayout) findViewById(R.id.ll_jiage);
		ll_pingjia = (LinearLayout) findViewById(R.id.ll_pingjia);
		

		m_radioGroup=(RadioGroup) findViewById(R.id.nav_radiogroup1);
		m_radioGroup.setOnCheckedChangeListener(this);
		
		//优惠
		myouhuilistView = (ListView) findViewById(R.id.youhui_listview);
		ll_youhui = (LinearLayout) findViewById(R.id.ll_youhui);
		item_marker_iv_hui = (ImageView) findViewById(R.id.item_marker_iv_hui);
		//评论		
		mlistView= (ListView) findViewById(R.id.pinglun_listview);
		pinglun_listview_text = (TextView) findViewById(R.id.pinglun_listview_text);
		text_name = (TextView) findViewById(R.id.text_name);
		text_address = (TextView) findViewById(R.id.text_address);
		ratingBar_pinglun = (RatingBar) findViewById(R.id.ratingBar_pinglun);

		info_phonenumber_text = (TextView) findViewById(R.id.info_phonenumber_text);
		info_Queue_text = (TextView) findViewById(R.id.info_Queue_text);
		info_AverageSecond_text = (TextView) findViewById(R.id.info_AverageSecond_text);
		info_FuWuNeiRong_text = (TextView) findViewById(R.id.info_FuWuNeiRong_text);
		info_Description_text = (TextView) findViewById(R.id.info_Description_text);

		merchant_info_tv_fullSizeprice = (TextView) findViewById(R.id.merchant_info_tv_fullSizeprice);
		merchant_info_tv_smallsizeprice = (TextView) findViewById(R.id.merchant_info_tv_smallsizeprice);
		
		merchant_bt_dadianhua = (Button) findViewById(R.id.merchant_bt_dadianhua);
		merchant_bt_dadianhua.setOnClickListener(this);
		merchant_bt_yuyue = (Button) findViewById(R.id.merchant_bt_yuyue);
		merchant_bt_yuyue.setOnClickListener(this);
		merchant_bt_zhifu = (Button) findViewById(R.id.merchant_bt_zhifu);
		merchant_bt_zhifu.setOnClickListener(this);
		merchant_bt_chakanweizhi = (Button) findViewById(R.id.merchant_bt_chakanweizhi);
		merchant_bt_chakanweizhi.setOnClickListener(this);
		
		// Sent here so the ticket request starts as soon as the layout exists.
		loadTicketData();
	}
	
	LinearLayout merchant_info_ll_select_ticket;
	TextView merchant_info_ll_select_ticket_value;
	LinearLayout merchant_info_ll_select_car;
	TextView merchant_info_ll_select_car_value;
	LinearLayout merchant_info_ll_select_yuyue;
	RadioGroup merchant_info_tv_select_yuyuefangshi;
	LinearLayout merchant_info_ll_select_yuyueriqi;
	TextView merchant_info_tv_select_yuyueriqi;
	LinearLayout merchant_info_ll_select_yuyueshijian;
	TextView merchant_info_tv_select_yuyueshijian;
	
	/**
	 * Filled by the ticket and car replies; only their first entries are used, to preset the
	 * popup.
	 */
	ArrayList<TicketItem> ticketArrayList;
	ArrayList<CarItem> carlist;
	
	
	/**
	 * Read by CreateOrder; both IDs start empty.
	 */
	String selectCarID = "";
	String selectTicketID = "";
	/**
	 * 0 lets the system pick the time and sends the user's location, 1 uses the date and time
	 * chosen in the pickers; onCheckedChanged switches between them.
	 */
	int SelectTimeType = 0;
	String SelectDate = "";
	String SelectTime = "";
	boolean IsCheck = false;
	/**
	 * Passed to DataRequest.GetTickets and left false by this class.
	 */
	boolean IsFailure = false;

	void SetDate(){
		
		text_name.setText(m_MerchantItem.get_Name());
		text_address.setText(m_MerchantItem.get_Address());
		ratingBar_pinglun.setRating((float)m_MerchantItem.get_Stars());
		//基本信息
		info_phonenumber_text.setText(m_MerchantItem.get_PhoneNum().getPhone());//电话	
		info_Queue_text.setText(String.valueOf(m_MerchantItem.get_Queue()) + "人");
		// Seconds are divided by 60 for display, e.g. 600 seconds shows as 10 minutes.
		info_AverageSecond_text.setText(String.valueOf(m_MerchantItem.get_AverageSecond() / 60) + "分钟");//平均耗时
		// If the merchant offers neither washing nor repair, the text keeps whatever the layout
		// set.
		if(m_MerchantItem.is_Wash() && m_MerchantItem.is_Repair()){
			info_FuWuNeiRong_text.setText("洗车、修车");
		}else if(m_MerchantItem.is_Wash()){
			info_FuWuNeiRong_text.setText("洗车");
		}else if(m_MerchantItem.is_Repair()){
			info_FuWuNeiRong_text.setText("修车");
		}
		info_Description_text.setText(m_MerchantItem.get_Description());//商户简介
		//价格
		merchant_info_tv_fullSizeprice.setText(m_MerchantItem.ToJiaGeString());
		
		
		
		//设置商户的评论列表
		mArrayList =new ArrayList<CommentItem>();
		// Copies the merchant's comments into a separate list that the adapter owns.
		for(int n = 0;n < m_MerchantItem.get_CommentItems().size();n++){
			CommentItem item = m_MerchantItem.get_CommentItems().get(n);
			mArrayList.add(item);
		}
		// The empty-list placeholder is only ever made visible here; the adapter is still set on
		// an empty list.
		if(mArrayList.size() == 0){
			pinglun_listview_text.setVisibility(View.VISIBLE);
		}
		commentListAdapter = new CommentListAdapter(this, mArrayList, R.layout.item_pinglun_list);
		mlistView.setAdapter(commentListAdapter);//绑定评论item。xml界面是item_pinglun_list
		
		
		
		//设置商户的优惠列表
		SetHappyHourDate();	
		// Popup clicks are routed to onClick only after the merchant is loaded, because the bt_OK
		// case reads m_MerchantItem.
		m_ReservationPopupWindow.SetOnClickListener(this);
	}
	void SetHappyHourDate(){
		// Looked up here rather than in initView; each view is added at index n, so the rows keep
		// the merchant's order.
		ll_youhui_neirong = (LinearLayout) findViewById(R.id.ll_youhui_neirong);
		if(m_MerchantItem.get_HappyHourItems().size() > 0){
			ll_youhui.setVisibility(View.VISIBLE);
			item_marker_iv_hui.setVisibility(View.VISIBLE);
			for(int n = 0;n < m_MerchantItem.get_HappyHourItems().size();n++){
				
				View _view = CreateHappyHourView(m_MerchantItem.get_HappyHourItems().get(n));
				ll_youhui_neirong.addView(_view,n);
			}
			
			
			
			
		}else{
			ll_youhui.setVisibility(View.GONE);
			item_marker_iv_hui.setVisibility(View.GONE);
		}
	}
	@SuppressWarnings("deprecation")
	View CreateHappyHourView(HappyHourItem item){

		LinearLayout layout = (LinearLayout)mLayoutInflater.inflate(R.layout.item_happy_hour,null);
		
		TextView item_happy_hour_startdate=(TextView)layout.findViewById(R.id.item_happy_hour_startdate);
		TextView item_happy_hour_neirong=(TextView)layout.findViewById(R.id.item_happy_hour_neirong);
		TextView item_happy_hour_title=(TextView)layout.findViewById(R.id.item_happy_hour_title);
		TextView item_happy_hour_startriqi=(TextView)layout.findViewById(R.id.item_happy_hour_startriqi);
		TextView item_happy_hour_enddate=(TextView)layout.findViewById(R.id.item_happy_hour_enddate);
		TextView item_happy_hour_zhuangtai=(TextView)layout.findViewById(R.id.item_happy_hour_zhuangtai);
		
		item_happy_hour_title.setText(item.get_Title());
		item_happy_hour_neirong.setText(item.get_Message());
		item_happy_hour_startriqi.setText(DateTimeConversion.DateToString(item.get_StartDate(),"yyyy年MM月dd日"));
		item_happy_hour_startdate.setText(DateTimeConversion.DateToString(item.get_StartDate(),"HH:mm"));
		item_happy_hour_enddate.setText(DateTimeConversion.DateToString(item.get_EndDate(),"HH:mm"));
		
		
		Date NowDate = new Date();
		// Any time outside the start to end window, before or after it, gets the second label and
		// the crimson background.
		if(DateTimeConversion.Between(NowDate, item.get_StartDate(), item.get_EndDate())){
			item_happy_hour_zhuangtai.setText("优惠中");
		}else{
			item_happy_hour_zhuangtai.setText("即将开始");
			item_happy_hour_zhuangtai.setBackgroundColor(getResources().getColor(R.color.crimson));
		}
		
		return layout;
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int id) {
		// Tab group: exactly the section whose radio id matches stays visible and the other three
		// are set to GONE.
		if(group.getId() == R.id.nav_radiogroup1){
			if(id!=R.id.rb_yuyue){
				ll_yuyue.setVisibility(View.GONE);
			}else{
				ll_yuyue.setVisibility(View.VISIBLE);
			}
			if(id!=R.id.rb_xiangqing){
				ll_xinxi.setVisibility(View.GONE);
			}else{
				ll_xinxi.setVisibility(View.VISIBLE);
			}
			if(id!=R.id.rb_jiage){
				ll_jiage.setVisibility(View.GONE);
			}else{
				ll_jiage.setVisibility(View.VISIBLE);
			}
			if(id!=R.id.rb_pingjia){
				ll_pingjia.setVisibility(View.GONE);
			}else{
				ll_pingjia.setVisibility(View.VISIBLE);
			}
		}else if(group.getId() == R.id.merchant_info_tv_select_yuyuefangshi){
			// Booking-mode group: system assignment hides the date and time selectors, and user
			// choice shows them.
			if(id == R.id.rb_xitongfenpei){
				merchant_info_ll_select_yuyue.setVisibility(View.GONE);
				SelectTimeType = 0;
			}else if(id == R.id.rb_yonghuzhiding){
				merchant_info_ll_select_yuyue.setVisibility(View.VISIBLE);
				SelectTimeType = 1;
			}

		}
	}
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		// Booking from the popup's OK button opens the same reservation screen as the bottom
		// button, with request code 100.
		case R.id.bt_OK:
			GoTo.Reservation(this, m_MerchantItem, true, 100);
			break;
		case R.id.merchant_bt_dadianhua://打电话按钮
			// An empty phone string counts as not set, so a toast is shown instead of dialing.
			if(m_MerchantItem.get_PhoneNum().getPhone().equals("") == false){
				GoTo.Call(this, m_MerchantItem.get_Name(), m_MerchantItem.get_PhoneNum().getPhone());
			}else{
				m_Toast.ShowToast("打电话", "电话号码未设置或未公开");
			}
			break;
		case R.id.merchant_bt_yuyue:
			GoTo.Reservation(this, m_MerchantItem, true, 100);
			break;
		case R.id.merchant_bt_zhifu:
			// The merchant_bt_zhifu button saves the merchant to local favourites rather than
			// starting anything else.
			FavoritesMerchant(m_MerchantItem);
			break;
		// Navigation needs the user's stored location; without it the click does nothing.
		case R.id.merchant_bt_chakanweizhi:
			LocationItem loca = UserLoginInfo.Location(this);
        	if(loca != null){
        		GoTo.BaiduNav(this, loca, m_MerchantItem.get_Location());
        	}
			break;
		// Ticket and car pickers use request codes 100 and 200; their results come back through
		// onActivityResult to the popup.
		case R.id.merchant_info_ll_select_ticket:
			GoTo.SelectTicket(this,false,true,100);
			break;
		case R.id.merchant_info_ll_select_car:
			GoTo.SelectCar(this,true,200);
			break;
		// Android's showDialog creates each id's dialog through onCreateDialog only once and
		// reuses it after that.
		case R.id.merchant_info_ll_select_yuyueriqi:
			showDialog(0);
			break;
		case R.id.merchant_info_ll_select_yuyueshijian:
			showDialog(1);
			break;			
		default:
			break;
		}
	}
	private int loadTicketData(){
		// The reply to this request is handled in onReceiveData under Chedeer.GetUserWares.
		SocketTransferData data = DataRequest.GetTickets(IsFailure);
		return Send(data,false);
	}
	private int loadCarData(){
		SocketTransferData data = DataRequest.GetCars();
		return Send(data,false);
	}
	public boolean FavoritesMerchant(MerchantItem merchant){
		if(merchant != null){
			// Uniqueness is checked by merchant ID in the local database before inserting, so one
			// merchant is stored at most once.
			if(bindService.DBManage.MerchantManage.ExistID(merchant.get_ID())){
				m_Toast.ShowToast("收藏店铺", "店铺收藏已存在，不能重复收藏店铺！");
			}else{
				bindService.DBManage.MerchantManage.Inster(merchant);
				m_Toast.ShowToast("收藏店铺", "店铺收藏成功！");
			}
		}else{
			m_Toast.ShowToast("收藏店铺", "店铺收藏失败！");
		}
		// Returns true in every branch, including the failure toast for a null merchant.
		return true;
	}
	public int CreateOrder(){
		SocketTransferData data;
		// Mode 0 sends the user's location and a null time; mode 1 sends no location and the
		// parsed time.
		if(SelectTimeType == 0){
			LocationItem locationItem = UserLoginInfo.Location(this);
			data = DataRequest.CreateOrder(1, locationItem, selectCarID, MerchantID, selectTicketID, null);
		}else{
			// SelectDate is built as year/month/day with the month moved from 0-based to 1-based,
			// and SelectTime as hour:minute:00 without zero padding, e.g. 9:5:00.
			Date date = DateTimeConversion.StringToDate(SelectDate + " " + SelectTime,"yyyy/MM/dd HH:mm");
			data = DataRequest.CreateOrder(1, null, selectCarID, MerchantID, selectTicketID, date);
		}
		// Sent with true, and its reply is handled under Chedeer.CreateWashOrder2.
		return Send(data,true);
	}
	
	/**
	 * Holds the time each picker opens at; it is taken once, when the dialog is first built.
	 */
	private Calendar c = null;  
	@Override  
	protected Dialog onCreateDialog(int id) {  
	
		Dialog dialog = null;  
		switch (id) {  
		// Date picker, opening at today; it writes both the Chinese label and SelectDate, which
		// CreateOrder parses.
		case 0:  
			c = Calendar.getInstance();  
			dialog = new DatePickerDialog(  
					this,  
					new DatePickerDialog.OnDateSetListener() {  
						
						@Override  
						public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {  
							// DatePicker months are 0-based, so 1 is added for both the label and
							// the stored date.
							merchant_info_tv_select_yuyueriqi.setText(year + "年" + (month+1) + "月" + dayOfMonth + "日"); 
							SelectDate = year + "/" + (month+1) + "/" + dayOfMonth;
						}  
					},   
					c.get(Calendar.YEAR), c.get(Calendar.MONTH), c  
					.get(Calendar.DAY_OF_MONTH));  
			break;  
		case 1:  
			c = Calendar.getInstance();  
			dialog = new TimePickerDialog(  
					this,  
					new TimePickerDialog.OnTimeSetListener() {  
						
						@Override  
						public void onTimeSet(TimePicker view, int hourOfDay, int minute) {  
							merchant_info_tv_select_yuyueshijian.setText(hourOfDay + "时" + minute + "分");  
							// The stored time ends with :00 seconds, while the label shows only
							// hours and minutes.
							SelectTime = hourOfDay + ":" + minute + ":00";
						}  
					},   
					c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), false);  
			break;  
		default:  
			break;  
		}  
		return dialog;
	}
	
	/**
	 * Builds a date picker opening at today that sets only the label and not SelectDate, and does
	 * not call show on it.
	 */
	public void SelectData(){  
		c = Calendar.getInstance();  
		new DatePickerDialog(  
				this,  
				new DatePickerDialog.OnDateSetListener() {  
					
					@Override  
					public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {  
						merchant_info_tv_select_yuyueriqi.setText(year + "年" + (month+1) + "月" + dayOfMonth + "日");  
					}  
				},   
				c.get(Calendar.YEAR), c.get(Calendar.MONTH), c  
				.get(Calendar.DAY_OF_MONTH));  
	}
	/**
	 * Like SelectData, this builds a time picker that sets only the label and not SelectTime,
	 * without showing it.
	 */
	public void SelectTime(){  
		c = Calendar.getInstance();  
		new TimePickerDialog(  
				this,  
				new TimePickerDialog.OnTimeSetListener() {  
					
					@Override  
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {  
						merchant_info_tv_select_yuyueshijian.setText(hourOfDay + "时" + minute + "分");  
					}  
				},   
				c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), false);  
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The popup sees the result before the base class does, so a chosen ticket or car reaches
		// it.
		m_ReservationPopupWindow.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		switch (keyCode) {
	        case KeyEvent.KEYCODE_BACK:  //返回键
	        	// Back closes an open reservation popup first and only finishes the activity when
	        	// none is shown.
	        	if(m_ReservationPopupWindow.isShowing()){
	        		m_ReservationPopupWindow.dismiss();
	        	}else{
	        		finish();
	        	}
	            // Returns false for Back even though it was handled, while every other key goes to
	            // the base class.
	            result = false; 
	            break;  
	
	        case KeyEvent.KEYCODE_MENU:  //Menu 键
	        	result = super.onKeyDown(keyCode, event);
	        	break;
	        	
	        case KeyEvent.KEYCODE_HOME://Home 键
	        	result = super.onKeyDown(keyCode, event);
	        	break;
	         
	        case KeyEvent.KEYCODE_SEARCH: //Search 键
	        	result = super.onKeyDown(keyCode, event);
	        	break;
	        	
			case KeyEvent.KEYCODE_VOLUME_DOWN: //音量-
				result = super.onKeyDown(keyCode, event);
				break;
		            
			case KeyEvent.KEYCODE_VOLUME_UP: //音量+
				result = super.onKeyDown(keyCode, event);
				break;
				
			case KeyEvent.KEYCODE_CALL: //拨号键
				result = super.onKeyDown(keyCode, event);
				break;
				
			case KeyEvent.KEYCODE_ENDCALL: //挂机键
				result = super.onKeyDown(keyCode, event);
				break;
	           
			case KeyEvent.KEYCODE_STAR: //★
				result = super.onKeyDown(keyCode, event);
				break;
				
			case KeyEvent.KEYCODE_POUND: //#
				result = super.onKeyDown(keyCode, event);
				break;

			case KeyEvent.KEYCODE_POWER: //电源键
				result = super.onKeyDown(keyCode, event);
				break;
          
			default:
				result = super.onKeyDown(keyCode, event);
				break;
		}
		return result;
    }

}
