/*
 * Shows a merchant's wares as item_wares rows with name, current and original price, and sales
 * count, collapsed to at most three rows unless showCount is set to zero or below. Rows are
 * recycled through convertView with a ViewHolder kept in the tag, and each row's buy area is wired
 * through the inherited SetViewClick so that taps reach the handler with the row position.
 */
package myAdapter;

import DataClass.WaresItem;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevex.chedeer.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class MerchantWaresAdapter extends MyBaseAdapter {
	double amountprice;
	Button purcharsebtn;
	DecimalFormat df = new DecimalFormat("######0.00");
	/**
	 * A positive value limits the list to three rows; zero or below shows every item.
	 */
	public int showCount = 3;
	ArrayList<WaresItem> mArrayList;

	public MerchantWaresAdapter(Context context, Handler handle,
			List<WaresItem> arrayList) {
		mContext = context;
		mHandle = handle;
		mLayoutInflater = LayoutInflater.from(mContext);
		// The cast requires an ArrayList; any other List type throws ClassCastException here.
		mArrayList = (ArrayList<WaresItem>) arrayList;
	}

	@Override
	public int getCount() {
		// With showCount 3, five items give 3 rows and two items give 2 % 3 = 2; with showCount 0,
		// five items give 5 rows.
		int count = 3;
		if (showCount > 0) {
			if (mArrayList.size() < 3) {
				count = mArrayList.size() % showCount;
			}
		} else {
			count = mArrayList.size();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {

		return mArrayList.get(position);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WaresItem waresItem = mArrayList.get(position);
		ViewHolder holder;
		// 当convertView为空通过infater获得
		if (convertView == null) {

			// 获得view
			convertView = mLayoutInflater.inflate(R.layout.item_wares, null);
			holder = new ViewHolder();
			holder.wares_Name = (TextView) convertView
					.findViewById(R.id.wares_Name);
			holder.wares_price = (TextView) convertView
					.findViewById(R.id.wares_price);
			holder.wares_price1 = (TextView) convertView
					.findViewById(R.id.wares_price1);
			holder.wares_SaleCount = (TextView) convertView
					.findViewById(R.id.wares_SaleCount);
			// Set only when the row is inflated, so recycled rows keep the strike-through on the
			// original price.
			holder.wares_price1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

			holder.tv_Bay = (LinearLayout) convertView
					.findViewById(R.id.tv_Bay);

			holder.ll_line = (LinearLayout) convertView
					.findViewById(R.id.ll_line);
			// 给convertView设置tag
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Every branch sets the visibility, so a recycled row never keeps a stale divider state;
		// the divider is hidden only on the third row while collapsed or on the last item of a
		// longer list.
		if (mArrayList.size() == 3) {
			holder.ll_line.setVisibility(View.VISIBLE);
		} else if (mArrayList.size() < 3) {
			holder.ll_line.setVisibility(View.VISIBLE);
		} else if (2 == position && showCount == 3) {
			holder.ll_line.setVisibility(View.GONE);
		} else if (mArrayList.size() - 1 == position) {
			holder.ll_line.setVisibility(View.GONE);
		} else {
			holder.ll_line.setVisibility(View.VISIBLE);
		}

		holder.wares_Name.setText(waresItem.get_Name());
		// Prices are in cents, so 1990 prints as 19.9.
		holder.wares_price
				.setText("现价：￥" + waresItem.get_Price() / (double) 100 + "元");
		if (waresItem.get_Price() != waresItem.get_Value()) {

			holder.wares_price1
					.setText("￥" + waresItem.get_Value() / (double) 100 + "元");
			holder.wares_price1.setVisibility(View.VISIBLE);
		} else {
			holder.wares_price1.setVisibility(View.GONE);
		}

		// A zero count hides the field instead of showing 0.
		if (waresItem.get_SaleCount() == 0) {
			holder.wares_SaleCount.setVisibility(View.GONE);
		} else {
			holder.wares_SaleCount.setText("销量： " + waresItem.get_SaleCount() + "个");
			holder.wares_SaleCount.setVisibility(View.VISIBLE);
		}
		// Called on every bind, so a recycled row's buy area gets the current position.
		SetViewClick(holder.tv_Bay, position);

		return convertView;
	}

	@Override
	public void SetViewClick(View view, int position) {

		super.SetViewClick(view, position);
	}

	// 显示的控件类
	class ViewHolder {
		TextView wares_Name;
		TextView wares_price;
		TextView wares_price1;
		TextView wares_SaleCount;
		LinearLayout tv_Bay;
		LinearLayout ll_line;

	}

}
