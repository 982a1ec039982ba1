/*
 * Shows nearby car-wash merchants both on a Baidu map and in a pull-to-refresh list, and hosts a
 * daily sign-in button with a countdown. Once the service manager binds, the map is wired up and a
 * location request starts. Each location result stores the user's position and sends a garage
 * search. The server reply in onReceiveData rebuilds m_MerchantItems, sorts it with MerchantSort
 * and redraws both the list adapter and the map markers. Long-pressing the map sets a target point
 * and switches to a route search between the user and that point, while a one-second Timer posting
 * to a Handler drives the sign-in countdown until the stored interval runs out.
 */
package com.zalmevex.chedeer.fragment;

import CustomClass.GoTo;

import CustomControls.DragListView;
import CustomControls.PopMenu;

import CustomEnum.NewNoticeTypeEnum;
import CustomEnum.SortPatternEnum;
import CustomEnum.SortTypeEnum;

import DataClass.CarItem;
import DataClass.LocationItem;
import DataClass.MerchantItem;
import DataClass.NewNoticeItem;

import Utils.DateTimeConversion;
import Utils.ImageLoaderTools;
import Utils.LogTool;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.SupportMapFragment;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.zalmevex.chedeer.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import myAdapter.MerchantAdapter;

import org.bson.BSONObject;
import org.bson.types.BasicBSONList;

import services.DataRequest;
import services.MainService;
import services.ServiceManage;
import services.SocketTransferData;
import services.UserLoginInfo;

/**
 * Acts as its own click listener, so one onClick switch serves the list/map toggle, sign-in,
 * nearby search, route planning, settings and the two banner close buttons registered in
 * setupViews.
 */
public class CarWashFragment extends CommonFragment implements
		View.OnClickListener {
	LinearLayout ll_liebiao, ll_fujin,ll_xianlu;
	LinearLayout ll_qiupingan;
	LocationClient mLocClient;
	public MyLocationListenner myListener;
	public MySearchListener mySearchListener;
	/**
	 * Set back to true by onCreateView and StartLocation, so the next location result configures
	 * the location layer and recentres the map once.
	 */
	boolean isFirstLoc = true;// 是否首次定位
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private String address;
	Button iv_right_button;
	ImageView iv_shezhi;
	LinearLayout ll_TongZhi;
	TextView tv_TongZhi;
	/**
	 * The user's position, overwritten by each location result and used as the origin of every
	 * search and of route planning.
	 */
	LocationItem mLocation = new LocationItem();
	/**
	 * The target point set by a long press; it is only used when mTagMarker is non-null, which
	 * LoadNewData and LujingGuiHua both check first.
	 */
	LocationItem mTagLoc = new LocationItem();
	LocationItem mSW = new LocationItem();// 左下
	LocationItem mNE = new LocationItem();// 右上
	private String city = null; // 城市
	private float zoomLevel = 14f;
	Button switchModel;
	SupportMapFragment map;
	GeoCoder geoCoder = null;
	RoutePlanSearch mSearch = null;
	private PopMenu m_SortTypeMenu, m_StatesMenu;// 排序 菜单 筛选菜单
	DragListView mlistView;
	TextView text_fujin;
	RelativeLayout rl_qiupingan_image;
	// 选择商户窗体
	LinearLayout ll_merchant_info;
	TextView mMerchantName;
	TextView mMerChantAddress;
	TextView mMerchantPhoneNumber;
	RatingBar map_rating;
	private TextView map_clear;

	// 定位信息
	LinearLayout ll_dingweixinxi;
	TextView tv_dingweixinxi;
	ImageView iv_bt_guanbidingweixinxi;

	// 目标地址信息
	LinearLayout ll_mubiaodidixinxi;
	TextView tv_mubiaodidixinxi;
	ImageView iv_bt_guanbimudidixinxi;

	TextView tv_daojishi_text, tv_qiupingan_text;
	TextView tv_sort_type;
	ArrayList<MerchantItem> m_MerchantItems;// 商户集合
	ArrayList<String> m_States;// 状态集合
	CarItem m_StatesSelect;

	private List<SortTypeEnum> m_GarageTypes;
	private PopMenu m_GarageTypeMenu;
	LinearLayout ll_garage_type;
	TextView tv_garage_type;
	/**
	 * Marker of the long-pressed target; null means no target, and then a route search (type 1)
	 * refuses to send.
	 */
	Marker mTagMarker = null;
	BitmapDescriptor bitmap = null;
	/**
	 * Merchant markers added by AddMarker, in the order of the sorted item list.
	 */
	ArrayList<Marker> m_Markers = new ArrayList<Marker>();// 覆盖物集合
	/**
	 * 搜索类型 :默认为附近搜索 0 ：附近搜索（以用户坐标为中心10000米搜索） 1：路线搜索（从用户坐标到长按选择的目的地）
	 * 2：附近搜索（以用户坐标为中心3000米搜索）
	 */
	int m_SearchType = 0;
	SortTypeEnum m_GarageTypeEnum = SortTypeEnum.All;// 商户类型
	SortPatternEnum m_SortPatternEnum = SortPatternEnum.Normal;
	SortTypeEnum m_SortTypeEnum = SortTypeEnum.Normal;

	MerchantAdapter merchantAdapter;
	private MyLocationConfiguration.LocationMode mCurrentMode;
	private LatLng mLatLng;
	// 路线规划监听事件
	public OnGetRoutePlanResultListener listener = new OnGetRoutePlanResultListener() {

		@Override
		public void onGetWalkingRouteResult(WalkingRouteResult result) {

		}

		@Override
		public void onGetTransitRouteResult(TransitRouteResult result) {
		}

		@Override
		public void onGetDrivingRouteResult(DrivingRouteResult result) {
			// 获取路线信息成功 执行
			if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
				m_ServiceManage.m_Toast.ShowToast("抱歉，未找到结果");
				return;
			}
			if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			}
		}
	};

	/**
	 * Indexes picked in the multi-select states menu, replaced by the menu's whole selection on
	 * each item click.
	 */
	ArrayList<Integer> m_SelectStates = new ArrayList<Integer>();
	private List<SortPatternEnum> m_SortPattern;// 排序方式数据源
	private PopMenu m_SortPatternMenu;
	private List<SortTypeEnum> m_SortTypes;// 排序类型数据源
	TextView tv_sort_pattern;
	LinearLayout ll_sort_pattern;
	LinearLayout ll_sort_type;

	private MerchantItem m_SelectMerchantItem = null;// 标记被选中的选项
	boolean m_IsLocation = false;
	Marker myLocation = null;
	boolean useDefaultIcon = false;

	/**
	 * Marker icons created lazily by GetIco(int) and then reused for every marker of that kind.
	 */
	BitmapDescriptor bitmap1 = null;
	BitmapDescriptor bitmap2 = null;
	BitmapDescriptor bitmap3 = null;
	BitmapDescriptor Mybitmap = null;
	/**
	 * Holds the last argument passed to DiTuLieiBiaoQieHuan, where true is the value that shows
	 * the list and hides the map.
	 */
	public boolean IsMap = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reset whenever the view is inflated, so the first location result after that recentres
		// the map again.
		isFirstLoc = true;
		mView = inflater.inflate(R.layout.fragment_car_wash, null);
		// The map fragment is only added here; its BaiduMap is fetched later in LoadBaiduMapView,
		// once the service has bound.
		LoadSupportMapFragment();
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The listeners and search objects are created before setupViews and the service manager,
		// so the location client and long-press handler find them ready.
		myListener = new MyLocationListenner();
		mySearchListener = new MySearchListener();
		geoCoder = GeoCoder.newInstance();
		geoCoder.setOnGetGeoCodeResultListener(mySearchListener);
		mSearch = RoutePlanSearch.newInstance();
		mSearch.setOnGetRoutePlanResultListener(listener);
		// context must be set before LoadBaiduMapView and DrawMerchantItem run, since they use it
		// to create the LocationClient and inflate marker layouts.
		context = getActivity();
		this.setupViews();

		// All server traffic goes through this manager; its callbacks below handle responses,
		// connection changes, service binding, reloads and notices.
		m_ServiceManage = new ServiceManage(getActivity(), mView) {

			@Override
			public void onReceiveData(SocketTransferData data) {
				super.onReceiveData(data);
				// Results are parsed only when DisposeState is 3; any other state falls to the
				// else branch, which shows the reload prompt if no merchants are held yet.
				if (data.DisposeState == 3) {
					if (data.requestType
							.equals("Chedeer.SearchGarages")) {
						BasicBSONList _ItemList = (BasicBSONList) data.ResultData.get("ItemList");
						LogTool.i("1111", _ItemList.size() + "size");
						// The list is replaced rather than merged, so each reply shows only its
						// own merchants; an empty ItemList leaves an empty list and the
						// no-merchant prompt.
						m_MerchantItems = new ArrayList<MerchantItem>();
						for (int n = 0; n < _ItemList.size(); n++) {
							BSONObject _item = (BSONObject) _ItemList.get(n);
							MerchantItem _MerchantItem = new MerchantItem(_item);
							m_MerchantItems.add(_MerchantItem);
						}
						// Sorts with the current sort settings and rebuilds both the list adapter
						// and the map markers from the new list.
						UpdataMapMarkerAndList();
						if (m_MerchantItems.size() > 0) {
							m_ServiceManage.m_Toast.ShowToast("共计搜索到"
									+ m_MerchantItems.size() + "个可预约商户");
							text_fujin.setText("附近洗车("
									+ m_MerchantItems.size() + "家)");
						} else {
							m_ServiceManage.m_Toast.ShowToast("没有可预约商户");
							Layout_Reload("没有可预约商户");
							text_fujin.setText("附近洗车");
						}
					} else if (data.requestType
							.equals("Chedeer.SignIn")) {
						// Code is cast straight to Integer, so the sign-in reply must carry an
						// integer Code field.
						int Success = (Integer) data.ResultData.get("Code");
						// The sign-in time is stored on success or when today's sign-in is already
						// done (83886337), and UpdatePingAnState below reads that stored time.
						if (Success == 0 || Success == 83886337)
							UserLoginInfo.SignInSucceed(getActivity());// 记录签到成功时间

						if (Success == 0) {

							// Safeness is optional: when present, the toast shows the count
							// earned, plus a dialog if the reply carries a non-blank message.
							if (data.ResultData.containsField("Safeness")) {
								int Safeness = (Integer) data.ResultData
										.get("Safeness");
								m_ServiceManage.m_Toast.ShowToast("签到成功",
										"获得" + Safeness + "个平安符");
								String Message = data.GetMessage();
								if (Message != null && !Message.trim().equals(""))
									ShowDialogMessage("提示", Message);
							} else {
								m_ServiceManage.m_Toast.ShowToast("签到成功");
							}
						} else {
							m_ServiceManage.m_Toast.ShowToast(data);
						}
						// Runs for every sign-in reply, so the button switches between the prompt
						// text and the countdown based on the stored time.
						UpdatePingAnState();
					} else if (data.requestType
							.equals("Chedeer.GetImageResources")) {
						if (data.DisposeState == 3) {
							int Success = data.GetCode();
							if (Success == 0) {
								List<BSONObject> list = data.getItemList();
								// IsSelectPingAnImage becomes true only when this call succeeds
								// with at least one item; it then sends the rotating image and
								// SignInData to the image picker.
								IsSelectPingAnImage = list.size() > 0;
							}
						}
					}
				} else {
					if (m_MerchantItems == null || m_MerchantItems.size() == 0)
						Layout_Reload("没有找到您找的东西\n" + "重新加载试试！！！");
				}
				// Closes whatever progress dialog LoadNewData or SignInData opened, for every
				// reply regardless of its type or state.
				m_ServiceManage.CloseDialog();
			}

			@Override
			public void onChangeConnedState(int ConnedState, Object object) {
				super.onChangeConnedState(ConnedState, object);
				// Any connection change is treated as ending the current request: the dialog is
				// closed and the reload layout is shown.
				m_ServiceManage.CloseDialog();
				m_ServiceManage.Layout_Reload("没有找到您找的东西\n" + "重新加载试试！！！");
			}

			@Override
			public void onServiceBindSucceed(MainService service) {
				super.onServiceBindSucceed(service);
				// Map setup starts the location request, and its callback sends the first search
				// later; until then the layout shows the choose-search prompt set below.
				LoadBaiduMapView();
				LoadData();
				SetPingAnImage();
				UpdatePingAnState();
				Layout_Reload("请选择搜索方式");
			}

			@Override
			public void onChangeLoginState(int LoginState) {
				super.onChangeLoginState(LoginState);
			}

			@Override
			public void onReload() {
				super.onReload();
				// The reload button repeats the search with the current m_SearchType.
				LoadNewData("");
			}

			@Override
			public void onNewNoticeState(NewNoticeTypeEnum NoticeType,
					final NewNoticeItem item) {
				// The banner is hidden for a null item or a zero count. Only a WashOrder notice
				// sets its text and click target, so other notice types keep whatever text and
				// listener were set before.
				if (item != null) {
					if (item.get_Count() > 0) {
						ll_TongZhi.setVisibility(View.VISIBLE);
						if (NoticeType == NewNoticeTypeEnum.WashOrder) {
							tv_TongZhi.setText(item.get_Name());
							ll_TongZhi
									.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View view) {
											GoTo.Order(getActivity());
										}
									});
						}

					} else {
						ll_TongZhi.setVisibility(View.GONE);
					}
				} else {
					ll_TongZhi.setVisibility(View.GONE);
				}
				super.onNewNoticeState(NoticeType, item);
			}

		};// 服务管理器
	}

	/**
	 * 搜索商户数据
	 * 
	 * @return 发送结果，未发送时为 -1
	 */
	public int LoadNewData(String str) {
		// -1 is returned when nothing was sent: no service manager, a route search with no target,
		// or an unknown search type. Otherwise it is the Send result, where 0 means sent.
		int r = -1;
		if (m_ServiceManage != null) {
			SocketTransferData data = null;
			String info = "";
			String Title = "";
			switch (m_SearchType) {
			case 0:
				Title = "附近搜索";
				info = "正在搜索附近洗车行,请稍后...";
				// A nearby search drops any long-press target, so the map and the target banner no
				// longer show a route goal.
				if (mTagMarker != null) {
					mTagMarker.remove();
					mTagMarker = null;
				}
				tv_mubiaodidixinxi.setText("请在地图中长按选择目的地");
				ll_mubiaodidixinxi.setVisibility(View.GONE);
				// Searches a radius of 10000.0 around mLocation with the chosen garage type; type
				// 2 uses 3000.0 instead.
				data = DataRequest.SearchGarages(mLocation, 10000.0,
						m_GarageTypeEnum);
				break;
			case 1:
				// Without a target the route search cannot be built, so the banner asks for a long
				// press and nothing is sent.
				if (mTagMarker == null) {
					tv_mubiaodidixinxi.setText("请在地图中长按选择目的地");
					ll_mubiaodidixinxi.setVisibility(View.VISIBLE);
					return r;
				}
				Title = "路线搜索";
				info = "正在搜索到目标位置洗车行,请稍后...";
				data = DataRequest.SearchGarages(mLocation, mTagLoc,
						m_GarageTypeEnum);
				break;
			// Type 2 leaves Title and info empty, so its dialog has no text unless a caller passes
			// str.
			case 2:
				data = DataRequest.SearchGarages(mLocation, 3000.0,
						m_GarageTypeEnum);
				break;
			default:
				break;
			}

			if (data != null) {
				m_ServiceManage.Layout_LoadingAnim();
				// A non-empty str replaces the default title and message; for example, str "X"
				// gives the title 搜索 and a message starting with X on its own line.
				if (str.equals(""))
					m_ServiceManage.ShowDialog(Title, info);
				else
					m_ServiceManage.ShowDialog("搜索", str + "\n正在搜索洗车行,请稍后...");

				r = m_ServiceManage.Send(data, false);
				// On a failed send, the loading layout and dialog are undone here, since no reply
				// will arrive to close them.
				if (r != 0) {
					m_ServiceManage.Layout_Reload("网络通讯异常");
					m_ServiceManage.CloseDialog();
					m_ServiceManage.m_Toast.ShowErrorToast("搜索失败", r);
				}
			}
		}
		return r;
	}

	/**
	 * Requests the image resources for the sign-in picker and returns Send's result; the reply
	 * sets IsSelectPingAnImage in onReceiveData.
	 */
	int LoadData() {
		SocketTransferData data;
		data = DataRequest.GetImageResources("Safety");
		int state = m_ServiceManage.Send(data, false);
		return state;
	}

	public void SignInData() {
		// LoginState 0 sends the user to the login screen instead of signing in.
		if (m_ServiceManage.bindService.Transfer.LoginState == 0) {
			GoTo.Login(getActivity());
		} else {
			SocketTransferData data = DataRequest.SignIn();
			// 已签到时不发送请求，保持非零结果
			int r = 83886337;
			// Only sends when UserLoginInfo reports no sign-in yet; otherwise r keeps its preset
			// nonzero value and the branch below runs.
			if (!UserLoginInfo.SignInState(getActivity())) {
				r = m_ServiceManage.Send(data, true);
			}
			// Both a failed send and an earlier sign-in land here: the picker opens if images are
			// available, and the network toast is shown in either case.
			if (r != 0) {
				if (IsSelectPingAnImage) {
					GoTo.GotoSelectImage(getActivity());
				}
				m_ServiceManage.m_Toast.ShowToast("请检查网络连接!");
			} else {
				// The dialog stays open until onReceiveData closes it after the sign-in reply.
				m_ServiceManage.ShowDialog("签到", "正在签到,请等待...");
			}
		}
	}

	private void LoadSupportMapFragment() {
		// The map starts flat (overlook 0) at zoom 15, with the compass on and the zoom buttons
		// off.
		MapStatus ms = new MapStatus.Builder().overlook(0).zoom(15).build();
		BaiduMapOptions bo = new BaiduMapOptions().mapStatus(ms)
				.compassEnabled(true).zoomControlsEnabled(false);
		map = SupportMapFragment.newInstance(bo);
		FragmentManager manager = getFragmentManager();
		// commit() schedules the transaction rather than running it at once, so map.getBaiduMap()
		// is only read later, after service binding.
		manager.beginTransaction().add(R.id.map, map, "map_fragment").commit();
	}

	public void LoadBaiduMapView() {
		// Requires the fragment added in LoadSupportMapFragment to have its map ready.
		mBaiduMap = map.getBaiduMap();
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		// The value 10 is passed through StartLocation into the location client's scan span.
		this.SetBaiduMapLocListenner(mBaiduMap, 10);
		mBaiduMap.getUiSettings().setCompassEnabled(true);
		mBaiduMap.getUiSettings().setZoomGesturesEnabled(true);
		LocationItem loc = UserLoginInfo.Location(context);
		// Recentres on the last stored position only when both coordinates are nonzero, so an
		// unset position leaves the default map centre.
		if (loc != null && loc.get_Lat() != 0 && loc.get_Lon() != 0) {
			this.MoveCenter(loc);
		}
		mBaiduMap.isBuildingsEnabled();
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

			@Override
			public boolean onMapPoiClick(MapPoi poi) {
				return false;
			}

			// 用户点击了地图
			@Override
			public void onMapClick(LatLng point) {
			}
		});

		// Merchant markers carry their item as a Bundle from AddMarker; markers without extra
		// info, such as the target and my-location markers, are ignored. Returning false leaves
		// the map's default marker handling in place.
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				if (marker.getExtraInfo() != null) {
					MerchantItem item = MerchantItem.GetMerchantItem(marker.getExtraInfo());
					GoTo.MerChantInfo(getActivity(), item.get_ID());
				}
				return false;
			}
		});

		// A long press moves the single target marker, starts a reverse geocode that fills the
		// banner through MySearchListener, and at once sends a route search (type 1) with the new
		// point.
		mBaiduMap.setOnMapLongClickListener(new BaiduMap.OnMapLongClickListener() {

			@Override
			public void onMapLongClick(LatLng point) {
				// Only one target marker exists, so the old one is removed before the new one is
				// added.
				if (mTagMarker != null)
					mTagMarker.remove();
				// 携带自定义图标
				OverlayOptions oo = new MarkerOptions().position(point)
						.icon(GetIco()).zIndex(10).anchor(0.5f, 0.5f);
				mTagMarker = (Marker) mBaiduMap.addOverlay(oo);
				mTagLoc = new LocationItem(point);
				tv_mubiaodidixinxi.setText("正在查询地址信息!");
				ll_mubiaodidixinxi.setVisibility(View.VISIBLE);
				ReverseGeoCodeOption rec = new ReverseGeoCodeOption();
				rec.location(point);
				// This call is asynchronous: the banner shows the querying text until
				// onGetReverseGeoCodeResult replaces it, which may happen after the search dialog
				// appears.
				geoCoder.reverseGeoCode(rec);
				m_SearchType = 1;
				LoadNewData("");
			}
		});
	}

	/**
	 * 路线规划
	 */
	void LujingGuiHua() {
		// Route planning needs a long-press target; without one, the banner asks for it and no
		// request is sent.
		if (mTagMarker == null) {
			tv_mubiaodidixinxi.setText("请在地图中长按选择目的地");
			ll_mubiaodidixinxi.setVisibility(View.VISIBLE);
		} else {
			// 起点
			PlanNode stNode = PlanNode.withLocation(mLocation.ToLatLng());
			// 终点
			PlanNode enNode = PlanNode.withLocation(mTagLoc.ToLatLng());

			// The result arrives in listener.onGetDrivingRouteResult.
			mSearch.drivingSearch(new DrivingRoutePlanOption().from(stNode)
					.to(enNode)); // stNode，enNode为PlanNode对象
		}
	}

	/**
	 * Each call creates a new LocationClient and registers myListener, so myListener must already
	 * exist; onActivityCreated creates it before the binding that leads here.
	 */
	public void SetBaiduMapLocListenner(BaiduMap mBaiduMap, int ScanSpan) {
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		// 定位初始化
		mLocClient = new LocationClient(context);
		mLocClient.registerLocationListener(myListener);
		StartLocation(ScanSpan);
	}

	/**
	 * 定位开始 ScanSpan：请求间隔
	 * 
	 * @param ScanSpan
	 */
	public void StartLocation(int ScanSpan) {
		ll_dingweixinxi.setVisibility(View.VISIBLE);
		tv_dingweixinxi.setText("正在定位,请等待...");
		// Resetting isFirstLoc makes the next location result recentre the map, which the location
		// button relies on.
		isFirstLoc = true;
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		// Coordinates are requested in bd09ll, so they match the Baidu map layer without
		// conversion.
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setPriority(2); // 设置定位优先级
		option.setAddrType("all");
		// ScanSpan is the request interval. The listener stops the client after each non-null
		// result, so one StartLocation yields one search; a null result leaves the client running.
		option.setScanSpan(ScanSpan);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	private void setupViews() {
		// Runs first because it registers iv_rotate and calls SetPingAnImage, which does nothing
		// yet since m_ServiceManage has not been created.
		this.ImageAnimations();// 加载旋转动画
		ll_TongZhi = (LinearLayout) mView.findViewById(R.id.ll_TongZhi);
		tv_TongZhi = (TextView) mView.findViewById(R.id.tv_TongZhi);
		ll_liebiao = (LinearLayout) mView.findViewById(R.id.ll_liebiao);
		ll_liebiao.setOnClickListener(this);
		ll_xianlu = (LinearLayout) mView.findViewById(R.id.ll_xianlu);
		ll_xianlu.setOnClickListener(this);
		ll_xianlu.setVisibility(View.GONE);
		ll_fujin = (LinearLayout) mView.findViewById(R.id.ll_fujin);
		text_fujin = (TextView) mView.findViewById(R.id.text_fujin);
		ll_fujin.setOnClickListener(this);
		rl_qiupingan_image = (RelativeLayout) mView
				.findViewById(R.id.rl_qiupingan_image);
		ll_qiupingan = (LinearLayout) mView.findViewById(R.id.ll_qiupingan);
		ll_qiupingan.setOnClickListener(this);
		ll_qiupingan.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View view) {
				return true;
			}
		});

		// The right button and the settings icon belong to the host activity's layout, not to
		// mView, so they are looked up through getActivity().
		iv_right_button = (Button) this.getActivity().findViewById(
				R.id.iv_right_button);
		iv_right_button.setOnClickListener(this);

		iv_shezhi = (ImageView) this.getActivity().findViewById(
				R.id.iv_shezhi);
		iv_shezhi.setOnClickListener(this);

		mlistView = (DragListView) mView.findViewById(R.id.wash_listview);
		mlistView.setOnRefreshListener(new DragListView.OnRefreshLoadingMoreListener() {

			@Override
			public void onRefresh() {
				// A nonzero result means no reply is coming, so the refresh indicator ends here;
				// on success, UpdataMapMarkerAndList ends it when the reply arrives.
				if (LoadNewData("") != 0) {
					mlistView.onRefreshComplete();
				}
			}

			@Override
			public void onLoadMore() {
			}
		});

		mlistView
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The position is shifted by one, so list position 1 maps to the first
						// merchant in m_MerchantItems.
						MerchantItem item = m_MerchantItems.get(position - 1);
						if (item != null) {
							GoTo.MerChantInfo(getActivity(), item.get_ID());
						}
					}
				});

		ll_merchant_info = (LinearLayout) mView.findViewById(R.id.ll_merchant_info);
		ll_merchant_info.setVisibility(View.GONE);

		// 定位按钮
		ImageButton bt_location = (ImageButton) mView
				.findViewById(R.id.bt_location);
		bt_location.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Each press starts a fresh location request with a 10 ms span; its result
				// recentres the map and repeats the nearby search.
				StartLocation(10);
			}
		});

		// 定位相关信息
		ll_dingweixinxi = (LinearLayout) mView
				.findViewById(R.id.ll_dingweixinxi);
		tv_dingweixinxi = (TextView) mView.findViewById(R.id.tv_dingweixinxi);
		iv_bt_guanbidingweixinxi = (ImageView) mView
				.findViewById(R.id.iv_bt_guanbidingweixinxi);
		iv_bt_guanbidingweixinxi.setOnClickListener(this);

		// 目标地址相关信息
		ll_mubiaodidixinxi = (LinearLayout) mView
				.findViewById(R.id.ll_mubiaodidixinxi);
		tv_mubiaodidixinxi = (TextView) mView
				.findViewById(R.id.tv_mubiaodidixinxi);
		iv_bt_guanbimudidixinxi = (ImageView) mView
				.findViewById(R.id.iv_bt_guanbimudidixinxi);
		iv_bt_guanbimudidixinxi.setOnClickListener(this);

		tv_daojishi_text = (TextView) mView.findViewById(R.id.tv_daojishi_text);
		tv_qiupingan_text = (TextView) mView
				.findViewById(R.id.tv_qiupingan_text);

		ll_garage_type = (LinearLayout) mView
				.findViewById(R.id.ll_garage_type);
		ll_garage_type.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				m_GarageTypeMenu.showAsDropDown(view);
			}
		});

		ll_sort_type = (LinearLayout) mView.findViewById(R.id.ll_sort_type);
		ll_sort_type.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				m_SortTypeMenu.showAsDropDown(view);
			}
		});

		ll_sort_pattern = (LinearLayout) mView
				.findViewById(R.id.ll_sort_pattern);
		ll_sort_pattern.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				m_SortPatternMenu.showAsDropDown(view);
			}
		});

		tv_sort_type = (TextView) mView.findViewById(R.id.tv_sort_type);
		tv_sort_pattern = (TextView) mView.findViewById(R.id.tv_sort_pattern);

		tv_garage_type = (TextView) mView.findViewById(R.id.tv_garage_type);
		// The menus are built before the two Set calls below. Those calls run
		// UpdataMapMarkerAndList, which returns early here because m_MerchantItems is still null.
		initGarageTypeData();// 商户类型初始化
		initSortPatternData();// 排序方式初始化
		initSortTypeData();// 排序类型初始化

		SetSortType(SortTypeEnum.Normal);
		SetSortPattern(SortPatternEnum.Normal);
	}

	// 设置选择的地点信息
	public void SetSelectMerchantItem(MerchantItem item) {
		// The views are looked up again on every call, and a null item hides the panel instead of
		// filling it.
		mMerchantName = (TextView) mView.findViewById(R.id.map_info_);
		mMerChantAddress = (TextView) mView.findViewById(R.id.map_address);
		mMerchantPhoneNumber = (TextView) mView
				.findViewById(R.id.map_phoneNumber);
		map_rating = (RatingBar) mView.findViewById(R.id.map_ratingbar);
		
		 if (item != null) {
			 ll_merchant_info.setVisibility(View.VISIBLE);
		 mMerchantName.setText(item.get_Name());
		 mMerChantAddress.setText(item.get_Address()+".");
		 mMerchantPhoneNumber.setText(item.get_PhoneNum()+".");
		 map_rating.setRating((float) item.get_Stars());
		 } else {
			 ll_merchant_info.setVisibility(View.GONE);
		 }
	}

	// 更新地图信息和列表数据
	public void UpdataMapMarkerAndList() {
		// Does nothing until a search reply has set m_MerchantItems; an empty list still shows an
		// empty adapter and clears the map.
		if (m_MerchantItems != null) {
			m_ServiceManage.Layout_Original();
			// Sorts in place, so the list order and the marker order both follow the current sort.
			// With sort type Normal the comparator returns 0 for every pair, and Collections.sort,
			// being stable, keeps the server order.
			Collections.sort(m_MerchantItems, new MerchantSort(m_SortPatternEnum,
					m_SortTypeEnum));
			// A new adapter is built each time rather than the old one being notified.
			merchantAdapter = new MerchantAdapter(getActivity(), m_MerchantItems,
					m_ServiceManage.bindService.imageLoader);
			mlistView.setAdapter(merchantAdapter);
			mlistView.onRefreshComplete();
			AddMarkers(m_MerchantItems);
		}
	}
	
	public void AddMyLocation(LatLng latlng) {
		if (myLocation != null)
			myLocation.remove();
		// Replaces the single my-location marker with icon 4, anchored at the bottom centre of the
		// icon.
		OverlayOptions oo = new MarkerOptions().position(latlng)
				.icon(this.GetIco(4)).zIndex(9).anchor(0.5f, 1);
		myLocation = (Marker) mBaiduMap.addOverlay(oo);
	}

    public void MoveCenter(LocationItem location){
    	MapStatusUpdate u = MapStatusUpdateFactory
				.newLatLng(location.ToLatLng());
		mBaiduMap.animateMapStatus(u);
    }
	
	public void AddMarkers(ArrayList<MerchantItem> items) {
		// Clearing the map before re-adding keeps one marker per merchant across repeated searches
		// and re-sorts.
		mBaiduMap.clear();
		try {
			for (int n = 0; n < m_Markers.size(); n++) {
				m_Markers.clear();
			}
			for (int n = 0; n < items.size(); n++) {
				// true draws the full card icon through DrawMerchantItem for every merchant.
				this.AddMarker(items.get(n),true);
				LogTool.i("1113", items.get(n).get_Address()+"/");
			}
		} catch (Exception e) {
			LogTool.i("Main", e.getMessage());
		}
	}

	/**
	 * The target icon is created once and reused; it is also the fallback when a merchant card
	 * cannot be drawn.
	 */
	BitmapDescriptor GetIco() {
		if (bitmap == null) {
			bitmap = BitmapDescriptorFactory
					.fromResource(R.drawable.icon_track_navi_start);
		}
		return bitmap;
	}

	/**
	 * 获取标志
	 * 
	 * @param n
	 *            1-3:商户标志 4:我的定位
	 * @return
	 */
	BitmapDescriptor GetIco(int n) {
		// For example, GetIco(2) returns the cached second icon, and any n outside 1 to 4 gets the
		// same icon as 1.
		switch (n) {
		case 1:
			if (bitmap1 == null) {
				bitmap1 = BitmapDescriptorFactory
						.fromResource(R.drawable.marker_deng);
			}
			return bitmap1;
		case 2:
			if (bitmap2 == null) {
				bitmap2 = BitmapDescriptorFactory
						.fromResource(R.drawable.marker_mang);
			}
			return bitmap2;
		case 3:
			if (bitmap3 == null) {
				bitmap3 = BitmapDescriptorFactory
						.fromResource(R.drawable.marker_xian);
			}
			return bitmap3;
		case 4:
			if (Mybitmap == null) {
				Mybitmap = BitmapDescriptorFactory
						.fromResource(R.drawable.icon_my_dingwei1);
			}
			return Mybitmap;
		default:
			if (bitmap1 == null) {
				bitmap1 = BitmapDescriptorFactory
						.fromResource(R.drawable.marker_deng);
			}
			return bitmap1;
		}
	}
	@SuppressLint("SdCardPath")
	public void AddMarker(MerchantItem item, boolean IsDrawICO) {
		try {
			// Items without a location are skipped, so they appear in the list but not on the map.
			if (item.get_Location() != null) {
				BitmapDescriptor bm = null;
				if (IsDrawICO) {
					bm = DrawMerchantItem(item);
				}else{
					// Queue length picks the icon: 0 or 1 gives icon 3, 2 to 4 gives icon 2, and 5
					// or more gives icon 1; for example, a queue of 3 uses GetIco(2).
					int fenzhong = item.get_Queue();
					if (fenzhong < 2)
						bm = this.GetIco(3);
					else if (fenzhong < 5)
						bm = this.GetIco(2);
					else if (fenzhong < 10)
						bm = this.GetIco(1);
					else
						bm = this.GetIco(1);
				}
				// 携带自定义图标
				OverlayOptions oo = new MarkerOptions()
						.position(item.get_Location().ToLatLng()).icon(bm)
						.extraInfo(item.ToBundle()).zIndex(9).anchor(0.5f, 1);
				// extraInfo carries the item as a Bundle, so the marker click handler can rebuild
				// it with GetMerchantItem.
				m_Markers.add((Marker) mBaiduMap.addOverlay(oo));
			}
		} catch (Exception e) {
			LogTool.e("Main", e.getMessage());
		}
	}

	BitmapDescriptor DrawMerchantItem(MerchantItem item){
		BitmapDescriptor bm = null;
		LogTool.e("Main", "开始绘制图标");
		View view = LayoutInflater.from(context)
				.inflate(R.layout.item_marker, null);
		LinearLayout item_marker_ll_shijian = (LinearLayout) view.findViewById(R.id.item_marker_ll_shijian);
		LinearLayout item_marker_ll_bg = (LinearLayout) view.findViewById(R.id.item_marker_ll_bg);
		LinearLayout item_marker_ll_title = (LinearLayout) view.findViewById(R.id.item_marker_ll_title);
		LinearLayout item_marker_ll_zhuangtai = (LinearLayout) view.findViewById(R.id.item_marker_ll_zhuangtai);
		// Uses integer division by 60, so 119 seconds gives 1 and shows no wait, while 180 seconds
		// shows 3 minutes.
		int fenzhong = item.get_WaitSecond()/60;
		TextView item_marker_tv_shijian = (TextView) view.findViewById(R.id.item_marker_tv_shijian);
		if(fenzhong<=1)
			item_marker_tv_shijian.setText("无需\n等待");
		else
		item_marker_tv_shijian.setText("等待\n"+fenzhong+"分钟");
		
		TextView item_marker_tv_name = (TextView) view.findViewById(R.id.item_marker_tv_name);
		TextView item_marker_tv_state = (TextView) view.findViewById(R.id.item_marker_tv_state);
		item_marker_tv_name.setText(item.get_ShortName());
		TextView item_marker_tv_jiage = (TextView) view.findViewById(R.id.item_marker_tv_jiage);
		item_marker_tv_jiage.setText(item.ToJiaGeString());
		// The background shows the merchant state: running and bookable, running but not bookable,
		// or not running, where the last also shows the state label.
		if(item.get_Running()){
			if(item.get_CanBespeak()){
				item_marker_ll_zhuangtai.setBackgroundResource(R.drawable.bg_marker_left_3_3);
			}else{
				item_marker_ll_zhuangtai.setBackgroundResource(R.drawable.bg_marker_left_3_1);
			}
		}else{
			item_marker_ll_zhuangtai.setBackgroundResource(R.drawable.bg_marker_left_3_4);
			item_marker_tv_state.setVisibility(View.VISIBLE);
		}
		RatingBar item_marker_rb_pingjia = (RatingBar) view.findViewById(R.id.item_marker_rb_pingjia);
		item_marker_rb_pingjia.setRating((float) item.get_Stars());
		TextView item_marker_tv_pingjia = (TextView) view.findViewById(R.id.item_marker_tv_pingjia);
		// The pattern keeps one decimal place, so a rating of 3.67 shows as 3.7.
		DecimalFormat df=new  DecimalFormat("#.0");
		item_marker_tv_pingjia.setText(df.format(item.get_Stars())+"分");
		LogTool.e("Main", "开始绘图");
		// The detached view is measured with UNSPECIFIED specs so it takes its natural size, laid
		// out at that size, and then captured from the drawing cache as a bitmap.
		view.setDrawingCacheEnabled(true);
		view.measure(View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
				.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(),
				view.getMeasuredHeight());
		try {
			Bitmap bitmap = view.getDrawingCache();
			bm = BitmapDescriptorFactory.fromBitmap(bitmap);
			LogTool.e("Main", "绘图成功");
		} catch (Exception e) {
			LogTool.e("Main", "绘制失败：" + e.getMessage());
		}
		// If capture fails, the target icon is used instead, so the merchant still gets a marker.
		if (bm == null)
			bm = GetIco();
		return bm;
	}
	
	/**
	 * true shows the list and hides the map, and false does the reverse; the right button's label
	 * then names the view the next press switches to.
	 */
	public void DiTuLieiBiaoQieHuan(boolean bl){
		RelativeLayout mapLa = (RelativeLayout) mView.findViewById(R.id.mapview);
		LinearLayout ll_wash_listview = (LinearLayout) mView.findViewById(R.id.ll_wash_listview);
		if(bl){
			mapLa.setVisibility(View.GONE);
			mlistView.setVisibility(View.VISIBLE);
			iv_right_button.setText("地图");
			ll_wash_listview.setVisibility(View.VISIBLE);
		}else{
			mlistView.setVisibility(View.GONE);
			ll_wash_listview.setVisibility(View.GONE);
			mapLa.setVisibility(View.VISIBLE);
			iv_right_button.setText("列表");
		}
		this.IsMap = bl;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_right_button:
		case R.id.ll_liebiao:
				// Both the activity's right button and the list tab decide by reading the right
				// button's label, so that text is the only record of which view is showing.
				if (iv_right_button.getText().equals("列表")){		
					DiTuLieiBiaoQieHuan(true);
				}		
				else if (iv_right_button.getText().equals("地图"))
				DiTuLieiBiaoQieHuan(false);
			break;
		case R.id.ll_qiupingan:
			SignInData();
			break;

		// The rotating image opens the picker when image resources are available; otherwise it
		// signs in.
		case R.id.iv_rotate:
			if (IsSelectPingAnImage) {
				GoTo.GotoSelectImage(getActivity());
				break;
			} else {
				SignInData();
				break;
			}

		// Closing the target banner also removes the target, so a later route search asks for a
		// new long press.
		case R.id.iv_bt_guanbimudidixinxi:
			if (mTagMarker != null) {
				mTagMarker.remove();
				mTagMarker = null;
			}
			tv_mubiaodidixinxi.setText("请在地图中长按选择目的地");
			ll_mubiaodidixinxi.setVisibility(View.GONE);
			break;

		case R.id.ll_fujin:
			m_SearchType = 0;
			LoadNewData("");
			break;
		case R.id.iv_shezhi:
			// The states menu is created on first use and then shown anchored to the nearby tab.
			initStatesData();
			m_StatesMenu.show(ll_fujin);
			break;
		case R.id.ll_xianlu:
			this.LujingGuiHua();
			break;
		case R.id.iv_bt_guanbidingweixinxi:
			ll_dingweixinxi.setVisibility(View.GONE);
			break;
		default:
			break;
		}

	}
	/**
	 * The menu is built once; later calls keep the existing menu and its selection.
	 */
	void initStatesData() {
		if (m_StatesMenu == null) {
			m_StatesMenu = new PopMenu(getActivity(), ll_fujin);
			m_StatesMenu.SetIsCheck(true);
			m_StatesMenu.SetMultiSelect(true);
			m_StatesMenu
					.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int index, long id) {
							m_StatesMenu.SetSelectIndex(index);
							m_SelectStates = m_StatesMenu.GetSelectIndex();
							m_StatesMenu.dismiss();
						}
					});
			m_StatesMenu.clear();
			m_StatesMenu.addItem("显示已下班商户");
		}
	}

	/**
	 * The sign-in time and interval are read from UserLoginInfo and compared with Date.getTime(),
	 * so both are in milliseconds; a time of zero means no sign-in is recorded.
	 */
	long SignInTime = 0;
	long SignInInterval = 0;

	private void UpdatePingAnState() {
		SignInTime = UserLoginInfo.GetSignInSucceed(getActivity());
		SignInInterval = UserLoginInfo.GetSignInInterval(getActivity());
		// This is the remaining time. For example, a sign-in time T, an interval of 3600000 and a
		// current time of T+3500000 leave 100000 ms, so the countdown shows.
		long _time = (SignInTime + SignInInterval)
				- new Date().getTime();
		// No recorded sign-in, or an elapsed interval, shows the sign-in prompt and stops the
		// timer; otherwise the image and countdown show and the timer runs.
		if (SignInTime == 0 || _time <= 0) {
			rl_qiupingan_image.setVisibility(View.GONE);
			tv_daojishi_text.setVisibility(View.GONE);
			tv_qiupingan_text.setVisibility(View.VISIBLE);
			StopTimer();
		} else {
			StartTimer();
			rl_qiupingan_image.setVisibility(View.VISIBLE);
			tv_daojishi_text.setVisibility(View.VISIBLE);
			tv_qiupingan_text.setVisibility(View.GONE);
			// The sign-in notification is only shown once a service manager exists.
			if (m_ServiceManage != null) {
				m_ServiceManage.bindService.m_MyNotificationManager.m_SignInNotification
						.Show();
			}
		}
	}

	private void UpdatePingAnTime() {
		String _time = GetCountdownTime();
		// An empty string means the interval has ended, so the state is refreshed, which hides the
		// countdown and stops the timer.
		if (_time.equals(""))
			UpdatePingAnState();
		else
			tv_daojishi_text.setText(_time);
	}

	Timer timer;
	MyTimerTask task;

	private void StartTimer() {
		// Only one timer runs, so repeated calls during a countdown do nothing. It is a daemon
		// Timer that fires at once and then every 1000 ms.
		if (timer == null || task == null) {
			timer = new Timer(true);
			task = new MyTimerTask();
			timer.schedule(task, 0, 1000);
		}
	}

	private void StopTimer() {
		if (timer != null) {
			// Both are cancelled and set to null so a later StartTimer creates fresh ones, since a
			// cancelled Timer cannot be scheduled again.
			timer.cancel();
		}
		if (task != null) {
			task.cancel();
		}
		timer = null;
		task = null;
	}

	private class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			// Runs on the Timer's thread, so it only posts a message; the Handler does the view
			// updates on its own thread.
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}
	}

	String GetCountdownTime() {
		String time = "";
		if (SignInTime != 0) {
			Date SignIn = new Date();
			Date EndTime = new Date(SignInTime + SignInInterval);
			// Returns an empty string when the end is not after now; otherwise it returns the
			// remaining time formatted by DateTimeConversion.
			if ((EndTime.getTime() > (new Date()).getTime()))
				time = DateTimeConversion.GetTimeDifference1(EndTime, SignIn);
		}
		return time;
	}

	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// With no recorded time the full state is checked again; otherwise only the
				// countdown text is updated.
				if (SignInTime == 0)
					UpdatePingAnState();
				else
					UpdatePingAnTime();
				break;
			}
			super.handleMessage(msg);
		}
	};
	boolean IsSelectPingAnImage = false;

	/**
	 * Starts the rotation on iv_rotate with a linear interpolator for a constant speed, and
	 * registers this fragment as its click listener.
	 */
	public void ImageAnimations() {
		// 加载动画
		Animation operatingAnim = AnimationUtils.loadAnimation(getActivity(),
				R.anim.rotate);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		ImageView iv_rotate = (ImageView) mView.findViewById(R.id.iv_rotate);
		iv_rotate.setOnClickListener(this);
		iv_rotate.startAnimation(operatingAnim); // 开始动画
		SetPingAnImage();
	}

	public void SetPingAnImage() {
		ImageView iv_pingan = (ImageView) mView.findViewById(R.id.iv_pingan);
		String PingAnImage = UserLoginInfo.PingAnImagePath(getActivity());
		LogTool.i("SelectImages", PingAnImage);
		// Loading is skipped until the service is bound, since the image loader lives on
		// bindService; onServiceBindSucceed and onStart call this again.
		if (m_ServiceManage != null
				&& m_ServiceManage.bindService != null)
			if (PingAnImage.equals("")) {
				m_ServiceManage.bindService.imageLoader.displayImage(
						PingAnImage, iv_pingan,
						ImageLoaderTools.GetPingAnOptions());
			} else {
				m_ServiceManage.bindService.imageLoader.displayImage(
						PingAnImage, iv_pingan,
						ImageLoaderTools.GetPingAnOptions());
			}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mMapView != null) {
			mMapView.onPause();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		SetPingAnImage();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mMapView != null) {
			mMapView.onResume();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The timer is stopped first so no tick reaches the views after destruction; then the
		// service manager and the location client are released.
		StopTimer();
		if (m_ServiceManage != null)
			m_ServiceManage.Destroy();
		if (mLocClient != null)
			mLocClient.stop();
		if (mMapView != null) {
			mMapView.onDestroy();
		}
	}

	/**
	 * 洗车行类型
	 */
	void initGarageTypeData() {
		// The menu order matches this list, so a menu index picks the same entry here; index 0 is
		// All, the default m_GarageTypeEnum.
		m_GarageTypes = new ArrayList<SortTypeEnum>();
		m_GarageTypes.add(SortTypeEnum.All);
		m_GarageTypes.add(SortTypeEnum.CarWash);
		m_GarageTypes.add(SortTypeEnum.Maintenance);
		m_GarageTypes.add(SortTypeEnum.Cosmetology);
		m_GarageTypes.add(SortTypeEnum.Repair);
		
		m_GarageTypeMenu = new PopMenu(getActivity(), ll_garage_type);
		m_GarageTypeMenu.SetIsCheck(true);
		m_GarageTypeMenu
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int index, long id) {
						// Changing the garage type sends a new search, because the type is part of
						// the request.
						SetGarageType(m_GarageTypes.get(index));
						m_GarageTypeMenu.SetSelectIndex(index);
						m_GarageTypeMenu.dismiss();
					}
				});
		m_GarageTypeMenu.clear();

		if (m_GarageTypes != null) {
			for (int n = 0; n < m_GarageTypes.size(); n++) {
				SortTypeEnum _item = m_GarageTypes.get(n);
				m_GarageTypeMenu.addItem(_item.getName());
			}
			m_GarageTypeMenu.SetSelectIndex(0);
		}
	}

	// 设置洗车场类型
	private void SetGarageType(SortTypeEnum sortTypeEnum) {
		m_GarageTypeEnum = sortTypeEnum;
		tv_garage_type.setText(sortTypeEnum.getName());
		LoadNewData("");
	}

	/**
	 * 排序类型初始化
	 */
	void initSortTypeData() {
		// Index 0 is Normal, which matches the default m_SortTypeEnum.
		m_SortTypes= new ArrayList<SortTypeEnum>();
		m_SortTypes.add(SortTypeEnum.Normal);
		m_SortTypes.add(SortTypeEnum.Price);
		m_SortTypes.add(SortTypeEnum.Distance);
		m_SortTypes.add(SortTypeEnum.Evaluation);
		m_SortTypeMenu = new PopMenu(getActivity(), ll_sort_type);
		m_SortTypeMenu.SetIsCheck(true);
		m_SortTypeMenu
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int index, long id) {
						// A sort type change only re-sorts and redraws the items already held; no
						// request is sent.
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

	// 设置排序类型
	private void SetSortType(SortTypeEnum item) {
		m_SortTypeEnum = item;
		tv_sort_type.setText(item.getName());
		UpdataMapMarkerAndList();
	}

	/**
	 * 排序方式初始化
	 */
	void initSortPatternData() {
		// Index 0 is Normal, which matches the default m_SortPatternEnum.
		m_SortPattern = new ArrayList<SortPatternEnum>();
		m_SortPattern.add(SortPatternEnum.Normal);
		m_SortPattern.add(SortPatternEnum.Asc);
		m_SortPattern.add(SortPatternEnum.Desc);
		m_SortPatternMenu = new PopMenu(getActivity(), ll_sort_pattern);
		m_SortPatternMenu.SetIsCheck(true);
		m_SortPatternMenu
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int index, long id) {
						// Like a sort type change, a pattern change re-sorts locally without a
						// request.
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

	// 设置排序方式
	private void SetSortPattern(SortPatternEnum sortPatternEnum) {
		m_SortPatternEnum = sortPatternEnum;
		tv_sort_pattern.setText(sortPatternEnum.getName());
		UpdataMapMarkerAndList();
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {
		boolean isFirstLoadData = true;

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null result shows the failure text and returns before stopping the client.
			if (location == null) {
				ll_dingweixinxi.setVisibility(View.VISIBLE);
				tv_dingweixinxi.setText("定位失败:请检查是否开启网络和GPS定位！");
				return;
			}
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			address = location.getAddrStr();
			ll_dingweixinxi.setVisibility(View.VISIBLE);
			tv_dingweixinxi.setText(address);
			mLocation.set_Lat(location.getLatitude());
			mLocation.set_Lon(location.getLongitude());
			// 改变本地存储的位置
			UserLoginInfo.SetLocation(getActivity(), mLocation);
			city = location.getCity();
			// Only the first result after StartLocation sets the location layer icon and
			// recentres; every result resets the search to nearby and sends it.
			if (isFirstLoc) {
				mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
						mCurrentMode, false, GetIco(4)));
				isFirstLoc = false;
				MoveCenter(mLocation);
			}
			m_SearchType = 0;
			LoadNewData("");
			isFirstLoadData = false;

			// Stopping after each result makes each StartLocation a single request.
			mLocClient.stop();
		}

		@Override
		public void onReceivePoi(BDLocation location) {
		}
	}

	/**
	 * 搜索监听事件
	 * 
	 */
	public class MySearchListener implements OnGetGeoCoderResultListener {
		@Override
		public void onGetGeoCodeResult(GeoCodeResult result) {
		}

		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			// The address from each long press's reverse geocode fills the target banner.
			tv_mubiaodidixinxi.setText("目的地:" + result.getAddress());
			ll_mubiaodidixinxi.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 商户排序比较算法
	 * 
	 */
	public static final class MerchantSort implements Comparator<MerchantItem> {
		/**
		 * The class is static and keeps its own copies of the settings, so UpdataMapMarkerAndList
		 * builds a new comparator with the current values for each sort.
		 */
		public SortPatternEnum m_SortPatternEnum = SortPatternEnum.Normal;
		public SortTypeEnum m_SortTypeEnum = SortTypeEnum.Normal;

		public MerchantSort(SortPatternEnum sortPatternEnum,
				SortTypeEnum sortTypeEnum) {
			this.m_SortPatternEnum = sortPatternEnum;
			this.m_SortTypeEnum = sortTypeEnum;
		}

		@Override
		public int compare(MerchantItem item1, MerchantItem item2) {
			int result = 0;
			// For Price and Distance, Normal and Asc put lower values first and Desc puts higher
			// values first. For Evaluation, Normal and Desc put more stars first and Asc puts
			// fewer first. Any other sort type returns 0. For example, Price with Desc and lowest
			// prices of 30 and 20 gives -1, so the 30 item comes first.
			switch (m_SortTypeEnum) {
			case Price:
				if (item1.getLowestPrice() == item2.getLowestPrice()) {
					result = 0;
					break;
				} else if (item1.getLowestPrice() > item2.getLowestPrice()) {
					if (m_SortPatternEnum == SortPatternEnum.Normal) {
						result = 1;
						break;
					} else if (m_SortPatternEnum == SortPatternEnum.Asc) {
						result = 1;
						break;
					} else {
						result = -1;
						break;
					}
				} else if (item1.getLowestPrice() < item2.getLowestPrice()) {
					if (m_SortPatternEnum == SortPatternEnum.Normal) {
						result = -1;
						break;
					} else if (m_SortPatternEnum == SortPatternEnum.Asc) {
						result = -1;
						break;
					} else {
						result = 1;
						break;
					}
				}
				break;
			case Evaluation:
				if (item1.get_Stars() == item2.get_Stars()) {
					result = 0;
					break;
				} else if (item1.get_Stars() > item2.get_Stars()) {
					if (m_SortPatternEnum == SortPatternEnum.Normal) {
						result = -1;
						break;
					} else if (m_SortPatternEnum == SortPatternEnum.Asc) {
						result = 1;
						break;
					} else {
						result = -1;
						break;
					}
				} else if (item1.get_Stars() < item2.get_Stars()) {
					if (m_SortPatternEnum == SortPatternEnum.Normal) {
						result = 1;
						break;
					} else if (m_SortPatternEnum == SortPatternEnum.Asc) {
						result = -1;
						break;
					} else {
						result = 1;
						break;
					}
				}
				break;
			case Distance:
				if (item1.get_Distance() == item2.get_Distance()) {
					result = 0;
					break;
				} else if (item1.get_Distance() > item2.get_Distance()) {
					if (m_SortPatternEnum == SortPatternEnum.Normal) {
						result = 1;
						break;
					} else if (m_SortPatternEnum == SortPatternEnum.Asc) {
						result = 1;
						break;
					} else {
						result = -1;
						break;
					}
				} else if (item1.get_Distance() < item2.get_Distance()) {
					if (m_SortPatternEnum == SortPatternEnum.Normal) {
						result = -1;
						break;
					} else if (m_SortPatternEnum == SortPatternEnum.Asc) {
						result = -1;
						break;
					} else {
						result = 1;
						break;
					}
				}
				break;
			default:
				break;
			}
			return result;
		}
	}
}
