/*
 * Byte and string helpers for the socket protocol: framing a BSON document behind a one-byte type
 * tag, and hashing text to hex MD5.
 */
package Utils;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.bson.BSON;
import org.bson.BSONObject;

public class Tools {

	/**
	 * 打包发送数据：1 个字节的类型，后面是 BSON 文档（文档自带 4 字节小端长度）。
	 * 缓冲区大小正好等于包长，调用方直接写出 array()。
	 */
	public static ByteBuffer packObject(BSONObject obj, byte type) {
		byte[] data = BSON.encode(obj);
		// Example: an empty BSON document encodes to 5 bytes, so the packet is 6 bytes, the type
		// byte followed by the document.
		ByteBuffer bb = ByteBuffer.allocate(1 + data.length);
		bb.put(type);
		bb.put(data);
		return bb;
	}

	/**
	 * 32 位小写十六进制的 MD5
	 */
	public static String getMD5(String s) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff stops a negative byte from widening with sign bits, and %02x
				// keeps two digits, so byte 0x0a gives "0a".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
