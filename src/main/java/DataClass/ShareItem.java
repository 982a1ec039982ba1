/*
 * Carries the content and the per-platform switches for a share action. It is built from a BSON
 * document or from Intent extras and written back to extras, and the base class adds and reads its
 * own extras after this class does. AddIntent and RedIntnet use the same keys, and the callback
 * document crosses the Intent as encoded BSON bytes. The six boolean flags select share targets,
 * and only WXPYQ starts as true.
 */
package DataClass;

import CustomEnum.ShareStateEnum;

import android.content.Intent;

import com.mongodb.BasicDBObject;
import com.mongodb.DBEncoder;
import com.mongodb.DefaultDBEncoder;

import org.bson.BSON;
import org.bson.BSONObject;

public class ShareItem extends BaseItem {
	String _Title = "";
	String _Content = "";
	String _ImageUrl = "";
	String _WebUrl = "";
	/**
	 * ShareState and ShareType are not read by the BSON constructor, so an item built from BSON
	 * keeps Normal and an empty type.
	 */
	ShareStateEnum _ShareState = ShareStateEnum.Normal;
	String _ShareType = "";
	String _CallbackRequest = "";
	/**
	 * Starts as an empty document so that AddIntent has a document to encode when no callback data
	 * was given.
	 */
	BSONObject _CallbackData = new BasicDBObject();
	boolean _WXHY=false;
	boolean _WXPYQ=true;
	boolean _SINA=false;
	boolean _QQHY=false;
	boolean _QZONE=false;
	boolean _MORE=false;

	public ShareItem() {
	}

	public ShareItem(BSONObject bson) {
		// One try covers all the reads. A field holding the wrong type throws, the exception is
		// dropped, and that field and every field after it keep their defaults; for example, a
		// numeric Title leaves all fields at their defaults.
		try {
			if (bson.containsField("Title"))
				_Title = (String) bson.get("Title");
			if (bson.containsField("Content"))
				_Content = (String) bson.get("Content");
			if (bson.containsField("ImageUrl"))
				_ImageUrl = (String) bson.get("ImageUrl");
			if (bson.containsField("WebUrl"))
				_WebUrl = (String) bson.get("WebUrl");
			if (bson.containsField("CallbackRequest"))
				_CallbackRequest = (String) bson.get("CallbackRequest");
			if (bson.containsField("CallbackData"))
				_CallbackData = (BSONObject) bson.get("CallbackData");
			if (bson.containsField("WXHY"))
				_WXHY = (Boolean) bson.get("WXHY");
			if (bson.containsField("WXPYQ"))
				_WXPYQ = (Boolean) bson.get("WXPYQ");
			if (bson.containsField("SINA"))
				_SINA = (Boolean) bson.get("SINA");
			if (bson.containsField("QQHY"))
				_QQHY = (Boolean) bson.get("QQHY");
			if (bson.containsField("QZONE"))
				_QZONE = (Boolean) bson.get("QZONE");
			if (bson.containsField("MORE"))
				_MORE = (Boolean) bson.get("MORE");
		} catch (Exception exp) {

		}
	}

	@Override
	public void AddIntent(Intent intent) {
		intent.putExtra("Title", _Title);
		intent.putExtra("Content", _Content);
		intent.putExtra("ImageUrl", _ImageUrl);
		intent.putExtra("WebUrl", _WebUrl);
		intent.putExtra("ShareType", _ShareType);
		// The state travels as its integer value, and RedIntnet maps it back with valueOf, using 0
		// when the extra is missing.
		intent.putExtra("ShareState", _ShareState.getValue());
		intent.putExtra("CallbackRequest", _CallbackRequest);
		// The callback document is serialized to a byte array with the driver's default encoder,
		// and RedIntnet decodes it with BSON.decode, so both sides handle it as BSON.
		DefaultDBEncoder dbEncoder = new DefaultDBEncoder();
		intent.putExtra("CallbackData", dbEncoder.encode(_CallbackData));
		intent.putExtra("WXHY", _WXHY);
		intent.putExtra("WXPYQ", _WXPYQ);
		intent.putExtra("SINA", _SINA);
		intent.putExtra("QQHY", _QQHY);
		intent.putExtra("QZONE", _QZONE);
		intent.putExtra("MORE", _MORE);
		// The base class adds its own extras to the same Intent after this class's keys, and
		// RedIntnet reads them back in the same order.
		super.AddIntent(intent);
	}

	@Override
	public void RedIntnet(Intent intent) {
		// Missing string extras become null here, not the empty-string defaults.
		_Title = intent.getStringExtra("Title");
		_Content = intent.getStringExtra("Content");
		_ImageUrl = intent.getStringExtra("ImageUrl");
		_WebUrl = intent.getStringExtra("WebUrl");
		_ShareType = intent.getStringExtra("ShareType");
		_ShareState = ShareStateEnum.valueOf(intent.getIntExtra("ShareState", 0));
		_CallbackRequest = intent.getStringExtra("CallbackRequest");
		_CallbackData = BSON.decode(intent.getByteArrayExtra("CallbackData"));
		// Each flag falls back to false when its extra is absent, including WXPYQ, whose field
		// default is true. An Intent that AddIntent did not write therefore turns off every share
		// target.
		_WXHY= intent.getBooleanExtra("WXHY", false);
		_WXPYQ= intent.getBooleanExtra("WXPYQ", false);
		_SINA= intent.getBooleanExtra("SINA", false);
		_QQHY= intent.getBooleanExtra("QQHY", false);
		_QZONE= intent.getBooleanExtra("QZONE", false);
		_MORE= intent.getBooleanExtra("MORE", false);
		super.RedIntnet(intent);
	}

	public String get_Title() {
		return _Title;
	}

	public void set_Title(String _Title) {
		this._Title = _Title;
	}

	public String get_Content() {
		return _Content;
	}

	public void set_Content(String _Content) {
		this._Content = _Content;
	}

	public String get_ImageUrl() {
		return _ImageUrl;
	}

	public void set_ImageUrl(String _ImageUrl) {
		this._ImageUrl = _ImageUrl;
	}

	public String get_WebUrl() {
		return _WebUrl;
	}

	public void set_WebUrl(String _WebUrl) {
		this._WebUrl = _WebUrl;
	}

	public ShareStateEnum get_ShareState() {
		return _ShareState;
	}

	public void set_ShareState(ShareStateEnum _ShareState) {
		this._ShareState = _ShareState;
	}

	public String get_ShareType() {
		return _ShareType;
	}

	public void set_ShareType(String _ShareType) {
		this._ShareType = _ShareType;
	}

	public String get_CallbackRequest() {
		return _CallbackRequest;
	}

	public void set_CallbackRequest(String _CallbackRequest) {
		this._CallbackRequest = _CallbackRequest;
	}

	public BSONObject get_CallbackData() {
		return _CallbackData;
	}

	public void set_CallbackData(BSONObject _CallbackData) {
		this._CallbackData = _CallbackData;
	}

	public boolean is_WXHY() {
		return _WXHY;
	}

	public void set_WXHY(boolean _WXHY) {
		this._WXHY = _WXHY;
	}

	public boolean is_WXPYQ() {
		return _WXPYQ;
	}

	public void set_WXPYQ(boolean _WXPYQ) {
		this._WXPYQ = _WXPYQ;
	}

	public boolean is_SINA() {
		return _SINA;
	}

	public void set_SINA(boolean _SINA) {
		this._SINA = _SINA;
	}

	public boolean is_QQHY() {
		return _QQHY;
	}

	public void set_QQHY(boolean _QQHY) {
		this._QQHY = _QQHY;
	}

	public boolean is_QZONE() {
		return _QZONE;
	}

	public void set_QZONE(boolean _QZONE) {
		this._QZONE = _QZONE;
	}

	public boolean is_MORE() {
		return _MORE;
	}

	public void set_MORE(boolean _MORE) {
		this._MORE = _MORE;
	}
}
