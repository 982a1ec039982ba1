/*
 * A TimePickerDialog whose two buttons are relabelled in Chinese; passing this as the listener
 * keeps the base class's own click handling.
 */
package CustomDialog;

import android.app.TimePickerDialog;
import android.content.Context;

/**
 * 选择时间的对话框，按钮用中文：确定时回调所选时间，取消时不回调。
 */
public class MyTimePickerDialog extends TimePickerDialog {

	public MyTimePickerDialog(Context context, OnTimeSetListener callBack, int hourOfDay, int minute,
			boolean is24HourView) {
		super(context, callBack, hourOfDay, minute, is24HourView);
		// TimePickerDialog 自己处理按钮点击：确定时回调 onTimeSet
		setButton(BUTTON_POSITIVE, "确定", this);
		setButton(BUTTON_NEGATIVE, "取消", this);
	}
}
