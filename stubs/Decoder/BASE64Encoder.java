package Decoder;

import java.util.Base64;

/**
 * Stand-in for the Decoder.BASE64Encoder library class, which no registry serves: MIME Base64
 * through java.util.Base64, in lines of 76 characters, each ending in a newline.
 */
public class BASE64Encoder {

	public String encodeBuffer(byte[] buffer) {
		return Base64.getMimeEncoder(76, new byte[] { '\n' }).encodeToString(buffer) + "\n";
	}
}
