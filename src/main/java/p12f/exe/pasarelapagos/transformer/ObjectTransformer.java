package p12f.exe.pasarelapagos.transformer;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.bouncycastle.util.encoders.Hex;

public class ObjectTransformer {
	/**
	 * The pagoID that the old gateway (version 1) knows a payment by: "EXP" and the oid's MD5 in 32 upper-case hex digits.
	 */
	public String getOldOIDFormat(final String oid) throws ObjectTransformerException {
		// Null and empty oids are refused before hashing.
		if (oid == null || oid.length() == 0) throw new ObjectTransformerException("No hay OID que transformar al formato antiguo");
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(oid.getBytes(StandardCharsets.UTF_8));
			// 16 digest bytes give 32 hex digits, so every pagoID is 35 characters long.
			return "EXP" + new String(Hex.encode(md5)).toUpperCase();
		} catch (NoSuchAlgorithmException e) {
			// Every Java SE platform must provide MD5, so this branch is not expected to run.
			throw new ObjectTransformerException(e.getMessage());
		}
	}
}
