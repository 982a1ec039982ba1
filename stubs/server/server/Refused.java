package server;

/**
 * 规则拒绝的请求：回复带 m_Code 和消息。
 */
public class Refused extends Exception {
	public final int m_Code;

	public Refused(int code, String message) {
		super(message);
		m_Code = code;
	}
}
