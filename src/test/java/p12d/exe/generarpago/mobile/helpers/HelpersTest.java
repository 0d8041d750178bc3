/*
 * Checks GeneratePaymentHelper and CreditCardDataCryptoHelper from outside. The requests that main
 * prints must parse back as XML, and a generated request must keep its fields through marshalling.
 * Card data must decrypt to a fixed EBCDIC text, in hex and in Base64, under a key the test
 * rebuilds from the two configured parts.
 */
package p12d.exe.generarpago.mobile.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ejie.r01f.xmlproperties.XMLProperties;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.Charset;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.util.encoders.Hex;
import org.junit.Test;
import org.w3c.dom.Node;

import p12f.exe.pasarelapagos.objects.PeriodoPago;
import p12f.exe.pasarelapagos.paymentrequest.PaymentRequestData;
import p12f.exe.pasarelapagos.paymentrequest.PeticionPago;

public class HelpersTest {

	@Test
	public void mainPrintsTheTwoGeneratedRequestsAsXML() throws Exception {
		PrintStream stdout = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Capturing stdout is how the test reads what main produces; UTF-8 matches the decoding
		// below.
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			GeneratePaymentHelper.main(new String[0]);
		} finally {
			// Restored in finally so that a failing main does not leave later output in the
			// buffer.
			System.setOut(stdout);
		}
		PaymentRequestData back = PaymentRequestData.getObject(printed.toString("UTF-8"));
		assertEquals(2, back.peticionesPago.size());
		assertTrue(back.peticionesPago.containsKey("905079404833001-8001234567890123"));
		assertTrue(back.peticionesPago.containsKey("905079404833001-8000234567890123"));
	}

	@Test
	public void generatedRequestSurvivesAMarshallingRoundTrip() throws Exception {
		PaymentRequestData data = GeneratePaymentHelper.generatePaymentRequestData("04833001", "800", "1234567890123", "100509", "100", null);
		PaymentRequestData back = PaymentRequestData.getObject(data.toXML());
		PeticionPago peticion = (PeticionPago) back.peticionesPago.get("905079404833001-8001234567890123");
		assertEquals("04833001-800", peticion.datosPago.emisor);
		assertEquals("z99", peticion.aplicacion.codigo);
		assertEquals("SIPCA", peticion.backend.systemID);
		assertEquals(100L, ((PeriodoPago) peticion.datosPago.periodosPago.get("periodoNormal")).importe);
		// Equal XML after a round trip shows that marshalling loses nothing for this data.
		assertEquals(data.toXML(), back.toXML());
	}

	@Test
	public void cardDataIsEncryptedInEBCDICUnderTheXORedKeyInBothEncodings() throws Exception {
		byte[] key = Hex.decode(XMLProperties.get("p12d", "efMobileConf/clave1"));
		byte[] part2 = Hex.decode(XMLProperties.get("p12d", "efMobileConf/clave2"));
		byte[] key24 = new byte[24];
		// XOR of the two parts, then bytes 16 to 23 repeat bytes 0 to 7. This is the K1K2K1 key
		// that TripleDESEBCDICCryptoHelper builds from a 16-byte key.
		for (int i = 0; i < 24; i++) key24[i] = (byte) (key[i % 16] ^ part2[i % 16]);
		Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key24, "DESede"));
		// Thirty-two characters, a whole number of the 8-byte blocks that NoPadding needs. It
		// holds the number, four spaces, the year 28 as 2028, month 12 and six spaces; the
		// holder's name is not in it.
		String expected = "4111111111111111    202812      ";

		String hex = CreditCardDataCryptoHelper.getEncryptedData("4111111111111111", "TITULAR", "28", "12");
		assertEquals(hex.toUpperCase(), hex);
		assertEquals(expected, new String(cipher.doFinal(Hex.decode(hex)), Charset.forName("IBM1047")));

		// The default output is upper-case hex; switching encType in the loaded config gives
		// Base64, and finally sets it back to hex for other tests.
		Node encType = XMLProperties.getPropertyNode("p12d", "efMobileConf/encType");
		encType.setTextContent("base64");
		try {
			String base64 = CreditCardDataCryptoHelper.getEncryptedData("4111111111111111", "TITULAR", "28", "12");
			assertEquals(expected, new String(cipher.doFinal(Base64.getDecoder().decode(base64)), Charset.forName("IBM1047")));
		} finally {
			encType.setTextContent("hex");
		}
	}
}
