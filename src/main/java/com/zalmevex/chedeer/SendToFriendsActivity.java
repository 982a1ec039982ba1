/*
 * Lets the user pick phone contacts and send each of them the ticket identified by wareID, along
 * with a signature, a blessing text and a choice of who notifies the friends. Creation binds the
 * views and starts an asynchronous query of contact phone rows, which are deduplicated by contact
 * id and given to a list adapter. Once the service binds, the blessing and send-type popup menus
 * are filled and the rule text is requested. The give button packs the selected contacts into a
 * BSON list and sends a request, and onReceiveData handles that reply and the rule-text reply.
 */
package com.zalmevex.chedeer;

import CustomClass.GoTo;

import CustomControls.PopMenu;

import DataClass.ContactItem;
import DataClass.TextItem;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mongodb.BasicDBObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import myAdapter.MailListAdapter;

import org.bson.BSONObject;
import org.bson.types.BasicBSONList;

import services.DataRequest;
import services.MainService;
import services.SocketTransferData;
import services.UserLoginInfo;

/**
 * Views register this activity as their click listener, and service replies arrive through the
 * BaseActivity hooks overridden below.
 */
public class SendToFriendsActivity extends BaseActivity {

	/**
	 * 两个信息栏
	 */
	LinearLayout ll_lianxiren, ll_xinxi;

	/**
	 * Filled with the content of the GetText reply for the current ticket type.
	 */
	TextView m_RuleView;

	/**
	 * 已选中的通讯录信息
	 */
	TextView tv_select_ContactInfo;
	/**
	 * 选择 通讯录
	 */
	TextView tv_select_Contact;

	/**
	 * 选择 祝贺语
	 */
	TextView tv_selectBlessing;

	/**
	 * 选择 方式
	 */
	TextView tv_SendType;
	/**
	 * 确认选择
	 */
	TextView tv_Select_OK;
	EditText et_Blessing, et_MyName, et_find_name;
	Button givingbtn;
	/**
	 * wareID comes from the "ID" extra; Blessing and MyName are kept after sending so the success
	 * handler can build the share message.
	 */
	String wareID, Blessing, MyName;
	CheckBox ck_SelectAll;
	/**
	 * Overwritten from the "Type" extra, falling back to 6, and appended to the "FriendshipRule"
	 * text key.
	 */
	int TicketType = 6;
	TextView notdata;
	ListView list_Contact;
	ImageView iv_clear_find;

	/**
	 * 祝贺语列表数据
	 */
	List<String> m_Blessing = new ArrayList<String>();
	/**
	 * Passed to GivingTicket as the flag for whether the system notifies the friends.
	 */
	boolean m_SystemSend = true;
	/**
	 * 祝贺语列表菜单
	 */
	private PopMenu m_BlessingMenu;

	/**
	 * 系统通讯录查询
	 */
	private AsyncQueryHandler asyncQueryHandler; // 异步查询类

	/**
	 * 系统通讯录
	 */
	private ArrayList<ContactItem> m_ContactItems = new ArrayList<ContactItem>();
	/**
	 * 通讯录列表适配器
	 */
	private MailListAdapter m_MailListAdapter;

	/**
	 * 联系人Id MAP
	 */
	private Map<Integer, ContactItem> contactIdMap = null;

	/**
	 * 发送方式数据
	 */
	List<String> m_SendType = new ArrayList<String>();

	/**
	 * 发送方式菜单
	 */
	private PopMenu m_SendTypeMenu;

	/**
	 * The order is views, then the contact query, then the extras, so wareID and TicketType are
	 * set only after the query has been started.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_to_friends);
		initView();
		init();
		SetTitle("赠送给好友");
		Bundle bundle = this.getIntent().getExtras();
		wareID = bundle.getString("ID");
		TicketType = bundle.getInt("Type", 6);

	}

	void initView() {
		ll_xinxi = (LinearLayout) findViewById(R.id.ll_xinxi);
		ll_lianxiren = (LinearLayout) findViewById(R.id.ll_lianxiren);

		((CheckBox) findViewById(R.id.ck_SelectAll))
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
						try {
							if (null != m_MailListAdapter) {
								// ck_SelectAll is assigned later in initView, but this listener
								// only runs after initView has finished; any exception from the
								// adapter is ignored.
								if (ck_SelectAll.isChecked() == true) {
									ck_SelectAll.setText("取消全部");
									m_MailListAdapter.SelectAll();
								} else {
									ck_SelectAll.setText("选择全部");
									m_MailListAdapter.ClearAll();
								}
							}
						} catch (Exception e) {
						}

					}
				});

		tv_select_ContactInfo = (TextView) findViewById(R.id.tv_select_ContactInfo);
		tv_select_ContactInfo.setOnClickListener(this);
		tv_select_Contact = (TextView) findViewById(R.id.tv_select_Contact);
		tv_selectBlessing = (TextView) findViewById(R.id.tv_selectBlessing);
		tv_Select_OK = (TextView) findViewById(R.id.tv_Select_OK);
		et_Blessing = (EditText) findViewById(R.id.et_Blessing);
		et_MyName = (EditText) findViewById(R.id.et_MyName);

		givingbtn = (Button) findViewById(R.id.givingbtn);

		ck_SelectAll = (CheckBox) findViewById(R.id.ck_SelectAll);
		m_RuleView = (TextView) findViewById(R.id.TextRuleView);

		givingbtn.setOnClickListener(this);
		tv_select_Contact.setOnClickListener(this);
		tv_Select_OK.setOnClickListener(this);
		tv_selectBlessing.setOnClickListener(this);
		tv_SendType = (TextView) findViewById(R.id.tv_SendType);
		tv_SendType.setOnClickListener(this);

		notdata = (TextView) findViewById(R.id.notdata);
		iv_clear_find = (ImageView) findViewById(R.id.iv_clear_find);
		// et_find_name is assigned a few lines below, before any click can reach this listener.
		iv_clear_find.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				et_find_name.setText("");

			}
		});
		et_find_name = (EditText) findViewById(R.id.et_find_name);

		et_find_name.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Blank search text does nothing. A FindBy result of 0 or below leaves the list
				// where it is, so only a positive index scrolls it.
				if (!et_find_name.getText().toString().trim().equals("")) {
					int index = m_MailListAdapter.FindBy(et_find_name.getText().toString()
							.trim());
					if (index > 0) {
						list_Contact.setSelection(index);
					}
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	/**
	 * The popup menus and the rule request wait for the service binding because the rule text is
	 * fetched through Send.
	 */
	@Override
	void onServiceBindSucceed(MainService service) {
		super.onServiceBindSucceed(service);
		initBlessingData();
		initSendTypeData();
		initRuleText();
	}

	public void initRuleText() {
		// With TicketType 6 the key becomes "FriendshipRule6".
		SocketTransferData Data = DataRequest.GetText("FriendshipRule" + TicketType);
		Send(Data, true);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		case R.id.tv_select_ContactInfo:
		case R.id.tv_select_Contact:
			// 关闭本软键盘
			try {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(
								getCurrentFocus().getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Shows the contact picker panel in place of the message form.
			ll_lianxiren.setVisibility(View.VISIBLE);
			ll_xinxi.setVisibility(View.GONE);
			break;
		case R.id.tv_selectBlessing:
			// Builds the menu on first use in case the service has not yet bound; after that the
			// call does nothing.
			initBlessingData();
			m_BlessingMenu.showAsDropDown(findViewById(R.id.ll_Blessing));
			break;
		case R.id.tv_SendType:
			initSendTypeData();
			m_SendTypeMenu.showAsDropDown(tv_SendType);
			break;
		case R.id.givingbtn:
			// Checks run in order: at least one selected contact, then a non-blank trimmed
			// signature. Either failure shows a toast and sends nothing.
			ArrayList<ContactItem> _Temp = m_MailListAdapter.GetSelectContacts();
			if (_Temp.size() <= 0) {
				m_Toast.ShowToast("请在通讯录中选则要赠送的好友，可以多选！");
				break;
			}
			MyName = et_MyName.getText().toString().trim();
			if (MyName.length() < 1) {
				m_Toast.ShowToast("请正确填写签名");
				break;
			}

			BasicBSONList list = new BasicBSONList();
			// Each contact becomes {Name, PhoneNum} with spaces removed, for example "123 456"
			// becomes "123456". A failure such as a null number is ignored and the value is kept
			// as it is.
			for (int i = 0; i < _Temp.size(); i++) {
				BSONObject PhoneName = new BasicDBObject();
				PhoneName.put("Name", _Temp.get(i).get_Name());
				String PhoneNum = _Temp.get(i).get_PhoneNum();
				try {
					PhoneNum = PhoneNum.replaceAll(" ", "");
				} catch (Exception e) {
				}

				PhoneName.put("PhoneNum", PhoneNum);
				list.add(PhoneName);
			}
			// The blessing is not trimmed and is stored in the field so the share message can
			// reuse it.
			Blessing = et_Blessing.getText().toString();
			// The signature is saved before sending, whether or not the send succeeds.
			UserLoginInfo.SetSign(this, MyName);
			int i = Send(
					DataRequest.GivingTicket(wareID, MyName, Blessing, m_SystemSend, list),
					true);
			// A zero result means the request went out, so a progress dialog waits for the reply;
			// any other value is passed to the toast.
			if (i == 0) {
				ShowDialog("通讯", "正在处理，请稍候...");
			} else {
				m_Toast.ShowToast(i);
			}

			break;
		// Returns to the form and shows how many contacts are selected, or clears the summary when
		// none are.
		case R.id.tv_Select_OK:
			ll_xinxi.setVisibility(View.VISIBLE);
			ll_lianxiren.setVisibility(View.GONE);
			int SelectCount = m_MailListAdapter.GetSelectContacts().size();
			if (SelectCount > 0) {
				tv_select_ContactInfo.setText("您已选择【" + SelectCount + "】位通讯录好友");
			} else {
				tv_select_ContactInfo.setText("");
			}

			break;
		default:
			break;
		}
	}

	@Override
	void onChangeConnedState(int ConnedState, Object object) {
		super.onChangeConnedState(ConnedState, object);
	}

	@Override
	void onChangeLoginState(int LoginState) {
		super.onChangeLoginState(LoginState);
	}

	@Override
	void onReceiveData(SocketTransferData data) {
		super.onReceiveData(data);
		// Any received data closes the progress dialog before the reply is checked.
		CloseDialog();
		if (data.DisposeState == 3) {
			if (data.requestType.equals("GiveFriendshipWare")
					|| data.requestType.equals("Chedeer.SendToFriends")) {
				// 赠送成功！
				if (data.GetCode() == 0 && data.GetMessage().equals("")) {
					m_Toast.ShowToast("赠送成功,记得要通知您的好友领券哦^_^");
					String Msg = "";
					Msg = this.Blessing + "\n〖" + this.MyName + "〗\n【车嘚儿APP】http://download.example";
					GoTo.Share(SendToFriendsActivity.this, "赠送成功通知", Msg);
					finish();
				}

				else if (data.GetCode() == 0 && !data.GetMessage().equals("")) {
					m_Toast.ShowToast(data.GetMessage());
					GoTo.Share(
							SendToFriendsActivity.this,
							"邀请通知",
							"我在【车嘚儿】APP中赠送你一张洗车代金券，但是你还没有注册，快去  http://download.example 下载注册吧！");
					finish();
				} else {
					m_Toast.ShowToast(data);
				}
			} else if (data.requestType.equals("GetText")) {
				// 获取赠送规则文本
				if (data.GetCode() == 0) {
					// The rule text is shown only when the reply code is 0.
					TextItem Item = new TextItem(data.ResultData);
					m_RuleView.setText(Item.get_Content());
				}
			}

		}
	}

	/**
	 * 祝贺语数据列表
	 */
	void initBlessingData() {
		// The body runs only while the list is empty. An empty resource array therefore rebuilds
		// the menu on every call.
		if (m_Blessing.size() <= 0) {
			String[] list = getResources().getStringArray(R.array.Blessings);

			m_Blessing = Arrays.asList(list);

			m_BlessingMenu = new PopMenu(this, findViewById(R.id.ll_Blessing));
			m_BlessingMenu.SetIsCheck(true);
			m_BlessingMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					// Picking an entry replaces whatever the user typed in the blessing field.
					et_Blessing.setText(m_Blessing.get(position));
					m_BlessingMenu.dismiss();
				}
			});
			m_BlessingMenu.clear();
			if (null != m_Blessing) {
				for (int i = 0; i < m_Blessing.size(); i++) {
					String _Text;
					_Text = m_Blessing.get(i);
					m_BlessingMenu.addItem(_Text);
				}
				if (m_Blessing.size() > 0) {
					// The first blessing prefills the field.
					et_Blessing.setText(m_Blessing.get(0));
				}
			}
		}
	}

	/**
	 * 发送方式 数据列表初始化
	 */
	void initSendTypeData() {
		// The same once-only guard applies; the two fixed entries map to menu positions 0 and 1.
		if (m_SendType.size() <= 0) {
			m_SendType.add("送券成功我去通知好友");
			m_SendType.add("送券成功系统通知好友");

			m_SendTypeMenu = new PopMenu(this, tv_SendType);
			m_SendTypeMenu.SetIsCheck(true);

			m_SendTypeMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					tv_SendType.setText(m_SendType.get(position));
					// Position 1 is the second entry, "system notifies friend"; any other position
					// means the user notifies the friend. m_SystemSend starts as true even though
					// entry 0 is shown first, and the send request passes this flag.
					if (position == 1) {
						// 选择 系统发送
						m_SystemSend = true;
					} else {
						// 选择 自己发送
						m_SystemSend = false;
					}
					m_SendTypeMenu.SetSelectIndex(position);
					m_SendTypeMenu.dismiss();

				}
			});
			m_SendTypeMenu.clear();
			if (null != m_SendType) {
				for (int i = 0; i < m_SendType.size(); i++) {
					String _Text;
					_Text = m_SendType.get(i);
					m_SendTypeMenu.addItem(_Text);
				}
				if (m_SendType.size() > 0) {
					tv_SendType.setText(m_SendType.get(0));
					// Entry 0 is shown and marked as selected by default.
					m_SendTypeMenu.SetSelectIndex(0);
				}
			}
		}
	}

	void initViewListView() {
		list_Contact = (ListView) findViewById(R.id.list_Contact);
		// A placeholder adapter over the still-empty list, so click handlers and search have an
		// adapter before the query returns; it is not attached to the ListView until setAdapter.
		m_MailListAdapter = new MailListAdapter(this, HandleListItem, m_ContactItems);
	}

	private void init() {
		initViewListView();
		// onQueryComplete reads the columns by index 0 to 6, so the projection order must stay in
		// step with it.
		asyncQueryHandler = new MyAsyncQueryHandler(getContentResolver());

		// 查询的URI
		Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;

		// 查询的字段
		String[] projection = { ContactsContract.CommonDataKinds.Phone._ID,
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
				ContactsContract.CommonDataKinds.Phone.NUMBER,
				ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY,
				ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
				ContactsContract.CommonDataKinds.Phone.PHOTO_ID,
				ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY, };
		// 按照sort_key升序查詢
		asyncQueryHandler.startQuery(0, null, uri, projection, null, null,
				"sort_key COLLATE LOCALIZED asc");
	}

	private class MyAsyncQueryHandler extends AsyncQueryHandler {

		public MyAsyncQueryHandler(ContentResolver cr) {
			super(cr);
		}

		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
			// A null or empty cursor shows the no-data view and leaves the current adapter in
			// place.
			if (cursor == null || cursor.getCount() <= 0) {
				notdata.setVisibility(View.VISIBLE);
				super.onQueryComplete(token, cookie, cursor);
				return;
			}
			// Both collections are rebuilt, so a later query result replaces the earlier contacts
			// rather than adding to them.
			contactIdMap = new HashMap<Integer, ContactItem>();
			m_ContactItems = new ArrayList<ContactItem>();
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				cursor.moveToPosition(i);

				// 取得联系人名字
				String name = cursor.getString(1);

				// 取得电话号码
				String number = cursor.getString(2);

				try {
					// Strips spaces and then "+86", for example "+86 123 4567" becomes "1234567".
					// A null number throws here, is printed, and stays null.
					number = number.replaceAll(" ", "");
					number = number.replace("+86", "");
				} catch (Exception e) {
					e.printStackTrace();
				}

				String sortkey = cursor.getString(3);

				// 取得联系人ID
				int contactid = cursor.getInt(4);

				// 取得联系人头像ID
				Long photoid = cursor.getLong(5);

				// 取得联系人查找键
				String lookUpKeyKey = cursor.getString(6);
				// Only the first phone row for each contact id is kept, so in sort-key order any
				// later numbers for the same contact are dropped.
				if (!contactIdMap.containsKey(contactid)) {
					// 无重复，添加
					ContactItem contact = new ContactItem(name, number);
					m_ContactItems.add(contact);
					contactIdMap.put(contactid, contact);
				}
			}
			// The adapter is replaced only when at least one contact was collected.
			if (m_ContactItems.size() > 0) {
				notdata.setVisibility(View.GONE);
				setAdapter();
			} else {
				notdata.setVisibility(View.VISIBLE);
			}
			super.onQueryComplete(token, cookie, cursor);
		}

	}

	private void setAdapter() {
		// Replaces the placeholder adapter, so later selection, search and send all work on this
		// new one.
		m_MailListAdapter = new MailListAdapter(this, HandleListItem, m_ContactItems);
		list_Contact.setAdapter(m_MailListAdapter);
	}
}
