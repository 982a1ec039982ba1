/*
 * Static helpers that open the app's screens from a calling Activity. Most of them build an
 * explicit Intent for one target Activity, put their arguments into extras under fixed keys (or
 * let a data item write its own extras through AddIntent), and start it. Many take a Result flag
 * and a request code: startActivityForResult is called only when the flag is true, so the caller's
 * onActivityResult sees that code; otherwise the code is ignored. Several screens always start for
 * a result with a fixed code (0, 3, 8 or 99). To maps a GoToEnum command onto these helpers, and
 * BaiduNav hands navigation to the Baidu Maps SDK, showing a dialog with fallbacks when the map
 * app can't navigate.
 */
package CustomClass;

import CustomDialog.MyAlertDialog;

import CustomEnum.GoToEnum;
import CustomEnum.NoticeTypeEnum;

import DataClass.AdvertItem;
import DataClass.CarItem;
import DataClass.LocationItem;
import DataClass.MerchantItem;
import DataClass.ServicePriceItem;
import DataClass.ShareItem;
import DataClass.SystemNoticeItem;
import DataClass.TicketItem;

import Utils.DateTimeConversion;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviPara;
import com.mongodb.BasicDBObject;
import com.zalmevex.chedeer.AboutActivity;
import com.zalmevex.chedeer.AddCarActivity;
import com.zalmevex.chedeer.AuthNetMemberActivity;
import com.zalmevex.chedeer.CallUpActivity;
import com.zalmevex.chedeer.CarsActivity;
import com.zalmevex.chedeer.ChangePasswordActivity;
import com.zalmevex.chedeer.CommonQuestionActivity;
import com.zalmevex.chedeer.CreatRepairDiscussionActivity;
import com.zalmevex.chedeer.DirectPaySuccessActivity;
import com.zalmevex.chedeer.DiscussionOrderInfoActivity;
import com.zalmevex.chedeer.EidtInfoActivity;
import com.zalmevex.chedeer.GarageComplaintActivity;
import com.zalmevex.chedeer.GarageDiscussionActivity;
import com.zalmevex.chedeer.GarageFavoritesActivity;
import com.zalmevex.chedeer.GarageInfoActivity;
import com.zalmevex.chedeer.GiftActivity;
import com.zalmevex.chedeer.GivingTicket;
import com.zalmevex.chedeer.GroupChatActivity;
import com.zalmevex.chedeer.HelpImageActivity;
import com.zalmevex.chedeer.IllegalQueryActivity;
import com.zalmevex.chedeer.ImageDetailsActivity;
import com.zalmevex.chedeer.MemberCardRecordActivity;
import com.zalmevex.chedeer.MerchantInfoActivity;
import com.zalmevex.chedeer.MessageBoxActivity;
import com.zalmevex.chedeer.MessageDialogActivity;
import com.zalmevex.chedeer.PersonalMemberCardActivity;
import com.zalmevex.chedeer.PersonalTicketsActivity;
import com.zalmevex.chedeer.RegisterAgreementActivity;
import com.zalmevex.chedeer.RepairOrderInfoActivity;
import com.zalmevex.chedeer.RepairReservationActivity;
import com.zalmevex.chedeer.ReservationSuccessActivity;
import com.zalmevex.chedeer.SelectCarActivity;
import com.zalmevex.chedeer.SelectCarModelActivity;
import com.zalmevex.chedeer.SelectOrderActivity;
import com.zalmevex.chedeer.SelectPinganImageActivity;
import com.zalmevex.chedeer.SelectTicketActivity;
import com.zalmevex.chedeer.SendToFriendsActivity;
import com.zalmevex.chedeer.ServiceDirectPaymentActivity;
import com.zalmevex.chedeer.ServiceReservationActivity;
import com.zalmevex.chedeer.ShareActivity;
import com.zalmevex.chedeer.TicketsActivity;
import com.zalmevex.chedeer.UserCommentsActivity;
import com.zalmevex.chedeer.UserFeedbackActivity;
import com.zalmevex.chedeer.UserLoginActivity;
import com.zalmevex.chedeer.UserPersonalInfoActivity;
import com.zalmevex.chedeer.WareInfoActivity;
import com.zalmevex.chedeer.WaresASingleMallActivity;
import com.zalmevex.chedeer.WaresBuyOrderInfoActivity;
import com.zalmevex.chedeer.WaresBuyRecordsActivity;
import com.zalmevex.chedeer.WaresMallActivity;
import com.zalmevex.chedeer.WashOrderEvaluationActivity;
import com.zalmevex.chedeer.WashOrderInfoActivity;
import com.zalmevex.chedeer.WashOrdersActivity;
import com.zalmevex.chedeer.WebviewActivity;
import com.zxing.activity.CaptureActivity;

import java.util.Date;

/**
 * Holds no state; every method is static and takes an Activity first, because each start call, the
 * SDK call and the dialog all need a live Activity.
 */
public class GoTo {
	/**
	 * Dispatches a command to its helper. WebSite opens Value as a URL with an empty title, Garage
	 * treats Value as a merchant ID for the two-argument MerChantInfo, and Wares opens the ticket
	 * list with both flags false without reading Value. Any other constant reaches default and
	 * does nothing. A null gotoEnum throws when the switch reads it.
	 */
	public static void To(Activity context, GoToEnum gotoEnum,String Value) {
		switch (gotoEnum) {
		case WebSite:
			Web(context, Value, "");
			break;
		case Garage:
			MerChantInfo(context, Value);
			break;
		case Wares:
			Tickets(context, false, false);
			break;
		default:
			break;
		}
	}
	/**
	 * The order ID travels under the key "id", the same key that OrderInfo, RepairOrderInfo and
	 * NewOrder use for their IDs.
	 */
	public static void QunLiao(Activity context, String WashOrderID) {
		Intent intent = new Intent();
		intent.setClass(context, GroupChatActivity.class);
		intent.putExtra("id", WashOrderID);
		context.startActivity(intent);
	}
	
	/**
	 * Always started for a result, so the caller's onActivityResult receives ResuleID as the
	 * request code.
	 */
	public static void NewOrder(Activity context, String WashOrderID,int ResuleID) {
		Intent intent = new Intent();
		intent.setClass(context, DiscussionOrderInfoActivity.class);
		intent.putExtra("id", WashOrderID);
		context.startActivityForResult(intent,ResuleID);
	}
	
	/**
	 * Unlike the order screens, this one reads its ID from the key "DiscussionOrderID" rather than
	 * "id".
	 */
	public static void Dealershipmanage(Activity context,String DiscussionOrderID) {
		Intent intent = new Intent();
		intent.setClass(context, GarageDiscussionActivity.class);
		intent.putExtra("DiscussionOrderID",DiscussionOrderID);
		context.startActivity(intent);
	}
	
	/**
	 * When Result is true, the scanner gets the extra "return" set to true and starts for a result
	 * under ResuleID. When it is false, no extra is added and ResuleID is unused. Result is a
	 * boxed Boolean, so passing null throws on unboxing; the same holds for every helper below
	 * that takes a Boolean flag.
	 */
	public static void SaoMa(Activity context, Boolean Result,int ResuleID) {
		Intent intent = new Intent(context, CaptureActivity.class);
		if (Result) {
			intent.putExtra("return", true);
			context.startActivityForResult(intent, ResuleID);
		} else {
			context.startActivity(intent);
		}
	}
	
	public static void Login(Activity context) {
		Intent intent = new Intent(context, UserLoginActivity.class);
		context.startActivity(intent);
	}

	public static void ImageDetails(Activity context, String uri) {
		Intent intent = new Intent(context, ImageDetailsActivity.class);
		intent.putExtra("image_path", uri);
		context.startActivity(intent);
	}

	public static void RegisterAgreement(Activity context) {
		Intent intent = new Intent(context, RegisterAgreementActivity.class);
		context.startActivity(intent);
	}


	/**
	 * The garage identifier goes under "GarageID", the key AuthNetMember also uses for its
	 * MerchantID argument.
	 */
	public static void SingleMall(Activity context,int ResuleID,String garage) {
		Intent intent = new Intent(context, WaresASingleMallActivity.class);
		intent.putExtra("GarageID", garage);
		context.startActivityForResult(intent,ResuleID);
	}

	public static void CommonProblem(Activity context) {
		Intent intent = new Intent(context, CommonQuestionActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Follows the Result pattern: true starts for a result under ResuleID, false starts plainly
	 * and ignores ResuleID.
	 */
	public static void AuthNetMember(Activity context,String MerchantID, Boolean Result,int ResuleID) {
		Intent intent = new Intent(context, AuthNetMemberActivity.class);
		intent.putExtra("GarageID", MerchantID);
		if (Result) {
			context.startActivityForResult(intent, ResuleID);
		} else {
			context.startActivity(intent);
		}
	}

	/**
	 * Opens GarageInfoActivity, while the overload with a Result flag opens MerchantInfoActivity.
	 * Both put the ID under "MerchantID". To's Garage case calls this version.
	 */
	public static void MerChantInfo(Activity context, String MerchantID) {
		Intent intent = new Intent(context, GarageInfoActivity.class);
		intent.putExtra("MerchantID", MerchantID);
		context.startActivity(intent);
	}
	
	public static void MerChantInfo(Activity context, String MerchantID, Boolean Result,int ResuleID) {
		Intent intent = new Intent(context, MerchantInfoActivity.class);
		intent.putExtra("MerchantID", MerchantID);
		if (Result) {
			context.startActivityForResult(intent, ResuleID);
		} else {
			context.startActivity(intent);
		}
	}

	/**
	 * The MerchantItem fills the extras itself through AddIntent, so the keys the target screen
	 * receives are whatever that method writes. item must be non-null.
	 */
	public static void Comments(Activity context, MerchantItem item, Boolean Result, int ResuleID) {
		Intent intent = new Intent(context, UserCommentsActivity.class);
		item.AddIntent(intent);
		if (Result) {
			context.startActivityForResult(intent, ResuleID);
		} else {
			context.startActivity(intent);
		}
	}

	/**
	 * Same shape as Comments and RepairReservation; only the target Activity differs between the
	 * three.
	 */
	public static void Reservation(Activity context, MerchantItem item, Boolean Result, int ResuleID) {
		Intent intent = new Intent(context, ServiceReservationActivity.class);
		item.AddIntent(intent);
		if (Result) {
			context.startActivityForResult(intent, ResuleID);
		} else {
			context.startActivity(intent);
		}
	}
	
	public static void RepairReservation(Activity context, MerchantItem item, Boolean Result, int ResuleID) {
		Intent intent = new Intent(context, RepairReservationActivity.class);
		item.AddIntent(intent);
		if (Result) {
			context.startActivityForResult(intent, ResuleID);
		} else {
			context.startActivity(intent);
		}
	}

	/**
	 * The merchant and the chosen price both write into the same Intent, merchant first, then
	 * price. Both must be non-null.
	 */
	public static void DirectPayment(Activity context, MerchantItem item, ServicePriceItem price, Boolean Result, int ResuleID) {
		Intent intent = new Intent(context, ServiceDirectPaymentActivity.class);
		item.AddIntent(intent);
		price.AddIntent(intent);
		if (Result) {
			context.startActivityForResult(intent, ResuleID);
		} else {
			context.startActivity(intent);
		}
	}

	/**
	 * Title may be empty; To passes "" for website commands. The URL is put under "Url" exactly as
	 * given.
	 */
	public static void Web(Activity context, String Url, String Title) {
		Intent intent = new Intent(context, WebviewActivity.class);
		intent.putExtra("Url", Url);
		intent.putExtra("Title", Title);
		context.startActivity(intent);
	}

	public static void Call(Activity context, String Name, String PhoneNumber) {
		Intent intent = new Intent(context, CallUpActivity.class);
		intent.putExtra("Name", Name);
		intent.putExtra("PhoneNumber", PhoneNumber);
		context.startActivity(intent);
	}

	public static void SelectCarModel(Activity context, String Type,String ParentID, Boolean Result, int ResuleID) {
		Intent intent = new Intent(context, SelectCarModelActivity.class);
		intent.putExtra("Type", Type);
		intent.putExtra("ParentID", ParentID);
		if (Result) {
			context.startActivityForResult(intent, ResuleID);
		} else {
			context.startActivity(intent);
		}
	}

	/**
	 * The "Check" extra is the inverse of Result: picking for a result sends Check false, plain
	 * browsing sends Check true. For example, SelectTicket(a, false, true, 5) sends IsFailure
	 * false and Check false, and starts for a result with code 5.
	 */
	public static void SelectTicket(Activity context, boolean IsFailure,boolean Result,int ResuleID) {
		Intent intent = new Intent(context, SelectTicketActivity.class);
		intent.putExtra("IsFailure", IsFailure);
		intent.putExtra("Check", !Result);
		if (Result) {
			context.startActivityForResult(intent, ResuleID);
		} else {
			context.startActivity(intent);
		}
	}
	
	/**
	 * Started for a result with the fixed request code 0, the same code the other Tickets overload
	 * and Gotogift use.
	 */
	public static void Tickets(Activity context) {
		Intent intent = new Intent(context, PersonalTicketsActivity.class);
		context.startActivityForResult(intent, 0);
	}
	
	/**
	 * The two flags go under "IsFailure" and "Friendship"; To's Wares case calls this with both
	 * false.
	 */
	public static void Tickets(Activity context,boolean IsFailure,boolean IsFriendship) {
		Intent intent = new Intent(context, TicketsActivity.class);
		intent.putExtra("IsFailure", IsFailure);
		intent.putExtra("Friendship", IsFriendship);
		context.startActivityForResult(intent, 0);
	}
	
	public static void Illegal(Activity context) {
		Intent intent = new Intent(context, IllegalQueryActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Unlike SelectTicket, the mode extra here is the constant string "Check" under "Type"
	 * whatever Result is. Result only decides whether ResuleID is used.
	 */
	public static void SelectOrder(Activity context, boolean IsFailure,boolean Result,int ResuleID) {
		Intent intent = new Intent(context, SelectOrderActivity.class);
		intent.putExtra("IsFailure", IsFailure);
		intent.putExtra("Type", "Check");
		if (Result) {
			context.startActivityForResult(intent, ResuleID);
		} else {
			context.startActivity(intent);
		}
	}
	
	public static void Order(Activity context) {
		Intent intent = new Intent(context, WashOrdersActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Same screen and "id" extra as the overload below, but started without expecting a result.
	 */
	public static void OrderInfo(Activity context, String WashOrderID) {
		Intent intent = new Intent(context, WashOrderInfoActivity.class);
		intent.putExtra("id", WashOrderID);
		context.startActivity(intent);
	}

	public static void OrderInfo(Activity context, String WashOrderID,int ResuleID) {
		Intent intent = new Intent(context, WashOrderInfoActivity.class);
		intent.putExtra("id", WashOrderID);
		context.startActivityForResult(intent,ResuleID);
	}
	
	/**
	 * Always started for a result under ResuleID, with the order ID under "id".
	 */
	public static void RepairOrderInfo(Activity context, String WashOrderID,int ResuleID) {
		Intent intent = new Intent(context, RepairOrderInfoActivity.class);
		intent.putExtra("id", WashOrderID);
		context.startActivityForResult(intent,ResuleID);
	}
	
	public static void MemberCard(Activity context) {
		Intent intent = new Intent(context, PersonalMemberCardActivity.class);
		context.startActivity(intent);
	}

	/**
	 * The card ID goes under "MemberCardID"; no result is expected.
	 */
	public static void MemberCardRecord(Activity context, String MemberCardID) {
		Intent intent = new Intent(context, MemberCardRecordActivity.class);
		intent.putExtra("MemberCardID", MemberCardID);
		context.startActivity(intent);
	}
	
	public static void Cars(Activity context) {
		Intent intent = new Intent(context, CarsActivity.class);
		context.startActivity(intent);
	}
	
	/**
	 * Sends no extras, so the picker opens without any preselection passed from here.
	 */
	public static void SelectCar(Activity context,boolean Result,int ResuleID) {
		Intent intent = new Intent(context, SelectCarActivity.class);
		if (Result) {
			context.startActivityForResult(intent, ResuleID);
		} else {
			context.startActivity(intent);		}
	}


	public static void ModifyPassword(Activity context) {
		Intent intent = new Intent(context, ChangePasswordActivity.class);
		context.startActivity(intent);
	}

	public static void PersonalInfo(Activity context) {
		Intent intent = new Intent(context, UserPersonalInfoActivity.class);
		context.startActivity(intent);
	}

	public static void CreatRepairDiscussion(Activity context) {
		Intent intent = new Intent(context, CreatRepairDiscussionActivity.class);
		context.startActivity(intent);
	}

	/**
	 * ModifyType goes under "Type" and value under "Value". Result chooses between a result start
	 * under ResuleID and a plain start.
	 */
	public static void ModifyPersonalInfo(Activity context,
			String ModifyType, String value, Boolean Result, int ResuleID) {
		Intent intent = new Intent(context, EidtInfoActivity.class);
		intent.putExtra("Type", ModifyType);
		intent.putExtra("Value", value);
		if (Result) {
			context.startActivityForResult(intent, ResuleID);
		} else {
			context.startActivity(intent);
		}
	}
	
	/**
	 * Builds an implicit text/plain ACTION_SEND intent and wraps it in a system chooser titled
	 * Title, so the user picks the receiving app. The subject is a fixed string and Value is the
	 * body text.
	 */
	public static void Share(Activity context, String Title, String Value) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
		intent.putExtra(Intent.EXTRA_TEXT, Value);
		context.startActivity(Intent.createChooser(intent, Title));
	}
	
	/**
	 * Opens the in-app share screen instead of the system chooser, with the ShareItem writing its
	 * own extras.
	 */
	public static void Share(Activity context, ShareItem shareItem) {
		Intent intent = new Intent(context, ShareActivity.class);
		shareItem.AddIntent(intent);
		context.startActivity(intent);
	}
	
	/**
	 * Starts the car editor with request code 99. ModifyCar opens the same Activity with the same
	 * code and differs only by the CarItem extras, so a result handler sees both under 99.
	 */
	public static void AddCars(Activity context,int ResuleID) {
		Intent intent = new Intent(context, AddCarActivity.class);
			context.startActivityForResult(intent, 99);
	}
	
	public static void ModifyCar(Activity context,CarItem car) {
		Intent intent = new Intent(context, AddCarActivity.class);
		car.AddIntent(intent);
			context.startActivityForResult(intent, 99);
	}
	
	/**
	 * Passes the order ID, title and merchant ID as separate string extras rather than through a
	 * data item's AddIntent.
	 */
	public static void AddComment(Activity context, String OrderID, String Title, String MerchantID, Boolean Result, int ResuleID) {
		Intent intent = new Intent(context, WashOrderEvaluationActivity.class);
		intent.putExtra("OrderID", OrderID);
		intent.putExtra("Title", Title);
		intent.putExtra("MerchantID", MerchantID);
		if (Result) {
			context.startActivityForResult(intent, ResuleID);
		} else {
			context.startActivity(intent);
		}
	}
	
	public static void Favorites(Activity context) {
		Intent intent = new Intent(context, GarageFavoritesActivity.class);
		context.startActivity(intent);
	}
	
	/**
	 * The mall list starts for a result under the caller's ResuleID.
	 */
	public static void WaresMall(Activity context,int ResuleID) {
		Intent intent = new Intent(context, WaresMallActivity.class);
		context.startActivityForResult(intent,ResuleID);
	}
	
	/**
	 * Request code 3 is fixed here and shared with WaresOrderInfo.
	 */
	public static void BuyRecords(Activity context) {
		Intent intent = new Intent(context, WaresBuyRecordsActivity.class);
		context.startActivityForResult(intent,3);
	}
	
	public static void WareInfo(Activity context,String WareID) {
		Intent intent = new Intent(context, WareInfoActivity.class);
		intent.putExtra("WareID", WareID);
		context.startActivity(intent);
	}
	
	/**
	 * Uses the shared "id" key and the fixed request code 3, so its result arrives under the same
	 * code as BuyRecords.
	 */
	public static void WaresOrderInfo(Activity context, String WaresOrderID) {
		Intent intent = new Intent(context, WaresBuyOrderInfoActivity.class);
		intent.putExtra("id", WaresOrderID);
		context.startActivityForResult(intent,3);
	}
	
	public static void Feedback(Activity context) {
		Intent intent = new Intent(context, UserFeedbackActivity.class);
		context.startActivity(intent);
	}
	
	public static void About(Activity context) {
		Intent intent = new Intent(context, AboutActivity.class);
		context.startActivity(intent);
	}
	
	/**
	 * The merchant writes its own extras through AddIntent; Merchant must be non-null.
	 */
	public static void Complaint(Activity context,MerchantItem Merchant) {
		Intent intent = new Intent(context,GarageComplaintActivity.class);
		Merchant.AddIntent(intent);
		context.startActivity(intent);
	}
	
	/**
	 * Branches on the ticket's type. Type 4 opens GivingTicket and starts it for a result with
	 * request code 8; any other type opens SendToFriendsActivity with no result. Both branches
	 * send the same two extras, "ID" and "Type". For example, a type-4 ticket reaches GivingTicket
	 * with Type 4, and its result comes back under code 8.
	 */
	public static void GiveTicket(Activity context,TicketItem ticket) {
		if(ticket.get_Type()==4){
			Intent intent = new Intent(context, GivingTicket.class);
			intent.putExtra("ID",ticket.get_ID());
			intent.putExtra("Type",ticket.get_Type());
			context.startActivityForResult(intent, 8);
		}else{
			Intent intent = new Intent(context, SendToFriendsActivity.class);
			intent.putExtra("ID",ticket.get_ID());
			intent.putExtra("Type",ticket.get_Type());
			context.startActivity(intent);
		}
	}
	
	/**
	 * Started for a result with the fixed code 0, the same code both Tickets overloads use.
	 */
	public static void Gotogift(Activity context) {
		Intent intent =new Intent(context,GiftActivity.class);
		context.startActivityForResult(intent, 0);
	}
	
	/**
	 * Delegates to Web with a fixed help page address and a fixed title, so it shows the same web
	 * screen that To's WebSite case opens.
	 */
	public static void Help(Activity context) {
		Web(context, "http://www.help.example/show.asp?typeid=2&sortid=7&id=8", "车嘚儿使用帮助");
	}
	
	/**
	 * 使用帮助图片
	 * @param context
	 */
	public static void HelpImage(Activity context){
		// The application context only supplies the package for the explicit component. The start
		// still goes through the Activity, so the new screen joins the caller's task.
		Context context2 = context.getApplicationContext();
		Intent intent = new Intent(context2, HelpImageActivity.class);
		context.startActivity(intent);
	}
	
	/**
	 * 转到 挑选图片
	 * @param cActivity
	 */
	public static void GotoSelectImage(Activity cActivity){
		// No extras and no result; the picker is opened plainly.
		Intent intent = new Intent(cActivity, SelectPinganImageActivity.class);
		cActivity.startActivity(intent);
	}
	
	/**
	 * 展示调用百度地图
	 */
	public static void BaiduNav(final Activity context,LocationItem start,LocationItem end) {
		
		// para is final because the negative-button listener below reuses it for web navigation
		// after this method has returned.
		final NaviPara para = new NaviPara();
		try {
			// Errors while converting the points, including a null start or end, are caught here.
			// The navigation call below still runs with whatever fields were set before the error.
			try {
				para.startPoint = start.ToLatLng();
				para.startName = "从这里开始";
				para.endPoint =end.ToLatLng();
				para.endName = "到这里结束";
			} catch (Exception e) {
			}

			// Throws BaiduMapAppNotSupportNaviException when the map app can't handle navigation,
			// which sends control to the dialog below.
			BaiduMapNavigation.openBaiduMapNavi(para, context);

		} catch (BaiduMapAppNotSupportNaviException e) {
			e.printStackTrace();
			// The dialog offers two paths: the positive button fetches the latest map app through
			// the SDK, and the negative button opens web navigation with the same para. Each
			// listener dismisses the dialog before acting.
			MyAlertDialog.Builder builder = new MyAlertDialog.Builder(context);
			builder.setMessage("您尚未安装百度地图app或app版本过低!");
			builder.setTitle("提示");
			builder.setPositiveButton("安装百度地图", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					BaiduMapNavigation.getLatestBaiduMapApp(context);
				}
			});

			builder.setNegativeButton("启动Web百度地图导航",	new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
								dialog.dismiss();
								BaiduMapNavigation.openWebBaiduMapNavi(para,context);
							}
						});
			builder.create().show();
		}
	}
	
	/**
	 * Merchant and Advert add their own extras first. The expected time is then turned into a
	 * string with DateTimeConversion.DateToString and put under "ExpectTime". ReservDirectPayment
	 * follows the same steps for the direct-payment success screen.
	 */
	public static void ReservationSuccess(Activity context, Date ExpectTime,MerchantItem Merchant,AdvertItem Advert){
		Intent intent = new Intent(context, ReservationSuccessActivity.class);
		Merchant.AddIntent(intent);
		Advert.AddIntent(intent);
		intent.putExtra("ExpectTime", DateTimeConversion.DateToString(ExpectTime));
		context.startActivity(intent);
	}
	
	public static void ReservDirectPayment(Activity context, Date ExpectTime,MerchantItem Merchant,AdvertItem Advert){
		Intent intent = new Intent(context, DirectPaySuccessActivity.class);
		Merchant.AddIntent(intent);
		Advert.AddIntent(intent);
		intent.putExtra("ExpectTime", DateTimeConversion.DateToString(ExpectTime));
		context.startActivity(intent);
	}

    /**
     * Opens the message screen only when both title and message hold something besides whitespace.
     * For example, title "Notice" with message "  " trims to empty, and nothing is shown. Both
     * must be non-null, since trim is called on each.
     */
    public static void MessageBox(Activity context,String title,String message) {
        if (!title.trim().equals("") && !message.trim().equals("")) {
            Intent intent = new Intent(context, MessageBoxActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("message", message);
            context.startActivity(intent);
        }
    }

    /**
     * A null notice shows nothing. The Intent is created either way but is started only when the
     * item can fill it.
     */
    public static void MessageDialog(Activity context,SystemNoticeItem systemNoticeItem) {
        Intent intent = new Intent(context, MessageDialogActivity.class);
        if(systemNoticeItem!=null) {
            systemNoticeItem.AddIntent(intent);
            context.startActivity(intent);
        }
    }

    /**
     * Wraps plain text in a new SystemNoticeItem with only its content set, then shows it through
     * the same dialog screen.
     */
    public static void MessageDialog(Activity context,String Message) {
        SystemNoticeItem systemNoticeItem = new SystemNoticeItem();
        systemNoticeItem.set_NoticeContent(Message);
        Intent intent = new Intent(context, MessageDialogActivity.class);
        if(systemNoticeItem!=null) {
            systemNoticeItem.AddIntent(intent);
            context.startActivity(intent);
        }
    }

    /**
     * Builds a notice whose command is WebSite, the constant To turns into a Web call. The URL is
     * stored under "Url" in a BasicDBObject as the command parameter, the type is set to Indirect,
     * and the dialog button gets a label, before the notice writes its extras.
     */
    public static void MessageDialog(Activity context,String Message,String Url) {
        SystemNoticeItem systemNoticeItem = new SystemNoticeItem();
        systemNoticeItem.set_NoticeContent(Message);
        systemNoticeItem.set_NoticeType(NoticeTypeEnum.Indirect);
        systemNoticeItem.set_NoticeCommand(GoToEnum.WebSite);
        systemNoticeItem.set_DialogButtonName("查看网站");
        BasicDBObject dbObject =new BasicDBObject();
        dbObject.put("Url", Url);
        systemNoticeItem.set_NoticeCommandParameter(dbObject);
        Intent intent = new Intent(context, MessageDialogActivity.class);
        if(systemNoticeItem!=null) {
            systemNoticeItem.AddIntent(intent);
            context.startActivity(intent);
        }
    }
}
