package server;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.bson.BSONObject;
import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;
import org.bson.types.ObjectId;

/**
 * 维修预约、维修询价（讨论单）和维修群聊。询价单没有 GarageID，预约了某个商户后成为维修订单。
 */
public class RepairHandlers {
	// 维修订单状态
	static final int BOOKED = 257, CANCELLED = 259, SERVING = 514, REPAIRING = 515, DONE = 516, TAKEN_AWAY = 518;
	// 询价单邀请的维修商户离发起位置的最远距离（米）
	static final double DISCUSSION_RADIUS = 10000;

	public static void Register(Server server) {
		State state = server.State();

		server.Register("Chedeer.GetRepairBookingInfo", (session, request, reply) -> {
			String user = session.NeedUser().get("_id").toString();
			BasicBSONObject garage = OrderHandlers.Garage(state, request.get("GarageID"));
			BasicBSONList cars = new BasicBSONList();
			cars.addAll(OrderHandlers.Mine(state, "Cars", user));
			reply.put("Car", cars);
			Date today = OrderHandlers.DayStart(new Date());
			Date selected = request.get("Day") instanceof Date ? OrderHandlers.DayStart((Date) request.get("Day")) : today;
			BasicBSONList days = new BasicBSONList();
			SimpleDateFormat format = new SimpleDateFormat("MM月dd日 E", Locale.CHINA);
			for (int n = 0; n < 7; n++) {
				Date day = OrderHandlers.AddDays(today, n);
				String label = n == 0 ? "今天" : n == 1 ? "明天" : format.format(day);
				days.add(new BasicBSONObject("Day", day).append("Label", label).append("Selected", day.equals(selected)));
			}
			reply.put("AvailableDays", days);
			BasicBSONList sheet = new BasicBSONList();
			Date now = new Date();
			for (Date time : OrderHandlers.Slots(garage, selected))
				sheet.add(new BasicBSONObject("Time", time).append("State",
						time.after(now) && !OrderHandlers.Taken(state, "RepairOrders", garage, time)));
			reply.put("BookingSheet", sheet);
		});

		server.Register("Chedeer.CreateRepairOrder", (session, request, reply) -> {
			String user = session.NeedUser().get("_id").toString();
			BasicBSONObject garage = OrderHandlers.Garage(state, request.get("GarageID"));
			if (Boolean.FALSE.equals(garage.get("Repair")))
				throw new Refused(OrderHandlers.CODE_REFUSED, "该商户不提供维修服务");
			BasicBSONObject order = NewOrder(state, user, request);
			Book(state, order, garage, request.get("ExpectTime"));
			state.Collection("RepairOrders").add(order);
			reply.putAll((BSONObject) Answer(state, order, user));
		});

		server.Register("Chedeer.CreateDiscussionOrder", (session, request, reply) -> {
			String user = session.NeedUser().get("_id").toString();
			BasicBSONObject order = NewOrder(state, user, request);
			BSONObject location = (BSONObject) request.get("Location");
			// 客户端尚未定位时送来 (0, 0)：无从找附近的商户
			if (location == null || ((Number) location.get("Lat")).doubleValue() == 0)
				throw new Refused(OrderHandlers.CODE_REFUSED, "未能获取您的位置，请稍后重试");
			BasicBSONList garages = new BasicBSONList();
			for (BasicBSONObject garage : state.Collection("Garages"))
				if (Boolean.TRUE.equals(garage.get("Repair")) && garage.get("Location") != null
						&& OrderHandlers.Distance(location, (BSONObject) garage.get("Location")) <= DISCUSSION_RADIUS)
					garages.add(new BasicBSONObject("Enabled", true).append("_id", garage.get("_id")).append("Name", garage.get("Name")));
			if (garages.isEmpty())
				throw new Refused(OrderHandlers.CODE_REFUSED, "附近没有维修商户");
			order.put("Discussion", true);
			order.put("AllowJoin", true);
			order.put("Garages", garages);
			state.Collection("RepairOrders").add(order);
			reply.putAll((BSONObject) Answer(state, order, user));
		});

		server.Register("Chedeer.CreateRepairOrder2", (session, request, reply) -> {
			String user = session.NeedUser().get("_id").toString();
			BasicBSONObject order = Discussion(state, request, user);
			if (order.get("GarageID") != null || OrderHandlers.Has(order, CANCELLED))
				throw new Refused(OrderHandlers.CODE_REFUSED, "该询价单已预约或已取消");
			BasicBSONObject entry = Member(order, request.get("GarageID"));
			if (entry == null || !Boolean.TRUE.equals(entry.get("Enabled")))
				throw new Refused(OrderHandlers.CODE_REFUSED, "该商户不在询价单中");
			Book(state, order, OrderHandlers.Garage(state, request.get("GarageID")), request.get("ExpectTime"));
			reply.putAll((BSONObject) Answer(state, order, user));
		});

		server.Register("Chedeer.CancelRepairOrder", (session, request, reply) -> {
			String user = session.NeedUser().get("_id").toString();
			BasicBSONObject order = OrderHandlers.Owned(state, "RepairOrders", request.get("RepairOrderID"), user, "订单");
			if (OrderHandlers.Has(order, CANCELLED))
				throw new Refused(OrderHandlers.CODE_REFUSED, "订单已取消");
			for (int state1 : new int[] { SERVING, REPAIRING, DONE, TAKEN_AWAY })
				if (OrderHandlers.Has(order, state1))
					throw new Refused(OrderHandlers.CODE_REFUSED, "订单已开始服务，不能取消");
			OrderHandlers.AddEntry(order, CANCELLED, "用户取消");
			reply.put("Message", "已取消");
		});

		server.Register("Chedeer.GetDiscussionGarageList", (session, request, reply) -> {
			BasicBSONObject order = Discussion(state, request, session.NeedUser().get("_id").toString());
			reply.put("AllowJoin", order.get("AllowJoin"));
			reply.put("ItemList", order.get("Garages"));
		});

		server.Register("CancelDiscussionOrder", (session, request, reply) -> {
			BasicBSONObject order = Discussion(state, request, session.NeedUser().get("_id").toString());
			BasicBSONObject entry = Member(order, request.get("GarageID"));
			if (entry == null)
				throw new Refused(OrderHandlers.CODE_NOT_FOUND, "该商户不在询价单中");
			entry.put("Enabled", false);
			reply.put("Message", "已屏蔽该商户");
		});

		server.Register("Chedeer.SetDiscussionAllowJoin", (session, request, reply) -> {
			BasicBSONObject order = Discussion(state, request, session.NeedUser().get("_id").toString());
			order.put("AllowJoin", Boolean.TRUE.equals(request.get("AllowJoin")));
		});

		server.Register("Chedeer.GetRepairOrder", (session, request, reply) -> {
			String user = session.NeedUser().get("_id").toString();
			reply.putAll((BSONObject) Answer(state,
					OrderHandlers.Owned(state, "RepairOrders", request.get("RepairOrderID"), user, "订单"), user));
		});

		server.Register("Chedeer.CheckRepairChatLog", (session, request, reply) -> {
			String user = session.NeedUser().get("_id").toString();
			int count = 0;
			BasicBSONObject last = null;
			for (BasicBSONObject order : OrderHandlers.Mine(state, "RepairOrders", user))
				for (BasicBSONObject chat : Chats(state, order.get("_id")))
					if (Unread(chat, user)) {
						count++;
						last = chat;
					}
			// 最新一条未读消息的各键，加上未读总数
			if (last != null)
				reply.putAll((BSONObject) Visible(last));
			reply.put("Count", count);
		});

		server.Register("Chedeer.GetNewChatItems", (session, request, reply) -> {
			String user = session.NeedUser().get("_id").toString();
			BasicBSONObject order = OrderHandlers.Owned(state, "RepairOrders", request.get("RepairOrderID"), user, "订单");
			boolean onlyNew = Boolean.TRUE.equals(request.get("Enabled"));
			BasicBSONList items = new BasicBSONList();
			for (BasicBSONObject chat : Chats(state, order.get("_id")))
				if (!onlyNew || Unread(chat, user)) {
					items.add(Visible(chat));
					if (Unread(chat, user))
						((List<Object>) chat.get("ReadBy")).add(user);
				}
			reply.put("ItemList", items);
		});

		server.Register("Chedeer.SaveChatLog", (session, request, reply) -> {
			BasicBSONObject user = session.NeedUser();
			BasicBSONObject order = OrderHandlers.Owned(state, "RepairOrders", request.get("SourceID"), user.get("_id").toString(), "订单");
			String name = user.getString("Nickname", "");
			if (name.equals(""))
				name = user.getString("UserName", "");
			reply.putAll((BSONObject) Visible(AddChat(state, order.getObjectId("_id"), user.get("_id").toString(), name,
					(String) request.get("Type"), request.get("Content"))));
		});
	}

	/**
	 * 在订单的群聊里加一条消息：writer 是用户 id 或订单中商户的 id（商户一方经此发言）。
	 * Content 是 {Content: 文本} 这样的文档或原样的值。
	 */
	public static BasicBSONObject AddChat(State state, ObjectId orderId, String writer, String name, String type, Object content)
			throws Refused {
		synchronized (state) {
			BasicBSONObject order = state.Find("RepairOrders", orderId);
			if (order == null)
				throw new Refused(OrderHandlers.CODE_NOT_FOUND, "订单不存在");
			if (!writer.equals(order.getString("UserID")) && !writer.equals(order.getString("GarageID"))
					&& (Member(order, writer) == null || !Boolean.TRUE.equals(Member(order, writer).get("Enabled"))))
				throw new Refused(OrderHandlers.CODE_REFUSED, "不是该订单的成员");
			if (type == null || type.equals(""))
				throw new Refused(OrderHandlers.CODE_REFUSED, "消息类型为空");
			BasicBSONList readBy = new BasicBSONList();
			readBy.add(writer);
			BasicBSONObject chat = new BasicBSONObject("_id", new ObjectId()).append("SourceID", orderId)
					.append("UserID", writer).append("UserName", name).append("Type", type)
					.append("Content", content).append("Time", new Date()).append("ReadBy", readBy);
			List<BasicBSONObject> chats = state.Collection("ChatLogs");
			synchronized (chats) {
				chats.add(chat);
			}
			return chat;
		}
	}

	/** GetWashOrders 里的维修订单和询价单（Closed：已取消或已取车的）。 */
	static void PutOrders(State state, String user, boolean closed, BasicBSONObject reply) {
		BasicBSONList repairs = new BasicBSONList(), discussions = new BasicBSONList();
		for (BasicBSONObject order : OrderHandlers.Mine(state, "RepairOrders", user)) {
			boolean cancelled = OrderHandlers.Has(order, CANCELLED);
			if (order.get("GarageID") != null) {
				if (closed == (cancelled || OrderHandlers.Has(order, TAKEN_AWAY)))
					repairs.add(0, Answer(state, order, user));
			} else if (closed == cancelled)
				discussions.add(0, Answer(state, order, user));
		}
		reply.put("RepairOrders", repairs);
		reply.put("DiscussionOrders", discussions);
	}

	static BasicBSONObject NewOrder(State state, String user, BSONObject request) throws Refused {
		BasicBSONObject car = OrderHandlers.Owned(state, "Cars", request.get("CarID"), user, "车辆");
		if (request.get("Mileage") instanceof Integer)
			car.put("Mileage", request.get("Mileage"));
		BasicBSONObject order = new BasicBSONObject("_id", new ObjectId());
		order.put("UserID", user);
		order.put("Car", new BasicBSONObject(car));
		order.put("Mileage", car.getInt("Mileage", 0));
		order.put("Description", request.get("Description") == null ? "" : request.get("Description").toString());
		if (request.get("Location") != null)
			order.put("Location", request.get("Location"));
		order.put("Time", new Date());
		order.put("State", new BasicBSONList());
		return order;
	}

	/** 在商户的空闲时段预约：写入 GarageID、ExpectTime 和"下单成功"。 */
	static void Book(State state, BasicBSONObject order, BasicBSONObject garage, Object expect) throws Refused {
		if (!(expect instanceof Date) || ((Date) expect).before(new Date())
				|| !OrderHandlers.Slots(garage, OrderHandlers.DayStart((Date) expect)).contains(expect))
			throw new Refused(OrderHandlers.CODE_REFUSED, "请选择商户营业时间内的预约时段");
		if (OrderHandlers.Taken(state, "RepairOrders", garage, (Date) expect))
			throw new Refused(OrderHandlers.CODE_REFUSED, "该时段已被预约，请选择其他时段");
		order.put("GarageID", garage.get("_id"));
		order.put("ExpectTime", expect);
		OrderHandlers.AddEntry(order, BOOKED, "预约成功");
	}

	static BasicBSONObject Discussion(State state, BSONObject request, String user) throws Refused {
		BasicBSONObject order = OrderHandlers.Owned(state, "RepairOrders", request.get("RepairOrderID"), user, "询价单");
		if (!Boolean.TRUE.equals(order.get("Discussion")))
			throw new Refused(OrderHandlers.CODE_NOT_FOUND, "询价单不存在");
		return order;
	}

	static BasicBSONObject Member(BasicBSONObject order, Object garageId) {
		if (garageId != null && order.get("Garages") instanceof List)
			for (Object item : (List<?>) order.get("Garages"))
				if (((BSONObject) item).get("_id").toString().equals(garageId.toString()))
					return (BasicBSONObject) item;
		return null;
	}

	static BasicBSONObject Answer(State state, BasicBSONObject order, String user) {
		BasicBSONObject answer = new BasicBSONObject(order);
		if (order.get("GarageID") != null)
			answer.put("Garage", state.Find("Garages", order.get("GarageID")));
		int unread = 0;
		for (BasicBSONObject chat : Chats(state, order.get("_id")))
			if (Unread(chat, user))
				unread++;
		answer.put("UnReadMessage", unread);
		return answer;
	}

	static List<BasicBSONObject> Chats(State state, Object orderId) {
		List<BasicBSONObject> chats = new java.util.ArrayList<BasicBSONObject>();
		for (BasicBSONObject chat : state.Collection("ChatLogs"))
			if (chat.get("SourceID").toString().equals(orderId.toString()))
				chats.add(chat);
		return chats;
	}

	static boolean Unread(BasicBSONObject chat, String reader) {
		return !((List<?>) chat.get("ReadBy")).contains(reader);
	}

	/** 答复里的消息不带内部的已读名单。 */
	static BasicBSONObject Visible(BasicBSONObject chat) {
		BasicBSONObject answer = new BasicBSONObject(chat);
		answer.removeField("ReadBy");
		return answer;
	}
}
