package server;

import java.util.List;

import org.bson.BSONObject;
import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;
import org.bson.types.ObjectId;

/**
 * 车辆：我的车辆、添加/修改/删除车辆、车型（品牌 → 车系 → 车型，来自 seed 的 CarModels）。
 */
public class CarHandlers {

	public static void Register(Server server) {
		State state = server.State();

		server.Register("Chedeer.GetCars", (session, request, reply) -> {
			String user = session.NeedUser().get("_id").toString();
			BasicBSONList list = new BasicBSONList();
			list.addAll(OrderHandlers.Mine(state, "Cars", user));
			reply.put("ItemList", list);
		});

		server.Register("Chedeer.AddCar", (session, request, reply) -> {
			String user = session.NeedUser().get("_id").toString();
			String plate = (String) request.get("PlateID");
			if (plate == null || plate.trim().equals(""))
				throw new Refused(OrderHandlers.CODE_REFUSED, "请输入车牌号");
			List<BasicBSONObject> cars = state.Collection("Cars");
			synchronized (cars) {
				for (BasicBSONObject car : OrderHandlers.Mine(state, "Cars", user))
					if (plate.equals(car.getString("PlateID")))
						throw new Refused(OrderHandlers.CODE_REFUSED, "该车辆已添加");
				BasicBSONObject car = new BasicBSONObject("_id", new ObjectId());
				car.put("UserID", user);
				car.put("PlateID", plate);
				car.put("Mileage", 0);
				car.put("FullSize", false);
				Apply(state, car, request);
				cars.add(car);
				reply.put("_id", car.get("_id"));
			}
		});

		server.Register("Chedeer.ModifyCar", (session, request, reply) -> {
			String user = session.NeedUser().get("_id").toString();
			BasicBSONObject car = OrderHandlers.Owned(state, "Cars", request.get("CarID"), user, "车辆");
			String plate = (String) request.get("PlateID");
			if (plate != null && !plate.trim().equals(""))
				car.put("PlateID", plate);
			Apply(state, car, request);
		});

		server.Register("Chedeer.DeleteCar", (session, request, reply) -> {
			String user = session.NeedUser().get("_id").toString();
			BasicBSONObject car = OrderHandlers.Owned(state, "Cars", request.get("CarID"), user, "车辆");
			List<BasicBSONObject> cars = state.Collection("Cars");
			synchronized (cars) {
				cars.remove(car);
			}
		});

		server.Register("Chedeer.GetCarModels", (session, request, reply) -> {
			Object parent = request.get("ParentID");
			String type = (String) request.get("Type");
			boolean image = Boolean.TRUE.equals(request.get("Image"));
			BasicBSONList list = new BasicBSONList();
			for (BasicBSONObject model : state.Collection("CarModels")) {
				Object p = model.get("ParentID");
				boolean sameParent = parent == null ? p == null : p != null && p.toString().equals(parent.toString());
				if (!sameParent || (type != null && !type.equals(model.getString("Type"))))
					continue;
				BasicBSONObject item = new BasicBSONObject(model);
				// 品牌的 ParentID 必须存在且为 null，客户端据此记为 "0"
				item.put("ParentID", p == null ? null : new ObjectId(p.toString()));
				if (!image)
					item.put("Image", "");
				list.add(item);
			}
			reply.put("ItemList", list);
		});
	}

	/** 把 ToBson() 送来的发动机号、车架号、上牌时间和车型写进车辆；品牌和车系取自车型的上级。 */
	static void Apply(State state, BasicBSONObject car, BSONObject request) throws Refused {
		if (request.get("EngineID") != null)
			car.put("EngineID", request.get("EngineID"));
		if (request.get("FrameNumber") != null)
			car.put("FrameNumber", request.get("FrameNumber"));
		// ToBson() 总是带上牌时间（未选为 null），照送来的写
		if (request.containsField("LicenseTime"))
			car.put("LicenseTime", request.get("LicenseTime"));
		if (request.get("ModelID") == null)
			return;
		BasicBSONObject model = state.Find("CarModels", request.get("ModelID"));
		if (model == null)
			throw new Refused(OrderHandlers.CODE_NOT_FOUND, "车型不存在");
		car.put("Model", Named(model));
		BasicBSONObject series = model.get("ParentID") == null ? null : state.Find("CarModels", model.get("ParentID"));
		if (series != null) {
			car.put("Series", Named(series));
			BasicBSONObject brand = series.get("ParentID") == null ? null : state.Find("CarModels", series.get("ParentID"));
			if (brand != null)
				car.put("Brand", Named(brand));
		}
	}

	static BasicBSONObject Named(BasicBSONObject model) {
		return new BasicBSONObject("_id", model.get("_id")).append("Name", model.get("Name"));
	}
}
