/*
 * Lists timed price adjustments for a service. Each row shows the title, message, start date,
 * start and end clock times, service name, the size and direction of the adjustment, and a status
 * label while the current time falls inside the period. The adjustment is stored in hundredths,
 * with a positive value for a discount and a negative value for an increase. Every `getView` call
 * inflates a fresh row from the layout, so colours and visibility start from their layout defaults
 * each time.
 */
package myAdapter;

import DataClass.HappyHourItem;

import Utils.DateTimeConversion;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalmevex.chedeer.R;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class HappyHourAdapter extends BaseAdapter {
	private Context context;

	private LayoutInflater m_LayoutInflater;
	protected static Format format = new SimpleDateFormat(
			"yyyy-MM-dd hh:mm:ss");
	private List<HappyHourItem> m_List;
	/**
	 * The caller's list is kept by reference, so later changes to it show after the list is
	 * redrawn.
	 */
	public HappyHourAdapter(Context context,List<HappyHourItem> nList) {
		this.context = context;
		this.m_List = nList;
		this.m_LayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount()
	{
		return m_List.size();
	}

	@Override
	public HappyHourItem getItem(int position)
	{
		return m_List.get(position);
	}
	@Override
	public long getItemId(int position)
	{
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		HappyHourItem item = m_List.get(position);
		ViewHolder holerView = null;
		convertView = m_LayoutInflater
				.inflate(R.layout.item_happy_hour, null);
		holerView = new ViewHolder();
		holerView.item_happy_hour_startdate = (TextView) convertView
				.findViewById(R.id.item_happy_hour_startdate);
		holerView.item_happy_hour_neirong = (TextView) convertView
				.findViewById(R.id.item_happy_hour_neirong);
		holerView.item_happy_hour_title = (TextView) convertView
				.findViewById(R.id.item_happy_hour_title);
		holerView.item_happy_hour_startriqi = (TextView) convertView
				.findViewById(R.id.item_happy_hour_startriqi);
		holerView.item_happy_hour_enddate = (TextView) convertView
				.findViewById(R.id.item_happy_hour_enddate);
		holerView.item_happy_hour_zhuangtai = (TextView) convertView
				.findViewById(R.id.item_happy_hour_zhuangtai);
		holerView.item_happy_hour_price = (TextView) convertView
				.findViewById(R.id.item_happy_hour_price);
		holerView.item_happy_hour_servername = (TextView) convertView
				.findViewById(R.id.item_happy_hour_servername);
		
		
		holerView.item_happy_hour_title.setText(item.get_Title());
		holerView.item_happy_hour_neirong.setText(item
				.get_Message());
		// One start time feeds two labels: a date pattern and a 24-hour clock pattern.
		holerView.item_happy_hour_startriqi.setText(DateTimeConversion.DateToString(
				item.get_StartDate(), "yyyy年MM月dd日"));
		
		holerView.item_happy_hour_startdate.setText(DateTimeConversion.DateToString(
				item.get_StartDate(), "HH:mm"));
		holerView.item_happy_hour_enddate.setText(DateTimeConversion.DateToString(
						item.get_EndDate(), "HH:mm"));
		// 优惠
		if(item.get_DiscountOff()==0){
			holerView.item_happy_hour_price.setText("无价格调整");
		}else {
			// Only the magnitude is displayed, and the sign picks the prefix. For example, 200
			// shows "2.0" as a discount, and -350 shows "3.5" as an increase in blue.
			int tiaojia = Math.abs(item.get_DiscountOff());
			if(item.get_DiscountOff()>0){
				holerView.item_happy_hour_price.setText("优惠 "+tiaojia/100.0+"元");
			}else {
				holerView.item_happy_hour_price.setText("上调 "+tiaojia/100.0+"元");
				// The colour is only set for increases. Because rows are never reused, the other
				// cases keep the layout's default colour.
				holerView.item_happy_hour_price.setTextColor(context.getResources().getColor(R.color.blue));
			}
		}
		holerView.item_happy_hour_servername.setText(item.get_ServiceName());
		
		Date NowDate = new Date();
		// When the helper reports that now lies between start and end, the label shows its text.
		// Otherwise the label is removed from the layout.
		if (DateTimeConversion.Between(NowDate, item.get_StartDate(), item.get_EndDate())){
			holerView.item_happy_hour_zhuangtai
			.setText("优惠中");
		}else{
			holerView.item_happy_hour_zhuangtai
			.setVisibility(View.GONE);
		}
		// The holder is stored as a tag but never read back, because `convertView` is always
		// replaced by a fresh inflation.
		convertView.setTag(holerView);
		return convertView;
	}


	
	private class ViewHolder {
		TextView item_happy_hour_zhuangtai;
		TextView item_happy_hour_startdate;
		TextView item_happy_hour_enddate;
		TextView item_happy_hour_startriqi;
		TextView item_happy_hour_title;
		TextView item_happy_hour_quxiao;
		TextView item_happy_hour_price;
		TextView item_happy_hour_neirong;
		TextView item_happy_hour_servername;
	}

}
