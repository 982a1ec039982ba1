/*
 * Drives a car-wash booking screen for one merchant, which is read from the launching intent. Once
 * the background service binds, and again on every restart, it requests the merchant's reservation
 * data. The response fills the cars, member cards, vouchers, service prices, points balance, time
 * slots and advert. The user picks a car and an enabled time slot, then confirms in a dialog that
 * pays by member card (type 2) or by voucher (type 1). In voucher mode, each change of service or
 * voucher asks the server how many points the order uses or returns. A successful order closes
 * this screen, either with a toast or after opening the success screen.
 */
package com.zalmevex.chedeer;

import CustomClass.GoTo;

import CustomControls.MyGridView;
import CustomControls.MyListView;
import CustomControls.PopMenu;

import CustomDialog.MyAlertDialog;

import DataClass.AdvertItem;
import DataClass.CarItem;
import DataClass.LocationItem;
import DataClass.MemberCardItem;
import DataClass.MerchantItem;
import DataClass.OrderItem;
import DataClass.SelectTimeItem;
import DataClass.ServicePriceItem;
import DataClass.TicketItem;

import Utils.ImageLoaderTools;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import myAdapter.SelectTimesGridAdapter;
import myAdapter.ServiceReservationAdapter;

import org.bson.BSONObject;

import services.DataRequest;
import services.MainService;
import services.SocketTransferData;

/**
 * 洗车服务预约界面
 */
public class ServiceReservationActivity extends NewBaseActivity implements View.OnClickListener{

	private ImageView iv_choose_car,iv_advert;
	private TextView tv_car_number;
	private Button bt_yuyue;
	private MyListView ServicePrice_listview;
	private MyGridView gridView_times;
	private LinearLayout ll_selecr_car,ll_advert,ll_member_card,ll_ticket;
	private TextView tv_merchant_name,tv_advert;
	private TextView tv_member_card;
	private TextView tv_ticket;
	private TextView tv_nodata;
	private TextView tv_all_money;
	
	/**
	 * Root of the booking-dialog layout. It is inflated once in initView so the dialog-only
	 * widgets exist before the first response arrives, and inflated again each time the dialog is
	 * shown. The widget fields below then point at the newest copy.
	 */
	private View ReservationDialog;
	
	/**
	 * Merchant from the launching intent. Its ID keys every request, and its get_CanBespeak
	 * decides what happens after an order is created.
	 */
	private MerchantItem m_MerchantItem = null;
	private CarItem m_CarSelect = null;
	/**
	 * Service price chosen in the dialog. It filters which member cards and vouchers are offered,
	 * and it is required before an order is sent.
	 */
	private ServicePriceItem m_ServicePriceSelect = null;
	private TicketItem m_TicketSelect = null;
	private MemberCardItem m_MemberCardSelect = null;
	private SelectTimeItem m_SelectTimeItem = null;
	private ArrayList<CarItem> m_Cars = new ArrayList<CarItem>();
	private ArrayList<ServicePriceItem> m_ServicePrices = new ArrayList<ServicePriceItem>();
	
	private List<SelectTimeItem> m_SelectTimeItems = new ArrayList<SelectTimeItem>();
	private SelectTimesGridAdapter m_selectTimesGridAdapter;
	
	private List<TicketItem> m_Tickets = new ArrayList<TicketItem>();
	private List<MemberCardItem> m_MemberCards = new ArrayList<MemberCardItem>();
	private PopMenu m_CarMenu;
	private PopMenu m_MemberCardMenu;
	private PopMenu m_TicketMenu;
	
	
	/**
	 * Index of the first enabled slot in the latest time list, or -1 when there is none. It is
	 * reset before each list is parsed.
	 */
	int selectTimeIndex = -1;
	
	AdvertItem m_AdvertItem = null;
	/**
	 * Filtered views of m_MemberCards and m_Tickets. Popup menu row n maps to element n of these
	 * lists, so they must be rebuilt together with their menus.
	 */
	List<MemberCardItem> m_ShowMemberCards = new ArrayList<MemberCardItem>();
	List<TicketItem> m_ShowTickets = new ArrayList<TicketItem>();
	
	private RadioGroup rg_yuyue_state;
	private RadioButton rb_yuyue_membercard,rb_yuyue_ticket;
	private Button bt_show_more_garage_service;
	private Button positiveButton,negativeButton;
	private TextView tv_jifen;
	private LinearLayout ll_jifen;
	private TextView tv_my_jifen;
	
	private ServiceReservationAdapter serviceReservationAdapter;
	/**
	 * Payment mode, kept in step with isChecked: 2 with true means member card, 1 with false means
	 * voucher. CreateOrder switches on it.
	 */
	private int m_ReservationType = 2;
	private boolean isChecked = true;
	/**
	 * The merchant must be read from the intent before initView, because initView writes the
	 * merchant name into the header. Data is not loaded here; that waits for the service bind
	 * event.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_MerchantItem = MerchantItem.ReadIntent(getIntent());
		setContentView(R.layout.activity_service_reservation);
		initView();
		SetTitle("洗车服务预约");
		SetLeftButtonOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GoBack(v);
			}
		});
		
	}

	private void initView()
	{
		// Binds the dialog widgets early, so the response handler can write the points text and
		// build menus before the dialog is ever shown.
		ReservationDialog = LayoutInflater.from(ServiceReservationActivity.this).inflate(R.layout.item_service_reservation_dialog, null);
		ll_jifen = (LinearLayout) ReservationDialog.findViewById(R.id.ll_jifen);
		tv_jifen = (TextView) ReservationDialog.findViewById(R.id.tv_jifen);
		tv_my_jifen = (TextView) ReservationDialog.findViewById(R.id.tv_my_jifen);
		ll_ticket = (LinearLayout) ReservationDialog.findViewById(R.id.ll_ticket);
		rg_yuyue_state = (RadioGroup) ReservationDialog.findViewById(R.id.rg_yuyue_state);
		ll_member_card = (LinearLayout) ReservationDialog.findViewById(R.id.ll_member_card);
		ServicePrice_listview = (MyListView) ReservationDialog.findViewById(R.id.ServicePrice_listview);
		rb_yuyue_membercard = (RadioButton) ReservationDialog.findViewById(R.id.rb_yuyue_membercard);
		rb_yuyue_ticket = (RadioButton) ReservationDialog.findViewById(R.id.rb_yuyue_ticket);
		bt_show_more_garage_service = (Button) ReservationDialog.findViewById(R.id.bt_show_more_garage_service);
		tv_member_card = (TextView) ReservationDialog.findViewById(R.id.tv_member_card);
		tv_ticket = (TextView) ReservationDialog.findViewById(R.id.tv_ticket);
		tv_all_money = (TextView) ReservationDialog.findViewById(R.id.tv_all_money);
		positiveButton = (Button) ReservationDialog.findViewById(R.id.positiveButton);
		negativeButton = (Button) ReservationDialog.findViewById(R.id.negativeButton);
		
		ll_selecr_car = (LinearLayout) findViewById(R.id.ll_selecr_car);
		tv_merchant_name = (TextView) findViewById(R.id.tv_merchant_name);
	
		
		{
			// m_MerchantItem is dereferenced without a null check, so the intent must carry a
			// merchant.
			tv_merchant_name.setText(m_MerchantItem.get_Name());
		}
		gridView_times = (MyGridView) findViewById(R.id.gridView_times);
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
		
		iv_choose_car = (ImageView) findViewById(R.id.iv_choose_car);
		iv_choose_car.setOnClickListener(this);
		
		bt_yuyue = (Button) findViewById(R.id.bt_yuyue);
		bt_yuyue.setOnClickListener(this);
		
		tv_car_number = (TextView) findViewById(R.id.tv_car_number);
		tv_car_number.setOnClickListener(this);
		
		ll_advert = (LinearLayout) findViewById(R.id.ll_advert);
		tv_advert = (TextView) findViewById(R.id.tv_advert);
		iv_advert = (ImageView) findViewById(R.id.iv_advert);
		
		// A tap on a slot whose get_IsSelect is false is ignored, so only enabled slots can become
		// m_SelectTimeItem.
		gridView_times.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				if(m_SelectTimeItems.get(position).get_IsSelect()){
						m_selectTimesGridAdapter.SetSelectIndex(position);
						m_SelectTimeItem = m_SelectTimeItems.get(position);
					}
			}
		});
	}
	
	/**
	 * Loading waits for the bind because LoadData reads the location from the bound service.
	 */
	@Override
	void onServiceBindSucceedEvent(MainService service) {
	    super.onServiceBindSucceedEvent(service);
	    initData();
	}
	
	/**
	 * Only responses with DisposeState 3 are handled. A code of 0 is dispatched by request type;
	 * any other code shows the server message in a dialog. All progress dialogs are closed
	 * afterwards in every case.
	 */
	@Override
	void onReceiveDataEvent(SocketTransferData data) {
		super.onReceiveDataEvent(data);
		if (data.DisposeState == 3)
		{
			if(data.GetCode() == 0)
			{
				if(data.requestType.equals("Chedeer.GetReservationInfo"))
				{
					// 重新加载时先清空旧数据，避免重复
					m_Cars.clear();
					m_MemberCards.clear();
					m_Tickets.clear();
					m_SelectTimeItems.clear();
					selectTimeIndex = -1;
					// Each list is rebuilt in a fixed order: cars, member cards, vouchers, then
					// service prices. Card and voucher filtering therefore uses the service price
					// selected before this response, and initSelect at the end may pick a new one.
					List<BSONObject> _CarList = (List<BSONObject>) data.getItemList("Car");
					for (int n = 0; n < _CarList.size(); n++)
					{
						CarItem _Item = new CarItem(_CarList.get(n));
						m_Cars.add(_Item);
					}
					initCarData();
					List<BSONObject> _MemberCardList = (List<BSONObject>) data.getItemList("MemberCard");
					for (int n = 0; n < _MemberCardList.size(); n++)
					{
						MemberCardItem _Item = new MemberCardItem(_MemberCardList.get(n));
						m_MemberCards.add(_Item);
					}
					initMemberCardData();
					
					List<BSONObject> _WaresList = (List<BSONObject>) data.getItemList("Wares");
					for (int n = 0; n < _WaresList.size(); n++)
					{
						TicketItem _Item = new TicketItem(_WaresList.get(n));
						m_Tickets.add(_Item);
					}
					initTicketData();
					
					//商户服务信息
					MerchantItem m_MerchantItem = new MerchantItem((BSONObject) data.getItem("Garage"));
					m_ServicePrices = m_MerchantItem.get_ServicePrices();
					serviceReservationAdapter = new ServiceReservationAdapter(ServiceReservationActivity.this, HandleListItem, m_ServicePrices);
					
					initServiceData();
					
					int m_PointCount = (Integer) data.getItem("PointCount");
	                tv_my_jifen.setText("剩余"+m_PointCount+"积分");
					
					List<BSONObject> _TimesList = (List<BSONObject>) data.getItemList("TimeQueueList");
					for (int n = 0; n < _TimesList.size(); n++)
					{
						SelectTimeItem _Item = new SelectTimeItem(_TimesList.get(n));
						m_SelectTimeItems.add(_Item);
						// Keeps the first enabled slot. For example, if slots 0 and 1 are disabled
						// and slot 2 is enabled, selectTimeIndex becomes 2, and later enabled
						// slots do not replace it.
						if(selectTimeIndex < 0)
						{
							if(_Item.get_IsSelect()){
								selectTimeIndex = n;
							}
						}
					}
					initTimesData();
					if(m_SelectTimeItems.size()>0){
						tv_nodata.setVisibility(View.GONE);
					}else{
						tv_nodata.setVisibility(View.VISIBLE);
					}
					m_AdvertItem = new AdvertItem((BSONObject) data.getItem("Advert"));
					initAdvertData();
					// Runs last, so the default service can be chosen from the freshly loaded
					// cards and prices.
					initSelect();
				}else if(data.requestType.equals("Chedeer.GetOrderNeedPoint")){
					String m_PointCount = null;
	                // PointMessage is a string. A numeric value is a point delta: 0 hides the row,
	                // "-5" shows 5 points returned, and "8" shows 8 points used. Any text that
	                // fails to parse is shown as a message instead, and booking is disabled.
	                try {
	                    m_PointCount = (String) data.getItem("PointMessage");
	                    int m_point = Integer.valueOf(m_PointCount);
	                    if (m_point == 0)
	                    {
	                        ll_jifen.setVisibility(View.GONE);
	                    }
	                    else
	                    {
	                        if (m_point < 0)
	                        {
	                            ll_jifen.setVisibility(View.VISIBLE);
	                            tv_jifen.setText("返还" + Math.abs(m_point) + "积分");
	                        }
	                        else
	                        {
	                            ll_jifen.setVisibility(View.VISIBLE);
	                            tv_jifen.setText("使用" + m_point + "积分");
	                        }
	                    }
	                    bt_yuyue.setEnabled(true);
	                }catch (Exception e) {
	                    if(m_PointCount != null){
	                        tv_jifen.setText(m_PointCount);
	                        m_Toast.ShowToast(m_PointCount, 0);
	                        ll_jifen.setVisibility(View.VISIBLE);
	                    }
	                    bt_yuyue.setEnabled(false);
	                }
				}else if(data.requestType.equals("Chedeer.CreateWashOrder2")){
					OrderItem item = new OrderItem(data.ResultData);
					// An empty or null order ID counts as failure, and the screen stays open.
					if((item.get_ID() != null) && !item.get_ID().equals("")){
						// Merchants that cannot take a set time only get a toast and a close.
						// Other merchants open the success screen with the expected time and the
						// advert from this response.
						if(!m_MerchantItem.get_CanBespeak()){
							m_Toast.ShowToast("下单成功，等待商户选择服务\n请到我的订单中查看");
							finish();
							return;
						}
						m_AdvertItem = new AdvertItem((BSONObject) data.getItem("Advert"));
						GoTo.ReservationSuccess(this,item.get_ExpectTime(),m_MerchantItem,m_AdvertItem);
						finish();
					}
				}
			}
			else
			{
				GoTo.MessageDialog(this, m_Toast.GetDateString(data));
			}
		}
		m_Dialog.CloseAllDialog();
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	/**
	 * Reloads everything when the user comes back to this screen, for example after adding a car
	 * from the add-car page.
	 */
	@Override
	protected void onRestart(){
		super.onRestart();
		initData();
	}

	/**
	 * A null item clears the selection but leaves the last plate text on screen.
	 */
	private void setCarSelect(CarItem item)
	{
		if(item != null)
		{
			//设置汽车牌照
			String _Text = item.get_PlateNumber();
			tv_car_number.setText(_Text);
		}
		m_CarSelect = item;
	}
	
	/**
	 * The label depends on card type: type 1 shows the plate ID, type 2 shows the remaining count,
	 * and each adds the service name when it is not blank. Any other type keeps the default label.
	 * A non-null card also re-enables the booking button, which a failed points query may have
	 * disabled.
	 */
	private void setMemberCardSelect(MemberCardItem item)
	{
		if(item != null)
		{
			//设置会员卡文字
			String _Text = "未知卡";
			switch (item.get_CardType())
			{
			case 1:
				if(!item.get_ServicePriceName().trim().equals("")){
					_Text = "【 年  卡 ："+item.get_ServicePriceName()+"】  "+item.get_PlateID();
				}else{
					_Text = "【 年  卡 】  "+item.get_PlateID();
				}
				break;
			case 2:
				if(!item.get_ServicePriceName().trim().equals("")){
					_Text = "次数卡 ："+item.get_ServicePriceName()+" 剩余"+item.get_Count()+"次";
				}else{
					_Text = "【次数卡】  剩余" + item.get_Count()+"次";
				}
				break;
			default:
				break;
			}
			tv_member_card.setText(_Text);
			bt_yuyue.setEnabled(true);
		}
		else {
			//设置会员卡文字
			tv_member_card.setText("请选择一张会员卡");
		}
		m_MemberCardSelect = item;
	}
	
	/**
	 * A voucher with value 0 and a non-empty description shows the description instead of value
	 * and type. Every change, null included, re-runs the points query, which returns early when
	 * nothing can be asked.
	 */
	private void setTicketSelect(TicketItem item)
	{
		if(item != null)
		{
			//设置代金券文字
			String _Text = item.ToValueString() + " 【"+item.ToTypeString()+"】";
			if((item.get_Value() == 0 )&& !item.get_Description().equals(""))
			{
				_Text = item.get_Description();
			}
			tv_ticket.setText(_Text);
		}
		else {
			//设置代金券文字
			tv_ticket.setText("请选择一张代金券");
		}
		m_TicketSelect = item;
		LoadOrderNeedPointData();
	}
	/**
	 * Returns -1 without sending when the merchant or its ID is missing. Otherwise it returns
	 * Send's result, and a progress dialog is shown only when that result is 0.
	 */
	private int LoadData()
	{
		if(m_MerchantItem == null || m_MerchantItem.get_ID().equals("")){
			return -1;
		}
		SocketTransferData data =  DataRequest.GetReservationInfo(m_MerchantItem.get_ID(),m_ServiceManage.bindService.m_LocationInfoItem.get_LocationItem());
		int r = 	Send(data,false);
		if(r == 0)
		{
			m_Dialog.ShowDialog("通讯", "正在加载数据...");
		}
		return r;
	}
	
	/**
	 * The points row is hidden first, so stale values never stay visible. A query is sent only in
	 * voucher mode and only when the merchant, service price and voucher all have non-empty IDs;
	 * otherwise -1 is returned.
	 */
	private int LoadOrderNeedPointData()
	{
		int r = -1;
		ll_jifen.setVisibility(View.GONE);
		if(isChecked){
			return r;
		}
		if((m_MerchantItem == null) 
				|| m_MerchantItem.get_ID().equals("")
				|| (m_ServicePriceSelect == null)
				|| (m_ServicePriceSelect.get_ID()).equals("")
				|| (m_TicketSelect == null)
				|| (m_TicketSelect.get_ID()).equals("")){
			return r;
		}
		SocketTransferData data =  DataRequest.GetOrderNeedPoint(m_MerchantItem.get_ID(),m_ServicePriceSelect.get_ID(),m_TicketSelect.get_ID());
		r = Send(data,false);
		if(r == 0)
		{
			m_Dialog.ShowDialog("通讯", "正在加载数据...");
		}
		return r;
	}
	
	/**
	 * Rebuilds the menus and advert from whatever is already held before the request is sent, so
	 * the screen stays usable while the response is pending.
	 */
	private void initData()
	{
		//初始化广告
		initAdvertData();
		//初始化汽车
		initCarData();
		//初始化代金券
		initTicketData();
		//初始化服务项目
		initServiceData();
		//初始化会员卡
		initMemberCardData();
		//加载数据
		if(m_MerchantItem != null){
			tv_merchant_name.setText(m_MerchantItem.get_Name());
			LoadData();
		}else{
			m_Toast.ShowToast("请检查网络连接!");
		}
	}
	
	//默认选中会员卡关联的服务项目
	private void initSelect(){
		// Scans cards in list order and stops at the first one whose service price ID matches a
		// loaded price. That price becomes selected, the total is shown with integer division by
		// 100 (2550 shows as 25), and the card menu is rebuilt for it. If no card matches, nothing
		// changes.
		boolean findstate = false;
		for(int n = 0;n<m_MemberCards.size();n++){
			MemberCardItem MemberCard = m_MemberCards.get(n);
			for(int m = 0;m<m_ServicePrices.size();m++){
				if(m_ServicePrices.get(m).get_ID().equals(MemberCard.get_ServicePriceID())){
					tv_all_money.setText("￥ " + m_ServicePrices.get(m).get_MemberPrice().intValue()/100 + " 元");
					serviceReservationAdapter.index = m;
					serviceReservationAdapter.notifyDataSetChanged();
					m_ServicePriceSelect = m_ServicePrices.get(m);
					initMemberCardData();
					findstate =true;
					break;
				}
			}
			if(findstate == true){
				break;
			}
		}
	}

	/**
	 * A new adapter is built on every call. The "show more" button is hidden only when there are 3
	 * or fewer prices; otherwise its visibility is left as it was.
	 */
	private void initServiceData() {
		serviceReservationAdapter = new ServiceReservationAdapter(ServiceReservationActivity.this, HandleListItem, m_ServicePrices);
		ServicePrice_listview.setAdapter(serviceReservationAdapter);
		if(m_ServicePrices.size() <= 3){
			bt_show_more_garage_service.setVisibility(View.GONE);
		}
	}
	
	//初始化广告
	public void initAdvertData()
	{
		if(m_AdvertItem != null)
		{
			// An advert of type "text" needs non-empty content, and one of type "img" needs a
			// non-empty image URL. For any other case the container's visibility is left
			// unchanged.
			if(m_AdvertItem.get_ShowType().equals("text") && !m_AdvertItem.get_Content().equals(""))
			{
				tv_advert.setText(m_AdvertItem.get_Content());
				tv_advert.setVisibility(View.VISIBLE);
				iv_advert.setVisibility(View.GONE);
				ll_advert.setVisibility(View.VISIBLE);
			}else if(m_AdvertItem.get_ShowType().equals("img") && !m_AdvertItem.get_ImageUrl().equals(""))
			{
				tv_advert.setVisibility(View.GONE);
				iv_advert.setVisibility(View.VISIBLE);
				m_ServiceManage.bindService.imageLoader.displayImage( m_AdvertItem.get_ImageUrl(), 
						iv_advert, ImageLoaderTools.GetOptions());
				ll_advert.setVisibility(View.VISIBLE);
			}
			if(m_AdvertItem.get_WebUrl() != null){
				ll_advert.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						GoTo.Web(ServiceReservationActivity.this,m_AdvertItem.get_WebUrl(), "");
					}
				});
			}
			// The advert label, when non-empty, replaces the booking button's default text.
			if(m_AdvertItem.get_Lable().equals("")){
				bt_yuyue.setText("开始预约");
			}else{
				bt_yuyue.setText(m_AdvertItem.get_Lable());
			}
		}else{
			ll_advert.setVisibility(View.GONE);
		}
	}

	/**
	 * Creates a fresh menu on each call, anchored to the car row. Menu row n is m_Cars element n.
	 * When cars exist, the first one is selected by default.
	 */
	private void initCarData() {
		m_CarMenu = new PopMenu(this,ll_selecr_car);
		m_CarMenu.setNoDataText("您还没有添加车辆信息，快去添加吧！");
		m_CarMenu.SetIsCheck(true);
	    m_CarMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    @Override
		    public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
		    	setCarSelect(m_Cars.get(index));
			    	m_CarMenu.SetSelectIndex(index);
		    		m_CarMenu.dismiss();	
		    }
		});
	    m_CarMenu.clear();
		if(m_Cars != null)
		{
			for(int n = 0;n<m_Cars.size();n++){
				CarItem _item = m_Cars.get(n);
				String _Text = _item.get_PlateNumber();
				m_CarMenu.addItem(_Text);
			}
		}  
		if(m_Cars == null || m_Cars.size()==0){
			tv_car_number.setHint("您没有可选车，请先去添加车信息！");
		}else{
			tv_car_number.setHint("请选择待服务车");
			setCarSelect(m_Cars.get(0));
			m_CarMenu.SetSelectIndex(0);
		}
	}
	
	/**
	 * Only cards tied to the currently selected service price are offered, so with no service
	 * selected the list stays empty. The first match is selected automatically.
	 */
	private void initMemberCardData()
	{
		//设置会员卡文字
		setMemberCardSelect(null);
		
		// The anchor is looked up in ReservationDialog at call time, so the menu follows whichever
		// dialog copy is current.
		m_MemberCardMenu =new PopMenu(this,ReservationDialog.findViewById(R.id.ll_member_card));
		m_MemberCardMenu.SetIsCheck(true);
	    m_MemberCardMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    @Override
		    public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
		    	setMemberCardSelect(m_ShowMemberCards.get(index));
			    	m_MemberCardMenu.SetSelectIndex(index);
		    		m_MemberCardMenu.dismiss();	
		    }
		});
	    m_MemberCardMenu.clear();
		//设置会员卡文字
		setMemberCardSelect(null);
		m_MemberCardMenu.setNoDataText("您还没有本店会员卡，快去购买吧！");
		if(m_MemberCards != null)
		{
			m_ShowMemberCards.clear();
			if(m_ServicePriceSelect != null && !m_ServicePriceSelect.get_ID().equals(""))
			{
				for(int n = 0;n < m_MemberCards.size();n++)
				{
					MemberCardItem _item = m_MemberCards.get(n);
					if(_item.get_ServicePriceID().equals(m_ServicePriceSelect.get_ID()))
					{
						m_ShowMemberCards.add(_item);
						String _Text = "未知卡";
						switch (_item.get_CardType())
						{
						case 1:
							_Text = "【 年  卡 】  "+_item.get_PlateID();
							break;
						case 2:
							_Text = "【次数卡】  剩余" + _item.get_Count()+"次";
							break;
						default:
							
							break;
						}
						/** 服务项目 */
						String ServiceName = _item.get_ServicePriceName();
						if(ServiceName.trim().equals("")){
							m_MemberCardMenu.addItem(_Text);
						}else{
							m_MemberCardMenu.addItem(_Text, "【"+ServiceName+"】");
						}
					}
				}
			}
		}  
		if(m_ShowMemberCards == null || m_ShowMemberCards.size()==0){
			tv_member_card.setHint("您没有可用会员卡，请先去店铺办理！");
		}else{
			tv_member_card.setHint("请选择会员卡");
			m_MemberCardMenu.SetSelectIndex(0);
			setMemberCardSelect(m_ShowMemberCards.get(0));
		}
	}
	
	/**
	 * A voucher is offered when its limit ID is empty, meaning it is valid for any service, or
	 * when the limit equals the selected service price ID. The first offered voucher is selected,
	 * which also triggers a points query.
	 */
	private void initTicketData()
	{
		//设置代金券文字
		setTicketSelect(null);
		m_TicketMenu = new PopMenu(this,ReservationDialog.findViewById(R.id.ll_ticket));
		m_TicketMenu.setNoDataText("您没有可用的代金券，快去商城购买吧！");
		m_TicketMenu.SetIsCheck(true);
	    m_TicketMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    @Override
		    public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
		    	setTicketSelect(m_ShowTickets.get(index));
			    	m_TicketMenu.SetSelectIndex(index);
		    		m_TicketMenu.dismiss();	
		    }
		});
	    m_TicketMenu.clear();
		m_ShowTickets.clear();
		setTicketSelect(null);
		if(m_Tickets != null)
		{
			for(int n = 0;n<m_Tickets.size();n++)
			{
				TicketItem _item = m_Tickets.get(n);
				if(_item.get_LimitServicePriceId().equals("") || (m_ServicePriceSelect != null && _item.get_LimitServicePriceId().equals(m_ServicePriceSelect.get_ID())))
				{
					m_ShowTickets.add(_item);
					String _Text = _item.ToValueString() + " " +_item.ToTypeString();
					if((_item.get_Value() == 0 )&& !_item.get_Description().equals(""))
					{
						_Text = _item.get_Description();
					}
					String _Text1 = "";
					/** 服务商家 */
					if(_item.get_MerchantItem() != null && ! _item.get_MerchantItem().get_Name().equals(""))
					{
						_Text1 += "【" + _item.get_MerchantItem().get_Name()+"】专用";
					}else
					{
						_Text1 += "【" + _item.ToSourceString()+"】";
					}
					m_TicketMenu.addItem(_Text, "");
				}
			}
		}  
		if(m_ShowTickets == null ||m_ShowTickets.size()==0){
			tv_ticket.setHint("您没有代金券，请先去购买代金券！");
		}else{
			tv_ticket.setHint("请选择代金券");
			m_TicketMenu.SetSelectIndex(0);
			setTicketSelect(m_ShowTickets.get(0));
		}
	}

	/**
	 * Sets the column count from the gap between the first two slots, in minutes, then maps 60/gap
	 * to 3 or 4 columns. For example, a 15-minute gap gives 4 and then 4 columns; 20 gives 3 and
	 * then 3 columns; 10 gives 6 and then 3 columns; 30 gives 2 and then 4 columns. Zero or one
	 * slot keeps 3 columns.
	 */
	private void initTimesData()
	{
		int count = 3;
		if(m_SelectTimeItems.size() > 1){
			int span = (int)((m_SelectTimeItems.get(1).get_Time().getTime()-m_SelectTimeItems.get(0).get_Time().getTime())/1000/60);
			count  = 60/span;
			if(count%4==0){
				count = 4;
			}else if(count%3==0){
				count = 3;
			}else{
				count = 4;
			}
		}
		gridView_times.setNumColumns(count);
		m_selectTimesGridAdapter = new SelectTimesGridAdapter(this,m_SelectTimeItems);
		gridView_times.setAdapter(m_selectTimesGridAdapter);
		// Pre-selects the first enabled slot so a time is chosen without a tap.
		if(selectTimeIndex >= 0)
		{
			m_selectTimesGridAdapter.SetSelectIndex(selectTimeIndex);
			m_SelectTimeItem = m_SelectTimeItems.get(selectTimeIndex);
		}
	}
	
	/**
	 * Type 2 sends a member-card order and type 1 a voucher order; each uses the overload with the
	 * service price ID when one is selected. The dialog's confirm button has already checked the
	 * service, card or voucher, and bt_yuyue has checked the car and time.
	 */
	private void CreateOrder()
	{
		LocationItem locationItem = GetMyLocationInfo().get_LocationItem();
		SocketTransferData data = null;
		switch (m_ReservationType)
		{
		case 2:
			if(m_ServicePriceSelect == null)
			{
				data = DataRequest.CreateVipOrder(m_ReservationType,locationItem,m_CarSelect.get_ID(),m_MerchantItem.get_ID(),m_MemberCardSelect.get_ID(),m_SelectTimeItem.get_Time());
			}else{
				data = DataRequest.CreateVipOrder(m_ReservationType,locationItem,m_CarSelect.get_ID(),m_MerchantItem.get_ID(),m_MemberCardSelect.get_ID(),m_ServicePriceSelect.get_ID(),m_SelectTimeItem.get_Time());
			}
			break;
		case 1:
			if(m_ServicePriceSelect == null)
			{
				data = DataRequest.CreateOrder(m_ReservationType,locationItem,m_CarSelect.get_ID(),m_MerchantItem.get_ID(),m_TicketSelect.get_ID(),m_SelectTimeItem.get_Time());
			}else{
				data = DataRequest.CreateOrder(m_ReservationType,locationItem,m_CarSelect.get_ID(),m_MerchantItem.get_ID(),m_TicketSelect.get_ID(),m_ServicePriceSelect.get_ID(),m_SelectTimeItem.get_Time());
			}
			break;
		default:
			break;
		}
		if(data == null){
			m_Toast.ShowToast("请检查网络连接!");
			return;
		}
		// Unlike the loading requests, the order request passes true to Send.
		int r = 	Send(data,true);
		if(r == 0)
		{
			m_Dialog.ShowDialog("通讯", "正在加载数据...");
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_car_number:
			m_CarMenu.showAsDropDown(findViewById(R.id.ll_selecr_car));
			break;
		case R.id.iv_choose_car:
			GoTo.AddCars(ServiceReservationActivity.this, 99);
			break;
		case R.id.bt_yuyue:
			// The booking button only validates the merchant, car and slot before opening the
			// dialog. The slot check reads the adapter's selection, which is set either by a tap
			// or by the initial pre-selection.
			if(m_MerchantItem == null || m_MerchantItem.get_ID().equals("")){
				m_Toast.ShowToast("数据异常，请重试",0);
				return;
			}
			if(m_CarSelect == null || m_CarSelect.get_ID().equals("")){
				m_Toast.ShowToast("请选择待服务车辆",0);
				return;
			}
			if(m_selectTimesGridAdapter.GetSelectItem() == null){
				m_Toast.ShowToast("请选择预约时间", 0);
			}else{
				ShowReservationDialog();
			}
			break;
		case R.id.bt_show_more_garage_service:
			// Toggles showCount between 0 and 3 and swaps the button text; the adapter reads the
			// value when it is notified.
			if(serviceReservationAdapter.showCount > 0)
			{
				serviceReservationAdapter.showCount = 0;
				bt_show_more_garage_service.setText("收起");
			}else{
				serviceReservationAdapter.showCount = 3;
				bt_show_more_garage_service.setText("显示更多");
			}
			serviceReservationAdapter.notifyDataSetChanged();
			break;
		case R.id.tv_member_card:
			m_MemberCardMenu.show(ReservationDialog.findViewById(R.id.ll_member_card));
			break;
		case R.id.tv_ticket:
			m_TicketMenu.show(ReservationDialog.findViewById(R.id.ll_ticket));
			break;
	
		// Card mode hides the points and voucher rows and sends no query; voucher mode shows the
		// voucher row and asks for points right away.
		case R.id.rb_yuyue_membercard:
			isChecked = true;
			m_ReservationType = 2;
			ll_jifen.setVisibility(View.GONE);
			ll_ticket.setVisibility(View.GONE);
			ll_member_card.setVisibility(View.VISIBLE);
			break;
		case R.id.rb_yuyue_ticket:
			isChecked = false;
			m_ReservationType = 1;
			ll_ticket.setVisibility(View.VISIBLE);
			ll_member_card.setVisibility(View.GONE);
			LoadOrderNeedPointData();
			break;
		default:
			break;
		}
	}

	Dialog ad = null;
	/**
	 * Each call starts from a new copy of the dialog layout and resets it to member-card mode. It
	 * then rebuilds the menus and service list against the new widgets before the dialog is built
	 * and its listeners are attached.
	 */
	private void ShowReservationDialog() {
		ReservationDialog = LayoutInflater.from(ServiceReservationActivity.this).inflate(R.layout.item_service_reservation_dialog, null);
		ll_jifen = (LinearLayout) ReservationDialog.findViewById(R.id.ll_jifen);
		tv_jifen = (TextView) ReservationDialog.findViewById(R.id.tv_jifen);
		tv_my_jifen = (TextView) ReservationDialog.findViewById(R.id.tv_my_jifen);
		ll_ticket = (LinearLayout) ReservationDialog.findViewById(R.id.ll_ticket);
		rg_yuyue_state = (RadioGroup) ReservationDialog.findViewById(R.id.rg_yuyue_state);
		ll_member_card = (LinearLayout) ReservationDialog.findViewById(R.id.ll_member_card);
		ServicePrice_listview = (MyListView) ReservationDialog.findViewById(R.id.ServicePrice_listview);
		rb_yuyue_membercard = (RadioButton) ReservationDialog.findViewById(R.id.rb_yuyue_membercard);
		rb_yuyue_ticket = (RadioButton) ReservationDialog.findViewById(R.id.rb_yuyue_ticket);
		bt_show_more_garage_service = (Button) ReservationDialog.findViewById(R.id.bt_show_more_garage_service);
		tv_member_card = (TextView) ReservationDialog.findViewById(R.id.tv_member_card);
		tv_ticket = (TextView) ReservationDialog.findViewById(R.id.tv_ticket);
		tv_all_money = (TextView) ReservationDialog.findViewById(R.id.tv_all_money);
		positiveButton = (Button) ReservationDialog.findViewById(R.id.positiveButton);
		negativeButton = (Button) ReservationDialog.findViewById(R.id.negativeButton);
		
		isChecked = true;
		m_ReservationType = 2;
		initMemberCardData();
		initServiceData();
		initTicketData();
		// Runs after the menus are rebuilt, so the card linked to a matching service ends up
		// pre-selected.
		initSelect();
		MyAlertDialog.Builder alertBuilder=new MyAlertDialog.Builder(this);
		alertBuilder.setTitle("预约洗车").setContentView(ReservationDialog);
		ad=alertBuilder.create();
		rb_yuyue_membercard.setOnClickListener(this);
		rb_yuyue_ticket.setOnClickListener(this);
		bt_show_more_garage_service.setOnClickListener(this);
		tv_member_card.setOnClickListener(this);
		tv_ticket.setOnClickListener(this);
		positiveButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Checks run in order: a service must be chosen first, then a voucher in voucher
				// mode or a card in card mode.
				if(m_ServicePriceSelect == null || m_ServicePriceSelect.get_ID().equals("")){
					m_Toast.ShowToast("请选择服务项目", 0);
					return;
				}
				if((!isChecked && (m_TicketSelect == null || m_TicketSelect.get_ID().equals("")))){
					m_Toast.ShowToast("请选择代金卷", 0);
					return;
				}
				if(isChecked && (m_MemberCardSelect == null || m_MemberCardSelect.get_ID().equals(""))){
					m_Toast.ShowToast("请选择会员卡", 0);
					return;
				}
				CreateOrder();
			}
		});
		negativeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ad.dismiss();
			}
		});
		// Choosing a service updates the total and re-runs the points query. It then rebuilds both
		// menus, because which cards and vouchers apply depends on the service.
		ServicePrice_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				tv_all_money.setText("￥ " + m_ServicePrices.get(position).get_MemberPrice().intValue()/100 + " 元");
				serviceReservationAdapter.index = position;
				serviceReservationAdapter.notifyDataSetChanged();
				m_ServicePriceSelect = m_ServicePrices.get(position);
				LoadOrderNeedPointData();
				initMemberCardData();
				initTicketData();
			}
			});
		// Touching outside does not close the dialog; only the cancel button or a finished order
		// does.
		ad.setCanceledOnTouchOutside(false);
		ad.show();
	}
}
