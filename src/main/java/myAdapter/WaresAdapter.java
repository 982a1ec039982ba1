/*
 * Fills one mall list row per WaresItem: background and badge text by type, name, HTML
 * description, struck-through original price, current price, and a sales count shown only when
 * positive. Recycled rows reuse a ViewHolder stored as the view's tag, and every field is set on
 * each call so no earlier row's values remain. No clicks are wired here.
 */
package myAdapter;

import DataClass.WaresItem;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevex.chedeer.R;

import java.util.ArrayList;

/**
 * Describe:商品适配器
 */
public class WaresAdapter extends MyBaseAdapter {
    /**
     * Kept by reference; getCount and getView read it directly.
     */
    ArrayList<WaresItem> mArrayList;

    public WaresAdapter(Context context, Handler mHandler, ArrayList<WaresItem> arrayList) {
        mContext = context;
        this.mHandle = mHandler;
        mLayoutInflater = LayoutInflater.from(mContext);
        mArrayList = arrayList;
    }

    @Override
    public int getCount() {
        return mArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return mArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WaresItem waresItem = mArrayList.get(position);
        ViewHolder holder = null;

        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_mall_wares, null);

            holder = new ViewHolder();
            holder.ll_wares_bg = (LinearLayout) convertView.findViewById(R.id.ll_wares_bg);
            holder.tv_wares_name = (TextView) convertView.findViewById(R.id.tv_wares_name);
            holder.tv_wares_description = (TextView) convertView.findViewById(R.id.tv_wares_description);
            holder.tv_wares_unit_price = (TextView) convertView.findViewById(R.id.tv_wares_unit_price);
            holder.tv_wares_price = (TextView) convertView.findViewById(R.id.tv_wares_price);
            holder.tv_wares_salesVolume = (TextView) convertView.findViewById(R.id.tv_wares_salesVolume);
            holder.tv_wares_Label = (TextView) convertView.findViewById(R.id.tv_wares_Label);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Types up to 3 get the red background, higher ones blue, e.g. type 2 is red, type 4 blue;
        // zero or negative types are also red.
        if(waresItem.get_Type()<= 3){
            holder.ll_wares_bg.setBackgroundResource(R.drawable.new_ticket_bg_red);
        }else{
            holder.ll_wares_bg.setBackgroundResource(R.drawable.new_ticket_bg_blue);
        }

        // get_Label must not be null, since equals is called on it. An empty label falls back to a
        // badge by type: 1, 4, 6 and 7 share one text, 2 has its own, and 3, 5 and all others
        // share a third.
        if(waresItem.get_Label().equals("")){
            switch (waresItem.get_Type()){
                case 1:
                    holder.tv_wares_Label.setText("券");
                    break;
                case 2:
                    holder.tv_wares_Label.setText("积分");
                    break;
                case 3:
                    holder.tv_wares_Label.setText("惠");
                    break;
                case 4:
                    holder.tv_wares_Label.setText("券");
                    break;
                case 6:
                    holder.tv_wares_Label.setText("券");
                    break;
                case 7:
                    holder.tv_wares_Label.setText("券");
                    break;
                default:
                    holder.tv_wares_Label.setText("惠");
                    break;
            }
        }else{
            holder.tv_wares_Label.setText(waresItem.get_Label());
        }
        holder.tv_wares_name.setText(waresItem.get_Name());
        // Html.fromHtml turns markup in the description into styled text.
        holder.tv_wares_description.setText(Html.fromHtml(waresItem.get_Description()));
        // Divides by the integer 100, so if the getters return whole-number types the remainder is
        // dropped, e.g. 1250 shows as 12.
        holder.tv_wares_unit_price.setText("原价: " + waresItem.get_Value()/100 + "元");
        // setFlags replaces the paint's whole flag set with strike-through instead of adding to
        // it.
        holder.tv_wares_unit_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        holder.tv_wares_price.setText("现价： " + waresItem.get_Price()/100 + "元");

        holder.tv_wares_salesVolume.setText("已售:" + waresItem.get_SaleCount());
        // The null check runs first because comparing a null boxed count with 0 would throw on
        // unboxing; a null count sets "已售:null" as text but the view is hidden.
        if(waresItem.get_SaleCount() == null || waresItem.get_SaleCount() <= 0){
            holder.tv_wares_salesVolume.setVisibility(View.GONE);
        }else{
            holder.tv_wares_salesVolume.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Caches one row's views so getView only looks them up on first inflate.
     */
    class ViewHolder {

        LinearLayout ll_wares_bg;
        TextView tv_wares_name;//商品名称
        TextView tv_wares_description;//商品描述
        TextView tv_wares_unit_price;//商品原价
        TextView tv_wares_price;//商品价格
        TextView tv_wares_salesVolume;//已售
        TextView tv_wares_Label;//特惠标识
    }
}
