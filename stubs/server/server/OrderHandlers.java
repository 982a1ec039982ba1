package server;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.bson.BSONObject;
import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;
import org.bson.types.ObjectId;

/**
 * 洗车预约、直接支付、洗车订单及其评价；也放着各组处理共用的小函数（按 id 找自己的文档、状态记录、时段）。
 */
public class OrderHandlers {
	// 规则拒绝的请求（Message 说明原因）
	static final int CODE_REFUSED = 0x05000301;
	static final int CODE_NOT_FOUND = State.CODE_NOT_FOUND;
	// 洗车订单状态
	static final int BOOKED = 0x101, PAID = 0x102, CANCELLED = 0x103, ARRIVED = 0x201, SERVING = 0x202,
			CLEANING = 0x203, DONE = 0x204, COMMENTED = 0x205;
	static final int SLOT_MINUTES = 30;
	// 到店确认时离商户的最远距离（米）
	static final double ARRIVE_DISTANCE = 3000;
	static final String[] PAY_TYPES = { "Unselected", "TC", "CS", "TP", "GM", "OP", "PS" };
	static final Random m_Random = new Random();

	public static void Register(Server server) {
		State state = server.State();

		server.Register("Chedeer.GetReservationInfo", (session, request, reply) -> {
			BasicBSONObject user = session.NeedUser();
			BasicBSONObject garage = Garage(state, request.get("GarageID"));
			PutWallet(state, user, garage, reply);
			reply.put("Garage", garage);
			BasicBSONList times = new BasicBSONList();
			Date now = new Date();
			for (int day = 0; day < 2 && times.isEmpty(); day++)
				for (Date time : Slots(garage, AddDays(DayStart(now), day)))
					if (time.after(now))
						times.add(new BasicBSONObject("Time", time).append("State", !Taken(state, "WashOrders", garage, time)));
			reply.put("TimeQueueList", times);
			reply.put("Advert", Advert(state, garage));
		});

		server.Register("Chedeer.GetReservationTime", (session, request, reply) -> {
			BasicBSONObject garage = Garage(state, request.get("GarageID"));
			Date from = request.get("ExpectTime") instanceof Date ? (Date) request.get("ExpectTime") : new Date();
			Date now = new Date();
			if (from.before(now))
				from = now;
			for (int day = 0; day < 7; day++)
				for (Date time : Slots(garage, AddDays(DayStart(from), day)))
					if (!time.before(from) && !Taken(state, "WashOrders", garage, time)) {
						reply.put("ExpectTime", time);
						return;
					}
			throw new Refused(CODE_REFUSED, "近期没有可预约的时段");
		});

		server.Register("Chedeer.GetOrderNeedPoint", (session, request, reply) -> {
			BasicBSONObject user = session.NeedUser();
			BasicBSONObject garage = Garage(state, request.get("GarageID"));
			BasicBSONObject price = ServicePrice(garage, request.get("ServicePriceID"));
			BasicBSONObject voucher = null;
			String message = null;
			if (request.get("WareID") != null) {
				voucher = Owned(state, "UserWares", request.get("WareID"), user.get("_id").toString(), "优惠券");
				message = VoucherHandlers.Unusable(voucher, garage, price);
			}
			if (message == null) {
				int points = NeedPoints(Price(garage, price), voucher);
				message = points > Points(user) ? "积分不足，需要" + points + "积分" : String.valueOf(points);
			}
			reply.put("PointMessage", message);
		});

		server.Register("Chedeer.CreateWashOrder2", (session, request, reply) -> {
			BasicBSONObject user = session.NeedUser();
			int type = request.get("ReservationType") instanceof Integer ? (Integer) request.get("ReservationType") : 0;
			if (type == 1 && request.get("WareID") == null)
				throw new Refused(CODE_REFUSED, "请选择优惠券");
			if (type == 2 && request.get("MemberCardID") == null)
				throw new Refused(CODE_REFUSED, "请选择会员卡");
			if (type != 1 && type != 2)
				throw new Refused(CODE_REFUSED, "预约方式不正确");
			BasicBSONObject order = NewOrder(state, user, request, type);
			reply.putAll((BSONObject) Answer(state, order));
			reply.put("Advert", Advert(state, Garage(state, order.get("GarageID"))));
		});

		server.Register("Chedeer.GetUserPaymentsInfo", (session, request, reply) -> {
			BasicBSONObject user = session.NeedUser();
			BasicBSONObject garage = Garage(state, request.get("GarageID"));
			BasicBSONObject price = new BasicBSONObject(ServicePrice(garage, request.get("ServicePriceID")));
			price.put("MemberPrice", Price(garage, price));
			PutWallet(state, user, garage, reply);
			reply.put("Garage", garage);
			reply.put("ServicePrice", price);
		});

		server.Register("Chedeer.UserPayments", (session, request, reply) -> {
			BasicBSONObject user = session.NeedUser();
			BasicBSONObject order = NewOrder(state, user, request, 3);
			reply.putAll((BSONObject) Answer(state, order));
			reply.put("Advert", Advert(state, Garage(state, order.get("GarageID"))));
		});

		server.Register("Chedeer.GetWashOrders", (session, request, reply) -> {
			String user = session.NeedUser().get("_id").toString();
			boolean closed = Boolean.TRUE.equals(request.get("Closed"));
			BasicBSONList orders = new BasicBSONList();
			for (BasicBSONObject order : Mine(state, "WashOrders", user))
				if (closed == (Has(order, CANCELLED) || Has(order, COMMENTED)))
					orders.add(0, Answer(state, order));
			reply.put("ItemList", orders);
			RepairHandlers.PutOrders(state, user, closed, reply);
		});

		server.Register("Chedeer.GetWashOrder", (session, request, reply) -> {
			String user = session.NeedUser().get("_id").toString();
			reply.putAll((BSONObject) Answer(state, Owned(state, "WashOrders", request.get("OrderID"), user, "订单")));
		});

		server.Register("Chedeer.WashCancel", (session, request, reply) -> {
			BasicBSONObject user = session.NeedUser();
			BasicBSONObject order = Owned(state, "WashOrders", request.get("OrderID"), user.get("_id").toString(), "订单");
			synchronized (order) {
				if (Has(order, CANCELLED) || Has(order, PAID) || Has(order, SERVING) || Has(order, CLEANING) || Has(order, DONE))
					throw new Refused(CODE_REFUSED, "订单已在服务或已完成，不能取消");
				AddEntry(order, CANCELLED, "用户取消");
			}
			// 退回预约时用掉的优惠券、积分和会员卡次数
			BSONObject ware = (BSONObject) order.get("Ware");
			if (ware != null) {
				BasicBSONObject voucher = state.Find("UserWares", ware.get("_id"));
				if (voucher != null)
					voucher.put("State", 1);
			}
			AddPoints(user, order.getInt("Points", 0));
			BSONObject card = (BSONObject) order.get("MemberCard");
			if (card != null)
				WareHandlers.ReturnCardUse(state, card.get("_id"), order.get("_id"));
		});

		server.Register("Chedeer.WashArrive", (session, request, reply) -> {
			String user = session.NeedUser().get("_id").toString();
			BasicBSONObject order = Owned(state, "WashOrders", request.get("OrderID"), user, "订单");
			BasicBSONObject garage = Garage(state, order.get("GarageID"));
			BSONObject location = (BSONObject) request.get("Location");
			if (location != null && garage.get("Location") != null
					&& Distance(location, (BSONObject) garage.get("Location")) > ARRIVE_DISTANCE)
				throw new Refused(CODE_REFUSED, "您还没有到达商户");
			synchronized (order) {
				if (Has(order, CANCELLED) || Has(order, PAID) || Has(order, ARRIVED))
					throw new Refused(CODE_REFUSED, "订单状态不能确认到店");
				AddEntry(order, ARRIVED, "已到店，等待服务");
			}
		});

		Handler checkOut = (session, request, reply) -> {
			String user = session.NeedUser().get("_id").toString();
			BasicBSONObject order = Owned(state, "WashOrders", request.get("OrderID"), user, "订单");
			String payType = (String) request.get("CheckOutType");
			if (payType != null && !java.util.Arrays.asList(PAY_TYPES).contains(payType))
				throw new Refused(CODE_REFUSED, "支付方式不正确");
			synchronized (order) {
				if (Has(order, CANCELLED) || Has(order, PAID))
					throw new Refused(CODE_REFUSED, "订单已结算或已取消");
				if (payType != null)
					order.put("CheckOutType", payType);
				AddEntry(order, PAID, "已支付");
			}
		};
		server.Register("Chedeer.WashCheckOut", checkOut);
		server.Register("Chedeer.UserUseCheckoutCode", checkOut);

		server.Register("Chedeer.WashComment", (session, request, reply) -> {
			String user = session.NeedUser().get("_id").toString();
			BasicBSONObject order = Owned(state, "WashOrders", request.get("OrderID"), user, "订单");
			BasicBSONObject comment = new BasicBSONObject("_id", new ObjectId());
			comment.put("GarageID", order.get("GarageID"));
			comment.put("OrderID", order.get("_id"));
			comment.put("UserID", user);
			comment.put("Content", request.get("Content") == null ? "" : request.get("Content").toString());
			for (String key : new String[] { "Stars", "IndoorCleanStars", "FacadeCleanStars", "ServiceAttitudeStars", "ServiceRateStars" })
				comment.put(key, request.get(key) instanceof Number ? ((Number) request.get(key)).doubleValue() : 0.0);
			comment.put("Time", new Date());
			synchronized (order) {
				if (!Has(order, PAID) || Has(order, COMMENTED) || Has(order, CANCELLED))
					throw new Refused(CODE_REFUSED, Has(order, COMMENTED) ? "该订单已评价" : "订单支付后才能评价");
				BasicBSONObject entry = Entry(COMMENTED, comment.getString("Content"));
				entry.put("UserID", user);
				entry.put("Stars", comment.get("Stars"));
				((List<Object>) order.get("State")).add(entry);
			}
			List<BasicBSONObject> comments = state.Collection("Comments");
			synchronized (comments) {
				comments.add(comment);
			}
			// 商户的平均星级
			BasicBSONObject garage = Garage(state, order.get("GarageID"));
			double sum = 0;
			int count = 0;
			for (BasicBSONObject other : comments)
				if (garage.get("_id").equals(other.get("GarageID"))) {
					sum += other.getDouble("Stars");
					count++;
				}
			garage.put("Stars", sum / count);
		});

		server.Register("Chedeer.UserOrderShare", (session, request, reply) -> {
			String user = session.NeedUser().get("_id").toString();
			BasicBSONObject order = Owned(state, "WashOrders", request.get("OrderID"), user, "订单");
			if (!Has(order, COMMENTED) || Has(order, CANCELLED))
				throw new Refused(CODE_REFUSED, "评价后才能分享");
			order.put("OrderShareType", request.get("OrderShareType"));
			// 订单页的分享：本回复带上 Share 通知，客户端打开分享页；分享成功后它以 CallbackData（带 Shared）回调本请求
			if (!Boolean.TRUE.equals(request.get("Shared"))) {
				String content = "我在" + Garage(state, order.get("GarageID")).getString("Name") + "做了"
						+ ((BSONObject) order.get("ServicePrice")).get("Name") + "，网上预约不用排队，推荐给你！";
				BasicBSONObject share = new BasicBSONObject("Title", "我的洗车订单").append("Content", content)
						.append("WebUrl", "http://www.garage-app.example/share/" + order.get("_id"))
						.append("CallbackRequest", "Chedeer.UserOrderShare").append("CallbackData",
								new BasicBSONObject("OrderID", order.get("_id")).append("OrderShareType", request.get("OrderShareType")).append("Shared", true));
				for (String channel : new String[] { "WXHY", "WXPYQ", "SINA", "QQHY", "QZONE", "MORE" })
					share.put(channel, true);
				state.PushNotice(session.UserID(), new BasicBSONObject("NoticeType", 1)
						.append("NoticeTitle", "分享订单").append("NoticeContent", content).append("NoticeCommand", "Share")
						.append("NoticeCommandParameter", share));
			}
			reply.put("Message", "感谢您的分享");
		});
	}

	/** 预约和支付页共用：车辆、此店可用的会员卡、可用优惠券、积分。 */
	static void PutWallet(State state, BasicBSONObject user, BasicBSONObject garage, BasicBSONObject reply) {
		String id = user.get("_id").toString();
		BasicBSONList cars = new BasicBSONList();
		cars.addAll(Mine(state, "Cars", id));
		reply.put("Car", cars);
		BasicBSONList cards = new BasicBSONList();
		for (BasicBSONObject card : Mine(state, "MemberCards", id))
			if (WareHandlers.Unusable(card, garage, null) == null)
				cards.add(card);
		reply.put("MemberCard", cards);
		BasicBSONList vouchers = new BasicBSONList();
		for (BasicBSONObject voucher : Mine(state, "UserWares", id))
			if (VoucherHandlers.Unusable(voucher, garage, null) == null)
				vouchers.add(voucher);
		reply.put("Wares", vouchers);
		reply.put("PointCount", Points(user));
	}

	/** 新建洗车订单：type 1 优惠券预约，2 会员卡预约，3 直接支付（立即已支付）。 */
	static BasicBSONObject NewOrder(State state, BasicBSONObject user, BSONObject request, int type) throws Refused {
		String userId = user.get("_id").toString();
		BasicBSONObject garage = Garage(state, request.get("GarageID"));
		if (Boolean.FALSE.equals(garage.get("Wash")))
			throw new Refused(CODE_REFUSED, "该商户不提供洗车服务");
		BasicBSONObject car = Owned(state, "Cars", request.get("CarID"), userId, "车辆");
		BasicBSONObject card = request.get("MemberCardID") == null ? null
				: Owned(state, "MemberCards", request.get("MemberCardID"), userId, "会员卡");
		Object priceId = request.get("ServicePriceID");
		if (priceId == null && card != null && !"".equals(card.getString("ServicePriceID", "")))
			priceId = card.getString("ServicePriceID");
		BasicBSONObject price = priceId != null ? ServicePrice(garage, priceId) : Cheapest(garage);
		BasicBSONObject voucher = card != null || request.get("WareID") == null ? null
				: Owned(state, "UserWares", request.get("WareID"), userId, "优惠券");
		Date expect = type != 3 && request.get("ExpectTime") instanceof Date ? (Date) request.get("ExpectTime") : new Date();
		List<BasicBSONObject> orders = state.Collection("WashOrders");
		synchronized (orders) {
			if (type != 3 && !Boolean.FALSE.equals(garage.get("CanBespeak"))) {
				// 没选时段（客户端送"现在"）的排到下一个时段
				if (Math.abs(expect.getTime() - System.currentTimeMillis()) < 5 * 60000L)
					for (Date time : Slots(garage, DayStart(expect)))
						if (!time.before(expect)) {
							expect = time;
							break;
						}
				if (!Slots(garage, DayStart(expect)).contains(expect)
						|| expect.getTime() < System.currentTimeMillis() - SLOT_MINUTES * 60000L)
					throw new Refused(CODE_REFUSED, "请选择商户营业时间内的预约时段");
				if (Taken(state, "WashOrders", garage, expect))
					throw new Refused(CODE_REFUSED, "该时段已被预约，请选择其他时段");
			}
			BasicBSONObject order = new BasicBSONObject("_id", new ObjectId());
			int points = 0;
			if (card != null) {
				WareHandlers.UseCard(state, card, garage, car, order.getObjectId("_id"));
				order.put("MemberCard", new BasicBSONObject(card));
				order.put("CheckOutType", "GM");
			} else {
				String message = voucher == null ? null : VoucherHandlers.Unusable(voucher, garage, price);
				if (message != null)
					throw new Refused(CODE_REFUSED, message);
				points = NeedPoints(Price(garage, price), voucher);
				if (points > Points(user))
					throw new Refused(CODE_REFUSED, "积分不足，需要" + points + "积分");
				AddPoints(user, -points);
				if (voucher != null) {
					voucher.put("State", 3);
					order.put("Ware", new BasicBSONObject(voucher));
				}
				order.put("CheckOutType", voucher != null ? "TP" : "PS");
				order.put("Cash", Price(garage, price) - Covered(Price(garage, price), voucher));
			}
			order.put("UserID", userId);
			order.put("GarageID", garage.get("_id"));
			order.put("Car", new BasicBSONObject(car));
			if (price != null)
				order.put("ServicePrice", price);
			order.put("Time", new Date());
			order.put("ExpectTime", expect);
			order.put("State", new BasicBSONList());
			AddEntry(order, BOOKED, type == 3 ? "直接支付" : "预约成功");
			if (type == 3)
				AddEntry(order, PAID, "已支付");
			int serial = 1;
			for (BasicBSONObject other : orders)
				if (other.get("GarageID").toString().equals(garage.get("_id").toString()) && !Has(other, CANCELLED)
						&& !Has(other, PAID) && DayStart(other.getDate("ExpectTime")).equals(DayStart(expect)))
					serial++;
			order.put("Serial", serial);
			order.put("AddOrderGarageAccount", 0);
			order.put("CheckOutCode", 100000 + m_Random.nextInt(900000));
			order.put("ReservationType", type);
			order.put("Description", request.get("Description") == null ? "" : request.get("Description").toString());
			order.put("Points", points);
			orders.add(order);
			return order;
		}
	}

	/** 答复用的订单：加上商户文档。 */
	static BasicBSONObject Answer(State state, BasicBSONObject order) {
		BasicBSONObject answer = new BasicBSONObject(order);
		answer.put("Garage", state.Find("Garages", order.get("GarageID")));
		return answer;
	}

	static BasicBSONObject Advert(State state, BasicBSONObject garage) {
		if (garage.get("Advert") instanceof BasicBSONObject)
			return (BasicBSONObject) garage.get("Advert");
		List<BasicBSONObject> adverts = state.Collection("Adverts");
		return adverts.isEmpty() ? new BasicBSONObject() : adverts.get(0);
	}

	/** 优惠券抵掉的金额（分）：2 折扣券按 Value 折，7 预约券只管预约不抵钱，其余 Value 为 0 的免费、否则按面值。 */
	static int Covered(int price, BSONObject voucher) {
		if (voucher == null)
			return 0;
		int type = (Integer) voucher.get("Type"), value = (Integer) voucher.get("Value");
		if (type == 2 && value > 0 && value < 10)
			return price - price * value / 10;
		if (type == 7)
			return 0;
		if (value == 0)
			return price;
		return value;
	}

	/** 要用的积分（1 积分 = 1 元，向上取整）；负数为返还的积分。 */
	static int NeedPoints(int price, BSONObject voucher) {
		int rest = price - Covered(price, voucher);
		return rest >= 0 ? (rest + 99) / 100 : -(-rest / 100);
	}

	// ---- 各组共用 ----

	static ObjectId Id(Object id) throws Refused {
		if (id instanceof ObjectId)
			return (ObjectId) id;
		if (id != null && ObjectId.isValid(id.toString()))
			return new ObjectId(id.toString());
		throw new Refused(CODE_NOT_FOUND, "编号不正确");
	}

	/** 集合里属于该用户（UserID 为其 id 文本）的文档。 */
	static List<BasicBSONObject> Mine(State state, String collection, String user) {
		List<BasicBSONObject> list = state.Collection(collection);
		List<BasicBSONObject> mine = new ArrayList<BasicBSONObject>();
		synchronized (list) {
			for (BasicBSONObject doc : list)
				if (user.equals(doc.getString("UserID")))
					mine.add(doc);
		}
		return mine;
	}

	/** 按 id 找该用户的文档；不存在或属于别人都答"不存在"。 */
	static BasicBSONObject Owned(State state, String collection, Object id, String user, String what) throws Refused {
		BasicBSONObject doc = state.Find(collection, Id(id));
		if (doc == null || !user.equals(doc.getString("UserID")))
			throw new Refused(CODE_NOT_FOUND, what + "不存在");
		return doc;
	}

	static BasicBSONObject Entry(int state, String content) {
		return new BasicBSONObject("State", state).append("Time", new Date()).append("Content", content);
	}

	static void AddEntry(BasicBSONObject order, int state, String content) {
		((List<Object>) order.get("State")).add(Entry(state, content));
	}

	static boolean Has(BasicBSONObject order, int state) {
		for (Object entry : (List<?>) order.get("State"))
			if (((BSONObject) entry).get("State").equals(state))
				return true;
		return false;
	}

	static BasicBSONObject Garage(State state, Object id) throws Refused {
		BasicBSONObject garage = state.Find("Garages", Id(id));
		if (garage == null)
			throw new Refused(CODE_NOT_FOUND, "商户不存在");
		return garage;
	}

	static BasicBSONObject ServicePrice(BasicBSONObject garage, Object id) throws Refused {
		if (garage.get("ServicePrice") instanceof List)
			for (Object item : (List<?>) garage.get("ServicePrice"))
				if (((BSONObject) item).get("_id").toString().equals(Id(id).toString()))
					return (BasicBSONObject) item;
		throw new Refused(CODE_NOT_FOUND, "服务项目不存在");
	}

	static BasicBSONObject Cheapest(BasicBSONObject garage) {
		BasicBSONObject cheapest = null;
		if (garage.get("ServicePrice") instanceof List)
			for (Object item : (List<?>) garage.get("ServicePrice"))
				if (cheapest == null || ((BasicBSONObject) item).getInt("MemberPrice", 0) < cheapest.getInt("MemberPrice", 0))
					cheapest = (BasicBSONObject) item;
		return cheapest;
	}

	/** 服务的会员价减去进行中的优惠时段（HappyHour）的 DiscountOff，单位分。 */
	static int Price(BasicBSONObject garage, BasicBSONObject price) {
		if (price == null)
			return 0;
		int value = price.getInt("MemberPrice", price.getInt("Price", 0));
		Date now = new Date();
		if (garage.get("HappyHour") instanceof List)
			for (Object item : (List<?>) garage.get("HappyHour")) {
				BasicBSONObject hour = (BasicBSONObject) item;
				if (price.get("_id").toString().equals(String.valueOf(hour.get("ServicePriceID")))
						&& !now.before(hour.getDate("StartDate", now)) && !now.after(hour.getDate("EndDate", now)))
					value -= hour.getInt("DiscountOff", 0);
			}
		return Math.max(value, 0);
	}

	static int Points(BasicBSONObject user) {
		return user.get("PointCount") instanceof Integer ? (Integer) user.get("PointCount") : 0;
	}

	static void AddPoints(BasicBSONObject user, int points) {
		synchronized (user) {
			user.put("PointCount", Points(user) + points);
		}
	}

	/** 两点 {Lon,Lat} 间的距离（米）。 */
	static double Distance(BSONObject a, BSONObject b) {
		double lat1 = Math.toRadians(((Number) a.get("Lat")).doubleValue()), lat2 = Math.toRadians(((Number) b.get("Lat")).doubleValue());
		double dLon = Math.toRadians(((Number) b.get("Lon")).doubleValue() - ((Number) a.get("Lon")).doubleValue());
		double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	static Date DayStart(Date time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(time);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTime();
	}

	static Date AddDays(Date day, int days) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(day);
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return calendar.getTime();
	}

	/** 商户某天营业时间（StartTime/CloseTime 为零点后的毫秒；都为 0 视为全天）内每 SLOT_MINUTES 一个时段。 */
	static List<Date> Slots(BasicBSONObject garage, Date day) {
		long start = garage.get("StartTime") instanceof Number ? ((Number) garage.get("StartTime")).longValue() : 0;
		long close = garage.get("CloseTime") instanceof Number ? ((Number) garage.get("CloseTime")).longValue() : 0;
		if (close <= start)
			close = 24 * 3600000L;
		List<Date> slots = new ArrayList<Date>();
		Calendar calendar = Calendar.getInstance();
		for (long ms = start; ms + SLOT_MINUTES * 60000L <= close; ms += SLOT_MINUTES * 60000L) {
			calendar.setTime(day);
			calendar.add(Calendar.MINUTE, (int) (ms / 60000));
			slots.add(calendar.getTime());
		}
		return slots;
	}

	/** 该商户这个时段是否已有未取消的订单。 */
	static boolean Taken(State state, String collection, BasicBSONObject garage, Date time) {
		List<BasicBSONObject> orders = state.Collection(collection);
		synchronized (orders) {
			for (BasicBSONObject order : orders)
				if (garage.get("_id").toString().equals(String.valueOf(order.get("GarageID")))
						&& time.equals(order.get("ExpectTime")) && !Has(order, CANCELLED))
					return true;
		}
		return false;
	}
}
