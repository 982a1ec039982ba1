/*
 * Lists contacts with a checkbox each and tracks the chosen ones as row positions in isSelected.
 * Tapping either the centre area or the checkbox goes through SetChecked, which toggles both the
 * position in that list and the box; SelectAll and ClearAll rebuild the list and redraw.
 * GetSelectContacts maps the chosen positions back to ContactItem objects in list order, and
 * FindBy finds a contact by name or phone number.
 */
package myAdapter;

import DataClass.ContactItem;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevex.chedeer.R;

import java.util.ArrayList;
import java.util.List;

public class MailListAdapter extends MyBaseAdapter {
	ArrayList<ContactItem> mArrayList;
	/**
	 * Holds positions, not contacts, so entries match the right contacts only while mArrayList
	 * keeps the same order and size.
	 */
	public List<Integer> isSelected = new ArrayList<Integer>();

	public MailListAdapter(Context Context, Handler handle,
			ArrayList<ContactItem> arrayList) {
		this.mContext = Context;
		this.mHandle = handle;
		this.mLayoutInflater = LayoutInflater.from(mContext);
		this.mArrayList = arrayList;
	}

	public ArrayList<ContactItem> GetSelectContacts() {
		ArrayList<ContactItem> Contacts = new ArrayList<ContactItem>();
		for (int n = 0; n < mArrayList.size(); n++) {
			// contains is a linear search, so collecting the selection costs list size times
			// selection size.
			if (isSelected.contains(n)) {
				Contacts.add(mArrayList.get(n));
			}
		}
		return Contacts;
	}

	/**
	 * Returns the first exact match on the trimmed key against name or phone; only when none
	 * exists does a second pass accept a substring match, else -1. With phones "1381234" at 0 and
	 * "138" at 2, key " 138 " gives 2, not 0.
	 */
	public int FindBy(String key) {
		for (int n = 0; n < mArrayList.size(); n++) {
			ContactItem item = mArrayList.get(n);
			if (item.get_Name().equals(key.trim())
					|| item.get_PhoneNum().equals(key.trim())) {
				return n;
			}
		}
		for (int n = 0; n < mArrayList.size(); n++) {
			ContactItem item = mArrayList.get(n);
			if (item.get_Name().contains(key.trim())
					|| item.get_PhoneNum().contains(key.trim())) {
				return n;
			}
		}
		return -1;
	}

	public void SelectAll() {
		try {
			isSelected.clear();
			for (int n = 0; n < mArrayList.size(); n++) {
				isSelected.add(new Integer(n));
			}
			notifyDataSetChanged();
		} catch (Exception e) {
		}
	}

	public void ClearAll() {
		try {
			isSelected.clear();
			notifyDataSetChanged();
		} catch (Exception e) {
		}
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

	public class ViewHolder {
		TextView tv_Name;
		LinearLayout ll_center;
		TextView tv_PhoneNum;
		CheckBox ck_Select;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ContactItem item = mArrayList.get(position);

		// A new row is inflated on every call and convertView is not reused, so no checkbox state
		// carries over from another position.
		convertView = mLayoutInflater.inflate(R.layout.item_contact, null);
		ViewHolder viewHolder = new ViewHolder();

		viewHolder.tv_Name = (TextView) convertView.findViewById(R.id.tv_Name);
		viewHolder.ll_center = (LinearLayout) convertView.findViewById(R.id.ll_center);
		viewHolder.tv_PhoneNum = (TextView) convertView
				.findViewById(R.id.tv_PhoneNum);
		viewHolder.ck_Select = (CheckBox) convertView
				.findViewById(R.id.ck_Select);

		viewHolder.tv_Name.setText(item.get_Name());
		viewHolder.tv_PhoneNum.setText(item.get_PhoneNum());
		if (isSelected.contains(new Integer(position))) {
			viewHolder.ck_Select.setChecked(true);
		}
		final CheckBox checkbox = viewHolder.ck_Select;
		viewHolder.ll_center.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SetChecked(checkbox, position);
				
			}
		});
		viewHolder.ck_Select.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SetChecked(checkbox, position);
			}
		});

		convertView.setTag(viewHolder);
		return convertView;
	}

	void SetChecked(CheckBox checkbox, int index) {
		if (isSelected.contains(new Integer(index))) {
			// Passing an Integer removes the matching value; an int argument would call remove by
			// index instead.
			isSelected.remove(new Integer(index));
			checkbox.setChecked(false);
		} else {
			isSelected.add(new Integer(index));
			checkbox.setChecked(true);
		}
	}
}
