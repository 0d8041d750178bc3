package p12f.exe.pasarelapagos.security.crypto;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.util.encoders.Hex;

/**
 * 3DES (DESede/ECB/NoPadding) of text in EBCDIC (IBM1047), as the card data is sent to the bank.
 */
public class TripleDESEBCDICCryptoHelper {
	public static final String EBCDIC = "IBM1047";

	/**
	 * The key: the bytes of the two hex key parts XORed.
	 */
	public static byte[] doXOR(final String hexPart1, final String hexPart2) {
		byte[] a = Hex.decode(hexPart1);
		byte[] b = Hex.decode(hexPart2);
		// hexPart2 must decode to at least as many bytes as hexPart1. The XOR is done in place on
		// a's fresh decoded bytes.
		for (int i = 0; i < a.length; i++) a[i] ^= b[i];
		return a;
	}
	/**
	 * The data encrypted under the hex key, in Base64.
	 */
	public String encrypt(final String hexKey, final String data) throws GeneralSecurityException {
		return Base64.getEncoder().encodeToString(_encrypt(hexKey, data));
	}
	/**
	 * The data encrypted under the hex key, in upper-case hex.
	 */
	public String encryptHEX(final String hexKey, final String data) throws GeneralSecurityException {
		// Hex.encode gives lower-case digits; callers get them upper-cased.
		return new String(Hex.encode(_encrypt(hexKey, data))).toUpperCase();
	}
	/**
	 * A 16-byte key is used as K1K2K1; the data's length in bytes must be a multiple of 8.
	 */
	private static byte[] _encrypt(final String hexKey, final String data) throws GeneralSecurityException {
		byte[] key = Hex.decode(hexKey);
		// 16 bytes become 24 as K1 K2 K1: bytes 0..15, then bytes 0..7 again at 16..23. Other
		// lengths reach the cipher unchanged.
		if (key.length == 16) {
			byte[] k3 = new byte[24];
			System.arraycopy(key, 0, k3, 0, 16);
			System.arraycopy(key, 0, k3, 16, 8);
			key = k3;
		}
		Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DESede"));
		// IBM1047 is one byte per character, so 32 characters give 32 bytes. A length not
		// divisible by 8 makes doFinal throw IllegalBlockSizeException.
		return cipher.doFinal(data.getBytes(Charset.forName(EBCDIC)));
	}
}
