package server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.bson.types.BasicBSONList;
import org.bson.BasicBSONObject;
import org.bson.types.ObjectId;

/**
 * 资讯、意见反馈、常见问题。（系统通知随回复下发：State.PushNotice。）
 */
public class NoticeHandlers {
	public static void Register(Server server) {
		final State state = server.State();

		// LastTime（秒）之后的资讯，最新的在前
		server.Register("GetNotifications", (session, request, reply) -> {
			long after = ((Number) request.get("LastTime")).longValue() * 1000;
			List<BasicBSONObject> found = new ArrayList<BasicBSONObject>();
			for (BasicBSONObject notification : state.Collection("Notifications"))
				if (((Date) notification.get("NotifyTime")).getTime() > after)
					found.add(notification);
			found.sort(Comparator.comparing((BasicBSONObject n) -> (Date) n.get("NotifyTime")).reversed());
			BasicBSONList list = new BasicBSONList();
			list.addAll(found);
			reply.put("ItemList", list);
		});

		server.Register("Feedback", (session, request, reply) -> {
			BasicBSONObject user = session.NeedUser();
			state.Collection("Feedbacks").add(new BasicBSONObject("_id", new ObjectId())
					.append("UserID", user.get("_id")).append("App", request.get("App"))
					.append("Content", AccountHandlers.NeedText(request, "Content"))
					.append("CreateTime", new Date()).append("ReplyContent", ""));
			reply.put("Message", "感谢您的反馈");
		});

		server.Register("GetUserFeedbacks", (session, request, reply) -> {
			Object userId = session.NeedUser().get("_id");
			BasicBSONList list = new BasicBSONList();
			for (BasicBSONObject feedback : state.Collection("Feedbacks"))
				if (userId.equals(feedback.get("UserID")))
					list.add(0, feedback);
			reply.put("ItemList", list);
		});

		server.Register("GetCommonQuestion", (session, request, reply) -> {
			BasicBSONList list = new BasicBSONList();
			list.addAll(state.Collection("CommonQuestions"));
			reply.put("ItemList", list);
		});
	}
}
