/*
 * Unit checks that need no server: the layout of one request frame, the MD5 form of a password,
 * and the accept, refuse and message results of three input validators.
 */
package com.zalmevex.chedeer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.bson.BSON;
import org.bson.BSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import Validation.Regex;
import services.DataRequest;
import services.SocketTransferData;

/** The client's rules that every job rests on: the frame it sends, MD5, input rules, parsing. */
@RunWith(RobolectricTestRunner.class)
public class ClientRulesTest {

	@Test
	public void AFrameIsTheTypeByteThenTheBsonDocument() {
		SocketTransferData data = DataRequest.GetSupportedBusinessType();
		byte[] frame = data.getSendData();
		assertEquals(0x42, frame[0]);
		byte[] doc = new byte[frame.length - 1];
		System.arraycopy(frame, 1, doc, 0, doc.length);
		// A BSON document opens with its total length as a little-endian 32-bit int, so these four
		// bytes must equal the count of bytes after the type byte; for example, a 60-byte document
		// starts 0x3C 0 0 0.
		assertEquals(doc.length, (doc[0] & 0xff) | (doc[1] & 0xff) << 8 | (doc[2] & 0xff) << 16 | (doc[3] & 0xff) << 24);
		BSONObject sent = BSON.decode(doc);
		assertEquals("GetSupportedBusinessType", sent.get("Request"));
		// Each request carries an integer RID alongside its Request name.
		assertTrue(sent.get("RID") instanceof Integer);
	}

	@Test
	public void PasswordsGoAsLowercaseHexMd5() {
		// The expected digest is 32 lowercase hex characters.
		assertEquals("e10adc3949ba59abbe56e057f20f883e", Utils.Tools.getMD5("123456"));
	}

	@Test
	public void InputRulesAcceptAndRefuse() {
		assertTrue(Regex.MobileNumber().Contrast("13912345678"));
		assertFalse(Regex.MobileNumber().Contrast("23912345678"));
		assertEquals("手机号码必须等于11位", Regex.MobileNumber().ContrastMessage("1391234"));
		assertTrue(Regex.Password().Contrast("abc123"));
		assertFalse(Regex.Password().Contrast("abc 12"));
		assertEquals("密码长度不能小于6位字符", Regex.Password().ContrastMessage("abc"));
		assertTrue(Regex.Email().Contrast("li.ming@example.com"));
		assertFalse(Regex.Email().Contrast("li.ming@example"));
	}
}
