/*
 * Renders each TicketItem as a fresh item_ticket row with its source, expiration, type and value
 * strings, a status image and an optional description. getView ignores convertView and builds a
 * new row and holder on every call, so no setting from an earlier item can carry over. The status
 * image is picked from get_State and then replaced when the item reports itself expired.
 */
package myAdapter;

import DataClass.TicketItem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmevex.chedeer.R;

import java.util.ArrayList;

public class TicketAdapter extends BaseAdapter {
  ArrayList<TicketItem> mArrayList;
  private Context mContext;
  LayoutInflater mLayoutInflater;
  public TicketAdapter(Context context,ArrayList<TicketItem> datalist)
  {
    mContext=context;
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
  public View getView(int arg0, View arg1, ViewGroup arg2) {
	  TicketItem ticketItemt=mArrayList.get(arg0);
    View temp_view=mLayoutInflater.inflate(R.layout.item_ticket, null);
       ViewHolder viewholder=new ViewHolder();
       
       viewholder.ticket_top_tv_laiyuan=(TextView)temp_view.findViewById(R.id.ticket_top_tv_laiyuan);
       viewholder.ticket_top_tv_laiyuan.setText(ticketItemt.ToSourceString());
       viewholder.ticket_top_iv_zhuangtai=(ImageView)temp_view.findViewById(R.id.ticket_top_iv_zhuangtai);
       // State codes other than 1 to 4 match no case and leave the image as the layout defines it.
       switch(ticketItemt.get_State()){
       case 1:// unused
      	 viewholder.ticket_top_iv_zhuangtai.setVisibility(View.GONE);
      	 break;
       case 2:// in use
      	 viewholder.ticket_top_iv_zhuangtai.setImageResource(R.drawable.ticket_shiyongzhong);
      	 break;
       case 3:// used up
      	 viewholder.ticket_top_iv_zhuangtai.setImageResource(R.drawable.ticket_yishiyong);
      	 break;
       case 4:// expired
      	 viewholder.ticket_top_iv_zhuangtai.setImageResource(R.drawable.ticket_guoqi);
      	 break;

      	 
       }

       // Runs after the switch, so an expired item shows the expired image whatever its state
       // code. It does not change visibility, so a row hidden by state 1 stays hidden.
       if(ticketItemt.is_Expired()){
    	   viewholder.ticket_top_iv_zhuangtai.setImageResource(R.drawable.ticket_guoqi);
       }
       
       viewholder.ticket_top_tv_guoqi=(TextView)temp_view.findViewById(R.id.ticket_top_tv_guoqi);
       viewholder.description=(TextView)temp_view.findViewById(R.id.description);
       // The description is not trimmed here, so text made only of spaces still shows.
       if(!ticketItemt.get_Description().equals("")){
    	   viewholder.description.setVisibility(View.VISIBLE);
    	   viewholder.description.setText(ticketItemt.get_Description());
       }else{
    	   viewholder.description.setVisibility(View.GONE);
       }
       viewholder.ticket_top_tv_guoqi.setText(ticketItemt.ToExpirationTimeString());
       viewholder.ticket_top_tv_value=(TextView)temp_view.findViewById(R.id.ticket_top_tv_value);
       viewholder.ticket_top_tv_type=(TextView)temp_view.findViewById(R.id.ticket_top_tv_type);
       // String.valueOf turns a null result into the text "null" instead of throwing.
       viewholder.ticket_top_tv_type.setText(String.valueOf(ticketItemt.ToTypeString()));
       viewholder.ticket_top_tv_value.setText((String.valueOf(ticketItemt.ToValueString())));

       ticketItemt.get_Source();
       return temp_view;
  }
  
  
  public class ViewHolder
  {
     TextView ticket_top_tv_value;
     ImageView ticket_top_iv_zhuangtai;
     TextView ticket_top_tv_guoqi;
     TextView ticket_top_tv_garagename;
     TextView ticket_top_tv_laiyuan;
     TextView ticket_top_tv_type;
     TextView description;
  }
}
