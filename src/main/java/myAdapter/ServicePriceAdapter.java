/*
 * Lists ServicePriceItem entries as item_service_price rows showing the service name, its content
 * text and, when the item carries a HappyHourItem, an adjusted-price block. getView inflates a new
 * row on every call instead of reusing convertView, so views shown for one item cannot carry over
 * to another. The Handler passed in is stored in the inherited mHandle field. Each row's pay view
 * is handed with its position to the inherited SetViewClick.
 */
package myAdapter;

import DataClass.HappyHourItem;
import DataClass.ServicePriceItem;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevex.chedeer.R;

import java.util.List;

public class ServicePriceAdapter extends MyBaseAdapter{
	List<ServicePriceItem> mArrayList; 
	public ServicePriceAdapter(Context context,Handler handle,List<ServicePriceItem> datalist)
	{
		mContext=context;
		mHandle=handle;
		mLayoutInflater=LayoutInflater.from(mContext);
		mArrayList=datalist;
	}
	 
	@Override
	public int getCount() {
		return mArrayList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return mArrayList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ServicePriceItem servicepriceItem=mArrayList.get(position);
		View temp_view=mLayoutInflater.inflate(R.layout.item_service_price, null);
			ViewHolder viewholder=new ViewHolder();
			viewholder.price_manage_leixing=(TextView)temp_view.findViewById(R.id.price_manage_leixing);
			viewholder.price_manage_see=(TextView)temp_view.findViewById(R.id.price_manage_see);//详见
			viewholder.price_manage_menshijia=(TextView)temp_view.findViewById(R.id.price_manage_menshijia);//原价
			// Draws this price with a line through it.
			viewholder.price_manage_menshijia.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			viewholder.price_manage_qianyue=(TextView)temp_view.findViewById(R.id.price_manage_qianyue);//现价
			viewholder.ll_price_manage_beizhu=(LinearLayout)temp_view.findViewById(R.id.ll_price_manage_beizhu);//那个背景
			viewholder.price_manage_tiaojia_beizhu=(TextView)temp_view.findViewById(R.id.price_manage_tiaojia_beizhu);//注：价格会有所调整
			viewholder.tv_Pay=(TextView) temp_view.findViewById(R.id.tv_Pay);
			
			SetViewClick(viewholder.tv_Pay, position);
			// The details view appears only when the description has text other than spaces.
			if(!servicepriceItem.get_Description().trim().equals(""))
			{
				viewholder.price_manage_see.setVisibility(View.VISIBLE);
			}else{
				viewholder.price_manage_see.setVisibility(View.GONE);
			}

			
			viewholder.price_manage_leixing.setText(servicepriceItem.get_Name());
			viewholder.price_manage_qianyue.setText(servicepriceItem.get_Content());
			//调价
			HappyHourItem tempHappyHourItem= servicepriceItem.get_HappyHourItem();
			if(tempHappyHourItem!=null)
			{
				// These views are looked up only when an adjustment exists, so for other rows the
				// holder's adjustment fields stay null.
				viewholder.price_manage_tiaojia=(LinearLayout) temp_view.findViewById(R.id.price_manage_tiaojia);
				viewholder.price_manage_tiaojia.setVisibility(View.VISIBLE);
				viewholder.price_manage_tiaojia_neirong=(TextView)temp_view.findViewById(R.id.price_manage_tiaojia_neirong);//调价
				viewholder.price_manage_tiaojia_menshijia=(TextView)temp_view.findViewById(R.id.price_manage_tiaojia_menshijia);//门市
				viewholder.price_manage_tiaojia_qianyue=(TextView)temp_view.findViewById(R.id.price_manage_tiaojia_qianyue);//现价
				viewholder.price_manage_tiaojia_neirong.setText("调价："+tempHappyHourItem.get_Title());
				// Both adjusted prices subtract the same get_DiscountOff and divide by 100.0. For
				// example, a price of 12000 with a discount of 2000 shows as 100.0元, and 9950
				// shows as 99.5元.
				viewholder.price_manage_tiaojia_menshijia.setText(((servicepriceItem.get_Price()-tempHappyHourItem.get_DiscountOff())/100.0)+"元");
				viewholder.price_manage_tiaojia_qianyue.setText(((servicepriceItem.get_MemberPrice()-tempHappyHourItem.get_DiscountOff())/100.0)+"元");
			}
			// Set after the optional lookups, so the tag holds the fully filled holder.
			temp_view.setTag(viewholder);
		return temp_view;
	}
	private class ViewHolder {
		TextView price_manage_leixing;
		TextView price_manage_see;
		TextView price_manage_menshijia;
		TextView price_manage_qianyue;
		LinearLayout ll_price_manage_beizhu;
		TextView price_manage_tiaojia_beizhu;
		LinearLayout price_manage_tiaojia;
		TextView price_manage_tiaojia_neirong;
		TextView price_manage_tiaojia_menshijia;
		TextView price_manage_tiaojia_qianyue;
		TextView tv_Pay;
	}
}
