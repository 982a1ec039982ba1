/*
 * Backs a list of purchasable wares. Each row shows the name, the original price struck through,
 * the current and member price, an HTML description, the sales count and hot and bargain badges.
 * Minus and plus targets in each row change that item's buy count and move the running total
 * `amountprice`. That total is shared by every row and written into the purchase button passed to
 * the constructor. The row's amount field carries its row position as a tag, so its text watcher
 * writes to the item the row currently shows. `GetBuyWares` later collects the items whose count
 * is above zero.
 */
package myAdapter;

import DataClass.WaresItem;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevex.chedeer.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class GetWaresListAdapter extends MyBaseAdapter {
	/**
	 * Assigned by reference in the constructor, so the buttons change the caller's own item
	 * objects, and `GetBuyWares` sees those counts.
	 */
	ArrayList<WaresItem> mArrayList;
	Button purcharsebtn;
	/**
	 * Always prints two decimals, for example 12.5 as "12.50" and 0 as "0.00".
	 */
	DecimalFormat df = new DecimalFormat("######0.00"); 
	/**
	 * Running total in whole currency units, starting at 0. It is moved by one unit price on each
	 * plus or minus press and is never recomputed from the counts.
	 */
	double amountprice;

	public GetWaresListAdapter(Context c, Handler handler,
			ArrayList<WaresItem> nArrayList,Button purcharsebtn) {
		mContext = c;
		mHandle = handler;
		mLayoutInflater = LayoutInflater.from(mContext);
		mArrayList = nArrayList;
		this.purcharsebtn=purcharsebtn;
	}

	/**
	 * Scans the backing list in order and keeps items with a buy count above zero. It returns a
	 * new list, possibly empty, that holds the same item objects.
	 */
	public ArrayList<WaresItem> GetBuyWares() {
		ArrayList<WaresItem> buyList = new ArrayList<WaresItem>();
		for (int i = 0; i < mArrayList.size(); i++) {
			WaresItem item = mArrayList.get(i);
			if (item.get_BuyCount() > 0) {
				buyList.add(item);
			}
		}
		return buyList;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		final WaresItem item = mArrayList.get(position);
		ViewHolder holder;
		// A new row is inflated and its views are looked up only once. A reused row takes its
		// holder from the tag instead.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.ticket_market_item,
					null);
			holder = new ViewHolder();
			holder.ticket_Title = (TextView) convertView
					.findViewById(R.id.ticket_Title);
			holder.ticket_unit_price = (TextView) convertView
					.findViewById(R.id.ticket_unit_price);
			holder.ticket_unit_price1 = (TextView) convertView
					.findViewById(R.id.ticket_unit_price1);
			holder.ticket_member_price = (TextView) convertView
					.findViewById(R.id.ticket_member_price);
			holder.ticket_description = (TextView) convertView
					.findViewById(R.id.ticket_description);
			holder.ticket_cont = (TextView) convertView
					.findViewById(R.id.ticket_cont);
			holder.ticket_icon = (ImageView) convertView
					.findViewById(R.id.ticket_icon);
			holder.ticket_state = (ImageView) convertView
					.findViewById(R.id.ticket_state);
			holder.ticket_tejia = (TextView) convertView
					.findViewById(R.id.ticket_tejia);
			holder.describe = (LinearLayout) convertView
					.findViewById(R.id.product_details);

			holder.statesImageView = (ImageView) convertView
					.findViewById(R.id.states_img);

			holder.ticket_beijing = (LinearLayout) convertView
					.findViewById(R.id.ticket_beijing);
			SetViewClick(holder.ticket_beijing, position);
			holder.amount = (EditText) convertView
					.findViewById(R.id.buy_amount);
			holder.ticket_count_jian = (LinearLayout) convertView
					.findViewById(R.id.ticket_count_jian);
			// The watcher is attached once per inflated row and is tied to the holder, not to a
			// position, so it reads the position from the tag when it fires.
			holder.amount.addTextChangedListener(new MyTextWatcher(holder));

			// The tag holds the position the row currently shows, so the watcher writes to that
			// item.
			holder.amount.setTag(position);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// A reused row must point its click target and tag at the new position, or edits would
			// reach the item the row showed before.
			SetViewClick(holder.ticket_beijing, position);
			holder.amount.setTag(position);
		}

		// On an `EditText`, `setText` also fires the row's watcher, so this runs
		// `afterTextChanged` as well.
		holder.amount.setText(String.valueOf(item.get_BuyCount()));
		final ViewHolder finalHolder = holder;
		// Listeners are replaced on every bind, so each one captures the item for the current
		// position.
		holder.ticket_count_jian.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
					// Only a count above zero is lowered. One unit price is taken off the total,
					// with price 1250 taking off 12.50. At zero the count stays 0 and the total is
					// unchanged.
					int count = item.get_BuyCount();
					if (count > 0) {
						amountprice=amountprice-item.get_Price()/100.00;
						--count;
						item.set_BuyCount(count);
					} else {
						item.set_BuyCount(0);
					}
				} catch (Exception e) {
					item.set_BuyCount(0);
				}
				if(item.get_BuyCount()>=0){
					// The button shows the formatted total. When the total reaches zero or less,
					// for example 12.50 minus 12.50 giving 0.00, the prompt text replaces it.
					String string = df.format(amountprice);
					Log.i("1", "string:"+string);
					purcharsebtn.setText("确认购买"+"  (总价:"+string  +"元)");
					if (amountprice<=0) {
						purcharsebtn.setText("请选择商品");
					}
				}
				
				finalHolder.amount.setText(String.valueOf(item
						.get_BuyCount()));
			}
		});
		// Unlike the other child views, this target is looked up on every bind rather than once at
		// inflation.
		holder.ticket_count_jia = (LinearLayout) convertView
				.findViewById(R.id.ticket_count_jia);
		holder.ticket_count_jia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					int count = item.get_BuyCount();
					// Raises the count by one and adds one unit price to the total. For example,
					// count 2 and price 800 become count 3 and 8.00 more in the total.
					++count;
					item.set_BuyCount(count);
				} catch (Exception e) {
					item.set_BuyCount(0);
				}
				finalHolder.amount.setText(String.valueOf(item.get_BuyCount()));
				amountprice=amountprice+item.get_Price()/100.00;
				String string = df.format(amountprice);
				purcharsebtn.setText("确认购买"+"  (总价:"+string +"元)");
			}
		});

		// Any type other than 1 to 3 falls back to the same icon as type 3.
		switch (item.get_Type()) {
		case 1:// 抵用券
			holder.ticket_icon.setImageResource(R.drawable.icon_quan);
			break;
		case 2:// 积分兑换
			holder.ticket_icon.setImageResource(R.drawable.icon_fen);
			break;
		case 3:// 套餐
			holder.ticket_icon.setImageResource(R.drawable.icon_taocan);
			break;
		default:
			holder.ticket_icon.setImageResource(R.drawable.icon_taocan);
			break;
		}

		holder.ticket_Title.setText(item.get_Name());
		// Prices are whole hundredths. Casting to double before dividing makes 1999 show as
		// "19.99" instead of 19, and 2000 show as "20.0".
		holder.ticket_unit_price1.setText("原价:" + (double) item.get_Value()
				/ 100 + "元");
		holder.ticket_unit_price1.getPaint().setFlags(
				Paint.STRIKE_THRU_TEXT_FLAG);
		holder.ticket_unit_price.setText("现价:" + (double) item.get_Price()
				/ 100 + "元");
		holder.ticket_member_price
				.setText("会员价:" + (double) item.get_Price() / 100 + "元");

		holder.ticket_description
				.setText(Html.fromHtml(item.get_Description()));
		// The sales count may be null. It is hidden when null or zero.
		if (item.get_SaleCount() != null && item.get_SaleCount() > 0) {
			holder.ticket_cont.setText("已售：" + item.get_SaleCount());
			holder.ticket_cont.setVisibility(View.VISIBLE);
		} else {
			holder.ticket_cont.setVisibility(View.GONE);
		}

		// Both badges are set in both branches because a reused row would otherwise keep the
		// previous item's state.
		if (item.is_Hot()) {
			holder.ticket_state.setVisibility(View.VISIBLE);
		} else {
			holder.ticket_state.setVisibility(View.GONE);
		}

		if (item.is_Bargains()) {
			holder.ticket_tejia.setVisibility(View.VISIBLE);
		} else {
			holder.ticket_tejia.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	@Override
	public void SetViewClick(View v, int position) {
		super.SetViewClick(v, position);
	}

	/**
	 * Caches a row's child views so that reused rows skip the lookups.
	 */
	class ViewHolder {
		TextView ticket_Title;
		TextView ticket_unit_price;
		TextView ticket_unit_price1;
		TextView ticket_member_price;
		TextView ticket_description;
		TextView ticket_cont;
		ImageView ticket_icon;
		ImageView statesImageView;
		ImageView ticket_state;
		TextView ticket_tejia;
		LinearLayout describe;

		LinearLayout ticket_beijing;
		EditText amount;
		LinearLayout ticket_count_jian;
		LinearLayout ticket_count_jia;
	}

	class MyTextWatcher implements TextWatcher {
		private ViewHolder mHolder;

		public MyTextWatcher(ViewHolder holder) {
			mHolder = holder;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Empty text is ignored, so clearing the field writes nothing to the item.
			if (s == null || "".equals(s.toString())) {
				return;
			}
			// This is the position stored by `getView` for the row the field belongs to.
			int position = (Integer) mHolder.amount.getTag();
			// Passes the field's text to that item's `setValue`, then redraws every row.
			mArrayList.get(position).setValue(s.toString());
			GetWaresListAdapter.this.notifyDataSetChanged();
		}
	}

}
