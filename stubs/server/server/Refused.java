package server;

/**
 * A request the rules refuse: the reply carries m_Code and the message.
 */
public class Refused extends Exception {
	public final int m_Code;

	public Refused(int code, String message) {
		super(message);
		m_Code = code;
	}
}
