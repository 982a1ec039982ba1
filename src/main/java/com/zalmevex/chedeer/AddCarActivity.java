/*
 * Collects a car's details and sends them to the service as an add or a modify request. The
 * details are a seven-box plate number, engine and frame numbers, a licence date, and a brand,
 * series and model picked in three chained picker screens. initView reads a CarItem from the
 * launching intent; a non-null ID puts the screen into edit mode and pre-fills the fields. Plate
 * characters come through an Input_popwindow that is given this activity as its Handler.Callback,
 * so handleMessage writes each typed character and moves the highlight to the next box. The
 * server's reply is handled in onReceiveDataEvent, which closes the screen with RESULT_OK when the
 * code is 0.
 */
package com.zalmevex.chedeer;

import CustomControls.Input_popwindow;

import DataClass.CarItem;
import DataClass.Province;

import Utils.DateTimeConversion;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import services.DataRequest;
import services.MainService;
import services.SocketTransferData;

public class AddCarActivity extends NewBaseActivity implements View.OnClickListener,
		Handler.Callback {
	/**
	 * Holds the seven plate boxes, the keypad popup and the province list that the keypad shows
	 * for the first box.
	 */
	thisElements mElements;
	CarItem car;
	/**
	 * Empty means add mode; initView copies the incoming car's ID here, which turns on edit mode.
	 */
	String CarID = "";
	/**
	 * An empty string means nothing is chosen yet; the series and model pickers will not open
	 * until their parent ID is set.
	 */
	String BrandID = "";
	String SeriesID = "";
	String ModelID = "";
	TextView et_brand;
	TextView et_series;
	TextView et_model;
	EditText et_enginee_number;
	EditText et_plate_numberEditText;
	EditText et_Frame_Number;
	TextView et_LicenseTime;
	Button bt_OK;
	String licenseTime;
	/**
	 * Licence date sent with the request; it stays null until it is loaded from the car or the
	 * picker is opened.
	 */
	Date cardTime;
	/**
	 * Set in initView and read to choose between ModifyCar and AddCar and between the toast texts.
	 */
	boolean IsEdit = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_car_layout);
		mElements = new thisElements();
		// The provinces must exist before initMenber, because the popup is built there with this
		// list.
		mElements.mProvinces = mElements.getprovincevalues();
		SetLeftButtonOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GoBack(v);
				
			}
		});
		// initMenber must run before initView, since initView's SetPlateNumber writes into the box
		// list that initMenber builds.
		initMenber();
		try {
			initView();
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	public void initView() throws ParseException {

		et_plate_numberEditText = (EditText) findViewById(R.id.et_engine_num);
		et_enginee_number = (EditText) findViewById(R.id.et_enginee);
		et_Frame_Number = (EditText) findViewById(R.id.et_Frame_Number);
		et_LicenseTime = (TextView) findViewById(R.id.et_license_time);
		et_LicenseTime.setOnClickListener(this);
		et_brand = (TextView) findViewById(R.id.et_brand);
		et_brand.setOnClickListener(this);
		et_series = (TextView) findViewById(R.id.et_series);
		et_series.setOnClickListener(this);
		et_model = (TextView) findViewById(R.id.et_model);
		et_model.setOnClickListener(this);
		bt_OK = (Button) findViewById(R.id.bt_OK);
		bt_OK.setOnClickListener(this);
		// A car without an ID is a fresh add and leaves every field blank.
		car = CarItem.ReadIntent(getIntent());
		if (car.get_ID() != null) {
			et_brand.setText(car.get_BrandName());
			CarID = car.get_ID();
			Date cdDate = car.get_OnTheCardTime();
			cardTime = cdDate;
			et_series.setText(car.get_SeriesName());
			et_model.setText(car.get_ModelName());
			et_Frame_Number.setText(car.get_FrameNumber());
			if (car.get_Brand() != null) {
				BrandID = car.get_Brand();
			}
			if (car.get_Series() != null) {
				SeriesID = car.get_Series();
			}
			if (car.get_Model() != null) {
				ModelID = car.get_Model();
			}
			// Splits the stored plate one character per box, and also puts the whole plate in the
			// text field.
			SetPlateNumber(car.get_PlateNumber());
			et_plate_numberEditText.setText(car.get_PlateNumber());
			et_enginee_number.setText(car.get_EngineNumber());
			// The stored date is shown in year-month-day form; a null date leaves the field empty.
			SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
			if (cdDate != null) {
				et_LicenseTime.setText(sf.format(cdDate));
			}
		}
		// Edit mode depends only on a non-empty ID; it changes the title and the label of the OK
		// button.
		if (CarID == null || CarID.equals("")) {
			SetTitle("添加车辆");
			IsEdit = false;
		} else {
			SetTitle("编辑车辆");
			bt_OK.setText("确认编辑");
			IsEdit = true;
		}
	}

	/**
	 * Opens the picker for the series of the chosen brand with request code 1, which
	 * onActivityResult handles.
	 */
	void SelectSeries() {
		if (BrandID == "") {
			m_Toast.ShowToast("请先选择品牌");

		} else {
			Intent intent = new Intent(AddCarActivity.this,
					SelectCarModelActivity.class);
			intent.putExtra("ParentID", BrandID);
			intent.putExtra("Type", "Series");
			startActivityForResult(intent, 1);
		}
	}

	/**
	 * Same as the series picker, but with the series as parent and request code 2.
	 */
	void SelectModel() {
		if (SeriesID == "") {
			m_Toast.ShowToast("请先选择系列");

		} else {
			Intent intent = new Intent(AddCarActivity.this,
					SelectCarModelActivity.class);
			intent.putExtra("ParentID", SeriesID);
			intent.putExtra("Type", "Model");
			startActivityForResult(intent, 2);
		}
	}

	/**
	 * Brands are listed with parent "0" and request code 0.
	 */
	void SelectBrand() {
		Intent intent = new Intent(AddCarActivity.this,
				SelectCarModelActivity.class);
		intent.putExtra("ParentID", "0");
		intent.putExtra("Type", "Brand");
		startActivityForResult(intent, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_OK:
			// GetPlateNumber returns an empty string when any box is empty, so an incomplete plate
			// is rejected with a toast.
			String _PlateID = GetPlateNumber();
			String _EngineNumber = et_enginee_number.getText().toString()
					.trim();
			String _FrameNumber = et_Frame_Number.getText().toString().trim();
			if (_PlateID.equals("")) {
				m_Toast.ShowToast("请输入正确的车牌号");
			} else {
				// Edit changes the received car in place, but only plate, model, date, frame and
				// engine; the brand and series IDs are not written back to it.
				if (IsEdit) {
					car.set_PlateNumber(_PlateID);
					car.set_Model(ModelID);
					// cardTime starts from the car's own date, so an edit without touching the
					// date keeps it.
					car.set_OnTheCardTime(cardTime);
					car.set_FrameNumber(_FrameNumber);
					car.set_EngineNumber(_EngineNumber);
					SocketTransferData data = DataRequest.ModifyCar(car);
					// A non-zero return counts as a failure and its value is shown in the toast;
					// after a zero the result arrives later in onReceiveDataEvent.
					int Success = Send(data, true);
					if (Success != 0) {
						m_Toast.ShowToast("请求失败,请重试！(错误原因：" + Success + ")");
					}
				} else {
					// A new car has an empty ID; it carries only the model ID of the chosen
					// hierarchy.
					CarItem caritem = new CarItem("", _PlateID,
							_EngineNumber, "", "", ModelID, cardTime,
							_FrameNumber);
					SocketTransferData data = DataRequest.AddCar(caritem);
					int Success = Send(data, true);
					if (Success != 0) {
						m_Toast.ShowToast("请求失败,请重试！(错误原因：" + Success + ")");
					}
				}
			}
			break;
		case R.id.et_brand:
			SelectBrand();

			break;
		case R.id.et_series:
			// A series can only be picked after a brand.
			if (!BrandID.equals("")) {
				SelectSeries();
			} else {
				m_Toast.ShowToast("请选择品牌", 0);
			}
			break;
		case R.id.et_model:
			// A model needs both a brand and a series; the brand is checked first, so only one
			// toast appears.
			if (BrandID.equals("")) {
				m_Toast.ShowToast("请选择品牌", 0);
			} else if (SeriesID.equals("")) {
				m_Toast.ShowToast("请选择车系", 0);
			} else {
				SelectModel();
			}
			break;
		case R.id.et_license_time:
			// Builds a new dialog on every tap.
			setLicenseTime().show();
			break;
		default:
			break;
		}
	}

	public Dialog setLicenseTime() {
		// The dialog opens on today's date, taken from this Calendar.
		Calendar c = Calendar.getInstance();
		Dialog mDialog = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// DatePicker months start at zero, so one is added for display: picking
						// March gives monthOfYear 2, shown as 3.
						et_LicenseTime.setText(new StringBuilder().append(year)
								.append("年").append(monthOfYear + 1)
								.append("月").append(dayOfMonth).append("日"));
						licenseTime = new StringBuilder().append(year)
								.append("/").append(monthOfYear).append("/")
								.append(dayOfMonth).toString();
						Calendar picked = Calendar.getInstance();
						// Calendar.set leaves the time of day from getInstance, so cardTime holds
						// the picked day at the current clock time.
						picked.set(year, monthOfYear, dayOfMonth);
						cardTime = picked.getTime();

					}
				}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH));
		// The dialog is built with today's date; cardTime becomes today when the picker opens
		// only if no date is set yet, so a cancel keeps an existing date.
		if (cardTime == null) {
			cardTime = c.getTime();
		}
		return mDialog;
	}

	@Override
	void onReceiveDataEvent(SocketTransferData data) {
		super.onReceiveDataEvent(data);
		// Only replies with DisposeState 3 are handled here; other states go only to the base
		// class.
		if (data.DisposeState == 3) {
			Intent intent;
			int Success = data.GetCode();
			// Code 0 shows a success toast, returns RESULT_OK to the caller and closes the screen;
			// any other code shows a failure toast and the screen stays open.
			if (Success == 0) {
				if (IsEdit) {
					m_Toast.ShowToast(data, "编辑成功");
				} else {
					m_Toast.ShowToast(data, "添加成功");
				}
				intent = new Intent();
				setResult(RESULT_OK, intent);
				finish();
			} else {
				if (IsEdit) {
					m_Toast.ShowToast(data, "编辑失败");
				} else
					m_Toast.ShowToast(data, "添加失败");
			}

		}
	}

	@Override
	void onServiceBindSucceedEvent(MainService service) {
		super.onServiceBindSucceedEvent(service);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// If no intent comes back, the choices stay as they were; resultCode is not checked.
		if (data != null) {
			switch (requestCode) {
			case 0:
				// A new brand resets series and model to the placeholder and opens the series
				// picker at once, so brand, series and model are picked in one chain.
				if (BrandID != data.getStringExtra("ID")) {
					BrandID = data.getStringExtra("ID");
					et_brand.setText(data.getStringExtra("Name"));
					SeriesID = "";
					et_series.setText("请选择");
					ModelID = "";
					et_model.setText("请选择");
					SelectSeries();
				}
				break;
			case 1:
				// A new series clears only the model and opens the model picker next.
				if (SeriesID != data.getStringExtra("ID")) {
					SeriesID = data.getStringExtra("ID");
					et_series.setText(data.getStringExtra("Name"));
					ModelID = "";
					et_model.setText("请选择");
					SelectModel();
				}
				break;
			case 2:
				// A model is the end of the chain, so nothing else is reset or opened.
				if (ModelID != data.getStringExtra("ID")) {
					ModelID = data.getStringExtra("ID");
					et_model.setText(data.getStringExtra("Name"));
				}
				break;
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Joins the boxes in index order. If any box is empty the result is empty: six filled boxes
	 * and an empty seventh give "".
	 */
	private String GetPlateNumber() {
		String PlateNumber = "";
		for (int n = 0; n < mElements.mTextViews.size(); n++) {
			String str = mElements.mTextViews.get(n).getText().toString();
			if (str.equals("")) {
				PlateNumber = "";
				break;
			} else {
				PlateNumber += str;
			}
		}
		return PlateNumber;
	}

	/**
	 * Builds the fixed two-character prefix, the current hour and minute, and one random
	 * character: 2 + 4 + 1 = 7 characters, one per box. At 14:05 with a random "K" the part after
	 * the prefix is "1405K".
	 */
	public String CreateTempPlateNumber() {
		String _PlateNumber = "无牌";
		Date date = new Date();
		_PlateNumber += DateTimeConversion.DateToString(date, "HHmm");
		_PlateNumber += getNum();
		return _PlateNumber;

	}

	private String getNum() {
		 List<String> lettervalues = new ArrayList<String>();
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
		// A random value below 1000000, taken modulo the 36 entries, gives an index from 0 to 35.
		int n = (int) (Math.random() * 1000000) % lettervalues.size();
		return lettervalues.get(n);
	}

	public void SetPlateNumber(String PlateNumber) {
		// Characters past the seventh are dropped. A shorter plate leaves the later boxes as they
		// were, without clearing them.
		for (int n = 0; n < PlateNumber.length(); n++) {
			if (mElements.mTextViews.size() > n) {
				mElements.mTextViews.get(n).setText(
						PlateNumber.subSequence(n, n + 1));
			}
		}
	}

	private void ClearPlateNumber() {
		for (int n = 0; n < mElements.mTextViews.size(); n++) {
			mElements.mTextViews.get(n).setText("");
		}
	}

	private void initMenber() {
		// The order of adding fixes each box's index from 0 to 6; index 0 is the box that gets the
		// province list.
		mElements.mTextViews = new ArrayList<TextView>();
		mElements.mTextViews.add((TextView) findViewById(R.id.acn_inputa));
		mElements.mTextViews.add((TextView) findViewById(R.id.acn_inputb));
		mElements.mTextViews.add((TextView) findViewById(R.id.acn_inputc));
		mElements.mTextViews.add((TextView) findViewById(R.id.acn_inputd));
		mElements.mTextViews.add((TextView) findViewById(R.id.acn_inpute));
		mElements.mTextViews.add((TextView) findViewById(R.id.acn_inputf));
		mElements.mTextViews.add((TextView) findViewById(R.id.acn_inputg));

		// The popup is created here for box 0; handleMessage may set it to null later, and
		// setSelecttext builds it again.
		mElements.mPopwindow = new Input_popwindow(AddCarActivity.this,
				AddCarActivity.this, 0, mElements.mProvinces);

		for (int i = 0; i < mElements.mTextViews.size(); i++) {
			// Each box's tag is a Bundle with its index, so one shared listener can tell which box
			// was tapped; setSelecttextview later adds a choice flag to the same Bundle.
			Bundle mBundle = new Bundle();
			mBundle.putInt("id", i);
			mElements.mTextViews.get(i).setTag(mBundle);
			mElements.mTextViews.get(i).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							setSelecttext(((Bundle) v.getTag()).getInt("id"), 0);
						}
					});
		}
	}



	/**
	 * Highlights the tapped box, rebuilds the popup if it was dropped after the last box, loads
	 * the keypad content for that box and shows it.
	 */
	private void setSelecttext(int select, int opentype) {
		setSelecttextview(select);
		if (mElements.mPopwindow == null) {
			mElements.mPopwindow = new Input_popwindow(AddCarActivity.this,
					AddCarActivity.this, select, mElements.mProvinces);
		}
		switch (select) {
		case 0:
			// Sorts the provinces by descending tag with swaps; the value moved to j is a new copy
			// of the one from i. Since getprovincevalues gives every tag as 0, no pair swaps and
			// the order stays the same.
			for (int i = 0; i < mElements.mProvinces.size(); i++) {
				for (int j = i; j < mElements.mProvinces.size(); j++) {
					if (mElements.mProvinces.get(j).tag > mElements.mProvinces
							.get(i).tag) {
						Province temp = new Province(
								mElements.mProvinces.get(i).name,
								mElements.mProvinces.get(i).tag);
						mElements.mProvinces.set(i, mElements.mProvinces.get(j));
						mElements.mProvinces.set(j, temp);
						Log.v("tag", "" + mElements.mProvinces.get(j));
					}
				}
			}
			mElements.mPopwindow.changeContent(select, mElements.mProvinces);
			break;
		case 1:
			// Only box 0 passes the province list; boxes 1 to 6 pass null.
			mElements.mPopwindow.changeContent(select, null);
			break;
		case 2:
			mElements.mPopwindow.changeContent(select, null);
			break;
		case 3:
			mElements.mPopwindow.changeContent(select, null);
			break;
		case 4:
			mElements.mPopwindow.changeContent(select, null);
			break;
		case 5:
			mElements.mPopwindow.changeContent(select, null);
			break;
		case 6:
			mElements.mPopwindow.changeContent(select, null);
			break;

		default:
			break;
		}
		// The keypad is anchored to the bottom edge, relative to the acn_mview view.
		mElements.mPopwindow.showAtLocation((View) findViewById(R.id.acn_mview),
				Gravity.BOTTOM, 0, 0);

	}

	/**
	 * Exactly one box gets the highlight colour and the "choice" flag; all other boxes are reset
	 * to the normal colour and "unchoice".
	 */
	private void setSelecttextview(int select) {
		for (int i = 0; i < mElements.mTextViews.size(); i++) {
			if (i == select) {
				mElements.mTextViews.get(i).setBackgroundResource(
						R.color.tools_bg);
				Bundle mBundle = new Bundle();
				mBundle = (Bundle) mElements.mTextViews.get(i).getTag();
				mBundle.putString("tag", "choice");
				mElements.mTextViews.get(i).setTag(mBundle);
			} else {
				mElements.mTextViews.get(i).setBackgroundResource(
						R.color.linearlayout_color_bg);
				Bundle mBundle = new Bundle();
				mBundle = (Bundle) mElements.mTextViews.get(i).getTag();
				mBundle.putString("tag", "unchoice");
				mElements.mTextViews.get(i).setTag(mBundle);
			}
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// What 0 means: a key was typed; arg1 is the box index and obj the text. The text is
		// written into the box and the cursor moves on.
		case 0:
			mElements.mTextViews.get(msg.arg1)
					.setText(msg.obj.toString());

			// After box arg1 is written, the keypad content and the highlight move to box arg1 +
			// 1; for box 0 the provinces are sorted again first.
			switch (msg.arg1) {
			case 0:
				for (int i = 0; i < mElements.mProvinces.size(); i++) {
					for (int j = i; j < mElements.mProvinces.size(); j++) {
						if (mElements.mProvinces.get(j).tag > mElements.mProvinces
								.get(i).tag) {
							Province temp = new Province(
									mElements.mProvinces.get(i).name,
									mElements.mProvinces.get(i).tag);
							mElements.mProvinces.set(i,
									mElements.mProvinces.get(j));
							mElements.mProvinces.set(j, temp);
							Log.v("tag", "" + mElements.mProvinces.get(j));
						}
					}
				}
				mElements.mPopwindow.changeContent(msg.arg1 + 1, mElements.mProvinces);
				setSelecttextview(msg.arg1 + 1);
				break;
			case 1:
				mElements.mPopwindow.changeContent(msg.arg1 + 1, null);
				setSelecttextview(msg.arg1 + 1);
				break;
			case 2:
				mElements.mPopwindow.changeContent(msg.arg1 + 1, null);
				setSelecttextview(msg.arg1 + 1);
				break;
			case 3:
				mElements.mPopwindow.changeContent(msg.arg1 + 1, null);
				setSelecttextview(msg.arg1 + 1);
				break;
			case 4:
				mElements.mPopwindow.changeContent(msg.arg1 + 1, null);
				setSelecttextview(msg.arg1 + 1);
				break;
			case 5:
				mElements.mPopwindow.changeContent(msg.arg1 + 1, null);
				setSelecttextview(msg.arg1 + 1);
				break;
			case 6:
				// The last box closes and drops the popup and removes its highlight; a later tap
				// on any box creates a new popup through setSelecttext.
				mElements.mPopwindow.dismiss();
				mElements.mPopwindow = null;
				mElements.mTextViews.get(mElements.mTextViews.size() - 1)
						.setBackgroundResource(R.color.linearlayout_color_bg);
				break;
			default:
				break;
			}
			// For boxes 0 to 5 the popup is shown again if it was hidden, so typing goes on
			// without another tap.
			if (msg.arg1 != 6) {
				if (mElements.mPopwindow != null && !mElements.mPopwindow.isShowing()) {
					mElements.mPopwindow.showAtLocation(
							(View) findViewById(R.id.acn_mview), Gravity.BOTTOM, 0, 0);
				}
			}

			break;
		case -1:
			// Hides the popup but keeps the object, so the next tap reuses it.
			mElements.mPopwindow.dismiss();
			break;
		case -2:
			// Fills every box with a temporary plate and closes the keypad.
			SetPlateNumber(CreateTempPlateNumber());
			mElements.mPopwindow.dismiss();
			break;
		default:
			break;
		}
		// Returning true tells the Handler the message is fully handled.
		return true;
	}
	
	/**
	 * Holds the plate-entry state shared by initMenber, setSelecttext, setSelecttextview and
	 * handleMessage.
	 */
	private class thisElements {
		private int type;
		private List<TextView> mTextViews;
		private Button acn_cartypea;
		private Button acn_cartypeb;
		private EditText acn_carprice;
		private Input_popwindow mPopwindow;
		private List<Province> mProvinces;

		private List<String> getNumbervalues() {
			 List<String> numbervalues = new ArrayList<String>();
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

		private List<String> getLettervalues() {
			List<String> lettervalues = new ArrayList<String>();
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
		 * 31 region characters, all with tag 0; this order is the one the keypad shows by default.
		 */
		private List<Province> getprovincevalues() {
			List<Province> province = new ArrayList<Province>();
			province.add(new Province("陕", 0));
			province.add(new Province("京", 0));
			province.add(new Province("津", 0));
			province.add(new Province("沪", 0));
			province.add(new Province("渝", 0));
			province.add(new Province("冀", 0));
			province.add(new Province("晋", 0));
			province.add(new Province("蒙", 0));
			province.add(new Province("辽", 0));
			province.add(new Province("吉", 0));
			province.add(new Province("黑", 0));
			province.add(new Province("苏", 0));
			province.add(new Province("浙", 0));
			province.add(new Province("皖", 0));
			province.add(new Province("闽", 0));
			province.add(new Province("赣", 0));
			province.add(new Province("鲁", 0));
			province.add(new Province("豫", 0));
			province.add(new Province("鄂", 0));
			province.add(new Province("湘", 0));
			province.add(new Province("粤", 0));
			province.add(new Province("桂", 0));
			province.add(new Province("琼", 0));
			province.add(new Province("川", 0));
			province.add(new Province("贵", 0));
			province.add(new Province("云", 0));
			province.add(new Province("藏", 0));
			province.add(new Province("甘", 0));
			province.add(new Province("青", 0));
			province.add(new Province("宁", 0));
			province.add(new Province("新", 0));
			return province;
		}

	}// 内部thisElements类结尾
}
