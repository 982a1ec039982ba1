/*
 * Shows each CarItem as an item_car row with plate number, brand, series and model, each prefixed
 * by a fixed label. getView ignores convertView and inflates a fresh row on every call, so nothing
 * carries over from a previously shown car.
 */
package myAdapter;

import DataClass.CarItem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevex.chedeer.R;

import java.util.ArrayList;

public class SelectCarAdapter extends BaseAdapter{
	  ArrayList<CarItem> mArrayList;
	  private Context mContext;
	  LayoutInflater mLayoutInflater;
	  public SelectCarAdapter(Context context,ArrayList<CarItem> datalist)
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
	public View getView(int position, View convertView, ViewGroup parent) {
		CarItem caritem=mArrayList.get(position);
		// Inflating with a null parent means the row is built without the list's layout
		// parameters.
		View temp_view=mLayoutInflater.inflate(R.layout.item_car, null);
		ViewHolder viewholder=new ViewHolder();
		viewholder.carNumber=(TextView)temp_view.findViewById(R.id.car_type_number);
		viewholder.carBrand=(TextView)temp_view.findViewById(R.id.car_type_brand);
		viewholder.carSeries=(TextView)temp_view.findViewById(R.id.car_type_series);
		viewholder.carmodel=(TextView)temp_view.findViewById(R.id.car_type_model);
		viewholder.editBtn=(Button)temp_view.findViewById(R.id.car_type_edit);
		viewholder.deletBtn=(Button)temp_view.findViewById(R.id.car_type_dele);
		viewholder.optionLayout=(LinearLayout) temp_view.findViewById(R.id.car_type_option);
		viewholder.textLayout=(LinearLayout)temp_view.findViewById(R.id.car_type_info_layout);
		viewholder.animLy=(LinearLayout) temp_view.findViewById(R.id.anim_ly);
		// The holder is kept as the tag, so code that has the row can reach its edit and delete
		// buttons and its option and animation layouts, which are looked up here but get no
		// listeners or content.
		temp_view.setTag(viewholder);
		viewholder.carNumber.setText("车牌号:"+caritem.get_PlateNumber());
		viewholder.carBrand.setText("品牌:"+caritem.get_BrandName());
		viewholder.carSeries.setText("车系:"+caritem.get_SeriesName());
		viewholder.carmodel.setText("车型:"+caritem.get_ModelName());
		return temp_view;
	}
	
	/**
	 * Caches one row's views; this adapter fills only the four text views.
	 */
	public class ViewHolder
	{
		LinearLayout animLy,textLayout;//动态的控件
		LinearLayout optionLayout;//操作的view
		TextView carNumber;//车牌
		TextView carBrand;//品牌
		TextView carSeries;//车系
		TextView carmodel; //车型
		Button editBtn; //编辑
		Button deletBtn;//删除
	}
	
	
	
}
