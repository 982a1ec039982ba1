/*
 * Supplies the pages of a help pager: positions 0 to 5 each inflate their own layout, load one
 * drawable image into its iv_image through the shared ImageLoader, and attach the page to the
 * container, while any higher position returns the view held in the list at that index. The page
 * count comes from the list size, not from the number of hard-coded layouts. destroyItem detaches
 * whatever object instantiateItem returned, and isViewFromObject matches by identity because that
 * returned object is the page view itself.
 */
package myAdapter;

import CustomClass.GoTo;

import Utils.ImageLoaderTools;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalmevex.chedeer.R;

import java.util.ArrayList;

public class HelpImageAdapter extends PagerAdapter {

	private ArrayList<View> views;
	private Context context;
	/**
	 * Obtained once from ImageLoaderTools in the constructor and reused for every page's image.
	 */
	private ImageLoader imageLoader;

	public HelpImageAdapter(Context context, ArrayList<View> views) {
		this.context = context;
		this.views = views;
		imageLoader = ImageLoaderTools.GetImageLoader(context);
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == ((View) object);
	}

	@Override
	public void startUpdate(ViewGroup container) {
		super.startUpdate(container);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// Holds the page view handed back to the pager as its key, which destroyItem later removes
		// from the container.
		Object object;
		if (position == 0) {
			View view1=View.inflate(context, R.layout.item_help_image1, null);
			object=view1;
			ImageView iv_image = (ImageView) view1.findViewById(R.id.iv_image);
			imageLoader.displayImage("drawable://2130837619", iv_image,ImageLoaderTools.GetPingAnOptions());
			container.addView(view1);
		} else if (position == 1) {
			View view2=View.inflate(context, R.layout.item_help_image2, null);
			object=view2;
			ImageView iv_image = (ImageView) view2.findViewById(R.id.iv_image);
			imageLoader.displayImage("drawable://2130837623", iv_image,ImageLoaderTools.GetPingAnOptions());
			container.addView(view2);
		} else if (position == 2) {
			View view3=View.inflate(context, R.layout.item_help_image3, null);
			object=view3;
			ImageView iv_image = (ImageView) view3.findViewById(R.id.iv_image);
			imageLoader.displayImage("drawable://2130837624", iv_image,ImageLoaderTools.GetPingAnOptions());
			container.addView(view3);
		}
		else if (position == 3) {
			View view4=View.inflate(context, R.layout.item_help_image4, null);
			object=view4;
			ImageView iv_image = (ImageView) view4.findViewById(R.id.iv_image);
			imageLoader.displayImage("drawable://2130837620", iv_image,ImageLoaderTools.GetPingAnOptions());
			container.addView(view4);
		}
		else if (position == 4) {
			View view5=View.inflate(context, R.layout.item_help_image5, null);
			object=view5;
			ImageView iv_image = (ImageView) view5.findViewById(R.id.iv_image);
			imageLoader.displayImage("drawable://2130837622", iv_image,ImageLoaderTools.GetPingAnOptions());
			container.addView(view5);
		}
		else if (position == 5) {
			View view6=View.inflate(context, R.layout.item_help_image6, null);
			object=view6;
			ImageView iv_image = (ImageView) view6.findViewById(R.id.iv_image);
			imageLoader.displayImage("drawable://2130837621", iv_image,ImageLoaderTools.GetPingAnOptions());
			// Only the sixth page carries this button; it opens the help screen through GoTo,
			// which needs the adapter's context to be an Activity, otherwise the cast throws
			// ClassCastException.
			Button button=(Button)view6.findViewById(R.id.bt_kaishitiyan);
			button.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The button is disabled while GoTo.Help runs and enabled again as soon as it
					// returns, both within this one click callback.
					v.setEnabled(false);
			    	GoTo.Help((Activity)context);
			    	v.setEnabled(true);
				}
			});
			container.addView(view6);
		}else{
			// Positions from 6 upward take the caller's view from the list as it is, with no image
			// loading.
			object=views.get(position);
		}
		return object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
