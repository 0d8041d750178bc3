/*
 * Sends payment, protocol, presentation and card data as XML form parameters in one HTTP POST to a
 * configured endpoint and returns the raw response text. Connection settings come from a map given
 * at construction and are read with the key constants; a proxy and its credentials are applied
 * only when their keys are present. The response is read fully and echoed to standard output
 * before being returned.
 */
package p12d.exe.generarpago.mobile.helpers;

import com.ejie.r01f.net.HttpClient;
import com.ejie.r01f.xml.marshalling.XOMarshallerException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import p12f.exe.pasarelapagos.objects.CreditCardData;
import p12f.exe.pasarelapagos.objects.PaymentData;
import p12f.exe.pasarelapagos.objects.PresentationData;
import p12f.exe.pasarelapagos.objects.ProtocolData;

public class DoTPVPaymentPerformer {

	// ---------------------------------------------------------------------------------------
	// ATRIBUTOS
	// ---------------------------------------------------------------------------------------
	public Map communicationProps;
	
	/**
	 * Keys looked up in communicationProps; each value found is cast to String, so entries must be
	 * Strings.
	 */
	public static String TPV_URI = "TPV_URI";
	public static String PROXY_HOST = "PROXY_HOST";
	public static String PROXY_PORT = "PROXY_PORT";
	public static String PROXY_USER = "PROXY_USER";
	public static String PROXY_PASS = "PROXY_PASS";
	
	// ---------------------------------------------------------------------------------------
	// CONSTRUCTOR
	// ---------------------------------------------------------------------------------------
	public DoTPVPaymentPerformer(final Map props) {
		// The map is held by reference, so entries the caller changes later are seen by subsequent
		// payments.
		this.communicationProps = props;
	}
	
	// ---------------------------------------------------------------------------------------
	// PUBLIC METHODS
	// ---------------------------------------------------------------------------------------
	public String performDoTPVPayment(final PaymentData paymentData,
						    	 final ProtocolData protocolData,
						    	 final PresentationData presentationData, 
						    	 final CreditCardData creditCardData) throws XOMarshallerException,
																			   IOException {
		String paymentResultXML = "";

		// All four objects are serialized with toXML before the call, so a marshalling failure
		// throws XOMarshallerException before any network traffic.
		Map parametersToPost = new HashMap();
		parametersToPost.put("paymentData",
							 paymentData.toXML());
		parametersToPost.put("protocolData",
							 protocolData.toXML());
		parametersToPost.put("presentationData",
				 			 presentationData.toXML());
		parametersToPost.put("creditCardData",
							 creditCardData.toXML());
		
		HttpClient httpClient = new HttpClient((String)this.communicationProps.get(DoTPVPaymentPerformer.TPV_URI),
											   parametersToPost);
		String proxyHost = null;
		String proxyPort = null;
		String proxyUsr = null;
		String proxyPwd = null;
		
		// PROXY_PORT is read only when PROXY_HOST is set, and credentials only when PROXY_USER is
		// also set; PROXY_PASS may then be null.
		if (this.communicationProps.get(DoTPVPaymentPerformer.PROXY_HOST) != null) {
			proxyHost = (String)this.communicationProps.get(DoTPVPaymentPerformer.PROXY_HOST);
			proxyPort = (String)this.communicationProps.get(DoTPVPaymentPerformer.PROXY_PORT);
			httpClient.setProxyHost(proxyHost,proxyPort);
			if (this.communicationProps.get(DoTPVPaymentPerformer.PROXY_USER) != null) {
				proxyUsr = (String)this.communicationProps.get(DoTPVPaymentPerformer.PROXY_USER);
				proxyPwd = (String)this.communicationProps.get(DoTPVPaymentPerformer.PROXY_PASS);
				httpClient.setProxyAuthorization(proxyUsr,proxyPwd);
			}
		}		
		InputStream serverReturnStream = httpClient.sendPostHttpCall();

		BufferedReader in = new BufferedReader(new InputStreamReader(serverReturnStream));
		try {
			String inputLine = null;
			// Lines are joined without separators, so line breaks in the response are not kept in
			// the returned text.
			while ((inputLine = in.readLine()) != null) 
				paymentResultXML = paymentResultXML + inputLine;
		} finally {
			// Closing in finally releases the response stream even when reading throws.
			in.close();
		}
		System.out.println("<<<<<<<<<<<<<<<<      Respuesta de la Entidad Financiera >>>>>>>>>>>>>>>>>>");
		System.out.println(paymentResultXML);
		
		return paymentResultXML;
	}
	
}
