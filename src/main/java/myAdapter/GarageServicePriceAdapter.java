/*
 * Lists a merchant's service prices with a capped row count. getCount decides how many rows show
 * from showCount and the list size, and getView hides the separator line on the row that ends the
 * visible list. Each row shows the name, the content, a struck-through original price in yuan and
 * a booking marker when the item can be booked. Rows are recycled through a ViewHolder kept in the
 * tag.
 */
package myAdapter;

import DataClass.ServicePriceItem;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevex.chedeer.R;

import java.util.ArrayList;

public class GarageServicePriceAdapter extends MyBaseAdapter {
    private ArrayList<ServicePriceItem> servicePriceItems = new ArrayList<ServicePriceItem>();
    private Context context;
    /**
     * Public, and read by both getCount and getView. A value of 0 or less shows every item, while
     * the default of 3 limits the list.
     */
    public int showCount = 3;

    public GarageServicePriceAdapter(Context context, Handler mHandle, ArrayList<ServicePriceItem> servicePriceItems) {
        this.context = context;
        this.servicePriceItems = servicePriceItems;
        this.mHandle = mHandle;
    }

    @Override
    public int getCount() {
        // With showCount above zero, the count is 3 whenever the list holds 3 or more items, and
        // size % showCount when it holds fewer; e.g. 2 items with showCount 3 gives 2. With
        // showCount of 0 or less it is the full size, e.g. 7 for 7 items.
        int c = 3;
        if (showCount > 0) {
            if (servicePriceItems.size() < 3)
                c = servicePriceItems.size() % showCount;
        } else {
            c = servicePriceItems.size();
        }
        return c;
    }

    @Override
    public Object getItem(int position) {
        return servicePriceItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_garage_service_price, null);

            holder.price_manage_leixing = (TextView) convertView.findViewById(R.id.price_manage_leixing);
            holder.price_manage_qianyue = (TextView) convertView.findViewById(R.id.price_manage_qianyue);

            holder.price_manage_yuanjia = (TextView) convertView.findViewById(R.id.price_manage_yuanjia);
            holder.price_manage_state_yuyue = (ImageView) convertView.findViewById(R.id.price_manage_state_yuyue);

            // The strike-through flag is applied once, when the row is inflated, and stays on the
            // view when it is recycled.
            holder.price_manage_yuanjia.getPaint().setFlags(
                    Paint.STRIKE_THRU_TEXT_FLAG); // 设置中划线
            holder.iv_service_price = (ImageView) convertView.findViewById(R.id.iv_service_price);
            holder.ll_line = (LinearLayout) convertView.findViewById(R.id.ll_line);
            holder.bt_Pay = (LinearLayout) convertView.findViewById(R.id.bt_Pay);


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Hides the separator under the last shown row. That is position showCount - 1 when the
        // list is capped, or the final item when the list is shorter; e.g. 5 items with showCount
        // 3 hide it at position 2.
        if (position == showCount - 1) {
            holder.ll_line.setVisibility(View.GONE);
        } else if (servicePriceItems.size() - 1 == position) {
            holder.ll_line.setVisibility(View.GONE);
        } else {
            holder.ll_line.setVisibility(View.VISIBLE);
        }
        final ServicePriceItem item = servicePriceItems.get(position);
        holder.price_manage_leixing.setText(item.get_Name());
        holder.price_manage_qianyue.setText(item.get_Content());
        // The price is held in hundredths of a yuan and truncated to int before dividing: 2550
        // shows as 原价：25.5元 and 3000 as 30.0元.
        holder.price_manage_yuanjia.setText("原价：" + item.get_Price().intValue() / 100.0 + "元");

        // Both branches set the visibility, so a recycled row never keeps the marker from another
        // item.
        if (item.get_CanBespeak()) {
            holder.price_manage_state_yuyue.setVisibility(View.VISIBLE);
        } else {
            holder.price_manage_state_yuyue.setVisibility(View.GONE);
        }
        return convertView;
    }

    private class ViewHolder {
        TextView price_manage_leixing;
        TextView price_manage_qianyue;
        TextView price_manage_yuanjia;
        ImageView price_manage_state_yuyue;
        ImageView iv_service_price;
        LinearLayout ll_line;

        LinearLayout bt_Pay;
    }
}
