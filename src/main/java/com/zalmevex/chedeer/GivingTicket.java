/*
 * Gives a ticket to a friend identified by phone number or UID, together with a signature, a
 * blessing and a choice of who notifies the friend. Once the service is bound, the blessing and
 * send-mode menus are built and the rule text for the ticket type is requested. The give button
 * validates the fields and sends one of several request forms, chosen by whether the input is a
 * mobile number and by TicketType. A contact picked from the phone book fills the number field and
 * FriendName. onReceiveData shares a message and closes the screen on success.
 */
package com.zalmevex.chedeer;

import Config.Config_2;

import CustomClass.GoTo;

import CustomControls.PopMenu;

import Validation.Regex;

import DataClass.TextItem;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mongodb.BasicDBObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bson.BSONObject;
import org.bson.types.BasicBSONList;

import services.DataRequest;
import services.MainService;
import services.SocketTransferData;

/**
 * 
 *         赠送给好友页
 * 
 */

public class GivingTicket extends BaseActivity {
	/**
	 * 电话号码
	 */
	EditText friendIdText;

	EditText et_Blessing;

	EditText et_MyName;

	Button givingBtn;

	TextView m_RuleView;

	/**
	 * 好友官ID
	 */
	String FriendID;

	/**
	 * Display name of the picked contact; it is null until a contact is picked and goes into every
	 * gift request.
	 */
	String FriendName;
	/**
	 * 赠送者
	 */
	String MyName;

	/**
	 * 祝福语
	 */
	String Blessing;
	/**
	 * 商品ID
	 */
	String wareID;

	/**
	 * 选择联系人
	 */
	TextView choose;

	/**
	 * 选择祝福语
	 */
	TextView tv_selectBlessing;

	/**
	 * 选择模式
	 */
	TextView tv_SendType;

	/**
	 * Set from the launching intent's "Type" extra, default 4; it selects the rule text key and
	 * the request form sent.
	 */
	int TicketType = 4;

	// 祝福语菜单
	private PopMenu m_BlessingMenu;

	List<String> m_Blessing = new ArrayList<String>();

	// 模式菜单
	private PopMenu m_SendTypeMenu;
	/**
	 * Sent with each request; the second send-mode item sets it true and the first sets it false.
	 */
	boolean m_SystemSend = true;
	List<String> m_SendType = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.giving_ticket);
		initView();
		SetTitle("赠送给好友");
		Bundle bundle = getIntent().getExtras();
		wareID = bundle.getString("ID"); // 获取字符中数据
		TicketType = bundle.getInt("Type", 4);
	}

	void initView() {

		friendIdText = (EditText) findViewById(R.id.friendid);
		et_Blessing = (EditText) findViewById(R.id.et_Blessing);
		et_MyName = (EditText) findViewById(R.id.et_MyName);

		et_MyName.setText(Config_2.Sign);

		givingBtn = (Button) findViewById(R.id.givingbtn);

		choose = (TextView) findViewById(R.id.choose);
		choose.setOnClickListener(this);
		tv_selectBlessing = (TextView) findViewById(R.id.tv_selectBlessing);
		tv_selectBlessing.setOnClickListener(this);

		tv_SendType = (TextView) findViewById(R.id.tv_SendType);
		tv_SendType.setOnClickListener(this);

		givingBtn.setOnClickListener(this);

		m_RuleView = (TextView) findViewById(R.id.TextRuleView);
	}

	@Override
	void onServiceBindSucceed(MainService service) {
		super.onServiceBindSucceed(service);
		initBlessingData();
		initSendTypeData();
		initRuleText();
	}

	public void initRuleText() {

		// The key is FriendshipRule followed by the type, for example FriendshipRule4; the reply
		// fills m_RuleView.
		SocketTransferData Data = DataRequest.GetText("FriendshipRule"
				+ TicketType);
		super.Send(Data, true);
	}

	/**
	 * 重写onClick方法
	 */
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		// initBlessingData does nothing after its first load, so here it only makes sure the menu
		// exists before it is shown.
		case R.id.tv_selectBlessing:
			initBlessingData();
			m_BlessingMenu.showAsDropDown(findViewById(R.id.ll_Blessing));
			break;
		case R.id.tv_SendType:
			initSendTypeData();
			m_SendTypeMenu.showAsDropDown(tv_SendType);
			break;
		case R.id.givingbtn:// 赠送按钮监听
			// 赠送的用户号码
			FriendID = friendIdText.getText().toString().trim();
			// Numbers and UIDs shorter than six characters are rejected before any request.
			if (FriendID.length() < 6) {
				m_Toast.ShowToast("请正确填写好友电话或好友UID");
				return;
			}
			// 赠送者的名字
			MyName = et_MyName.getText().toString().trim();
			if (MyName.length() < 1) {
				m_Toast.ShowToast("请正确填写签名");
				return;
			}
			// initView prefills the signature field from this value.
			Config_2.Sign = MyName;

			Blessing = et_Blessing.getText().toString();

			// A mobile number is sent as a phone number: type 4 uses the form with the fixed "86"
			// argument, other types wrap name and number in a one-element BSON list.
			if (Regex.MobileNumber().Contrast(FriendID)) {

				int i = 0;
				if (TicketType == 4) {
					i = super.Send(DataRequest.GivingTicket(wareID, "86",
							FriendID, "", MyName, Blessing, m_SystemSend, FriendName),
							true);
				} else {
					BSONObject PhoneName = new BasicDBObject();
					PhoneName.put("Name", FriendName);
					PhoneName.put("PhoneNum", FriendID);

					BasicBSONList list = new BasicBSONList();
					list.add(PhoneName);
					i = super.Send(DataRequest.GivingTicket(wareID, MyName,
							Blessing, m_SystemSend, list), true);
				}

				if (i == 0) {

					super.ShowDialog("通讯", "正在加载，请稍候...");
				} else {
					super.m_Toast.ShowToast(i);
				}
			} else {
				// Input that is not a mobile number is accepted only for type 4, passed in a
				// different argument slot; other types ask for a phone number.
				int i = 0;
				if (TicketType == 4) {
					i = super.Send(DataRequest.GivingTicket(wareID, "", "",
							FriendID, MyName, Blessing, m_SystemSend, FriendName), true);
				} else {
					m_Toast.ShowToast("请填写电话号码！");
					return;
				}

				if (i == 0) {

					super.ShowDialog("通讯", "正在加载，请稍候...");
				} else {
					super.m_Toast.ShowToast(i);
				}
			}

			break;
		case R.id.choose:
			// 调出手机联系人列表
			try {
				Intent intent = new Intent(Intent.ACTION_PICK,
						ContactsContract.Contacts.CONTENT_URI);
				startActivityForResult(intent, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		}
	}

	@Override
	void onReceiveData(SocketTransferData data) {
		// CloseDialog runs on every reply, so the progress dialog opened by the give button also
		// closes on the rule text reply.
		super.onReceiveData(data);
		CloseDialog();

		if (data.DisposeState == 3) {
			if (data.requestType.equals("GiveFriendshipWare")
					|| data.requestType
							.equals("Chedeer.SendToFriends")) {

				// Success with no message shares the blessing and signature; success with a
				// message shows it and shares an invitation to register. Both close the screen.
				if (data.GetCode() == 0 && data.GetMessage().equals("")) 
				{

					m_Toast.ShowToast("赠送成功,记得要通知您的好友领券哦^_^");
					String msg = Blessing + "\n【" + MyName + "】\n【车嘚儿APP】http://app.example";
					GoTo.Share(this, "赠送成功通知", msg);
					finish();
				} 
				else if (data.GetCode() == 0 && (!data.GetMessage().equals(""))) 
				{
					m_Toast.ShowToast(data.GetMessage());
					String msg = "我在【车嘚儿】APP中赠送你一张洗车代金券，但是你还没有注册，快去  http://app.example 下载注册吧！";
					GoTo.Share(this, "邀请通知", msg);
					finish();
				} 
				else 
				{
					m_Toast.ShowToast(data);
				}
			} else if (data.requestType.equals("GetText")) {
				if (data.GetCode() == 0) {
					TextItem Item = new TextItem(data.ResultData);
					m_RuleView.setText(Item.get_Content());
				}
			}
		}
	}

	/**
	 * 从手机联系人中选取好友的电话号码
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data// 自定义的数据对象
	) {

		super.onActivityResult(requestCode, resultCode, data);
		// Request 7 closes the screen, but the result check below still runs.
		if (requestCode == 7) {
			finish();
		}
		// -1 is RESULT_OK, so a cancelled pick leaves the fields as they were.
		if (resultCode == -1)// 表示操作成功,操作失败为0
		{
			// 取得content解析者
			ContentResolver reContentResolverol = getContentResolver();
			// URI
			Uri contactData = data.getData(); // 这个是联系人的URI
			// 取得联系人很id
			Cursor cursor = managedQuery(contactData, null, null, null, null);
			// The first row of the picked contact gives its _ID, which filters the phone table
			// query below.
			cursor.moveToFirst();
			String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));

			Cursor phone = reContentResolverol
					.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
							null,
							ContactsContract.CommonDataKinds.Phone.CONTACT_ID
									+ " = " + contactId, null, null);
			String usernumber;// 用一个字符串来接受电话号码
			FriendName = "";
			// Each phone row overwrites the field and FriendName, so a contact with several
			// numbers ends with the last row's values; with no phone rows FriendName stays empty.
			while (phone.moveToNext()) {
				usernumber = phone
						.getString(phone
								.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
						.trim();
				friendIdText.setText(usernumber);

				FriendName = phone.getString(phone
						.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
			}
		}
	}

	void initBlessingData() {
		// Builds the menu only while the list is empty; if the Blessings array is empty, it is
		// rebuilt on each call.
		if (m_Blessing.size() <= 0) {

			String[] list = getResources().getStringArray(R.array.Blessings);

			m_Blessing = Arrays.asList(list);

			m_BlessingMenu = new PopMenu(this, findViewById(R.id.ll_Blessing));
			m_BlessingMenu.SetIsCheck(true);
			m_BlessingMenu
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0,
								View arg1, int index, long arg3) {
							et_Blessing.setText(m_Blessing.get(index));
							m_BlessingMenu.dismiss();
						}
					});

			m_BlessingMenu.clear();
			if (m_Blessing != null) {
				String _Text;
				for (int n = 0; n < m_Blessing.size(); n++) {
					_Text = m_Blessing.get(n);
					m_BlessingMenu.addItem(_Text);
				}
				if (m_Blessing.size() > 0)
					et_Blessing.setText(m_Blessing.get(0));
			}
		}
	}

	void initSendTypeData() {
		if (m_SendType.size() <= 0) {
			// 发送模式
			m_SendType.add("送券成功我去通知好友");
			m_SendType.add("送券成功系统通知好友");

			m_SendTypeMenu = new PopMenu(this, tv_SendType);
			m_SendTypeMenu.SetIsCheck(true);
			m_SendTypeMenu
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0,
								View arg1, int index, long arg3) {
							tv_SendType.setText(m_SendType.get(index));

							// Item order matters: index 1 means the system notifies the friend,
							// any other index means the user does.
							switch (index) {
								case 1:
									m_SystemSend = true;
									break;
								default:
									m_SystemSend = false;
							}
							m_SendTypeMenu.SetSelectIndex(index);
							m_SendTypeMenu.dismiss();
						}
					});

			m_SendTypeMenu.clear();

			if (m_SendType != null) {
				String _Text;
				for (int n = 0; n < m_SendType.size(); n++) {
					_Text = m_SendType.get(n);
					m_SendTypeMenu.addItem(_Text);
				}
				if (m_SendType.size() > 0) {
					tv_SendType.setText(m_SendType.get(0));
					// Index 0 is shown as selected, while m_SystemSend stays at its initial true
					// until an item is tapped.
					m_SendTypeMenu.SetSelectIndex(0);
				}
			}
		}
	}

}
