/*
 * Shows nearby garages both on a Baidu map and in a pull-to-refresh list, and runs a daily sign-in
 * panel with a live countdown. The views and map are built in onCreate, and the real loading
 * starts once onServiceBindSucceedEvent fires. A location fix or a map long-press sends a
 * SearchGarages request through LoadData. The reply arrives in onReceiveDataEvent, which replaces
 * m_MerchantItems; UpdataMapMarkerAndList then sorts that list, rebinds the adapter and redraws
 * every marker. Fields shared across these paths (m_SearchType, mTagLoc, m_SearchGarageType, the
 * two sort enums and the IsLoadData flag) decide what the next search or redraw uses. A one-second
 * Timer posts ticks to a Handler so the countdown text is updated on the handler's thread.
 */
package com.zalmevex.chedeer;

import CustomClass.GoTo;

import CustomControls.DragListView;
import CustomControls.PopMenu;

import CustomEnum.NewNoticeTypeEnum;
import CustomEnum.SortPatternEnum;
import CustomEnum.SortTypeEnum;

import DataClass.LocationInfoItem;
import DataClass.LocationItem;
import DataClass.MerchantItem;
import DataClass.NewNoticeItem;

import Utils.DateTimeConversion;
import Utils.ImageLoaderTools;
import Utils.LogTool;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.zalmevex.chedeer.fragment.CarWashFragment;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import myAdapter.MerchantAdapter;

import org.bson.BSONObject;
import org.bson.types.BasicBSONList;

import services.DataRequest;
import services.MainService;
import services.SocketTransferData;
import services.UserLoginInfo;

/**
 * A single onClick switch serves the title buttons, radio buttons, location button and sign-in
 * views; clicks on any other id still reach super.onClick.
 */
public class MainMapActivity extends NewBaseActivity implements
		View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_map);
		// InitView has to run first, because Animation touches top_bt_right and the menus and map
		// must exist before any callback can fire.
		InitView();
		Animation();
		LoadOrderData();
	}

	/**
	 * Builds a looping frame animation for the right title button: three quick 300 ms flips
	 * between two drawables, then a 1500 ms hold, so one cycle lasts 2400 ms.
	 */
	void Animation() {
		Drawable m_D1 = getResources().getDrawable(
				R.drawable.temp_3);
		Drawable m_D2 = getResources().getDrawable(
				R.drawable.temp_4);
		final AnimationDrawable m_AnimaD = new AnimationDrawable();

		m_AnimaD.addFrame(m_D2, 300);
		m_AnimaD.addFrame(m_D1, 300);
		m_AnimaD.addFrame(m_D2, 300);
		m_AnimaD.addFrame(m_D1, 1500);
		m_AnimaD.setOneShot(false);
		top_bt_right.setBackgroundDrawable(m_AnimaD);
		top_bt_right.setGravity(android.view.Gravity.CENTER_HORIZONTAL);
		// Starting an AnimationDrawable during onCreate does not animate before the view is
		// attached, so the start is posted 500 ms later.
		top_bt_right.postDelayed(new Runnable() {

			@Override
			public void run() {
				m_AnimaD.start();

			}
		}, 500);
	}

	/**
	 * View references are looked up once in InitView and are used by the click handlers and the
	 * sign-in state updates.
	 */
	RadioButton rb_GarageList, rb_GarageMap, rb_wash, rb_repair;
	RelativeLayout rl_GarageMap;
	LinearLayout ll_GarageMap, ll_GarageList, ll_garage_type, ll_sort_type,
			ll_sort_pattern, ll_qiupingan, ll_receive;
	ImageView bt_location, iv_advert;
	DragListView mlistView;
	TextView tv_sort_type, tv_sort_pattern, tv_daojishi_text, tv_qiupingan_text,
			tv_garage_type;
	RelativeLayout rl_qiupingan_image;
	void InitView() {
		this.SetLeftButtonOnClickListener(this);
		this.SetRightButtonOnClickListener(this);

		// ImageAnimations also calls SetPingAnImage, which does nothing until the service is
		// bound; the later calls after binding load the image.
		ImageAnimations();
		rb_GarageMap = (RadioButton) findViewById(R.id.rb_GarageMap);
		rb_GarageMap.setOnClickListener(this);
		rb_GarageList = (RadioButton) findViewById(R.id.rb_GarageList);
		rb_GarageList.setOnClickListener(this);
		rb_wash = (RadioButton) findViewById(R.id.rb_wash);
		rb_wash.setOnClickListener(this);
		rb_repair = (RadioButton) findViewById(R.id.rb_repair);
		rb_repair.setOnClickListener(this);

		bt_location = (ImageView) findViewById(R.id.bt_location);
		bt_location.setOnClickListener(this);

		ll_GarageMap = (LinearLayout) findViewById(R.id.ll_GarageMap);

		// InitMap adds the MapView into ll_GarageMap, so that container must be looked up first.
		InitMap();
		rl_GarageMap = (RelativeLayout) findViewById(R.id.rl_GarageMap);
		ll_GarageList = (LinearLayout) findViewById(R.id.ll_GarageList);
		mlistView = (DragListView) findViewById(R.id.wash_listview);
		mlistView
				.setOnRefreshListener(new DragListView.OnRefreshLoadingMoreListener() {
					@Override
					public void onRefresh() {
						// LoadData returns the Send result. A zero result is treated as sent, and
						// the spinner then stops when the SearchGarages reply reaches
						// UpdataMapMarkerAndList; any other value stops it here at once.
						if (LoadData() != 0)
							mlistView.onRefreshComplete();
					}

					@Override
					public void onLoadMore() {
					}
				});
		mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Positions are shifted by one against m_MerchantItems, so list position 1 opens
				// the merchant at index 0.
				MerchantItem item = m_MerchantItems.get(position - 1);
				if (item != null)
					GoTo.MerChantInfo(MainMapActivity.this, item.get_ID());
			}
		});

		
		ll_garage_type = (LinearLayout) findViewById(R.id.ll_garage_type);
		// Each filter strip opens its PopMenu anchored to the tapped view; the menus are built by
		// the init*Data calls further down in InitView.
		ll_garage_type.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				m_GarageTypeMenu.showAsDropDown(arg0);
			}
		});
		// 排序方式
		ll_sort_type = (LinearLayout) findViewById(R.id.ll_sort_type);
		ll_sort_type.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				m_SortTypeMenu.showAsDropDown(arg0);
			}
		});
		// 排序
		ll_sort_pattern = (LinearLayout) findViewById(R.id.ll_sort_pattern);
		ll_sort_pattern.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				m_SortPatternMenu.showAsDropDown(arg0);
			}
		});

		tv_sort_type = (TextView) findViewById(R.id.tv_sort_type);
		tv_sort_pattern = (TextView) findViewById(R.id.tv_sort_pattern);

		tv_garage_type = (TextView) findViewById(R.id.tv_garage_type);

		// 今日平安符
		ll_qiupingan = (LinearLayout) findViewById(R.id.ll_qiupingan);
		ll_qiupingan.setOnClickListener(this);

		tv_daojishi_text = (TextView) findViewById(R.id.tv_daojishi_text);
		tv_qiupingan_text = (TextView) findViewById(R.id.tv_qiupingan_text);

		rl_qiupingan_image = (RelativeLayout) findViewById(R.id.rl_qiupingan_image);
		ll_receive = (LinearLayout) findViewById(R.id.ll_receive);
		iv_advert = (ImageView) findViewById(R.id.iv_advert);
		iv_advert.setOnClickListener(this);

		// The menus must exist before SetSortType and SetSortPattern run. Those two only set the
		// labels here, because UpdataMapMarkerAndList returns early while m_MerchantItems is still
		// null.
		initGarageTypeData();
		initSortPatternData();
		initSortTypeData();
		SetSortType(SortTypeEnum.Normal);
		SetSortPattern(SortPatternEnum.Normal);
		// The activity starts in list mode; exit() switches to the map on the first back press.
		ShowList();
	}

	boolean m_IsLoadOrderData = false;

	/**
	 * Creates the map in code with no tilt and zoom 15, and keeps a GeoCoder for the long-press
	 * handler.
	 */
	void InitMap() {
		geoCoder = GeoCoder.newInstance();

		MapStatus ms = new MapStatus.Builder().overlook(0).zoom(15).build();

		BaiduMapOptions bo = new BaiduMapOptions()
				.mapStatus(ms)
				.compassEnabled(true).zoomControlsEnabled(false);

		mMapView = new MapView(this, bo);
		ll_GarageMap.addView(mMapView);
		mBaiduMap = mMapView.getMap();
		// NORMAL mode draws the own-location dot with a custom icon without following it;
		// setMyLocationEnabled below is what makes the data from onChangeLocationEvent appear.
		MyLocationConfiguration.LocationMode mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		mBaiduMap
				.setMyLocationConfigeration(new MyLocationConfiguration(
						mCurrentMode, false, BitmapDescriptorFactory
								.fromResource(R.drawable.new_icon_my_dingwei)));

		// 设置指南针是否显示， 是否支持指南针
		mBaiduMap.getUiSettings().setCompassEnabled(true);
		// 设置手势操作地图缩放
		mBaiduMap.getUiSettings().setZoomGesturesEnabled(true);
		mBaiduMap.isBuildingsEnabled();
		// 设置是否开启定位图层 我要定位
		mBaiduMap.setMyLocationEnabled(true);
		InitMapListener();
	}

	void InitMapListener() {
		// Merchant markers carry their MerchantItem as a Bundle in extra info. The long-press tag
		// marker has none and is therefore ignored.
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker arg0) {
				if (arg0.getExtraInfo() != null) {
					MerchantItem item = MerchantItem.GetMerchantItem(arg0
							.getExtraInfo());
					GoTo.MerChantInfo(MainMapActivity.this, item.get_ID());
				}
				return false;
			}
		});
		// A long press moves the single tag marker to the pressed point, stores that point in
		// mTagLoc and switches to search type 1, which searches relative to this point. LoadData
		// runs at once, and the IsLoadData it sets is cleared again inside LoadData.
		mBaiduMap.setOnMapLongClickListener(new BaiduMap.OnMapLongClickListener() {

			@Override
			public void onMapLongClick(LatLng arg0) {
				if (mTagMarker != null)
					mTagMarker.remove();

				OverlayOptions options = new MarkerOptions().position(arg0)
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.icon_track_navi_start))
						.zIndex(10).anchor(0.5f, 0.5f);
				mTagMarker = (Marker) (mBaiduMap.addOverlay(options));
				mTagLoc = new LocationItem(arg0);

				ReverseGeoCodeOption option = new ReverseGeoCodeOption();
				option.location(arg0);
				geoCoder.reverseGeoCode(option);
				m_SearchType = 1;
				IsLoadData = true;
				LoadData();
			}
		});
	}

	/**
	 * A stored latitude or longitude of zero is treated as unknown, and the map is then not
	 * recentred.
	 */
	void InitMapLocation() {
		LocationItem loc = GetMyLocationInfo().get_LocationItem();
		if (loc != null && loc.get_Lat() != 0 && loc.get_Lon() != 0)
			MoveCenter();
	}

	/**
	 * Unlike InitMapLocation, this reads the location item without any check, so it relies on a
	 * fix having been stored.
	 */
	public void MoveCenter() {
		MapStatusUpdate u = MapStatusUpdateFactory
				.newLatLng(GetMyLocationInfo().get_LocationItem().ToLatLng());
		mBaiduMap.animateMapStatus(u);
	}

	@Override
	void onChangeLocationEvent(LocationInfoItem locationInfo) {
		super.onChangeLocationEvent(locationInfo);
		// The direction passed to the location layer is always the constant 100, whatever the
		// device heading.
		MyLocationData locData = new MyLocationData.Builder()
				.accuracy(locationInfo.get_Radius()).direction(100)
				.latitude(locationInfo.get_LocationItem().get_Lat())
				.longitude(locationInfo.get_LocationItem().get_Lon()).build();
		mBaiduMap.setMyLocationData(locData);
		MoveCenter();
		// IsLoadData makes a fix trigger a search only when one is pending. LoadData clears the
		// flag, so repeated fixes do not repeat the search.
		if (IsLoadData)
			LoadData();
	}

	@Override
	void onServiceBindSucceedEvent(MainService service) {
		super.onServiceBindSucceedEvent(service);
		// Setting IsLoadData before StartLocation(10) makes the first fix run the initial garage
		// search. The remaining calls refresh the sign-in image and resources, the countdown, the
		// orders and the business types now that m_ServiceManage can send.
		IsLoadData = true;
		InitMapLocation();
		StartLocation(10);
		SetPingAnImage();
		LoadPingAnFuData();
		UpdatePingAnState();
		LoadOrderData();
		LoadBusinessTypeData();
	}

	@Override
	void onReceiveDataEvent(SocketTransferData data) {
		super.onReceiveDataEvent(data);

		// Only DisposeState 3 is handled as a finished reply; every other state shows a
		// network-error toast. In both cases all dialogs are closed at the end.
		if (data.DisposeState == 3) {
			if (data.requestType.equals("Chedeer.SignIn")) {
				int Success = (Integer) data.ResultData.get("Code");
				// Stored on success or when today's sign-in is already done (83886337).
				if (Success == 0 || Success == 83886337)
					UserLoginInfo.SignInSucceed(this);
				// The Safeness count and an optional server message are shown only when the code
				// is 0 and the field is present; other codes show the server's own toast.
				if (Success == 0) {
					if (data.ResultData.containsField("Safeness")) {
						int Safeness = (Integer) data.ResultData
								.get("Safeness");
						m_Toast.ShowToast("签到成功" + "\n获得" + Safeness + "个平安符",
								Toast.LENGTH_SHORT);
						String Message = data.GetMessage();
						if (Message != null && !Message.trim().equals(""))
							GoTo.MessageDialog(MainMapActivity.this, Message);
					} else
						m_ServiceManage.m_Toast.ShowToast(data, "签到成功",
								Toast.LENGTH_SHORT);
				} else
					m_ServiceManage.m_Toast.ShowToast(data);

				// Refreshing the state after any sign-in reply starts the countdown if the success
				// was stored above.
				UpdatePingAnState();
			} else if (data.requestType.equals("Chedeer.SearchGarages")) {

				// Each reply replaces the whole merchant list, not appends to it, and the sort and
				// redraw follow. An empty result still clears the map and list before the toast.
				BasicBSONList _ItemList = (BasicBSONList) data.ResultData
						.get("ItemList");
				LogTool.i("1111", _ItemList.size() + "size");
				m_MerchantItems = new ArrayList<MerchantItem>();
				for (int n = 0; n < _ItemList.size(); n++) {
					BSONObject _item = (BSONObject) _ItemList.get(n);
					MerchantItem _MerchantItem = new MerchantItem(_item);
					m_MerchantItems.add(_MerchantItem);
				}
				UpdataMapMarkerAndList();
				if (m_MerchantItems.size() <= 0)
					m_ServiceManage.m_Toast.ShowToast("没有可预约商户");

			} else if (data.requestType.equals("Chedeer.GetImageResources")) {
				if (data.DisposeState == 3) {

					int Success = data.GetCode();
					if (Success == 0) {
						List<BSONObject> list = data.getItemList();
						// IsSelectPingAnImage becomes true when at least one image resource was
						// returned; SignInData and the rotating image then open image selection.
						IsSelectPingAnImage = (list.size() <= 0) ? false : true;
					}
				}
			} else if (data.requestType.equals("Chedeer.GetImageResources")) {
				if (data.DisposeState == 3) {

					int Success = data.GetCode();
					if (Success == 0) {
						List<BSONObject> list = data.getItemList();
						IsSelectPingAnImage = (list.size() <= 0) ? false : true;
					}
				}
			}else if (data.requestType.equals("GetSupportedBusinessType")) {
				if (data.DisposeState == 3) {
					BasicBSONList _ItemList = (BasicBSONList) data.ResultData
							.get("ItemList");
					ArrayList<String> strs = new ArrayList<String>();
					// Each entry is cast to String and stored in the app-wide data, and the type
					// menu is then rebuilt from it. A missing ItemList leaves the menu unchanged.
					if(_ItemList != null){
						for (int n = 0; n < _ItemList.size(); n++) {
							strs.add((String)_ItemList.get(n));
						}
						CarWashApplication.m_Data.setGarageType(strs); 
						this.initGarageTypeData();
					}
				}
			}
		} else
			m_Toast.ShowToast("网络异常",
					Toast.LENGTH_SHORT);
		m_Dialog.CloseAllDialog();
	}

	@Override
	void onNewNoticeStateEvent(NewNoticeTypeEnum NoticeType, NewNoticeItem item) {
		// The notice bar is shown only for WashOrder notices with a positive count, and a tap on
		// it opens the orders. A zero count or a null item hides the bar; other notice types with
		// a count leave it as it is.
		if (item != null) {
			if (item.get_Count() > 0) {
				if (NoticeType == NewNoticeTypeEnum.WashOrder)
					SetNoticeToast(item.get_Name(), View.VISIBLE,
							new View.OnClickListener() {

								@Override
								public void onClick(View arg0) {
									GoTo.Order(MainMapActivity.this);
								}
							});

			} else
				SetNoticeToast("", View.GONE, null);
		} else
			SetNoticeToast("", View.GONE, null);
		super.onNewNoticeStateEvent(NoticeType, item);
	}

	MerchantAdapter merchantAdapter;

	/**
	 * Builds a SearchGarages request from m_SearchType. Type 0 uses radius 10000.0 around the
	 * current location, type 1 uses the current location plus mTagLoc, and type 2 uses radius
	 * 3000.0. Every type also passes the selected garage type. Any other type leaves data null.
	 */
	int LoadData() {
		IsLoadData = false;
		SocketTransferData data = null;
		switch (m_SearchType) {
		case 0:
			data = DataRequest.SearchGarages(GetMyLocationInfo()
					.get_LocationItem(), 10000.0, m_SearchGarageType);
			break;
		case 1:
			data = DataRequest.SearchGarages(GetMyLocationInfo()
					.get_LocationItem(), mTagLoc,m_SearchGarageType);
			break;
		case 2:
			data = DataRequest.SearchGarages(GetMyLocationInfo()
					.get_LocationItem(), 3000.0,m_SearchGarageType);
			break;

		default:
			break;
		}
		// The wait dialog opens before sending; onReceiveDataEvent closes it when the reply
		// arrives.
		m_Dialog.ShowDialog("通讯", "正在搜索,请稍后...");
		int r = Send(data, false);
		return r;
	}

	private void LoadOrderData() {
		SocketTransferData data = DataRequest.GetOrders(false);
		m_ServiceManage.Send(data, true);
	}
	private void LoadBusinessTypeData() {
		m_ServiceManage.Send(DataRequest.GetSupportedBusinessType(), false);
	}
	boolean IsSelectPingAnImage = false;

	/**
	 * When the stored sign-in state is already set, no request is sent and r keeps 83886337. Any
	 * non-zero r, from that value or from a failed Send, goes to image selection if images exist.
	 * A zero r shows a wait dialog, which the SignIn reply closes.
	 */
	public void SignInData() {
		if (!IsNext())
			return;
		SocketTransferData data = DataRequest.SignIn();
		int r = 83886337;
		if (!UserLoginInfo.SignInState(this))
			r = Send(data, true);
		if (r != 0) {
			if (IsSelectPingAnImage)
				GoTo.GotoSelectImage(this);
		} else
			m_Dialog.ShowDialog("签到", "正在签到,请等待...");

	}

	int LoadPingAnFuData() {
		SocketTransferData data = DataRequest
				.GetImageResources("Safety");
		int state = m_ServiceManage.Send(data, false);
		return state;
	}

	/**
	 * Does nothing before the first search reply. Otherwise it sorts the current list in place
	 * with the comparator for the selected pattern and type, so a sort change re-sorts the data
	 * without a new request. It then binds a fresh adapter and redraws the markers.
	 */
	public void UpdataMapMarkerAndList() {
		if (m_MerchantItems != null) {
			m_ServiceManage.Layout_Original();
			Collections.sort(m_MerchantItems, new CarWashFragment.MerchantSort(
					m_SortPatternEnum, m_SortTypeEnum));
			merchantAdapter = new MerchantAdapter(this, m_MerchantItems,
					m_ServiceManage.bindService.imageLoader);
			mlistView.setAdapter(merchantAdapter);
			mlistView.onRefreshComplete();
			AddMarkers(m_MerchantItems);
		}
	}

	public void AddMarkers(ArrayList<MerchantItem> items) {

		// clear() removes every overlay on the map, including a tag marker placed by a long press.
		mBaiduMap.clear();
		try {

			for (int n = 0; n < m_Markers.size(); n++) {
				m_Markers.clear();
			}

			// One failing item aborts the loop through the catch below, and the items after it get
			// no marker.
			for (int n = 0; n < items.size(); n++) {
				AddMarker(items.get(n), true);
				LogTool.i("1113", items.get(n).get_Address() + "/");
			}
		} catch (Exception e) {
			LogTool.i("Main", e.getMessage());
		}
	}

	ArrayList<Marker> m_Markers = new ArrayList<Marker>();

	BitmapDescriptor bitmap1 = null, bitmap2 = null, bitmap3 = null,
			Mybitmap = null,bitmap = null;

	/**
	 * Lazily creates one cached descriptor for each of cases 1 to 4; any other n falls back to the
	 * case-1 icon.
	 */
	BitmapDescriptor GetIco(int n) {
		switch (n) {
		case 1:
			if (bitmap1 == null)
				bitmap1 = BitmapDescriptorFactory
						.fromResource(R.drawable.marker_deng);
			return bitmap1;
		case 2:
			if (bitmap2 == null)
				bitmap2 = BitmapDescriptorFactory
						.fromResource(R.drawable.marker_mang);
			return bitmap2;
		case 3:
			if (bitmap3 == null)
				bitmap3 = BitmapDescriptorFactory
						.fromResource(R.drawable.marker_xian);
			return bitmap3;
		case 4:
			if (Mybitmap == null)
				Mybitmap = BitmapDescriptorFactory
						.fromResource(R.drawable.new_icon_my_dingwei);
			return Mybitmap;
		default:
			if (bitmap1 == null)
				bitmap1 = BitmapDescriptorFactory
						.fromResource(R.drawable.marker_deng);
			return bitmap1;
		}
	}

	@SuppressLint("SdCardPath")
	public void AddMarker(MerchantItem item, boolean IsDrawICO) {
		try {
			// Merchants without a location get no marker and no entry in m_Markers.
			if (item.get_Location() != null) {
				Marker mMkr;
				BitmapDescriptor icon;
				if (IsDrawICO) {
					icon = DrawMerchantItem(item);
				} else {
					// The queue value picks the icon: 1 gives icon 3, 4 gives icon 2, and 7 or 12
					// give icon 1.
					int fenzhong = item.get_Queue();
					if (fenzhong < 2)
						icon = GetIco(3);
					else if (fenzhong < 5)
						icon = GetIco(2);
					else if (fenzhong < 10)
						icon = GetIco(1);
					else
						icon = GetIco(1);
				}
				// Anchor (0.5, 1.0) puts the bottom centre of the icon on the merchant's position.
				// The bundle in extra info is what the marker click listener reads back.
				OverlayOptions options = new MarkerOptions()
						.position(item.get_Location().ToLatLng()).icon(icon)
						.extraInfo(item.ToBundle()).zIndex(9).anchor(0.5f, 1.0f);
				// 在地图上添加Marker，并显示
				mMkr = (Marker) (mBaiduMap.addOverlay(options));
				m_Markers.add(mMkr);
			}
		} catch (Exception e) {
			LogTool.e("Main", e.getMessage());
		}
	}

	/**
	 * Fallback icon used when a custom merchant marker cannot be drawn.
	 */
	BitmapDescriptor GetIco() {

		if (bitmap == null)
			bitmap = BitmapDescriptorFactory
					.fromResource(R.drawable.icon_track_navi_start);
		return bitmap;
	}

	/**
	 * Renders the item_marker layout off screen into a bitmap, so each merchant gets an icon with
	 * its wait time, name, price, status and rating.
	 */
	BitmapDescriptor DrawMerchantItem(MerchantItem item) {
		LogTool.e("Main", "开始绘制图标");

		BitmapDescriptor bd = null;
		View view = LayoutInflater.from(this).inflate(R.layout.item_marker,
				null);

		LinearLayout layout = (LinearLayout) view
				.findViewById(R.id.item_marker_ll_shijian);
		LinearLayout layout1 = (LinearLayout) view
				.findViewById(R.id.item_marker_ll_bg);
		LinearLayout layout2 = (LinearLayout) view
				.findViewById(R.id.item_marker_ll_title);
		LinearLayout item_marker_ll_zhuangtai = (LinearLayout) view
				.findViewById(R.id.item_marker_ll_zhuangtai);

		// Integer division: 150 seconds gives 2 and shows a two-minute wait, while 119 seconds
		// gives 1 and shows the no-wait text.
		int fenzhong = item.get_WaitSecond() / 60;
		TextView item_marker_tv_shijian = (TextView) view
				.findViewById(R.id.item_marker_tv_shijian);
		if (fenzhong <= 1)
			item_marker_tv_shijian.setText("无需\n等待");
		else
			item_marker_tv_shijian.setText("等待\n" + fenzhong + "分钟");

		TextView item_marker_tv_name = (TextView) view
				.findViewById(R.id.item_marker_tv_name);

		TextView item_marker_tv_state = (TextView) view
				.findViewById(R.id.item_marker_tv_state);
		item_marker_tv_name.setText(item.get_ShortName());
		TextView item_marker_tv_jiage = (TextView) view
				.findViewById(R.id.item_marker_tv_jiage);
		item_marker_tv_jiage.setText(item.get_LowestPrice());
		// A running merchant gets the background for whether it can be booked; one that is not
		// running gets a third background and its state text is shown.
		if (item.get_Running()) {
			if (item.get_CanBespeak())
				item_marker_ll_zhuangtai
						.setBackgroundResource(R.drawable.bg_marker_left_3_3);
			else
				item_marker_ll_zhuangtai
						.setBackgroundResource(R.drawable.bg_marker_left_3_1);
		} else {
			item_marker_ll_zhuangtai
					.setBackgroundResource(R.drawable.bg_marker_left_3_4);
			item_marker_tv_state.setVisibility(View.VISIBLE);
		}
		RatingBar item_marker_rb_pingjia = (RatingBar) view
				.findViewById(R.id.item_marker_rb_pingjia);
		item_marker_rb_pingjia.setRating((float) item.get_Stars());
		TextView item_marker_tv_pingjia = (TextView) view
				.findViewById(R.id.item_marker_tv_pingjia);
		// The pattern keeps one decimal, so 4.26 displays as "4.3" and 0.5 as ".5".
		DecimalFormat df = new DecimalFormat("#.0");
		item_marker_tv_pingjia.setText(df.format(item.get_Stars()) + "分");
		LogTool.e("Main", "开始绘图");
		// The view is never attached to a window, so it has to be measured with unspecified size
		// and laid out by hand before the drawing cache holds a bitmap.
		view.setDrawingCacheEnabled(true);
		// 调用下面这行代码才能显示iew
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		// 设置绘制View大小
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

		try {
			Bitmap bitmap = view.getDrawingCache();
			bd = BitmapDescriptorFactory.fromBitmap(bitmap);
			LogTool.e("Main", "绘图成功");
		} catch (Exception e) {
			LogTool.e("Main", "绘制失败：" + e.getMessage());
		}

		// If drawing failed or produced no descriptor, the shared fallback icon is used instead.
		if (bd == null)
			bd = GetIco();
		return bd;
	}

	/**
	 * ShowMap and ShowList keep the two radio buttons in step with the visible panel.
	 */
	void ShowMap() {
		ll_GarageList.setVisibility(View.GONE);
		rl_GarageMap.setVisibility(View.VISIBLE);
		rb_GarageList.setChecked(false);
		rb_GarageMap.setChecked(true);
	}

	void ShowList() {
		rl_GarageMap.setVisibility(View.GONE);
		ll_GarageList.setVisibility(View.VISIBLE);
		rb_GarageMap.setChecked(false);
		rb_GarageList.setChecked(true);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.top_bt_left:
			// The guarded actions proceed only when IsNext() returns true.
			if (!IsNext())
				break;
			GoTo.PersonalInfo(this);
			break;

		case R.id.top_bt_right:
			if (!IsNext())
				break;
			GoTo.WaresMall(MainMapActivity.this, 0);
			break;
		case R.id.bt_location:
			// Asks for a new fix with a pending search of type 0, so the fix handler searches
			// within 10000.0.
			IsLoadData = true;
			m_SearchType = 0;
			StartLocation(10);
			break;
		case R.id.ll_qiupingan:
			
			SignInData();
			break;
		case R.id.iv_rotate:
			if (IsSelectPingAnImage)
				GoTo.GotoSelectImage(this);
			else
				SignInData();
			break;
		case R.id.rb_repair:
			if (!IsNext())
				break;
			GoTo.CreatRepairDiscussion(this);
			break;
		case R.id.rb_GarageMap:
			ShowMap();
			break;
		case R.id.rb_GarageList:
			ShowList();
			break;
		}
		// super.onClick runs after every case, including ids not listed here.
		super.onClick(view);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mMapView != null)
			mMapView.onPause();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Every return to the activity reloads the sign-in image and orders and re-checks the wash
		// radio button.
		SetPingAnImage();
		LoadOrderData();
		rb_wash.setChecked(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mMapView != null)
			mMapView.onResume();// 在activity执行onResume时must调用mMapView. onResume ()
		LoadOrderData();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stopping the timer ends the one-second ticks, which would otherwise keep posting to the
		// handler.
		StopTimer();
		// 在activity执行onDestroy时must调用mMapView.onDestroy()
		if (mMapView != null)
			mMapView.onDestroy();
	}

	/**
	 * The remaining time is the stored sign-in time plus the interval minus now, in milliseconds.
	 * For example, a sign-in 3,600,000 ms ago with a 7,200,000 ms interval leaves 3,600,000, so
	 * the countdown shows. A zero sign-in time or a non-positive remainder shows the sign-in text
	 * instead.
	 */
	private void UpdatePingAnState() {
		SignInTime = UserLoginInfo.GetSignInSucceed(this);
		SignInInterval = UserLoginInfo.GetSignInInterval(this);
		long _time = SignInTime + SignInInterval - new Date().getTime();
		if (SignInTime != 0 && _time > 0) {

			
			StartTimer();
			rl_qiupingan_image.setVisibility(View.VISIBLE);
			tv_daojishi_text.setVisibility(View.VISIBLE);
			tv_qiupingan_text.setVisibility(View.GONE);

			// The sign-in notification is shown only once the service manager exists.
			if(m_ServiceManage != null)
			m_ServiceManage.bindService.m_MyNotificationManager.m_SignInNotification
					.Show();

		} else {
			rl_qiupingan_image.setVisibility(View.GONE);
			tv_daojishi_text.setVisibility(View.GONE);
			tv_qiupingan_text.setVisibility(View.VISIBLE);
			
			StopTimer();
		}
	}

	private void UpdatePingAnTime() {
		String _time = GetCountdownTime();
		// An empty countdown means the period has ended, so the full state is re-evaluated; that
		// switches the panel back and stops the timer.
		if (_time.equals(""))
			UpdatePingAnState();
		else
			tv_daojishi_text.setText(_time);

	}

	// 定时器
	Timer timer;
	MyTimerTask task;

	/**
	 * A timer is created only when none is running, so repeated UpdatePingAnState calls do not
	 * stack timers. The daemon timer ticks at once and then every 1000 ms.
	 */
	private void StartTimer() {
		if (timer == null || task == null) {
			timer = new Timer(true);
			task = new MyTimerTask();
			timer.schedule(task, 0, 1000);
		}
	}

	private void StopTimer() {
		if (timer != null)
			timer.cancel();
		if (task != null)
			task.cancel();
		timer = null;
		task = null;
	}

	/**
	 * Runs on the timer thread, so it only posts message 1 and leaves all view work to the
	 * handler.
	 */
	private class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}
	}

	/**
	 * Created when the activity is built, so its messages are handled on that thread's looper,
	 * where the views can be touched.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (SignInTime == 0)
					UpdatePingAnState();
				else
					UpdatePingAnTime();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Epoch milliseconds of the last stored sign-in and the length of its period; a SignInTime of
	 * 0 means none is stored.
	 */
	long SignInTime = 0, SignInInterval = 0;

	/**
	 * Returns the formatted time from now to the end of the period, or an empty string when
	 * nothing is stored or the end has passed.
	 */
	String GetCountdownTime() {
		String time = "";
		if (SignInTime != 0) {
			
			Date SignIn = new Date() ;
			Date EndTime = new Date(SignInTime + SignInInterval);
					
			if (EndTime.getTime() > new Date().getTime())
				time = DateTimeConversion.GetTimeDifference1(EndTime, SignIn);
		}
		return time;
	}

	// 设置旋转动画
	public void ImageAnimations() {
		// A linear interpolator keeps the rotation at constant speed, with no slowdown at each
		// cycle boundary.
		Animation operatingAnim = AnimationUtils.loadAnimation(this,
				R.anim.rotate);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		ImageView iv_rotate = (ImageView) findViewById(R.id.iv_rotate);
		iv_rotate.setOnClickListener(this);
		iv_rotate.startAnimation(operatingAnim);
		SetPingAnImage();
	}

	public void SetPingAnImage() {

		ImageView iv_pingan = (ImageView) findViewById(R.id.iv_pingan);
		String PingAnImage = UserLoginInfo.PingAnImagePath((this));
		LogTool.i("SelectImages", PingAnImage);
		// Nothing is loaded before the service and its image loader are available.
		if(m_ServiceManage != null && m_ServiceManage.bindService != null)
		if (PingAnImage.equals(""))
			m_ServiceManage.bindService.imageLoader.displayImage(PingAnImage,
					iv_pingan, ImageLoaderTools.GetPingAnOptions());
		else
			m_ServiceManage.bindService.imageLoader.displayImage(PingAnImage,
					iv_pingan, ImageLoaderTools.GetPingAnOptions());
	}

	GeoCoder geoCoder = null;
	private MapView mMapView;
	private BaiduMap mBaiduMap;

	/**
	 * The point of the last long press; search type 1 sends it with the current location.
	 */
	LocationItem mTagLoc = new LocationItem();
	Marker mTagMarker = null;

	private List<String> m_GarageTypes;
	//业务类型
	private PopMenu m_GarageTypeMenu;
	private PopMenu m_SortTypeMenu;
	private List<SortTypeEnum> m_SortTypes;
	private PopMenu m_SortPatternMenu;
	private List<SortPatternEnum> m_SortPattern;
	//商户性质
	String m_SearchGarageType  = "";
	// 0我搜，1标识，2重合
	int m_SearchType = 0;
	SortPatternEnum m_SortPatternEnum = SortPatternEnum.Normal;
	SortTypeEnum m_SortTypeEnum = SortTypeEnum.Normal;

	/**
	 * Set when the next location fix should start a garage search, and cleared by LoadData.
	 */
	boolean IsLoadData = false;
	ArrayList<MerchantItem> m_MerchantItems;

	void initGarageTypeData() {
		// The menu object is reused, so rebuilding it after a business-type reply only clears and
		// refills its items.
		if(m_GarageTypeMenu == null)
		m_GarageTypeMenu = new PopMenu(MainMapActivity.this, ll_garage_type);
		m_GarageTypeMenu.SetIsCheck(true);
		m_GarageTypeMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int index,
					long arg3) {
				SetGarageType(m_GarageTypes.get(index));
				m_GarageTypeMenu.SetSelectIndex(index);
				m_GarageTypeMenu.dismiss();
			}
		});
		m_GarageTypeMenu.clear();
		
		// A leading "全部" entry is inserted, so menu index n matches list index n; choosing it
		// passes that string as the garage type.
		m_GarageTypes = CarWashApplication.m_Data.getGarageType();
		m_GarageTypes.add(0, "全部");
		for (int n = 0; n < m_GarageTypes.size(); n++) {
			m_GarageTypeMenu.addItem(m_GarageTypes.get(n));
		}
		m_GarageTypeMenu.SetSelectIndex(0);
	}

	private void SetGarageType(SortTypeEnum sortTypeEnum) {

		m_SearchGarageType  = sortTypeEnum.getName();
		tv_garage_type.setText(sortTypeEnum.getName());
		LoadData();
	}

	/**
	 * Stores the type, updates the label and searches again at once with the current search type.
	 */
	private void SetGarageType(String garageType) {

		m_SearchGarageType = garageType;
		tv_garage_type.setText(garageType);
		LoadData();
	}

	/**
	 * Four fixed sort types whose list order is the menu order, so a tapped index maps straight to
	 * the enum.
	 */
	void initSortTypeData() {
		m_SortTypes = new ArrayList<SortTypeEnum>();
		m_SortTypes.add(SortTypeEnum.Normal);
		m_SortTypes.add(SortTypeEnum.Price);
		m_SortTypes.add(SortTypeEnum.Distance);
		m_SortTypes.add(SortTypeEnum.Evaluation);
		m_SortTypeMenu = new PopMenu(MainMapActivity.this, ll_sort_type);
		m_SortTypeMenu.SetIsCheck(true);
		m_SortTypeMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int index,
					long arg3) {
				SetSortType(m_SortTypes.get(index));
				m_SortTypeMenu.SetSelectIndex(index);
				m_SortTypeMenu.dismiss();
			}
		});
		m_SortTypeMenu.clear();
		if (m_SortTypes != null) {
			for (int n = 0; n < m_SortTypes.size(); n++) {
				SortTypeEnum _item = m_SortTypes.get(n);
				m_SortTypeMenu.addItem(_item.getName());
			}
			m_SortTypeMenu.SetSelectIndex(0);
		}
	}

	/**
	 * Changing the sort only re-sorts and redraws the current data; no request is sent.
	 */
	private void SetSortType(SortTypeEnum sortTypeEnum) {
		m_SortTypeEnum = sortTypeEnum;
		tv_sort_type.setText(sortTypeEnum.getName());
		UpdataMapMarkerAndList();
	}

	/**
	 * Three fixed sort patterns whose list order is the menu order.
	 */
	void initSortPatternData() {
		m_SortPattern = new ArrayList<SortPatternEnum>();
		m_SortPattern.add(SortPatternEnum.Normal);
		m_SortPattern.add(SortPatternEnum.Asc);
		m_SortPattern.add(SortPatternEnum.Desc);

		m_SortPatternMenu = new PopMenu(MainMapActivity.this, ll_sort_pattern);
		m_SortPatternMenu.SetIsCheck(true);
		m_SortPatternMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int index,
					long arg3) {
				SetSortPattern(m_SortPattern.get(index));
				m_SortPatternMenu.SetSelectIndex(index);
				m_SortPatternMenu.dismiss();
			}
		});
		m_SortPatternMenu.clear();
		if (m_SortPattern != null) {
			for (int n = 0; n < m_SortPattern.size(); n++) {
				SortPatternEnum _item = m_SortPattern.get(n);
				m_SortPatternMenu.addItem(_item.getName());
			}
			m_SortPatternMenu.SetSelectIndex(0);
		}
	}

	private void SetSortPattern(SortPatternEnum sortPatternEnum) {
		m_SortPatternEnum = sortPatternEnum;
		tv_sort_pattern.setText(sortPatternEnum.getName());
		UpdataMapMarkerAndList();
	}

	/**
	 * A message posted 2000 ms after the first back press clears isExit, which closes the exit
	 * window.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}
	};
	boolean isExit;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and handed to exit(), so it never finishes the activity directly.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			return false;
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			GoTo.PersonalInfo(this);
			return super.onKeyDown(keyCode, event);
		} else if (keyCode == KeyEvent.KEYCODE_HOME) {
			return super.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * From the list, back first switches to the map. On the map, the first press arms exit with a
	 * toast, and a second press within 2000 ms finishes the activity.
	 */
	public void exit() {
		if (rl_GarageMap.getVisibility() == View.GONE)
			ShowMap();
		else if (!isExit) {
			isExit = true;
			m_Toast.ShowToast("再按一次退出程序", Toast.LENGTH_SHORT);
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else
			finish();
	}
}
