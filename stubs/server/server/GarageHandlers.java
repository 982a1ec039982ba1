package server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.bson.BSONObject;
import org.bson.types.BasicBSONList;
import org.bson.BasicBSONObject;
import org.bson.types.ObjectId;

/**
 * 商户：按距离和业务类型搜索、详情、评论、收藏、投诉、网络会员店。
 * 评论是 Collection("Comments") 的文档（CommentItem 各键加 GarageID）；
 * 用户的会员卡是 Collection("MemberCards") 中带 UserID 和 GarageID 的文档。
 */
public class GarageHandlers {
	private static final double EARTH_RADIUS = 6371000;
	// 商户详情里附带的评论条数
	private static final int FIRST_COMMENTS = 3;

	public static void Register(Server server) {
		final State state = server.State();

		server.Register("Chedeer.SearchGarages", (session, request, reply) -> {
			BSONObject from = (BSONObject) request.get("Location");
			BSONObject tag = (BSONObject) request.get("TagLoc");
			double radius = tag != null ? state.Seed().getDouble("TagLocRadius")
					: ((Number) request.get("Radius")).doubleValue();
			Object type = request.get("BusinessTypes");
			List<BasicBSONObject> found = new ArrayList<BasicBSONObject>();
			for (BasicBSONObject garage : state.Collection("Garages")) {
				BSONObject location = (BSONObject) garage.get("Location");
				if (type != null && !((BasicBSONList) garage.get("BusinessTypes")).contains(type))
					continue;
				if (Distance(tag != null ? tag : from, location) <= radius)
					found.add(Garage(state, session, garage, from));
			}
			found.sort(Comparator.comparingDouble(g -> g.getDouble("Distance")));
			BasicBSONList list = new BasicBSONList();
			list.addAll(found);
			reply.put("ItemList", list);
		});

		server.Register("Chedeer.GetGarageInfo", (session, request, reply) -> {
			reply.putAll((BSONObject) Garage(state, session, NeedGarage(state, request), Here(request)));
		});

		server.Register("Chedeer.GetGarageComments", (session, request, reply) -> {
			BasicBSONList list = new BasicBSONList();
			list.addAll(Comments(state, NeedGarage(state, request).get("_id")));
			reply.put("ItemList", list);
		});

		server.Register("Chedeer.CollectionGarage", (session, request, reply) -> {
			BasicBSONList favorites = Favorites(session.NeedUser());
			Object id = NeedGarage(state, request).get("_id");
			if (!favorites.contains(id))
				favorites.add(id);
			reply.put("Message", "收藏成功");
		});

		server.Register("Chedeer.RemoveCollectionGarage", (session, request, reply) -> {
			if (!Favorites(session.NeedUser()).remove(NeedGarage(state, request).get("_id")))
				throw new Refused(State.CODE_NOT_FOUND, "没有收藏这家店");
			reply.put("Message", "已取消收藏");
		});

		server.Register("Chedeer.GetCollectionGarage", (session, request, reply) -> {
			BasicBSONList list = new BasicBSONList();
			for (Object id : Favorites(session.NeedUser()))
				list.add(Garage(state, session, state.Find("Garages", id), Here(request)));
			reply.put("ItemList", list);
		});

		server.Register("Chedeer.Complaint", (session, request, reply) -> {
			BasicBSONObject user = session.NeedUser();
			BasicBSONObject garage = NeedGarage(state, request);
			state.Collection("Complaints").add(new BasicBSONObject("_id", new ObjectId())
					.append("UserID", user.get("_id")).append("GarageID", garage.get("_id"))
					.append("GarageName", garage.get("Name"))
					.append("ComplaintType", AccountHandlers.NeedText(request, "ComplaintType"))
					.append("Content", AccountHandlers.NeedText(request, "Content"))
					.append("CreateTime", new Date()).append("Name", user.get("Nickname"))
					.append("ReplyContent", ""));
			reply.put("Message", "投诉已提交");
		});

		server.Register("Chedeer.GetComplaint", (session, request, reply) -> {
			Object userId = session.NeedUser().get("_id");
			BasicBSONList list = new BasicBSONList();
			for (BasicBSONObject complaint : state.Collection("Complaints"))
				if (userId.equals(complaint.get("UserID")))
					list.add(complaint);
			reply.put("ItemList", list);
		});

		server.Register("Chedeer.AuthNetMember", (session, request, reply) -> {
			BasicBSONObject user = session.NeedUser();
			user.put("NetworkMerchantID", NeedGarage(state, request).get("_id").toString());
			reply.put("Message", "认证成功");
		});

		server.Register("Chedeer.GetNetWorkGarage", (session, request, reply) -> {
			BasicBSONObject garage = state.Find("Garages", session.NeedUser().get("NetworkMerchantID"));
			if (garage == null)
				throw new Refused(State.CODE_NOT_FOUND, "还没有认证网络会员店");
			reply.putAll((BSONObject) Garage(state, session, garage, Here(request)));
		});
	}

	/** 两个 {Lon, Lat} 文档之间的球面距离，单位米（haversine）。 */
	public static double Distance(BSONObject a, BSONObject b) {
		double lat1 = Math.toRadians(((Number) a.get("Lat")).doubleValue());
		double lat2 = Math.toRadians(((Number) b.get("Lat")).doubleValue());
		double dLon = Math.toRadians(((Number) b.get("Lon")).doubleValue() - ((Number) a.get("Lon")).doubleValue());
		double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
		return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(h));
	}

	/**
	 * 客户端读取的商户（MerchantItem）：商户文档，加上离 from 的 Distance（已知时）、
	 * 评论数和最新几条评论、用户在该店的会员卡。
	 */
	static BasicBSONObject Garage(State state, Session session, BasicBSONObject garage, BSONObject from) {
		BasicBSONObject item = new BasicBSONObject(garage);
		if (from != null)
			item.put("Distance", Distance(from, (BSONObject) garage.get("Location")));
		List<BasicBSONObject> comments = Comments(state, garage.get("_id"));
		BasicBSONList first = new BasicBSONList();
		first.addAll(comments.subList(0, Math.min(FIRST_COMMENTS, comments.size())));
		item.put("CommentCount", comments.size());
		item.put("Content", first);
		BasicBSONList cards = new BasicBSONList();
		for (BasicBSONObject card : state.Collection("MemberCards"))
			if (Same(session.UserID(), card.get("UserID")) && Same(garage.get("_id"), card.get("GarageID")))
				cards.add(card);
		item.put("MemberCard", cards);
		return item;
	}

	/** 商户的评论，最新的在前。 */
	private static List<BasicBSONObject> Comments(State state, Object garageId) {
		List<BasicBSONObject> list = new ArrayList<BasicBSONObject>();
		for (BasicBSONObject comment : state.Collection("Comments"))
			if (Same(garageId, comment.get("GarageID")))
				list.add(comment);
		list.sort(Comparator.comparing((BasicBSONObject c) -> (Date) c.get("Time")).reversed());
		return list;
	}

	/** id 相同，不论存为 ObjectId 还是十六进制文本。 */
	static boolean Same(Object id, Object other) {
		return id != null && other != null && id.toString().equals(other.toString());
	}

	private static BasicBSONObject NeedGarage(State state, BSONObject request) throws Refused {
		BasicBSONObject garage = state.Find("Garages", request.get("GarageID"));
		if (garage == null)
			throw new Refused(State.CODE_NOT_FOUND, "没有这家店");
		return garage;
	}

	/** 用户收藏的商户 id（存在用户文档里）。 */
	private static BasicBSONList Favorites(BasicBSONObject user) {
		if (!user.containsField("CollectionGarages"))
			user.put("CollectionGarages", new BasicBSONList());
		return (BasicBSONList) user.get("CollectionGarages");
	}

	/** 请求信封里客户端的位置，没有则为 null。 */
	private static BSONObject Here(BSONObject request) {
		BSONObject info = (BSONObject) request.get("LocationInfo");
		return info == null ? null : (BSONObject) info.get("Location");
	}
}
