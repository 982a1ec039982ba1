/*
 * Shows one merchant's details, identified by the MerchantID intent extra, and lets the user act
 * on them. Once the service binds, LoadMerchantData sends an info request. onReceiveData turns a
 * successful reply into m_MerchantItem, and SetData then inflates the layout and fills each
 * section from it. Button clicks route through onClick to GoTo screens. Buttons inside the service
 * and wares rows come back through onListItemClick to start a direct payment or a ware order, and
 * the order reply also lands in onReceiveData. The tab pager slides a cursor image between four
 * tabs and fills three sections lazily, with m_Load flags limiting each fill to once per initView.
 */
package com.zalmevex.chedeer;

import CustomClass.GoTo;

import DataClass.CommentItem;
import DataClass.HappyHourItem;
import DataClass.LocationItem;
import DataClass.MerchantItem;
import DataClass.ServicePriceItem;
import DataClass.WaresItem;
import DataClass.WaresOrderItem;

import Utils.DateTimeConversion;
import Utils.ImageLoaderTools;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import myAdapter.CommentListAdapter;
import myAdapter.HappyHourAdapter;
import myAdapter.MerchantWaresAdapter;
import myAdapter.ServicePriceAdapter;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;
import org.bson.types.ObjectId;

import services.DataRequest;
import services.MainService;
import services.SocketTransferData;
import services.UserLoginInfo;

/**
 * Holds the loaded merchant in m_MerchantItem. SetData checks that it is non-null before calling
 * the Set methods, which all read it.
 */
public class MerchantInfoActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Null until a successful info reply arrives in onReceiveData, and replaced by each later
	 * reply.
	 */
	MerchantItem m_MerchantItem = null;
	/**
	 * Read from the intent in onCreate. It is null if the extra is missing, which
	 * onServiceBindSucceed reports, and an empty value makes LoadMerchantData return -1.
	 */
	String m_MerchantID = "";

	boolean m_LoadMerchantInfo = false;
	/**
	 * Lazy-fill guards for the happy-hour, service-price and comment sections. Each Set method
	 * runs its body only while its flag is false and sets it true after a fill that threw nothing.
	 * initView clears the flags, so a fresh layout is filled again.
	 */
	boolean m_LoadHappyHour = false;
	boolean m_LoadServiecPrice = false;
	boolean m_LoadComment = false;

	Button merchant_bt_zhijiezhifu;
	Button merchant_bt_dadianhua;
	Button merchant_bt_zhifu;
	Button merchant_bt_chakanweizhi;
	Button merchant_bt_yuyue;

	// 商户信息
	TextView text_name;
	TextView text_address;
	TextView info_phonenumber_text;
	TextView info_running_text;
	RatingBar ratingBar_pinglun;
	TextView txt_state;
	ImageView item_marker_iv_hui;
	ImageView iv_logo;

	TextView info_Queue_text;
	TextView info_AverageSecond_text;
	TextView info_Description_text;
	TextView info_Tousu_text;

	// 服务项目
	ListView m_ServicePricelistView;
	ArrayList<ServicePriceItem> m_ServicePriceArrayList;
	TextView ServicePrice_listview_text;
	TextView tv_ServicePrice_Count;
	private ServicePriceAdapter m_ServicePriceAdapter;

	// 营销取费
	ArrayList<HappyHourItem> m_HappyHourArrayList;
	ListView m_HappyHourlistView;
	TextView HappyHour_listview_text;
	private HappyHourAdapter m_happyHourAdapter;

	// 商家套餐信息
	LinearLayout WaresView;
	ListView m_Wares_listview;
	TextView Wares_listview_text;
	TextView tv_Wares_Count;
	ArrayList<WaresItem> m_WaresItemArrayList;
	private MerchantWaresAdapter m_MerchanWaresAdapter;

	// 评论
	ListView mCommentlistView;
	ArrayList<CommentItem> mArrayList;
	TextView pinglun_listview_text;
	TextView tv_pingjia_count;
	TextView tv_pingjia_more;
	private CommentListAdapter commentListAdapter;
	/**
	 * Upper bound on comments listed inline. With 5 comments, SetCommentData lists the first 3,
	 * and the rest are reached through the more link.
	 */
	int ShowCount = 3;

	// 动画
	private ImageView cursor;
	private TextView t1, t2, t3, t4;
	private ViewPager mPager;
	private List<View> ViewPagers;
	/**
	 * Left margin in pixels that centres the cursor image within a quarter of the screen width; it
	 * is set by InitImageView.
	 */
	private int offset = 0;
	private int bmpW;
	/**
	 * Index of the tab the cursor sits on. onPageSelected reads it to choose the animation start
	 * and then overwrites it.
	 */
	private int currIndex = 0;

	/**
	 * Binds a tab title to a pager page index. A click jumps the pager to that page, which in turn
	 * fires onPageSelected.
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			mPager.setCurrentItem(index);
		}
	}

	/**
	 * Serves a fixed list of prebuilt views as pages, and each page key is the view itself.
	 */
	public class MyPagerAdapter extends PagerAdapter {
		public List<View> mViewPagers;

		public MyPagerAdapter(List<View> mViewPagers) {
			this.mViewPagers = mViewPagers;
		}

		/**
		 * Removes the page's view when the pager drops it, mirroring instantiateItem.
		 */
		@Override
		public void destroyItem(View container, int position, Object arg2) {
			((ViewPager) container).removeView(mViewPagers.get(position));
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public int getCount() {
			return mViewPagers.size();
		}

		/**
		 * Adds the view at child index 0 and returns the view as the page key, so isViewFromObject
		 * can compare by identity.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mViewPagers.get(position), 0);
			return mViewPagers.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == (arg1);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}
	}
	/**
	 * Must run before InitViewPager, because MyOnPageChangeListener reads offset and bmpW when it
	 * is constructed and would otherwise compute zero steps.
	 */
	private void InitImageView() {
		cursor = (ImageView) findViewById(R.id.cursor);
		// The drawable is decoded only to learn its width, and the bitmap is not stored.
		bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.a).getWidth();// 获取图片宽度

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		// With a 1080-pixel screen and a 60-pixel image, offset is (270 - 60) / 2 = 105, which
		// places the cursor in the middle of the first quarter.
		offset = (screenW / 4 - bmpW) / 2;// 计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		// The initial shift is applied through the image matrix, not through the view's layout
		// position.
		cursor.setImageMatrix(matrix);// 设置动画的初始位置
	}

	/**
	 * Slides the cursor between tabs and triggers the lazy fill of the section shown on tabs 1 to
	 * 3.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * The steps are fixed at construction, with one tab step equal to offset * 2 + bmpW. With
		 * offset 105 and bmpW 60, the targets are 270, 540 and 810 pixels, one quarter screen
		 * apart.
		 */
		int one = offset * 2 + bmpW;
		int two = one * 2;
		int three = one * 3;

		@Override
		public void onPageSelected(int arg0) {
			Animation animation = null;
			// Each animation starts at the step of the tab being left, read from currIndex, and
			// ends at the step of the selected tab; leaving tab 0 starts from offset.
			switch (arg0) {
			case 0:
				if (currIndex == 1) {
					animation = new TranslateAnimation(one, 0, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, 0, 0, 0);
				} else if (currIndex == 3) {
					animation = new TranslateAnimation(three, 0, 0, 0);
				}
				break;
			case 1:
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, one, 0, 0);// 显然这个比较小
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, one, 0, 0);
				} else if (currIndex == 3) {
					animation = new TranslateAnimation(three, one, 0, 0);
				}
				// Tab 1 shows service prices, and this call does nothing once m_LoadServiecPrice
				// is set.
				SetServiecPriceData();
				break;
			case 2:
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, two, 0, 0);
				} else if (currIndex == 1) {
					animation = new TranslateAnimation(one, two, 0, 0);
				} else if (currIndex == 3) {
					animation = new TranslateAnimation(three, two, 0, 0);
				}
				// Tab 2 fills the happy-hour section on its first visit after initView.
				SetHappyHourData();
				break;
			case 3:
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, three, 0, 0);
				} else if (currIndex == 1) {
					animation = new TranslateAnimation(one, three, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, three, 0, 0);
				}
				// Tab 3 fills the comment section on its first visit after initView.
				SetCommentData();
				break;
			}
			// Updated before the animation starts, so the next selection animates from this tab.
			currIndex = arg0;
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(300);
			cursor.startAnimation(animation);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}

	/**
	 * Wraps ViewPagers in MyPagerAdapter and attaches the page listener, which captures offset and
	 * bmpW at this moment.
	 */
	private void InitViewPager() {
		mPager = (ViewPager) findViewById(R.id.vPager);
		ViewPagers = new ArrayList<View>();
		getLayoutInflater();
		mPager.setAdapter(new MyPagerAdapter(ViewPagers));
		mPager.setCurrentItem(0);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * Titles text1 to text4 map to pages 0 to 3 in order.
	 */
	private void InitTitleView() {
		t1 = (TextView) findViewById(R.id.text1);
		t2 = (TextView) findViewById(R.id.text2);
		t3 = (TextView) findViewById(R.id.text3);
		t4 = (TextView) findViewById(R.id.text4);
		t1.setOnClickListener(new MyOnClickListener(0));
		t2.setOnClickListener(new MyOnClickListener(1));
		t3.setOnClickListener(new MyOnClickListener(2));
		t4.setOnClickListener(new MyOnClickListener(3));
	}

	/**
	 * Only reads the merchant id and shows the loading animation. Loading itself waits for the
	 * service binding in onServiceBindSucceed.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_MerchantID = getIntent().getStringExtra("MerchantID");
		Layout_LoadingAnim();
	}

	/**
	 * A null id or a null service shows the not-found layout. Otherwise, any nonzero result from
	 * LoadMerchantData, including -1 for an empty id, shows the reload layout.
	 */
	@Override
	void onServiceBindSucceed(MainService service) {
		super.onServiceBindSucceed(service);

		if (m_MerchantID != null && service != null) {
			int r = LoadMerchantData();// 加载详细数据
			if (r != 0) {
				Layout_Reload("没有找到您找的东西\n重新加载试试！！！");
			}
		} else {
			Layout_Reload("商户不存在");
		}
	}

	/**
	 * Every reply first closes the progress dialog, including the one CreateWareOrder opens.
	 * Merchant info is used only when DisposeState is 3 and the reply Code is 0. A nonzero Code is
	 * turned into text by GetErrorString, and any other state shows the reload layout with an
	 * empty message.
	 */
	@Override
	void onReceiveData(SocketTransferData data) {
		super.onReceiveData(data);
		CloseDialog();
		if (data.requestType.equals("Chedeer.GetGarageInfo")) {
			if (data.DisposeState == 3) {
				int Success = (Integer) data.ResultData.get("Code");
				if (Success == 0) {
					m_MerchantItem = new MerchantItem(data.ResultData);
					Log.i("info", data.ResultData.toString());
					SetData();
				} else {
					Layout_Reload(GetErrorString(Success));
				}
			} else {
				Layout_Reload("");
			}
		} else if (data.requestType.equals("CreateWareOrder")) {
			if (data.GetCode() == 0) {
				WaresOrderItem item = new WaresOrderItem(data.ResultData);
				GoTo.WaresOrderInfo(this, item.get_ID());
			} else {
				m_Toast.ShowToast(data);
			}
		}
	}

	@Override
	void onChangeConnedState(int ConnedState, Object object) {
		super.onChangeConnedState(ConnedState, object);
	}

	/**
	 * Login state 3 requests the merchant data again, so the page reloads after that transition.
	 */
	@Override
	void onChangeLoginState(int LoginState) {
		super.onChangeLoginState(LoginState);
		if (LoginState == 3) {
			onReload();
		}
	}

	/**
	 * Repeats the info request and falls back to the reload layout when the send returns nonzero.
	 */
	@Override
	void onReload() {
		if (LoadMerchantData() != 0) {
			Layout_Reload("没有找到您找的东西\n重新加载试试！！！");
		}
	}

	/**
	 * Returns -1 without sending when the id is null or empty, and otherwise returns the result of
	 * Send. Callers treat any nonzero value as failure.
	 */
	private int LoadMerchantData() {
		int r = -1;
		if (m_MerchantID != null && !m_MerchantID.equals("")) {
			SocketTransferData Request = DataRequest.GetMerchantInfo(m_MerchantID);
			r = Send(Request, false);
		}
		return r;
	}

	/**
	 * Opens the progress dialog only when Send returns 0, and onReceiveData closes it when a reply
	 * arrives. The request is returned whatever the send result.
	 */
	private SocketTransferData CreateWareOrder(BasicBSONList Wares, int Safaness) {
		SocketTransferData Request = DataRequest.CreateWareOrder(Wares, Safaness);
		int r = Send(Request, true);
		if (r != 0) {
			m_Toast.ShowToast("没有找到您找的东西\n重新加载试试！！！");
		} else {
			ShowDialog("通讯", "正在请求服务器，请稍后...");
		}
		return Request;
	}

	/**
	 * Stores the merchant locally unless an entry with the same id already exists, so repeated
	 * taps never add a duplicate. It returns true on every path, and the outcome shows only in the
	 * toast.
	 */
	public boolean FavoritesMerchant(MerchantItem Item) {
		if (Item != null) {
			if (bindService.DBManage.MerchantManage.ExistID(Item.get_ID())) {
				m_Toast.ShowToast("收藏店铺", "店铺收藏已存在，不能重复收藏店铺！");
			} else {
				bindService.DBManage.MerchantManage.Inster(Item);
				m_Toast.ShowToast("收藏店铺", "店铺收藏成功！");
			}
		} else {
			m_Toast.ShowToast("收藏店铺", "店铺收藏失败！");
		}
		return true;
	}

	/**
	 * Dispatches clicks from the menu buttons, the complaint text, the more-comments link and the
	 * ticket and car selectors. Most branches read m_MerchantItem, so they rely on the info reply
	 * having been handled. Request codes 100 and 200 are passed to the screens they launch.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bt_OK:
			GoTo.Reservation(this, m_MerchantItem, true, 100);
			break;
		case R.id.merchant_bt_dadianhua:
			// An empty phone string means there is no number to call, so a toast is shown instead
			// of the dialer.
			if (m_MerchantItem.get_PhoneNum().getPhone().equals("")) {
				m_Toast.ShowToast("打电话", "电话号码未设置或未公开");
				return;
			}
			GoTo.Call(this, m_MerchantItem.get_Name(), m_MerchantItem.get_PhoneNum().getPhone());
			break;
		case R.id.merchant_bt_yuyue:
			// Reservation needs the merchant to be running, bespeaking to be allowed and IsNext()
			// to return true, checked in that order. A merchant that is not running gets its own
			// toast before bespeaking is checked.
			if (m_MerchantItem.get_Running()) {
				if (!m_MerchantItem.get_CanBespeak()) {
					m_Toast.ShowToast("该商户不支持预约，请到店服务完后使用直接支付功能！");
					break;
				}
				if (IsNext()) {
					GoTo.Reservation(this, m_MerchantItem, true, 100);
				}
			} else {
				m_Toast.ShowToast("该商户还未开始营业，不能进行预约！");
			}
			break;
		case R.id.merchant_bt_zhijiezhifu:
			// Direct payment opens the same reservation screen but skips the bespeaking check, so
			// only the running state and IsNext() gate it.
			if (m_MerchantItem.get_Running()) {
				if (IsNext()) {
					GoTo.Reservation(this, m_MerchantItem, true, 100);
				}
			} else if (!m_MerchantItem.get_Running()) {
				m_Toast.ShowToast("该商户还未开始营业，不能进行直接支付下单！");
			}
			break;
		case R.id.merchant_bt_zhifu:
			if (IsNext()) {
				FavoritesMerchant(m_MerchantItem);
			}
			break;
		case R.id.merchant_bt_chakanweizhi:
			// Navigation needs the user's stored location; without one, the tap does nothing.
			LocationItem loca = UserLoginInfo.Location(this);
			if (loca != null) {
				GoTo.BaiduNav(this, loca, m_MerchantItem.get_Location());
			}
			break;
		case R.id.info_Tousu_text:
			if (IsNext() && m_MerchantItem != null) {
				GoTo.Complaint(this, m_MerchantItem);
			}
			break;
		case R.id.tv_pingjia_more:
			GoTo.Comments(this, m_MerchantItem, true, 100);
			break;
		case R.id.merchant_info_ll_select_ticket:
			GoTo.SelectTicket(this, false, true, 100);
			break;
		case R.id.merchant_info_ll_select_car:
			GoTo.SelectCar(this, true, 200);
			break;
		default:
			break;
		}
	}

	/**
	 * Inflates a fresh layout, so every view field must be looked up again. The lazy-fill flags
	 * are cleared here for the same reason.
	 */
	public void initView() {
		setContentView(R.layout.activity_merchant_info);
		m_LoadComment = false;
		m_LoadHappyHour = false;
		m_LoadServiecPrice = false;
		initMenuView();
		initMerchantView();
		initMerchantInfoView();
		initMerchantInfoView();
		initCommentView();
	}

	/**
	 * Runs after each successful info reply. A running merchant always gets the reservation button
	 * made visible, whether or not bespeaking is allowed. For a merchant that is not running, the
	 * button keeps its layout visibility.
	 */
	public void SetData() {
		if (m_MerchantItem != null) {
			initView();
			SetTitle(m_MerchantItem.get_Name());

			if (m_MerchantItem.get_CanBespeak() && m_MerchantItem.get_Running()) {
				merchant_bt_yuyue.setVisibility(View.VISIBLE);
			} else if (!m_MerchantItem.get_CanBespeak() && m_MerchantItem.get_Running()) {
				merchant_bt_yuyue.setVisibility(View.VISIBLE);
			}

			// Service prices, happy hours and comments are filled right away here.
			SetMerchantData();
			SetMerchantInfoData();
			SetServiecPriceData();
			SetHappyHourData();
			SetCommentData();
			// Wares have no load flag, so they are rebuilt on every SetData.
			SetWaresData();
		}
	}

	/**
	 * Binds the five action buttons to this activity's onClick.
	 */
	void initMenuView() {
		merchant_bt_dadianhua = (Button) findViewById(R.id.merchant_bt_dadianhua);
		merchant_bt_dadianhua.setOnClickListener(this);
		merchant_bt_zhifu = (Button) findViewById(R.id.merchant_bt_zhifu);
		merchant_bt_zhifu.setOnClickListener(this);
		merchant_bt_chakanweizhi = (Button) findViewById(R.id.merchant_bt_chakanweizhi);
		merchant_bt_chakanweizhi.setOnClickListener(this);
		merchant_bt_yuyue = (Button) findViewById(R.id.merchant_bt_yuyue);
		merchant_bt_yuyue.setOnClickListener(this);
		merchant_bt_zhijiezhifu = (Button) findViewById(R.id.merchant_bt_zhijiezhifu);
		merchant_bt_zhijiezhifu.setOnClickListener(this);
	}

	void initMerchantView() {
		text_name = (TextView) findViewById(R.id.text_name);
		text_address = (TextView) findViewById(R.id.text_address);
		ratingBar_pinglun = (RatingBar) findViewById(R.id.ratingBar_pinglun);
		info_phonenumber_text = (TextView) findViewById(R.id.info_phonenumber_text);
		txt_state = (TextView) findViewById(R.id.txt_state);
		info_running_text = (TextView) findViewById(R.id.info_running_text);
		iv_logo = (ImageView) findViewById(R.id.iv_logo);
	}

	/** 设置商户数据 */
	void SetMerchantData() {
		initMerchantView();
		// An exception on any field ends the block and is discarded, so the fields after it keep
		// their layout defaults.
		try {
			text_name.setText(m_MerchantItem.get_Name());
			text_address.setText(m_MerchantItem.get_Address());
			ratingBar_pinglun.setRating((float) m_MerchantItem.get_Stars());
			info_phonenumber_text.setText("电话：" + m_MerchantItem.get_PhoneNum().getPhone());
			bindService.imageLoader.displayImage(m_MerchantItem.get_Logo(), iv_logo, ImageLoaderTools.GetOptions());
			// There are three cases. A running merchant that allows bespeaking hides the notice. A
			// merchant that is not running shows the closed notice whatever bespeaking says. A
			// running merchant without bespeaking shows the pay-at-store notice.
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

	void initMerchantInfoView() {
		info_Queue_text = (TextView) findViewById(R.id.info_Queue_text);
		info_AverageSecond_text = (TextView) findViewById(R.id.info_AverageSecond_text);
		info_Description_text = (TextView) findViewById(R.id.info_Description_text);
		info_Tousu_text = (TextView) findViewById(R.id.info_Tousu_text);
	}

	/** 设置商户详细数据 */
	void SetMerchantInfoData() {
		initMerchantInfoView();
		try {
			// Opening and closing times are stored as seconds and turned into display text by
			// SecondsToTime. info_running_text is bound by initMerchantView, not by this method's
			// lookup.
			info_running_text.setText("营业时间：" + DateTimeConversion.SecondsToTime(m_MerchantItem.get_StartTime())
					+ " - " + DateTimeConversion.SecondsToTime(m_MerchantItem.get_CloseTime()));
			info_Queue_text.setText(m_MerchantItem.get_Queue() + "人");
			// The average wait is stored in seconds and is divided by 60 to show minutes.
			info_AverageSecond_text.setText("（平均） " + m_MerchantItem.get_AverageSecond() / 60 + "分钟");
			// The description is rendered as HTML, so its tags become formatting rather than
			// literal text.
			info_Description_text.setText(Html.fromHtml(m_MerchantItem.get_Description()));
			// The complaint text becomes clickable only once data is shown, and it routes to the
			// complaint branch of onClick.
			info_Tousu_text.setOnClickListener(this);
		} catch (Exception e) {
		}
	}

	void initHappyHourView() {
		item_marker_iv_hui = (ImageView) findViewById(R.id.item_marker_iv_hui);
		m_HappyHourlistView = (ListView) findViewById(R.id.HappyHour_listview);
		HappyHour_listview_text = (TextView) findViewById(R.id.HappyHour_listview_text);
	}

	/** 设置商户活动数据 */
	void SetHappyHourData() {
		// The flag is set only after the block completes. A failure leaves it false, so the next
		// tab-2 selection tries again.
		if (!m_LoadHappyHour) {
			initHappyHourView();
			try {
				// With items, the discount marker shows and the list gets an adapter. With none,
				// the marker hides and the empty-list text appears.
				if (m_MerchantItem.get_HappyHourItems().size() > 0) {
					item_marker_iv_hui.setVisibility(View.VISIBLE);
					m_happyHourAdapter = new HappyHourAdapter(this, m_MerchantItem.get_HappyHourItems());
					m_HappyHourlistView.setAdapter(m_happyHourAdapter);
				} else {
					item_marker_iv_hui.setVisibility(View.GONE);
					HappyHour_listview_text.setVisibility(View.VISIBLE);
				}
				m_LoadHappyHour = true;
			} catch (Exception e) {
			}
		}
	}

	/** 添加活动数据 */
	View CreateHappyHourView(HappyHourItem Item) {
		// Builds one standalone happy-hour row from item_happy_hour without a parent, using the
		// inflater inherited from the base activity.
		LinearLayout item_happy_hour_info = (LinearLayout) mLayoutInflater.inflate(R.layout.item_happy_hour, null);
		TextView item_happy_hour_startdate = (TextView) item_happy_hour_info
				.findViewById(R.id.item_happy_hour_startdate);
		TextView item_happy_hour_neirong = (TextView) item_happy_hour_info.findViewById(R.id.item_happy_hour_neirong);
		TextView item_happy_hour_title = (TextView) item_happy_hour_info.findViewById(R.id.item_happy_hour_title);
		TextView item_happy_hour_startriqi = (TextView) item_happy_hour_info
				.findViewById(R.id.item_happy_hour_startriqi);
		TextView item_happy_hour_enddate = (TextView) item_happy_hour_info.findViewById(R.id.item_happy_hour_enddate);
		TextView item_happy_hour_zhuangtai = (TextView) item_happy_hour_info
				.findViewById(R.id.item_happy_hour_zhuangtai);
		item_happy_hour_title.setText(Item.get_Title());
		item_happy_hour_neirong.setText(Item.get_Message());
		// The start shows as a full date, while start and end also show as hours and minutes, so
		// the row reads as one day's time window.
		item_happy_hour_startriqi.setText(DateTimeConversion.DateToString(Item.get_StartDate(), "yyyy年MM月dd日"));
		item_happy_hour_startdate.setText(DateTimeConversion.DateToString(Item.get_StartDate(), "HH:mm"));
		item_happy_hour_enddate.setText(DateTimeConversion.DateToString(Item.get_EndDate(), "HH:mm"));

		Date NowDate = new Date();
		// The status is the in-use label when the current time falls between start and end
		// according to Between, and the upcoming label otherwise.
		if (DateTimeConversion.Between(NowDate, Item.get_StartDate(), Item.get_EndDate())) {
			item_happy_hour_zhuangtai.setText("使用中");
		} else {
			item_happy_hour_zhuangtai.setText("即将开始");
		}
		return item_happy_hour_info;
	}

	void initWaresView() {
		WaresView = (LinearLayout) findViewById(R.id.WaresView);
		m_Wares_listview = (ListView) findViewById(R.id.Wares_listview);
		// The clicked position indexes the merchant's wares list directly, so the adapter must
		// show that list in the same order. A description that is blank after trimming opens no
		// dialog.
		m_Wares_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				WaresItem Item = m_MerchantItem.get_Wares().get(position);
				if (!Item.get_Description().trim().equals("")) {
					GoTo.MessageBox(MerchantInfoActivity.this, Item.get_Name() + " 详情", Item.get_Description());
				}
			}
		});
		Wares_listview_text = (TextView) findViewById(R.id.Wares_listview_text);
		tv_Wares_Count = (TextView) findViewById(R.id.tv_Wares_Count);
	}

	/** 设置商家套餐数据 */
	void SetWaresData() {
		// Not guarded by a flag, so every call rebuilds the adapter. An empty wares list hides the
		// whole section. Otherwise the header shows the count, so 3 wares read as 商户套餐 (3个).
		initWaresView();
		try {
			if (m_MerchantItem.get_Wares().size() <= 0) {
				WaresView.setVisibility(View.GONE);
			} else {
				WaresView.setVisibility(View.VISIBLE);
				tv_Wares_Count.setText("商户套餐 (" + m_MerchantItem.get_Wares().size() + "个)");
				if (m_MerchantItem.get_Wares().size() > 0) {
					m_MerchanWaresAdapter = new MerchantWaresAdapter(this, HandleListItem, m_MerchantItem.get_Wares());
					m_Wares_listview.setAdapter(m_MerchanWaresAdapter);
				} else {
					Wares_listview_text.setVisibility(View.VISIBLE);
				}
			}

		} catch (Exception e) {
		}
	}

	void initServiecPriceView() {
		m_ServicePricelistView = (ListView) findViewById(R.id.ServicePrice_listview);
		// Same position lookup as the wares list, but into get_ServicePrices, and a blank
		// description again opens nothing.
		m_ServicePricelistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ServicePriceItem Item = m_MerchantItem.get_ServicePrices().get(position);
				if (!Item.get_Description().trim().equals("")) {
					GoTo.MessageBox(MerchantInfoActivity.this, Item.get_Name() + " 详情", Item.get_Description());
				}
			}
		});
		ServicePrice_listview_text = (TextView) findViewById(R.id.ServicePrice_listview_text);
		tv_ServicePrice_Count = (TextView) findViewById(R.id.tv_ServicePrice_Count);
	}

	/**
	 * Receives clicks from buttons inside list rows, forwarded by the adapters that were given
	 * HandleListItem. The position indexes the list shown by that adapter.
	 */
	@Override
	public void onListItemClick(int viewId, int position) {
		super.onListItemClick(viewId, position);
		if (viewId == R.id.tv_Pay) {
			if (IsNext()) {
				// The item is captured as final for the dialog callback. Payment starts only on
				// confirm, and cancel just closes the dialog.
				final ServicePriceItem item = m_MerchantItem.get_ServicePrices().get(position);
				Dialog alertDialog = new AlertDialog.Builder(this).setTitle("直接付款确认")
						.setMessage("亲，您确认向【 " + m_MerchantItem.get_Name() + "】付款吗？\n请您务必在服务完成后再付款！\n确认付款后将不能退款!!!")
						.setIcon(R.drawable.ic_launcher)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								GoTo.DirectPayment(MerchantInfoActivity.this, m_MerchantItem, item, true, 100);
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						}).create();
				alertDialog.show();
			}
		} else if (viewId == R.id.tv_Bay) {
			if (IsNext()) {
				WaresItem item = m_MerchantItem.get_Wares().get(position);
				// The order holds one entry: the ware's id as a BSON ObjectId and a count of 1.
				// ObjectId throws IllegalArgumentException if the id string is not a valid
				// 24-character hex id.
				BasicBSONList WareIDList = new BasicBSONList();
				BasicBSONObject Order = new BasicBSONObject();
				Order.put("WareID", new ObjectId(item.get_ID()));
				Order.put("Count", 1);
				WareIDList.add(Order);
				CreateWareOrder(WareIDList, -1);
			}
		}
	}

	/**
	 * Follows the same once-per-layout pattern as SetHappyHourData. The header count is written
	 * first, so an empty list shows 服务项目 (0个) followed by the empty-list text.
	 */
	void SetServiecPriceData() {
		if (!m_LoadServiecPrice) {
			initServiecPriceView();
			try {
				tv_ServicePrice_Count.setText("服务项目 (" + m_MerchantItem.get_ServicePrices().size() + "个)");
				if (m_MerchantItem.get_ServicePrices().size() > 0) {
					m_ServicePriceAdapter = new ServicePriceAdapter(this, HandleListItem,
							m_MerchantItem.get_ServicePrices());
					m_ServicePricelistView.setAdapter(m_ServicePriceAdapter);
				} else {
					ServicePrice_listview_text.setVisibility(View.VISIBLE);
				}

				m_LoadServiecPrice = true;
			} catch (Exception e) {

			}
		}
	}

	/**
	 * The more link opens the full comments screen through onClick.
	 */
	void initCommentView() {
		mCommentlistView = (ListView) findViewById(R.id.pinglun_listview);
		pinglun_listview_text = (TextView) findViewById(R.id.pinglun_listview_text);
		tv_pingjia_count = (TextView) findViewById(R.id.tv_pingjia_count);
		tv_pingjia_more = (TextView) findViewById(R.id.tv_pingjia_more);
		tv_pingjia_more.setOnClickListener(this);
	}

	/** 设置商户评论数据 */
	void SetCommentData() {
		if (!m_LoadComment) {
			initCommentView();
			try {
				// A new list is built on each fill. The loop visits every comment but adds only
				// indices below ShowCount.
				mArrayList = new ArrayList<CommentItem>();
				for (int n = 0; n < m_MerchantItem.get_CommentItems().size(); n++) {
					if (n < ShowCount) {
						CommentItem item = m_MerchantItem.get_CommentItems().get(n);
						mArrayList.add(item);
					}
				}
				// The header count comes from get_CommentCount, not from the list size, so it is
				// independent of how many rows are shown.
				tv_pingjia_count.setText("商户评价  (" + m_MerchantItem.get_CommentCount() + "条)");
				if (mArrayList.size() > 0) {
					commentListAdapter = new CommentListAdapter(this, mArrayList, R.layout.item_pinglun_list);
					mCommentlistView.setAdapter(commentListAdapter);
				} else {
					pinglun_listview_text.setVisibility(View.VISIBLE);
				}
				m_LoadComment = true;
			} catch (Exception e) {

			}
		}
	}
}
