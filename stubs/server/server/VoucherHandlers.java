package server;

import java.util.Date;
import java.util.List;

import org.bson.BSONObject;
import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;
import org.bson.types.ObjectId;

/**
 * 用户的优惠券（Collection("UserWares")，TicketItem 的键加 UserID）：列表、兑换积分、赠送好友、收回、兑换码。
 * State：1 未使用，2 已赠送待领取，3 已使用（或已被好友领取），4 已过期。
 */
public class VoucherHandlers {

	public static void Register(Server server) {
		State state = server.State();

		server.Register("Chedeer.GetUserWares", (session, request, reply) -> {
			String user = session.NeedUser().get("_id").toString();
			DeliverPending(state);
			reply.put("ItemList", List(state, user, false, Boolean.TRUE.equals(request.get("Used"))));
		});

		server.Register("GetFriendshipWares", (session, request, reply) -> {
			String user = session.NeedUser().get("_id").toString();
			DeliverPending(state);
			reply.put("ItemList", List(state, user, true, Boolean.TRUE.equals(request.get("Used"))));
		});

		server.Register("Chedeer.WareToPoints", (session, request, reply) -> {
			BasicBSONObject user = session.NeedUser();
			BasicBSONObject voucher = OrderHandlers.Owned(state, "UserWares", request.get("WareID"), user.get("_id").toString(), "优惠券");
			String message = Unusable(voucher, null, null);
			int type = voucher.getInt("Type"), value = voucher.getInt("Value");
			if (message == null && (type == 2 || type == 7 || value <= 0 || value % 100 != 0))
				message = "该优惠券不能兑换积分";
			if (message != null)
				throw new Refused(OrderHandlers.CODE_REFUSED, message);
			voucher.put("State", 3);
			OrderHandlers.AddPoints(user, value / 100);
			reply.put("Message", "已兑换" + value / 100 + "积分");
		});

		server.Register("GiveFriendshipWare", (session, request, reply) -> {
			BasicBSONObject user = session.NeedUser();
			BasicBSONObject voucher = OrderHandlers.Owned(state, "UserWares", request.get("WareID"), user.get("_id").toString(), "优惠券");
			reply.put("Message", Give(state, user, voucher, Text(request, "CountryCode"), Text(request, "PhoneNum"),
					Text(request, "FriendUserID"), request, Text(request, "PhoneName")));
		});

		server.Register("Chedeer.SendToFriends", (session, request, reply) -> {
			BasicBSONObject user = session.NeedUser();
			BasicBSONObject voucher = OrderHandlers.Owned(state, "UserWares", request.get("WareID"), user.get("_id").toString(), "优惠券");
			// 送给名单里第一个已注册的好友；都没注册就等第一个注册
			BSONObject chosen = null;
			if (request.get("PhoneName") instanceof List)
				for (Object item : (List<?>) request.get("PhoneName")) {
					BSONObject contact = (BSONObject) item;
					if (chosen == null || AccountHandlers.FindUser(state, Text(contact, "PhoneNum")) != null
							&& AccountHandlers.FindUser(state, Text(chosen, "PhoneNum")) == null)
						chosen = contact;
				}
			if (chosen == null)
				throw new Refused(OrderHandlers.CODE_REFUSED, "请选择好友");
			reply.put("Message", Give(state, user, voucher, "86", Text(chosen, "PhoneNum"), "", request, Text(chosen, "Name")));
		});

		server.Register("RecoverFriendshipWares", (session, request, reply) -> {
			String user = session.NeedUser().get("_id").toString();
			DeliverPending(state);
			BasicBSONObject voucher = OrderHandlers.Owned(state, "UserWares", request.get("WareID"), user, "优惠券");
			if (voucher.getInt("State") != 2)
				throw new Refused(OrderHandlers.CODE_REFUSED, "好友已领取或未赠送，不能收回");
			voucher.put("State", 1);
			voucher.put("FriendUserID", "");
			voucher.removeField("PhoneNum");
			voucher.put("PhoneName", "");
		});

		server.Register("Chedeer.UseExchangeCode", (session, request, reply) -> {
			String user = session.NeedUser().get("_id").toString();
			String text = Text(request, "ExchangeCode").trim();
			BasicBSONObject code = null;
			for (BasicBSONObject item : state.Collection("ExchangeCodes"))
				if (text.equalsIgnoreCase(item.getString("Code")))
					code = item;
			if (code == null)
				throw new Refused(OrderHandlers.CODE_NOT_FOUND, "兑换码不存在");
			if (code.get("UsedBy") != null)
				throw new Refused(OrderHandlers.CODE_REFUSED, "兑换码已使用");
			BSONObject ware = (BSONObject) code.get("Ware");
			if (ware == null)
				ware = WareHandlers.Ware(state, code.get("WareID"));
			code.put("UsedBy", user);
			code.put("UsedTime", new Date());
			BasicBSONObject voucher = NewVoucher(state, user, ware, "ExchangeCode");
			reply.put("Message", "兑换成功，获得" + voucher.getString("Content"));
		});
	}

	/** 由商品（或兑换码的模板）生成一张属于用户的优惠券。 */
	static BasicBSONObject NewVoucher(State state, String user, BSONObject ware, String source) {
		BasicBSONObject voucher = new BasicBSONObject("_id", new ObjectId());
		voucher.put("UserID", user);
		voucher.put("Type", Integer.valueOf(8).equals(ware.get("Type")) ? 1 : ware.get("Type"));
		voucher.put("Value", ware.get("Value"));
		voucher.put("PullTime", new Date());
		voucher.put("SourceType", source);
		voucher.put("ExpireTime", ware.get("ExpireTime") instanceof Date ? ware.get("ExpireTime") : new Date(0));
		voucher.put("Content", String.valueOf(ware.get("Name")));
		voucher.put("Expired", false);
		BasicBSONObject garage = ware.get("GarageID") == null ? null : state.Find("Garages", ware.get("GarageID"));
		if (garage != null)
			voucher.put("LimitGarage", new BasicBSONObject("_id", garage.get("_id")).append("Name", garage.get("Name")));
		voucher.put("Description", ware.get("Description") == null ? "" : ware.get("Description").toString());
		voucher.put("Name", "");
		voucher.put("State", 1);
		voucher.put("FriendUserID", "");
		voucher.put("PhoneName", "");
		voucher.put("LimitServicePriceId", ware.get("ServicePriceID") == null ? "" : ware.get("ServicePriceID").toString());
		List<BasicBSONObject> vouchers = state.Collection("UserWares");
		synchronized (vouchers) {
			vouchers.add(voucher);
		}
		return voucher;
	}

	static boolean Friendship(BSONObject voucher) {
		Object type = voucher.get("Type");
		return Integer.valueOf(4).equals(type) || Integer.valueOf(6).equals(type);
	}

	static boolean Expired(BasicBSONObject voucher) {
		Date expire = voucher.getDate("ExpireTime", new Date(0));
		return Boolean.TRUE.equals(voucher.get("Expired")) || expire.getTime() != 0 && expire.before(new Date());
	}

	/** 不能在此商户（garage 可为 null）和服务（price 可为 null）上使用的原因，能用时为 null。 */
	static String Unusable(BasicBSONObject voucher, BasicBSONObject garage, BasicBSONObject price) {
		if (voucher.getInt("State") != 1)
			return "优惠券已使用或已赠送";
		if (Expired(voucher))
			return "优惠券已过期";
		if (garage == null)
			return null;
		if (Friendship(voucher) && !"Give".equals(voucher.get("SourceType")))
			return "友情券请赠送给好友使用";
		BSONObject limit = (BSONObject) voucher.get("LimitGarage");
		if (limit != null && limit.get("_id") != null && !limit.get("_id").toString().equals(garage.get("_id").toString()))
			return "该优惠券不能在此商户使用";
		String service = voucher.getString("LimitServicePriceId", "");
		if (price != null && !service.equals("") && !service.equals(price.get("_id").toString()))
			return "该优惠券不能用于此服务";
		return null;
	}

	/** 用户的优惠券（friendship：友情券 4/6，否则其余类型）；used 为真时是用过、送出和过期的。 */
	static BasicBSONList List(State state, String user, boolean friendship, boolean used) {
		BasicBSONList list = new BasicBSONList();
		for (BasicBSONObject voucher : OrderHandlers.Mine(state, "UserWares", user)) {
			if (Friendship(voucher) != friendship)
				continue;
			boolean usable = voucher.getInt("State") == 1 && !Expired(voucher);
			if (usable == used)
				continue;
			BasicBSONObject item = new BasicBSONObject(voucher);
			if (Expired(voucher)) {
				item.put("Expired", true);
				if (voucher.getInt("State") == 1)
					item.put("State", 4);
			}
			list.add(0, item);
		}
		return list;
	}

	/** 赠送：好友已注册则立即到账（答复 ""），否则待其注册（答复提示文字）。 */
	static String Give(State state, BasicBSONObject user, BasicBSONObject voucher, String countryCode, String phone,
			String friendId, BSONObject request, String phoneName) throws Refused {
		String message = Unusable(voucher, null, null);
		if (message != null)
			throw new Refused(OrderHandlers.CODE_REFUSED, message);
		if (phone.equals("") && friendId.equals(""))
			throw new Refused(OrderHandlers.CODE_REFUSED, "请输入好友的手机号或用户ID");
		BasicBSONObject friend = friendId.equals("") ? AccountHandlers.FindUser(state, phone) : state.Find("Users", friendId);
		if (!friendId.equals("") && friend == null)
			throw new Refused(OrderHandlers.CODE_NOT_FOUND, "没有这个用户");
		if (friend != null && friend.get("_id").equals(user.get("_id")))
			throw new Refused(OrderHandlers.CODE_REFUSED, "不能赠送给自己");
		voucher.put("Name", Text(request, "Name"));
		voucher.put("Description", Text(request, "Description"));
		voucher.put("FriendUserID", friendId);
		voucher.put("PhoneNum", new BasicBSONObject("PhoneNum", phone).append("CountryCode", countryCode));
		voucher.put("PhoneName", phoneName);
		voucher.put("PushMessage", Boolean.TRUE.equals(request.get("PushMessage")));
		voucher.put("State", 2);
		if (friend == null)
			return "好友还没有注册，邀请好友注册后即可领取";
		Deliver(state, voucher, friend);
		return "";
	}

	/** 把待领取的赠券交给已注册的好友：好友得到一张新券（来自好友），原券记为已使用。 */
	static void Deliver(State state, BasicBSONObject voucher, BasicBSONObject friend) {
		BasicBSONObject giver = state.Find("Users", voucher.get("UserID"));
		BasicBSONObject gift = new BasicBSONObject(voucher);
		gift.put("_id", new ObjectId());
		gift.put("UserID", friend.get("_id").toString());
		gift.put("SourceType", "Give");
		gift.put("State", 1);
		gift.put("PullTime", new Date());
		gift.put("FriendUserID", voucher.getString("UserID"));
		if (giver != null)
			gift.put("PhoneNum", giver.get("PhoneNum"));
		gift.removeField("PushMessage");
		state.Collection("UserWares").add(gift);
		voucher.put("State", 3);
		voucher.put("FriendUserID", friend.get("_id").toString());
		if (Boolean.TRUE.equals(voucher.get("PushMessage")))
			state.PushNotice((ObjectId) friend.get("_id"), new BasicBSONObject("NoticeType", 2)
					.append("NotificationShow", true).append("DialogShow", false).append("ToastShow", false)
					.append("NoticeTitle", "好友赠券").append("NoticeContent", voucher.getString("Name") + "送给您一张" + gift.getString("Content"))
					.append("NoticeImage", "").append("DialogButtonName", "查看").append("NoticeCommand", "Wares")
					.append("NoticeCommandParameter", new BasicBSONObject()));
	}

	/** 待领取的赠券里，好友已注册的交给好友。 */
	static void DeliverPending(State state) {
		for (BasicBSONObject voucher : new java.util.ArrayList<BasicBSONObject>(state.Collection("UserWares")))
			if (voucher.getInt("State") == 2) {
				BasicBSONObject friend = AccountHandlers.FindUser(state, Text((BSONObject) voucher.get("PhoneNum"), "PhoneNum"));
				if (friend != null && !friend.get("_id").toString().equals(voucher.getString("UserID")))
					Deliver(state, voucher, friend);
			}
	}

	static String Text(BSONObject doc, String key) {
		return doc == null || doc.get(key) == null ? "" : doc.get(key).toString();
	}
}
