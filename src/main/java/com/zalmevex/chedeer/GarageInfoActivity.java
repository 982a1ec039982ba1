/*
 * Shows one merchant's detail page: it reads a merchant ID from the launching intent, requests
 * that merchant's data once the service is bound, and fills the screen from the reply. Views and
 * list adapters are bound in initView only after a "Chedeer.GetGarageInfo" reply has produced
 * m_MerchantItem, so every handler that reads the merchant depends on that reply having arrived.
 * onReceiveDataEvent is the single entry for server replies; it routes them by requestType to
 * rendering, order navigation or a toast, and closes every open dialog afterwards. onClick
 * dispatches all button, radio and image taps by view ID, and the bookings taken from there depend
 * on the isXiuche flag set by the two radio buttons.
 */
package com.zalmevex.chedeer;

import CustomClass.GoTo;

import CustomControls.MyListView;

import DataClass.CommentItem;
import DataClass.LocationItem;
import DataClass.MerchantItem;
import DataClass.ServicePriceItem;
import DataClass.WaresItem;
import DataClass.WaresOrderItem;

import Utils.DateTimeConversion;
import Utils.ImageLoaderTools;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import myAdapter.CommentListAdapter;
import myAdapter.GarageServicePriceAdapter;
import myAdapter.MerchantWaresAdapter;

import services.DataRequest;
import services.MainService;
import services.SocketTransferData;

public class GarageInfoActivity extends NewBaseActivity implements View.OnClickListener {
	private TextView text_name, info_phonenumber_text, info_running_text,
			info_service_count, info_Queue_text,
			info_AverageSecond_text, info_Description_text, tv_yingyefanwei,
			tv_pingjia_count,txt_state;
	/** 投诉 */
	private TextView info_Tousu_text;
	private TextView ServicePrice_listview_text, pinglun_listview_text, Wares_listview_text;
	private TextView tv_ServicePrice_Count, tv_Wares_Count;
	private TextView text_address;
	private View iv_iphone, iv_navigation;
	private Button bt_yuyue, bt_show_more_garage_service,
			bt_show_more_garage_wares;
	private LinearLayout ll_xiche, ll_xiuche;
	private RadioButton rb_yuyue_xiche, rb_yuyue_xiuche;

	private RadioGroup rg_yuyue_state;

	private LinearLayout WaresView, ll_btn_line;

	/**
	 * Stays null until the merchant info reply arrives; SetData, initView and several click
	 * branches read it.
	 */
	private MerchantItem m_MerchantItem = null;
	/**
	 * Taken from the "MerchantID" intent extra, so it is null when the extra is absent; every
	 * caller of LoadGarageData checks for null first.
	 */
	private String m_MerchantID = "";
	private GarageServicePriceAdapter garageServicePriceAdapter;
	private MerchantWaresAdapter m_MerchanWaresAdapter;
	private CommentListAdapter commentListAdapter;
	/**
	 * The comment rows handed to the comment adapter; created in the constructor so initView's
	 * adapter gets a non-null list before SetCommentData replaces it with at most ShowCount items.
	 */
	private ArrayList<CommentItem> nList;
	private MyListView Wares_listview, ServicePrice_listview, pinglun_listview;
	private RatingBar ratingBar_pinglun;
	private ImageView iv_logo;

	/**
	 * Limit on how many comments SetCommentData copies into nList.
	 */
	private int ShowCount = 3;
	/**
	 * Both load flags make their Set methods run once per activity instance, because nothing in
	 * this class resets them to false.
	 */
	private boolean m_LoadComment = false;
	private boolean m_LoadServiecPrice = false;

	// 点击的是否是修车 true为修车
	private boolean isXiuche = false;
	/**
	 * Also sized in initImage before the data arrives, so it is looked up there and again in
	 * initView.
	 */
	RelativeLayout rl_top;

	/**
	 * Fills nList at construction so it exists before onCreate and initView run.
	 */
	public GarageInfoActivity() {
		nList = new ArrayList<CommentItem>();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before the layout is set; it is only used later, once the service is bound.
		m_MerchantID = getIntent().getStringExtra("MerchantID");
		setContentView(R.layout.activity_garage_info);
		// Must come after setContentView, because initImage looks up rl_top in the inflated
		// layout.
		initImage();
		SetTitle("商户详情");
		SetLeftButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				GoBack(arg0);
			}
		});
		SetRightButtonIco(R.drawable.new_icon_shoucang);
		SetRightButtonOnClickListener(this);
		SetRightButtonVisibility(View.VISIBLE);
	}

	/**
	 * Sizes the header to the full screen width at a 16:9 ratio using integer arithmetic: a width
	 * of 1080 gives 1080 / 16 = 67, then 67 * 9 = 603 pixels high.
	 */
	private void initImage() {
		WindowManager wm = this.getWindowManager();

		int width = wm.getDefaultDisplay().getWidth();

		rl_top = (RelativeLayout) findViewById(R.id.rl_top);
		ViewGroup.LayoutParams pp = rl_top.getLayoutParams();
		pp = rl_top.getLayoutParams();
		pp.height = width / 16 * 9;
		pp.width = width;
		rl_top.setLayoutParams(pp);
	}

	/**
	 * Binds every view and listener. Precondition: m_MerchantItem is non-null, since the adapters
	 * and the show-more checks read its service price and wares lists directly.
	 */
	private void initView() {
		rg_yuyue_state = (RadioGroup) findViewById(R.id.rg_yuyue_state);
		rb_yuyue_xiche = (RadioButton) findViewById(R.id.rb_yuyue_xiche);
		rb_yuyue_xiche.setOnClickListener(this);
		rb_yuyue_xiuche = (RadioButton) findViewById(R.id.rb_yuyue_xiuche);
		rb_yuyue_xiuche.setOnClickListener(this);

		ll_xiuche = (LinearLayout) findViewById(R.id.ll_xiuche);
		ll_xiche = (LinearLayout) findViewById(R.id.ll_xiche);

		// 商户简介
		rl_top = (RelativeLayout) findViewById(R.id.rl_top);
		iv_logo = (ImageView) findViewById(R.id.iv_logo);
		text_name = (TextView) findViewById(R.id.text_name);
		text_address = (TextView) findViewById(R.id.text_address);
		tv_yingyefanwei = (TextView) findViewById(R.id.tv_yingyefanwei);

		info_phonenumber_text = (TextView) findViewById(R.id.info_phonenumber_text);
		info_running_text = (TextView) findViewById(R.id.info_running_text);
		info_service_count = (TextView) findViewById(R.id.info_service_count);
		ratingBar_pinglun = (RatingBar) findViewById(R.id.ratingBar_pinglun);
		info_Tousu_text = (TextView) findViewById(R.id.info_Tousu_text);
		info_Tousu_text.setOnClickListener(this);
		pinglun_listview_text = (TextView) findViewById(R.id.pinglun_listview_text);
		tv_pingjia_count = (TextView) findViewById(R.id.tv_pingjia_count);
		info_Queue_text = (TextView) findViewById(R.id.info_Queue_text);
		info_AverageSecond_text = (TextView) findViewById(R.id.info_AverageSecond_text);
		info_Description_text = (TextView) findViewById(R.id.info_Description_text);
		ServicePrice_listview = (MyListView) findViewById(R.id.ServicePrice_listview);
		// Built here on the merchant's list; SetServicePriceData builds a new adapter on the same
		// list again during the first load.
		garageServicePriceAdapter = new GarageServicePriceAdapter(GarageInfoActivity.this, HandleListItem,
				m_MerchantItem.get_ServicePrices());
		ServicePrice_listview.setAdapter(garageServicePriceAdapter);
		Wares_listview = (MyListView) findViewById(R.id.Wares_listview);
		Wares_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// A list position is used as an index into the same wares list that was handed to
				// the adapter.
				if (IsNext()) {
					WaresItem item = m_MerchantItem.get_Wares().get(position);
					GoTo.WareInfo(GarageInfoActivity.this, item.get_ID());
				}
			}
		});
		ServicePrice_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				if (IsNext()) {
					ServicePriceItem item = m_MerchantItem.get_ServicePrices()
							.get(position);
					// Opens the payment screen for the tapped service with request code 100,
					// passing the whole merchant item.
					GoTo.DirectPayment(GarageInfoActivity.this, m_MerchantItem,
							item, true, 100);
				}
			}
		});

		m_MerchanWaresAdapter = new MerchantWaresAdapter(GarageInfoActivity.this, HandleListItem, m_MerchantItem.get_Wares());
		Wares_listview.setAdapter(m_MerchanWaresAdapter);
		pinglun_listview = (MyListView) findViewById(R.id.pinglun_listview);
		commentListAdapter = new CommentListAdapter(GarageInfoActivity.this, nList,
				R.layout.item_pinglun_list);
		pinglun_listview.setAdapter(commentListAdapter);
		pinglun_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Any comment row opens the full comments screen for the merchant, whatever the
				// row.
				GoTo.Comments(GarageInfoActivity.this, m_MerchantItem, true, 100);
			}
		});

		// 电话
		iv_iphone = findViewById(R.id.iv_iphone);
		iv_iphone.setOnClickListener(this);
		// 预约与导航
		bt_yuyue = (Button) findViewById(R.id.bt_yuyue);
		bt_yuyue.setOnClickListener(this);
		iv_navigation = findViewById(R.id.iv_navigation);
		iv_navigation.setOnClickListener(this);

		// 状态
		txt_state = (TextView) findViewById(R.id.txt_state);

		// 套餐与服务项目
		WaresView = (LinearLayout) findViewById(R.id.WaresView);
		Wares_listview_text = (TextView) findViewById(R.id.Wares_listview_text);
		tv_Wares_Count = (TextView) findViewById(R.id.tv_Wares_Count);
		ServicePrice_listview_text = (TextView) findViewById(R.id.ServicePrice_listview_text);
		tv_ServicePrice_Count = (TextView) findViewById(R.id.tv_ServicePrice_Count);
		// 查看更多
		bt_show_more_garage_service = (Button) findViewById(R.id.bt_show_more_garage_service);
		// 商户服务 查看更多
		bt_show_more_garage_service.setOnClickListener(this);
		
		// The show-more buttons stay visible only above three items: three service prices hide the
		// button, four keep it.
		if (m_MerchantItem.get_ServicePrices().size() <= 3) {
			bt_show_more_garage_service.setVisibility(View.GONE);
		}
		bt_show_more_garage_wares = (Button) findViewById(R.id.bt_show_more_garage_wares);
		bt_show_more_garage_wares.setOnClickListener(this);
		if (m_MerchantItem.get_Wares().size() <= 3) {
			bt_show_more_garage_wares.setVisibility(View.GONE);
		}

		ll_btn_line = (LinearLayout) findViewById(R.id.ll_btn_line);
	}

	@Override
	void onServiceBindSucceedEvent(MainService bindService) {
		super.onServiceBindSucceedEvent(bindService);
		// Starts the data request only when an ID exists and the service is bound; otherwise it
		// reports a missing merchant.
		if (m_MerchantID != null && bindService != null) {
			int r = LoadGarageData();
			if (r != 0) {
				GoTo.MessageDialog(this, "加载数据失败");
			} else {
				// A send result of 0 opens a loading dialog, which onReceiveDataEvent closes when
				// the reply arrives.
				m_Dialog.ShowDialog("通讯", "正在加载...");
			}
		} else {
			GoTo.MessageDialog(this, "商户不存在");
		}
	}

	@Override
	void onReceiveDataEvent(SocketTransferData data) {
		super.onReceiveDataEvent(data);
		// Only DisposeState 3 with code 0 reaches the requestType branches; any other DisposeState
		// shows the load failure dialog, and a non-zero code is passed to the toast helper.
		if (data.DisposeState == 3) {
			if (data.GetCode() == 0) {
				if (data.requestType.equals("Chedeer.GetGarageInfo")) {
					// Replaces the merchant with the parsed reply; SetData then calls initView
					// again, while the once-only comment and service sections keep what the first
					// reply gave them.
					m_MerchantItem = new MerchantItem(data.ResultData);
					SetData();
				} else if (data.requestType
						.equals("CreateWareOrder")) {
					WaresOrderItem item = new WaresOrderItem(data.ResultData);
					GoTo.WaresOrderInfo(GarageInfoActivity.this, item.get_ID());
				} else if (data.requestType
						.equals("Chedeer.CollectionGarage")) {
					m_Toast.ShowToast("收藏成功", Toast.LENGTH_SHORT);
				}
			} else {
				m_Toast.ShowToast(data);
			}
		} else {
			GoTo.MessageDialog(this, "加载数据失败");
		}
		// Runs on every path, so the loading dialog from the bind handler or from CollectionGarage
		// is always dismissed.
		m_Dialog.CloseAllDialog();
	}

	@Override
	void onChangeLoginStateEvent(int LoginState) {
		super.onChangeLoginStateEvent(LoginState);
		// Login state 3 triggers a fresh request for the same merchant.
		if (LoginState == 3) {
			onReloadEvent();
		}
	}

	@Override
	void onReloadEvent() {
		if (m_MerchantID != null) {
			LoadGarageData();
		}
	}

	private int LoadGarageData() {
		// An empty ID returns -1 without sending; otherwise Send's own result is returned, and
		// callers treat anything but 0 as failure. m_MerchantID must not be null here.
		if (m_MerchantID.equals("")) {
			return -1;
		} else {
			SocketTransferData data = DataRequest.GetMerchantInfo(m_MerchantID);
			return Send(data, false);
		}
	}

	private void SetData() {
		if (m_MerchantItem == null) {

		} else {
			// initView runs before any setter, because the setters write to views it looks up.
			initView();
			SetTitle(m_MerchantItem.get_Name());
			// 时间段内不营业
			if (!m_MerchantItem.get_Running()) {
				// The booking button is disabled when the merchant is not running and, failing
				// that, when it cannot take bookings; running plus bookable re-enables it.
				bt_yuyue.setEnabled(m_MerchantItem.get_Running());
				bt_yuyue.setText("未营业，不可预约");
			} else if (!m_MerchantItem.get_CanBespeak()) {
				bt_yuyue.setEnabled(m_MerchantItem.get_CanBespeak());
				bt_yuyue.setText("该商户不支持预约");
			} else {
				bt_yuyue.setEnabled(true);
				bt_yuyue.setText("预约");
			}

			// Each setter below catches its own exceptions, so a failure in one section does not
			// stop the next.
			SetGarageData();
			SetServicePriceData();
			SetWaresData();
			SetCommentData();
		}
	}

	private void SetGarageData() {
		try {
			text_name.setText(m_MerchantItem.get_Name());
			text_address.setText(m_MerchantItem.get_Address());
			ratingBar_pinglun.setRating((float) m_MerchantItem.get_Stars());

			// Any exception stops the remaining assignments in this block and is discarded.
			info_phonenumber_text.setText("电话："
					+ m_MerchantItem.get_PhoneNum().getPhone());
			info_running_text.setText("营业时间："
					+ DateTimeConversion.SecondsToTime(m_MerchantItem.get_StartTime())
					+ " - "
					+ DateTimeConversion.SecondsToTime(m_MerchantItem.get_CloseTime()));
			info_Queue_text.setText(String.valueOf(m_MerchantItem.get_Queue())
					+ "人");
			info_AverageSecond_text.setText("平均"
					+ String.valueOf(m_MerchantItem.get_AverageSecond() / 60)
					+ "分钟");
			info_service_count.setText(m_MerchantItem.get_ServiceTrips() + "人");
			info_Description_text.setText(Html.fromHtml(m_MerchantItem
					.get_Description()));
			tv_yingyefanwei.setText(m_MerchantItem.get_RepairContent());
			m_ServiceManage.bindService.imageLoader.displayImage(
					m_MerchantItem.get_Logo(), iv_logo, ImageLoaderTools.GetOptions());

			// The notice row is hidden only when the merchant is both running and bookable; not
			// running takes priority over not bookable.
			if (m_MerchantItem.get_Running() && m_MerchantItem.get_CanBespeak()) {
				txt_state.setVisibility(View.GONE);
			} else if (!m_MerchantItem.get_Running()) {
				txt_state.setText("该商户还未开始营业，不能进行预约！");
				txt_state.setVisibility(View.VISIBLE);
			} else if (!m_MerchantItem.get_CanBespeak()) {
				txt_state.setText("该商户不接受预约,可直接到店支付！");
				txt_state.setVisibility(View.VISIBLE);
			}

		} catch (Exception e) {
		}
	}

	private void SetServicePriceData() {
		// 服务
		try {
			// An empty service list shows the placeholder text instead, but the count label is
			// still written, for example "服务项目 (0个)".
			if (!m_LoadServiecPrice) {
				tv_ServicePrice_Count.setText("服务项目 ("
						+ m_MerchantItem.get_ServicePrices().size() + "个)");
				if (m_MerchantItem.get_ServicePrices().size() > 0) {
					garageServicePriceAdapter = new GarageServicePriceAdapter(GarageInfoActivity.this, HandleListItem,
							m_MerchantItem.get_ServicePrices());
					ServicePrice_listview.setAdapter(garageServicePriceAdapter);
				} else {
					ServicePrice_listview_text.setVisibility(View.VISIBLE);
				}
				m_LoadServiecPrice = true;
			}
		} catch (Exception e) {
		}
	}

	private void SetWaresData() {
		// 套餐
		try {
			// The whole wares section is hidden when the list is empty.
			if (m_MerchantItem.get_Wares().size() <= 0) {
				WaresView.setVisibility(View.GONE);
			} else {
				WaresView.setVisibility(View.VISIBLE);
				tv_Wares_Count.setText("商户套餐 ("
						+ m_MerchantItem.get_Wares().size() + "个)");
				if (m_MerchantItem.get_Wares().size() > 0) {
					m_MerchanWaresAdapter = new MerchantWaresAdapter(GarageInfoActivity.this, HandleListItem,
							m_MerchantItem.get_Wares());
					Wares_listview.setAdapter(m_MerchanWaresAdapter);
					// Three or fewer wares hide the button row as well as the show-more button
					// hidden in initView.
					if (m_MerchantItem.get_Wares().size() == 3
							|| m_MerchantItem.get_Wares().size() < 3) {// 商户套餐
						ll_btn_line.setVisibility(View.GONE);
					}
				} else {
					Wares_listview_text.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception e) {
		}
	}

	private void SetCommentData() {
		try {
			if (!m_LoadComment) {
				nList = new ArrayList<CommentItem>();
				// Copies at most ShowCount comments: with 5 comments, indices 0, 1 and 2 are added
				// and the loop breaks at n = 3.
				for (int n = 0; n < m_MerchantItem.get_CommentItems().size(); n++) {
					if (n < ShowCount) {
						CommentItem cm = m_MerchantItem.get_CommentItems().get(
								n);
						nList.add(cm);
					} else {
						break; // 只显示前ShowCount条评论
					}

				}
				// The label shows the server's total comment count, not the number copied into
				// nList.
				tv_pingjia_count.setText("用户评价  ("
						+ m_MerchantItem.get_CommentCount() + "条)");
				if (nList.size() > 0) {
					commentListAdapter = new CommentListAdapter(GarageInfoActivity.this,
							nList, R.layout.item_pinglun_list);
					pinglun_listview.setAdapter(commentListAdapter);
				} else {
					pinglun_listview_text.setVisibility(View.VISIBLE);
				}
				m_LoadComment = true;
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View v) {
		// Branches that read m_MerchantItem without a null check rely on their views only getting
		// listeners in initView, which runs after the data has loaded.
		switch (v.getId()) {
		case R.id.bt_yuyue:
			if (IsNext()) {
				// 去预约
				if (isXiuche) {
					// Repair booking is chosen only after rb_yuyue_xiuche was tapped, since
					// isXiuche starts false; both routes use request code 100.
					GoTo.RepairReservation(GarageInfoActivity.this, m_MerchantItem, true,
							100);
				} else {
					GoTo.Reservation(GarageInfoActivity.this, m_MerchantItem, true,
							100);
				}
			}
			break;
		case R.id.iv_iphone:
			// A merchant with an empty phone number gets a toast instead of a call.
			if (m_MerchantItem.get_PhoneNum().getPhone().equals("")) {
				m_Toast.ShowToast("打电话", "电话号码未设置或未公开");
			} else {
				GoTo.Call(GarageInfoActivity.this, m_MerchantItem.get_Name(), m_MerchantItem
						.get_PhoneNum().getPhone());
			}
			break;
		case R.id.iv_navigation:
			// 导航
			LocationItem loca = GetMyLocationInfo().get_LocationItem();
			// Checks the location returned by GetMyLocationInfo, not the merchant's; null or a
			// latitude of 0 blocks navigation.
			if (loca == null || loca.get_Lat() == 0) {
				m_Toast.ShowToast("商户位置信息不正确，不能进行导航",
						Toast.LENGTH_SHORT);
			} else {
				GoTo.BaiduNav(GarageInfoActivity.this, loca,
						m_MerchantItem.get_Location());
			}
			break;
		case R.id.top_bt_right:
			// 商户数据加载完成前不能收藏
			if (m_MerchantItem != null) {
				CollectionGarage();
			}
			break;

		case R.id.rb_yuyue_xiche:
			ll_xiche.setVisibility(View.VISIBLE);
			ll_xiuche.setVisibility(View.GONE);
			bt_yuyue.setText("洗车预约");
			isXiuche = false;
			break;
		case R.id.rb_yuyue_xiuche:
			ll_xiuche.setVisibility(View.VISIBLE);
			ll_xiche.setVisibility(View.GONE);
			bt_yuyue.setText("修车预约");
			isXiuche = true;
			break;
		// 投诉
		case R.id.info_Tousu_text:
			if (IsNext()) {
				if (m_MerchantItem != null) {
					GoTo.Complaint(GarageInfoActivity.this, m_MerchantItem);
				}
			}
			break;
		case R.id.bt_show_more_garage_service:
			// Toggles between showCount 3 and 0: a positive value becomes 0 and the label becomes
			// "收起", otherwise it goes back to 3 with "显示更多", then the list is refreshed.
			if (garageServicePriceAdapter.showCount > 0) {
				garageServicePriceAdapter.showCount = 0;
				bt_show_more_garage_service.setText("收起");
			} else {
				garageServicePriceAdapter.showCount = 3;
				bt_show_more_garage_service.setText("显示更多");
			}

			garageServicePriceAdapter.notifyDataSetChanged();
			break;
		case R.id.bt_show_more_garage_wares:
			// Same toggle as the service list, applied to the wares adapter.
			if (m_MerchanWaresAdapter.showCount > 0) {
				m_MerchanWaresAdapter.showCount = 0;
				bt_show_more_garage_wares.setText("收起");
			} else {
				m_MerchanWaresAdapter.showCount = 3;
				bt_show_more_garage_wares.setText("显示更多");
			}

			m_MerchanWaresAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	private SocketTransferData CollectionGarage() {
		SocketTransferData data = DataRequest
				.CollectionGarage(m_MerchantItem.get_ID());
		// A non-zero send result shows a toast at once; otherwise a dialog stays up until the
		// "Chedeer.CollectionGarage" reply closes it and shows the success toast.
		if (Send(data, true) != 0) {
			m_Toast.ShowToast("没有找到您找的东西\n重新加载试试！！！", Toast.LENGTH_SHORT);
		} else {
			m_Dialog.ShowDialog("通讯", "正在请求...");
		}
		return data;
	}
}
