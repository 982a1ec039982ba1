/*
 * Shows a payment screen for one merchant service and sends a payment for a chosen car, using
 * either a voucher or a merchant member card. onCreate reads the merchant and service price from
 * the launching Intent. Once the service binds, initData builds the pop-up menus, fills the labels
 * and requests merchant info, cars and vouchers. Each reply reaches onReceiveData, which parses
 * the list and rebuilds that menu; selecting a car, including the automatic pick of the first one,
 * requests that car's member cards. RequestCount, shared by OpenMyDialog and CloseMyDialog, keeps
 * one loading dialog open while requests are pending.
 */
package com.zalmevex.chedeer;

import CustomClass.GoTo;

import CustomControls.PopMenu;

import DataClass.CarItem;
import DataClass.MemberCardItem;
import DataClass.MerchantItem;
import DataClass.ServicePriceItem;
import DataClass.TicketItem;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.bson.BSONObject;

import services.DataRequest;
import services.MainService;
import services.SocketTransferData;

public class DirectPaymentActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

	LinearLayout ll_ServicePrice;
	TextView tv_name;
	TextView tv_ServiceName;
	TextView tv_ServicePrice;

	LinearLayout ll_dianpu_vip;
	LinearLayout ll_app_vip;

	MerchantItem m_MerchantItem = null;
	ServicePriceItem m_ServicePriceItem = null;

	TextView tv_car;
	TextView tv_app_vip;
	TextView tv_dianpu_vip;
	TextView bt_Add;
	TextView bt_Buy;
	Button bt_OK;

	RadioGroup rg_type;
	RadioButton rb_app_vip;
	RadioButton rb_dianpu_vip;

	private PopMenu m_CarMenu;
	CarItem m_CarSelect;
	ArrayList<CarItem> m_Cars;

	private PopMenu m_TicketMenu;
	List<TicketItem> m_Tickets;

	private PopMenu m_MemberCardMenu;
	private List<MemberCardItem> m_MemberCards;

	/**
	 * Count of sent requests still waiting for a reply. OpenMyDialog raises it after a successful
	 * Send, and CloseMyDialog lowers it on every reply received.
	 */
	int RequestCount = 0;

	TicketItem m_TicketSelect = null;
	MemberCardItem m_MemberCardSelect;

	// 1 = 代金券, 2 = 店铺会员卡
	int m_ReservationType = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_direct_payment);
		// Either item may come back null; initData checks both before it shows them or sends any
		// request.
		m_MerchantItem = MerchantItem.ReadIntent(getIntent());
		m_ServicePriceItem = ServicePriceItem.ReadIntent(getIntent());
		initView();
		SetTitle("直接支付");
	}

	void initView() {
		ll_dianpu_vip = (LinearLayout) findViewById(R.id.ll_dianpu_vip);
		ll_app_vip = (LinearLayout) findViewById(R.id.ll_app_vip);

		ll_ServicePrice = (LinearLayout) findViewById(R.id.ll_ServicePrice);

		rg_type = (RadioGroup) findViewById(R.id.rg_type);
		rg_type.setOnCheckedChangeListener(this);
		rb_dianpu_vip = (RadioButton) findViewById(R.id.rb_dianpu_vip);
		rb_app_vip = (RadioButton) findViewById(R.id.rb_app_vip);

		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_ServiceName = (TextView) findViewById(R.id.tv_ServiceName);
		tv_ServicePrice = (TextView) findViewById(R.id.tv_ServicePrice);

		tv_car = (TextView) findViewById(R.id.tv_car);
		tv_car.setOnClickListener(this);
		tv_app_vip = (TextView) findViewById(R.id.tv_app_vip);
		tv_app_vip.setOnClickListener(this);

		tv_dianpu_vip = (TextView) findViewById(R.id.tv_dianpu_vip);
		tv_dianpu_vip.setOnClickListener(this);
		bt_Add = (TextView) findViewById(R.id.bt_Add);
		bt_Add.setOnClickListener(this);

		bt_Buy = (TextView) findViewById(R.id.bt_Buy);
		bt_Buy.setOnClickListener(this);

		bt_OK = (Button) findViewById(R.id.bt_OK);
		bt_OK.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		// The base class sees the click first. The request codes 99 (add car) and 2 (voucher mall)
		// are the ones onActivityResult checks to decide what to reload.
		super.onClick(arg0);
		switch (arg0.getId()) {
		case R.id.bt_OK:
			DirectPayment();
			break;
		case R.id.bt_Add:
			GoTo.AddCars(this, 99);
			break;

		case R.id.tv_car:
			m_CarMenu.showAsDropDown(arg0);
			break;
		case R.id.bt_Buy:
			GoTo.WaresMall(this, 2);
			break;
		case R.id.tv_app_vip:
			m_TicketMenu.showAsDropDown(arg0);
			break;
		case R.id.tv_dianpu_vip:
			m_MemberCardMenu.showAsDropDown(arg0);
			break;
		default:
			break;
		}
	}

	@Override
	void onServiceBindSucceed(MainService service) {
		super.onServiceBindSucceed(service);
		// Loading waits for the service binding because initData's requests all go out through
		// Send.
		initData();
	}

	@Override
	void onReceiveData(SocketTransferData data) {
		// Only DisposeState 3 is handled as a reply carrying a result code; any other state shows
		// the network-check toast.
		if (data.DisposeState == 3) {
			if (data.requestType.equals("Chedeer.GetUserWares")) {
				if (data.GetCode() == 0) {
					m_Tickets = new ArrayList<TicketItem>();
					List<BSONObject> _ItemList = data.getItemList();
					for (int n = 0; n < _ItemList.size(); n++) {
						TicketItem _Item = new TicketItem(_ItemList.get(n));
						m_Tickets.add(_Item);
					}
				}
				// The menu is rebuilt even when the code is non-zero, so it then shows the
				// previous list, or an empty menu if nothing has loaded yet.
				initTicketData();
			} else if (data.requestType.equals("Chedeer.GetCars")) {
				if (data.GetCode() == 0) {
					m_Cars = new ArrayList<CarItem>();
					List<BSONObject> _ItemList = data.getItemList();
					for (int n = 0; n < _ItemList.size(); n++) {
						CarItem _Item = new CarItem(_ItemList.get(n));
						m_Cars.add(_Item);
					}
				}
				initCarData();
			} else if (data.requestType.equals("Chedeer.GetMemberCards")) {
				if (data.GetCode() == 0) {
					m_MemberCards = new ArrayList<MemberCardItem>();
					List<BSONObject> _ItemList = data.getItemList();
					for (int n = 0; n < _ItemList.size(); n++) {
						MemberCardItem _Item = new MemberCardItem(_ItemList.get(n));
						m_MemberCards.add(_Item);
					}
				}
				initMemberCardData();
			} else if (data.requestType.equals("Chedeer.UserPayments")) {
				if (data.GetCode() == 0) {
					m_Toast.ShowToast(data);
					// A successful payment closes the screen. A failure re-enables the two buttons
					// that DirectPayment disabled.
					finish();
				} else {
					m_Toast.ShowToast(data);
					bt_OK.setEnabled(true);
					bt_Add.setEnabled(true);
				}
			} else if (data.requestType.equals("Chedeer.GetGarageInfo")) {
				if (data.GetCode() == 0) {
					m_MerchantItem = new MerchantItem(data.ResultData);
				}
			}
			// Every failed reply code is toasted here; for UserPayments this comes after the toast
			// shown above.
			if (data.GetCode() != 0)
				m_Toast.ShowToast(data);
		} else {
			m_Toast.ShowToast("请检查网络连接!");
			if ("Chedeer.UserPayments".equals(data.requestType)) {
				bt_OK.setEnabled(true);
				bt_Add.setEnabled(true);
			}
		}
		// Every reply lowers the counter, so each reply must correspond to one OpenMyDialog call
		// for the dialog to close at zero.
		CloseMyDialog();
		super.onReceiveData(data);
	}

	void initData() {
		// The menus are built before any reply arrives, so the drop-down clicks have a menu to
		// show; the lists are still null here, which gives empty menus and the "none yet" hints.
		initCarData();
		initTicketData();
		initMemberCardData();
		// If either Intent item is missing, no request is sent and only the toast appears.
		if (m_MerchantItem != null && m_ServicePriceItem != null) {
			tv_name.setText(m_MerchantItem.get_Name());
			tv_ServiceName.setText(m_ServicePriceItem.get_Name());
			tv_ServicePrice.setText(m_ServicePriceItem.get_Content());
			LoadMerchantData();
			loadCarData();
			loadTicketData();
		} else
			m_Toast.ShowToast("请检查网络连接!");
	}

	void OpenMyDialog() {
		// Example: three loads raise the count 0→3 and show the dialog only on the first. Three
		// replies bring it back to 0, which closes it.
		if (RequestCount == 0)
			ShowDialog("通讯", "正在努力加载数据...");
		RequestCount++;
	}

	void CloseMyDialog() {
		RequestCount--;
		if (RequestCount == 0)
			CloseDialog();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Returning from the add-car screen (99) reloads cars, and returning from the mall (2)
		// reloads vouchers, whatever resultCode is.
		if (requestCode == 99)
			loadCarData();
		else if (requestCode == 2)
			loadTicketData();
		super.onActivityResult(requestCode, resultCode, data);
	}

	private int loadTicketData() {
		SocketTransferData data = DataRequest.GetTickets(false);
		int r = Send(data, true);
		// Only a zero result from Send counts as pending, so the counter rises only when a reply
		// is expected.
		if (r == 0)
			OpenMyDialog();
		return r;
	}

	private int LoadMerchantData() {
		int r = -1;
		// With no merchant, or an empty merchant ID, nothing is sent and -1 is returned.
		if (m_MerchantItem != null && !m_MerchantItem.get_ID().equals("")) {
			SocketTransferData data = DataRequest.GetMerchantInfo(m_MerchantItem.get_ID());
			r = Send(data, false);
			if (r == 0)
				OpenMyDialog();
		}
		return r;
	}

	private int loadCarData() {
		SocketTransferData data = DataRequest.GetCars();
		int r = Send(data, true);
		if (r == 0)
			OpenMyDialog();
		return r;
	}

	private int loadMemberCardData(String PlateID) {
		// The lookup is keyed by merchant ID and plate number. Its reply replaces m_MemberCards
		// and resets the selection to the first card.
		SocketTransferData data = DataRequest.GetMemberCards(m_MerchantItem.get_ID(), PlateID, true);
		int r = Send(data, true);
		if (r == 0)
			OpenMyDialog();
		return r;
	}

	private void DirectPayment() {
		// Checks run in order: a car must be selected, then a service, then the payment-type
		// rules. A voucher is optional, but a member card is required.
		if (m_CarSelect == null)
			m_Toast.ShowToast("请选择一辆待服务车");
		else if (m_ServicePriceItem == null)
			m_Toast.ShowToast("服务项目不正确");
		else {
			SocketTransferData data = null;
			// UserPayments takes car, merchant, service, voucher ID and card ID; at most one of
			// the last two is filled. With type 1 and no voucher, both are sent empty.
			switch (m_ReservationType) {
			case 1:
				if (m_TicketSelect == null)
					data = DataRequest.UserPayments(m_CarSelect.get_ID(), m_MerchantItem.get_ID(), m_ServicePriceItem.get_ID(), "", "");
				else
					data = DataRequest.UserPayments(m_CarSelect.get_ID(), m_MerchantItem.get_ID(), m_ServicePriceItem.get_ID(), m_TicketSelect.get_ID(), "");
				break;
			case 2:
				if (m_MemberCardSelect == null) {
					m_Toast.ShowToast("请选择一张会员卡");
					return;
				} else
					data = DataRequest.UserPayments(m_CarSelect.get_ID(), m_MerchantItem.get_ID(), m_ServicePriceItem.get_ID(), "", m_MemberCardSelect.get_ID());
				break;
			default:
				break;
			}
			// data stays null only when m_ReservationType is neither 1 nor 2.
			if (data == null)
				m_Toast.ShowToast("请检查网络连接!");
			else {
				int r = Send(data, true);
				if (r == 0) {
					// bt_Add and bt_OK stay disabled while the payment is pending.
					bt_Add.setEnabled(false);
					bt_OK.setEnabled(false);
					OpenMyDialog();
				}
			}

		}
	}

	void initTicketData() {
		// A new menu is created on each reload. The click handler reads the m_Tickets field, so
		// menu indexes line up with the list built just before.
		m_TicketMenu = new PopMenu(this, tv_app_vip);
		m_TicketMenu.SetIsCheck(true);
		m_TicketMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
				setTicketSelect(m_Tickets.get(index));
				m_TicketMenu.SetSelectIndex(index);
				m_TicketMenu.dismiss();
			}
		});
		m_TicketMenu.clear();
		String _Text = "";
		if (m_Tickets != null) {
			rb_app_vip.setText("代金券【" + m_Tickets.size() + "张】");
			for (int n = 0; n < m_Tickets.size(); n++) {
				TicketItem _item = m_Tickets.get(n);
				_Text = _item.ToValueString() + " " + _item.ToTypeString();
				// A zero-value voucher that has a description shows the description instead of its
				// value and type.
				if (_item.get_Value() == 0 && !_item.get_Description().equals("")) {
					_Text = _item.get_Description();
				}
				String _Text1 = "";
				// The second text names the merchant the voucher is tied to when one has a
				// non-empty name; otherwise it shows the voucher's source.
				if (_item.get_MerchantItem() != null && !_item.get_MerchantItem().get_Name().equals(""))
					_Text1 += "【" + _item.get_MerchantItem().get_Name() + "】专用";
				else
					_Text1 += "【" + _item.ToSourceString() + "】";
				m_TicketMenu.addItem(_Text, _Text1);
			}
		} else {
			rb_app_vip.setText("代金券");
		}
		if (m_Tickets == null || m_Tickets.size() == 0) {
			tv_app_vip.setHint("您没有代金券，请先去购买代金券！");
		} else {
			tv_app_vip.setHint("请选择代金券");
			// Each reload resets the selection to the first voucher, so any earlier choice is
			// lost.
			setTicketSelect(m_Tickets.get(0));
			m_TicketMenu.SetSelectIndex(0);
		}
	}

	void setTicketSelect(TicketItem item) {
		if (item != null) {
			String _Text = item.ToValueString() + " 【" + item.ToTypeString() + "】";
			if (item.get_Value() == 0 && !item.get_Description().equals("")) {
				_Text = item.get_Description();
			}
			tv_app_vip.setText(_Text);
		}
		// A null item clears the selection but leaves the last text in tv_app_vip.
		m_TicketSelect = item;
	}

	void initCarData() {
		m_CarMenu = new PopMenu(this, tv_car);
		m_CarMenu.SetIsCheck(true);
		m_CarMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
				setCarSelect(m_Cars.get(index));
				m_CarMenu.SetSelectIndex(index);
				m_CarMenu.dismiss();
			}
		});
		m_CarMenu.clear();
		String _Text = "";
		if (m_Cars != null) {
			for (int n = 0; n < m_Cars.size(); n++) {
				CarItem _item = m_Cars.get(n);
				_Text = _item.get_PlateNumber();
				m_CarMenu.addItem(_Text);
			}
		}
		if (m_Cars == null || m_Cars.size() == 0) {
			tv_car.setHint("您没有可选车，请先去添加车信息！");
		} else {
			tv_car.setHint("请选择待服务车");
			// Selecting the first car also triggers the member-card request for that car through
			// setCarSelect.
			setCarSelect(m_Cars.get(0));
			m_CarMenu.SetSelectIndex(0);
		}
	}

	void setCarSelect(CarItem item) {
		if (item != null) {
			String _Text = item.get_PlateNumber();
			tv_car.setText(_Text);
			// Each car selection, manual or automatic, sends a new member-card request keyed by
			// the plate number.
			loadMemberCardData(item.get_PlateNumber());
		}
		m_CarSelect = item;
	}

	void initMemberCardData() {
		// This menu is anchored to ll_app_vip, while it is opened from tv_dianpu_vip in onClick.
		m_MemberCardMenu = new PopMenu(this, ll_app_vip);
		m_MemberCardMenu.SetIsCheck(true);
		m_MemberCardMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
				setMemberCardSelect(m_MemberCards.get(index));
				m_MemberCardMenu.SetSelectIndex(index);
				m_MemberCardMenu.dismiss();
			}
		});
		m_MemberCardMenu.clear();
		String _Text = "";
		if (m_MemberCards != null) {
			rb_dianpu_vip.setText("会员卡【" + m_MemberCards.size() + "张】");
			for (int n = 0; n < m_MemberCards.size(); n++) {
				MemberCardItem _item = m_MemberCards.get(n);
				_Text = "未知卡";
				// Type 1 (year card) shows the plate and type 2 (count card) shows the remaining
				// count; any other type keeps "未知卡".
				switch (_item.get_CardType()) {
				case 1:
					_Text = "【 年  卡 】  " + _item.get_PlateID();
					break;
				case 2:
					_Text = "【次数卡】  剩余" + _item.get_Count() + "次";
					break;
				default:
					break;
				}
				String ServiceName = _item.get_ServicePriceName();
				if (ServiceName.trim().equals(""))
					m_MemberCardMenu.addItem(_Text);
				else
					m_MemberCardMenu.addItem(_Text, "【" + ServiceName + "】");
			}
		} else {
			rb_dianpu_vip.setText("会员卡");
		}
		if (m_MemberCards == null || m_MemberCards.size() == 0) {
			// Having no cards forces voucher payment and hides the member-card option. Having
			// cards switches the payment type to member card.
			setMerchantVipAvailable(false);
			tv_dianpu_vip.setHint("您没有可用会员卡，请先去店铺办理！");
		} else {
			setMerchantVipAvailable(true);
			tv_dianpu_vip.setHint("请选择会员卡");
			setMemberCardSelect(m_MemberCards.get(0));
			m_MemberCardMenu.SetSelectIndex(0);
		}
	}

	void setMemberCardSelect(MemberCardItem item) {
		if (item != null) {
			String _Text = "未知卡";
			switch (item.get_CardType()) {
			case 1:
				if (!item.get_ServicePriceName().trim().equals("")) {
					_Text = "【 年  卡 ：" + item.get_ServicePriceName() + "】  " + item.get_PlateID();
				} else
					_Text = "【 年  卡 】  " + item.get_PlateID();
				break;
			case 2:
				if (!item.get_ServicePriceName().trim().equals("")) {
					_Text = "【 次数卡 ：" + item.get_ServicePriceName() + "】  " + "剩余" + item.get_Count() + "次";
				} else
					_Text = "【次数卡】  剩余" + item.get_Count() + "次";
				break;
			default:
				break;
			}

			tv_dianpu_vip.setText(_Text);
		}
		m_MemberCardSelect = item;
	}

	@Override
	public void onCheckedChanged(RadioGroup arg0, int arg1) {
		// arg1 is the ID of the newly checked button, and it maps to payment type 1 or 2.
		switch (arg1) {
		case R.id.rb_app_vip:
			setReservationType(1);
			break;
		case R.id.rb_dianpu_vip:
			setReservationType(2);
			break;
		default:
			break;
		}

	}

	void setMerchantVipAvailable(boolean IsAvailable) {
		if (IsAvailable) {
			rb_dianpu_vip.setVisibility(View.VISIBLE);
			setReservationType(2);
		} else {
			setReservationType(1);
			rb_dianpu_vip.setVisibility(View.GONE);
		}
	}

	void setReservationType(int type) {
		// Checking the buttons here can call back into onCheckedChanged with the same type, which
		// repeats these steps without changing anything further.
		m_ReservationType = type;
		switch (type) {
		case 1:
			ll_dianpu_vip.setVisibility(View.GONE);
			ll_app_vip.setVisibility(View.VISIBLE);
			rb_dianpu_vip.setChecked(false);
			rb_app_vip.setChecked(true);
			break;
		case 2:
			ll_dianpu_vip.setVisibility(View.VISIBLE);
			ll_app_vip.setVisibility(View.GONE);
			rb_dianpu_vip.setChecked(true);
			rb_app_vip.setChecked(false);
			break;
		default:
			break;
		}
	}

}
