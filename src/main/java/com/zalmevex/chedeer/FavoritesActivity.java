/*
 * Lists the favourite merchants stored in the local MerchantDao in a pull-to-refresh list, and
 * opens a merchant's info screen when a row is tapped. onCreate only shows a loading animation.
 * Data loads once the service binds and supplies the DAO, and a pull refresh reruns the same load
 * through onReload. An empty result skips the list layout and shows a reload message instead.
 */
package com.zalmevex.chedeer;

import CustomClass.GoTo;

import CustomControls.DragListView;

import DataBase.MerchantDao;

import DataClass.MerchantItem;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

import myAdapter.MerchantFavoritesAdapter;

import services.MainService;

public class FavoritesActivity extends BaseActivity {

	MerchantDao m_MerchantDao;
	ArrayList<MerchantItem> mArrayList;
	private DragListView mlistView;
	private MerchantFavoritesAdapter mAdapter;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetTitle("店铺收藏");
		Layout_LoadingAnim();
	}

	void LoadLayout() {
		setContentView(R.layout.activity_favorites);
		mlistView = (DragListView) findViewById(R.id.select_list);

		mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// Row positions run one ahead of mArrayList indices, so row 1 maps to element 0.
				MerchantItem item = mArrayList.get(position - 1);
				if (item != null) {
					GoTo.MerChantInfo(FavoritesActivity.this, item.get_ID());
				}
			}

		});

		mlistView
				.setOnRefreshListener(new DragListView.OnRefreshLoadingMoreListener() {
					@Override
					public void onRefresh() {
						onReload();
					}

					// Load-more does nothing, because LoadData reads all favourites at once.
					@Override
					public void onLoadMore() {
					}
				});
	}

	private int LoadData() {
		mArrayList = m_MerchantDao.getAll();
		mAdapter = new MerchantFavoritesAdapter(this, mArrayList);
		// The list layout is set only when items exist. With zero items, the method returns 0 and
		// the caller shows the empty message.
		if (mArrayList.size() > 0) {
			LoadLayout();
			mlistView.setAdapter(mAdapter);
			mlistView.onRefreshComplete();
		}
		return mArrayList.size();
	}

	@Override
	void onServiceBindSucceed(MainService service) {
		super.onServiceBindSucceed(service);
		// The DAO comes from the bound service. onReload depends on this having run first.
		m_MerchantDao = service.DBManage.MerchantManage;
		int r = LoadData();
		if (r == 0) {
			Layout_Reload("您还没有收藏商铺！");
		}
	}

	@Override
	void onReload() {
		int r = LoadData();
		if (r == 0) {
			Layout_Reload("您还没有收藏商铺！");
		}
	}

}
