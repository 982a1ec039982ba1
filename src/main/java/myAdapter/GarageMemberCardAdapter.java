/*
 * Lists merchants together with their member cards. Each merchant row shows the name, a card count
 * and a collapsible list, into which CreateView inserts one sub-view per MemberCardItem. Clicking
 * the header toggles that list open or closed and swaps its icon. CreateView picks each card's
 * labels, texts and colours from its card type (1 or 2), its purchase source and its failure time.
 * The merchant name is passed with the row position to the inherited SetViewClick.
 */
package myAdapter;

import DataClass.MemberCardItem;
import DataClass.MerchantItem;

import Utils.DateTimeConversion;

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
import java.util.Date;

public class GarageMemberCardAdapter extends MyBaseAdapter {
    ArrayList<MerchantItem> mArrayList;

    public GarageMemberCardAdapter(Context context, Handler _Handle, ArrayList<MerchantItem> _arraylist) {
        this.mContext = context;
        this.mHandle = _Handle;
        mLayoutInflater = LayoutInflater.from(mContext);
        this.mArrayList = _arraylist;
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final MerchantItem item = mArrayList.get(position);
        // Every call inflates a fresh row rather than reusing convertView. The card sub-views
        // added below therefore start from an empty list and never pile up on a recycled row. The
        // cost is a new inflation plus one CreateView per card on each bind.
        final View view = mLayoutInflater.inflate(R.layout.item_my_membercard, null);
        final ViewHolder viewHolder = new ViewHolder();
        viewHolder.membercard_merchantName = (TextView) view.findViewById(R.id.membercard_merchantName);
        viewHolder.membercard_Count = (TextView) view.findViewById(R.id.membercard_Count);
        viewHolder.membercard_list = (LinearLayout) view.findViewById(R.id.membercard_list);
        viewHolder.ll_membercard_chakan = (LinearLayout) view.findViewById(R.id.ll_membercard_chakan);
        viewHolder.membercard_chakan = (ImageView) view.findViewById(R.id.membercard_chakan);
        SetViewClick(viewHolder.membercard_merchantName, position);
        viewHolder.ll_membercard_chakan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only GONE counts as collapsed. Any other visibility, INVISIBLE included, is
                // treated as open and switches to GONE with the open icon.
                if (viewHolder.membercard_list.getVisibility() == view.GONE) {
                    viewHolder.membercard_list.setVisibility(view.VISIBLE);
                    viewHolder.membercard_chakan.setImageResource(R.drawable.icon_close1);
                } else {
                    viewHolder.membercard_list.setVisibility(view.GONE);
                    viewHolder.membercard_chakan.setImageResource(R.drawable.icon_open1);
                }
            }
        });

        for (int n = 0; n < item.get_MemberCardItems().size(); n++) {
            View _view = CreateView(item.get_MemberCardItems().get(n));
            // Index n + 1 places the cards, in order, after the child already at index 0 of
            // membercard_list. addView throws on an index past the child count, so the layout must
            // supply at least that first child.
            viewHolder.membercard_list.addView(_view, n + 1);
        }
        viewHolder.membercard_merchantName.setText(item.get_Name());
        // Shows the number of cards, e.g. three cards gives "3张".
        viewHolder.membercard_Count.setText(item.get_MemberCardItems().size() + "张");
        view.setTag(viewHolder);
        return view;
    }

    /**
     * Builds one card sub-view. Text is filled in only for card types 1 and 2; any other type
     * leaves the type label and both detail lines as inflated.
     */
    private View CreateView(MemberCardItem _item) {

        LinearLayout membercard_layout = (LinearLayout) mLayoutInflater.inflate(R.layout.item_my_membercard_layout, null);
        TextView tv_type = (TextView) membercard_layout.findViewById(R.id.tv_type);
        TextView tv_member_1 = (TextView) membercard_layout.findViewById(R.id.tv_member_1);
        TextView tv_member_2 = (TextView) membercard_layout.findViewById(R.id.tv_member_2);
        TextView tv_SourceType = (TextView)membercard_layout.findViewById(R.id.tv_SourceType);
        TextView tv_member_ServiceName = (TextView)membercard_layout.findViewById(R.id.tv_member_ServiceName);

        // The service line is made visible only when the name is not blank after trimming.
        // get_ServicePriceName must not return null here.
        if(!_item.get_ServicePriceName().trim().equals("")) {
            tv_member_ServiceName.setText("服务项目：" + _item.get_ServicePriceName());
            tv_member_ServiceName.setVisibility(View.VISIBLE);
        }

        // Any non-empty source type counts as an online purchase; only an empty string means the
        // card was bought in the shop.
        if (!_item.get_SourceType().equals("")) {
            tv_SourceType.setText("在线购买");
        } else {
            tv_SourceType.setText("店铺购买");
        }

        // A null failure time means the card has never been charged, which the else branch
        // handles.
        if (_item.get_FailureTime() != null) {
            // days is treated as the time left, so a value below zero means the failure time has
            // passed.
            int days = DateTimeConversion.Difference(_item.get_FailureTime(), new Date());

            switch (_item.get_CardType()) {
                case 1:
                    tv_type.setText("年费会员");
                    // Colours are ARGB ints: 0xffFF0000 is opaque red for annual cards and
                    // 0xff0000FF is opaque blue for count cards.
                    tv_type.setBackgroundColor(0xffFF0000);
                    if (days < 0) {
                        // Both figures are shifted by one day. For example, days = -3 shows
                        // expired 2 days, days = 0 shows 1 day left, and days = 4 shows 5 days
                        // left.
                        tv_member_2.setText("剩余时间：已失效" + (days * -1 - 1) + "天");
                        tv_member_2.setTextColor(0xffff0000);
                    } else {
                        tv_member_2.setText("剩余时间：剩余" + (days + 1) + "天");
                    }
                    tv_member_1.setText("汽车牌号：" + _item.get_PlateID());
                    break;
                case 2:
                    tv_type.setText("次数会员");
                    tv_type.setBackgroundColor(0xff0000FF);
                    // 失效时间为 0（1970/01/01 00:00）表示永久有效
                    if (days < 0 && _item.get_FailureTime().getTime() != 0) {
                        tv_member_2.setTextColor(0xffff0000);
                        tv_member_1.setTextColor(0xffff0000);
                        // An expired card with a count of zero or less shows none left. With a
                        // count of 2 it shows 2 left plus the expired tag.
                        if(_item.get_Count()<=0){
                            tv_member_1.setText("剩余次数：无");
                        }
                        else {
                            tv_member_1.setText("剩余次数：剩余" + _item.get_Count() + "次【已失效】");
                        }
                    } else {

                        tv_member_1.setText("剩余次数：剩余" + _item.get_Count() + "次");
                    }
                    // A real failure time is printed as yyyy-MM-dd, and the red colour set above
                    // stays on this line when the card has expired.
                    if (_item.get_FailureTime().getTime() != 0) {
                        tv_member_2.setText("失效时间：" + DateTimeConversion.DateToString(_item.get_FailureTime(), "yyyy-MM-dd"));
                    } else {
                        tv_member_2.setText("永久有效");
                        tv_member_2.setTextColor(0xff0000FF);
                    }
                    break;
            }
        } else {
            // For uncharged cards, the annual type still shows the plate number, while the count
            // type always shows 0 whatever get_Count holds.
            tv_member_2.setText("该卡还未充值");
            tv_member_2.setTextColor(0xffff0000);
            switch (_item.get_CardType()) {
                case 1:
                    tv_type.setText("年费会员");
                    tv_type.setBackgroundColor(0xffFF0000);
                    tv_member_1.setText("汽车牌号：" + _item.get_PlateID());
                    break;
                case 2:
                    tv_type.setText("次数会员");
                    tv_type.setBackgroundColor(0xff0000FF);
                    tv_member_1.setText("剩余次数：0次");
                    tv_member_1.setTextColor(0xffff0000);
                    break;
            }
        }
        return membercard_layout;
    }

    public class ViewHolder {
        TextView membercard_merchantName;
        TextView membercard_Count;
        LinearLayout membercard_list;

        ImageView membercard_chakan;
        LinearLayout ll_membercard_chakan;
    }
}
