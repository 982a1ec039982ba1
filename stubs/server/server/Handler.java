package server;

import org.bson.BSONObject;
import org.bson.BasicBSONObject;

/**
 * Answers one request type: fills reply (Code defaults to 0). A Refused or any other exception
 * answers a non-zero Code with its message.
 */
public interface Handler {
	void Handle(Session session, BSONObject request, BasicBSONObject reply) throws Exception;
}
