/*
 * Converts bytes to Base64 text and back using the Decoder package's coder classes.
 */
package vos.client.utils;

import Decoder.BASE64Decoder;
import Decoder.BASE64Encoder;

import java.io.IOException;

public class CryptoUtil {

	public static byte[] decryptBASE64(String key) {
		byte[] bytes = null;
		BASE64Decoder base64 = new BASE64Decoder();
		try {
			bytes = base64.decodeBuffer(key);
			System.out.println("wq 1029 bytes:" + bytes.length);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Null when decodeBuffer throws IOException, so callers must check for it.
		return bytes;
	}

	public static String encryptBASE64(byte[] key) {
		BASE64Encoder base64 = new BASE64Encoder();
		String str = base64.encodeBuffer(key);
		System.out.println("wq 1029 str:" + str.length());
		return str;
	}

}
