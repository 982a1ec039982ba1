/*
 * Shows the shop's list of wares, lets the user sort it and buy the chosen items by creating an
 * order on the server. Requests go out through Send, and replies come back into onReceiveData,
 * which branches on requestType. A ware-list reply rebuilds arrayList, sorts it with WaresSort
 * using the current type and pattern, and replaces the adapter. A buy builds a BSON list of ware
 * IDs and counts from the adapter and sends a CreateWareOrder request. A successful order reply
 * opens the pending-order screen and closes this one.
 */
package com.zalmevex.chedeer;

import AppPay.Alipay;

import CustomClass.GoTo;

import CustomControls.DragListView;
import CustomControls.PopMenu;

import CustomEnum.SortPatternEnum;
import CustomEnum.SortTypeEnum;

import DataClass.WaresItem;
import DataClass.WaresOrderItem;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import myAdapter.GetWaresListAdapter;

import org.bson.BSONObject;
import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;
import org.bson.types.ObjectId;

import services.DataRequest;
import services.MainService;
import services.SocketTransferData;

/**
 * The ware list is loaded first in onServiceBindSucceed and again on each pull-to-refresh, so no
 * request is sent before the service is bound.
 */
public class PurchaseTicket extends BaseActivity {

	DragListView m_listView;// 数据展示控件
	/**
	 * This list is replaced, not cleared, on each completed reply. Whenever it changes,
	 * SetAdapterData hands the current list to a new adapter, so list positions match its sorted
	 * order.
	 */
	ArrayList<WaresItem> arrayList = new ArrayList<WaresItem>();// 存放所有券

	LinearLayout ll_sort_type;// 排序方法
	LinearLayout ll_sort_pattern;// 排序模式
	CheckBox dikou;// 抵扣
	TextView tv_dikou;
	TextView tv_sort_type;
	TextView tv_sort_pattern;
	Button m_PurchaseBtn;
	Button mSelectWareOrder;// 待付款订单

	private PopMenu m_SortTypeMenu;
	private List<SortTypeEnum> m_SortTypes;// 菜单排序类型
	SortPatternEnum m_SortPatternEnum = SortPatternEnum.Normal; // 排序模式
	private PopMenu m_SortPatternMenu;
	private List<SortPatternEnum> m_SortPattern;
	SortTypeEnum m_SortTypeEnum = SortTypeEnum.Normal; // 排序方法
	GetWaresListAdapter adapter;// 商品列表适配器

	Alipay m_Alipay = new Alipay(this);// 支付管理对象
	/**
	 * The checkbox sets this flag, and the purchase button sends it unchanged as the second
	 * argument of CreateWareOrder.
	 */
	int m_Safeness = 0;// 货品是否抵扣 0 非安全 -1 安全
	String upmpOrderID = "";

	// 重写生命周期方法
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ticket_market);
		SetTitle("商城");
		m_listView = (DragListView) findViewById(R.id.wares_list);
		// Only pull-to-refresh triggers work here; load-more does nothing, so the whole list is
		// always fetched again.
		m_listView.setOnRefreshListener(new DragListView.OnRefreshLoadingMoreListener() {

			@Override
			public void onRefresh() {
				getWareList();
			}

			@Override
			public void onLoadMore() {
			}
		});
		m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
			}
		});

		ll_sort_type = (LinearLayout) findViewById(R.id.ll_sort_type);
		ll_sort_type.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				m_SortTypeMenu.showAsDropDown(v);
			}
		});
		ll_sort_pattern = (LinearLayout) findViewById(R.id.ll_sort_pattern);
		ll_sort_pattern.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				m_SortPatternMenu.showAsDropDown(v);
			}
		});
		tv_sort_type = ((TextView) findViewById(R.id.tv_sort_type));
		tv_sort_pattern = ((TextView) findViewById(R.id.tv_sort_pattern));

		dikou = (CheckBox) findViewById(R.id.dikou);
		dikou.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked)
					m_Safeness = -1;
				else
					m_Safeness = 0;
			}
		});
		tv_dikou = ((TextView) findViewById(R.id.tv_dikou));
		// Tapping the label flips the checkbox, and that in turn runs the listener above and
		// updates m_Safeness.
		tv_dikou.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dikou.setChecked(!dikou.isChecked());
			}
		});

		adapter = new GetWaresListAdapter(getApplicationContext(),
				HandleListItem, arrayList, m_PurchaseBtn);
		m_listView.setAdapter(adapter);
		m_listView.onRefreshComplete();

		m_PurchaseBtn = (Button) findViewById(R.id.purchase);
		mSelectWareOrder = (Button) findViewById(R.id.showwaresorder);
		mSelectWareOrder.setOnClickListener(this);
		m_PurchaseBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The adapter decides which wares count as bought. An empty result only shows a
				// toast and sends nothing.
				ArrayList<WaresItem> listitem = adapter.GetBuyWares(); // 获取购买的券包
				if (listitem.size() != 0) {
					BasicBSONList list = new BasicBSONList(); // 准备上传的集合
					for (int i = 0; i < listitem.size(); i++) {
						// Items with a zero buy count are left out. So if every returned item has
						// a count of 0, the request is sent with an empty list.
						if (listitem.get(i).get_BuyCount() > 0) {
							BSONObject bsonObject = new BasicBSONObject();
							// The ware ID string must be a valid ObjectId hex string, or the
							// ObjectId constructor throws.
							bsonObject.put("WareID", new ObjectId(listitem.get(
									i).get_ID()));
							bsonObject.put("Count",
									listitem.get(i).get_BuyCount());
							list.add(bsonObject);
						}
					}
					CreateWareOrder(list, m_Safeness);
				} else {
					m_Toast.ShowToast("请选择您要购买的商品！");
				}
			}
		});

		// 去购物车
		ImageView mRightIcon = (ImageView) findViewById(R.id.iv_right_icon);
		mRightIcon.setImageResource(R.drawable.gouwuche);
		mRightIcon.setVisibility(View.VISIBLE);
		mRightIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				GoTo.BuyRecords(PurchaseTicket.this);
			}
		});

		// Both menus must exist before SetSortType and SetSortPattern run. Each of those calls
		// also rebuilds the adapter, so the sorted list is set twice at startup.
		initSortPatternData();
		initSortTypeData();

		SetSortType(SortTypeEnum.Normal);
		SetSortPattern(SortPatternEnum.Normal);
	}

	// 生命周期方法--接收数据
	@Override
	void onReceiveData(SocketTransferData data) {
		super.onReceiveData(data);
		if (data != null) {
			// Only replies with DisposeState 3 are handled. Other states fall through to the
			// refresh-complete call at the end.
			if (data.DisposeState == 3) {
				arrayList = new ArrayList<WaresItem>();
				if (data.requestType.equals("GetOfficialWareList")) {
					List<BSONObject> list = data.getItemList();
					for (int i = 0; i < list.size(); i++) {
						BSONObject o = list.get(i);
						WaresItem item = new WaresItem(o);
						arrayList.add(item);
					}
					// An empty ware list leaves the previous adapter in place, so the screen keeps
					// showing the old items.
					if (arrayList.size() > 0) {
						SetAdapterData();
						m_listView.onRefreshComplete();
					}
				} else if (data.requestType.equals("CreateWareOrder")) {
					// A code of 0 means the order was created. Its ID from ResultData opens the
					// pending-order screen and this activity finishes; any other code shows the
					// server's message.
					if (data.GetCode() == 0) {
						WaresOrderItem item = new WaresOrderItem(data.ResultData);
						GoTo.WaresOrderInfo(this, item.get_ID()); // 跳转到待支付订单
						finish();
					} else {
						m_Toast.ShowToast(data);
					}
				} else {
					m_Toast.ShowToast(data);
				}
			}
		}
		// Runs for every reply, including null and unhandled ones, so the pull-to-refresh spinner
		// always stops.
		m_listView.onRefreshComplete();
	}

	// 生命周期方法--建立成功
	@Override
	void onServiceBindSucceed(MainService service) {
		super.onServiceBindSucceed(service);
		getWareList();
	}

	// 生命周期方法--连接状态
	@Override
	void onChangeConnedState(int ConnedState, Object object) {
		m_listView.onRefreshComplete();
		super.onChangeConnedState(ConnedState, object);

	}

	// 加载商品信息
	private SocketTransferData getWareList() {
		// Resets the purchase button label each time the list is reloaded.
		m_PurchaseBtn.setText("确认购买");
		SocketTransferData data = DataRequest.getWaresList();
		Send(data, true);
		return data;
	}

	// 数据单击
	@Override
	public void onListItemClick(int view, int potione) {
		// The position indexes arrayList directly. That list is the one held by the current
		// adapter, so the item opened is the one shown at that sorted position.
		GoTo.WareInfo(this, arrayList.get(potione).get_ID());
		super.onListItemClick(view, potione);
	}

	// 设置适配器
	private void SetAdapterData() {
		// Sorting in place before building the adapter means later clicks by position line up with
		// the sorted order.
		Collections.sort(arrayList, new WaresSort(m_SortPatternEnum,
				m_SortTypeEnum));
		adapter = new GetWaresListAdapter(getApplicationContext(),
				HandleListItem, arrayList, m_PurchaseBtn);
		m_listView.setAdapter(adapter);
	}

	// 生成付款订单
	private SocketTransferData CreateWareOrder(BasicBSONList list, int safaness) {
		SocketTransferData data = DataRequest.CreateWareOrder(list, safaness);
		Send(data, true);
		return data;
	}

	public SocketTransferData AlreadlyPay(String tn) {
		SocketTransferData data = new SocketTransferData();
		data.requestType = "";
		return data;
	}

	// 单击事件
	public void onClick(View view) {
		// The order button is registered with this activity as its listener in onCreate. Request
		// code 3 is not one of the codes handled in onActivityResult.
		switch (view.getId()) {
		case R.id.showwaresorder: { // 待付订单跳转
			Intent intent = new Intent(this, TicketAlrady.class);
			startActivityForResult(intent, 3);
			break;
			}
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			// Assumes the returned Intent has extras holding pay_result; only a null Intent is
			// skipped.
			String str = data.getExtras().getString("pay_result");
			switch (requestCode) {
			// Only a successful payment closes the screen. A cancel reloads the ware list, and a
			// failure only shows a toast.
			case 10: // 支付宝返回值
				if (str.equalsIgnoreCase("success")) {
					m_Toast.ShowToast("支付成功");
					finish();
				} else if (str.equalsIgnoreCase("fail")) {
					m_Toast.ShowToast("支付失败");
				} else if (str.equalsIgnoreCase("cancel")) {
					m_Toast.ShowToast("用户取消了支付");
					getWareList();
				}
			default:
					break;
			}
		}
	}

	// 初始化[排序方法]数据
	void initSortTypeData() {
		this.m_SortTypes = new ArrayList<SortTypeEnum>();
		this.m_SortTypes.add(SortTypeEnum.Normal);
		this.m_SortTypes.add(SortTypeEnum.Price);
		this.m_SortTypes.add(SortTypeEnum.Sales);
		this.m_SortTypes.add(SortTypeEnum.Discount);
		// The menu items are added in the same order as m_SortTypes, so a clicked menu index maps
		// straight back to that list.
		this.m_SortTypeMenu = new PopMenu(this, ll_sort_type);
		this.m_SortTypeMenu.SetIsCheck(true);
		this.m_SortTypeMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
				SetSortType((SortTypeEnum) m_SortTypes.get(index));
				m_SortTypeMenu.SetSelectIndex(index);
				m_SortTypeMenu.dismiss();
			}
		});
		this.m_SortTypeMenu.clear();
		if (this.m_SortTypes != null) {
			for (int n = 0; n < m_SortTypes.size(); n++) {
				SortTypeEnum _item = (SortTypeEnum) this.m_SortTypes.get(n);
				this.m_SortTypeMenu.addItem(_item.getName());
			}
		} else {
			return;
		}
		// Index 0 is Normal, which matches the SetSortType(Normal) call made in onCreate.
		this.m_SortTypeMenu.SetSelectIndex(0);
	}

	// 赋值[排序方法]的数据
	private void SetSortType(SortTypeEnum sortTypeEnum) {
		this.m_SortTypeEnum = sortTypeEnum;
		this.tv_sort_type.setText(sortTypeEnum.getName());
		// Changing the type re-sorts and rebuilds the list at once, without asking the server
		// again.
		SetAdapterData();
	}

	void initSortPatternData() {
		m_SortPattern = new ArrayList<SortPatternEnum>();
		m_SortPattern.add(SortPatternEnum.Normal);
		m_SortPattern.add(SortPatternEnum.Asc);
		m_SortPattern.add(SortPatternEnum.Desc);
		m_SortPatternMenu = new PopMenu(this, ll_sort_pattern);
		m_SortPatternMenu.SetIsCheck(true);
		m_SortPatternMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the clicked row; it indexes m_SortPattern because the items were added
				// in the same order.
				SetSortPattern(m_SortPattern.get(arg2));
				m_SortPatternMenu.SetSelectIndex(arg2);
				m_SortPatternMenu.dismiss();
			}
		});
		m_SortPatternMenu.clear();
		if (m_SortPattern != null) {
			for (int i = 0; i < m_SortPattern.size(); i++) {
				SortPatternEnum item = m_SortPattern.get(i);
				m_SortPatternMenu.addItem(item.getName());
			}
		} else {
			return;
		}
		m_SortPatternMenu.SetSelectIndex(0);
	}

	// 赋值[排序模式]的数据
	private void SetSortPattern(SortPatternEnum sortPatternEnum) {
		m_SortPatternEnum = sortPatternEnum;
		tv_sort_pattern.setText(sortPatternEnum.getName());
		SetAdapterData();
	}

	// 排序类
	public static final class WaresSort implements Comparator<WaresItem> {
		public SortPatternEnum m_SortPatternEnum = SortPatternEnum.Normal; // 排序模式
		public SortTypeEnum m_SortTypeEnum = SortTypeEnum.Normal; // 排序方法

		public WaresSort(SortPatternEnum sortPatternEnum, SortTypeEnum sortTypeEnum) {
			m_SortPatternEnum = sortPatternEnum;
			m_SortTypeEnum = sortTypeEnum;
		}

		@Override
		public int compare(WaresItem item1, WaresItem item2) {
			int result = 0;
			switch (m_SortTypeEnum) {
			// Normal returns 0 for every pair. Collections.sort is stable, so the list keeps the
			// order the server sent.
			case Normal:
				break;
			case Price:
				if (item1.get_Price() == item2.get_Price())
					result = 0;
				else {
					if (item1.get_Price() > item2.get_Price()) {
						// For example, prices 30 and 20 return 1 under Normal or Asc, putting the
						// cheaper ware first; under Desc they return -1.
						if (m_SortPatternEnum == SortPatternEnum.Normal)
							result = 1;
						else if (m_SortPatternEnum == SortPatternEnum.Asc)
							result = 1;
						else
							result = -1;
					} else if (item1.get_Price() < item2.get_Price()) {
						if (m_SortPatternEnum == SortPatternEnum.Normal)
							result = -1;
						else if (m_SortPatternEnum == SortPatternEnum.Asc)
							result = -1;
						else
							result = 1;
					}
				}
				break;
			case Sales: // 销量
				if (item1.get_SaleCount() == item2.get_SaleCount())
					result = 0;
				else {
					if (item1.get_SaleCount() > item2.get_SaleCount()) {
						if (m_SortPatternEnum == SortPatternEnum.Normal)
							result = 1;
						else if (m_SortPatternEnum == SortPatternEnum.Asc)
							result = 1;
						else
							result = -1;
					} else if (item1.get_SaleCount() < item2.get_SaleCount()) {
						if (m_SortPatternEnum == SortPatternEnum.Normal)
							result = -1;
						else if (m_SortPatternEnum == SortPatternEnum.Asc)
							result = -1;
						else
							result = 1;
					}
				}
				break;
			case Discount: // 折扣 :{1 - (商品售价/商品原价)}%
				// Compares price divided by value as a double. A smaller ratio is a larger
				// discount: price 50 and value 100 gives 0.5 (50% off), while 80 and 100 gives 0.8
				// (20% off).
				if ((item1.get_Price() * 1.0 / item1.get_Value()) == (item2
						.get_Price() * 1.0 / item2.get_Value()))
					result = 0;
				else {
					// A smaller ratio returns 1 under Normal or Asc, so the larger discount sorts
					// later. With the example above, Asc lists the 20%-off ware before the 50%-off
					// one.
					if ((item1.get_Price() * 1.0 / item1.get_Value()) < (item2
							.get_Price() * 1.0 / item2.get_Value())) {
						if (m_SortPatternEnum == SortPatternEnum.Normal)
							result = 1;
						else if (m_SortPatternEnum == SortPatternEnum.Asc)
							result = 1;
						else
							result = -1;
					} else if ((item1.get_Price() * 1.0 / item1.get_Value()) > (item2
							.get_Price() * 1.0 / item2.get_Value())) {
						if (m_SortPatternEnum == SortPatternEnum.Normal)
							result = -1;
						else if (m_SortPatternEnum == SortPatternEnum.Asc)
							result = -1;
						else
							result = 1;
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
