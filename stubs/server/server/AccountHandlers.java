package server;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import org.bson.BSONObject;
import org.bson.BasicBSONObject;
import org.bson.types.ObjectId;

/**
 * 账户：验证码、注册（及重设密码）、登录、自动登录、修改密码。
 * 用户保存 MD5(密码) 的小写十六进制，与客户端登录时发送的一致。
 */
public class AccountHandlers {
	public static void Register(Server server) {
		final State state = server.State();

		server.Register("GetIdentifyCode", (session, request, reply) -> {
			String phone = NeedText(request, "PhoneNum");
			state.MakeIdentifyCode((String) request.get("CountryCode"), phone);
			// 客户端会把这段文字接上用户输入的验证码发回
			reply.put("IdentifyCode", "");
		});

		server.Register("UserRegister", (session, request, reply) -> {
			String phone = NeedText(request, "PhoneNum");
			String password = NeedText(request, "Password");
			if (!state.UseIdentifyCode(phone, (String) request.get("IdentifyCode")))
				throw new Refused(State.CODE_IDENTIFY_CODE, "验证码错误");
			BasicBSONObject user = FindUser(state, phone);
			if (user != null) {
				user.put("Password", MD5(password));
				reply.put("Message", "密码已重设");
				return;
			}
			user = NewUser(state, (String) request.get("CountryCode"), phone);
			user.put("Password", MD5(password));
			state.Collection("Users").add(user);
			String plate = (String) request.get("PlateID");
			if (plate != null && !plate.trim().isEmpty())
				state.Collection("Cars").add(new BasicBSONObject("_id", new ObjectId())
						.append("UserID", user.get("_id").toString()).append("PlateID", plate.trim())
						.append("EngineID", "").append("FrameNumber", "").append("Mileage", 0)
						.append("FullSize", false));
			reply.put("Message", "注册成功");
		});

		server.Register("Login", (session, request, reply) -> {
			BasicBSONObject user = FindUser(state, (String) request.get("PhoneNum"));
			if (user == null || !user.getString("Password").equalsIgnoreCase((String) request.get("Password")))
				throw new Refused(State.CODE_LOGIN_FAILED, "手机号或密码错误");
			user.put("UToken", UUID.randomUUID().toString().replace("-", ""));
			session.SetUser(user);
			reply.put("UToken", user.get("UToken"));
			reply.put("AuthedUserID", user.get("_id").toString());
		});

		server.Register("AutoLogin", (session, request, reply) -> {
			BasicBSONObject user = state.Find("Users", request.get("UserID"));
			Object token = request.get("UToken");
			if (user == null || token == null || !token.equals(user.get("UToken")))
				throw new Refused(State.CODE_TOKEN_REFUSED, "登录已失效，请重新登录");
			session.SetUser(user);
		});

		server.Register("ChangePassword", (session, request, reply) -> {
			BasicBSONObject user = session.NeedUser();
			if (!user.getString("Password").equalsIgnoreCase((String) request.get("Password")))
				throw new Refused(State.CODE_WRONG_PASSWORD, "原密码错误");
			user.put("Password", MD5(NeedText(request, "NewPassword")));
			reply.put("Message", "密码已修改");
		});
	}

	/** 新用户：带 GetUserInfo 回答的各键，以及 seed 里的初始值。 */
	public static BasicBSONObject NewUser(State state, String countryCode, String phone) {
		BasicBSONObject user = new BasicBSONObject("_id", new ObjectId())
				.append("UserName", phone).append("Truename", "")
				.append("Nickname", "").append("Sex", "").append("Email", "")
				.append("PhoneNum", new BasicBSONObject("PhoneNum", phone).append("CountryCode", countryCode))
				.append("Icon", "").append("PointCount", 0).append("Exp", 0).append("Safeness", 0)
				.append("IdentityCard", "").append("CountryCode", countryCode)
				.append("NetworkMerchantID", "").append("OrderUnreadedMessageCount", 0);
		user.putAll((BSONObject) state.Seed().get("NewUser"));
		return user;
	}

	static BasicBSONObject FindUser(State state, String phone) {
		for (BasicBSONObject user : state.Collection("Users"))
			if (((BSONObject) user.get("PhoneNum")).get("PhoneNum").equals(phone))
				return user;
		return null;
	}

	static String NeedText(BSONObject request, String key) throws Refused {
		Object value = request.get(key);
		if (!(value instanceof String) || ((String) value).trim().isEmpty())
			throw new Refused(State.CODE_BAD_REQUEST, "缺少 " + key);
		return (String) value;
	}

	static String MD5(String text) throws NoSuchAlgorithmException {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
		return String.format("%032x", new BigInteger(1, digest));
	}
}
