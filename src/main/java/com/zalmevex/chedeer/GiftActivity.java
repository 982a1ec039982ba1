/*
 * Lets the user type a numeric exchange code, formats it as they type into groups of four digits
 * split by hyphens, and redeems it with the server. The TextWatcher in initView rebuilds the text
 * on each edit. onClick strips the hyphens, checks the length and sends the request through the
 * base class, showing a progress dialog. onReceiveData closes that dialog and reports the reply
 * with an alert or a toast.
 */
package com.zalmevex.chedeer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import services.DataRequest;
import services.MainService;
import services.SocketTransferData;

public class GiftActivity extends BaseActivity
{
	Button		m_Confirm_Exchange;
	EditText	m_ExchangeCode;
	String exChangeCodeString;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.activity_gift);
		super.onCreate(savedInstanceState);
		initView();
	}

	void initView()
	{
		m_Confirm_Exchange = (Button) findViewById(R.id.confirm_exchange);
		m_Confirm_Exchange.setOnClickListener(this);
		m_ExchangeCode=(EditText) findViewById(R.id.gift_code);
		m_ExchangeCode.setInputType(InputType.TYPE_CLASS_NUMBER);
		m_ExchangeCode.addTextChangedListener(new TextWatcher() {
			/**
			 * 记录更改前字符串的长度
			 */
			int beforeTextLength = 0;
			/**
			 * 记录更改后字符串的长度
			 */
			int onTextLength = 0;
			/**
			 * 标记是否需要重新插入分隔符
			 */
			boolean isChanged = false;

			int location = 0;// 记录光标的位置

			private char[] tempChar;

			// Holds the whole new text captured in onTextChanged; afterTextChanged reworks it and
			// writes it back.
			private StringBuffer buffer = new StringBuffer();

			int konggeNumberB = 0;

			// A reformat is marked only when the length changed and more than three characters are
			// present. setText in afterTextChanged re-enters the watcher while isChanged is still
			// true, so that call only resets it and returns, and the rewritten text is not
			// formatted again.
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				onTextLength = s.length();
				buffer.append(s.toString());
				if (onTextLength == beforeTextLength || onTextLength <= 3 || isChanged) {
					isChanged = false;
					return;
				} else {
					isChanged = true;
				}
			}

			// Counts the old hyphens so afterTextChanged can tell how many the rebuild adds and
			// move the caret by that many.
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				beforeTextLength = s.length();
				if (buffer.length() > 0) {
					buffer.delete(0, buffer.length());
				}
				konggeNumberB = 0;
				for (int i = 0; i < s.length(); i++) {
					if (s.charAt(i) == '-') {
						konggeNumberB++;
					}
				}
			}

			public void afterTextChanged(Editable s) {
				// Caps the text at 19 characters, the width of four groups of four digits with
				// three hyphens.
				String st = buffer.substring(0, buffer.length() > 19 ? 19 : buffer.length()) ;
				buffer.delete(0, buffer.length());
				buffer.append(st) ;
				if (isChanged) {
					location = m_ExchangeCode.getSelectionEnd();
					int index = 0;
					// Every hyphen is stripped first so the groups are always recounted from the
					// raw digits.
					while (index < buffer.length()) {
						if (buffer.charAt(index) == '-') {
							buffer.deleteCharAt(index);
						} else {
							index++;
						}
					}

					index = 0;
					int konggeNumberC = 0;
					// Each insert shifts the rest right, so checking the running index at 4, 9, 14
					// and 19 gives groups of four: 123456789 becomes 1234-56789, then 1234-5678-9.
					while (index < buffer.length()) {
						if (index == 4||index==9||index==14||index==19){
							buffer.insert(index, '-');
							konggeNumberC++;
						}
						index++;
					}

					// Example: a fifth digit turns 1234 into 1234-5, one hyphen more than before,
					// so a caret at 5 moves to 6.
					if (konggeNumberC > konggeNumberB) {
						location += (konggeNumberC - konggeNumberB);
					}

					tempChar = new char[buffer.length()];
					buffer.getChars(0, buffer.length(), tempChar, 0);
					String str = buffer.toString();
					if (location > str.length()) {
						location = str.length();
					} else if (location < 0) {
						location = 0;
					}
					
					m_ExchangeCode.setText(str);
					Editable etable = m_ExchangeCode.getText();
					Selection.setSelection(etable, location);
					isChanged = false;
				}
			}
		});
		super.SetTitle("兑换码");
	}

	/**
	 * Replies are acted on only when DisposeState is 3; any other state shows a reload prompt
	 * instead. The base handler runs after either branch.
	 */
	@Override
	void onReceiveData(SocketTransferData data)
	{
		if (data.DisposeState == 3)
		{
			CloseDialog();
			if (data.requestType.equals("Chedeer.UseExchangeCode"))
			{
				if (data.GetCode() == 0) // 成功
				{
					String message = "恭喜您成功兑换20元代金券一张";
					if (!data.GetMessage().trim().equals(""))
						message = data.GetMessage();

					AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("兑换成功").setMessage(message)
							.setPositiveButton("去查看", new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog, int which)
								{
									Intent intent = new Intent(GiftActivity.this, MainActivity.class);
									intent.putExtra("Frag", "ticket");
									// RESULT_OK makes MainActivity (request 0) show its voucher
									// page. The Intent built above is never started or passed on.
									GiftActivity.this.setResult(RESULT_OK);
									finish();
								}
							}).setNegativeButton("继续兑换", new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog, int which)
								{
									dialog.dismiss();
								}
							});
					AlertDialog ad = builder.create();
					ad.show();

				}
				else
				{
					m_Toast.ShowToast(data);
				}
			}
		}
		else
		{
			Layout_Reload("没有找到您找的东西\n重新加载试试！！！");
		}
		super.onReceiveData(data);
	}

	@Override
	void onServiceBindSucceed(MainService service)
	{
		super.onServiceBindSucceed(service);
	}

	@Override
	public void onClick(View arg0)
	{
		switch (arg0.getId())
		{
			case R.id.confirm_exchange:
				exChangeCodeString = m_ExchangeCode.getText().toString().trim().replace("-", "");

				if (exChangeCodeString.length() == 10||exChangeCodeString.length() == 16)
				{
					// A return of 0 means the request was handed off, and the dialog opened here
					// is closed in onReceiveData; any other value is shown as an error toast.
					int i = super.Send(DataRequest.exChange(exChangeCodeString), true);

					if (i == 0)
					{
						super.ShowDialog("通讯", "正在加载，请稍候...");
					}
					else
					{
						super.m_Toast.ShowToast(i);
					}
					
				}else{
					m_Toast.ShowToast("兑换码错误！请输入正确的兑换码！");
					
				}
				break;
			default:
				break;
		}
		super.onClick(arg0);
	}
}
