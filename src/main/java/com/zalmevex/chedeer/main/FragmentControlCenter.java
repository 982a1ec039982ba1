/*
 * Lazily builds the app's tab fragments, each wrapped with its title in a FragmentModel, and
 * caches them in a string-keyed map inside one process-wide instance. Each getter checks the map
 * under a FragmentBuilder key and asks the matching static FragmentBuilder factory only on a miss,
 * so a fragment is created once and reused afterwards. getFragmentModel and addFragmentModel read
 * and write the same map directly.
 */
package com.zalmevex.chedeer.main;

import android.content.Context;

import com.zalmevex.chedeer.fragment.CarWashFragment;
import com.zalmevex.chedeer.fragment.NotificationFragment;
import com.zalmevex.chedeer.fragment.OrderFragment;
import com.zalmevex.chedeer.fragment.TicketFragment;

import java.util.HashMap;
import java.util.Map;

public class FragmentControlCenter {
	private Map<String, FragmentModel> mFragmentModelMaps = new HashMap<String, FragmentModel>();
	/**
	 * Created on the first getInstance call; the Context of later calls is ignored.
	 */
	private static FragmentControlCenter instance;
	private Context mContext;
	private static final CommonLog log = LogFactory.createLog();

	private FragmentControlCenter(Context context) {
		this.mContext = context;
	}

	/**
	 * Synchronized so concurrent first calls still produce a single instance.
	 */
	public static synchronized FragmentControlCenter getInstance(Context context) {
		if (instance == null) {
			instance = new FragmentControlCenter(context);
		}
		return instance;
	}

	public FragmentModel getNotificationFragmentModel() {
		FragmentModel fragmentModel = mFragmentModelMaps
				.get(FragmentBuilder.NOTIFICATION_FRAGMENT);
		if (fragmentModel == null) {
			fragmentModel = FragmentBuilder.getNotificationFragmentModel();
			mFragmentModelMaps.put(FragmentBuilder.NOTIFICATION_FRAGMENT,
					fragmentModel);
		}
		return fragmentModel;
	}

	/**
	 * On the first call the map has no entry, so a CarWashFragment is built and stored; later
	 * calls return that same model.
	 */
	public FragmentModel getCatWashFragmentModel() {
		FragmentModel fragmentModel = mFragmentModelMaps
				.get(FragmentBuilder.CAR_WASH_FRAGMENT);
		if (fragmentModel == null) {
			fragmentModel = FragmentBuilder.getCatWashFragmentModel();
			mFragmentModelMaps.put(FragmentBuilder.CAR_WASH_FRAGMENT,
					fragmentModel);
		}
		return fragmentModel;
	}

	public FragmentModel getTicketFragmentModel() {
		FragmentModel fragmentModel = mFragmentModelMaps
				.get(FragmentBuilder.TICKET_FRAGMENT);
		if (fragmentModel == null) {
			fragmentModel = FragmentBuilder.getTicketFragmentModel();
			mFragmentModelMaps.put(FragmentBuilder.TICKET_FRAGMENT,
					fragmentModel);
		}
		return fragmentModel;
	}

	public FragmentModel getOrderFragmentModel() {
		FragmentModel fragmentModel = mFragmentModelMaps
				.get(FragmentBuilder.ORDER_FRAGMENT);
		if (fragmentModel == null) {
			fragmentModel = FragmentBuilder.getOrderFragmentModel();
			mFragmentModelMaps.put(FragmentBuilder.ORDER_FRAGMENT, fragmentModel);
		}
		return fragmentModel;
	}

	/**
	 * Returns null for any key never filled by a getter or addFragmentModel, such as
	 * CARS_FRAGMENT, which has no builder.
	 */
	public FragmentModel getFragmentModel(String name) {
		return mFragmentModelMaps.get(name);
	}

	/**
	 * Replaces any model already cached under the name, including one created by the getters.
	 */
	public void addFragmentModel(String name, FragmentModel fragment) {
		this.mFragmentModelMaps.put(name, fragment);
	}

	/**
	 * Holds the map keys and factories; each factory returns a new fragment every call, so caching
	 * relies on the outer getters.
	 */
	public static class FragmentBuilder {
		public static final String NOTIFICATION_FRAGMENT = "NOTIFICATION_FRAGMENT";//新闻公告
		public static final String CAR_WASH_FRAGMENT = "CAR_WASH_FRAGMENT";//车嘚儿
		public static final String ORDER_FRAGMENT = "ORDER_FRAGMENT";//当前订单
		public static final String TICKET_FRAGMENT = "TICKET_FRAGMENT";//代金券
		public static final String CARS_FRAGMENT = "CARS_FRAGMENT";//我的车库

		public static FragmentModel getNotificationFragmentModel() {
			NotificationFragment fragment = new NotificationFragment();
			FragmentModel fragmentModel = new FragmentModel("新闻公告", fragment);
			return fragmentModel;
		}

		public static FragmentModel getCatWashFragmentModel() {
			CarWashFragment fragment = new CarWashFragment();
			FragmentModel fragmentModel = new FragmentModel("车嘚儿", fragment);
			return fragmentModel;
		}

		public static FragmentModel getTicketFragmentModel() {
			TicketFragment fragment = new TicketFragment();
			FragmentModel fragmentModel = new FragmentModel("代金券", fragment);
			return fragmentModel;
		}

		public static FragmentModel getOrderFragmentModel() {
			OrderFragment fragment = new OrderFragment();
			FragmentModel fragmentModel = new FragmentModel("当前订单", fragment);
			return fragmentModel;
		}

	}
}
