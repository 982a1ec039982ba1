package server;

import java.time.LocalDate;

import org.bson.BSONObject;
import org.bson.BasicBSONObject;

/**
 * 个人中心：用户资料及修改、每日签到、积分、扫码。
 */
public class PersonalHandlers {
	// PersonalItem 读取的键，按其读取顺序；Button* 来自 seed
	private static final String[] PERSONAL_KEYS = { "_id", "UserFriendshipWaresCount", "UserWaresCount",
			"UserMemberCardCount", "UserName", "Truename", "ButtonName", "ButtonImageUrl", "ButtonClickUrl",
			"Nickname", "Sex", "Email", "PhoneNum", "Icon", "PointCount", "Exp", "Safeness", "IdentityCard",
			"CountryCode", "NetworkMerchantID", "OrderUnreadedMessageCount" };

	public static void Register(Server server) {
		final State state = server.State();

		server.Register("GetUserInfo", (session, request, reply) -> {
			BasicBSONObject user = session.NeedUser();
			BSONObject button = (BSONObject) state.Seed().get("PersonalButton");
			for (String key : PERSONAL_KEYS)
				reply.put(key, key.startsWith("Button") ? button.get(key) : user.get(key));
			// 未使用的优惠券（友情券 4、6 单算）和会员卡的张数
			int wares = 0, friendship = 0, cards = 0;
			for (BasicBSONObject ware : state.Collection("UserWares"))
				if (GarageHandlers.Same(user.get("_id"), ware.get("UserID")) && Integer.valueOf(1).equals(ware.get("State"))) {
					if (VoucherHandlers.Friendship(ware))
						friendship++;
					else
						wares++;
				}
			for (BasicBSONObject card : state.Collection("MemberCards"))
				if (GarageHandlers.Same(user.get("_id"), card.get("UserID")))
					cards++;
			reply.put("UserFriendshipWaresCount", friendship);
			reply.put("UserWaresCount", wares);
			reply.put("UserMemberCardCount", cards);
		});

		server.Register("ChangePersonalInfo", (session, request, reply) -> {
			BasicBSONObject user = session.NeedUser();
			boolean changed = false;
			for (String key : new String[] { "Email", "Truename", "Nickname", "Sex", "PhoneNum" }) {
				if (!request.containsField(key))
					continue;
				String value = (String) request.get(key);
				if (key.equals("Sex") && !value.equals("男") && !value.equals("女") && !value.equals(""))
					throw new Refused(State.CODE_BAD_REQUEST, "性别只能是男或女");
				if (key.equals("PhoneNum"))
					((BSONObject) user.get("PhoneNum")).put("PhoneNum", AccountHandlers.NeedText(request, key));
				else
					user.put(key, value);
				changed = true;
			}
			if (!changed)
				throw new Refused(State.CODE_BAD_REQUEST, "没有要修改的资料");
			reply.put("Message", "修改成功");
		});

		server.Register("Chedeer.SignIn", (session, request, reply) -> {
			BasicBSONObject user = session.NeedUser();
			String today = LocalDate.now().toString();
			if (today.equals(user.get("SignInDay")))
				throw new Refused(State.CODE_SIGNED_IN, "今天已经签到过了");
			BSONObject reward = (BSONObject) state.Seed().get("SignIn");
			int safeness = (Integer) reward.get("Safeness"), points = (Integer) reward.get("PointCount");
			user.put("SignInDay", today);
			user.put("Safeness", user.getInt("Safeness") + safeness);
			user.put("PointCount", user.getInt("PointCount") + points);
			reply.put("Safeness", safeness);
			reply.put("Message", "签到成功，获得" + safeness + "个平安符和" + points + "积分，现有"
					+ user.getInt("Safeness") + "个平安符");
		});

		server.Register("Chedeer.GetUserPointCount", (session, request, reply) -> {
			reply.put("PointCount", session.NeedUser().getInt("PointCount"));
		});

		// 网址、商户 id 或商品 id；值放在 Goto 所指的键下
		server.Register("ScanCode", (session, request, reply) -> {
			String code = AccountHandlers.NeedText(request, "Code").trim();
			String target;
			if (code.startsWith("http://") || code.startsWith("https://"))
				target = "WebSite";
			else if (state.Find("Garages", code) != null)
				target = "Garage";
			else if (state.Find("Wares", code) != null)
				target = "Wares";
			else
				throw new Refused(State.CODE_UNKNOWN_SCAN, "无法识别的二维码");
			reply.put("Goto", target);
			reply.put(target, code);
		});
	}
}
