/*
 * Shows traffic violation records in a pull-to-refresh DragListView. initData fills the list
 * before initView hands that same list to the adapter. A refresh refills it in place and ends the
 * refresh state, and loading more does nothing.
 */
package com.zalmevex.chedeer;

import CustomControls.DragListView;

import DataClass.IllegalItem;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Date;

import myAdapter.IllegalQueryAdapter;

public class IllegalQueryActivity extends BaseActivity {

	private DragListView lv_illegal_info;
	private ArrayList<IllegalItem> illegalItems = new ArrayList<IllegalItem>();
	private IllegalQueryAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_illegal_query);
		
		SetTitle("违章查询");
		
		initData();
		initView();
	}

	private void initData() {
		illegalItems.clear();
		// Five fixed sample items share the same act, points and fine, differ only in area, and
		// carry the current time.
		for (int i = 0; i < 5; i++) {
			IllegalItem item = new IllegalItem();
			item.setArea("陕西省西安市" + i + "都会");
			item.setAct("闯红灯");
			item.setFen("6");
			item.setMoney("500");
			item.setDate(new Date(System.currentTimeMillis()));
			illegalItems.add(item);
		}
	}
	
	private void initView() {
		lv_illegal_info = (DragListView) findViewById(R.id.lv_illegal_info);
		adapter = new IllegalQueryAdapter(this, illegalItems);
		lv_illegal_info.setAdapter(adapter);
		
		lv_illegal_info.setOnRefreshListener(new DragListView.OnRefreshLoadingMoreListener() {
			
			@Override
			public void onRefresh() {
				initData();
				lv_illegal_info.onRefreshComplete();
			}
			
			@Override
			public void onLoadMore() {
			}
		});
	}
}
