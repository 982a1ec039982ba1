/*
 * Shows the user's shop member cards in a pull-to-refresh list and opens a merchant page when a
 * card is picked. onCreate builds the view, then onActivityCreated creates a ServiceManage whose
 * bind callback sends the GetUserGarageCard request. The reply arrives in onReceiveData, which
 * rebuilds mArrayList from the reply's ItemList and passes it to SetGarageMemberCardData.
 * Pull-down refresh and onReload send the same request again, and a non-zero send result or an
 * empty list swaps in the reload layout with a message.
 */
package com.zalmevex.chedeer;

import CustomClass.GoTo;

import CustomControls.DragListView;

import DataClass.MerchantItem;

import android.os.Bundle;
import android.view.DragEvent;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

import myAdapter.GarageMemberCardAdapter;

import org.bson.BSONObject;
import org.bson.types.BasicBSONList;

import services.DataRequest;
import services.MainService;
import services.ServiceManage;
import services.SocketTransferData;

/**
 * 我的会员卡
 *
 */
public class MyMemberCardActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_member_card);

		SetTitle("我的会员卡");
		initView();
		onActivityCreated();
	}

	private DragListView mlistView;
	ServiceManage m_ServiceManage = null;
	/**
	 * Replaced by a new list on each reply, and onListItemClick indexes into it by position, so it
	 * must match what the current adapter shows.
	 */
	ArrayList<MerchantItem> mArrayList = new ArrayList<MerchantItem>();
	GarageMemberCardAdapter adapter = null;
	/**
	 * 初始化布局，获取控件
	 */
	private void initView() {
		mlistView = (DragListView) findViewById(R.id.select_list);

		mlistView.setOnRefreshListener(new DragListView.OnRefreshLoadingMoreListener() {

			@Override
			public void onRefresh() {
				onReload();
			}

			@Override
			public void onLoadMore() {

			}
		});
		mlistView.setOnDragListener(new View.OnDragListener() {

			@Override
			public boolean onDrag(View arg0, DragEvent arg1) {
				return false;
			}
		});

		// 列表项点击由 onListItemClick 处理
		mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});

	}

	public void onActivityCreated() {

		m_ServiceManage = new ServiceManage(this, this.getWindow().getDecorView()) {

			@Override
			public void onServiceBindSucceed(MainService service) {
				super.onServiceBindSucceed(service);

				// The first request goes out here, after the service has bound; any non-zero
				// result from loadNewData shows the reload layout.
				int r = loadNewData();
				if (r != 0) {
					Layout_Reload("没有找到您找的东西\n重新加载试试！！！");
				}

			}

			@Override
			public void onReceiveData(SocketTransferData data) {
				// Only DisposeState 3 is parsed; every other state, including 0, 1 and 2, shows
				// the network-check toast.
				if (data.DisposeState == 3) {
					if (data.requestType.equals("Chedeer.GetUserGarageCard")) {
						BasicBSONList _ItemList = (BasicBSONList) data.ResultData.get("ItemList");
						mArrayList = new ArrayList<MerchantItem>();
						for (int n = 0; n < _ItemList.size(); n++) {
							BSONObject _item = (BSONObject) _ItemList.get(n);
							MerchantItem _Item = new MerchantItem(_item);
							mArrayList.add(_Item);
						}

						SetGarageMemberCardData(false);
					}

					// The result code is checked for every received response, not only for
					// GetUserGarageCard.
					if (data.GetCode() != 0) {
						m_Toast.ShowToast(data, "错误");
					}
				} else {
					m_Toast.ShowToast("请检查网络连接!");
				}

				// The parent handling runs last, after the list has been rebuilt and bound.
				super.onReceiveData(data);
			}

			@Override
			public void onChangeConnedState(int ConnedState, Object object) {
				super.onChangeConnedState(ConnedState, object);
			}

		};
	}

	@Override
	public void onReload() {
		super.onReload();

		int r = loadNewData();
		if (r != 0) {
			Layout_Reload("没有找到您找的东西\n重新加载试试！！！");
		}
	}

	@Override
	public void onListItemClick(int view, int position) {
		super.onListItemClick(view, position);

		// The position indexes mArrayList, and the item's _ID is what the merchant page receives.
		MerchantItem item = mArrayList.get(position);
		GoTo.MerChantInfo(this, item.get_ID());
		
	}

	void SetGarageMemberCardData(boolean IsFirst) {

		// With two cards the original layout comes back and a fresh adapter is bound; with zero
		// the no-card message replaces the content and the adapter is left unchanged.
		if (mArrayList.size() > 0) {
			m_ServiceManage.Layout_Original();
			adapter = new GarageMemberCardAdapter(this, HandleListItem, mArrayList);
			mlistView.setAdapter(adapter);
			mlistView.onRefreshComplete();
		} else {

			Layout_Reload("您还没有店铺会员卡\n您可以在您经常去的店铺办理会员卡");
		}

	}

	private int loadNewData() {

		SocketTransferData data = DataRequest.GetUserGarageCard(false);
		return m_ServiceManage.Send(data, true);
	}

}
