package server;

import java.io.OutputStream;
import java.io.IOException;

import org.bson.BSON;
import org.bson.BSONObject;
import org.bson.BasicBSONObject;
import org.bson.types.ObjectId;

/**
 * One client connection; after Login/AutoLogin it belongs to that user.
 */
public class Session {
	private final OutputStream m_Output;
	private BasicBSONObject m_User;

	Session(OutputStream output) {
		m_Output = output;
	}

	/** The logged-in user's id, null when not logged in. */
	public ObjectId UserID() {
		return m_User == null ? null : (ObjectId) m_User.get("_id");
	}

	/** The logged-in user's document, null when not logged in. */
	public BasicBSONObject User() {
		return m_User;
	}

	/** The user document, or a refusal with State.CODE_NOT_LOGGED_IN. */
	public BasicBSONObject NeedUser() throws Refused {
		if (m_User == null)
			throw new Refused(State.CODE_NOT_LOGGED_IN, "请先登录");
		return m_User;
	}

	void SetUser(BasicBSONObject user) {
		m_User = user;
	}

	/** Writes one frame: type byte 0x42, then the BSON document. */
	synchronized void Send(BSONObject data) throws IOException {
		m_Output.write(0x42);
		m_Output.write(BSON.encode(data));
		m_Output.flush();
	}
}
