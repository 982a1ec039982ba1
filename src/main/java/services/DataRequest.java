/*
 * Builds request messages for a socket-based client protocol. Each static factory creates a new
 * SocketTransferData, names the server operation in requestType, and fills SendData with the
 * arguments under the keys the server expects. Nothing is sent here and no state is shared between
 * calls, so the methods can be called in any order; the caller passes the returned object to
 * whatever transport delivers it. String identifiers are parsed into BSON ObjectIds as they are
 * stored, so a malformed id fails while the request is being built. Each method handles optional
 * inputs in its own way, either by leaving a key out or by filling in a default such as the
 * current time.
 */
package services;

import CustomEnum.PayMethodEnum;
import CustomEnum.PayType;
import CustomEnum.SortTypeEnum;

import DataClass.CarItem;
import DataClass.CommentItem;
import DataClass.ComplaintItem;
import DataClass.LocationItem;

import Utils.DateTimeConversion;

import java.util.Date;

import org.bson.BSONObject;
import org.bson.types.BasicBSONList;
import org.bson.types.ObjectId;

/**
 * Holds only static factories and no fields; every method returns a new SocketTransferData that
 * the caller then owns.
 */
public class DataRequest {
	/**
	 * Car-based repair order for one garage. It shares the request type Chedeer.CreateRepairOrder2
	 * with the overload further down that takes an existing RepairOrderID, so the two payloads
	 * differ only in their keys: CarID, Mileage and Description here, RepairOrderID there.
	 */
	public static SocketTransferData CreateRepairOrder2(String Carid,
			LocationItem loc, String MerchantID,Date ExecptTime, int Miles,
			String Description) {
		SocketTransferData data = new SocketTransferData();
		data.requestType = "Chedeer.CreateRepairOrder2";
		// Location is optional; a null loc leaves the key out instead of storing a null value.
		if (loc != null)
			data.SendData.put("Location", loc.ToBson());
		
		// A missing expected time is replaced by the moment this request is built, so ExpectTime
		// is present in every payload from this method.
		if (ExecptTime == null)
		{
			data.SendData.put("ExpectTime", new Date());
		}
		else
		{
		data.SendData.put("ExpectTime",ExecptTime);
		}
		
		
		
		// Carid and MerchantID must be 24-digit hex ObjectId strings; otherwise the ObjectId
		// constructor throws IllegalArgumentException and no request is returned.
		data.SendData.put("CarID", (new ObjectId(Carid)));
		data.SendData.put("GarageID", new ObjectId(MerchantID));
		// Miles is stored as a plain int under Mileage with no range check.
		data.SendData.put("Mileage", Miles);
		data.SendData.put("Description", Description);
		return data;
	}
	
	/**
	 * Discussion order: carries the car, mileage, description and optional location, but no
	 * GarageID and no ExpectTime, unlike the repair-order builders.
	 */
	public static SocketTransferData CreateRepairDiscussionOrder(
			String Carid,
			LocationItem loc,int Miles,
			String Description)
	{
		SocketTransferData data = new SocketTransferData();
		data.requestType = "Chedeer.CreateDiscussionOrder";
		if (loc != null)
			data.SendData.put("Location", loc.ToBson());
		
		data.SendData.put("CarID", (new ObjectId(Carid)));
		data.SendData.put("Mileage", Miles);
		data.SendData.put("Description", Description);
		return data;
	}
	
	
	/**
	 * Password is put into the payload exactly as given; this method does no hashing or encoding.
	 */
	public static SocketTransferData Login(String CountryCode,
			String PhoneNumber, String Password, String App, String AppVersion, BSONObject DeviceInfo) {
		SocketTransferData data = new SocketTransferData();
		data.requestType = "Login";
		data.SendData.put("CountryCode", CountryCode);
		data.SendData.put("PhoneNum", PhoneNumber);
		data.SendData.put("Password", Password);
		data.SendData.put("App", App);
		data.SendData.put("AppVer", AppVersion);
		// DeviceInfo is embedded as a nested BSON object under Device; Login, AutoLogin and
		// UserRegister all use the same App, AppVer and Device keys.
		data.SendData.put("Device", DeviceInfo);
		return data;
	}

	/**
	 * Sends the previously issued token and user id under UToken and UserID in place of the phone
	 * number and password.
	 */
	public static SocketTransferData AutoLogin(String UserToken, String UserID,
			String App, String AppVersion, BSONObject DeviceInfo) {
		SocketTransferData data = new SocketTransferData();
		data.requestType = "AutoLogin";
		data.SendData.put("UToken", UserToken);
		data.SendData.put("UserID", UserID);
		data.SendData.put("App", App);
		data.SendData.put("AppVer", AppVersion);
		data.SendData.put("Device", DeviceInfo);
		return data;
	}

	/**
	 * Combines the Login fields with the IdentifyCode and the car plate number, which goes under
	 * the key PlateID rather than a name matching the parameter.
	 */
	public static SocketTransferData UserRegister(String CountryCode,
			String PhoneNumber, String IdentifyCode, String Password,
			String App, String AppVersion, BSONObject DeviceInfo,
			String PlateNumber) {
		SocketTransferData data = new SocketTransferData();
		data.requestType = "UserRegister";
		data.SendData.put("CountryCode", CountryCode);
		data.SendData.put("PhoneNum", PhoneNumber);
		data.SendData.put("IdentifyCode", IdentifyCode);
		data.SendData.put("Password", Password);
		data.SendData.put("App", App);
		data.SendData.put("AppVer", AppVersion);
		data.SendData.put("Device", DeviceInfo);
		data.SendData.put("PlateID", PlateNumber);
		return data;
	}

	/**
	 * Sends only the country code and phone number, the same two keys Login uses to identify the
	 * user.
	 */
	public static SocketTransferData GetIdentifyCode(String CountryCode,
			String PhoneNumber) {
		SocketTransferData data = new SocketTransferData();
		data.requestType = "GetIdentifyCode";
		data.SendData.put("CountryCode", CountryCode);
		data.SendData.put("PhoneNum", PhoneNumber);

		return data;
	}

	// 通行证------------------------------------------------------------------------------------------------------------------
	public static SocketTransferData getGarageWaresList(String GarageID) {
		SocketTransferData data = new SocketTransferData();
		data.requestType = "GetGarageOfficialWares";
		data.SendData.put("App", "Chedeer");
		data.SendData.put("GarageID", new ObjectId(GarageID));

		return data;
	}

	// 获取用户信息
	public static SocketTransferData GetPersonalInfo() {
		SocketTransferData data = new SocketTransferData();
		data.requestType = "GetUserInfo";
		return data;
	}

	// 更改个人信息
	public static SocketTransferData ModifyPersonalInfo(String type,
			String NewData) {
		SocketTransferData data = new SocketTransferData();
		data.requestType = "ChangePersonalInfo";
		data.SendData.put(type, NewData);
		return data;
	}

	public static SocketTransferData SignIn() {
		SocketTransferData data = new SocketTransferData();
		data.requestType = "Chedeer.SignIn";
		return data;
	}

	// 保存聊天记录
	public static SocketTransferData SaveChatLog(String RepairOrderID,
			String Type, Object Content) {
		SocketTransferData data = new SocketTransferData();
		data.requestType = "Chedeer.SaveChatLog";
		data.SendData.put("SourceID", new ObjectId(RepairOrderID));
		data.SendData.put("Type", Type);
		data.SendData.put("Content", Content);
		return data;
	}

	// 检查聊天记录中是否还有没读取的
	public static SocketTransferData CheckRepairChatLog() {
		SocketTransferData data = new SocketTransferData();
		data.requestType = "Chedeer.CheckRepairChatLog";
		return data;
	}

	// 获取新聊天记录
	public static SocketTransferData GetNewChatItems(String RepairOrderID,
			boolean enable) {
		SocketTransferData data = new SocketTransferData();
		data.requestType = "Chedeer.GetNewChatItems";
		data.SendData.put("Enabled", enable);
		data.SendData.put("RepairOrderID", new ObjectId(RepairOrderID));
		return data;
	}

	// 更改密码 NewPassword
	public static SocketTransferData ChangePassword(String OldPassword,
			String NewPassword) {
		SocketTransferData data = new SocketTransferData();

		data.requestType = "ChangePassword";
		data.SendData.put("Password", OldPassword);
		data.SendData.put("NewPassword", NewPassword);
		return data;
	}

	// 取回密码
	public static SocketTransferData FindPassword(String PhoneNumber,
			String IdentifyCode, String NewPassword) {
		SocketTransferData data = new SocketTransferData();

		data.requestType = "FindPassword";
		data.SendData.put("PhoneNum", PhoneNumber);
		data.SendData.put("IdentifyCode", IdentifyCode);
		data.SendData.put("NewPassword", NewPassword);
		return data;
	}

	// 公告
	public static SocketTransferData GetNotifications(Date LastTime,
			String Language, String App) {
		SocketTransferData data = new SocketTransferData();
		data.requestType = "GetNotifications";

		// A null LastTime sends 0. Otherwise the value from DateTimeConversion.DateToLong is cast
		// to int. In both cases LastTime holds an Integer, so the key has the same type either
		// way.
		if (LastTime == null)
			data.SendData.put("LastTime", 0);
		else {
			int _lasttime = (int) DateTimeConversion.DateToLong(LastTime);
			data.SendData.put("LastTime", _lasttime);
		}

		data.SendData.put("Language", Language);
		data.SendData.put("App", App);
		return data;
	}

	// 票卷-----------------------------------------------------------------------------------------------------------------------
	// 获取票
	// 获取已使用的票传 true，否则不带筛选条件
	public static SocketTransferData GetTickets(boolean IsFailure) {
		SocketTransferData data = new SocketTransferData();
		data.requestType = "Chedeer.GetUserWares";
		// Used is only ever written as true, so a request can narrow to used tickets but has no
		// way to ask for unused ones only.
		if (IsFailure)
			data.SendData.put("Used", IsFailure);
		return data;
	}

	// 将票换成积分
	public static SocketTransferData WareToPoints(String WareID) {
		SocketTransferData data = new SocketTransferData();
		data.requestType = "Chedeer.WareToPoints";
		data.SendData.put("WareID", new ObjectId(WareID));
		return data;
	}

	// 获取积分
	public static SocketTransferData GetPoint() {
		SocketTransferData data = new SocketTransferData();
		data.requestType = "Chedeer.GetUserPointCount";
		return data;
	}

	// 订单-----------------------------------------------------------------------------------------------------
	// 获取订单
	// 未完成的传false 已完成的传true
	public static SocketTransferData GetOrders(boolean Colsed) {
		SocketTransferData data = new SocketTransferData();
		data.requestType = "Chedeer.GetWashOrders";
		data.SendData.put("Closed", Colsed);
		return data;
	}
	
	
	/**
	 * Fetches one repair order by RepairOrderID; wash orders use GetOrder with OrderID instead.
	 */
	public static SocketTransferData GetRepairOrder(String RepairOrderID)
	{
		SocketTransferData data = new SocketTransferData();
		data.requestType = "Chedeer.GetRepairOrder";
		data.SendData.put("RepairOrderID", new ObjectId(RepairOrderID));
		return data;
	}
	
	/**
	 * content is parsed as an ObjectId and sent under GfsID, so it must be a 24-digit hex id
	 * string.
	 */
	public static SocketTransferData GetGfsData(String content){
		SocketTransferData data = new SocketTransferData();
		data.requestType = "GetGfsData";
		data.SendData.put("GfsID", new ObjectId(content));
		return data;
	}

	// 获取一般订单信息
	public static SocketTransferData GetOrder(String OrderID) {
		SocketTransferData data = new SocketTransferData();
		data.requestType = "Chedeer.GetWashOrder";
		data.SendData.put("OrderID", new ObjectId(OrderID));
		return data;
	}

	// 更改汽车----------------------------------------------------------------------------------------------------------------------------------------------------------------------------
	// 获取车型
	public static SocketTransferData GetCarModels(String ParentID, String Type,
			boolean Image) {
		SocketTransferData data = new SocketTransferData();
		data.requestType = "Chedeer.GetCarModels";
		if (!ParentID.equals("0") && !ParentID.equals(""))
			data.SendData.put("ParentID", new ObjectId(ParentID));
		data.SendData.put("Type", Type);
		data.SendData.put("Image", Image);
		return data;
	}

	// 获取车
	public static SocketTransferData GetCars() {
		SocketTransferData data = new SocketTransferData();
		data.requestType = "Chedeer.GetCars";

		return data;
	}

	// 添加车
	public static SocketTransferData AddCar(CarItem car) {
		SocketTransferData data = new SocketTransferData();
		data.requestType = "Chedeer.AddCar";
		data.SendData = car.ToBson();
		return data;
	}

	// 删除车
	public static SocketTransferData DeleteCar(String carID) {
		SocketTransferData data = new SocketTransferData();
		data.requestType = "Chedeer.DeleteCar";
		data.SendData.put("CarID", new ObjectId(carID));
		return data;
	}

	// 修改车
	public static SocketTransferData ModifyCar(CarItem car) {
		SocketTransferData data = new SocketTransferData();
		data.requestType = "Chedeer.ModifyCar";
		data.SendData = car.ToBson();
		return data;
	}

	// 搜索车商----------------------------------------------------------------------------------------------------------------------------------------------------------------------------

	// 搜索车商
	public static SocketTransferData SearchGarages(LocationItem mylocation,
			double Radius, SortTypeEnum Filter) {
		SocketTransferData data = new SocketTransferData();
		data.requestType = "Chedeer.SearchGarages";
		data.SendData.put("Location", mylocation.ToBson());
		data.SendData.put("Radius", Radius);
		if (Filter != SortTypeEnum.All)
			data.SendData.put("BusinessTypes", Filter.getName());
		return data;
	}

	// 搜索车商
	public static SocketTransferData SearchGarages(LocationItem mylocation,
			double Radius, String GarageTyoe) {
		SocketTransferData data = new SocketTransferData();
		data.requestType = "Chedeer.SearchGarages";
		data.SendData.put("Location", mylocation.ToBson());
		data.SendData.put("Radius", Radius);
		if (!GarageTyoe.equals("") && !GarageTyoe.equals("全部"))
			data.SendData.put("BusinessTypes", GarageTyoe);
		return data;
	}

	// 搜索车商
	public static SocketTransferData SearchGarages(LocationItem mylocation,
			LocationItem TagLoc, String GarageTyoe) {
		SocketTransferData data = new SocketTransferData();
		data.requestType = "Chedeer.SearchGarages";
		data.SendData.put("Location", mylocation.ToBson());
		data.SendData.put("TagLoc", TagLoc.ToBson());
		// As in the overload above, the empty string and "全部" leave BusinessTypes out.
		if (!GarageTyoe.equals("") && !GarageTyoe.equals("全部"))
			data.SendData.put("BusinessTypes", GarageTyoe);
		return data;
	}

	/**
	 * Enum form of the TagLoc search: SortTypeEnum.All omits BusinessTypes, and any other value
	 * sends getName().
	 */
	public static SocketTransferData SearchGarages(LocationItem mylocation,
			LocationItem TagLoc, SortTypeEnum Filter) {
		SocketTransferData data = new SocketTransferData();
		data.requestType = "Chedeer.SearchGarages";
		data.SendData.put("Location", mylocation.ToBson());
		data.SendData.put("TagLoc", TagLoc.ToBson());
		if (Filter != SortTypeEnum.All)
			data.SendData.put("BusinessTypes", Filter.getName());
		return data;
	}

	/**
	 * Reuses the Chedeer.SearchGarages request type but sends only the two locations under SW and
	 * NE, with no Location, Radius, TagLoc or BusinessTypes.
	 */
	public static SocketTransferData SearchGaragesForRec(LocationItem SW,
			LocationItem NE) {
		SocketTransferData data = new SocketTransferData();
		data.requestType = "Chedeer.SearchGarages";
		data.SendData.put("SW", SW.ToBson());
		data.SendData.put("NE", NE.ToBson());
		return data;
	}

	// 获取特定车商信息---------------------------------------------------------------------------------------------------------------------------------------------------
	// 获取车商
	public static SocketTransferData GetMerchant() {
		SocketTransferData data = new SocketTransferData();
		data.requestType = "GetMerchant";
		return data;
	}

	// 获取车商信息
	public static SocketTransferData GetMerchantInfo(String MerchantID) {
		SocketTransferData data = new SocketTransferData();
		data.requestType = "Chedeer.GetGarageInfo";
		data.SendData.put("GarageID", new ObjectId(MerchantID));
		return data;
	}

	// 获取车商可预约时间信息
	public static SocketTransferData GetReservationInfo(String MerchantID,
			LocationItem location) {
		SocketTransferData data = new SocketTransferData();
		data.requestType = "Chedeer.GetReservationInfo";
		data.SendData.put("GarageID", new ObjectId(MerchantID));
		data.SendData.put("Location", location.ToBson());
		return data;
	}

	// 获取修理厂可预约时间信息
	public static SocketTransferData GetRepairReservationInfo(
			String MerchantID, Date day, LocationItem location) {
		SocketTransferData data = new SocketTransferData();
		data.requestType = "Chedeer.GetRepairBookingInfo";
		data.SendData.put("GarageID", new ObjectId(MerchantID));
		data.SendData.put("Day", day);
		data.SendData.put("Location", location.ToBson());
		return data;
	}
	
	/**
	 * Both MerchantID and ServicePriceID are mandatory and each must parse as an ObjectId.
	 */
	public static SocketTransferData GetUserPaymentsInfo(
			String MerchantID,String ServicePriceID) {
		SocketTransferData data = new SocketTransferData();
		data.requestType = "Chedeer.GetUserPaymentsInfo";
		data.SendData.put("GarageID", new ObjectId(MerchantID));
		data.SendData.put("ServicePriceID", new ObjectId(ServicePriceID));
		return data;
	}
	

	public static SocketTransferData GetCollectionGarage() {
		SocketTransferData data = new SocketTransferData();
		data.requestType = "Chedeer.GetCollectionGarage";
		return data;
	}
	
	/**
	 * WareID is optional and skipped when null or empty. Unlike UserPayments, the value is not
	 * trimmed, so a whitespace-only string is handed to ObjectId and rejected there.
	 */
	public static SocketTransferData GetOrderNeedPoint(String GarageID,String ServicePriceID,String WareID)
	{
		SocketTransferData data = new SocketTransferData();
		data.requestType = "Chedeer.GetOrderNeedPoint";
		data.SendData.put("GarageID", new ObjectId(GarageID));
		data.SendData.put("ServicePriceID", new ObjectId(ServicePriceID));
		if(WareID!=null&&!WareID.equals("")) data.SendData.put("WareID", new ObjectId(WareID));
		return data;
	}

	// 收藏车库
	public static SocketTransferData CollectionGarage(String MerchantID) {
		SocketTransferData data = new SocketTransferData();
		data.requestType = "Chedeer.CollectionGarage";
		data.SendData.put("GarageID", new ObjectId(MerchantID));
		return data;
	}

	/**
	 * Mirror of CollectionGarage, with the same single GarageID key and a different request type.
	 */
	public static SocketTransferData RemoveCollectionGarage(String MerchantID) {
		SocketTransferData data = new SocketTransferData();
		data.requestType = "Chedeer.RemoveCollectionGarage";
		data.SendData.put("GarageID", new ObjectId(MerchantID));
		return data;
	}

	// 获取车库评论
	public static SocketTransferData GetGarageComments(String MerchantID,
			Date LastTime) {
		SocketTransferData data = new SocketTransferData();
		data.requestType = "Chedeer.GetGarageComments";
		data.SendData.put("GarageID", new ObjectId(MerchantID));
		return data;
	}

	/**
	 * 创造数据
	 * 
	 */
	// 创建修理订单
	public static SocketTransferData CreateRepairOrder(String Carid,
			LocationItem loc, String MerchantID, Date ExecptTime,int Miles,
			String Description) {
		SocketTransferData data = new SocketTransferData();
		data.requestType = "Chedeer.CreateRepairOrder";
		if (loc != null)
			data.SendData.put("Location", loc.ToBson());
		if (ExecptTime == null)
		{
			data.SendData.put("ExpectTime", new Date());
		}
		else
		{
			data.SendData.put("ExpectTime", ExecptTime);
		}
		
		data.SendData.put("CarID", (new ObjectId(Carid)));
		data.SendData.put("GarageID", new ObjectId(MerchantID));
		data.SendData.put("Mileage", Miles);
		data.SendData.put("Description", Description);

		return data;

	}

	/**
	 * Sends RepairOrderID and GarageID plus the optional Location and the defaulted ExpectTime,
	 * but no car, mileage or description.
	 */
	public static SocketTransferData CreateRepairOrder2(String RepairOrderID,
			LocationItem loc, String MerchantID, Date ExecptTime) {
		SocketTransferData data = new SocketTransferData();
		data.requestType = "Chedeer.CreateRepairOrder2";
		if (loc != null)
			data.SendData.put("Location", loc.ToBson());
		if (ExecptTime == null)
		{
			data.SendData.put("ExpectTime", new Date());
		}
		else
		{
			data.SendData.put("ExpectTime", ExecptTime);
		}
	
		data.SendData.put("RepairOrderID", (new ObjectId(RepairOrderID)));
		data.SendData.put("GarageID", new ObjectId(MerchantID));
		return data;

	}

	// 建立普通订单
	@SuppressWarnings("deprecation")
	public static SocketTransferData CreateOrder(int ReservationType,
			LocationItem loc, String Carid, String MerchantID, String TickerId,
			Date ExecptTime)
	{
		
		// Ticket-based wash order: TickerId is sent under WareID. Every id argument is mandatory
		// because each goes straight into new ObjectId. ReservationType is an int passed through
		// unchanged.
		SocketTransferData data = new SocketTransferData();
		data.requestType = "Chedeer.CreateWashOrder2";
		// Location is optional, and ExpectTime falls back to the current time, as in the
		// repair-order builders.
		if(loc!=null) data.SendData.put("Location", loc.ToBson());
		if (ExecptTime == null)
		{
			data.SendData.put("ExpectTime", new Date());
		}
		else
		{
			data.SendData.put("ExpectTime", ExecptTime);
		}
		data.SendData.put("ReservationType", ReservationType);
		data.SendData.put("CarID", (new ObjectId(Carid)));
		data.SendData.put("WareID", (new ObjectId(TickerId)));
		data.SendData.put("GarageID", new ObjectId(MerchantID));
		

		return data;

	}
	
	// 建立普通订单
		@SuppressWarnings("deprecation")
		public static SocketTransferData CreateOrder(int ReservationType,
				LocationItem loc, String Carid, String MerchantID, String TickerId,String ServicePriceID,
				Date ExecptTime)
		{
			
			// All four CreateOrder and CreateVipOrder overloads use Chedeer.CreateWashOrder2.
			// Their payloads differ only in WareID versus MemberCardID and in whether
			// ServicePriceID is present; this one adds ServicePriceID to the ticket form.
			SocketTransferData data = new SocketTransferData();
			data.requestType = "Chedeer.CreateWashOrder2";
			if(loc!=null) data.SendData.put("Location", loc.ToBson());
			if (ExecptTime == null)
			{
				data.SendData.put("ExpectTime", new Date());
			}
			else
			{
				data.SendData.put("ExpectTime", ExecptTime);
			}
			data.SendData.put("ReservationType", ReservationType);
			data.SendData.put("CarID", (new ObjectId(Carid)));
			data.SendData.put("WareID", (new ObjectId(TickerId)));
			data.SendData.put("ServicePriceID", (new ObjectId(ServicePriceID)));
			data.SendData.put("GarageID", new ObjectId(MerchantID));
			

			return data;

		}
	// 建立会员卡订单
		@SuppressWarnings("deprecation")
		public static SocketTransferData CreateVipOrder(int ReservationType,
				LocationItem loc, String Carid, String MerchantID, String MemberCardID,
				Date ExecptTime){
			
			// Member-card form: MemberCardID takes the place of WareID, and everything else
			// matches the six-argument CreateOrder.
			SocketTransferData data = new SocketTransferData();
			data.requestType = "Chedeer.CreateWashOrder2";
			if(loc!=null) data.SendData.put("Location", loc.ToBson());
			if (ExecptTime == null)
			{
				data.SendData.put("ExpectTime", new Date());
			}
			else
			{
				data.SendData.put("ExpectTime", ExecptTime);
			}
			data.SendData.put("ReservationType", ReservationType);
			data.SendData.put("CarID", (new ObjectId(Carid)));
			data.SendData.put("MemberCardID", (new ObjectId(MemberCardID)));
			data.SendData.put("GarageID", new ObjectId(MerchantID));
			

			return data;

		}
		
		
		// 建立会员卡订单
		@SuppressWarnings("deprecation")
		public static SocketTransferData CreateVipOrder(int ReservationType,
				LocationItem loc, String Carid, String MerchantID, String MemberCardID,String ServicePriceID,
				Date ExecptTime){
			
			// Member-card form with ServicePriceID; MemberCardID and ServicePriceID must both be
			// valid ObjectId strings.
			SocketTransferData data = new SocketTransferData();
			data.requestType = "Chedeer.CreateWashOrder2";
			if(loc!=null) data.SendData.put("Location", loc.ToBson());
			if (ExecptTime == null)
			{
				data.SendData.put("ExpectTime", new Date());
			}
			else
			{
				data.SendData.put("ExpectTime", ExecptTime);
			}
			data.SendData.put("ReservationType", ReservationType);
			data.SendData.put("CarID", (new ObjectId(Carid)));
			data.SendData.put("MemberCardID", (new ObjectId(MemberCardID)));
			data.SendData.put("ServicePriceID", (new ObjectId(ServicePriceID)));
			data.SendData.put("GarageID", new ObjectId(MerchantID));
			

			return data;

		}
		
	// 获取可预约时间
	public static SocketTransferData GetReservationTime(String MerchantID,
			LocationItem loc, Date ExecptTime) {
		SocketTransferData data = new SocketTransferData();
		data.requestType = "Chedeer.GetReservationTime";
		data.SendData.put("GarageID", new ObjectId(MerchantID));
		data.SendData.put("ExpectTime", ExecptTime);
		if (loc != null)
			data.SendData.put("Location", loc.ToBson());

		return data;
	}

	// 修改订单状态--------------------------------------------------------------------------------------------------------------------------------------------------
	public static SocketTransferData ModifyOrderState(String RequestType,
			String OrderID, String MerchantID, LocationItem location,PayType payType) {
		SocketTransferData data = new SocketTransferData();
		data.requestType = RequestType;
		data.SendData.put("OrderID", new ObjectId(OrderID));
		data.SendData.put("GarageID", new ObjectId(MerchantID));
		if(payType!=null) data.SendData.put("CheckOutType", payType.toString());
		if(location!=null) data.SendData.put("Location", location.ToBson());
		return data;
	}
	
	// 取消修理订单
		public static SocketTransferData CancelRepairOrder(String RequestType,String OrderID,
				String MerchantID,LocationItem location,PayType payType) {
			SocketTransferData data = new SocketTransferData();
			data.requestType = RequestType;
			data.SendData.put("RepairOrderID", new ObjectId(OrderID));
			if(MerchantID!=null)  data.SendData.put("GarageID", new ObjectId(MerchantID));
			if(payType!=null) data.SendData.put("CheckOutType", payType.toString());
			if(location!=null)data.SendData.put("Location", location.ToBson());
			return data;
		}
	
	/**
	 * AllowJoin is a boxed Boolean and is stored without a null check.
	 */
	public static SocketTransferData SetDiscussionAllowJoin(Boolean AllowJoin,String OrderID)
	{
		SocketTransferData data = new SocketTransferData();
		data.requestType = "Chedeer.SetDiscussionAllowJoin";
		data.SendData.put("RepairOrderID", new ObjectId(OrderID));
		data.SendData.put("AllowJoin", AllowJoin);
		return data;
	}

	/**
	 * Sends only the order id, parsed as an ObjectId under OrderID.
	 */
	public static SocketTransferData UserUseCheckoutCode(String OrderID)
	{
		SocketTransferData data = new SocketTransferData();
		data.requestType = "Chedeer.UserUseCheckoutCode";
		data.SendData.put("OrderID", new ObjectId(OrderID));
		return data;
	}	
	
	
	// 支付
	public static SocketTransferData UserPayments(String Carid,
			String MerchantID, String ServicePriceID, String TickerId,
			String MemberCardID) {
		SocketTransferData data = new SocketTransferData();
		data.requestType = "Chedeer.UserPayments";
		data.SendData.put("CarID", (new ObjectId(Carid)));
		data.SendData.put("GarageID", new ObjectId(MerchantID));
		if (MemberCardID != null && !MemberCardID.trim().equals(""))
			data.SendData.put("MemberCardID", new ObjectId(MemberCardID));
		if (TickerId != null && !TickerId.trim().equals(""))
			data.SendData.put("WareID", new ObjectId(TickerId));
		data.SendData.put("ServicePriceID", new ObjectId(ServicePriceID));
		return data;
	}

	// 加评论---------------------------------------------------------------------------------------------------------------------------------------
	public static SocketTransferData AddComment(CommentItem commentItem,
			String OrderID, String MerchantID) {
		SocketTransferData data = new SocketTransferData();
		data.requestType = "Chedeer.WashComment";
		data.SendData.put("Content", commentItem.get_Content());
		data.SendData.put("Stars", commentItem.get_Stars());
		data.SendData.put("IndoorCleanStars",
				commentItem.get_IndoorCleanStars());
		data.SendData.put("FacadeCleanStars",
				commentItem.get_FacadeCleanStars());
		data.SendData.put("ServiceAttitudeStars",
				commentItem.get_ServiceAttitudeStars());
		data.SendData.put("ServiceRateStars",
				commentItem.get_ServiceRateStars());

		data.SendData.put("OrderID", new ObjectId(OrderID));
		data.SendData.put("GarageID", new ObjectId(MerchantID));
		return data;
	}

	// 其他-------------------------------------------------------------------------------------------------------------------------------------------------------------
	// 版本更新
	public static SocketTransferData VersionUpdate(String AppVer) {
		SocketTransferData data = new SocketTransferData();
		data.requestType = "VersionUpdate";
		data.SendData.put("App", "Chedeer");
		data.SendData.put("OS", "Android");
		data.SendData.put("AppVer", AppVer);
		return data;
	}

	/**
	 * Single-key request keyed by RepairOrderID.
	 */
	public static SocketTransferData GetDiscussionGarageList(
			String RepairOrderID) {
		SocketTransferData data = new SocketTransferData();
		data.requestType = "Chedeer.GetDiscussionGarageList";
		data.SendData.put("RepairOrderID", new ObjectId(RepairOrderID));
		return data;
	}
	
	
	/**
	 * The request type has no "Chedeer." prefix, unlike the other discussion-order requests in
	 * this class.
	 */
	public static SocketTransferData CancelDiscussionOrder(String RepairOrderID,String GarageID)
	{
		SocketTransferData data = new SocketTransferData();
		data.requestType = "CancelDiscussionOrder";
		data.SendData.put("RepairOrderID", new ObjectId(RepairOrderID));
		data.SendData.put("GarageID", new ObjectId(GarageID));
		return data;
	}

	// 获取车商会员卡
	public static SocketTransferData GetMemberCards(String MerchantID,
			String PlateID, boolean Enabled) {
		SocketTransferData data = new SocketTransferData();
		data.requestType = "Chedeer.GetMemberCards";
		data.SendData.put("GarageID", new ObjectId(MerchantID));
		data.SendData.put("PlateID", PlateID);
		data.SendData.put("Enabled", Enabled);
		return data;
	}

	// 获取车商会员卡
	public static SocketTransferData GetUserGarageCard(boolean Enabled) {
		SocketTransferData data = new SocketTransferData();
		data.requestType = "Chedeer.GetUserGarageCard";
		data.SendData.put("Enabled", Enabled);
		return data;
	}

	/**
	 * MemberCardID must parse as an ObjectId.
	 */
	public static SocketTransferData GetMemberCardUseRecord(String MemberCardID) {
		SocketTransferData data = new SocketTransferData();
		data.requestType = "Chedeer.GetMemberCardUseRecord";
		data.SendData.put("MemberCardID", new ObjectId(MemberCardID));
		return data;
	}

	// -----------------------------购物---------------------------

	// 获取商品列表
	public static SocketTransferData getWaresList() {
		SocketTransferData data = new SocketTransferData();
		data.requestType = "GetOfficialWareList";
		data.SendData.put("App", "Chedeer");
		return data;
	}

	// 获取商品信息（单个）
	public static SocketTransferData getOfficialWare(String WareID) {
		SocketTransferData data = new SocketTransferData();
		data.requestType = "GetOfficialWare";
		data.SendData.put("WareID", new ObjectId(WareID));
		return data;
	}

	// 创建新订单
	public static SocketTransferData CreateWareOrder(BasicBSONList list,
			int safaness) {
		SocketTransferData data = new SocketTransferData();
		data.requestType = "CreateWareOrder";
		data.SendData.put("App", "Chedeer");
		data.SendData.put("Wares", list);
		data.SendData.put("Safeness", safaness);
		return data;
	}

	// 获取新订单
	public static SocketTransferData GetWareOrder(String WareOrderID) {
		SocketTransferData data = new SocketTransferData();
		data.requestType = "GetWareOrder";
		data.SendData.put("App", "Chedeer");
		data.SendData.put("WareOrderID", WareOrderID);
		return data;
	}

	// 取消新订单
	public static SocketTransferData CancelWareOrder(String WareOrderID) {
		// WareOrderID must parse as an ObjectId.
		SocketTransferData data = new SocketTransferData();
		data.requestType = "CancelWareOrder";
		data.SendData.put("WareOrderID", new ObjectId(WareOrderID));
		return data;
	}

	// 申请退款
	public static SocketTransferData ApplicationForRefund(String WareOrderID) {
		SocketTransferData data = new SocketTransferData();
		data.requestType = "WareOrderApplicationForRefund";
		data.SendData.put("WareOrderID", new ObjectId(WareOrderID));
		return data;
	}

	// 获得商品订单列表
	public static SocketTransferData GetWareOrders() {
		SocketTransferData data = new SocketTransferData();
		data.requestType = "Chedeer.GetWareOrders";
		return data;
	}

	// 支付商品订单
	public static SocketTransferData PayWareOrder(String WareOrderID,
			PayMethodEnum PayMethod) {
		SocketTransferData data = new SocketTransferData();
		data.requestType = "PayWareOrder";
		data.SendData.put("WareOrderID", new ObjectId(WareOrderID));
		data.SendData.put("PayMethod", PayMethod.toString());
		return data;
	}

	// 完成支付商品订单
	public static SocketTransferData PayWareOrderFinish(String WareOrderID) {
		SocketTransferData data = new SocketTransferData();
		data.requestType = "PayBuyWareFinish";
		data.SendData.put("WareOrderID", new ObjectId(WareOrderID));
		return data;
	}

	// 会员认证-----------------------------------------------------------

	// 进行认证
	public static SocketTransferData AuthNetMember(String MerchantID) {
		SocketTransferData data = new SocketTransferData();
		data.requestType = "Chedeer.AuthNetMember";
		data.SendData.put("GarageID", new ObjectId(MerchantID));
		return data;
	}

	// 获得认证过的会员
	public static SocketTransferData GetNetworkMember() {
		SocketTransferData data = new SocketTransferData();
		data.requestType = "Chedeer.GetNetWorkGarage";
		return data;
	}

	// 发送Feedback
	public static SocketTransferData Feedback(String Content) {
		SocketTransferData data = new SocketTransferData();
		data.requestType = "Feedback";
		data.SendData.put("App", "Chedeer");
		data.SendData.put("Content", Content);
		return data;
	}

	// 获得Feedback
	public static SocketTransferData GetUserFeedbacks() {
		SocketTransferData data = new SocketTransferData();
		data.requestType = "GetUserFeedbacks";
		data.SendData.put("App", "Chedeer");
		return data;
	}

	// 投诉
	public static SocketTransferData Complaint(String GarageID,
			ComplaintItem Complaint) {
		SocketTransferData data = new SocketTransferData();
		data.requestType = "Chedeer.Complaint";
		data.SendData.put("GarageID", new ObjectId(GarageID));
		data.SendData.put("ComplaintType", Complaint.get_ComplaintType());
		data.SendData.put("GarageName", Complaint.get_GarageName());
		data.SendData.put("Content", Complaint.get_Content());
		return data;
	}

	// 获得投诉
	public static SocketTransferData GetComplaint() {
		SocketTransferData data = new SocketTransferData();
		data.requestType = "Chedeer.GetComplaint";
		return data;
	}

	// 活动
	public static SocketTransferData GivingTicket(String wareId,
			String CountryCode, String phone, String UserID, String Name,
			String Description, boolean PushMessage, String phoneName) {

		SocketTransferData data = new SocketTransferData();
		data.requestType = "GiveFriendshipWare";
		data.SendData.put("WareID", new ObjectId(wareId));
		data.SendData.put("CountryCode", CountryCode);
		data.SendData.put("PhoneNum", phone);
		data.SendData.put("FriendUserID", UserID);
		data.SendData.put("Name", Name);
		data.SendData.put("Description", Description);
		data.SendData.put("PushMessage", PushMessage);
		data.SendData.put("PhoneName", phoneName);
		return data;
	}

	/**
	 * Different request type, Chedeer.SendToFriends, with no phone number or user id; PhoneName is
	 * a caller-built BSONObject here, so its nested structure is entirely up to the caller.
	 */
	public static SocketTransferData GivingTicket(String wareId, String Name,
			String Description, boolean PushMessage, BSONObject phoneName) {

		SocketTransferData data = new SocketTransferData();
		data.requestType = "Chedeer.SendToFriends";
		data.SendData.put("WareID", new ObjectId(wareId));
		data.SendData.put("Name", Name);
		data.SendData.put("Description", Description);
		data.SendData.put("PushMessage", PushMessage);
		data.SendData.put("PhoneName", phoneName);
		return data;
	}

	/**
	 * Used is always sent, unlike GetTickets, where false omits it.
	 */
	public static SocketTransferData getFriendShipTicket(boolean IsUsed) {

		SocketTransferData data = new SocketTransferData();
		data.requestType = "GetFriendshipWares";
		data.SendData.put("App", "Chedeer");
		data.SendData.put("Used", IsUsed);
		return data;
	}

	/**
	 * Sends only the ticket id, parsed as an ObjectId.
	 */
	public static SocketTransferData cancelSendFriendTicket(String WareID) {

		SocketTransferData data = new SocketTransferData();
		data.requestType = "RecoverFriendshipWares";
		data.SendData.put("WareID", new ObjectId(WareID));
		return data;
	}

	// 兑换码
	public static SocketTransferData exChange(String code) {
		SocketTransferData data = new SocketTransferData();
		data.requestType = "Chedeer.UseExchangeCode";
		data.SendData.put("ExchangeCode", code);
		return data;
	}

	/**
	 * Name is sent as given under Name.
	 */
	public static SocketTransferData GetText(String Name) {
		SocketTransferData data = new SocketTransferData();
		data.requestType = "GetText";
		data.SendData.put("Name", Name);
		return data;
	}

	/**
	 * The scanned value goes under Code unchanged.
	 */
	public static SocketTransferData ScanCode(String value) {
		SocketTransferData data = new SocketTransferData();
		data.requestType = "ScanCode";
		data.SendData.put("Code", value);
		return data;
	}

	/**
	 * Type is a free-form string passed through unchanged.
	 */
	public static SocketTransferData GetImageResources(String Type) {
		SocketTransferData data = new SocketTransferData();
		data.requestType = "Chedeer.GetImageResources";
		data.SendData.put("Type", Type);
		return data;
	}

	/**
	 * Sends only the fixed App value.
	 */
	public static SocketTransferData GetSupportedBusinessType() {
		SocketTransferData data = new SocketTransferData();
		data.requestType = "GetSupportedBusinessType";
		data.SendData.put("App", "Chedeer");
		return data;
	}
	
	public static SocketTransferData GetCommonProblem() {
		SocketTransferData data = new SocketTransferData();
		data.requestType = "GetCommonQuestion";
		data.SendData.put("App", "Chedeer");
		return data;
	}
	
	// 分享订单：OrderID 为订单ID，OrderShareType 为分享类型
	public static SocketTransferData UserOrderShare(String OrderID,
			int OrderShareType) {
		SocketTransferData data = new SocketTransferData();
		data.requestType = "Chedeer.UserOrderShare";
		data.SendData.put("OrderID", new ObjectId(OrderID));
		data.SendData.put("OrderShareType", OrderShareType);
		return data;
	}

}
