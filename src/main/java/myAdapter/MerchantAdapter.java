/*
 * Binds each merchant in a list to a freshly inflated item_merchant row showing name, star rating,
 * distance in kilometres, lowest price, an optional logo and a queue or booking status. getView
 * picks the status from flags on the item: a closed merchant gets an off-duty message, an open one
 * taking bookings gets a wait time and queue icon, and an open one without bookings hides the wait
 * views and shows the payment note. The static earthDistance and rad helpers compute great-circle
 * distances and do not touch the row binding.
 */
package myAdapter;

import DataClass.MerchantItem;

import Utils.ImageLoaderTools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalmevex.chedeer.R;

import java.text.DecimalFormat;
import java.util.List;

public class MerchantAdapter extends BaseAdapter {

	private Context context;
	private List<MerchantItem> nList;
	private LayoutInflater layoutInflater;
	/**
	 * Null when the two-argument constructor is used, in which case getView skips loading the
	 * logo.
	 */
	private ImageLoader imageLoader;

	public MerchantAdapter(Context context, List<MerchantItem> list, ImageLoader imageLoader) {
		this.context = context;
		this.nList = list;
		this.layoutInflater = LayoutInflater.from(context);
		this.imageLoader = imageLoader;
	}
	public MerchantAdapter(Context context, List<MerchantItem> list) {
		this.context = context;
		this.nList = list;
		this.layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return nList.size();
	}

	@Override
	public Object getItem(int position) {
		return nList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final MerchantItem mitem = nList.get(position);
		// A new row is inflated on every call and convertView is not reused, so no view state from
		// an earlier row can carry over.
		View view = layoutInflater.inflate(R.layout.item_merchant, null);
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.mStoreImg = (ImageView) view
				.findViewById(R.id.wash_store_imageView);
		viewHolder.iv_logo = (ImageView) view.findViewById(R.id.iv_logo);
		viewHolder.mStoreName = (TextView) view
				.findViewById(R.id.wash_list_store_name);
		viewHolder.mWashRatingbar = (RatingBar) view
				.findViewById(R.id.wash_list_ratbar);
		viewHolder.mDistanse = (TextView) view
				.findViewById(R.id.wash_list_distanse_text);
		viewHolder.mLine = (TextView) view
				.findViewById(R.id.wash_list_isneed_line);
		viewHolder.wash_list_zhifu_text = (TextView) view
				.findViewById(R.id.wash_list_zhifu_text);
		viewHolder.wash_list_yuyue_text = (TextView) view
				.findViewById(R.id.wash_list_yuyue_text);
		viewHolder.wash_list_tv_state = (TextView) view
				.findViewById(R.id.wash_list_tv_state);
		viewHolder.wash_list_jiage = (TextView) view.findViewById(R.id.wash_list_jiage);
		// Looks up the same id as mLine, so both fields refer to one TextView.
		viewHolder.wash_list_isneed_line = (TextView) view.findViewById(R.id.wash_list_isneed_line);
		viewHolder.wash_list_yuyue = (LinearLayout) view.findViewById(R.id.wash_list_yuyue);
		viewHolder.iv_wash_list_isneed_line = (ImageView) view.findViewById(R.id.iv_wash_list_isneed_line);
		viewHolder.mStoreName.setText(mitem.get_Name());
		
		viewHolder.mWashRatingbar.setRating((float) mitem.get_Stars());
		//计算距离
		float Distance = (float) (mitem.get_Distance()/1000.0);
		DecimalFormat fnum = new DecimalFormat("##0.0");
		viewHolder.mDistanse.setText("距您  "+fnum.format(Distance)+"公里");
		viewHolder.wash_list_jiage.setText(mitem.get_LowestPrice());
		
		//判断是否有等待时间、是否支持预约、是否营业
		if (imageLoader != null) {
			imageLoader.displayImage(mitem.get_Logo(), viewHolder.iv_logo,ImageLoaderTools.GetOptions());			
		}
		if (mitem.get_Running()) {//商户是否上班
			if (mitem.get_CanBespeak()) {//是否支持预约 
				//等待秒 ---只有开启预约这个在立马上班的状态下  才有等待时间显示，
				//关闭预约就都是立即支付的，即无需等待
				int fenzhong=mitem.get_WaitSecond()/60;
				if (fenzhong <= 1) {
					viewHolder.mLine.setText("无需等待");
				}else{
					viewHolder.mLine.setText("等待" + fenzhong + "分钟");
				}
				
				// The icon thresholds differ from the text above: at exactly 1 minute the text
				// says no wait but the second icon is used, and from 30 minutes on no icon is set,
				// so the image from the layout stays.
				if (fenzhong < 1) {
					viewHolder.iv_wash_list_isneed_line.setImageResource(R.drawable.new_image_paidui1);
				} else if(fenzhong < 10){
					viewHolder.iv_wash_list_isneed_line.setImageResource(R.drawable.new_image_paidui2);
				} else if (fenzhong < 30) {
					viewHolder.iv_wash_list_isneed_line.setImageResource(R.drawable.new_image_paidui3);		
				}
				viewHolder.wash_list_yuyue_text.setVisibility(View.VISIBLE);
			} else {
				// 判断为没有等待时间就无需显示等待
				viewHolder.mLine.setVisibility(View.GONE);
				viewHolder.iv_wash_list_isneed_line.setVisibility(View.GONE);
				viewHolder.wash_list_zhifu_text
						.setVisibility(View.VISIBLE);
			}
		}else if (!mitem.get_Running()) {
				// 判断商店未上班
				viewHolder.mLine.setText("商户已下班");
				viewHolder.iv_wash_list_isneed_line
							.setImageResource(R.drawable.new_image_paidui4);
		}
		view.setTag(viewHolder);
		return view;
	}
	/**
	 * Haversine great-circle distance between two points in degrees, longitude before latitude,
	 * using an earth radius of 6378137 m, returned in metres. Example: two points one degree of
	 * latitude apart on the same meridian give 2·asin(sin 0.5°) ≈ 0.0174533 rad, which times the
	 * radius is about 111319.5 m.
	 */
	public static double earthDistance(double lng1, double lat1, double lng2,
			double lat2) 
	{
		double radLat1 = rad(lat1);
		double radLat2 = rad(lat2);
		double a = radLat1 - radLat2;
		double b = rad(lng1) - rad(lng2);
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(radLat1)
					* Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
	    s = s * 6378137;
	    // Multiplying by 10, rounding and dividing by 10.0 keeps one decimal place.
	    s = Math.round(s * 10) / 10.0;
	   return s;
	}
	/**
	 * Degrees to radians, so 180 becomes π.
	 */
	static final double rad(double d) {
		return d * Math.PI / 180.0;
	}
	/**
	 * Holds the looked-up child views of one row and is attached to that row as its tag.
	 */
	public class ViewHolder {
		ImageView mStoreImg; // 店铺图标
		ImageView iv_logo; // logo图标
		TextView mStoreName; // 店铺名称
		RatingBar mWashRatingbar; // 店铺评分
		TextView mDistanse; // 店铺距离当前位置距离
		TextView mLine; // 店铺洗车区是否需要排队
		TextView wash_list_zhifu_text; // 写上"支付有优惠"
		TextView wash_list_yuyue_text; // "开启在线支付，可提前预约"
		TextView wash_list_tv_state; // 门店状态，是否可以预约
		TextView wash_list_jiage; // 洗车最低价格
		TextView wash_list_isneed_line;// 是否需要排队

		LinearLayout wash_list_yuyue; // 是否可以预约
		ImageView iv_wash_list_isneed_line; // 判断li是否需要排争
		
	}

}
