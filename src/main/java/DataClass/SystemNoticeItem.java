/*
 * Describes a system notice: how it is shown (notification, dialog or toast), its text and image,
 * and a navigation command with parameters. It is built from a BSON document and passed between
 * components as Intent extras through AddIntent and the static ReadIntent. ExecutiveCommand then
 * maps the command to a GoTo navigation call, taking ids from the parameter document. The command
 * travels as a name in BSON but as an integer in an Intent, so the two paths use different valueOf
 * lookups.
 */
package DataClass;

import CustomClass.GoTo;

import CustomEnum.GoToEnum;
import CustomEnum.NoticeTypeEnum;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.mongodb.BasicDBObject;
import com.mongodb.DBEncoder;
import com.mongodb.DefaultDBEncoder;

import java.util.ArrayList;
import java.util.List;

import org.bson.BSON;
import org.bson.BSONObject;
import org.bson.types.BasicBSONList;

public class SystemNoticeItem {
	NoticeTypeEnum _NoticeType = NoticeTypeEnum.None;
	boolean _NotificationShow = false;
	boolean _DialogShow = false;
	boolean _ToastShow = false;
	String _NoticeTitle = "";
	String _NoticeContent = "";
	String _NoticeImage = "";
	String _DialogButtonName = "";
	GoToEnum _NoticeCommand = GoToEnum.None;
	BSONObject _NoticeCommandParameter = new BasicDBObject();
	/**
	 * Holds the notice's update type strings; the BSON constructor appends to this list, while
	 * set_UpdataType replaces it.
	 */
	List<String> _UpdataType = new ArrayList<String>();

	public SystemNoticeItem() {

	}

	public SystemNoticeItem(BSONObject bson) {
		// All reads share one try, so the first wrong-typed field ends parsing and the exception
		// is dropped. Fields read before it keep their new values and later ones keep their
		// defaults. For example, an unknown NoticeCommand name makes valueOf throw, so the
		// parameter document and the update types are never read.
		try {
			if (bson.containsField("NoticeType")) {
				// The type is stored as a number, cast through Integer to int, and mapped with the
				// enum's valueOf(int).
				_NoticeType = NoticeTypeEnum.valueOf((int) bson
						.get("NoticeType"));
			}
			if (bson.containsField("NotificationShow")) {
				_NotificationShow = (Boolean) bson.get("NotificationShow");
			}
			if (bson.containsField("DialogShow")) {
				_DialogShow = (Boolean) bson.get("DialogShow");
			}
			if (bson.containsField("ToastShow")) {
				_ToastShow = (Boolean) bson.get("ToastShow");
			}
			if (bson.containsField("NoticeTitle")) {
				_NoticeTitle = (String) bson.get("NoticeTitle");
			}
			if (bson.containsField("NoticeContent")) {
				_NoticeContent = (String) bson.get("NoticeContent");
			}
			if (bson.containsField("NoticeImage")) {
				_NoticeImage = (String) bson.get("NoticeImage");
			}
			if (bson.containsField("DialogButtonName")) {
				_DialogButtonName = (String) bson.get("DialogButtonName");
			}
			if (bson.containsField("NoticeCommand")) {
				// Here the command is looked up by its name string, unlike ReadIntent, which maps
				// an integer value.
				_NoticeCommand = GoToEnum
						.valueOf((String) bson.get("NoticeCommand"));
			}
			if (bson.containsField("NoticeCommandParameter")) {
				_NoticeCommandParameter = (BSONObject) bson
						.get("NoticeCommandParameter");
			}
			// Each element is cast to String and appended to the existing list; a non-string
			// element throws and ends the loop, keeping the elements already added.
			if (bson.containsField("UpdataType")) {
				BasicBSONList _ItemList = (BasicBSONList) bson
						.get("UpdataType");
				for (int n = 0; n < _ItemList.size(); n++) {
					_UpdataType.add((String) _ItemList.get(n));
				}
			}
		} catch (Exception exp) {
		}
	}

	public void AddIntent(Intent intent) {
		intent.putExtra("NotificationShow", _NotificationShow);
		intent.putExtra("DialogShow", _DialogShow);
		intent.putExtra("ToastShow", _ToastShow);
		intent.putExtra("NoticeTitle", _NoticeTitle);
		intent.putExtra("NoticeContent", _NoticeContent);
		intent.putExtra("NoticeImage", _NoticeImage);
		intent.putExtra("DialogButtonName", _DialogButtonName);
		// Both enums are stored as their integer values, which ReadIntent turns back into enums
		// with valueOf(int), using 0 when the extra is absent.
		intent.putExtra("NoticeType", _NoticeType.getValue());
		intent.putExtra("NoticeCommand", _NoticeCommand.getValue());
		// The parameter document is encoded to BSON bytes so it can travel as a byte-array extra
		// and be decoded in ReadIntent.
		DefaultDBEncoder dbEncoder = new DefaultDBEncoder();
		intent.putExtra("NoticeCommandParameter",
				dbEncoder.encode(_NoticeCommandParameter));
		// Stored as a string ArrayList, since ReadIntent reads this key with
		// getStringArrayListExtra. The two must use matching extra types for the list to come
		// back.
		intent.putStringArrayListExtra("UpdataType", new ArrayList<String>(_UpdataType));
	}

	/**
	 * Rebuilds a notice from the extras that AddIntent writes; absent strings come back as null
	 * and absent flags as false.
	 */
	public static SystemNoticeItem ReadIntent(Intent intent) {
		SystemNoticeItem item = new SystemNoticeItem();
		item.set_NotificationShow(intent
				.getBooleanExtra("NotificationShow", false));
		item.set_DialogShow(intent.getBooleanExtra("DialogShow", false));
		item.set_ToastShow(intent.getBooleanExtra("ToastShow", false));
		item.set_NoticeTitle(intent.getStringExtra("NoticeTitle"));
		item.set_NoticeContent(intent.getStringExtra("NoticeContent"));
		item.set_NoticeImage(intent.getStringExtra("NoticeImage"));
		item.set_DialogButtonName(intent.getStringExtra("DialogButtonName"));
		item.set_NoticeType(NoticeTypeEnum.valueOf(intent.getIntExtra(
				"NoticeType", 0)));
		item.set_NoticeCommand(GoToEnum.valueOf(intent.getIntExtra(
				"NoticeCommand", 0)));
		// getStringArrayListExtra returns null when the extra is absent, and that null then
		// replaces the default empty list.
		item.set_UpdataType(intent.getStringArrayListExtra("UpdataType"));
		item.set_NoticeCommandParameter(BSON.decode(intent
				.getByteArrayExtra("NoticeCommandParameter")));
		return item;
	}

	/**
	 * Runs the navigation for the stored command. The context must be an Activity, since every
	 * case that navigates casts it. Cases that need an id look it up in the parameter document and
	 * do nothing when the key is missing, and commands not listed here also do nothing.
	 */
	public void ExecutiveCommand(Context context) {
		switch (_NoticeCommand) {
		case SaoMao: {
			GoTo.SaoMa((Activity) context, false, 0);
			break;
		}
		case WashOrderInfo: {
			if (_NoticeCommandParameter.containsField("OrderID")) {
				// The id is taken with toString, so a stored id of any type, such as an ObjectId,
				// becomes a string.
				String WashOrderID = _NoticeCommandParameter.get("OrderID")
						.toString();
				GoTo.OrderInfo((Activity) context, WashOrderID);
			}
			break;
		}
		case PayOrderInfo: {
			if (_NoticeCommandParameter.containsField("WareOrderID")) {
				String WaresOrderID = _NoticeCommandParameter
						.get("WareOrderID").toString();
				GoTo.WaresOrderInfo((Activity) context, WaresOrderID);
			}
			break;
		}
		case PayOrder:
			GoTo.BuyRecords((Activity) context);
			break;
		case Garage: {
			if (_NoticeCommandParameter.containsField("GarageID")) {
				String GarageID = _NoticeCommandParameter.get("GarageID")
						.toString();
				GoTo.MerChantInfo((Activity) context, GarageID);
			}
			break;
		}
		case GarageMall: {
			if (_NoticeCommandParameter.containsField("GarageID")) {
				String GarageID = _NoticeCommandParameter.get("GarageID")
						.toString();
				GoTo.SingleMall((Activity) context, 0, GarageID);
			}
			break;
		}
		case WashOrder:
			GoTo.Order((Activity) context);
			break;
		case Wares: {
			GoTo.Tickets((Activity) context, false, false);
			break;
		}
		case Share: {
			// The parameter document itself is read as share data, using ShareItem keys such as
			// Title, Content and WebUrl. The share screen opens only when Content is not blank
			// after trimming, so a document holding only {Title: "A"} does nothing.
			ShareItem shareItem = new ShareItem(_NoticeCommandParameter);
			if (!shareItem.get_Content().trim().equals("")) {
				GoTo.Share((Activity) context, shareItem);
			}
			break;
		}
		case WebSite: {
			if (_NoticeCommandParameter.containsField("Url")) {
				// Url is cast to String, unlike the ids above, which are taken with toString, so
				// it must be stored as a string.
				String URL = (String) _NoticeCommandParameter.get("Url");
				GoTo.Web((Activity) context, URL, "");
			}
			break;
		}
		case Mall: {
			GoTo.WaresMall((Activity) context, 0);
			break;
		}
		case MemberCard: {
			GoTo.MemberCard((Activity) context);
			break;
		}
		case Personal: {
			GoTo.PersonalInfo((Activity) context);
			break;
		}
		case Login: {
			GoTo.Login((Activity) context);
			break;
		}
		default:
			break;
		}
	}

	public NoticeTypeEnum get_NoticeType() {
		return _NoticeType;
	}

	public void set_NoticeType(NoticeTypeEnum _NoticeType) {
		this._NoticeType = _NoticeType;
	}

	public boolean is_NotificationShow() {
		return _NotificationShow;
	}

	public void set_NotificationShow(boolean _NotificationShow) {
		this._NotificationShow = _NotificationShow;
	}

	public boolean is_DialogShow() {
		return _DialogShow;
	}

	public void set_DialogShow(boolean _DialogShow) {
		this._DialogShow = _DialogShow;
	}

	public boolean is_ToastShow() {
		return _ToastShow;
	}

	public void set_ToastShow(boolean _ToastShow) {
		this._ToastShow = _ToastShow;
	}

	public String get_NoticeTitle() {
		return _NoticeTitle;
	}

	public void set_NoticeTitle(String _NoticeTitle) {
		this._NoticeTitle = _NoticeTitle;
	}

	public String get_NoticeContent() {
		return _NoticeContent;
	}

	public void set_NoticeContent(String _NoticeContent) {
		this._NoticeContent = _NoticeContent;
	}

	public String get_DialogButtonName() {
		return _DialogButtonName;
	}

	public void set_DialogButtonName(String _DialogButtonName) {
		this._DialogButtonName = _DialogButtonName;
	}

	public GoToEnum get_NoticeCommand() {
		return _NoticeCommand;
	}

	public void set_NoticeCommand(GoToEnum _NoticeCommand) {
		this._NoticeCommand = _NoticeCommand;
	}

	public BSONObject get_NoticeCommandParameter() {
		return _NoticeCommandParameter;
	}

	public void set_NoticeCommandParameter(BSONObject _NoticeCommandParameter) {
		this._NoticeCommandParameter = _NoticeCommandParameter;
	}

	public List<String> get_UpdataType() {
		return _UpdataType;
	}

	public void set_UpdataType(List<String> _UpdataType) {
		this._UpdataType = _UpdataType;
	}

	public String get_NoticeImage() {
		return _NoticeImage;
	}

	public void set_NoticeImage(String _NoticeImage) {
		this._NoticeImage = _NoticeImage;
	}
}
