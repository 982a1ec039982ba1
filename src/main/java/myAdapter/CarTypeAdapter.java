/*
 * Shows the user's cars as list rows with the plate number, a position label and brand, series and
 * model, in either an edit mode or a delete mode. SetEditType switches the mode and refreshes the
 * rows on screen. getView then colours the header and shows only the edit button or only the
 * delete button. Rows are recycled through a ViewHolder in the view tag. The delete, edit and
 * violation-query buttons of each row are passed to the inherited SetViewClick together with the
 * row index.
 */
package myAdapter;

import DataClass.CarItem;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevex.chedeer.R;

import java.util.ArrayList;

public class CarTypeAdapter extends MyBaseAdapter{
	ArrayList<CarItem> mArrayList;
	private boolean closeOnclick = false;
	private boolean isOpen=true;
	private boolean isDelete=false;
	private float down_x,up_x,move_x;
	
	public CarTypeAdapter(Context context, Handler handler,
			ArrayList<CarItem> arrayList){
		mContext = context;
		mHandle = handler;
		mLayoutInflater = LayoutInflater.from(mContext);
		mArrayList = arrayList;
	}
	
	/**
	 * The notifyDataSetChanged call makes rows already on screen rebind with the new button set
	 * and header colour.
	 */
	public void SetEditType(boolean isDlete){
		this.isDelete = isDlete;
		notifyDataSetChanged();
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
	public View getView(int index, View arg1, ViewGroup arg2) {
		View convertView = null;
		CarItem caritem = mArrayList.get(index);
		
		// Only a freshly inflated row gets a new ViewHolder. A recycled row already carries one in
		// its tag, which is read back just below in both cases.
		if(arg1 == null){
			convertView = mLayoutInflater.inflate(R.layout.item_car, null);
			ViewHolder viewHolder = new ViewHolder();
			
			viewHolder.ll_top = (LinearLayout) convertView.findViewById(R.id.ll_top);
			
			viewHolder.carNumber = (TextView)convertView.findViewById(R.id.car_type_number);
			viewHolder.carBrand = (TextView) convertView.findViewById(R.id.car_type_brand);//品牌型号
			viewHolder.carSeries = (TextView) convertView.findViewById(R.id.car_type_series);
			viewHolder.car_type_num = (TextView) convertView.findViewById(R.id.car_type_num);//第N张车
			viewHolder.carmodel = (TextView) convertView.findViewById(R.id.car_type_model);
			
			viewHolder.editBtn = (Button) convertView.findViewById(R.id.car_type_edit1);
			viewHolder.deletBtn = (Button) convertView.findViewById(R.id.car_type_dele1);
			
			viewHolder.optionLayout = (LinearLayout) convertView.findViewById(R.id.car_type_option);
			viewHolder.textLayout = (LinearLayout) convertView.findViewById(R.id.car_type_info_layout);
			viewHolder.animLy = (LinearLayout) convertView.findViewById(R.id.anim_ly);
			
			viewHolder.car_info_defect = (Button) convertView.findViewById(R.id.car_info_defect);//车身质量
			viewHolder.car_illegal_query = (Button) convertView.findViewById(R.id.car_illegal_query);//违章查询
			
			convertView.setTag(viewHolder);
		}
		else {
			convertView = arg1;
		}
		
		ViewHolder holder = (ViewHolder) convertView.getTag();
		
		
		// Both branches set the background and both button visibilities, so a recycled row never
		// keeps the mode of the row it showed before.
		if(isDelete){
			holder.ll_top.setBackgroundResource(R.drawable.new_plan_top_red);
			holder.editBtn.setVisibility(View.GONE);
			holder.deletBtn.setVisibility(View.VISIBLE);
		}else{
			holder.ll_top.setBackgroundResource(R.drawable.new_plan_top_blue);
			holder.deletBtn.setVisibility(View.GONE);
			holder.editBtn.setVisibility(View.VISIBLE);
		}
		
		// The label counts from one: position 0 shows 1 followed by the car suffix.
		holder.car_type_num.setText((index+1) + "号车");
		holder.carNumber.setText(caritem.get_PlateNumber() + "");
		
		// When the brand equals the not-set marker, the car has no model details. The three fields
		// are then cleared rather than left alone, so a recycled row does not keep another car's
		// text. The brand name must not be null here.
		if (!caritem.get_BrandName().equals("未设置")) {
			holder.carBrand.setText(caritem.get_BrandName());
			holder.carSeries.setText(caritem.get_SeriesName());//系列
			holder.carmodel.setText(caritem.get_ModelName());
		}else {//没有车辆信息时
			holder.carBrand.setText("");
			holder.carSeries.setText("");
			holder.carmodel.setText("");
		}
		
		SetViewClick(holder.deletBtn, index);
		SetViewClick(holder.editBtn, index);
		SetViewClick(holder.car_illegal_query, index);
		return convertView;
	}
	
	public class ViewHolder{
		TextView carNumber,carBrand,carSeries,car_type_num,carmodel;
		Button editBtn,deletBtn,car_info_defect,car_illegal_query;
		LinearLayout optionLayout,textLayout,animLy,ll_top;
	}
}
