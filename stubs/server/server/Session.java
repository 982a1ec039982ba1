package server;

import java.io.OutputStream;
import java.io.IOException;

import org.bson.BasicBSONObject;
import org.bson.types.ObjectId;

/**
 * 一个客户端连接；Login/AutoLogin 成功后属于该用户。
 */
public class Session {
	private final OutputStream m_Output;
	private BasicBSONObject m_User;

	Session(OutputStream output) {
		m_Output = output;
	}

	/** 已登录用户的 id，未登录为 null。 */
	public ObjectId UserID() {
		return m_User == null ? null : (ObjectId) m_User.get("_id");
	}

	/** 已登录用户的文档，未登录为 null。 */
	public BasicBSONObject User() {
		return m_User;
	}

	/** 用户文档；未登录则以 State.CODE_NOT_LOGGED_IN 拒绝。 */
	public BasicBSONObject NeedUser() throws Refused {
		if (m_User == null)
			throw new Refused(State.CODE_NOT_LOGGED_IN, "请先登录");
		return m_User;
	}

	void SetUser(BasicBSONObject user) {
		m_User = user;
	}

	/** 写一帧：类型字节 0x42，然后是 BSON 文档。 */
	synchronized void Send(byte[] data) throws IOException {
		m_Output.write(0x42);
		m_Output.write(data);
		m_Output.flush();
	}
}
