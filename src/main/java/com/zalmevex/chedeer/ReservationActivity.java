/*
 * Drives the screen for booking or ordering a service at one merchant: the user picks a car, a
 * service item, a payment source (voucher or store member card) and, when the merchant accepts
 * bookings, an arrival time, and then an order request is sent. onCreate reads the merchant from
 * the launching intent and wires the views. Once the service bind succeeds, initData builds empty
 * popup menus and sends the load requests. onReceiveData dispatches each reply by requestType,
 * refills the matching list and rebuilds its PopMenu. The m_*Select fields hold the current
 * choices, which CreateOrder validates and sends, while RequestCount lets concurrent requests
 * share one loading dialog.
 */
package com.zalmevex.chedeer;

import CustomClass.GoTo;

import CustomControls.MyGridView;
import CustomControls.PopMenu;

import CustomDialog.MyTimePickerDialog;

import DataClass.CarItem;
import DataClass.LocationItem;
import DataClass.MemberCardItem;
import DataClass.MerchantItem;
import DataClass.OrderItem;
import DataClass.SelectTimeItem;
import DataClass.ServicePriceItem;
import DataClass.TicketItem;

import Utils.DateTimeConversion;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.format.Time;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import myAdapter.SelectTimesGridAdapter;

import org.bson.BSONObject;

import services.DataRequest;
import services.MainService;
import services.SocketTransferData;
import services.UserLoginInfo;

/**
 * The activity is the single listener for both radio groups and every clickable view, so
 * onCheckedChanged and onClick switch on the view or button id to tell the sources apart.
 */
public class ReservationActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener,View.OnClickListener {

	/**
	 * Comes first from the intent and is replaced by the server copy when a GetGarageInfo reply
	 * succeeds; get_CanBespeak on it decides between booking mode (arrival time required) and
	 * direct order mode (no time sent).
	 */
	MerchantItem m_MerchantItem=null;
	Time m_SelectTime=null;
	/**
	 * True means the system-recommended arrival time is used, and false means the time picked in
	 * the dialog is used; setTimeSelect and CreateOrder both branch on it.
	 */
	boolean m_SystemRecommendTime=true;
	/**
	 * The current choices, where null means nothing is chosen. Only the set*Select methods write
	 * them, and CreateOrder reads them.
	 */
	TicketItem m_TicketSelect=null;
	CarItem m_CarSelect;
	MemberCardItem m_MemberCardSelect;
	ServicePriceItem m_ServicePriceSelect;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run before the title branch below, because that branch touches tv_tishi
		// and bt_OK, which initView looks up.
		setContentView(R.layout.activity_reservation);
		m_MerchantItem=MerchantItem.ReadIntent(getIntent());
		initView();
		// Booking mode keeps the default button text and hides tv_tishi; direct order mode
		// relabels bt_OK and shows tv_tishi instead.
		if(m_MerchantItem.get_CanBespeak()){
			SetTitle("预约洗车");
			tv_tishi.setVisibility(View.GONE);
		}else{
			SetTitle("下单支付");
			bt_OK.setText("下单支付");
			tv_tishi.setVisibility(View.VISIBLE);
		}
	}
	LinearLayout ll_dianpu_vip;
	LinearLayout ll_app_vip;
	LinearLayout ll_time;
	LinearLayout ll_ServicePrice;
	RadioGroup rg_type;
	RadioButton rb_dianpu_vip;
	RadioButton rb_app_vip;
	RadioGroup rg_time_type;
	RadioButton rb_system_time;
	RadioButton rb_user_time;
	TextView tv_name;
	TextView tv_lenght;
	TextView tv_dianpu_vip;
	TextView tv_app_vip;
	TextView tv_car;
	TextView tv_time;
	TextView tv_ServicePrice;
	TextView tv_ServicePrice_count;
	TextView tv_tishi;
	TextView tv_system_time;
	TextView tv_nodata;
	Button bt_OK;
	TextView bt_Add;
	TextView bt_Buy;
	SelectTimesGridAdapter m_selectTimesGridAdapter;
	MyGridView gridView_times;
	private PopMenu m_CarMenu;  
	ArrayList<CarItem> m_Cars;
	private PopMenu m_TicketMenu;
	List<TicketItem> m_Tickets;
	private PopMenu m_MemberCardMenu;
	private List<MemberCardItem> m_MemberCards;
	/**
	 * m_ServicePriceMenu is created only by initServicePriceData, which runs only when a
	 * GetGarageInfo reply arrives, not from initData.
	 */
	private PopMenu m_ServicePriceMenu;
	private List<ServicePriceItem> m_ServicePrices;
	List<SelectTimeItem> m_SelectTimeItems=new ArrayList<SelectTimeItem>();
	/**
	 * m_ExpectTimeSystem holds the server-recommended time and m_ExpectTimeSelect the time
	 * confirmed for user mode. m_ExpectTimeMySelect is the raw hour and minute last picked in the
	 * dialog, which is sent to the server to get that confirmation.
	 */
	Date m_ExpectTimeSystem=null;
	Date m_ExpectTimeSelect=null;
	Date m_ExpectTimeMySelect=null;
	
	/**
	 * initTimesView runs first so the grid and tv_nodata exist before initTimesData fills them.
	 * Both radio groups report to the same onCheckedChanged.
	 */
	void initView() {
		initTimesView();
		ll_dianpu_vip=(LinearLayout)findViewById(R.id.ll_dianpu_vip);
		ll_app_vip=(LinearLayout)findViewById(R.id.ll_app_vip);
		ll_time=(LinearLayout)findViewById(R.id.ll_time);
		ll_ServicePrice=(LinearLayout)findViewById(R.id.ll_ServicePrice);
		rg_type=(RadioGroup)findViewById(R.id.rg_type);
		rg_type.setOnCheckedChangeListener(this);
		rb_dianpu_vip=(RadioButton)findViewById(R.id.rb_dianpu_vip);
		rb_app_vip=(RadioButton)findViewById(R.id.rb_app_vip);
		
		rg_time_type=(RadioGroup)findViewById(R.id.rg_time_type);
		rg_time_type.setOnCheckedChangeListener(this);
		rb_system_time=(RadioButton)findViewById(R.id.rb_system_time);
		rb_user_time=(RadioButton)findViewById(R.id.rb_user_time);
		tv_name=(TextView)findViewById(R.id.tv_name);
		tv_lenght=(TextView)findViewById(R.id.tv_lenght);
		tv_dianpu_vip=(TextView)findViewById(R.id.tv_dianpu_vip);
		tv_dianpu_vip.setOnClickListener(this);
		tv_app_vip=(TextView)findViewById(R.id.tv_app_vip);
		tv_app_vip.setOnClickListener(this);
		tv_ServicePrice_count=(TextView)findViewById(R.id.tv_ServicePrice_count);
		tv_ServicePrice=(TextView)findViewById(R.id.tv_ServicePrice);
		tv_ServicePrice.setOnClickListener(this);
		tv_tishi=(TextView)findViewById(R.id.tv_tishi);
		tv_car=(TextView)findViewById(R.id.tv_car);
		tv_car.setOnClickListener(this);
		tv_system_time=(TextView)findViewById(R.id.tv_system_time);
		tv_time=(TextView)findViewById(R.id.tv_time);
		tv_time.setOnClickListener(this);
		bt_OK=(Button)findViewById(R.id.bt_OK);
		bt_OK.setOnClickListener(this);
		bt_Add=(TextView)findViewById(R.id.bt_Add);
		bt_Add.setOnClickListener(this);
		bt_Buy=(TextView)findViewById(R.id.bt_Buy);
		bt_Buy.setOnClickListener(this);
		// The whole time section is hidden when the merchant cannot take bookings, matching
		// CreateOrder, which then sends a null time.
		if(m_MerchantItem.get_CanBespeak()){
			ll_time.setVisibility(View.VISIBLE);
		}else{
			ll_time.setVisibility(View.GONE);
		}
	}
	@Override
	void onServiceBindSucceed(MainService s) {
		super.onServiceBindSucceed(s);
		initData();
	}
	@Override
	void onReceiveData(SocketTransferData _SocketTransferData) {
		// Replies are dispatched only when DisposeState is 3. Any other state shows the network
		// toast and skips every branch, but the dialog counter is still decremented below.
		if(_SocketTransferData.DisposeState==3){
			if(_SocketTransferData.requestType.equals("Chedeer.GetUserWares")){//点券信息
				if(_SocketTransferData.GetCode()==0){
					// A fresh list replaces the old one only on success. On a nonzero code
					// m_Tickets keeps its previous value (null before the first success), and
					// initTicketData still rebuilds the menu from it.
					m_Tickets = new ArrayList<TicketItem>();
					List<BSONObject> _ItemList = _SocketTransferData.getItemList();
					for(int n=0;n<_ItemList.size();n++){
						TicketItem _Item = new TicketItem(_ItemList.get(n));
						m_Tickets.add(_Item);
					}
				}
				initTicketData();
			}
			else if(_SocketTransferData.requestType.equals("Chedeer.GetCars")){//车辆信息
				if(_SocketTransferData.GetCode()==0){
					m_Cars = new ArrayList<CarItem>();
					List<BSONObject> _ItemList = _SocketTransferData.getItemList();
					for(int n=0;n<_ItemList.size();n++){
						CarItem _Item = new CarItem(_ItemList.get(n));
						m_Cars.add(_Item);
					}
				}
				initCarData();
			}
			else if(_SocketTransferData.requestType.equals("Chedeer.GetMemberCards")){//会员
				if(_SocketTransferData.GetCode()==0){
					m_MemberCards = new ArrayList<MemberCardItem>();
					List<BSONObject> _ItemList = _SocketTransferData.getItemList();
					for(int n=0;n<_ItemList.size();n++){
						MemberCardItem _Item = new MemberCardItem(_ItemList.get(n));
						m_MemberCards.add(_Item);
					}
				}
				initMemberCardData();
			}
			else if(_SocketTransferData.requestType.equals("Chedeer.GetGarageInfo")){
				if(_SocketTransferData.GetCode()==0){
					// The server copy of the merchant replaces the one read from the intent, and
					// the service price list is taken from it. Later reads such as get_Location in
					// the navigation dialog therefore see server data.
					m_MerchantItem=new MerchantItem(_SocketTransferData.ResultData);
					m_ServicePrices=m_MerchantItem.get_ServicePrices();
				}
				initServicePriceData();
			}
			else if(_SocketTransferData.requestType.equals("Chedeer.GetReservationTime")){//系统推荐预约时间
				if(_SocketTransferData.GetCode()==0){//获取系统推荐时间
					// A missing ExpectTime field leaves the current time text unchanged. When the
					// field is present, setTimeSelect decides from m_SystemRecommendTime which
					// slot the date fills.
					if(_SocketTransferData.ResultData.containsField("ExpectTime")){
						Date _date=(Date)_SocketTransferData.ResultData.get("ExpectTime");
						setTimeSelect(_date);
					}
				}
			}
			else if(_SocketTransferData.requestType.equals("Chedeer.CreateWashOrder2")){//创建订单
				// The order is parsed before the code check; on failure it is not used, and the
				// shared toast below reports the error.
				OrderItem order=new OrderItem(_SocketTransferData .ResultData);
				if(_SocketTransferData.GetCode()==0){
					if (order.get_ID() != null && !order.get_ID().equals("")) {
						// In direct order mode success closes the screen at once. In booking mode
						// a dialog shows the confirmed ExpectTime and offers navigation (positive
						// button) or the order list (negative button), and both buttons finish the
						// activity.
						if(!m_MerchantItem.get_CanBespeak()){
							m_Toast.ShowToast("下单成功，等待商户选择服务\n请到洗车订单中查看");
							finish();
							return;
						}
						Dialog alertDialog = new AlertDialog.Builder(this)  
				                .setTitle("预约成功")  
				                .setMessage("预约时间：" + DateTimeConversion.DateToString(order.get_ExpectTime())  
				                        + "\n是否启动导航？")  
				                .setIcon(R.drawable.ic_launcher)  
				                .setPositiveButton("确定",  
				                        new DialogInterface.OnClickListener() {  
				                            public void onClick(DialogInterface dialog, int which) {  
				                            	LocationItem loca=UserLoginInfo.Location(ReservationActivity.this);
				                            	// Navigation starts only when both the user location
				                            	// and the merchant location are known. Otherwise the
				                            	// dialog simply closes the screen.
				                            	if(loca!=null&&m_MerchantItem.get_Location()!=null)
				                            		GoTo.BaiduNav(ReservationActivity.this, loca, m_MerchantItem.get_Location());
				                            	finish();
				                            }  
				                        })  
				                .setNegativeButton("取消",  
				                        new DialogInterface.OnClickListener() {  
				                            public void onClick(DialogInterface dialog, int which) {  
				                            	GoTo.Order(ReservationActivity.this);
				                            	finish();
				                            }  
				                        }).create();
				        alertDialog.show();// 显示对话框  
					}
				}else{
					TextView err=(TextView)findViewById(R.id.tv_err);
				}
			}
			// One shared error toast for every request type with a nonzero code, so the branches
			// above do not report failures themselves.
			if(_SocketTransferData.GetCode()!=0){
				m_Toast.ShowToast(_SocketTransferData);
			}
		}else{
			m_Toast.ShowToast("请检查网络连接!");
		}
		// Runs for every reply, whatever its state or code, so each counted request is matched by
		// exactly one decrement.
		CloseMyDialog();
		super.onReceiveData(_SocketTransferData);
	}
	@Override
	void onChangeConnedState(int _ConnState, Object obj) {
		super.onChangeConnedState(_ConnState, obj);
	}

	/**
	 * The init* calls build menus while the lists are still null, which shows the "none" hints,
	 * and the load* calls then ask the server. Each reply rebuilds its menu through the same init*
	 * method.
	 */
	void initData(){
		initCarData();
		initTicketData();
		initMemberCardData();
		initTimesData();
		if(m_MerchantItem!=null){
			tv_name.setText(m_MerchantItem.get_Name());
			LoadMerchantData();
			loadCarData();
			loadTicketData();
			loadTimeData(null);
		}else{
			m_Toast.ShowToast("请检查网络连接!");
		}
	}
	
	void initTicketData(){
		// A new PopMenu is built on each call. The click listener reads m_Tickets at click time,
		// so index n maps to the n-th ticket of the list the menu was built from.
		m_TicketMenu = new PopMenu(this, tv_app_vip);
		m_TicketMenu.SetIsCheck(true);
		m_TicketMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int index,long arg3) {
				//arg1的内容可以修改颜色
				setTicketSelect(m_Tickets.get(index));
				m_TicketMenu.SetSelectIndex(index);
				m_TicketMenu.dismiss();
			}
		});
		m_TicketMenu.clear();
		if(m_Tickets!=null){
			rb_app_vip.setText("代金券【"+m_Tickets.size()+"张】");
			for(int n=0;n<m_Tickets.size();n++){
				TicketItem _item=m_Tickets.get(n);
				String _Text=_item.ToValueString()+" "+_item.ToTypeString();
				// A ticket with value 0 and a non-empty description is labelled by its description
				// alone. The second column names the exclusive merchant when there is one, and
				// otherwise the source.
				if(_item.get_Value()==0&&!_item.get_Description().equals("")){
					_Text=_item.get_Description();
				}
				String _Text1="";
				if(_item.get_MerchantItem()!=null&&!_item.get_MerchantItem().get_Name().equals("")){
					_Text1+="【"+_item.get_MerchantItem().get_Name()+"】专用";
				}else{
					_Text1+="【"+_item.ToSourceString()+"】";
				}
				m_TicketMenu.addItem(_Text,_Text1);
			}
		}else{
			rb_app_vip.setText("代金券");
		}
		// When tickets exist, the first one is preselected, so CreateOrder has a ticket without
		// the user opening the menu.
		if(m_Tickets==null||m_Tickets.size()==0){
			tv_app_vip.setHint("您没有代金券，请先去购买代金券！");
		}else{
			tv_app_vip.setHint("请选择代金券");
			setTicketSelect(m_Tickets.get(0));
			m_TicketMenu.SetSelectIndex(0);
		}
	}
	/**
	 * A null item leaves the displayed text as it was but still clears the selection.
	 */
	void setTicketSelect(TicketItem item){
		if(item!=null){
			String _Text=item.ToValueString()+" 【"+item.ToTypeString()+"】";
			if(item.get_Value()==0&&!item.get_Description().equals("")){
				_Text=item.get_Description();
			}
			tv_app_vip.setText(_Text);
		}
		m_TicketSelect=item;
	}

	
	void initCarData(){
		m_CarMenu = new PopMenu(this, tv_car);
		m_CarMenu.SetIsCheck(true);
		m_CarMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int index,long arg3) {
				//arg1的内容可以修改颜色
				setCarSelect(m_Cars.get(index));
				m_CarMenu.SetSelectIndex(index);
				m_CarMenu.dismiss();
			}
		});
		m_CarMenu.clear();
		if(m_Cars!=null){
			for(int n=0;n<m_Cars.size();n++){
				CarItem _item=m_Cars.get(n);
				String _Text=_item.get_PlateNumber();
				m_CarMenu.addItem(_Text);
			}
		}
		if(m_Cars==null||m_Cars.size()==0){
			tv_car.setHint("您没有可选车，请先去添加车信息！");
		}else{
			tv_car.setHint("请选择待服务车");
			// Preselecting the first car also starts the member card request for that plate
			// through setCarSelect.
			setCarSelect(m_Cars.get(0));
			m_CarMenu.SetSelectIndex(0);
		}
	}
	/**
	 * Member cards are loaded per plate, so each car change sends GetMemberCards, and the reply
	 * rebuilds the card menu and may switch the payment type.
	 */
	void setCarSelect(CarItem item){
		if(item!=null){
			String _Text=item.get_PlateNumber();
			tv_car.setText(_Text);
			loadMemberCardData(item.get_PlateNumber());
		}
		m_CarSelect=item;
	}
	
	void initServicePriceData(){
		m_ServicePriceMenu = new PopMenu(this, ll_ServicePrice);
		m_ServicePriceMenu.SetIsCheck(true);
		m_ServicePriceMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int index,long arg3) {
				//arg1的内容可以修改颜色
				setServicePriceSelect(m_ServicePrices.get(index));
				m_ServicePriceMenu.SetSelectIndex(index);
				m_ServicePriceMenu.dismiss();
			}
		});
		m_ServicePriceMenu.clear();
		if(m_ServicePrices!=null){
			tv_ServicePrice_count.setText("服务项目【"+m_ServicePrices.size()+"】");
			for(int n=0;n<m_ServicePrices.size();n++){
				ServicePriceItem _item=m_ServicePrices.get(n);
				// Prices arrive in hundredths and are shown divided by 100.0, so a member price of
				// 2500 is shown as ￥25.0元.
				m_ServicePriceMenu.addItem(_item.get_Name(),"￥"+_item.get_MemberPrice().intValue()/100.0+"元  ");
			}
		}
		if(m_ServicePrices==null||m_ServicePrices.size()==0){
			tv_ServicePrice.setHint("该商家还没有服务项目,请与商家联系！");
		}else{
			tv_ServicePrice.setHint("请选择服务项目");
			setServicePriceSelect(m_ServicePrices.get(0));
			m_ServicePriceMenu.SetSelectIndex(0);
		}
	}
	void setServicePriceSelect(ServicePriceItem item){
		if(item!=null){
			String _Text=item.get_Name()+"     ￥"+item.get_MemberPrice().intValue()/100.0+"元";
			SpannableStringBuilder style=new SpannableStringBuilder(_Text);
			// The red span starts at name length plus 5, which is the index of ￥ after the five
			// spaces. For example, the name "Wash" gives "Wash     ￥25.0元" with red from index 9
			// to the end.
			style.setSpan(new ForegroundColorSpan(Color.RED),item.get_Name().length()+5,_Text.length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			tv_ServicePrice.setText(style);
		}
		m_ServicePriceSelect=item;
	}
	
	void initMemberCardData(){
		m_MemberCardMenu = new PopMenu(this, ll_app_vip);
		m_MemberCardMenu.SetIsCheck(true);
		m_MemberCardMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int index,long arg3) {
				//arg1的内容可以修改颜色
				setMemberCardSelect(m_MemberCards.get(index));
				m_MemberCardMenu.SetSelectIndex(index);
				m_MemberCardMenu.dismiss();
			}
		});
		m_MemberCardMenu.clear();
		if(m_MemberCards!=null){
			rb_dianpu_vip.setText("店铺会员卡【"+m_MemberCards.size()+"张】");
			for(int n=0;n<m_MemberCards.size();n++){
				MemberCardItem _item=m_MemberCards.get(n);
				String _Text="未知卡";
				// Type 1 shows the plate ID and type 2 the remaining count; any other type keeps
				// the default label. A non-blank service name is added as a second column.
				switch(_item.get_CardType()){
				case 1:
					_Text="【 年  卡 】  "+_item.get_PlateID();
					break;
				case 2:
					_Text="【次数卡】  剩余"+_item.get_Count()+"次";
					break;
				}
				String ServiceName=_item.get_ServicePriceName();
				if(ServiceName.trim().equals("")){
					m_MemberCardMenu.addItem(_Text);
				}else{
					m_MemberCardMenu.addItem(_Text,"【"+ServiceName+"】");
				}
			}
		}else{
			rb_dianpu_vip.setText("店铺会员卡");
		}
		// This result drives the payment type. Having cards switches to the member card mode, and
		// having none hides that option and falls back to vouchers, so each card reload can
		// override the user's radio choice.
		if(m_MemberCards==null||m_MemberCards.size()==0){
			setMerchantVipAvailable(false);
			tv_dianpu_vip.setHint("您没有可用会员卡，请先去店铺办理！");
		}else{
			setMerchantVipAvailable(true);
			tv_dianpu_vip.setHint("请选择会员卡");
			setMemberCardSelect(m_MemberCards.get(0));
			m_MemberCardMenu.SetSelectIndex(0);
		}
	}
	/**
	 * The label matches the menu row for types 1 and 2, and a non-blank service name is placed
	 * inside the brackets. get_ServicePriceName must not be null because trim is called on it.
	 */
	void setMemberCardSelect(MemberCardItem item){
		if(item!=null){
			String _Text="未知卡";
			switch(item.get_CardType()){
			case 1:
				if(!item.get_ServicePriceName().trim().equals("")){
					_Text="【 年  卡 ："+item.get_ServicePriceName()+"】  "+item.get_PlateID();
				}else{
				_Text="【 年  卡 】  "+item.get_PlateID();
				}
				break;
			case 2:
				if(!item.get_ServicePriceName().trim().equals("")){
					_Text="【 次数卡 ："+item.get_ServicePriceName()+"】  剩余"+item.get_Count()+"次";
				}else{
				_Text="【次数卡】  剩余"+item.get_Count()+"次";
				}
				break;
			}
			tv_dianpu_vip.setText(_Text);
		}
		m_MemberCardSelect=item;
	}
	
	 void initTimesView(){
		tv_nodata=(TextView)findViewById(R.id.tv_nodata);
		gridView_times = (MyGridView)findViewById(R.id.gridView_times);
		// Taps on time slots are accepted but have no effect; choosing a time goes through tv_time
		// and the picker dialog.
		gridView_times.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
			}
		});
	}
	/**
	 * Appends 28 quarter-hour slots from 12:00 to 18:45 and then one slot for the current moment.
	 * Four slots (12:45, 14:15, 14:45 and 15:45) are flagged false and the rest true, and the
	 * adapter gets the list itself.
	 */
	void initTimesData(){
		Date date=new Date();
		m_SelectTimeItems.add(new SelectTimeItem(new Date(date.getYear(),date.getMonth(),date.getDay(),12,0,0),true));
		m_SelectTimeItems.add(new SelectTimeItem(new Date(date.getYear(),date.getMonth(),date.getDay(),12,15,0),true));
		m_SelectTimeItems.add(new SelectTimeItem(new Date(date.getYear(),date.getMonth(),date.getDay(),12,30,0),true));
		m_SelectTimeItems.add(new SelectTimeItem(new Date(date.getYear(),date.getMonth(),date.getDay(),12,45,0),false));
		m_SelectTimeItems.add(new SelectTimeItem(new Date(date.getYear(),date.getMonth(),date.getDay(),13,0,0),true));
		m_SelectTimeItems.add(new SelectTimeItem(new Date(date.getYear(),date.getMonth(),date.getDay(),13,15,0),true));
		m_SelectTimeItems.add(new SelectTimeItem(new Date(date.getYear(),date.getMonth(),date.getDay(),13,30,0),true));
		m_SelectTimeItems.add(new SelectTimeItem(new Date(date.getYear(),date.getMonth(),date.getDay(),13,45,0),true));
		m_SelectTimeItems.add(new SelectTimeItem(new Date(date.getYear(),date.getMonth(),date.getDay(),14,0,0),true));
		m_SelectTimeItems.add(new SelectTimeItem(new Date(date.getYear(),date.getMonth(),date.getDay(),14,15,0),false));
		m_SelectTimeItems.add(new SelectTimeItem(new Date(date.getYear(),date.getMonth(),date.getDay(),14,30,0),true));
		m_SelectTimeItems.add(new SelectTimeItem(new Date(date.getYear(),date.getMonth(),date.getDay(),14,45,0),false));
		m_SelectTimeItems.add(new SelectTimeItem(new Date(date.getYear(),date.getMonth(),date.getDay(),15,0,0),true));
		m_SelectTimeItems.add(new SelectTimeItem(new Date(date.getYear(),date.getMonth(),date.getDay(),15,15,0),true));
		m_SelectTimeItems.add(new SelectTimeItem(new Date(date.getYear(),date.getMonth(),date.getDay(),15,30,0),true));
		m_SelectTimeItems.add(new SelectTimeItem(new Date(date.getYear(),date.getMonth(),date.getDay(),15,45,0),false));
		m_SelectTimeItems.add(new SelectTimeItem(new Date(date.getYear(),date.getMonth(),date.getDay(),16,0,0),true));
		m_SelectTimeItems.add(new SelectTimeItem(new Date(date.getYear(),date.getMonth(),date.getDay(),16,15,0),true));
		m_SelectTimeItems.add(new SelectTimeItem(new Date(date.getYear(),date.getMonth(),date.getDay(),16,30,0),true));
		m_SelectTimeItems.add(new SelectTimeItem(new Date(date.getYear(),date.getMonth(),date.getDay(),16,45,0),true));
		m_SelectTimeItems.add(new SelectTimeItem(new Date(date.getYear(),date.getMonth(),date.getDay(),17,0,0),true));
		m_SelectTimeItems.add(new SelectTimeItem(new Date(date.getYear(),date.getMonth(),date.getDay(),17,15,0),true));
		m_SelectTimeItems.add(new SelectTimeItem(new Date(date.getYear(),date.getMonth(),date.getDay(),17,30,0),true));
		m_SelectTimeItems.add(new SelectTimeItem(new Date(date.getYear(),date.getMonth(),date.getDay(),17,45,0),true));
		m_SelectTimeItems.add(new SelectTimeItem(new Date(date.getYear(),date.getMonth(),date.getDay(),18,0,0),true));
		m_SelectTimeItems.add(new SelectTimeItem(new Date(date.getYear(),date.getMonth(),date.getDay(),18,15,0),true));
		m_SelectTimeItems.add(new SelectTimeItem(new Date(date.getYear(),date.getMonth(),date.getDay(),18,30,0),true));
		m_SelectTimeItems.add(new SelectTimeItem(new Date(date.getYear(),date.getMonth(),date.getDay(),18,45,0),true));
		m_SelectTimeItems.add(new SelectTimeItem(new Date(),true));
		m_selectTimesGridAdapter = new SelectTimesGridAdapter(this,m_SelectTimeItems);
		if(m_SelectTimeItems!=null&&m_SelectTimeItems.size()>0){
			tv_nodata.setVisibility(View.GONE);
		}else{
			tv_nodata.setVisibility(View.VISIBLE);
		}
		gridView_times.setAdapter(m_selectTimesGridAdapter);
	}
	private Calendar c=null;
	@Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog=null;
        switch (id) {
        case 0:
        	c = Calendar.getInstance();
        	dialog = new MyTimePickerDialog(this, new TimePickerDialog.OnTimeSetListener(){
				@Override
				public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
					// The picked hour and minute are applied. Seconds come from the current time.
					Date _SelectTime = new Date();
					_SelectTime.setHours(hourOfDay);
					_SelectTime.setMinutes(minute);
	            	if(m_ExpectTimeMySelect!=_SelectTime){
	            		m_ExpectTimeMySelect=_SelectTime;
	            		// The picked time is sent to the server and is not shown directly.
	            		// m_SystemRecommendTime is cleared before the reply can arrive, so
	            		// setTimeSelect treats the confirmed date as a user time.
	            		loadTimeData(m_ExpectTimeMySelect);
	            	}
	            	m_SystemRecommendTime=false;
				}}, 
					c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);
            dialog.setTitle("选择预约时间");
            break;
        }
        return dialog;
    }
	
	/**
	 * Null resets the prompt and clears the user time. In system mode the date is only stored with
	 * a fixed notice text. In user mode it is stored and shown as a 15-minute window.
	 */
	void setTimeSelect(Date date){
		if(date==null){
			tv_time.setText("请选择预约时间");
			m_ExpectTimeSelect=null;
		}else if(m_SystemRecommendTime){
			m_ExpectTimeSystem=date;
			Calendar calendar=Calendar.getInstance();
			calendar.setTime(date);
			calendar.add(Calendar.MINUTE, 15);
			calendar.getTime();
			tv_system_time.setText("预约成功后系统为您分配最近的时间，请在不超出预约时间15分钟之前到店，过时将自动取消");
		}else{
			m_ExpectTimeSelect=date;
			Calendar calendar=Calendar.getInstance();
			calendar.setTime(date);
			calendar.add(Calendar.MINUTE, 15);
			Date m_TimeOut=calendar.getTime();
			// For example, a date of 14:30 is shown as arriving at 14点30分, with the window from
			// 14点30分 to 14点45分.
			tv_time.setText("预计您的到店时间为"+DateTimeConversion.DateToString(date,"HH点mm分")
					+"\n请于 "+DateTimeConversion.DateToString(date,"HH点mm分")+" 至 "+DateTimeConversion.DateToString(m_TimeOut,"HH点mm分")+" 之间到达"
					+"\n超时将会自动取消本次预约");
		}
	}
	/**
	 * Counts outstanding requests so that several concurrent loads share one loading dialog. For
	 * example, three loads raise it to 3, the dialog opens on the first, and it closes only when
	 * the third reply brings the count back to 0.
	 */
	int RequestCount=0;
	void OpenMyDialog(){
		if(RequestCount==0)
			ShowDialog("通讯", "正在努力加载数据...");
		RequestCount++;
	}
	void CloseMyDialog(){
		RequestCount--;
		if(RequestCount==0)
			CloseDialog();
	}
	/**
	 * A return of 0 from Send counts the request as sent and bumps RequestCount. The result code
	 * is returned to the caller unchanged.
	 */
	private int loadTicketData(){
		SocketTransferData _SocketTransferData = DataRequest.GetTickets(false);
		int r=Send(_SocketTransferData,true);
		if(r==0)
			OpenMyDialog();
		return r;
	}
	
	private int LoadMerchantData(){
		// Without a non-empty merchant ID nothing is sent and -1 is returned, so the counter is
		// not raised.
		if(m_MerchantItem!=null&&!m_MerchantItem.get_ID().equals("")){
			SocketTransferData _SocketTransferData = DataRequest.GetMerchantInfo(m_MerchantItem.get_ID());
			int r=Send(_SocketTransferData,false);
			if(r==0)
				OpenMyDialog();
			return r;
		}
		return -1;
	}
	private int loadCarData(){
		SocketTransferData _SocketTransferData = DataRequest.GetCars();
		int r=Send(_SocketTransferData,true);
		if(r==0)
			OpenMyDialog();
		return r;
	}
	/**
	 * m_MerchantItem must be non-null here, because its ID scopes the cards to this merchant and
	 * PlateID scopes them to the chosen car.
	 */
	private int loadMemberCardData(String PlateID){
		SocketTransferData _SocketTransferData = DataRequest.GetMemberCards(m_MerchantItem.get_ID(),PlateID,true);
		int r=Send(_SocketTransferData,true);
		if(r==0)
			OpenMyDialog();
		return r;
	}
	/**
	 * Only merchants that take bookings are asked. A null date asks for a recommendation, while a
	 * picked date asks the server to confirm that time. Otherwise 0 is returned without sending
	 * anything.
	 */
	private int loadTimeData(Date date){
		int r=0;
		if(m_MerchantItem.get_CanBespeak()){
		LocationItem locationItem=UserLoginInfo.Location(this);
		SocketTransferData _SocketTransferData = DataRequest.GetReservationTime(m_MerchantItem.get_ID(),locationItem,date);
		r=Send(_SocketTransferData,true);
		if(r==0)
			OpenMyDialog();
		}
		return r;
	}
	/**
	 * Checks run in order: car, service item, arrival time (booking mode only), then the payment
	 * chosen for the current type. Each failure shows a toast and returns without sending.
	 */
	private void CreateOrder(){
		if(m_CarSelect==null){
			m_Toast.ShowToast("请选择一辆待服务车");
		}else if(m_ServicePriceSelect==null){
			m_Toast.ShowToast("请选择一个服务项目");
		}else{
			Date _TimeSelect=null;
			// In booking mode the time comes from whichever source m_SystemRecommendTime selects;
			// in direct order mode _TimeSelect stays null.
			if(m_MerchantItem.get_CanBespeak()){
				if(m_SystemRecommendTime){
					if(m_ExpectTimeSystem==null){
						m_Toast.ShowToast("请选择到达时间");
						return;
					}
					_TimeSelect=m_ExpectTimeSystem;
				}else{
					if(m_ExpectTimeSelect==null){
						m_Toast.ShowToast("请选择到达时间");
						return;
					}
					_TimeSelect=m_ExpectTimeSelect;
				}
			}
		LocationItem locationItem=UserLoginInfo.Location(this);
		SocketTransferData _SocketTransferData=null;
		// The voucher type sends CreateOrder with the ticket ID and the member card type sends
		// CreateVipOrder with the card ID. Any other type leaves the request null, which leads to
		// the network toast below.
		switch(m_ReservationType){
		case Reservation_JSB:
			if(m_TicketSelect==null){
				m_Toast.ShowToast("请选择一张代金券");
				return;
			}else{
				if(m_ServicePriceSelect==null){
					_SocketTransferData = DataRequest.CreateOrder(m_ReservationType,locationItem,m_CarSelect.get_ID(),m_MerchantItem.get_ID(),m_TicketSelect.get_ID(),_TimeSelect);
				}else{
					_SocketTransferData = DataRequest.CreateOrder(m_ReservationType,locationItem,m_CarSelect.get_ID(),m_MerchantItem.get_ID(),m_TicketSelect.get_ID(),m_ServicePriceSelect.get_ID(),_TimeSelect);
				}
			}
			break;
		case Reservation_NewYearCard:
			if(m_MemberCardSelect==null){
				m_Toast.ShowToast("请选择一张会员卡");
				return;
			}else{
				if(m_ServicePriceSelect==null){
					_SocketTransferData = DataRequest.CreateVipOrder(m_ReservationType,locationItem,m_CarSelect.get_ID(),m_MerchantItem.get_ID(),m_MemberCardSelect.get_ID(),_TimeSelect);
				}else{
					_SocketTransferData = DataRequest.CreateVipOrder(m_ReservationType,locationItem,m_CarSelect.get_ID(),m_MerchantItem.get_ID(),m_MemberCardSelect.get_ID(),m_ServicePriceSelect.get_ID(),_TimeSelect);
				}
			}
			break;
		}
		if(_SocketTransferData==null){
			m_Toast.ShowToast("请检查网络连接!");
		}else{
		int r=Send(_SocketTransferData,true);
		if(r==0){
			// After a successful send, bt_Add is disabled and the loading dialog is counted until
			// the CreateWashOrder2 reply arrives.
			bt_Add.setEnabled(false);
			OpenMyDialog();
		}
		}
		}
	}

	@Override
	protected void onActivityResult(int _RequestCode, int _ResultCode, Intent _Data) {
		// Request code 99 comes from the add-car screen and 2 from the purchase screen opened in
		// onClick. Each reloads its list whatever the result code.
		if(_RequestCode==99){
			loadCarData();
		}
		else if(_RequestCode==2){
			loadTicketData();
		}
		super.onActivityResult(_RequestCode, _ResultCode, _Data);
	}
	@Override
	public void onClick(View arg0) {
		switch(arg0.getId()){
		case R.id.bt_OK:
			CreateOrder();
			break;
		case R.id.tv_ServicePrice:
			// The menus must already exist: the car, ticket and card menus are created in initData
			// after bind, and the service price menu on the GetGarageInfo reply.
			m_ServicePriceMenu.showAsDropDown(arg0);
			break;
		case R.id.bt_Add:
			GoTo.AddCars(this,99);
			break;
		case R.id.tv_car:
			m_CarMenu.showAsDropDown(arg0);
			break;
		case R.id.bt_Buy:
			GoTo.WaresMall(this,2);
			break;
		case R.id.tv_app_vip:
			m_TicketMenu.showAsDropDown(arg0);
			break;
		case R.id.tv_dianpu_vip:
			m_MemberCardMenu.showAsDropDown(arg0);
			break;
		case R.id.tv_time:
			showDialog(0);
			break;
		}
		super.onClick(arg0);
	}
	@Override
	public void onCheckedChanged(RadioGroup arg0, int arg1) {
		switch(arg1){
		case R.id.rb_app_vip:
			setReservationType(Reservation_JSB);
			break;
		case R.id.rb_dianpu_vip:
			setReservationType(Reservation_NewYearCard);
			break;
		case R.id.rb_system_time:
			SetReservationTimeType(true);
			break;
		case R.id.rb_user_time:
			SetReservationTimeType(false);
			break;
		}
	}
	 static final int Reservation_JSB=1;
	 static final int Reservation_NewYearCard=2;
	 int m_ReservationType=Reservation_JSB;
	/**
	 * Only the two type constants change the layout; any other value is stored but leaves the
	 * views as they are.
	 */
	void setReservationType(int type){
		m_ReservationType=type;
		switch(m_ReservationType){
		case Reservation_JSB:
			ll_dianpu_vip.setVisibility(View.GONE);
			ll_app_vip.setVisibility(View.VISIBLE);
			// setChecked fires onCheckedChanged again, which re-enters here with the same type.
			// The nested setChecked calls then change nothing, so the cycle ends.
			rb_dianpu_vip.setChecked(false);
			rb_app_vip.setChecked(true);
			break;
		case Reservation_NewYearCard:
			ll_dianpu_vip.setVisibility(View.VISIBLE);
			ll_app_vip.setVisibility(View.GONE);
			rb_dianpu_vip.setChecked(true);
			rb_app_vip.setChecked(false);
			break;
		}
	}
	/**
	 * Shows either the system notice or the picked-time text, never both, and keeps the two radio
	 * buttons in step with the flag.
	 */
	void SetReservationTimeType(boolean type){
		m_SystemRecommendTime=type;
		if(m_SystemRecommendTime){
			tv_system_time.setVisibility(View.VISIBLE);
			tv_time.setVisibility(View.GONE);
			rb_system_time.setChecked(true);
			rb_user_time.setChecked(false);
		}else{
			tv_time.setVisibility(View.VISIBLE);
			tv_system_time.setVisibility(View.GONE);
			rb_user_time.setChecked(true);
			rb_system_time.setChecked(false);
		}
	}

	/**
	 * With cards available, the store card button is shown and selected. Without them the voucher
	 * type is forced before the button is hidden.
	 */
	void setMerchantVipAvailable(boolean IsAvailable){
		if(IsAvailable){
			rb_dianpu_vip.setVisibility(View.VISIBLE);
			setReservationType(Reservation_NewYearCard);
		}else{
			setReservationType(Reservation_JSB);
			rb_dianpu_vip.setVisibility(View.GONE);
		}
	}
		
}
