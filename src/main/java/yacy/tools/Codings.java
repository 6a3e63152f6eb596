package yacy.tools;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The encodings a peer uses for passwords and hashes
 */
public class Codings {
	
	private static final char[] HEX = "0123456789abcdef".toCharArray();
	
	/**
	 * The alphabet of peer hashes; a character's index is its 6-bit value
	 */
	private static final String ALPHA_ENHANCED = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_";
	
	/**
	 * @return the Base64 form of the UTF-8 bytes of the text
	 */
	public static String encodeString(final String text) {
		try {
			return java.util.Base64.getEncoder().encodeToString(text.getBytes("UTF-8"));
		} catch (final UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
	
	/**
	 * @return the MD5 sum of the UTF-8 bytes of the text in lower-case hex
	 */
	public static String encodeMD5Hex(final String text) {
		try {
			final byte[] md5 = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			final StringBuilder sb = new StringBuilder(md5.length * 2);
			for (final byte b : md5)
				sb.append(HEX[(b >> 4) & 0xf]).append(HEX[b & 0xf]);
			return sb.toString();
		} catch (final NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (final UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
	
	/**
	 * The position of a peer hash in the DHT: the first 10 characters as 6-bit values, padded
	 * with zero bits, shifted into the 63 bits of a positive long
	 * 
	 * @param key the bytes of the peer hash
	 */
	public static long cardinalI(final byte[] key) {
		long c = 0;
		int p = 0;
		while (p < 10 && p < key.length)
			c = (c << 6) | ALPHA_ENHANCED.indexOf(key[p++]);
		while (p++ < 10)
			c = c << 6;
		return c << 3;
	}
}
