/*
 * Binds a list of CarModelItem records to rows that show each model's name and a picture loaded
 * from local storage. The list passed in is held by reference, so row count and content follow it.
 * getView reuses recycled rows through a Holder kept in the view tag and looks up the image file
 * by the item's ID each time a row is bound.
 */
package myAdapter;

import DataClass.CarModelItem;

import FileManage.FPManage;

import Utils.PicUtil;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmevex.chedeer.R;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.List;

public class CarModelAdapter extends BaseAdapter{
	protected static Format format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss"); 
	 
	private LayoutInflater inflater;
	private List<CarModelItem> nList;
	private Context context;
	public CarModelAdapter(Context context,  List<CarModelItem> nList) {
		this.context = context;
		this.nList = nList;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return nList.size();
	}

	@Override
	public CarModelItem getItem(int position) {
		return nList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CarModelItem carModelItem=nList.get(position);
		Holder holder = null;
        if (convertView == null) {
        	holder = new Holder();
        	convertView = inflater.inflate(R.layout.item_carmodel, null);  
        	holder.notice_name = (TextView) convertView.findViewById(R.id.notice_name);  
        	holder.notice_img = (ImageView) convertView.findViewById(R.id.notice_img);  
        	convertView.setTag(holder);  
        }
        else {
        	holder = (Holder) convertView.getTag();  
		}
        String name=carModelItem.get_Name();
        holder.notice_name.setText(name);
        // The image path is the car-models folder plus the item ID and a .jpg suffix, so an item
        // with ID 12 reads "<folder>/12.jpg". The file is decoded again on every bind.
        Bitmap bitmap=PicUtil.getLoacalBitmap(FPManage.getCarModels()+"/"+carModelItem.get_ID()+".jpg");
    
        // The placeholder must be set when no bitmap comes back, otherwise a recycled row would
        // keep the previous model's picture.
        if(bitmap==null){
			holder.notice_img.setImageResource(R.drawable.no_picture);
		}else{
			holder.notice_img.setImageBitmap(bitmap);
		}	
		return convertView;
	}
	
	private  class Holder {
		ImageView notice_img;
		TextView notice_name;	
	}
}
