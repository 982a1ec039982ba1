/*
 * Binds a list of GarageDiscussionItem objects to rows that each show the garage name and two
 * buttons. The buttons do not act on the item themselves. They pass the row position to whichever
 * GarageDiscussionListener was registered through SetPingBiListener or SetXiaDanListener, so
 * clicks do nothing until a caller registers one. Items that are not enabled get both buttons
 * disabled.
 */
package myAdapter;

import CustomEvent.GarageDiscussionListener;

import DataClass.GarageDiscussionItem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.zalmevex.chedeer.R;

import java.util.ArrayList;

import services.ServiceManage;

public class GarageDiscussionAdapter extends BaseAdapter {

    private ArrayList<GarageDiscussionItem> items = new ArrayList<>();
    private LayoutInflater mLayoutInflater;
    private GarageDiscussionListener m_PingBiListener;
    private GarageDiscussionListener m_XiaDanListener;

    /**
     * The caller's list is kept by reference, not copied, so later changes to it appear here once
     * the adapter is told the data changed.
     */
    public GarageDiscussionAdapter(Context context,ArrayList<GarageDiscussionItem> _items){
        items = _items;
        mLayoutInflater = LayoutInflater.from(context);
        manage = new ServiceManage(context,view) {
        };
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    ServiceManage manage;
    View view;
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored. Because of this, a
        // disabled button never carries over into another item's row and needs no re-enabling
        // below.
        View mView = mLayoutInflater.inflate(R.layout.item_garagediscussion,null);
        TextView mID = (TextView) mView.findViewById(R.id.tv_repairId);
        Button  mPingbi = (Button) mView.findViewById(R.id.bt_delete);
        Button  mXiadan = (Button) mView.findViewById(R.id.bu_insertorder);

        mPingbi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null listener makes the click a no-op. The listener receives only the position
                // and must look the item up itself.
                if(m_PingBiListener!=null) m_PingBiListener.OnPingBiListener(position);
            }
        });
        mXiadan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(m_XiaDanListener!=null) m_XiaDanListener.OnXiaDanListener(position);
            }
        });

        GarageDiscussionItem item = items.get(position);
        mID.setText(item.get_GarageNameString());
        // Enabled items leave both buttons in their inflated default state.
        if(!item.is_Enabled()){
            mPingbi.setEnabled(false);
            mXiadan.setEnabled(false);
        }

        return mView;
    }

    public void SetPingBiListener(GarageDiscussionListener _listener){
        this.m_PingBiListener = _listener;
    }

    public void SetXiaDanListener(GarageDiscussionListener _listener){
        this.m_XiaDanListener = _listener;
    }
}
