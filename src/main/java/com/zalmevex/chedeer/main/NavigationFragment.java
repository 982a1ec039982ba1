/*
 * Builds the home navigation screen: a grid of menu buttons that depends on login state, a panel
 * for the user's network merchant (name, queue, rating and a scrolling happy-hour list), weather
 * labels, and share and sign-in actions. The ServiceManage subclass created in onActivityCreated
 * receives all socket and web-service replies and drives a chain of requests. Bind or login events
 * request member and order data. A GetUserInfo reply calls LoadMerchantInfo, whose GetGarageInfo
 * reply reaches setMerchantInfo. m_List, m_NetworkMerchantID and _NetworkMerchant are shared
 * between the click handlers and these callbacks, and setupViews runs before m_ServiceManage
 * exists.
 */
package com.zalmevex.chedeer.main;

import AppShare.Content;

import CustomClass.GoTo;

import CustomControls.Sentence;
import CustomControls.VerticalScrollTextView;

import CustomEnum.MainMenuEnum;
import CustomEnum.NewNoticeTypeEnum;

import DataClass.ButtonItem;
import DataClass.HappyHourItem;
import DataClass.LocationItem;
import DataClass.MerchantItem;
import DataClass.NewNoticeItem;
import DataClass.PersonalItem;
import DataClass.WeatherItem;

import Utils.DateTimeConversion;

import WebServices.WeatherManage;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.zalmevex.chedeer.MainActivity;
import com.zalmevex.chedeer.R;
import com.zalmevex.chedeer.share.PreferenceUtil;
import com.zalmevex.chedeer.share.shareClass;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import myAdapter.GridButtonAdapter;

import services.DataRequest;
import services.MainService;
import services.ServiceManage;
import services.SocketTransferData;
import services.UserLoginInfo;

/**
 * Handles four kinds of events in one object: radio-tab changes, panel clicks, WeChat SDK
 * callbacks and grid item clicks.
 */
public class NavigationFragment extends Fragment implements
		RadioGroup.OnCheckedChangeListener,View.OnClickListener,IWXAPIEventHandler,AdapterView.OnItemClickListener {
	private static final CommonLog log = LogFactory.createLog();
	private View mView;
	private RadioGroup m_radioGroup;
	private FragmentControlCenter mControlCenter;
	/**
	 * An empty string means no merchant is bound; LoadMerchantInfo and the merchant panel's click
	 * handler both test for it before using the ID.
	 */
	private String m_NetworkMerchantID = "";
	/**
	 * Stays null until onActivityCreated runs; MyShow and the load methods dereference it without
	 * a check, so they must not be called earlier.
	 */
	private ServiceManage m_ServiceManage = null;
	LinearLayout ll_xinwengonggao;// 新闻公告
	LinearLayout ll_quxiche;// 去洗车
	LinearLayout ll_dingdan;// 订单记录
	LinearLayout ll_youhuiquan;// 优惠券
	LinearLayout ll_cheku;// 车库
	LinearLayout ll_shoucang;// 收藏
	LinearLayout ll_saoma;// 扫码
	LinearLayout ll_qiandao;// 签到
	LinearLayout ll_fenxiang;// 分享
	LinearLayout ll_sina;// 新浪微薄
	LinearLayout ll_weixin;//微信
	LinearLayout ll_personalinfo;
	Content.ContentItem item = null;
	/**
	 * Written only by setMerchantInfo; GetNetworkMerchantName reads it when building share
	 * messages.
	 */
	MerchantItem _NetworkMerchant = null;
	LinearLayout ll_top_body;// 会员信息
	LinearLayout ll_top_Info;// 会员信息
	LinearLayout ll_top_bangding_merchant;// 绑定常用洗车场
	private ImageButton m_AddButton;
	GridView m_GridView = null;
	GridButtonAdapter m_Adapter = null;
	/**
	 * Backs the grid; the index of each entry equals its grid position, which onItemClick relies
	 * on.
	 */
	List<ButtonItem> m_List = new ArrayList<ButtonItem>();

	/**
	 * Does the same as the bind callback, but needs the service to be created and bound already;
	 * wash orders are requested only when none are cached in Datas.
	 */
	public void MyShow() {
		if(m_ServiceManage.bindService.Transfer.LoginState==3){
			loadNetworkMemberInfo();
			if(m_ServiceManage.bindService.Datas.get_WashOrder()==null){
				loadWashOrderInfo();
			}
		}
	}

	private Button m_QRCode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		log.e("NavigationFragment onCreate");
		// Kept for the go* methods, which ask it for the fragment model to switch to.
		mControlCenter = FragmentControlCenter.getInstance(getActivity());
	}

	@Override
	public void onDestroy() {
		// The service manager is torn down before the fragment's own destruction; the null check
		// covers a fragment destroyed before onActivityCreated ran.
		if (m_ServiceManage != null)
			m_ServiceManage.Destroy();
		super.onDestroy();
		log.e("NavigationFragment onDestroy");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		log.e("NavigationFragment onCreateView");
		// Inflated with a null parent, so any layout parameters on the layout's root element are
		// not applied.
		mView = inflater.inflate(R.layout.navitation_channel_layout, null);
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		log.e("NavigationFragment onActivityCreated");
		// setupViews runs while m_ServiceManage is still null, so its LoadMenu call builds only
		// CarWash, Scan and HelpImage; onServiceBindSucceed rebuilds the menu later.
		setupViews();
		m_ServiceManage = new ServiceManage(getActivity(), mView) {
			@Override
			public void onReceiveData(final SocketTransferData data) {
				super.onReceiveData(data);
				// Every reply closes the progress dialog, including the one opened while signing
				// in.
				m_ServiceManage.CloseDialog();
				// Only replies whose DisposeState is 3 are handled; any other reply is passed to
				// the base class and otherwise ignored.
				if (data.DisposeState == 3) {
					if(data.requestType.equals("Chedeer.SignIn")){
						// The result field is cast straight to int, which unboxes an Integer and
						// throws ClassCastException for any other type.
						int Success = (int)data.ResultData.get("Code");
						if(Success==0){
							// A successful sign-in is recorded locally, so later taps skip the
							// request until SignInState reports false again.
							UserLoginInfo.SignInSucceed(getActivity());
							// The Safeness count is optional; when present its amount goes into
							// the toast, and a non-blank server message also opens a dialog.
							if (data.ResultData.containsField("Safeness")) {
								int Safeness = (int)data.ResultData.get("Safeness");
								m_ServiceManage.m_Toast.ShowToast(data,"获得"+Safeness+"个平安符");
								String Message = data.GetMessage();
								if(Message!=null && !Message.trim().equals("")){
									ShowDialogMessage("提示",Message);
								}
							}else{
								m_ServiceManage.m_Toast.ShowToast(data,"签到成功");
							}
						}else{
							// already signed in today
							if(Success==83886337){
								UserLoginInfo.SignInSucceed(getActivity());
							}
							m_ServiceManage.m_Toast.ShowToast(data,"签到失败");
						}	
					}else if (data.requestType.equals("GetUserInfo")) {//个人信息        	
						int Success = (int)data.ResultData.get("Code");
						if(Success==0){
							m_PersonalItem = new PersonalItem(data.ResultData);
							if(m_PersonalItem!=null){
								// The merchant ID from the profile feeds LoadMerchantInfo, which
								// sends the garage-info request.
								m_NetworkMerchantID = m_PersonalItem.get_NetworkMerchantID();
								LoadMerchantInfo();
							}
						}
					} else if (data.requestType.equals("Chedeer.GetGarageInfo")) {
						int Success = (int)data.ResultData.get("Code");
						if(Success==0){
							MerchantItem m_MerchantItem = new MerchantItem(data.ResultData);
							// The merchant is cached in the bound service's Datas before the panel
							// is drawn, so other screens can read it.
							m_ServiceManage.bindService.Datas.set_NetworkMerchant(m_MerchantItem);
							setMerchantInfo(m_MerchantItem);
						}	
					} else if (data.requestType.equals("Chedeer.GetNetWorkGarage")) {
						// Unlike the other replies, this one reads the code through GetCode; on
						// success it also adopts the merchant's ID so the panel click opens it.
						int Success = data.GetCode();
						if(Success==0){
							MerchantItem m_MerchantItem = new MerchantItem(data.ResultData);
							m_ServiceManage.bindService.Datas.set_NetworkMerchant(m_MerchantItem);
							m_NetworkMerchantID = m_MerchantItem.get_ID();
							setMerchantInfo(m_MerchantItem);
						}else {
							// On failure only the cached merchant is cleared; the panel and
							// m_NetworkMerchantID are left as they were.
							m_ServiceManage.bindService.Datas.set_NetworkMerchant(null);
						}
					}
				}
			}
			
			@Override
			public void onChangeConnedState(int ConnedState, Object object) {
				super.onChangeConnedState(ConnedState, object);
				// Closing the dialog on any connection change keeps a progress dialog from staying
				// open after a dropped link.
				m_ServiceManage.CloseDialog();
			}

			@Override
			public void onServiceBindSucceed(MainService service) {
				super.onServiceBindSucceed(service);
				if(m_ServiceManage.bindService.Transfer.LoginState==3){
					loadNetworkMemberInfo();
					if(m_ServiceManage.bindService.Datas.get_WashOrder()==null){
						loadWashOrderInfo();
					}
				}
				// The menu is rebuilt here because the service now exists, so the login-dependent
				// buttons can be added.
				LoadMenu();
			}
			
			@Override
			public void onNewNoticeState(NewNoticeTypeEnum NoticeType,NewNoticeItem item) {
				// Only WashOrder notices change the grid: the UserCenter badge turns on for a
				// count above zero and off for zero or a null item; when UserCenter is absent
				// (logged-out menu) nothing changes.
				if(NoticeType==NewNoticeTypeEnum.WashOrder){
					if (item != null) {
						if (item.get_Count() > 0) {
							SetButtonIsNew(MainMenuEnum.UserCenter,true);
						} else {
							SetButtonIsNew(MainMenuEnum.UserCenter,false);
						}
					} else {
						SetButtonIsNew(MainMenuEnum.UserCenter,false);
					}
				}
				super.onNewNoticeState(NoticeType, item);
			}

			@Override
			public void onChangeLoginState(int LoginState) {
				super.onChangeLoginState(LoginState);
				// The menu is rebuilt before the data is reloaded; any state other than 3 hides
				// the merchant panel and clears _NetworkMerchant, but m_NetworkMerchantID keeps
				// its value.
				LoadMenu();
				if(LoginState==3){
					loadNetworkMemberInfo();
					if(bindService.Datas.get_WashOrder()==null){
						loadWashOrderInfo();
					}
				}else {
					setMerchantInfo(null);
				}
			}
			
			
			
			@Override
			public void onReceiveWebServiceData(String data) {
				super.onReceiveWebServiceData(data);
				if(data!=null){
					// The reply text is parsed into a WeatherItem; each label is null-checked, so
					// a layout without one of them still gets the others.
					WeatherItem item = new WeatherItem(data);
					TextView tv_city = (TextView)mView.findViewById(R.id.tv_city);
					if(tv_city!=null){
						tv_city.setText(item.get_city());
					}
					TextView tv_tianqi = (TextView)mView.findViewById(R.id.tv_tianqi);
					if(tv_tianqi!=null){
						tv_tianqi.setText(item.get_weather());
					}
					TextView tv_wendu = (TextView)mView.findViewById(R.id.tv_wendu);
					if(tv_wendu!=null){
						tv_wendu.setText(item.get_temperature());
					}
					TextView tv_xichezhishu = (TextView)mView.findViewById(R.id.tv_xichezhishu);
					if(tv_xichezhishu!=null){
						tv_xichezhishu.setText(item.get_wash_index());
					}
				}
			}
			
		};
	}

	/**
	 * Returns the result of Send; callers in this class treat 0 as sent and anything else as an
	 * error code.
	 */
	public int loadPersonalInfo(){
		SocketTransferData data = DataRequest.GetPersonalInfo();
		return m_ServiceManage.Send(data, true);
	}
	
	
	public int loadNetworkMemberInfo() {
		SocketTransferData data = DataRequest.GetNetworkMember();
		return m_ServiceManage.Send(data, true);
	}
	
	public int loadWashOrderInfo() {
		SocketTransferData data = DataRequest.GetOrders(false);
		return m_ServiceManage.Send(data, true);
	}
	
	void loadWeatherInfo(){
		// Nothing is requested when no location is stored; the result is delivered through the
		// service manager's handler.
		LocationItem loca = UserLoginInfo.Location(getActivity());
		if(loca!=null){
			WeatherManage.getWeather(m_ServiceManage.handler,loca, 100);
		}
	}

	private void setupViews() {
		// The menu is built and the merchant panel hidden first, so the screen shows a valid
		// default before any reply arrives.
		LoadMenu();
		setMerchantInfo(null);
		LoadShare();
		m_radioGroup = (RadioGroup) mView.findViewById(R.id.rg_navigation);
		m_radioGroup.setOnCheckedChangeListener(this);
		tv_setting_userinfo = (TextView)mView.findViewById(R.id.tv_setting_userinfo);
		tv_setting_userinfo.setText("UID:"+UserLoginInfo.UserID(getActivity()));
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int id) {
		// The tabs lead to the same screens as the matching panels in onClick; unknown IDs are
		// ignored.
		switch (id) {
		case R.id.rb_xinwengonggao:
			goNotificationFragment();
			break;
		case R.id.rb_quxiche:
			goCatWashFragment();
			break;
		case R.id.rb_youhuiquan:
			goTicketFragment();
			break;
		case R.id.rb_dingdanjilu:
			goOrderFragment();
			break;
		default:
			break;
		}
	}

	/**
	 * The switch happens only when the fragment is attached and its host is a MainActivity;
	 * otherwise nothing happens.
	 */
	private void goCatWashFragment() {
		// switching fragment is triggered by parent activity
		if (getActivity() != null) {
			FragmentModel fragmentModel = mControlCenter
					.getCatWashFragmentModel();
			if (getActivity() instanceof MainActivity) {
				MainActivity ra = (MainActivity) getActivity();
				ra.switchContent(fragmentModel);
			}
		}
	}

	private void goNotificationFragment() {
		// switching fragment is triggered by parent activity
		if (getActivity() != null) {
			FragmentModel fragmentModel = mControlCenter
					.getNotificationFragmentModel();
			if (getActivity() instanceof MainActivity) {
				MainActivity ra = (MainActivity) getActivity();
				ra.switchContent(fragmentModel);
			}
		}
	}
	private void goTicketFragment() {
		// switching fragment is triggered by parent activity
		if (getActivity() != null) {
			FragmentModel fragmentModel = mControlCenter
					.getTicketFragmentModel();
			if (getActivity() instanceof MainActivity) {
				MainActivity ra = (MainActivity) getActivity();
				ra.switchContent(fragmentModel);
			}
		}
	}
	private void goOrderFragment() {
		// switching fragment is triggered by parent activity
		if (getActivity() != null) {
			FragmentModel fragmentModel = mControlCenter
					.getOrderFragmentModel();
			if (getActivity() instanceof MainActivity) {
				MainActivity ra = (MainActivity) getActivity();
				ra.switchContent(fragmentModel);
			}
		}
	}

	
	/**
	 * Returns an empty string with no merchant, otherwise the name in 【】 brackets; for a merchant
	 * named A it returns 【A】, which the share content inserts into its message.
	 */
	private String GetNetworkMerchantName(){
		String MerchantName = "";
		if(_NetworkMerchant!=null)
			MerchantName = "【"+_NetworkMerchant.get_Name()+"】" ;
		return MerchantName;
	}
	TextView tv_setting_userinfo;
	
	@Override
	public void onClick(View v) {
		String s = Environment.getExternalStorageDirectory()
				+ File.separator + "temp.png";
		switch (v.getId()) {
		case R.id.ll_cheku:
			GoTo.Cars(getActivity());
			break;
		case R.id.ll_dingdan:
			GoTo.Order(getActivity());
			break;
		case R.id.ll_shoucang:
			GoTo.Favorites(getActivity());
			break;
		case R.id.ll_saoma:
			GoTo.SaoMa(getActivity(),true,10);
			break;
		case R.id.ll_weixin:
			// Content is fetched again on each share click and kept in the item field; WeChat gets
			// the logo while Sina gets the image.
			item = Content.get();
			shareClass.setContext(getActivity());
			shareClass.shareToWeixin(item.get_Message(GetNetworkMerchantName()),item.GetLogo(getActivity()));
			break;
		case R.id.ll_sina:
			item = Content.get();
			shareClass.shareToSina(item.get_Message(GetNetworkMerchantName()),item.GetImage(getActivity()));
			break;
		case R.id.ll_fenxiang:
			item = Content.get();
			GoTo.Share(getActivity(),"分享",item.get_Message(GetNetworkMerchantName()));
			break;
		case R.id.ll_personalinfo:
			GoTo.PersonalInfo(getActivity());
			break;
		case R.id.ll_qiandao:
			// r starts at the same code the sign-in reply treats as already signed in, so a
			// locally recorded sign-in shows the error toast with that code and sends nothing.
			SocketTransferData data = DataRequest.SignIn();
			// treated as "already signed in" unless a request is actually sent
			int r = 83886337;
			if(!UserLoginInfo.SignInState(getActivity())){
				r = m_ServiceManage.Send(data, true);
			}
			if(r!=0){
				m_ServiceManage.m_Toast.ShowErrorToast("签到失败",r);
			}else{
				// A zero result opens a waiting dialog that the next reply closes in
				// onReceiveData.
				m_ServiceManage.ShowDialog("签到","正在签到,请等待...");
			}
			break;
		case R.id.ll_quxiche:
			goCatWashFragment();
			break;
		case R.id.ll_xinwengonggao:
			goNotificationFragment();
			break;
		case R.id.ll_youhuiquan:
			goTicketFragment();
			break;
		default:
			break;
		}

	}

	/**
	 * Required by IWXAPIEventHandler, because LoadShare passes this fragment to handleIntent;
	 * intentionally empty.
	 */
	@Override
	public void onReq(BaseReq req) {
		
	}


	@Override
	public void onResp(BaseResp resp) {
		
	}
	
	/**
	 * Rebuilds the whole grid: CarWash first, then UserCenter, Mall and Exchange when LoginState
	 * is non-zero, or Login when it is 0, or neither while the service is null, then Scan and
	 * HelpImage. Logged out, positions 0 to 3 are CarWash, Login, Scan and HelpImage.
	 */
	void LoadMenu(){
		m_GridView = (GridView) mView.findViewById(R.id.more_gridView);
		// A transparent ColorDrawable replaces the default selector, so pressed cells show no
		// highlight.
		m_GridView.setSelector(new ColorDrawable(0));
		m_GridView.setOnItemClickListener(this);
		m_List.clear();
		CreateButton(MainMenuEnum.CarWash, R.drawable.icon_quxiche);
		if(m_ServiceManage!=null && m_ServiceManage.bindService.Transfer.LoginState!=0){
			CreateButton(MainMenuEnum.UserCenter, R.drawable.icon_userinfo);
			CreateButton(MainMenuEnum.Mall, R.drawable.icon_mall).setStateResID(R.drawable.icon_rexiao);
			CreateButton(MainMenuEnum.Exchange, R.drawable.icon_exchange);
		}else if(m_ServiceManage!=null && m_ServiceManage.bindService.Transfer.LoginState==0){
			CreateButton(MainMenuEnum.Login, R.drawable.icon_userinfo);
		}
		CreateButton(MainMenuEnum.Scan, R.drawable.icon_saomao);
		CreateButton(MainMenuEnum.HelpImage, R.drawable.menu_help);

		// A new adapter is created on each rebuild, which drops any badge state not held in
		// m_List.
		m_Adapter = new GridButtonAdapter(getActivity(), m_List);
		m_GridView.setAdapter(m_Adapter);
	}

	/**
	 * The ID is the enum's integer value as text, which onItemClick parses back; the item is
	 * returned so callers can chain further settings, as Mall does with its state icon.
	 */
	public ButtonItem CreateButton(MainMenuEnum Permission, int ResID) {
		ButtonItem item = new ButtonItem();
		item.setID(String.valueOf(Permission.getValue()));
		item.setName(Permission.getName());
		item.setResID(ResID);
		m_List.add(item);
		return item;
	}
	/**
	 * Finds the first entry whose ID matches, sets its flag and rebinds a new adapter; with no
	 * match the grid is left untouched.
	 */
	public void SetButtonIsNew(MainMenuEnum Permission,boolean isNew){
		for(int n=0;n<m_List.size();n++){
			if(!m_List.get(n).getID().equals(String.valueOf(Permission.getValue()))){
				continue;
			}
			m_List.get(n).setIsNew(isNew);
			m_Adapter.notifyDataSetChanged();
			m_Adapter = new GridButtonAdapter(getActivity(), m_List);
			m_GridView.setAdapter(m_Adapter);
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes m_List directly, and the stored ID is mapped back to its enum
		// constant.
		ButtonItem item = m_List.get(position);
		MainMenuEnum MainMenu = MainMenuEnum.valueOf(Integer.valueOf(item.getID()));

		switch (MainMenu) {
		case CarWash:
			goCatWashFragment();
			break;
		case CarBarn:
			GoTo.Cars(getActivity());
			break;
		case Scan:
			GoTo.SaoMa(getActivity(), true, 10);
			break;

		case UserCenter:
			GoTo.PersonalInfo(getActivity());
			break;
		case MerchantFavorites:
			GoTo.Favorites(getActivity());
			break;
		case MemberCard:
			GoTo.MemberCard(getActivity());
			break;
		case SeekPeace:
			// Same sign-in flow as the sign-in panel in onClick: no request is sent when a sign-in
			// is already recorded.
			SocketTransferData data = DataRequest.SignIn();
			int r = 83886337;
			if(!UserLoginInfo.SignInState(getActivity())){
				r = m_ServiceManage.Send(data, true);
			}
			if(r!=0){
				m_ServiceManage.m_Toast.ShowErrorToast("签到失败",r);
			}else{
				m_ServiceManage.ShowDialog("签到","正在签到,请等待...");
			}
			break;
		case WashOrder:
			GoTo.Order(getActivity());
			break;
		case Ticket:
			goTicketFragment();
			break;
		case Exchange:
			GoTo.Gotogift(getActivity());
			break;
		case Login:
			GoTo.Login(getActivity());
			break;
		case Mall:
			GoTo.WaresMall(getActivity(), 0);
			break;
		case HelpImage:
			GoTo.HelpImage(getActivity());
			break;
		default:
			break;
		}
	}
	/**
	 * With no merchant ID the panel is hidden without a request; when Send fails it is hidden too;
	 * otherwise the panel waits for the GetGarageInfo reply.
	 */
	void LoadMerchantInfo(){
		if(m_NetworkMerchantID.equals("")){
			setMerchantInfo(null);
			return;
		}
		SocketTransferData data = DataRequest.GetMerchantInfo(m_NetworkMerchantID);
		int r = m_ServiceManage.Send(data, true);
		if(r!=0){
			setMerchantInfo(null);
		}
	}
	TextView tv_MerchantName;
	TextView tv_Queue_count;
	RatingBar ratingBar_xingji;
	VerticalScrollTextView mSampleView ;
	PersonalItem m_PersonalItem;
	/**
	 * A null item or one with an empty ID hides the panel and clears _NetworkMerchant; any
	 * exception while filling in the views hides the panel again but leaves _NetworkMerchant set.
	 */
	void setMerchantInfo(MerchantItem merchantItem){
		ll_top_body = (LinearLayout) mView.findViewById(R.id.ll_top_body);
		ll_top_Info = (LinearLayout) mView.findViewById(R.id.ll_top_Info);
		if(merchantItem==null){
			ll_top_body.setVisibility(View.GONE);
			_NetworkMerchant = null;
			return;
		}else if(merchantItem.get_ID().equals("")){
			_NetworkMerchant = null;
			ll_top_body.setVisibility(View.GONE);
			return;
		}else{
			ll_top_body.setVisibility(View.VISIBLE);
			_NetworkMerchant = merchantItem;
		}
		try{
			ll_top_Info.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The ID is read at click time, so later replies that change
					// m_NetworkMerchantID change the target.
					if(!m_NetworkMerchantID.equals("")){
						GoTo.MerChantInfo(getActivity(),m_NetworkMerchantID);
					}	
				}
			});
		tv_MerchantName = (TextView) mView.findViewById(R.id.tv_MerchantName);
		tv_Queue_count = (TextView) mView.findViewById(R.id.tv_Queue_count);
		ratingBar_xingji = (RatingBar) mView.findViewById(R.id.ratingBar_xingji);
		tv_MerchantName.setText(merchantItem.get_Name());

		// Running with booking allowed shows black text with the queue, e.g. a queue of 5 gives
		// 排队人数:5人; otherwise the text is red, and the not-running message takes priority over the
		// booking message.
		if(merchantItem.get_Running() && merchantItem.get_CanBespeak()){
			tv_Queue_count.setTextColor(Color.BLACK);
			tv_Queue_count.setText("排队人数:"+merchantItem.get_Queue()+"人");
		}else{
			tv_Queue_count.setTextColor(Color.RED);
			if(!merchantItem.get_Running()){
				tv_Queue_count.setText("该商户还未开始营业");
			}else if(!merchantItem.get_CanBespeak()){
				tv_Queue_count.setText("该商户暂不接受预约");
			}
		}

		ratingBar_xingji.setRating((float) merchantItem.get_Stars());
		
		 mSampleView = (VerticalScrollTextView)mView.findViewById(R.id.sampleView1);
		 List<Sentence> lst = new ArrayList<Sentence>();   
		 String time = "";
		 // Each happy hour becomes a numbered line: a first item titled X from 09:00 to 11:00
		 // gives 1、X  【09:00 - 11:00】.
		 for(int n=0;n<merchantItem.get_HappyHourItems().size();n++){
			 HappyHourItem _item = (HappyHourItem) merchantItem.get_HappyHourItems().get(n);
			 time = DateTimeConversion.DateToString(_item.get_StartDate(),"HH:mm");
			 time += " - ";
			 time += DateTimeConversion.DateToString(_item.get_EndDate(),"HH:mm");
			 Sentence sen = new Sentence(n, (n+1)+"、"+_item.get_Title()+"  【"+ time +"】");
		     lst.add(n, sen);
		 }
		 // With no happy hours, one placeholder line is shown so the scroller never receives an
		 // empty list.
		 if(lst.size()==0){
			 Sentence sen = new Sentence(0, "今日无优惠");
			 lst.add(0, sen);
		 }
		   
	     mSampleView.setList(lst);
	     mSampleView.updateUI();
		}catch (Exception e) {
			ll_top_body.setVisibility(View.GONE);
		}
	}
	
	void LoadShare() {
		ll_fenxiang = (LinearLayout) mView.findViewById(R.id.ll_fenxiang);
		// The three share panels route to onClick in this fragment.
		ll_fenxiang.setOnClickListener(NavigationFragment.this);
		ll_sina = (LinearLayout) mView.findViewById(R.id.ll_sina);
		ll_sina.setOnClickListener(NavigationFragment.this);
		ll_weixin = (LinearLayout) mView.findViewById(R.id.ll_weixin);
		ll_weixin.setOnClickListener(NavigationFragment.this);
		shareClass.setContext(getActivity());
		// The WeChat API is created and registered only while shareClass holds none, so later
		// calls reuse the first instance; handleIntent forwards the activity's intent to onReq and
		// onResp.
		if (shareClass.wxApi == null) {
			shareClass.wxApi = WXAPIFactory.createWXAPI(getActivity(),
					"YOUR_WEIXIN_APP_ID");
			shareClass.wxApi.registerApp("YOUR_WEIXIN_APP_ID");
			shareClass.wxApi.handleIntent(getActivity().getIntent(),
					NavigationFragment.this);
		}

		String token = PreferenceUtil.getInstance(getActivity()).getString(
				shareClass.WeiBo_ACCESS_TOKEN, "");
		long expiresTime = PreferenceUtil.getInstance(getActivity()).getLong(
				shareClass.WeiBo_EXPIRES_TIME, 0);
		// The defaults "" and 0 stand for no saved login; only when both a token and an expiry are
		// stored is a token object rebuilt from them.
		if (token != "" && expiresTime != 0) {
			shareClass.mAccessToken = new Oauth2AccessToken();
			shareClass.mAccessToken.setToken(token);
			shareClass.mAccessToken.setExpiresTime(expiresTime);
		} else {
			// Without a saved token, a WeiboAuth object is prepared so that sharing to Sina can
			// ask for authorization with the listed scopes.
			shareClass.mWeiboAuth = new WeiboAuth(getActivity(),
					"YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
					"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		}

	}
	
}
