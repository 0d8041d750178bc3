/*
 * Checks two entry points of P12DTesPaymenttRPC against files that each test writes first. One is
 * main, whose standard output must end with the XML of a PaymentData. The other is createHTMLCode,
 * whose HTML form must carry the gateway address and the written data. Each test calls place
 * before the code under test, so neither relies on files already on disk.
 */
package p12d.exe.pasarelapagos.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import p12d.exe.generarpago.mobile.helpers.GeneratePaymentHelper;

import p12f.exe.pasarelapagos.objects.PaymentData;
import p12f.exe.pasarelapagos.objects.ProtocolData;
import p12f.exe.pasarelapagos.paymentrequest.PresentationRequestData;

/**
 * Its files are relative to the working folder, which surefire sets to target/.
 */
public class P12DTesPaymenttRPCTest {

	/**
	 * Writes the text as UTF-8 and replaces any earlier file; mkdirs creates missing parent
	 * folders, so a first run needs no prepared tree.
	 */
	private static void place(final String path, final String xml) throws Exception {
		File file = new File(path);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(xml.getBytes("UTF-8"));
		out.close();
	}

	@Test
	public void mainReadsThePaymentDataFileAndPrintsItBack() throws Exception {
		PaymentData paymentData = new PaymentData();
		paymentData.paymentRequestData = GeneratePaymentHelper.generatePaymentRequestData("04833001", "800", "1234567890123", "100509", "100", null);
		paymentData.protocolData = new ProtocolData();
		place("D://datos//PaymentData.xml", paymentData.toXML());
		PrintStream stdout = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Autoflush is on, so everything main prints reaches the buffer before the buffer is read.
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			P12DTesPaymenttRPC.main(new String[0]);
		} finally {
			// Restored in finally, so a main that throws does not leave later tests printing into
			// the buffer.
			System.setOut(stdout);
		}
		// endsWith lets main print other lines first; only the last output must be the XML
		// followed by the platform line separator.
		assertTrue(printed.toString("UTF-8").endsWith(paymentData.toXML() + System.lineSeparator()));
	}

	@Test
	public void createHTMLCodePostsTheThreeFilesToTheGateway() throws Exception {
		place("D://eAdmin//aplic//datos//payment.xml", GeneratePaymentHelper.generatePaymentRequestData("04833001", "800", "1234567890123", "100509", "100", null).toXML());
		place("D://eAdmin//aplic//datos//protocol.xml", new ProtocolData().toXML());
		place("D://eAdmin//aplic//datos//presentation.xml", new PresentationRequestData().toXML());
		String html = P12DTesPaymenttRPC.createHTMLCode();
		assertTrue(html.contains("action=\"http://www.pasarela.example/r33-3740x/es/p12iWar/p12iRPCDispatcherServlet\""));
		assertTrue(html.contains("905079404833001-8001234567890123,"));
		assertTrue(html.contains("name=\"p12iProtocolData\" value=\"&lt;p12f.exe.pasarelapagos.objects.ProtocolData/&gt;\""));
		// Counts input elements: splitting on the tag gives one piece more than there are tags, so
		// four inputs give five pieces.
		assertEquals(4, html.split("<input ").length - 1);
	}
}
