/*
 * Manual test harness run from main. insertPayment reads a PaymentData XML file, parses it and
 * prints it back as XML; createHTMLCode loads payment request, protocol and presentation XML files
 * into a PaymentGatewayData and asks SenderHelper for an HTML POST form aimed at the gateway
 * address. File paths and endpoints come from static fields.
 */
package p12d.exe.pasarelapagos.services;

import com.ejie.r01f.rpcdispatcher.RPCCall;
import com.ejie.r01f.rpcdispatcher.RPCClient;
import com.ejie.r01f.xml.marshalling.XOMarshallerException;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

import org.xml.sax.SAXException;

import p12f.exe.pasarelapagos.helpers.SenderHelper;
import p12f.exe.pasarelapagos.objects.Estado;
import p12f.exe.pasarelapagos.objects.PaymentData;
import p12f.exe.pasarelapagos.objects.ProtocolData;
import p12f.exe.pasarelapagos.paymentrequest.PaymentGatewayData;
import p12f.exe.pasarelapagos.paymentrequest.PaymentRequestData;
import p12f.exe.pasarelapagos.paymentrequest.PresentationRequestData;

public class P12DTesPaymenttRPC {
	/**
	 * Endpoints and input file locations used below; they are package-visible static fields that
	 * other code in the package can reassign before calling the methods.
	 */
	static String urlPasarelaRPC = "http://localhost:8001/p12jWar/p12jRPCDispatcherServlet?R01HNoPortal=true";
	static String urlPasarela = "http://www.pasarela.example/r33-3740x/es/p12iWar/p12iRPCDispatcherServlet";
	static String rpcFile = "D://datos//PaymentData.xml";	
	
	static String paymentXML = "D://eAdmin//aplic//datos//payment.xml";		
	static String presentationXML = "D://eAdmin//aplic//datos//presentation.xml";	
	static String protocolXML = "D://eAdmin//aplic//datos//protocol.xml";	

	public static void main(String[] args) throws SAXException, IOException, XOMarshallerException {
		// Enables full JSSE debug logging, so TLS handshakes and traffic of any HTTPS connection
		// in this run are printed.
		System.setProperty("javax.net.debug", "all");
		insertPayment();
	}
		
	public static void insertPayment () throws SAXException , IOException, XOMarshallerException {
		RPCClient rpcClient = new RPCClient(urlPasarelaRPC);
		
		System.out.println("==========================");
		System.out.println("RPC CALL TO PPASERVLET");
		System.out.println("==========================");
		RPCCall call = new RPCCall();
		// ================================================================================================		
		// Obtienes un InputStream para leer el fichero.
		InputStreamReader isFILE = new InputStreamReader(new FileInputStream(rpcFile),"UTF-8");
		System.out.println("Load OK!");
		// The file was opened as UTF-8 just above; a missing rpcFile has already thrown
		// FileNotFoundException by this point.
		BufferedReader in = new BufferedReader(isFILE);
		
		// ================================================================================================
		
		String inputLine = null;
		String fileString = new String();
		try {
			// Each line is re-appended with "\n", so the text keeps its line structure for the XML
			// parser.
			while ((inputLine = in.readLine()) != null)
				fileString  = fileString  + inputLine + "\n";
		} finally {
			in.close();
		}
		
		System.out.println("fileString=" + fileString);
		
		System.out.println(fileString.trim());

		
		// ================================================================================================		

		PaymentData paymentData = PaymentData.getObject(fileString);
		
		// Re-serializing the parsed object shows how the file round-trips through the PaymentData
		// marshaller.
		System.out.println(paymentData.toXML());

	}

	
	public static String createHTMLCode() throws XOMarshallerException, FileNotFoundException, IOException {
		// Each file is read whole and parsed to its typed object; a missing file or marshalling
		// error aborts before the gateway data is assembled.
		PaymentRequestData paymentRequestData = PaymentRequestData.getObject(_getStringXML(paymentXML));
		ProtocolData protocolData = ProtocolData.getObject(_getStringXML(protocolXML));
		PresentationRequestData presentationRequestData = PresentationRequestData.getObject(_getStringXML(presentationXML));		
		PaymentGatewayData pgd = new PaymentGatewayData();
		pgd.paymentRequestData = paymentRequestData;
		pgd.protocolData = protocolData;
		pgd.presentationData = presentationRequestData;
		// The generated HTML targets urlPasarela, not the RPC endpoint used by insertPayment.
		return SenderHelper.getHTMLPostCode(pgd,urlPasarela);
		
	}
	
	/**
	 * Reads a whole UTF-8 file, adding "\n" after each line, so a non-empty file yields text
	 * ending in a newline and an empty file yields "".
	 */
	private static String _getStringXML(final String filePath) throws FileNotFoundException, IOException {
		String xml = "";

		BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(filePath),"UTF-8"));
		String inputLine = null;
		try {
			while ((inputLine = in.readLine()) != null) 
				xml = xml + inputLine + "\n";
		} finally {
			in.close();
		}
		return xml;
	}
	
	private static void _createGatewayEvent() {
		Estado estado = new Estado();
	}
}
