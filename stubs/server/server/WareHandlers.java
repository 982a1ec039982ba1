package server;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.bson.BSONObject;
import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;
import org.bson.types.ObjectId;

/**
 * 商城（Collection("Wares")：官方商品和带 GarageID 的商户商品）、商品订单及其支付，以及会员卡
 * （Collection("MemberCards")，使用记录在 Collection("MemberCardRecords")）。
 * 支付完成后发放商品：积分商品（Type 2）加积分，套餐（Type 3、商户的 MemberCardKinds）成为会员卡，其余成为优惠券
 * （商户商品 Type 8 成为限该商户、该服务的代金券）。
 */
public class WareHandlers {
	// 商品订单状态（BuyOrderState）
	static final int CREATE = 0x101, CANCEL = 0x103, PAYING = 0x104, PAY_FINISH = 0x105, PAY_SUCCEED = 0x106,
			HANDED_OUT = 0x107, REFUND_APPLY = 0x201, REFUND_SUCCEED = 0x204;
	static final String[] PAY_METHODS = { "Alipay", "WeiXinPay", "UPMPPay", "PointPay" };
	// 会员卡类型、记录类型
	static final int TIME_CARD = 1, COUNT_CARD = 2, RECHARGE = 1, CAR_WASH = 2;

	public static void Register(Server server) {
		State state = server.State();

		server.Register("GetOfficialWareList", (session, request, reply) -> {
			BasicBSONList list = new BasicBSONList();
			for (BasicBSONObject ware : state.Collection("Wares"))
				if (ware.get("GarageID") == null || ware.getInt("Type", 0) == 8)
					list.add(ware);
			reply.put("ItemList", list);
		});

		server.Register("GetGarageOfficialWares", (session, request, reply) -> {
			Object garage = OrderHandlers.Garage(state, request.get("GarageID")).get("_id");
			BasicBSONList list = new BasicBSONList();
			for (BasicBSONObject ware : state.Collection("Wares"))
				if (garage.equals(ware.get("GarageID")))
					list.add(ware);
			reply.put("ItemList", list);
		});

		server.Register("GetOfficialWare", (session, request, reply) -> {
			reply.putAll((BSONObject) Ware(state, request.get("WareID")));
		});

		server.Register("CreateWareOrder", (session, request, reply) -> {
			String user = session.NeedUser().get("_id").toString();
			BasicBSONList wares = new BasicBSONList();
			StringBuilder description = new StringBuilder();
			int price = 0;
			boolean refundable = true;
			if (request.get("Wares") instanceof List)
				for (Object item : (List<?>) request.get("Wares")) {
					BSONObject line = (BSONObject) item;
					BasicBSONObject ware = Ware(state, line.get("WareID"));
					int count = line.get("Count") instanceof Integer ? (Integer) line.get("Count") : 0;
					if (count <= 0)
						throw new Refused(OrderHandlers.CODE_REFUSED, "购买数量不正确");
					Date expire = ware.getDate("ExpireTime", new Date(0));
					if (expire.getTime() != 0 && expire.before(new Date()))
						throw new Refused(OrderHandlers.CODE_REFUSED, ware.get("Name") + "已过期");
					BasicBSONObject bought = new BasicBSONObject(ware);
					bought.put("Count", count);
					wares.add(bought);
					price += ware.getInt("Price", 0) * count;
					refundable &= ware.getInt("Type", 0) != 2;
					description.append(description.length() == 0 ? "" : "、").append(ware.get("Name")).append(" x").append(count);
				}
			if (wares.isEmpty())
				throw new Refused(OrderHandlers.CODE_REFUSED, "请选择商品");
			BasicBSONObject order = new BasicBSONObject("_id", new ObjectId());
			order.put("UserID", user);
			order.put("Description", description.toString());
			order.put("Price", price);
			order.put("PointExchange", (price + 99) / 100);
			order.put("PayPrice", price);
			order.put("PayOrderID", "");
			order.put("PayMethod", "");
			order.put("State", new BasicBSONList());
			OrderHandlers.AddEntry(order, CREATE, "订单已创建");
			order.put("Wares", wares);
			order.put("Refundable", refundable);
			order.put("HandOut", new BasicBSONList());
			state.Collection("WareOrders").add(order);
			reply.putAll((BSONObject) Answer(order));
		});

		server.Register("Chedeer.GetWareOrders", (session, request, reply) -> {
			BasicBSONList list = new BasicBSONList();
			for (BasicBSONObject order : OrderHandlers.Mine(state, "WareOrders", session.NeedUser().get("_id").toString()))
				list.add(0, Answer(order));
			reply.put("ItemList", list);
		});

		server.Register("GetWareOrder", (session, request, reply) -> {
			reply.putAll((BSONObject) Answer(Order(state, session, request)));
		});

		server.Register("CancelWareOrder", (session, request, reply) -> {
			BasicBSONObject order = Order(state, session, request);
			if (OrderHandlers.Has(order, CANCEL) || Paid(order))
				throw new Refused(OrderHandlers.CODE_REFUSED, "订单已支付或已取消，不能取消");
			OrderHandlers.AddEntry(order, CANCEL, "用户取消");
		});

		server.Register("PayWareOrder", (session, request, reply) -> {
			BasicBSONObject user = session.NeedUser();
			BasicBSONObject order = Order(state, session, request);
			String method = (String) request.get("PayMethod");
			if (!java.util.Arrays.asList(PAY_METHODS).contains(method))
				throw new Refused(OrderHandlers.CODE_REFUSED, "支付方式不正确");
			if (OrderHandlers.Has(order, CANCEL) || Paid(order))
				throw new Refused(OrderHandlers.CODE_REFUSED, "订单已支付或已取消");
			if (method.equals("PointPay")) {
				int points = order.getInt("PointExchange");
				if (points > OrderHandlers.Points(user))
					throw new Refused(OrderHandlers.CODE_REFUSED, "积分不足，需要" + points + "积分");
				OrderHandlers.AddPoints(user, -points);
				order.put("PayMethod", method);
				OrderHandlers.AddEntry(order, PAY_SUCCEED, "积分支付成功");
				HandOut(state, user, order);
			} else {
				// 钱款支付由客户端的支付完成后以 PayBuyWareFinish 告知
				order.put("PayMethod", method);
				order.put("PayOrderID", new ObjectId().toString());
				if (!OrderHandlers.Has(order, PAYING))
					OrderHandlers.AddEntry(order, PAYING, "等待支付");
			}
			reply.putAll((BSONObject) Answer(order));
		});

		server.Register("PayBuyWareFinish", (session, request, reply) -> {
			BasicBSONObject user = session.NeedUser();
			BasicBSONObject order = Order(state, session, request);
			if (OrderHandlers.Has(order, CANCEL) || Paid(order) || !OrderHandlers.Has(order, PAYING))
				throw new Refused(OrderHandlers.CODE_REFUSED, "订单不在支付中");
			OrderHandlers.AddEntry(order, PAY_FINISH, "支付完成");
			OrderHandlers.AddEntry(order, PAY_SUCCEED, "支付成功");
			HandOut(state, user, order);
			reply.putAll((BSONObject) Answer(order));
		});

		server.Register("WareOrderApplicationForRefund", (session, request, reply) -> {
			BasicBSONObject user = session.NeedUser();
			BasicBSONObject order = Order(state, session, request);
			if (!Boolean.TRUE.equals(order.get("Refundable")) || !Paid(order) || OrderHandlers.Has(order, REFUND_APPLY))
				throw new Refused(OrderHandlers.CODE_REFUSED, "该订单不能退款");
			// 发放的券要都未使用、会员卡要都未使用
			for (Object item : (List<?>) order.get("HandOut")) {
				BSONObject given = (BSONObject) item;
				BasicBSONObject doc = state.Find((String) given.get("Collection"), given.get("_id"));
				if (doc != null && (given.get("Collection").equals("UserWares") ? doc.getInt("State") != 1
						: doc.getInt("Count") != (Integer) given.get("Count") || Records(state, doc.get("_id")).size() > 1))
					throw new Refused(OrderHandlers.CODE_REFUSED, "商品已使用，不能退款");
			}
			OrderHandlers.AddEntry(order, REFUND_APPLY, "申请退款");
			for (Object item : (List<?>) order.get("HandOut")) {
				BSONObject given = (BSONObject) item;
				List<BasicBSONObject> list = state.Collection((String) given.get("Collection"));
				synchronized (list) {
					list.remove(state.Find((String) given.get("Collection"), given.get("_id")));
				}
			}
			if ("PointPay".equals(order.get("PayMethod")))
				OrderHandlers.AddPoints(user, order.getInt("PointExchange"));
			OrderHandlers.AddEntry(order, REFUND_SUCCEED, "退款成功");
		});

		server.Register("Chedeer.GetMemberCards", (session, request, reply) -> {
			String user = session.NeedUser().get("_id").toString();
			BasicBSONObject garage = OrderHandlers.Garage(state, request.get("GarageID"));
			String plate = (String) request.get("PlateID");
			boolean enabled = Boolean.TRUE.equals(request.get("Enabled"));
			BasicBSONList list = new BasicBSONList();
			for (BasicBSONObject card : OrderHandlers.Mine(state, "MemberCards", user))
				if (enabled ? Unusable(card, garage, plate) == null : garage.get("_id").equals(card.get("GarageID")))
					list.add(card);
			reply.put("ItemList", list);
		});

		server.Register("Chedeer.GetUserGarageCard", (session, request, reply) -> {
			String user = session.NeedUser().get("_id").toString();
			boolean enabled = Boolean.TRUE.equals(request.get("Enabled"));
			BasicBSONList list = new BasicBSONList();
			for (BasicBSONObject garage : state.Collection("Garages")) {
				BasicBSONList cards = new BasicBSONList();
				for (BasicBSONObject card : OrderHandlers.Mine(state, "MemberCards", user))
					if (garage.get("_id").equals(card.get("GarageID")) && (!enabled || Unusable(card, garage, null) == null))
						cards.add(card);
				if (!cards.isEmpty())
					list.add(new BasicBSONObject(garage).append("MemberCard", cards));
			}
			reply.put("ItemList", list);
		});

		server.Register("Chedeer.GetMemberCardUseRecord", (session, request, reply) -> {
			String user = session.NeedUser().get("_id").toString();
			BasicBSONObject card = OrderHandlers.Owned(state, "MemberCards", request.get("MemberCardID"), user, "会员卡");
			BasicBSONList list = new BasicBSONList();
			list.addAll(Records(state, card.get("_id")));
			reply.put("ItemList", list);
		});
	}

	/** 商品：Collection("Wares") 里的，或商户的会员卡套餐（MemberCardKinds）。 */
	static BasicBSONObject Ware(State state, Object id) throws Refused {
		BasicBSONObject ware = state.Find("Wares", OrderHandlers.Id(id));
		if (ware != null)
			return ware;
		for (BasicBSONObject garage : state.Collection("Garages"))
			if (garage.get("MemberCardKinds") instanceof List)
				for (Object item : (List<?>) garage.get("MemberCardKinds")) {
					BasicBSONObject kind = (BasicBSONObject) item;
					if (kind.get("_id").toString().equals(id.toString())) {
						kind.put("GarageID", garage.get("_id"));
						return kind;
					}
				}
		throw new Refused(OrderHandlers.CODE_NOT_FOUND, "商品不存在");
	}

	static BasicBSONObject Order(State state, Session session, BSONObject request) throws Refused {
		return OrderHandlers.Owned(state, "WareOrders", request.get("WareOrderID"), session.NeedUser().get("_id").toString(), "订单");
	}

	static boolean Paid(BasicBSONObject order) {
		return OrderHandlers.Has(order, PAY_FINISH) || OrderHandlers.Has(order, PAY_SUCCEED) || OrderHandlers.Has(order, HANDED_OUT);
	}

	/** 答复里的订单不带内部的发放记录。 */
	static BasicBSONObject Answer(BasicBSONObject order) {
		BasicBSONObject answer = new BasicBSONObject(order);
		answer.removeField("HandOut");
		return answer;
	}

	/** 支付成功后发放商品，记下发放了什么（退款时收回），销量加上。 */
	static void HandOut(State state, BasicBSONObject user, BasicBSONObject order) {
		String userId = user.get("_id").toString();
		List<Object> given = (List<Object>) order.get("HandOut");
		for (Object item : (List<?>) order.get("Wares")) {
			BasicBSONObject bought = (BasicBSONObject) item;
			BasicBSONObject ware;
			try {
				ware = Ware(state, bought.get("_id"));
			} catch (Refused e) {
				ware = bought;
			}
			int count = bought.getInt("Count"), type = ware.getInt("Type", 0);
			if (type == 2)
				OrderHandlers.AddPoints(user, ware.getInt("Value", 0) / 100 * count);
			else if (type == 3 || ware.containsField("MemberCardType")) {
				BasicBSONObject card = NewCard(state, userId, ware, count, order.get("_id"));
				given.add(new BasicBSONObject("Collection", "MemberCards").append("_id", card.get("_id")).append("Count", card.get("Count")));
			} else
				for (int n = 0; n < count; n++)
					given.add(new BasicBSONObject("Collection", "UserWares").append("_id",
							VoucherHandlers.NewVoucher(state, userId, ware, "Buy").get("_id")));
			ware.put("SaleCount", ware.getInt("SaleCount", 0) + count);
		}
		OrderHandlers.AddEntry(order, HANDED_OUT, "商品已发放");
	}

	/** 套餐成为会员卡：次数卡 Count 为套餐次数×份数，年费卡为天数×份数；记一条充值记录。 */
	static BasicBSONObject NewCard(State state, String user, BasicBSONObject ware, int copies, Object orderId) {
		int type = ware.getInt("MemberCardType", COUNT_CARD), count = ware.getInt("Count", 0) * copies;
		BasicBSONObject garage = ware.get("GarageID") == null ? null : state.Find("Garages", ware.get("GarageID"));
		String service = "";
		if (garage != null && ware.get("ServicePriceID") != null)
			try {
				service = OrderHandlers.ServicePrice(garage, ware.get("ServicePriceID")).getString("Name");
			} catch (Refused e) {
				service = "";
			}
		Calendar end = Calendar.getInstance();
		end.add(Calendar.DAY_OF_MONTH, count);
		List<BasicBSONObject> cards = state.Collection("MemberCards");
		BasicBSONObject card = new BasicBSONObject("_id", new ObjectId());
		card.put("UserID", user);
		card.put("GarageID", ware.get("GarageID"));
		card.put("MemberID", user);
		card.put("MemberCardType", type);
		card.put("PlateID", "");
		card.put("Count", count);
		card.put("FrozenCount", 0);
		card.put("MemberCardNum", String.format("%08d", cards.size() + 1));
		card.put("SourceType", "Buy");
		card.put("ServicePriceID", ware.get("ServicePriceID") == null ? "" : ware.get("ServicePriceID").toString());
		card.put("ServiceName", service);
		card.put("CreateTime", new Date());
		card.put("EndDate", type == TIME_CARD ? end.getTime() : ware.getDate("ExpireTime", new Date(0)));
		synchronized (cards) {
			cards.add(card);
		}
		AddRecord(state, card, RECHARGE, "", count, "购买" + ware.get("Name"), orderId);
		return card;
	}

	static void AddRecord(State state, BasicBSONObject card, int type, String plate, int count, String description, Object orderId) {
		List<BasicBSONObject> records = state.Collection("MemberCardRecords");
		synchronized (records) {
			records.add(new BasicBSONObject("_id", new ObjectId()).append("UserID", card.get("UserID"))
					.append("MemberCardID", card.get("_id")).append("MemberCardType", card.get("MemberCardType"))
					.append("RecordType", type).append("PlateID", plate).append("Count", count)
					.append("Description", description).append("CreateTime", new Date()).append("OrderID", orderId));
		}
	}

	static List<BasicBSONObject> Records(State state, Object cardId) {
		List<BasicBSONObject> list = new java.util.ArrayList<BasicBSONObject>();
		for (BasicBSONObject record : state.Collection("MemberCardRecords"))
			if (record.get("MemberCardID").equals(cardId))
				list.add(record);
		return list;
	}

	/** 会员卡不能在此商户（garage 可为 null）给这辆车（plate 可为 null）用的原因，能用时为 null。 */
	static String Unusable(BasicBSONObject card, BasicBSONObject garage, String plate) {
		if (garage != null && !garage.get("_id").equals(card.get("GarageID")))
			return "该会员卡不能在此商户使用";
		if (plate != null && !card.getString("PlateID", "").equals("") && !card.getString("PlateID").equals(plate))
			return "该会员卡不属于此车辆";
		Date end = (Date) card.get("EndDate");
		if (end == null)
			return "会员卡尚未充值";
		if (end.getTime() != 0 && end.before(new Date()))
			return "会员卡已过期";
		if (card.getInt("MemberCardType") == COUNT_CARD && card.getInt("Count") - card.getInt("FrozenCount", 0) <= 0)
			return "会员卡次数已用完";
		return null;
	}

	/** 洗车订单用卡：次数卡减一次，记一条洗车记录。 */
	static void UseCard(State state, BasicBSONObject card, BasicBSONObject garage, BasicBSONObject car, ObjectId orderId) throws Refused {
		String message = Unusable(card, garage, car.getString("PlateID"));
		if (message != null)
			throw new Refused(OrderHandlers.CODE_REFUSED, message);
		if (card.getInt("MemberCardType") == COUNT_CARD)
			card.put("Count", card.getInt("Count") - 1);
		AddRecord(state, card, CAR_WASH, car.getString("PlateID"), -1, "洗车", orderId);
	}

	/** 洗车订单取消：退回次数，删掉那条洗车记录。 */
	static void ReturnCardUse(State state, Object cardId, Object orderId) {
		BasicBSONObject card = state.Find("MemberCards", cardId);
		if (card == null)
			return;
		if (card.getInt("MemberCardType") == COUNT_CARD)
			card.put("Count", card.getInt("Count") + 1);
		List<BasicBSONObject> records = state.Collection("MemberCardRecords");
		synchronized (records) {
			records.removeIf(record -> record.get("MemberCardID").equals(card.get("_id")) && orderId.equals(record.get("OrderID"))
					&& record.getInt("RecordType") == CAR_WASH);
		}
	}
}
