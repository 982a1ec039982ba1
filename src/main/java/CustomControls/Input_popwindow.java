/*
 * A popup keyboard for entering a car plate, rebuilt for each plate position. The constructor lays
 * out a fixed bar with temporary-plate and close keys above a key area. changeContent fills that
 * area with province names in rows of 8 for position 0, letters for position 1, or digits then
 * letters for the later positions, in rows of 10. Every key reports through send, which stamps the
 * current position into arg1 and calls the callback synchronously.
 */
package CustomControls;

import DataClass.Province;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 车牌号输入键盘。车牌的第0格是省份简称，第1格是字母，第2到6格是字母或数字。
 * 按键通过 Handler.Callback 通知调用方：
 * what=0 输入一个字符（arg1=格号，obj=字符）；what=-1 关闭键盘；what=-2 使用临时牌照。
 * 选中一个省份时它的 tag 加1，调用方按 tag 从大到小排列，常用的省份排在前面。
 */
public class Input_popwindow extends PopupWindow {
	private static final int PROVINCE_COLUMNS = 8;
	private static final int KEY_COLUMNS = 10;
	private static final String DIGITS = "0123456789";
	// 车牌不用 I 和 O，免得与 1 和 0 混淆
	private static final String LETTERS = "ABCDEFGHJKLMNPQRSTUVWXYZ";

	private Context m_Context;
	private Handler.Callback m_Callback;
	/**
	 * Current plate position. send and the key listeners read it at click time, so after
	 * changeContent every key reports the new position.
	 */
	private int m_Box;
	private List<Province> m_Provinces;
	private LinearLayout m_Keys;

	public Input_popwindow(Context context, Handler.Callback callback, int box, List<Province> provinces) {
		super(context);
		m_Context = context;
		m_Callback = callback;
		m_Provinces = provinces;

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.rgb(0xdd, 0xdd, 0xdd));

		LinearLayout bar = new LinearLayout(context);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.addView(createKey("临时牌照", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send(-2, null);
			}
		}), new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		bar.addView(createKey("关闭", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send(-1, null);
			}
		}), new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		root.addView(bar);

		m_Keys = new LinearLayout(context);
		m_Keys.setOrientation(LinearLayout.VERTICAL);
		root.addView(m_Keys);

		setContentView(root);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Passing provinces here only stores again the list just assigned.
		changeContent(box, provinces);
	}

	/**
	 * 换成第 box 格的按键。provinces 为 null 时沿用原来的省份列表。
	 */
	public void changeContent(int box, List<Province> provinces) {
		m_Box = box;
		if (provinces != null) {
			m_Provinces = provinces;
		}
		List<String> keys = new ArrayList<String>();
		int columns = KEY_COLUMNS;
		if (box == 0) {
			// m_Provinces must not be null when box is 0, or this loop throws.
			for (Province province : m_Provinces) {
				keys.add(province.name);
			}
			columns = PROVINCE_COLUMNS;
		} else {
			// Position 1 gets the 24 letters, 3 rows of 10, 10 and 4; later positions get 34 keys,
			// 4 rows with 4 in the last.
			String chars = (box == 1) ? LETTERS : DIGITS + LETTERS;
			for (int i = 0; i < chars.length(); i++) {
				keys.add(chars.substring(i, i + 1));
			}
		}

		m_Keys.removeAllViews();
		LinearLayout row = null;
		for (int i = 0; i < keys.size(); i++) {
			// A new row starts after every columns keys. Setting weightSum to columns keeps keys
			// in a short last row as wide as the others, so 4 keys fill 4/10 of the row.
			if (i % columns == 0) {
				row = new LinearLayout(m_Context);
				row.setOrientation(LinearLayout.HORIZONTAL);
				row.setWeightSum(columns);
				m_Keys.addView(row);
			}
			final String key = keys.get(i);
			row.addView(createKey(key, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// m_Box is read when the key is clicked, so a tag is bumped only while the
					// keyboard shows provinces.
					if (m_Box == 0) {
						for (Province province : m_Provinces) {
							if (province.name.equals(key)) {
								// Only the first province with a matching name is counted.
								province.tag++;
								break;
							}
						}
					}
					send(0, key);
				}
			}), new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
	}

	private Button createKey(String text, View.OnClickListener listener) {
		Button key = new Button(m_Context);
		key.setText(text);
		key.setOnClickListener(listener);
		return key;
	}

	private void send(int what, String key) {
		Message msg = Message.obtain();
		msg.what = what;
		msg.arg1 = m_Box;
		msg.obj = key;
		m_Callback.handleMessage(msg);
	}
}
