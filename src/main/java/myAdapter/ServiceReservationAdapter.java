/*
 * Shows ServicePriceItem names as a short checklist of item_service_reservation rows. The number
 * of rows is capped through showCount, and the chosen row is marked by index. Both fields are
 * public, so callers set them and must redraw the list before the change appears. Rows are
 * recycled through a ViewHolder kept in the view tag. The Handler passed to the constructor is not
 * kept.
 */
package myAdapter;

import DataClass.ServicePriceItem;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevex.chedeer.R;

import java.util.ArrayList;

public class ServiceReservationAdapter extends MyBaseAdapter{

 private ArrayList<ServicePriceItem> servicePriceItems=new ArrayList<ServicePriceItem>();

 public int showCount = 3;// 显示的条目数

	/**
	 * Position of the checked row; -1 matches no row, so every box shows unchecked.
	 */
	public int index=-1;
	private Context context;
	public ServiceReservationAdapter(Context context,Handler handle,ArrayList<ServicePriceItem> datalist)
	{
		this.context=context;
		servicePriceItems=datalist;
	}

	 
    @Override
    public int getCount() {
        // With showCount 3, five items give 3 and two items give 2 % 3 = 2. With showCount set to
        // 0 or less, all five are shown.
        if(showCount>0){
            if(servicePriceItems.size()<3){
                return servicePriceItems.size()%showCount;
            }
            return 3;
        }else{
            return servicePriceItems.size();
        }
        
    }

    @Override
    public Object getItem(int arg0) {
        return servicePriceItems.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
       if(convertView==null){
           holder=new ViewHolder();
           convertView=LayoutInflater.from(context).inflate(R.layout.item_service_reservation, null);
           holder.price_manage_leixing=(TextView)convertView.findViewById(R.id.price_manage_leixing);
           holder.rbt_choose=(ImageView)convertView.findViewById(R.id.rbt_choose);
           holder.ll_line = (LinearLayout)convertView.findViewById(R.id.ll_line);
           convertView.setTag(holder);
       }else{
           holder=(ViewHolder) convertView.getTag();
       }
		// no divider below the last shown row
		if(position == (showCount - 1)){
			// Both branches set visibility each time because a recycled row may arrive with the
			// line hidden or shown.
			holder.ll_line.setVisibility(View.GONE);
		}else{
			if((servicePriceItems.size() - 1) == position){
				holder.ll_line.setVisibility(View.GONE);
			}else{
				holder.ll_line.setVisibility(View.VISIBLE);
			}
		}
       ServicePriceItem servicepriceItem=servicePriceItems.get(position);
       holder.price_manage_leixing.setText(servicepriceItem.get_Name());
       if(index==position){
           holder.rbt_choose.setBackgroundResource(R.drawable.checkbox_yes);
       }else{
           holder.rbt_choose.setBackgroundResource(R.drawable.checkbox_no);
       }
       
        return convertView;
    }

    private class ViewHolder {
        TextView price_manage_leixing;
        ImageView rbt_choose;
        LinearLayout ll_line;
    }
}
