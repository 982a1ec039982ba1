package server;

import org.bson.BSONObject;
import org.bson.BasicBSONObject;

/**
 * 回答一种请求：填写 reply（Code 默认为 0）。抛出 Refused 或其他异常时回复非零 Code 和异常消息。
 */
public interface Handler {
	void Handle(Session session, BSONObject request, BasicBSONObject reply) throws Exception;
}
