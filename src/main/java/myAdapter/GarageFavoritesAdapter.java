/*
 * Shows a list of MerchantItem favorites, reusing recycled rows through a ViewHolder stored in
 * each row's tag. Each row gets the merchant name, star rating, phone and address, plus the logo
 * when an ImageLoader was supplied. The delete icon is handed, with the row position, to the
 * inherited SetViewClick. The static earthDistance computes the great-circle distance in metres
 * between two coordinate pairs, using rad for degree conversion.
 */
package myAdapter;

import DataClass.MerchantItem;

import Utils.ImageLoaderTools;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalmevex.chedeer.R;

import java.util.List;

public class GarageFavoritesAdapter extends MyBaseAdapter {

	private List<MerchantItem> nList;
	private Context context;
	private LayoutInflater layoutInflater;
	private ImageLoader imageLoader;

	public GarageFavoritesAdapter(Context context, List<MerchantItem> llList,
                                  ImageLoader imageLoader, Handler mHandleSub) {
		this.context = context;
		this.mHandle=mHandleSub;
		this.nList = llList;
		layoutInflater = LayoutInflater.from(context);
		this.imageLoader = imageLoader;
	}

	/**
	 * This constructor sets no ImageLoader and no Handler, so rows built through it never load a
	 * logo.
	 */
	public GarageFavoritesAdapter(Context c, List<MerchantItem> lList) {
		this.context = c;
		this.nList = lList;
		layoutInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return nList.size();
	}

	public Object getItem(int position) {
		return nList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		MerchantItem mitem = nList.get(position);
		ViewHolder viewHolder;
		// Child views are looked up only when a row is first inflated. A recycled row reuses the
		// holder kept in its tag, so any field bound below must be set on every call or it keeps
		// the previous merchant's data.
		if (convertView == null) {

			convertView = layoutInflater.inflate(
					R.layout.item_garage_favorites, null);

			viewHolder = new ViewHolder();
			viewHolder.mStoreImg = (ImageView) convertView
					.findViewById(R.id.wash_store_imageView);
			viewHolder.iv_logo = (ImageView) convertView
					.findViewById(R.id.iv_logo);
			viewHolder.mStoreName = (TextView) convertView
					.findViewById(R.id.wash_list_store_name);
			viewHolder.mWashRatingbar = (RatingBar) convertView
					.findViewById(R.id.wash_list_ratbar);
			viewHolder.mDistanse = (TextView) convertView
					.findViewById(R.id.wash_list_distanse_text);
			viewHolder.mLine = (TextView) convertView
					.findViewById(R.id.wash_list_isneed_line);

			viewHolder.wash_list_phone = (TextView) convertView
					.findViewById(R.id.wash_list_phone);
			viewHolder.wash_list_address = (TextView) convertView
					.findViewById(R.id.wash_list_address);
			viewHolder.wash_list_tv_state = (TextView) convertView
					.findViewById(R.id.wash_list_tv_state);
			viewHolder.wash_list_yuyue = (LinearLayout) convertView
					.findViewById(R.id.wash_list_yuyue);
			viewHolder.iv_wash_list_isneed_line = (ImageView) convertView
					.findViewById(R.id.iv_wash_list_isneed_line);
			viewHolder.iv_wash_list_delete = (ImageView) convertView
					.findViewById(R.id.iv_wash_list_delete);

			convertView.setTag(viewHolder);
		} else {

			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.mStoreName.setText(mitem.get_Name());

		// get_Stars is cast because RatingBar takes a float rating.
		viewHolder.mWashRatingbar.setRating((float) mitem.get_Stars());
		if(imageLoader!=null){
			imageLoader.displayImage(mitem.get_Logo(),viewHolder.iv_logo, ImageLoaderTools.GetOptions());			
		}
		// The number is read from a nested object, so get_PhoneNum() must not return null for any
		// item or this line throws.
		viewHolder.wash_list_phone.setText("电话：" + mitem.get_PhoneNum().get_PhoneNum());
		viewHolder.wash_list_address.setText((mitem.get_Address()));


		// Called on every bind, not only on inflation, so a recycled delete icon is given its
		// current position rather than the one it was first built for.
		SetViewClick(viewHolder.iv_wash_list_delete,position);
		
		return convertView;
	}

	public class ViewHolder {
		ImageView mStoreImg;
		ImageView iv_logo;
		TextView mStoreName;
		RatingBar mWashRatingbar;
		TextView mDistanse;
		TextView mLine;

		TextView wash_list_phone;
		TextView wash_list_address;
		TextView wash_list_tv_state;
		LinearLayout wash_list_yuyue;
		TextView wash_list_isneed_line;
		ImageView iv_wash_list_isneed_line;
		ImageView iv_wash_list_delete;

	}

	/**
	 * Haversine formula. a and b are the latitude and longitude differences in radians, and s is
	 * the central angle. It is scaled by 6378137 m, the WGS84 equatorial radius. Note that
	 * longitude comes before latitude in each pair of arguments.
	 */
	public static double earthDistance(double longitude1, double latitude1,
                                       double longitude2, double latitude2) {
		double radLatitude1 = rad(latitude1);
		double radLatitude2 = rad(latitude2);
		double a = radLatitude1 - radLatitude2;
		double b = rad(longitude1) - rad(longitude2);

		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLatitude1) * Math.cos(radLatitude2)
				* Math.pow(Math.sin(b / 2), 2)));

		s = s * 6378137.0;
		// Rounds to 0.1 m: 1234.56 m becomes round(12345.6) = 12346, then 1234.6.
		s = Math.round(s * 10) / 10.0;
		return s;
	}

	/**
	 * Converts degrees to radians, e.g. 180 becomes π.
	 */
	static final double rad(double d) {
		return d * Math.PI / 180.0;
	}

}
