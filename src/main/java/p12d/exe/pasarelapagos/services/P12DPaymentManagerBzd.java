package p12d.exe.pasarelapagos.services;

import p12d.exe.pasarelapagos.exceptions.P12DPaymentRequestException;

import p12f.exe.pasarelapagos.objects.NRCValidationResponse;
import p12f.exe.pasarelapagos.objects.Pago;
import p12f.exe.pasarelapagos.objects.PaymentData;
import p12f.exe.pasarelapagos.objects.PaymentStateData;
import p12f.exe.pasarelapagos.objects.PresentationData;
import p12f.exe.pasarelapagos.objects.ProtocolData;
import p12f.exe.pasarelapagos.objects.security.SecurityContext;
import p12f.exe.pasarelapagos.paymentrequest.InitializeCSBPaymentResult;
import p12f.exe.pasarelapagos.paymentrequest.PaymentGatewayData;
import p12f.exe.pasarelapagos.paymentrequest.PaymentRequestData;
import p12f.exe.pasarelapagos.paymentrequest.PeticionPago;

/**
 * Every operation comes in two forms: one without and one with a leading SecurityContext. The
 * remaining arguments match in order. All except doExecSetNRCProcessData and doExecIsValidNRC
 * declare P12DPaymentRequestException.
 */
public interface P12DPaymentManagerBzd {
	
	// ---------------------------------------------------------------------------------------
	// CREACION-ASIGNACION PETICION DE PAGO
	// ---------------------------------------------------------------------------------------	
	/**
	 * Crea una petición de pago y devuelve un objeto InitializeCSBPaymentResult que encapsula
	 * la petición de pago y sus datos de referencia.
	 * @param peticion la petición de pago
	 */
	public InitializeCSBPaymentResult doExecInitializeCSBPayment(final PeticionPago peticion) throws P12DPaymentRequestException;
	/**
	 * Inicializa las peticiones de pago que se le pasen en el objeto <code>PaymentRequestData</code> dado 
	 * @param pData
	 */
	public PaymentRequestData doExecInitializePayment(final PaymentRequestData pData) throws P12DPaymentRequestException;
	/**
	 * Inicializa y registra las peticiones de pago que se le pasen en el objeto <code>PaymentRequestData</code> dado,
	 * con los datos de protocolo y de presentación indicados, y devuelve los datos de pago.
	 * @param pData
	 */
	public PaymentData doExecInitializeAndRegisterPayment(final PaymentRequestData pData,
														  final ProtocolData protocolData,
														  final PresentationData presentationData) throws P12DPaymentRequestException;
	/**
	 * Actualiza las peticiones de pago que se le pasen
	 * @param pData
	 */
	public PaymentRequestData doExecUpdatePayment(final PaymentRequestData pData) throws P12DPaymentRequestException;
	/**
	 * Inicializa las peticiones de pago que se encuentran en el PaymentGatewayData dado.
	 */
	public PaymentGatewayData doExecInitializePayment(final PaymentGatewayData data) throws P12DPaymentRequestException;
	/**
	 * Inicia los pagos indicados en los datos dados y devuelve las peticiones de pago correspondientes.
	 */
	public PaymentRequestData doExecBeginPayment(final String[] data) throws P12DPaymentRequestException;
	/**
	 * Descarta las peticiones de pago dadas
	 * @param peticionesPago
	 */
	public void doExecCancelPayment(final PaymentRequestData peticionesPago) throws P12DPaymentRequestException; 
	/**
	 * Descarta la petición de pago del csb dado
	 * @param csb
	 */
	public void doExecCancelPayment(final String csb) throws P12DPaymentRequestException; 
	
	// ---------------------------------------------------------------------------------------
	// OBTENCION PETICIONES DE PAGO
	// ---------------------------------------------------------------------------------------
	/**
	 * Obtiene los datos de estado del pago para el nrc dado
	 * @param nrc
	 */
	public PaymentStateData doExecGetPaymentStateDataByNRC(final String nrc) throws P12DPaymentRequestException; 
	/**
	 * Counterpart of the NRC lookup above, keyed by CSB instead.
	 */
	public PaymentStateData doExecGetPaymentStateDataByCSB(final String csb) throws P12DPaymentRequestException; 
	/**
	 * Obtiene el bean PaymentStateData serializado
	 * @param nrc
	 */
	public String getPaymentStateDataLazy(final String nrc) throws P12DPaymentRequestException;
	
	// ---------------------------------------------------------------------------------------
	// GESTION ESTADOS
	// ---------------------------------------------------------------------------------------
	/**
	 * Marca el pago online como correcto
	 * @param psdData
	 */
	public void doExecSetPaymentONLineOK(final PaymentStateData psdData) throws P12DPaymentRequestException;
	/**
	 * Marca el pago online como no correcto
	 * @param psdData
	 */
	public void doExecSetPaymentONLineNOOK(final PaymentStateData psdData) throws P12DPaymentRequestException;

	// ---------------------------------------------------------------------------------------
	// EJECUCION PAGOS
	// ---------------------------------------------------------------------------------------
	/**
	 * Ejecuta el pago online con los parámetros de pago dados
	 * @param paramsPago
	 * @param tipoTarjeta
	 */
	public void doExecPayONLine(final String[] paramsPago, final String tipoTarjeta) throws P12DPaymentRequestException;
	/**
	 * Ejecuta el pago online con los parámetros de pago dados
	 * @param paramsPago
	 * @param tipoTarjeta
	 * @param valor
	 */
	public void doExecPayONLine(final String[] paramsPago, final String tipoTarjeta, final String valor) throws P12DPaymentRequestException;
	/**
	 * Ejecuta el pago offline con los parámetros de pago dados
	 * @param paramsPago
	 */
	public void doExecPayOFFLine(final String[] paramsPago) throws P12DPaymentRequestException;		
	/**
	 * Valida la información del pago dado.
	 * @param pago
	 */
	public  String[] doExecValidatePayment(final Pago pago) throws P12DPaymentRequestException;		
	// ---------------------------------------------------------------------------------------
	// OTROS SERVICIOS
	// ---------------------------------------------------------------------------------------
	public PeticionPago doExecGetPaymentRequest(final String id) throws P12DPaymentRequestException;
	/**
	 * Looks up a request by NRC, while doExecGetPaymentRequest takes an id.
	 */
	public PeticionPago doExecGetPaymentRequestByNRC(final String nrc) throws P12DPaymentRequestException;	
	/**
	 * Declares no checked exception, so callers are not forced to handle
	 * P12DPaymentRequestException here.
	 */
	public void doExecSetNRCProcessData(final String nrc, final String userCode, final String deviceCode, final String data);
		
	// --------------------------------------------------------------------------------------------
	// OPERACIONES CON SECURITY CONTEXT
	// --------------------------------------------------------------------------------------------
	public InitializeCSBPaymentResult doExecInitializeCSBPayment(final SecurityContext securityContext,
																 final PeticionPago peticion) throws P12DPaymentRequestException;

	/**
	 * Overloaded on PaymentRequestData and PaymentGatewayData, as in the form without a context. A
	 * bare null argument is ambiguous and does not compile without a cast.
	 */
	public PaymentRequestData doExecInitializePayment(final SecurityContext securityContext,
													  final PaymentRequestData pData) throws P12DPaymentRequestException;

	/**
	 * Returns PaymentData, not the request data it receives, unlike the plain initialize and
	 * update operations.
	 */
	public PaymentData doExecInitializeAndRegisterPayment(final SecurityContext securityContext,
														  final PaymentRequestData pData,
														  final ProtocolData protocolData,
														  final PresentationData presentationData) throws P12DPaymentRequestException;

	/**
	 * Same argument and return type as doExecInitializePayment with a context. Only the name tells
	 * the two operations apart.
	 */
	public PaymentRequestData doExecUpdatePayment(final SecurityContext securityContext,
												  final PaymentRequestData pData) throws P12DPaymentRequestException;
	public PaymentGatewayData doExecInitializePayment(final SecurityContext securityContext,
													  final PaymentGatewayData data) throws P12DPaymentRequestException;

	/**
	 * Takes the same String[] shape as the payment parameters, but returns the matching payment
	 * requests.
	 */
	public PaymentRequestData doExecBeginPayment(final SecurityContext securityContext,
												 final String[] data) throws P12DPaymentRequestException;

	/**
	 * Overloaded on PaymentRequestData and String. A null literal needs a cast to choose between
	 * cancelling a set of requests and a single CSB.
	 */
	public void doExecCancelPayment(final SecurityContext securityContext,
									final PaymentRequestData peticionesPago) throws P12DPaymentRequestException; 
	
	public void doExecCancelPayment(final SecurityContext securityContext,
									final String csb) throws P12DPaymentRequestException;
	// ---------------------------------------------------------------------------------------
	// OBTENCION PETICIONES DE PAGO
	// ---------------------------------------------------------------------------------------
	public PaymentStateData doExecGetPaymentStateDataByNRC(final SecurityContext securityContext,
														   final String nrc) throws P12DPaymentRequestException;

	/**
	 * Same signature shape as the NRC variant above. Swapping the NRC and CSB methods still
	 * compiles.
	 */
	public PaymentStateData doExecGetPaymentStateDataByCSB(final SecurityContext securityContext,
														   final String csb) throws P12DPaymentRequestException;

	/**
	 * This variant names its parameter id, while the plain form names it nrc. Both are plain
	 * Strings passed in the same position.
	 */
	public String getPaymentStateDataLazy(final SecurityContext securityContext,
										  final String id) throws P12DPaymentRequestException;
	
	// ---------------------------------------------------------------------------------------
	// GESTION ESTADOS
	// ---------------------------------------------------------------------------------------

	public void doExecSetPaymentONLineOK(final SecurityContext securityContext,
										 final PaymentStateData psdData) throws P12DPaymentRequestException;

	/**
	 * Mirrors doExecSetPaymentONLineOK with the same arguments. Only the method chosen records the
	 * outcome.
	 */
	public void doExecSetPaymentONLineNOOK(final SecurityContext securityContext,
										  final PaymentStateData psdData) throws P12DPaymentRequestException;

	// ---------------------------------------------------------------------------------------
	// EJECUCION PAGOS
	// ---------------------------------------------------------------------------------------
	
	public void doExecPayONLine(final SecurityContext securityContext,
								final String[] paramsPago, 
								final String tipoTarjeta) throws P12DPaymentRequestException;

	/**
	 * Told apart from the three-argument form only by the extra valor String. An extra or missing
	 * string silently picks the other overload.
	 */
	public void doExecPayONLine(final SecurityContext securityContext,
								final String[] paramsPago, 
								final String tipoTarjeta, 
								final String valor) throws P12DPaymentRequestException;

	/**
	 * Has no card type argument, unlike the online payment methods.
	 */
	public void doExecPayOFFLine(final SecurityContext securityContext,
								 final String[] paramsPago) throws P12DPaymentRequestException;	

	
	/**
	 * Valida la información del pago dado.
	 * @param pago
	 */
	public  String[] doExecValidatePayment(final SecurityContext securityContext,
									 	   final Pago pago) throws P12DPaymentRequestException;		
	// ---------------------------------------------------------------------------------------
	// OTROS SERVICIOS
	// ---------------------------------------------------------------------------------------
	public PeticionPago doExecGetPaymentRequest(final SecurityContext securityContext,
												final String id) throws P12DPaymentRequestException;

	/**
	 * Same pair of lookups as above. The parameter order is context first, then the key.
	 */
	public PeticionPago doExecGetPaymentRequestByNRC(final SecurityContext securityContext,
													 final String nrc) throws P12DPaymentRequestException;	

	/**
	 * The parameters are positional. Here the second and third are named terminal and idCaja,
	 * while the plain form names them userCode and deviceCode.
	 */
	public void doExecSetNRCProcessData(final SecurityContext securityContext,
										final String nrc, 
										final String terminal,
										final String idCaja,
										final String data);
		
	// --------------------------------------------------------------------------------------------
	// OPERACION PARA SABER SI UN NRC ES VALIDO O NO
	// --------------------------------------------------------------------------------------------
	public NRCValidationResponse doExecIsValidNRC(final PeticionPago pPago, final String nrc);

	/**
	 * Declares no checked exception. The outcome comes back inside the NRCValidationResponse.
	 */
	public NRCValidationResponse doExecIsValidNRC(final SecurityContext securityContext,
												  final PeticionPago pPago, final String nrc); 

}
