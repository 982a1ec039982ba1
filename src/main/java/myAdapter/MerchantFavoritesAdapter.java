/*
 * Shows saved shops from a caller-owned ArrayList, which it holds by reference. getView reuses
 * recycled rows through the ViewHolder stored in each row's tag. It then fills in the name,
 * rating, phone and address from the item at that position.
 */
package myAdapter;

import DataClass.MerchantItem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zalmevex.chedeer.R;

import java.util.ArrayList;

/**
 * 本地收藏的店铺列表：店名、星级、电话、地址。
 */
public class MerchantFavoritesAdapter extends MyBaseAdapter {
	ArrayList<MerchantItem> mArrayList;

	public MerchantFavoritesAdapter(Context context, ArrayList<MerchantItem> arrayList) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
		mArrayList = arrayList;
	}

	@Override
	public int getCount() {
		return mArrayList.size();
	}

	@Override
	public MerchantItem getItem(int position) {
		return mArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are the positions themselves.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MerchantItem item = mArrayList.get(position);
		ViewHolder viewHolder;
		// Inflating and the four findViewById lookups happen only for new rows; recycled rows skip
		// them.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.item_merchant_favorites, null);
			viewHolder.tv_merchant_name = (TextView) convertView.findViewById(R.id.tv_merchant_name);
			viewHolder.rb_merchant_stars = (RatingBar) convertView.findViewById(R.id.rb_merchant_stars);
			viewHolder.tv_merchant_phone = (TextView) convertView.findViewById(R.id.tv_merchant_phone);
			viewHolder.tv_merchant_address = (TextView) convertView.findViewById(R.id.tv_merchant_address);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tv_merchant_name.setText(item.get_Name());
		// RatingBar takes a float, so the star value is cast; for example, 4 becomes 4.0 and shows
		// four stars.
		viewHolder.rb_merchant_stars.setRating((float) item.get_Stars());
		// The phone number comes from a nested object on the item; a number 12345 is shown as
		// 电话：12345.
		viewHolder.tv_merchant_phone.setText("电话：" + item.get_PhoneNum().get_PhoneNum());
		viewHolder.tv_merchant_address.setText(item.get_Address());
		return convertView;
	}

	class ViewHolder {
		TextView tv_merchant_name;
		RatingBar rb_merchant_stars;
		TextView tv_merchant_phone;
		TextView tv_merchant_address;
	}
}
