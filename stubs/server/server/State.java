package server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.bson.BSONObject;
import org.bson.types.BasicBSONList;
import org.bson.BasicBSONObject;
import org.bson.types.ObjectId;

import com.mongodb.util.JSON;

/**
 * 后台数据，全在内存：启动时 seed 文件里的列表成为集合；用户、车辆、订单等由请求加入。
 * Server 持有本对象的锁一次回答一个请求，所以处理者直接使用集合。
 */
public class State {
	// 回复码（客户端以 Err_0x0<十六进制> 显示）
	public static final int CODE_UNKNOWN_REQUEST = 0x01000001;
	public static final int CODE_ERROR = 0x01000002;
	public static final int CODE_NOT_LOGGED_IN = 0x01000003;
	public static final int CODE_NOT_FOUND = 0x01000004;
	public static final int CODE_BAD_REQUEST = 0x01000005;
	public static final int CODE_IDENTIFY_CODE = 0x02000101;
	public static final int CODE_LOGIN_FAILED = 0x02000102;
	public static final int CODE_TOKEN_REFUSED = 0x02000103;
	public static final int CODE_WRONG_PASSWORD = 0x02000104;
	public static final int CODE_SIGNED_IN = 0x05000101;
	public static final int CODE_UNKNOWN_SCAN = 0x05000201;

	private final BasicBSONObject m_Seed;
	private final Path m_SeedDir;
	private final Map<String, List<BasicBSONObject>> m_Collections = new HashMap<String, List<BasicBSONObject>>();
	private final Map<ObjectId, Deque<BSONObject>> m_Notices = new HashMap<ObjectId, Deque<BSONObject>>();
	// 每个手机号最近生成的验证码（留给测试读），以及尚未使用的验证码
	private final Map<String, String> m_IdentifyCodes = new HashMap<String, String>();
	private final Map<String, String> m_UnusedCodes = new HashMap<String, String>();
	private final Random m_Random = new Random();

	State(String seedPath) throws IOException {
		Path path = Paths.get(seedPath).toAbsolutePath();
		m_SeedDir = path.getParent();
		m_Seed = (BasicBSONObject) JSON.parse(new String(Files.readAllBytes(path), StandardCharsets.UTF_8));
		for (String key : m_Seed.keySet()) {
			if (!(m_Seed.get(key) instanceof BasicBSONList))
				continue;
			for (Object item : (BasicBSONList) m_Seed.get(key))
				if (item instanceof BasicBSONObject)
					Collection(key).add((BasicBSONObject) item);
		}
		// 商户的商品就是 GarageID 指向它的那些商品
		for (BasicBSONObject garage : Collection("Garages")) {
			BasicBSONList wares = new BasicBSONList();
			for (BasicBSONObject ware : Collection("Wares"))
				if (garage.get("_id").equals(ware.get("GarageID")))
					wares.add(ware);
			garage.put("Wares", wares);
		}
	}

	public BasicBSONObject Seed() {
		return m_Seed;
	}

	/** seed 文件所在目录（供下载的文件放在这里）。 */
	public Path SeedDir() {
		return m_SeedDir;
	}

	public synchronized List<BasicBSONObject> Collection(String name) {
		List<BasicBSONObject> list = m_Collections.get(name);
		if (list == null) {
			list = new ArrayList<BasicBSONObject>();
			m_Collections.put(name, list);
		}
		return list;
	}

	/** 集合中 _id 为 id（ObjectId 或其十六进制文本）的文档，没有则为 null。 */
	public synchronized BasicBSONObject Find(String collection, Object id) {
		if (id == null)
			return null;
		for (BasicBSONObject item : Collection(collection))
			if (id.toString().equals(String.valueOf(item.get("_id"))))
				return item;
		return null;
	}

	/** 给用户排队一条 SystemNotice；Server 把它附在该用户的下一个回复上。 */
	public synchronized void PushNotice(ObjectId userId, BSONObject systemNotice) {
		Deque<BSONObject> queue = m_Notices.get(userId);
		if (queue == null) {
			queue = new ArrayDeque<BSONObject>();
			m_Notices.put(userId, queue);
		}
		queue.add(systemNotice);
	}

	synchronized BSONObject NextNotice(ObjectId userId) {
		Deque<BSONObject> queue = m_Notices.get(userId);
		return queue == null ? null : queue.poll();
	}

	/** 为手机号生成 6 位验证码并“发送”（打印出来）。 */
	synchronized String MakeIdentifyCode(String countryCode, String phone) {
		String code = String.format("%06d", m_Random.nextInt(1000000));
		m_IdentifyCodes.put(phone, code);
		m_UnusedCodes.put(phone, code);
		System.out.println("[SMS] +" + countryCode + " " + phone + ": 验证码 " + code);
		return code;
	}

	/** 手机号最近生成的验证码只能用一次。 */
	synchronized boolean UseIdentifyCode(String phone, String code) {
		if (code == null || !code.equals(m_UnusedCodes.get(phone)))
			return false;
		m_UnusedCodes.remove(phone);
		return true;
	}

	public synchronized String LastIdentifyCode(String phone) {
		return m_IdentifyCodes.get(phone);
	}
}
