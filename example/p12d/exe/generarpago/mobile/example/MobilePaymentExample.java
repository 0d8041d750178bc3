/*
 * Runs the mobile payment flow end to end against a local HTTP server that GatewayHttpStandIn
 * starts. The two performers read the server's URLs from the shared props map, so registering and
 * the TPV payment both reach that server. The lookup by NRC goes through P12DPaymentFactoryAPI
 * instead. Data moves as XML: the register answer becomes a PaymentData whose parts feed the
 * payment, and the payment answer carries the NRC.
 */
package p12d.exe.generarpago.mobile.example;

import com.sun.net.httpserver.HttpServer;

import java.util.HashMap;
import java.util.Map;

import p12d.exe.generarpago.mobile.helpers.CreditCardDataCryptoHelper;
import p12d.exe.generarpago.mobile.helpers.DoTPVPaymentPerformer;
import p12d.exe.generarpago.mobile.helpers.GeneratePaymentHelper;
import p12d.exe.generarpago.mobile.helpers.InitialiceAndRegisterPaymentPerformer;
import p12d.exe.pasarelapagos.services.P12DPaymentFactoryAPI;

import p12f.exe.pasarelapagos.objects.CreditCardData;
import p12f.exe.pasarelapagos.objects.OperationResult;
import p12f.exe.pasarelapagos.objects.PaymentData;
import p12f.exe.pasarelapagos.objects.PaymentStateData;
import p12f.exe.pasarelapagos.objects.PresentationData;
import p12f.exe.pasarelapagos.objects.ProtocolData;
import p12f.exe.pasarelapagos.paymentrequest.PaymentRequestData;
import p12f.exe.pasarelapagos.paymentrequest.PeticionPago;
import p12f.exe.pasarelapagos.standin.GatewayHttpStandIn;

/**
 * The mobile payment flow against the HTTP stand-in server, started in this JVM on a free port of localhost:
 * register a payment request, pay it with an encrypted card, read its state by NRC, and pay it again.
 */
public class MobilePaymentExample {

	public static void main(final String[] args) throws Exception {
		// Port 0 lets the system pick a free port, which is read back on the next line.
		HttpServer server = GatewayHttpStandIn.start(0);
		try {
			String base = "http://localhost:" + server.getAddress().getPort();
			Map props = new HashMap();
			// Both URIs are in the map before either performer is built from it.
			props.put(InitialiceAndRegisterPaymentPerformer.INITIALICEANDREGISTER_URI, base + GatewayHttpStandIn.INITIALICEANDREGISTER_PATH);
			props.put(DoTPVPaymentPerformer.TPV_URI, base + GatewayHttpStandIn.TPV_PATH);

			PeticionPago peticion = GeneratePaymentHelper.generatePeticionPago507("04833001", "800", "1234567890123", "100509", "100", null);
			PaymentRequestData request = new PaymentRequestData();
			request.peticionesPago.put(peticion.id, peticion);
			OperationResult registered = new InitialiceAndRegisterPaymentPerformer(props).performInitialiceAndRegisterPayment(request, new ProtocolData(), new PresentationData());
			System.out.println("Registro: resultadoOK=" + registered.resultado.resultadoOK);
			// returnValue holds the PaymentData as XML; resultadoOK is only printed, not checked.
			PaymentData paymentData = PaymentData.getObject(registered.resultado.returnValue);

			CreditCardData card = new CreditCardData();
			card.encryptedData = CreditCardDataCryptoHelper.getEncryptedData("4111111111111111", "TITULAR", "28", "12");
			DoTPVPaymentPerformer tpv = new DoTPVPaymentPerformer(props);
			String paid = tpv.performDoTPVPayment(paymentData, paymentData.protocolData, paymentData.presentationData, card);

			// There are two layers of XML here: the payment answer is an OperationResult, and its
			// returnValue is a PaymentStateData that carries the NRC.
			String nrc = PaymentStateData.getObject(OperationResult.getObject(paid).resultado.returnValue).nrc;
			OperationResult state = P12DPaymentFactoryAPI.getPaymentManagerAPI().getPaymentStateDataByNRC(nrc);
			System.out.println("Estado por NRC " + nrc + ": resultadoOK=" + state.resultado.resultadoOK);
			System.out.println(state.resultado.returnValue);

			System.out.println("Se paga de nuevo el mismo pago:");
			// The answer is discarded; MobilePerformersTest shows that this repeat is refused as
			// already paid.
			tpv.performDoTPVPayment(paymentData, paymentData.protocolData, paymentData.presentationData, card);
		} finally {
			// Runs whether or not a step threw; 0 means the server does not wait for open
			// exchanges.
			server.stop(0);
		}
	}
}
