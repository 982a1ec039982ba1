/*
 * Shows the signed-in user's profile and account shortcuts, and sends a version-update check. The
 * screen builds its views first, then requests the profile once the base class reports the service
 * is bound, and again on later starts or reloads. Each reply arrives in onReceiveData, which
 * branches on requestType. A profile reply becomes m_PersonalItem, and SetData copies it into the
 * text views. Clicks either open other screens through GoTo, or send a request or show a dialog.
 * The wash-order notice count decides whether the order badge tv_dingdan_state is shown, both at
 * bind time and on each later notice.
 */
package com.zalmevex.chedeer;

import CustomClass.GoTo;

import CustomEnum.NewNoticeTypeEnum;

import DataClass.NewNoticeItem;
import DataClass.PersonalItem;
import DataClass.VersionUpdateItem;

import Utils.DeviceInfoManage;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import services.DataRequest;
import services.MainService;
import services.SocketTransferData;
import services.UserLoginInfo;

public class PersonalInfoActivity extends BaseActivity implements View.OnClickListener {
	
	TextView mPersonalInfo_sex, mPersonalInfo_id, mPersonalInfo_nickName,
	mPersonalInfo_lucky, mPersonalInfo_Experience,mPersonalInfo_integration, personal_phone_number,
	personal_mail, personal_truename, tv_about,tv_ver;
	LinearLayout ll_about,ll_shoucang,ll_gouwuche,ll_cheku,ll_the_Experience,ll_the_lucky,ll_the_integration,
						ll_personal_phone_number,ll_personal_truename,ll_personal_mail,ll_dingdan,ll_modify_password,
						ll_jifen, ll_daijinquan, ll_youqingquan, ll_huiyuanka;
	LinearLayout ll_ver;
	LinearLayout ll_Feedback;
	LinearLayout help;
	TextView tv_jifen, tv_daijinquan, tv_youqingquan, tv_huiyuanka,tv_dingdan_state;
	Button bt_ZhuXiao;
	/**
	 * Stays null until the first GetUserInfo reply with code 0 arrives, so SetData and the four
	 * profile-edit clicks must check it before use.
	 */
	PersonalItem m_PersonalItem = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initview runs before the version line is set because tv_ver is only assigned inside
		// initview.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_info);
		SetTitle("个人中心");
		initview();
		
		tv_ver.setText("当前版本: " + DeviceInfoManage.getVersionAndName(this));
	}
	
	/**
	 * Must run after setContentView; every findViewById here resolves against
	 * activity_personal_info, and all later methods use these fields without null checks.
	 */
	public void initview() {
		mPersonalInfo_sex = (TextView) findViewById(R.id.personal_sex);
		mPersonalInfo_id = (TextView) findViewById(R.id.personal_id_text);
		mPersonalInfo_nickName = (TextView) findViewById(R.id.personal_nick_textView);
		mPersonalInfo_sex.setOnClickListener(this);
		mPersonalInfo_id.setOnClickListener(this);
		mPersonalInfo_nickName.setOnClickListener(this);
		mPersonalInfo_lucky = (TextView) findViewById(R.id.the_lucky);
		mPersonalInfo_Experience = (TextView) findViewById(R.id.the_Experience);
		mPersonalInfo_integration = (TextView) findViewById(R.id.the_integration);
		personal_phone_number = (TextView) findViewById(R.id.personal_phone_number);
		personal_mail = (TextView) findViewById(R.id.personal_mail);
		personal_truename = (TextView) findViewById(R.id.personal_truename);
		tv_about = (TextView)findViewById(R.id.tv_about);
		tv_ver = (TextView)findViewById(R.id.tv_ver);
		
		ll_about = (LinearLayout)findViewById(R.id.ll_about);
		ll_shoucang = (LinearLayout) findViewById(R.id.ll_shoucang);
		ll_cheku = (LinearLayout)findViewById(R.id.ll_cheku);
		ll_about.setOnClickListener(this);
		ll_shoucang.setOnClickListener(this);
		ll_cheku.setOnClickListener(this);
		
		ll_jifen = (LinearLayout)findViewById(R.id.ll_jifen);
		ll_daijinquan = (LinearLayout)findViewById(R.id.ll_daijinquan);
		ll_youqingquan = (LinearLayout)findViewById(R.id.ll_youqingquan);
		ll_huiyuanka = (LinearLayout)findViewById(R.id.ll_huiyuanka);
		
		tv_jifen = (TextView)findViewById(R.id.tv_jifen);
		tv_daijinquan = (TextView)findViewById(R.id.tv_daijinquan);
		tv_youqingquan = (TextView)findViewById(R.id.tv_youqingquan);
		tv_huiyuanka = (TextView)findViewById(R.id.tv_huiyuanka);
		
		ll_jifen.setOnClickListener(this);
		ll_daijinquan.setOnClickListener(this);
		ll_youqingquan.setOnClickListener(this);
		ll_huiyuanka.setOnClickListener(this);
		
		ll_the_Experience = (LinearLayout) findViewById(R.id.ll_the_Experience);
		ll_the_lucky = (LinearLayout) findViewById(R.id.ll_the_lucky);
		ll_the_integration = (LinearLayout)findViewById(R.id.ll_the_integration);
		ll_personal_phone_number = (LinearLayout)findViewById(R.id.ll_personal_phone_number);
		ll_personal_truename = (LinearLayout)findViewById(R.id.ll_personal_truename);
		ll_personal_mail = (LinearLayout)findViewById(R.id.ll_personal_mail);
		ll_dingdan = (LinearLayout)findViewById(R.id.ll_dingdan);
		tv_dingdan_state = (TextView)findViewById(R.id.tv_dingdan_state);
		ll_gouwuche = (LinearLayout)findViewById(R.id.ll_gouwuche);
		
		ll_ver = (LinearLayout)findViewById(R.id.ll_ver);
		ll_Feedback = (LinearLayout)findViewById(R.id.ll_Feedback);
		ll_shoucang = (LinearLayout)findViewById(R.id.ll_shoucang);
		ll_modify_password = (LinearLayout)findViewById(R.id.ll_modify_password);
		help = (LinearLayout) findViewById(R.id.help);
		
		ll_gouwuche.setOnClickListener(this);
		ll_the_Experience.setOnClickListener(this);
		ll_the_lucky.setOnClickListener(this);
		ll_the_integration.setOnClickListener(this);
		ll_personal_phone_number.setOnClickListener(this);
		ll_personal_truename.setOnClickListener(this);
		ll_personal_mail.setOnClickListener(this);
		ll_dingdan.setOnClickListener(this);
		ll_shoucang.setOnClickListener(this);
		ll_modify_password.setOnClickListener(this);
		ll_ver.setOnClickListener(this);
		ll_Feedback.setOnClickListener(this);
		help.setOnClickListener(this);
		
		bt_ZhuXiao = (Button)findViewById(R.id.bt_ZhuXiao);
		bt_ZhuXiao.setOnClickListener(this);
		
	}
	
	/**
	 * Returns the result of Send unchanged; the "loading" dialog is shown only when Send returns
	 * 0, and onReceiveData closes it.
	 */
	public int loadNewdata() {
		SocketTransferData data = DataRequest.GetPersonalInfo();
		int r = this.Send(data, true);
		if (r == 0)
			ShowDialog("通讯中", "正在加载个人信息");
		return r;
	}

	/**
	 * Does nothing before a profile has been received; onReceiveData calls it right after
	 * replacing m_PersonalItem.
	 */
	private void SetData() {
		if (m_PersonalItem != null) {
			// The UID comes from UserLoginInfo, not from the profile reply.
			mPersonalInfo_id.setText("UID： " + UserLoginInfo.UserID(this));
			// An empty string leaves that view with whatever text it already holds, such as the
			// layout default or an earlier value.
			if (!m_PersonalItem.get_NickName().equals("")) {
				mPersonalInfo_nickName.setText("昵称: "
						+ m_PersonalItem.get_NickName());
			}
			if (!m_PersonalItem.get_Email().equals("")) {
				personal_mail.setText(m_PersonalItem.get_Email());
			}
			if (!m_PersonalItem.get_PhoneNumber().equals("")) {
				personal_phone_number.setText(m_PersonalItem.get_PhoneNumber().getPhone());
			}
			if (!m_PersonalItem.get_TrueName().equals("")) {
				personal_truename.setText(m_PersonalItem.get_TrueName());
			}
			if (!m_PersonalItem.get_Sex().equals("")) {
				mPersonalInfo_sex.setText("性别: " + m_PersonalItem.get_Sex());
			}
			// Numeric fields are always written, even when they are zero.
			mPersonalInfo_lucky.setText(String.valueOf(m_PersonalItem.get_Safeness()));
			mPersonalInfo_Experience.setText(String.valueOf(m_PersonalItem.get_Exp()));
			mPersonalInfo_integration.setText(String.valueOf(m_PersonalItem.get_Integral()));
			
			// The integral value fills both mPersonalInfo_integration and the shortcut counter
			// tv_jifen.
			tv_jifen.setText(String.valueOf(m_PersonalItem.get_Integral()));
			tv_daijinquan.setText(String.valueOf(m_PersonalItem.get_UserWaresCount()));
			tv_youqingquan.setText(String.valueOf(m_PersonalItem.get_UserFriendshipWaresCount()));
			tv_huiyuanka.setText(String.valueOf(m_PersonalItem.get_UserMemberCardCount()));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.personal_nick_textView:
			// Before the profile has loaded, tapping a profile field does nothing, so the edit
			// screen never opens with a missing current value.
			if (m_PersonalItem == null) break;
			GoTo.ModifyPersonalInfo(PersonalInfoActivity.this, "Nickname", 
					m_PersonalItem.get_NickName(), true, 0);
			break;
		case R.id.personal_sex:
			if (m_PersonalItem == null) break;
			GoTo.ModifyPersonalInfo(PersonalInfoActivity.this, "Sex", 
					m_PersonalItem.get_Sex(), true, 0);
			break;
		case R.id.ll_personal_mail:
			if (m_PersonalItem == null) break;
			GoTo.ModifyPersonalInfo(PersonalInfoActivity.this, "Email", 
					m_PersonalItem.get_Email(), true, 0);
			break;
		case R.id.ll_personal_truename:
			if (m_PersonalItem == null) break;
			GoTo.ModifyPersonalInfo(PersonalInfoActivity.this, "Truename", 
					m_PersonalItem.get_TrueName(), true, 0);
			break;
		case R.id.ll_modify_password:
			GoTo.ModifyPassword(PersonalInfoActivity.this);
			break;
		case R.id.ll_shoucang:
			GoTo.Favorites(PersonalInfoActivity.this);
			break;
		case R.id.ll_about:
			GoTo.About(PersonalInfoActivity.this);
			break;
		case R.id.ll_the_Experience:
			// Shows the experience text already on screen rather than fetching anything.
			Toast.makeText(getApplicationContext(), mPersonalInfo_Experience.getText().toString(), Toast.LENGTH_SHORT).show();
			break;
		case R.id.ll_Feedback:
			GoTo.Feedback(PersonalInfoActivity.this);
			break;
		case R.id.bt_ZhuXiao:
			// Logout needs confirmation; "取消" closes the dialog without other effect.
			AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("注销").setMessage("是否注销当前账户？")
			.setPositiveButton("注销", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,int which) {
					// The logout runs on the bound service first, and only then is this screen
					// closed.
					bindService.Transfer.Logout();
					finish();
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			AlertDialog ad = builder.create();
			ad.setCanceledOnTouchOutside(false);// 点击dialog以外的地方不会关闭dialog
			ad.show();
			break;
		case R.id.ll_dingdan:
			GoTo.Order(PersonalInfoActivity.this);
			break;
		case R.id.ll_gouwuche:
			GoTo.BuyRecords(PersonalInfoActivity.this);
			break;
		case R.id.ll_ver:
			//版本更新
			SocketTransferData data = DataRequest.VersionUpdate(DeviceInfoManage.getVersionName(this));
			Send(data, false);
			
			break;
			
		case R.id.ll_cheku:
			GoTo.Cars(PersonalInfoActivity.this);
			break;
		case R.id.help:
			GoTo.HelpImage(this);
			break;
		case R.id.ll_daijinquan:
			GoTo.Tickets(PersonalInfoActivity.this);
			break;
		case R.id.ll_youqingquan:
			GoTo.Tickets(PersonalInfoActivity.this,false,true);
			break;
		case R.id.ll_huiyuanka:
			GoTo.MemberCard(PersonalInfoActivity.this);
			break;
		}

	}

	@Override
	void onServiceBindSucceed(MainService service) {
		super.onServiceBindSucceed(service);		
		loadNewdata();
		
		NewNoticeItem item = service.Datas.get_WashOrder();
		// A missing item or a count of 0 hides the badge; any positive count shows it.
		if (item != null && item.get_Count() > 0) {
			tv_dingdan_state.setVisibility(View.VISIBLE);
		} else {
			tv_dingdan_state.setVisibility(View.GONE);
		}
	}

	@Override
	void onChangeConnedState(int ConnedState, Object object) {
		super.onChangeConnedState(ConnedState, object);


	}

	@Override
	void onReceiveData(SocketTransferData data) {
		// The dialog is closed first, so every reply dismisses it, including failed ones and those
		// for other request types.
		CloseDialog();
		if (data.DisposeState == 3) {
			if(data.requestType == "GetUserInfo"){
				if (data.GetCode() == 0) {
					// Each successful reply builds a new PersonalItem, replacing any earlier one.
					m_PersonalItem = new PersonalItem(data.ResultData);
					SetData();
				} else {
					m_Toast.ShowToast(data, "错误");
				}
			}else if(data.requestType == "VersionUpdate"){
				if (data.GetCode() == 0) {
					VersionUpdateItem item = new VersionUpdateItem(data.ResultData);
					// Only the "already latest" case is handled here; when IsUpdata is true, no
					// action is taken in this method.
					if (!item.IsUpdata()) {
						m_Toast.ShowToast("当前已经是最新版，无需更新！");
					}

				} else {
					m_Toast.ShowToast("请检查网络连接!");
				}
			
			}
			
		}

	}

	@Override
	void onReload() {
		super.onReload();
		 loadNewdata();
	}

	@Override
	public void onNewNoticeState(NewNoticeTypeEnum NoticeType, NewNoticeItem item) {
		if(item != null) {
			if (NoticeType == NewNoticeTypeEnum.WashOrder) {
				if (item.get_Count() > 0) {
					tv_dingdan_state.setVisibility(View.VISIBLE);
				} else {
					tv_dingdan_state.setVisibility(View.GONE);
				}
			}
		}
        super.onNewNoticeState(NoticeType, item);	}

	@Override
	protected void onStart() {
		// Skipped while bindService is null; in that case the first load comes from
		// onServiceBindSucceed.
		if(bindService != null){
			onReload();
		}
		super.onStart();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
