package Decoder;

import java.io.IOException;
import java.util.Base64;

/**
 * Stand-in for the Decoder.BASE64Decoder library class, which no registry serves: MIME Base64
 * through java.util.Base64, line breaks ignored.
 */
public class BASE64Decoder {

	public byte[] decodeBuffer(String text) throws IOException {
		try {
			return Base64.getMimeDecoder().decode(text);
		} catch (IllegalArgumentException e) {
			throw new IOException(e);
		}
	}
}
