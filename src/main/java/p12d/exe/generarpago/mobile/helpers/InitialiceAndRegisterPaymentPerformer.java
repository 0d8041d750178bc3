/*
 * Posts payment request, protocol and presentation data as XML form parameters to a configured
 * initialise-and-register endpoint and parses the reply into an OperationResult. Endpoint and
 * optional proxy settings are read from the map supplied to the constructor using the key
 * constants; the proxy is configured only when PROXY_HOST is present, and proxy credentials only
 * when PROXY_USER is also present.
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

import p12f.exe.pasarelapagos.objects.OperationResult;
import p12f.exe.pasarelapagos.objects.PresentationData;
import p12f.exe.pasarelapagos.objects.ProtocolData;
import p12f.exe.pasarelapagos.paymentrequest.PaymentRequestData;

public class InitialiceAndRegisterPaymentPerformer {
	
	// ---------------------------------------------------------------------------------------
	// ATRIBUTOS
	// ---------------------------------------------------------------------------------------
	public Map communicationProps;
	
	/**
	 * Map keys; each value looked up is cast to String, so a non-String entry causes
	 * ClassCastException.
	 */
	public static String INITIALICEANDREGISTER_URI = "INITIALICEANDREGISTER_URI";
	public static String PROXY_HOST = "PROXY_HOST";
	public static String PROXY_PORT = "PROXY_PORT";
	public static String PROXY_USER = "PROXY_USER";
	public static String PROXY_PASS = "PROXY_PASS";
	
	// ---------------------------------------------------------------------------------------
	// CONSTRUCTOR
	// ---------------------------------------------------------------------------------------
	public InitialiceAndRegisterPaymentPerformer(final Map props) {
		// Kept by reference; the same map is consulted on every call.
		this.communicationProps = props;
	}
	
	// ---------------------------------------------------------------------------------------
	// PUBLIC METHODS
	// ---------------------------------------------------------------------------------------
	public OperationResult performInitialiceAndRegisterPayment(final PaymentRequestData paymentRequestData,
												    	   final ProtocolData protocolData,
												    	   final PresentationData presentationData) throws XOMarshallerException,
																								   	   IOException {
			String operationResultXML = "";
	
			// All three inputs are marshalled first, so an XOMarshallerException is raised before
			// any connection is made.
			Map parametersToPost = new HashMap();
			parametersToPost.put("paymentRequestData",
								 paymentRequestData.toXML());
			parametersToPost.put("protocolData",
								 protocolData.toXML());
			parametersToPost.put("presentationData",
				 			 presentationData.toXML());
			
			HttpClient httpClient = new HttpClient((String) this.communicationProps.get(InitialiceAndRegisterPaymentPerformer.INITIALICEANDREGISTER_URI),
												   parametersToPost);
			String proxyHost = null;
			String proxyPort = null;
			String proxyUsr = null;
			String proxyPwd = null;
			
			if (this.communicationProps.get(InitialiceAndRegisterPaymentPerformer.PROXY_HOST) != null) {
				proxyHost = (String)this.communicationProps.get(InitialiceAndRegisterPaymentPerformer.PROXY_HOST);
				// The port is taken alongside the host without its own check and may be null.
				proxyPort = (String)this.communicationProps.get(InitialiceAndRegisterPaymentPerformer.PROXY_PORT);
				httpClient.setProxyHost(proxyHost,proxyPort);
				if (this.communicationProps.get(InitialiceAndRegisterPaymentPerformer.PROXY_USER) != null) {
					proxyUsr = (String)this.communicationProps.get(InitialiceAndRegisterPaymentPerformer.PROXY_USER);
					proxyPwd = (String)this.communicationProps.get(InitialiceAndRegisterPaymentPerformer.PROXY_PASS);
					httpClient.setProxyAuthorization(proxyUsr,proxyPwd);
				}
			}
			InputStream serverReturnStream = httpClient.sendPostHttpCall();

			BufferedReader in = new BufferedReader(new InputStreamReader(serverReturnStream));
			try {
				String inputLine = null;
				// Response lines are concatenated with no separator before parsing.
				while ((inputLine = in.readLine()) != null) 
					operationResultXML = operationResultXML + inputLine;
			} finally {
				// The reader is closed even if readLine throws, after which the IOException
				// propagates.
				in.close();
			}
		
		// Unlike the TPV performer, the result is a parsed OperationResult built from the complete
		// concatenated body rather than raw text.
		return OperationResult.getObject(operationResultXML);
	
	}
}
