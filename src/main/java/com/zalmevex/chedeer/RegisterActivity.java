/*
 * Registers a phone account or, when the "Type" extra is non-zero, resets a password, and collects
 * an optional seven-cell plate number. Tapping the code button runs getVerificationCode, which
 * sends a GetIdentifyCode request; onReceiveData handles the reply, starts the countdown and
 * stores the returned code in Number. Text watchers and the agreement checkbox copy input into
 * fields and call check(), which alone decides whether btn_ok is enabled. The plate popup posts
 * Messages back to handleMessage, since the activity is its Handler.Callback, filling one cell at
 * a time. UserRegister sends the request, and on success the account details go back to the caller
 * through setResult.
 */
package com.zalmevex.chedeer;

import CustomClass.GoTo;

import CustomControls.Input_popwindow;

import Validation.Password;
import Validation.Regex;

import DataClass.Province;

import Utils.DateTimeConversion;
import Utils.DeviceInfoManage;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import services.DataRequest;
import services.SocketTransferData;

public class RegisterActivity extends BaseActivity implements Handler.Callback{
	/**
	 * Read from the launching intent in onCreate; 0 means register and shows the plate row, any
	 * other value means password reset.
	 */
	int m_Type=0;
	/**
	 * Replaced by the country code field only when a code request passes phone validation;
	 * UserRegister sends this stored value, not what the field holds at submit time.
	 */
	String m_Country_Code="86";
	EditText tv_country_code;
	EditText et_phone_number;
	EditText et_security_code;
	EditText et_password;
	TextView register_tv_xieyi;
	CheckBox register_ck_xieyi;
	Button btn_ok;
	Button btn_reback;
	 Button bt_security_code;
	 /**
	  * Password rule object whose Contrast and ContrastMessage drive both the live hint and the
	  * check() gate.
	  */
	 Password password=Regex.Password();
	 EditText et_double_password;
	 /**
	  * Mirrors of the inputs (checkbox, phone, password, confirmation, typed code), each kept
	  * current by its listener so check() can run without reading the views.
	  */
	 Boolean IsCheck=false;
	 /**
	  * Code returned by the server on a successful code request, reset to "" on failure;
	  * UserRegister prefixes it to the typed code.
	  */
	 String Number="";
	 String PhoneNumber="";
	 String Password="";
	 String DoublePassword="";
	 TextView register_tv_message;
	 String codeString="";
	 /**
	  * Seconds left before the code button is enabled again.
	  */
	 private int daojishi=60;
	 Handler handler=new Handler();
	 LinearLayout register_chepaihao;
	 /**
	  * Fires once a second on handler. Starting from 60, the first tick shows 59, and each later
	  * tick reschedules itself until the 60th tick reaches 0, which re-enables the button and
	  * restores its label without posting again.
	  */
	 Runnable runnable=new Runnable() {
		@Override
		public void run() {
			daojishi--;
			if(daojishi==0)
			{
				bt_security_code.setEnabled(true);
				bt_security_code.setText("获取验证码");
			}
			else
			{
				bt_security_code.setEnabled(false);
				bt_security_code.setText("剩余"+daojishi+"秒");
				handler.postDelayed(this, 1000);
			}
		}
	};
	 /**
	  * Holds the plate-entry state: the seven cell views, the province list shown in the popup,
	  * and the popup itself, which handleMessage nulls after the last cell.
	  */
	 private class thisElements
	{
		private EditText acn_carprice;
		private Button acn_cartypea;
		private Button acn_cartypeb;
		private List<TextView> mTextViews;
		private List<Province> mProvinces;
		private Input_popwindow mPopwindow;
		private int type;
		private List<String> getNumbervalues()
		{
			List<String> numbervalues=new ArrayList<String>();
			numbervalues.add("0");
			numbervalues.add("1");
			numbervalues.add("2");
			numbervalues.add("3");
			numbervalues.add("4");
			numbervalues.add("5");
			numbervalues.add("6");
			numbervalues.add("7");
			numbervalues.add("8");
			numbervalues.add("9");
			return numbervalues;
		}
		private List<String> getLettervalues()
		{
			List<String> lettervalues=new ArrayList<String>();
			lettervalues.add("A");
			lettervalues.add("B");
			lettervalues.add("C");
			lettervalues.add("D");
			lettervalues.add("E");
			lettervalues.add("F");
			lettervalues.add("G");
			lettervalues.add("H");
			lettervalues.add("I");
			lettervalues.add("G");
			lettervalues.add("K");
			lettervalues.add("L");
			lettervalues.add("M");
			lettervalues.add("N");
			lettervalues.add("O");
			lettervalues.add("P");
			lettervalues.add("Q");
			lettervalues.add("R");
			lettervalues.add("S");
			lettervalues.add("T");
			lettervalues.add("U");
			lettervalues.add("V");
			lettervalues.add("W");
			lettervalues.add("X");
			lettervalues.add("Y");
			lettervalues.add("Z");
			return lettervalues;
		}
		/**
		 * Builds 31 provinces, all with tag 0; the descending-by-tag sorts in handleMessage and
		 * setSelecttext reorder this same list in place.
		 */
		private List<Province> getprovincevalues()
		{
			List<Province> province=new ArrayList<Province>();
			province.add(new Province("陕",0));
			province.add(new Province("京",0));
			province.add(new Province("津",0));
			province.add(new Province("沪",0));
			province.add(new Province("渝",0));
			province.add(new Province("冀",0));
			province.add(new Province("晋",0));
			province.add(new Province("蒙",0));
			province.add(new Province("辽",0));
			province.add(new Province("吉",0));
			province.add(new Province("黑",0));
			province.add(new Province("苏",0));
			province.add(new Province("浙",0));
			province.add(new Province("皖",0));
			province.add(new Province("闽",0));
			province.add(new Province("赣",0));
			province.add(new Province("鲁",0));
			province.add(new Province("豫",0));
			province.add(new Province("鄂",0));
			province.add(new Province("湘",0));
			province.add(new Province("粤",0));
			province.add(new Province("桂",0));
			province.add(new Province("琼",0));
			province.add(new Province("川",0));
			province.add(new Province("贵",0));
			province.add(new Province("云",0));
			province.add(new Province("藏",0));
			province.add(new Province("甘",0));
			province.add(new Province("青",0));
			province.add(new Province("宁",0));
			province.add(new Province("新",0));
			return province;
		}
	}
	/**
	 * Created at the start of onCreate, because initMenber writes its cell list and popup into it.
	 */
	private thisElements mElements;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		mElements=new thisElements();
		// The province list must exist before initMenber, which hands it to the Input_popwindow
		// constructor.
		mElements.mProvinces=mElements.getprovincevalues();
		m_Type=getIntent().getIntExtra("Type", 0);
        initMenber();
		initMember();
		// Only register mode sets the plate row to VISIBLE in initMember; reset mode renames the
		// button and hides the password hint line.
		if(m_Type==0)
		{
			SetTitle("手机注册");
		}
		else
		{
			SetTitle("找回密码");
			btn_ok.setText("修改");
			register_tv_message.setVisibility(View.GONE);
		}
	}
	/**
	 * Binds the form views and attaches listeners; each listener stores its value in a field and
	 * then calls check().
	 */
	private void initMember()
	{
		register_chepaihao=(LinearLayout) findViewById(R.id.register_chepaihao);
		if (m_Type==0) {
			register_chepaihao.setVisibility(View.VISIBLE);
		}
		bt_security_code=(Button) findViewById(R.id.register_bt_security_code);
		bt_security_code.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getVerificationCode();				
			}
		});
		tv_country_code=(EditText) findViewById(R.id.register_tv_country_code);
		btn_ok=(Button) findViewById(R.id.register_btn_ok);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Disabled at once so a second tap cannot resend while the request is pending;
				// check() re-enables it on the next change to any watched input.
				btn_ok.setEnabled(false);
				UserRegister();
			}
		});
		
		register_tv_message=(TextView) findViewById(R.id.register_tv_message);
		et_phone_number=(EditText) findViewById(R.id.register_et_phone_number);
		et_phone_number.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				PhoneNumber=arg0.toString();
				check();
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				
			}
		});
		
		et_security_code=(EditText) findViewById(R.id.register_et_security_code);
		et_security_code.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				codeString=arg0.toString();
				check();
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				
			}
		});
		
		et_password=(EditText) findViewById(R.id.register_et_password);
		et_password.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				// An empty password shows the rule's general error message, otherwise the rule's
				// message for this text; the colour is green only when Contrast accepts it.
				Password=arg0.toString();
				if (arg0.toString().equals("")) {
					register_tv_message.setText(password.getM_ErrorMessage());
				}
				else
				{
					register_tv_message.setText(password.ContrastMessage(arg0.toString()));
				}
				if (password.Contrast(arg0.toString())) {
					register_tv_message.setTextColor(Color.GREEN);
				}
				else
				{
					register_tv_message.setTextColor(Color.RED);
				}
				check();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				
			}
		});
		et_double_password=(EditText) findViewById(R.id.register_et_double_password);
		et_double_password.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int start, int before, int count) {
				DoublePassword=arg0.toString();
				// Compared against the password as last typed; check() repeats the equality test,
				// so editing the first password after this one still disables btn_ok until they
				// match.
				if (arg0.toString().equals(Password)) {
					register_tv_message.setText("");
				}
				else
				{
					register_tv_message.setText("确认密码不正确");
					register_tv_message.setTextColor(Color.RED);
				}
				check();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		register_tv_xieyi=(TextView) findViewById(R.id.register_tv_xieyi);
		// Underlines the agreement text so it reads as a link; tapping it opens the agreement
		// through GoTo.
		register_tv_xieyi.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		register_tv_xieyi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				GoTo.RegisterAgreement(RegisterActivity.this);
				
			}
		});
		register_ck_xieyi=(CheckBox) findViewById(R.id.register_ck_xieyi);
		register_ck_xieyi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				// Ticking the agreement is the first gate in check().
				IsCheck=arg1;
				check();
			}
		});
	}
	
	/**
	 * Validates the phone with the mobile-number rule before touching the network; on success it
	 * remembers the country code and sends GetIdentifyCode without waiting, and the reply arrives
	 * in onReceiveData. On failure the rule's message is toasted and no request is sent.
	 */
	private void getVerificationCode()
	{
		final String countrycodeString=tv_country_code.getText().toString();
		final String PhoneNumber=et_phone_number.getText().toString();
		if (Regex.MobileNumber().Contrast(PhoneNumber)) {
			ShowDialog("获取验证码", "正在连接服务器，请稍后...");
			m_Country_Code=countrycodeString;
			SocketTransferData data=DataRequest.GetIdentifyCode(countrycodeString, PhoneNumber);
			Send(data,false);
		}
		else
		{
			String Message= Regex.MobileNumber().ContrastMessage(PhoneNumber);
			m_Toast.ShowToast(Message);
		}
	}
	/**
	 * Rejects a plate that is neither complete nor empty, then re-reads the form and checks the
	 * phone again before sending. The reply is handled in onReceiveData's UserRegister branch.
	 */
	private void UserRegister()
	{
		if(!GetPlateNumberTrue())
		{
			ShowDialog("提示", "请正确填写车牌号");
		}
		else
		{
		    // Empty when any cell is blank, which after the check above happens only for a wholly
		    // empty plate.
		    String PlateNumber=GetPlateNumber();
			tv_country_code.getText().toString();
			 PhoneNumber=et_phone_number.getText().toString();
			 codeString=et_security_code.getText().toString();
			 Password=et_password.getText().toString(); 
			 if (Regex.MobileNumber().Contrast(PhoneNumber)) {
				ShowDialog("注册", "正在通讯中，请稍后...");
				// The code field is Number followed by the typed code, and the country code comes
				// from m_Country_Code as saved at code-request time.
				SocketTransferData data = DataRequest.UserRegister(m_Country_Code, PhoneNumber, Number+codeString, Password,"Chedeer" , DeviceInfoManage.getVersionName(this),DeviceInfoManage.getDeviceInfo(this),PlateNumber);
				Send(data,false);
			 } else {
				String Message = Regex.MobileNumber().ContrastMessage(
						PhoneNumber);
				m_Toast.ShowToast(Message);
			 }
		}
	}
	/**
	 * Restarts the countdown at 60 and posts the first tick one second later; runnable handles all
	 * later ticks.
	 */
	public void huoquyanzhengma()
	{
		daojishi=60;
		handler.postDelayed(runnable, 1000);
	}
	/**
	 * Acts only on replies whose DisposeState is 3, treats a "Code" of 0 as success, and passes
	 * every reply on to the base class afterwards.
	 */
	@Override
	void onReceiveData(SocketTransferData data) {
		if(data.DisposeState==3)
		{
			int Success=(Integer)data.ResultData.get("Code");;
			if(data.requestType.equals("GetIdentifyCode"))
			{
				if(Success==0)
				{
					CloseDialog();
					m_Toast.ShowToast("验证码", "获取验证码成功");
					huoquyanzhengma();
					// The returned code is kept and check() runs again, so the button state
					// reflects the new value.
					Number=(String) data.ResultData.get("IdentifyCode");
					check();
				}
				else {
					m_Toast.ShowErrorToast("获取验证失败", Success);
					Number="";
					check();
					CloseDialog();
				}
			}
			else if(data.requestType.equals("UserRegister"))
			{
				if(Success==0)
				{
					//注册成功
					CloseDialog();
					m_Toast.ShowToast(data, "注册成功");
					String Message=data.GetMessage();
					if(Message!=null&&!Message.trim().equals(""))
					{
						m_Toast.ShowToast("提示", Message);
					}
					// The country code, phone and password are returned to the caller with
					// RESULT_OK before the activity finishes.
					String countrycodeString=m_Country_Code;
					String PhoneNumber=et_phone_number.getText().toString();
					String Password=et_password.getText().toString(); 
					//注册成功后返回账号信息
					Intent intent=new Intent();
					intent.putExtra("CountryCode", countrycodeString);
					intent.putExtra("UserAccount", PhoneNumber);
					intent.putExtra("UserPassword", Password); 
					setResult(RESULT_OK, intent);
					finish();
				}
				else {
					m_Toast.ShowToast(data, "注册失败");
					btn_ok.setEnabled(false);
					Number="";
					CloseDialog();
				}
			}
		}
		super.onReceiveData(data);
	}
	/**
	 * Gates btn_ok through ordered tests, stopping at the first failure: agreement ticked, valid
	 * phone, password accepted by the rule, confirmation equal, and a typed code of exactly six
	 * characters. For example, with every other test passing, "12345" leaves the button disabled
	 * and "123456" enables it. The plate and Number are not tested here.
	 */
	public void check()
	{
		if(!IsCheck)
		{
			btn_ok.setEnabled(false);
			return;
		}
		else
		if(!Regex.MobileNumber().Contrast(PhoneNumber)){
			btn_ok.setEnabled(false);
			return;
		}
		else if (!password.Contrast(Password)) {
			btn_ok.setEnabled(false);
			return;
		}
		else if (!Password.equals(DoublePassword)) {
			btn_ok.setEnabled(false);
			return;
		}
		else if (codeString.length()!=6) {
			btn_ok.setEnabled(false);
			return;
		}
		btn_ok.setEnabled(true);
	}
	/**
	 * Handles popup messages: -2 fills every cell with a generated temporary plate, -1 just closes
	 * the popup, and 0 writes msg.obj into cell arg1 and moves the popup on to the next cell. It
	 * always returns false.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case -2:
		{
			SetPlateNumber(CreateTempPlateNumber());
			mElements.mPopwindow.dismiss();
			break;
		}
		case -1:
		{
			mElements.mPopwindow.dismiss();
			break;
		}
		case 0:
			{
				mElements.mTextViews.get(msg.arg1).setText(msg.obj.toString());
				switch (msg.arg1) {
				case 0:
				{
					// 按tag从大到小排列省份
					for (int i = 0; i < mElements.mProvinces.size(); i++) {
						for (int j = i; j < mElements.mProvinces.size(); j++) {
							if (mElements.mProvinces.get(j).tag>mElements.mProvinces.get(i).tag) {
								Province temp=new Province(mElements.mProvinces.get(i).name,mElements.mProvinces.get(i).tag);
								mElements.mProvinces.set(i, mElements.mProvinces.get(j));
								mElements.mProvinces.set(j, temp);
								Log.v("tag", mElements.mProvinces.get(j).toString()+"");
							}
						}
						
					}
					// After the first cell is filled, the popup moves to index 1 and is given the
					// sorted province list.
					mElements.mPopwindow.changeContent(msg.arg1+1,mElements.mProvinces);
					setSelecttextview(msg.arg1+1);
				}
				break;
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				{
					mElements.mPopwindow.changeContent(msg.arg1+1,null);
					setSelecttextview(msg.arg1+1);
				}
				break;
				// After the seventh cell the popup is dismissed and dropped, so setSelecttext has
				// to build a new one, and the last cell loses its highlight.
				case 6:
					mElements.mPopwindow.dismiss();
					mElements.mPopwindow=null;
					mElements.mTextViews.get(mElements.mTextViews.size()-1).setBackgroundResource(R.color.linearlayout_color_bg);
					break;
				default:
					break;
				}	
				// Shows the popup again if it was hidden, except after the last cell, where the
				// popup is now null.
				if (msg.arg1!=6) {
					if (mElements.mPopwindow!=null&&!mElements.mPopwindow.isShowing()) {
						mElements.mPopwindow.showAtLocation((View) findViewById(R.id.acn_mview), Gravity.BOTTOM, 0, 0);
					}
				}
				break;
			}
		default:
			break;
		}

		return false;
	}
	/**
	 * Joins the cells in order, but returns "" as soon as any cell is empty, so a partly filled
	 * plate is never returned.
	 */
	private String GetPlateNumber()
	{
		String PlateNumber="";
		for(int n=0;n<mElements.mTextViews.size();n++)
		{
			String str=mElements.mTextViews.get(n).getText().toString();
			
			if ((str.equals(""))) {
				return "";
			}
			PlateNumber+=str;
		}
		return PlateNumber;
	}
	
	/**
	 * Accepts a joined length of exactly 7 or 0. Seven filled one-character cells give 7 and pass,
	 * all empty gives 0 and passes, and three filled cells give 3 and fail.
	 */
	public boolean GetPlateNumberTrue()
	{
		String PlateNumber="";
		for(int n=0;n<mElements.mTextViews.size();n++)
		{
			String str=mElements.mTextViews.get(n).getText().toString();
			PlateNumber+=str;
		}
		if ((PlateNumber.length()==7)||(PlateNumber.length()==0)) {
			return true;
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * Builds a fixed two-character prefix, the current time as "HHmm" and one random character. If
	 * the time comes out as four digits, the result has 7 characters and fills all seven cells
	 * through SetPlateNumber. For example, 09:05 gives the prefix, then "0905", then one character
	 * such as "K".
	 */
	public String CreateTempPlateNumber()
	{
		String _PlateNumber="无牌";
		Date date=new Date();
		_PlateNumber+=DateTimeConversion.DateToString(date,"HHmm");
		

		_PlateNumber+= getNum();
		
		return _PlateNumber;
	}
	private String getNum()
	{
		List<String> lettervalues=new ArrayList<String>();
		lettervalues.add("0");
		lettervalues.add("1");
		lettervalues.add("2");
		lettervalues.add("3");
		lettervalues.add("4");
		lettervalues.add("5");
		lettervalues.add("6");
		lettervalues.add("7");
		lettervalues.add("8");
		lettervalues.add("9");
		lettervalues.add("A");
		lettervalues.add("B");
		lettervalues.add("C");
		lettervalues.add("D");
		lettervalues.add("E");
		lettervalues.add("F");
		lettervalues.add("G");
		lettervalues.add("H");
		lettervalues.add("I");
		lettervalues.add("G");
		lettervalues.add("K");
		lettervalues.add("L");
		lettervalues.add("M");
		lettervalues.add("N");
		lettervalues.add("O");
		lettervalues.add("P");
		lettervalues.add("Q");
		lettervalues.add("R");
		lettervalues.add("S");
		lettervalues.add("T");
		lettervalues.add("U");
		lettervalues.add("V");
		lettervalues.add("W");
		lettervalues.add("X");
		lettervalues.add("Y");
		lettervalues.add("Z");
		// Math.random()*1000000 lies in [0, 1000000); after the cast, taking the remainder by the
		// list size (36) keeps the index in range.
		int n=(int)(Math.random()*1000000)%lettervalues.size();
		return lettervalues.get(n);
	}
	/**
	 * Puts one character in each cell in order; characters beyond the number of cells are ignored,
	 * and cells beyond the string's length keep their old text.
	 */
	public void SetPlateNumber(String PlateNumber)
	{
		for(int n=0;n<PlateNumber.length();n++)
		{
			if(mElements.mTextViews.size()>n)
			{
				mElements.mTextViews.get(n).setText(PlateNumber.subSequence(n, n+1));
			}
		}
	}
	private void ClearPlateNumber()
	{
		for(int n=0;n<mElements.mTextViews.size();n++)
		{
			mElements.mTextViews.get(n).setText("");
		}
	}
	
	/**
	 * Collects the seven plate cells in display order, because their list index is the position
	 * used by handleMessage and GetPlateNumber. Each cell gets a Bundle tag holding that index,
	 * and clicking a cell opens the popup at that position. The first popup starts at index 0.
	 */
	private void initMenber()
	{
		
		mElements.mTextViews=new ArrayList<TextView>();
		mElements.mTextViews.add((TextView) findViewById(R.id.acn_inputa));
		mElements.mTextViews.add((TextView) findViewById(R.id.acn_inputb));
		mElements.mTextViews.add((TextView) findViewById(R.id.acn_inputc));
		mElements.mTextViews.add((TextView) findViewById(R.id.acn_inputd));
		mElements.mTextViews.add((TextView) findViewById(R.id.acn_inpute));
		mElements.mTextViews.add((TextView) findViewById(R.id.acn_inputf));
		mElements.mTextViews.add((TextView) findViewById(R.id.acn_inputg));
		mElements.mPopwindow=new Input_popwindow(this, this, 0, mElements.mProvinces);
			for (int i = 0; i < mElements.mTextViews.size(); i++) {
				Bundle mBundle=new Bundle();
				mBundle.putInt("id", i);
				mElements.mTextViews.get(i).setTag(mBundle);
				mElements.mTextViews.get(i).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						int select=((Bundle)v.getTag()).getInt("id");
						setSelecttext(select,0);
					}
				});
		}

	}
	
	/**
	 * Highlights the chosen cell and builds a new popup if the last cell's message dropped the old
	 * one. It loads the sorted provinces for cell 0 and null content for cells 1 to 6, then shows
	 * the popup at the bottom of acn_mview.
	 */
	private void setSelecttext(int select,int opentype)
	{
		setSelecttextview(select);
		 if(mElements.mPopwindow==null)
		 {
			 mElements.mPopwindow=new Input_popwindow(RegisterActivity.this, RegisterActivity.this, select, mElements.mProvinces);
		 }

		 switch (select) {
		 case 0:
		 {
			// 按tag从大到小排列省份
			for (int i = 0; i < mElements.mProvinces.size(); i++) {
				for (int j = i; j < mElements.mProvinces.size(); j++) {
					if (mElements.mProvinces.get(j).tag>mElements.mProvinces.get(i).tag) {
						Province temp=new Province(mElements.mProvinces.get(i).name,mElements.mProvinces.get(i).tag);
						mElements.mProvinces.set(i, mElements.mProvinces.get(j));
						mElements.mProvinces.set(j, temp);
						Log.v("tag", mElements.mProvinces.get(j).toString()+"");
					}
				}
				
			}
			mElements.mPopwindow.changeContent(select,mElements.mProvinces);
		 }
		 break;
		 case 1:
		 case 2:
		 case 3:
		 case 4:
		 case 5:
		 case 6:
		 {
			
		 		mElements.mPopwindow.changeContent(select,null);
		 }
		 break;
		 default:
			break;
		}
		mElements.mPopwindow.showAtLocation((View) findViewById(R.id.acn_mview), Gravity.BOTTOM, 0, 0);
	}
	 /**
	  * Gives the selected cell the tools_bg background and all others the default, and writes
	  * "choice" or "unchoice" into each cell's Bundle tag. It relies on the Bundle that initMenber
	  * attached to every cell.
	  */
	 private void setSelecttextview(int select)
	 {
		 for (int i = 0; i < mElements.mTextViews.size(); i++) {
			if(i==select)
			{
				mElements.mTextViews.get(i).setBackgroundResource(R.color.tools_bg);
				Bundle mBundle=new Bundle();
				mBundle=(Bundle) mElements.mTextViews.get(i).getTag();
				mBundle.putString("tag", "choice");
				mElements.mTextViews.get(i).setTag(mBundle);
			}
			else
			{
				mElements.mTextViews.get(i).setBackgroundResource(R.color.linearlayout_color_bg);
				Bundle mBundle=new Bundle();
				mBundle=(Bundle) mElements.mTextViews.get(i).getTag();
				mBundle.putString("tag", "unchoice");
				mElements.mTextViews.get(i).setTag(mBundle);
			}
		}
	 }

}
