/*
 * Supplies the pages of a swipeable welcome screen. The page count comes from the supplied view
 * list, but pages 0 to 2 are inflated fresh from fixed layouts each time they are instantiated.
 * Only positions from 3 on take their views from the list. The third page carries a button that
 * calls gotoMain through the service manager built in the constructor.
 */
package myAdapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zalmevex.chedeer.R;

import java.util.ArrayList;

import services.ServiceManage;

public class WelcomePargeAdapter extends PagerAdapter {
	/**
	 * 界面列表
	 */
	private ArrayList<View> views;

	private Context context;
	ServiceManage m_ServiceManage;

	public WelcomePargeAdapter(Context context, ArrayList<View> views) {
		this.context = context;
		// The context is cast to Activity to reach its window decor view, so a non-Activity
		// context throws ClassCastException here.
		m_ServiceManage = new ServiceManage(context, ((Activity) context)
				.getWindow().getDecorView()) {
		};
		this.views = views;
	}

	/**
	 * 获得当前界面数
	 */
	@Override
	public int getCount() {
		return views.size();

	}

	/**
	 * 判断是否由对象生成界面
	 */
	@Override
	public boolean isViewFromObject(View arg0, Object object) {
		// Each page is its own key, because instantiateItem returns the view itself, so an
		// identity comparison matches it.
		return (arg0 == (View) object);

	}

	/**
	 * 销毁position位置的界面
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public void startUpdate(ViewGroup container) {
		super.startUpdate(container);
	}

	/**
	 * 初始化position位置的界面
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		if (position == 0) {
			View view = View.inflate(context, R.layout.item_view_parge1, null);
			container.addView(view);
			return view;
		} else if (position == 1) {
			View view = View.inflate(context, R.layout.item_view_parge2, null);
			container.addView(view);
			return view;
		} else if (position == 2) {
			View view = View.inflate(context, R.layout.item_view_parge6, null);
			
			Button bt_kaishitiyan = (Button) view.findViewById(R.id.bt_kaishitiyan);
			bt_kaishitiyan.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Disabling the button first means a second tap cannot call gotoMain again.
					v.setEnabled(false);
					m_ServiceManage.bindService.gotoMain(context, 0);
				}
			});
			container.addView(view);
			return view;
		} else {
			// Positions above 2 return the list's view without adding it to the container, unlike
			// the fixed pages.
			View view = views.get(position);
			return view;
		}

	}
}
