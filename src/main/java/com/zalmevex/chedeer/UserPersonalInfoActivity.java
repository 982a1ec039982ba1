/*
 * Shows the signed-in user's profile and account summary, and sends taps on its rows to other
 * screens. Once the service binds, onServiceBindSucceedEvent opens a loading dialog and calls
 * LoadData, which sends a personal-info request; onStart sends it again whenever the service is
 * already bound. Replies arrive in onReceiveDataEvent. A GetUserInfo reply rebuilds m_PersonalItem
 * and has SetData fill the views; the same method also handles version-check and scan-code
 * replies. onClick reads m_PersonalItem and the webUrl/webTitleString pair that SetData stores,
 * and a scan started from the scan row comes back through onActivityResult to ScanCodeRequest.
 */
package com.zalmevex.chedeer;

import CustomClass.GoTo;

import CustomDialog.MyAlertDialog;

import DataClass.NewNoticeItem;
import DataClass.PersonalItem;
import DataClass.ScanCodeItem;
import DataClass.VersionUpdateItem;

import Utils.DeviceInfoManage;
import Utils.ImageLoaderTools;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import services.DataRequest;
import services.MainService;
import services.SocketTransferData;
import services.UserLoginInfo;

public class UserPersonalInfoActivity extends NewBaseActivity {

	private ImageView iv_other;
	private LinearLayout ll_about, ll_ver, ll_Feedback, ll_common_problem,
			ll_modify_password, ll_jifen, ll_daijinquan, ll_youqingquan,
			ll_huiyuanka, ll_the_lucky, ll_personal_phone_number,
			ll_personal_truename, ll_personal_mail, ll_dingdan, ll_gouwuche,
			ll_shoucang, ll_cheku, ll_saoma, ll_other, help;
	private TextView mPersonalInfo_sex, mPersonalInfo_id, mPersonalInfo_nickName,
			mPersonalInfo_lucky, personal_phone_number, personal_mail,
			personal_truename, tv_about, tv_ver, tv_jifen, tv_daijinquan,
			tv_youqingquan, tv_huiyuanka, tv_dingdan_state, tv_other;

	private Button bt_ZhuXiao;
	/**
	 * Target and title for the configurable extra row. Both stay empty until a profile reply
	 * carries a non-empty button name, and while webUrl is empty, tapping that row does nothing.
	 */
	private String webUrl = "", webTitleString = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_personal_info);
		initView();
		SetTitle("个人中心");
		SetLeftButtonOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				GoBack(arg0);
			}
		});
		// The version label needs only device information, so it is filled at creation, not when
		// server data arrives.
		tv_ver.setText("当前版本: " + DeviceInfoManage.getVersionAndName(this));
	}

	/**
	 * Finds every view and registers the activity as the click listener of each tappable one, so
	 * every tap goes through onClick's switch on view id. It must run after setContentView, or
	 * findViewById finds nothing.
	 */
	private void initView() {
		mPersonalInfo_sex = (TextView) findViewById(R.id.personal_sex);
		mPersonalInfo_id = (TextView) findViewById(R.id.personal_id_text);
		mPersonalInfo_nickName = (TextView) findViewById(R.id.personal_nick_textView);
		mPersonalInfo_sex.setOnClickListener(this);
		mPersonalInfo_id.setOnClickListener(this);
		mPersonalInfo_nickName.setOnClickListener(this);
		mPersonalInfo_lucky = (TextView) findViewById(R.id.the_lucky);
		personal_phone_number = (TextView) findViewById(R.id.personal_phone_number);
		personal_mail = (TextView) findViewById(R.id.personal_mail);
		personal_truename = (TextView) findViewById(R.id.personal_truename);
		tv_about = (TextView) findViewById(R.id.tv_about);
		tv_ver = (TextView) findViewById(R.id.tv_ver);
		iv_other = (ImageView) findViewById(R.id.iv_other);
		tv_other = (TextView) findViewById(R.id.tv_other);

		ll_about = (LinearLayout) findViewById(R.id.ll_about);
		ll_shoucang = (LinearLayout) findViewById(R.id.ll_shoucang);
		ll_cheku = (LinearLayout) findViewById(R.id.ll_cheku);
		ll_saoma = (LinearLayout) findViewById(R.id.ll_saoma);
		ll_other = (LinearLayout) findViewById(R.id.ll_other);
		ll_other.setOnClickListener(this);
		ll_saoma.setOnClickListener(this);
		ll_about.setOnClickListener(this);
		ll_shoucang.setOnClickListener(this);
		ll_cheku.setOnClickListener(this);

		ll_jifen = (LinearLayout) findViewById(R.id.ll_jifen);
		ll_daijinquan = (LinearLayout) findViewById(R.id.ll_daijinquan);
		ll_youqingquan = (LinearLayout) findViewById(R.id.ll_youqingquan);
		ll_huiyuanka = (LinearLayout) findViewById(R.id.ll_huiyuanka);
		tv_jifen = (TextView) findViewById(R.id.tv_jifen);
		tv_daijinquan = (TextView) findViewById(R.id.tv_daijinquan);
		tv_youqingquan = (TextView) findViewById(R.id.tv_youqingquan);
		tv_huiyuanka = (TextView) findViewById(R.id.tv_huiyuanka);
		ll_jifen.setOnClickListener(this);
		ll_daijinquan.setOnClickListener(this);
		ll_youqingquan.setOnClickListener(this);
		ll_huiyuanka.setOnClickListener(this);

		ll_the_lucky = (LinearLayout) findViewById(R.id.ll_the_lucky);
		ll_personal_phone_number = (LinearLayout) findViewById(R.id.ll_personal_phone_number);
		ll_personal_truename = (LinearLayout) findViewById(R.id.ll_personal_truename);
		ll_personal_mail = (LinearLayout) findViewById(R.id.ll_personal_mail);
		ll_dingdan = (LinearLayout) findViewById(R.id.ll_dingdan);
		tv_dingdan_state = (TextView) findViewById(R.id.tv_dingdan_state);
		ll_gouwuche = (LinearLayout) findViewById(R.id.ll_gouwuche);
		ll_ver = (LinearLayout) findViewById(R.id.ll_ver);
		ll_Feedback = (LinearLayout) findViewById(R.id.ll_Feedback);
		ll_shoucang = (LinearLayout) findViewById(R.id.ll_shoucang);
		ll_modify_password = (LinearLayout) findViewById(R.id.ll_modify_password);
		ll_common_problem = (LinearLayout) findViewById(R.id.ll_common_problem);
		help = (LinearLayout) findViewById(R.id.help);
		ll_gouwuche.setOnClickListener(this);
		ll_the_lucky.setOnClickListener(this);
		ll_personal_phone_number.setOnClickListener(this);
		ll_personal_truename.setOnClickListener(this);
		ll_personal_mail.setOnClickListener(this);
		ll_dingdan.setOnClickListener(this);
		ll_shoucang.setOnClickListener(this);
		ll_modify_password.setOnClickListener(this);
		ll_ver.setOnClickListener(this);
		ll_Feedback.setOnClickListener(this);
		ll_common_problem.setOnClickListener(this);
		help.setOnClickListener(this);

		bt_ZhuXiao = (Button) findViewById(R.id.bt_ZhuXiao);
		bt_ZhuXiao.setOnClickListener(this);
	}

	@Override
	void onServiceBindSucceedEvent(MainService service) {
		super.onServiceBindSucceedEvent(service);

		// The dialog opened here is closed by onReceiveDataEvent, which calls CloseAllDialog after
		// a reply.
		m_Dialog.ShowDialog("通讯", "数据加载中,请稍后...");
		LoadData();
		// The service's cached unread wash-order count sets the order badge before the profile
		// reply arrives. SetData later sets it again from the profile's own unread count, so a
		// cached count of 2 shows the badge until a reply reporting 0 hides it.
		NewNoticeItem noReadedCount = service.Datas.get_WashOrder();
		if (noReadedCount != null && noReadedCount.get_Count() > 0)
			tv_dingdan_state.setVisibility(View.VISIBLE);
		else
			tv_dingdan_state.setVisibility(View.GONE);
	}

	@Override
	void onReceiveDataEvent(SocketTransferData data) {
		super.onReceiveDataEvent(data);

		// Only replies whose DisposeState is 3 are examined; any other state goes straight to
		// closing dialogs.
		if (data.DisposeState == 3) {
			if (data.requestType == "GetUserInfo") {
				if (data.GetCode() == 0) {
					// A successful GetUserInfo reply replaces the cached profile, which the edit
					// cases in onClick and the extra row depend on.
					m_PersonalItem = new PersonalItem(data.ResultData);
					SetData();

				} else {
					m_Toast.ShowToast(data, "错误", 0);
				}

			} else if (data.requestType == "VersionUpdate") {
				if (data.GetCode() == 0) {
					VersionUpdateItem item = new VersionUpdateItem(data.ResultData);

					// Only the no-update case shows a message here.
					if (!item.IsUpdata()) {
						m_Toast.ShowToast("当前已经是最新版，无需更新！", 0);
					}

				} else {
					m_Toast.ShowToast("请检查网络连接!", 0);

				}
			} else if (data.requestType.equals("ScanCode")) {
				int Success = data.GetCode();
				if (Success == 0) {
					ScanCodeItem item = new ScanCodeItem(data.ResultData);
					// The reply chooses the destination: GoTo.To receives the item's target and
					// value.
					GoTo.To(this, item.get_Goto(), item.get_Value());
					m_Toast.ShowToast(data, "操作成功");
				} else {
					m_Toast.ShowToast(data, "操作失败");
				}
			}

		}

		// Runs for every reply whatever its type or state, so loading dialogs close on the first
		// reply that comes back.
		m_Dialog.CloseAllDialog();
	}

	/**
	 * Null until the first successful profile reply; while it is null, the profile-edit cases in
	 * onClick do nothing.
	 */
	PersonalItem m_PersonalItem = null;

	void LoadData() {
		SocketTransferData data = DataRequest.GetPersonalInfo();
		Send(data, true);
	}

	/**
	 * Copies m_PersonalItem into the views. Text fields are overwritten only when the new value is
	 * non-empty, so an empty nickname keeps the text already shown. Counters and the safeness
	 * value are always written, through String.valueOf.
	 */
	private void SetData() {
		if (m_PersonalItem != null) {
			mPersonalInfo_id.setText("UID： " + UserLoginInfo.UserID(this));
			if (!(m_PersonalItem.get_NickName().equals("")))
				mPersonalInfo_nickName.setText("昵称: "
						+ m_PersonalItem.get_NickName());

			if (!(m_PersonalItem.get_Email().equals("")))
				personal_mail.setText(m_PersonalItem.get_Email());

			if (!(m_PersonalItem.get_PhoneNumber().equals("")))
				personal_phone_number.setText(m_PersonalItem.get_PhoneNumber()
						.getPhone());

			if (!(m_PersonalItem.get_TrueName().equals("")))
				personal_truename.setText(m_PersonalItem.get_TrueName());

			if (!(m_PersonalItem.get_Sex().equals("")))
				mPersonalInfo_sex.setText("性别: " + m_PersonalItem.get_Sex());

			mPersonalInfo_lucky.setText(String.valueOf(m_PersonalItem
					.get_Safeness()));
			// The profile's unread count takes over the badge set from cached data in
			// onServiceBindSucceedEvent.
			if (m_PersonalItem.get_OrderUnreadedMessageCount() > 0)
				tv_dingdan_state.setVisibility(View.VISIBLE);
			else
				tv_dingdan_state.setVisibility(View.GONE);

			tv_jifen.setText(String.valueOf(m_PersonalItem.get_Integral()));
			tv_daijinquan.setText(String.valueOf(m_PersonalItem
					.get_UserWaresCount()));
			tv_youqingquan.setText(String.valueOf(m_PersonalItem
					.get_UserFriendshipWaresCount()));
			tv_huiyuanka.setText(String.valueOf(m_PersonalItem
					.get_UserMemberCardCount()));
		

			// The extra row is filled only when the profile names a button. Its image loads
			// through the bound service's image loader, and the URL and title are kept for the
			// ll_other tap.
			if (!(m_PersonalItem.get_ButtonName().equals(""))) {
				tv_other.setText(String.valueOf(m_PersonalItem.get_ButtonName()));
				m_ServiceManage.bindService.imageLoader.displayImage(
						m_PersonalItem.get_ButtonImageUrl(), iv_other,
						ImageLoaderTools.GetOptions());
				webUrl = m_PersonalItem.get_ButtonClickUrl();
				webTitleString = m_PersonalItem.get_ButtonName();
			}
		}
	}

	/**
	 * Dispatches on the tapped view's id. Profile-field edits pass the current value to
	 * GoTo.ModifyPersonalInfo and do nothing until a profile has loaded; the other rows open
	 * screens that need no profile data.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.ll_personal_truename:
			if (m_PersonalItem == null) break;
			GoTo.ModifyPersonalInfo(this, "Truename",
					m_PersonalItem.get_TrueName(), true, 0);
			break;
		case R.id.help:
			GoTo.HelpImage(this);
			break;
		case R.id.ll_ver:
			// Sends the installed version name; the reply is handled in the VersionUpdate branch
			// of onReceiveDataEvent.
			SocketTransferData data =DataRequest.VersionUpdate(DeviceInfoManage.getVersionName(this));
			Send(data,false);
			break;
		case R.id.bt_ZhuXiao:
			// The positive button, labelled cancel, does nothing. The negative button logs out
			// through the bound service and finishes this activity.
			MyAlertDialog.Builder builder = new MyAlertDialog.Builder(this).setTitle("注销").setMessage("是否注销当前账户？")
					.setPositiveButton("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).setNegativeButton("注销", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							m_ServiceManage.bindService.Transfer.Logout();
							finish();
						}
					});
			MyAlertDialog ad = builder.create();
			// Touching outside the dialog does not dismiss it.
			ad.setCanceledOnTouchOutside(false);
			ad.show();
			break;
		case R.id.ll_about:
			GoTo.About(this);
			break;
		case R.id.ll_Feedback:
			GoTo.Feedback(this);
			break;
		case R.id.ll_cheku:

			GoTo.Cars(this);

			break;
		case R.id.ll_dingdan:
			GoTo.Order(this);

			break;
		case R.id.ll_gouwuche:
			GoTo.BuyRecords(this);
			break;
		case R.id.ll_shoucang:
			GoTo.Favorites(this);

			break;
		case R.id.personal_nick_textView:
			if (m_PersonalItem == null) break;
			GoTo.ModifyPersonalInfo(this, "Nickname",
					m_PersonalItem.get_NickName(), true, 0);
			break;
		case R.id.personal_sex:
			if (m_PersonalItem == null) break;
			GoTo.ModifyPersonalInfo(this, "Sex",
					m_PersonalItem.get_Sex(), true, 0);
			break;
		case R.id.ll_personal_mail:
			if (m_PersonalItem == null) break;
			GoTo.ModifyPersonalInfo(this, "Email",
					m_PersonalItem.get_Email(), true, 0);
			break;
		case R.id.ll_modify_password:
			GoTo.ModifyPassword(this);
			break;
		case R.id.ll_daijinquan:
	
			GoTo.Tickets(this);
			
			break;
		case R.id.ll_youqingquan:
			GoTo.Tickets(this, false, true);
			break;
		case R.id.ll_huiyuanka:
			GoTo.MemberCard(this);
			break;
		case R.id.ll_common_problem:
			GoTo.CommonProblem(this);
			break;
		case R.id.ll_saoma:
			// Request code 10 must match the case in onActivityResult that reads the scan result.
			GoTo.SaoMa(this, true, 10);
			break;
		case R.id.ll_other:
			// An empty webUrl means no profile reply has configured the extra button.
			if (!webUrl.equals(""))
				GoTo.Web(this, webUrl, webTitleString);
			break;
		default:
			break;
		}
	}

	/**
	 * Returns -1 for an empty scan result without sending anything. Otherwise it returns what
	 * m_ServiceManage.Send returns for the ScanCode request, whose reply reaches the ScanCode
	 * branch of onReceiveDataEvent.
	 */
	private int ScanCodeRequest(String result) {
		int state = -1;
		if (result.equals(""))
			state = -1;
		else {
			SocketTransferData data = DataRequest.ScanCode(result);

			state = m_ServiceManage.Send(data,true);

		}
		return state;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful result with request code 10 is handled here, and it returns early;
		// every other result goes to the superclass. A -1 from ScanCodeRequest, whether from an
		// empty result or from Send, shows an unrecognized-code toast.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 10:
				String result = data.getExtras().getString("result");
				if (ScanCodeRequest(result) == -1)
					m_ServiceManage.m_Toast.ShowToast("不可是识别二维码");
				return;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	protected void onStart() {
		super.onStart();
		// While the service is not yet bound, loading is left to onServiceBindSucceedEvent. Once
		// it is bound, every start, such as a return from an edit screen, fetches the profile
		// again.
		if (m_ServiceManage != null && m_ServiceManage.bindService != null)
			LoadData();
	}
}
