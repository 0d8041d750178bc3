/*
 * Client-side facade for payment-gateway operations that turns each call into an OperationResult
 * instead of throwing. Most methods get the business delegate from the inherited getBzd and cast
 * it to P12DPaymentManagerBzd. They call the overload that takes the SecurityContext when init has
 * stored one, or the overload without it otherwise. On success they set resultadoOK to true and
 * put the returned object's XML in returnValue; on a caught failure they set it to false and put
 * an exception message there. sendUsingPost and postPaymentCareChartList write an HTML page to the
 * servlet response, sendUsingGet redirects the browser, and validatePayment alone returns a raw
 * array and rethrows. The only instance state is securityContext, so init must run before the
 * other calls for them to use it.
 */
package p12d.exe.pasarelapagos.services;

import com.ejie.r01f.businessdelegate.BzdConfigException;
import com.ejie.r01f.exceptions.R01FBaseException;
import com.ejie.r01f.log.R01FLog;
import com.ejie.r01f.xml.marshalling.XOMarshallerException;
import com.ejie.r01f.xmlproperties.XMLProperties;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLEncoder;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import p12d.exe.pasarelapagos.exceptions.P12DPaymentRequestException;

import p12f.exe.pasarelapagos.helpers.SenderHelper;
import p12f.exe.pasarelapagos.objects.NRCValidationResponse;
import p12f.exe.pasarelapagos.objects.OperationResult;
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
import p12f.exe.pasarelapagos.transformer.ObjectTransformer;
import p12f.exe.pasarelapagos.transformer.ObjectTransformerException;

/**
 * El Usuario de la API debe Implementar el patrón Baggage para llamar al servicio :<br> 
 *		P12DPaymentManagerBaseAPI paymentManagerBaseAPI = P12DPaymentManagerBaseAPI.create();<br>
 *    P12DPaymentManagerAPI paymentManagerAPI = paymentManagerAPI.create()<br>
 * 	  paymentManagerAPI.methodA()<br>
 * 	  paymentManagerAPI.methodA()<br>
 *            ...<br>
 *    paymentManagerBaseAPI.finish() // liberar recursos BZ<br>
 */
public class P12DPaymentManagerAPI
	extends P12DPaymentManagerBaseAPI {

	// -------------------------------------------------------------------------------------------
	// VARIABLES
	// -------------------------------------------------------------------------------------------		
	// Variable declarations	
	private SecurityContext securityContext = null;

	/**
	 * constructor (DO NOT PUBLIC -> USE METHOD create (FACTORY))
	 * @param newOid
	 */
	P12DPaymentManagerAPI(final String newOid) {
		// Package-private, so callers obtain instances through the factory named in the class
		// Javadoc; the oid goes to the base class unchanged.
		super(newOid);
	}	
	
	/**
	 * Stores the context used by every later call on this instance; calling again replaces it, and
	 * passing null makes later calls use the delegate overloads without a security context.
	 */
	public void init(final SecurityContext securityContext){
    this.securityContext = securityContext;		
	}
	

	
	/**
	 * Servicio que verifica los datos necesarios para crear una peticion, genera los datos restantes, 
	 * asigna un NRC y almacena la nueva peticion, devolviendo el NRC en el Objeto PeticionPago.
	 * @param peticionPago
	 */	
	public OperationResult initializeCSBPayment(final PeticionPago peticionPago) {			
		R01FLog.to("p12d.clientPaymentAPI").finest(">>>>>>>>>>>>>>>>>>>>> CLIENT : P12DPaymentManagerAPI.initializeCSBPayment <<<<<<<<<<<<<<<<<");
		
		// Any exception outside the three caught types propagates to the caller instead of being
		// folded into this result.
		OperationResult operationResult = new OperationResult();
		try{
			// A delegate that is not a P12DPaymentManagerBzd throws ClassCastException here, and
			// no catch below handles it.
			P12DPaymentManagerBzd paymentManagerBzd = (P12DPaymentManagerBzd)this.getBzd();
			InitializeCSBPaymentResult insertResult;			
      // Every method in this class makes this same choice, so a context set once with init applies
      // to all later calls.
      if (this.securityContext != null) insertResult = paymentManagerBzd.doExecInitializeCSBPayment(this.securityContext,peticionPago);
      else                              insertResult = paymentManagerBzd.doExecInitializeCSBPayment(peticionPago);                           
			
			// resultadoOK is set before toXML runs, so if marshalling throws XOMarshallerException
			// its catch overwrites this with false and the message replaces the XML.
			operationResult.resultado.resultadoOK = true;
			operationResult.resultado.returnValue = insertResult.toXML();				
		}
		catch (P12DPaymentRequestException e)     {operationResult.resultado.resultadoOK = false;operationResult.resultado.returnValue = e.getDetailedMessage();}		
		catch(XOMarshallerException e)            {operationResult.resultado.resultadoOK = false;operationResult.resultado.returnValue = e.getDetailedMessage();}  
		catch (BzdConfigException e)              {operationResult.resultado.resultadoOK = false;operationResult.resultado.returnValue = e.getDetailedMessage();}
		return operationResult;
	}

	/**
	 * Returns the delegate's NRC validation response as XML. Unlike most methods here, the final
	 * catch takes every Exception, including runtime ones, so this method only ends abnormally on
	 * an Error.
	 */
	public OperationResult isValidNRC(final PeticionPago peticionPago, final String nrc){
		R01FLog.to("p12d.clientPaymentAPI").finest(">>>>>>>>>>>>>>>>>>>>> CLIENT : P12DPaymentManagerAPI.checkNRC <<<<<<<<<<<<<<<<<");
		OperationResult operationResult = new OperationResult();
		try{
			P12DPaymentManagerBzd paymentManagerBzd = (P12DPaymentManagerBzd)this.getBzd();
			NRCValidationResponse checkNRC;
			// When a security context is set it is passed first; the payment request and the NRC
			// follow in the same order in both overloads.
			if (this.securityContext != null) checkNRC =paymentManagerBzd.doExecIsValidNRC(this.securityContext,peticionPago,nrc);
			else                              checkNRC =paymentManagerBzd.doExecIsValidNRC(peticionPago,nrc);
			
			operationResult.resultado.resultadoOK = true;
			operationResult.resultado.returnValue = checkNRC.toXML();
		}
		catch(BzdConfigException e) {operationResult.resultado.resultadoOK = false;operationResult.resultado.returnValue = e.getDetailedMessage();}
		catch (Exception e)         {operationResult.resultado.resultadoOK = false;operationResult.resultado.returnValue = e.toString();}
		return operationResult;
	}
	
	/**
	 * Overload chosen by the static argument type; a PaymentGatewayData argument selects the
	 * method further down, and an untyped null argument would be ambiguous at compile time.
	 */
	public OperationResult initializePayment(final PaymentRequestData paymentRequest) {
		R01FLog.to("p12d.clientPaymentAPI").finest(">>>>>>>>>>>>>>>>>>>>> CLIENT : P12DPaymentManagerAPI.initializePayment <<<<<<<<<<<<<<<<<");
		OperationResult operationResult = new OperationResult();
		try{
			P12DPaymentManagerBzd paymentManagerBzd = (P12DPaymentManagerBzd)this.getBzd();
      PaymentRequestData paymentRequestInitialized;
      if (this.securityContext != null) paymentRequestInitialized = paymentManagerBzd.doExecInitializePayment(this.securityContext,paymentRequest);
      else                              paymentRequestInitialized = paymentManagerBzd.doExecInitializePayment(paymentRequest);
      
      // As in initializeCSBPayment, a marshalling failure in toXML on the next line turns this
      // true back into false.
      operationResult.resultado.resultadoOK = true;
      operationResult.resultado.returnValue = paymentRequestInitialized.toXML();
    }
    catch(P12DPaymentRequestException e) {
			operationResult.resultado.resultadoOK = false;
			operationResult.resultado.returnValue = e.getDetailedMessage();
    }
    catch(XOMarshallerException e) {
			operationResult.resultado.resultadoOK = false;
			operationResult.resultado.returnValue = e.getDetailedMessage();
    }
    catch(BzdConfigException e) {
			operationResult.resultado.resultadoOK = false;
			operationResult.resultado.returnValue = e.getDetailedMessage();
    }
    return operationResult;
  } 
	
	/**
	 * Forwards the request, protocol and presentation data to the delegate in that order and
	 * returns the XML of the resulting PaymentData.
	 */
	public OperationResult initializeAndRegisterPayment(final PaymentRequestData paymentRequest,final ProtocolData protocolData, final PresentationData presentationData) {
		R01FLog.to("p12d.clientPaymentAPI").finest(">>>>>>>>>>>>>>>>>>>>> CLIENT : P12DPaymentManagerAPI.initializeAndRegisterPayment <<<<<<<<<<<<<<<<<");
		OperationResult operationResult = new OperationResult();
		try{
			P12DPaymentManagerBzd paymentManagerBzd = (P12DPaymentManagerBzd)this.getBzd();
      PaymentData paymentInitialized;
      if (this.securityContext != null) paymentInitialized = paymentManagerBzd.doExecInitializeAndRegisterPayment(this.securityContext,paymentRequest, protocolData, presentationData);
      else                              paymentInitialized = paymentManagerBzd.doExecInitializeAndRegisterPayment(paymentRequest, protocolData,presentationData);
      
      operationResult.resultado.resultadoOK = true;
      operationResult.resultado.returnValue = paymentInitialized.toXML();
    }
    catch(P12DPaymentRequestException e) {
			operationResult.resultado.resultadoOK = false;
			operationResult.resultado.returnValue = e.getDetailedMessage();
    }
    catch(XOMarshallerException e) {
			operationResult.resultado.resultadoOK = false;
			operationResult.resultado.returnValue = e.getDetailedMessage();
    }
    catch(BzdConfigException e) {
			operationResult.resultado.resultadoOK = false;
			operationResult.resultado.returnValue = e.getDetailedMessage();
    }
    return operationResult;
  }	
		
	/**
	 * Passes the payment oid and the three NRC-related strings to the delegate unchanged. The
	 * delegate returns nothing here, so returnValue is not set on success.
	 */
	public OperationResult setNRCProcessData(final String paymentOID, final String finantialORGNRC, final String paymentGatewayNRC, final String aditionalData) {
		R01FLog.to("p12d.clientPaymentAPI").finest(">>>>>>>>>>>>>>>>>>>>> CLIENT : P12DPaymentManagerAPI.initializePayment <<<<<<<<<<<<<<<<<");
		OperationResult operationResult = new OperationResult();
		try{
			P12DPaymentManagerBzd paymentManagerBzd = (P12DPaymentManagerBzd)this.getBzd();      
      if (this.securityContext != null) paymentManagerBzd.doExecSetNRCProcessData(this.securityContext, paymentOID,  finantialORGNRC,  paymentGatewayNRC,  aditionalData);
      else                              paymentManagerBzd.doExecSetNRCProcessData(paymentOID,  finantialORGNRC,  paymentGatewayNRC,  aditionalData);
			// Only BzdConfigException is caught, so any other exception from the delegate call
			// propagates.
			operationResult.resultado.resultadoOK = true;		
    }    
    catch(BzdConfigException e) {
			operationResult.resultado.resultadoOK = false;
			operationResult.resultado.returnValue = e.getDetailedMessage();
    }
    return operationResult;
  }
  
	/**
	 * Same shape as initializePayment with a PaymentRequestData: the delegate returns the updated
	 * request, which is marshalled to XML for returnValue.
	 */
	public OperationResult updatePayment(final PaymentRequestData paymentRequest) {
		R01FLog.to("p12d.clientPaymentAPI").finest(">>>>>>>>>>>>>>>>>>>>> CLIENT : P12DPaymentManagerAPI.updatePayment <<<<<<<<<<<<<<<<<");
		OperationResult operationResult = new OperationResult();
		try{
			P12DPaymentManagerBzd paymentManagerBzd = (P12DPaymentManagerBzd)this.getBzd();
      PaymentRequestData paymentRequestInitialized;
      if (this.securityContext != null) paymentRequestInitialized = paymentManagerBzd.doExecUpdatePayment(this.securityContext,paymentRequest);
      else                              paymentRequestInitialized = paymentManagerBzd.doExecUpdatePayment(paymentRequest);
      
      operationResult.resultado.resultadoOK = true;
      operationResult.resultado.returnValue = paymentRequestInitialized.toXML();
    }
    catch(P12DPaymentRequestException e) {
			operationResult.resultado.resultadoOK = false;
			operationResult.resultado.returnValue = e.getDetailedMessage();
    }
    catch(XOMarshallerException e) {
			operationResult.resultado.resultadoOK = false;
			operationResult.resultado.returnValue = e.getDetailedMessage();
    }
    catch(BzdConfigException e) {
			operationResult.resultado.resultadoOK = false;
			operationResult.resultado.returnValue = e.getDetailedMessage();
    }
    return operationResult;
  } 
  
	/**
	 * Overload for gateway data; returns the XML of the PaymentGatewayData the delegate returns.
	 */
	public OperationResult initializePayment(final PaymentGatewayData gatewayData) {
		R01FLog.to("p12d.clientPaymentAPI").finest(">>>>>>>>>>>>>>>>>>>>> CLIENT : P12DPaymentManagerAPI.initializePayment <<<<<<<<<<<<<<<<<");				
		OperationResult operationResult = new OperationResult();
		try{
			P12DPaymentManagerBzd paymentManagerBzd = (P12DPaymentManagerBzd)this.getBzd();
      PaymentGatewayData paymentRequestInitialized;
      if (this.securityContext != null) paymentRequestInitialized = paymentManagerBzd.doExecInitializePayment(this.securityContext,gatewayData);
      else                              paymentRequestInitialized = paymentManagerBzd.doExecInitializePayment(gatewayData);      
      operationResult.resultado.resultadoOK = true;
      operationResult.resultado.returnValue = paymentRequestInitialized.toXML();
    }
    catch(P12DPaymentRequestException e) {
			operationResult.resultado.resultadoOK = false;
			operationResult.resultado.returnValue = e.getDetailedMessage();
    }
    catch(XOMarshallerException e) {
    	// In this method only a marshalling failure also prints its stack trace; the other two
    	// failures are reported through the result alone.
    	e.printStackTrace();
			operationResult.resultado.resultadoOK = false;
			operationResult.resultado.returnValue = e.getDetailedMessage();
    }
    catch(BzdConfigException e) {
			operationResult.resultado.resultadoOK = false;
			operationResult.resultado.returnValue = e.getDetailedMessage();
    }
    return operationResult;
  } 
  
  
  /**
   * Writes an HTML page built by SenderHelper from the gateway data and the gateway URL. The
   * request parameter is not used. operationData.function records which operation produced this
   * result.
   */
  public OperationResult sendUsingPost(final PaymentGatewayData gatewayData,final HttpServletRequest request,final HttpServletResponse response) {
  	OperationResult operationResult = new OperationResult();
    operationResult.operationData.function = "sendUsingPost";
    try {
			
      // These three headers ask the browser and proxies not to cache the page, so a reload fetches
      // it again instead of reusing a stored copy.
      response.setHeader("expires", "0");
      response.setHeader("Pragma", "no-cache");
      response.setHeader("Cache-Control", "no-cache");
      
      PrintWriter out = response.getWriter();
      
    	XMLProperties.get("p12d","urls/urlPasarela");
			// The gateway URL comes from the p12d properties at urls/urlPasarela.
			String html = SenderHelper.getHTMLPostCode(gatewayData,XMLProperties.get("p12d","urls/urlPasarela"));
      
      out.println(html);
      out.flush();
      // Closing the writer ends the response body, so nothing can be written to this response
      // after the call returns.
      out.close();
      System.out.println("End........");  
    operationResult.resultado.resultadoOK = true;
		} catch (IOException e) {
			// Only IOException from getWriter or the writing is caught; its plain message, not a
			// detailed one, goes into returnValue.
			operationResult.resultado.resultadoOK = false;
			operationResult.resultado.returnValue = e.getMessage();
			e.printStackTrace();
		}
    return operationResult;    
  }
  
  
  public OperationResult sendUsingGet(final PaymentGatewayData gatewayData, final HttpServletRequest request, final HttpServletResponse response) {
    OperationResult operationResult = new OperationResult();
    operationResult.operationData.function = "sendByGet";
    try {
    	String gatewayVersion = null;
    	
    	// Checks the property version
    	if (XMLProperties.getPropertyNode("p12d","urls/@gatewayVersion")!=null) {
    		// The property node is looked up twice, once for the null check and once to read its
    		// value; gatewayVersion stays null when the attribute is absent.
    		gatewayVersion = XMLProperties.getPropertyNode("p12d","urls/@gatewayVersion").getNodeValue();
    	}
    	// The old payment Gateway (version 1) needs the pagoID (IE: EXP1B2CC67689E35E1E0400A8C005836AE9)
    	if ((gatewayVersion!=null) && (gatewayVersion.equalsIgnoreCase("1"))) { 
	    	// Only used when the version is "1", compared ignoring case, so "1" matches while "01"
	    	// or a missing attribute falls through to the else branch.
	    	String pageURL = XMLProperties.get("p12d","urls/urlPasarela");
	    	// Converts the first OID of the payment to the old pagoID format
	    	String oid = (String) gatewayData.paymentRequestData.peticionesPago.keySet().iterator().next();
	    	String pagoID = new ObjectTransformer().getOldOIDFormat(oid);
	    	// With a URL value of U and a converted id of X, the redirect target becomes
	    	// U?module=ia&pagoID=X.
	    	pageURL = pageURL + "?module=ia&pagoID="+pagoID;
	    	// sendRedirect's IOException is caught below; if the response is already committed the
	    	// servlet API throws IllegalStateException instead, which is not caught.
	    	response.sendRedirect(pageURL);
    	} else { // Any other gateway version uses the list of OIDs
    		String oids = "";
    		for(Object oid: gatewayData.paymentRequestData.peticionesPago.keySet()){
    			// Each key is followed by a comma, so keys A and B give "A,B," with a trailing
    			// comma, and an empty map gives an empty string; the order follows the key set's
    			// iteration.
    			oids += oid+",";
    		}
				String pageURL = XMLProperties.get("p12d","urls/urlPasarela");
							
				// HTTP Get
				pageURL = pageURL + "?module=IU";
				// The oid list is appended as is, while the two XML values below are URL-encoded
				// as UTF-8.
				pageURL = pageURL + "&p12iOidsPago=" + oids;
				// presentationData and protocolData are marshalled to XML and appended to the
				// query string URL-encoded. If either marshalling fails, the XOMarshallerException
				// catch reports it and no redirect is sent.
				pageURL = pageURL + "&p12iPresentationRequestData=" + URLEncoder.encode(gatewayData.presentationData.toXML(),"UTF-8");
				pageURL = pageURL + "&p12iProtocolData=" + URLEncoder.encode(gatewayData.protocolData.toXML(),"UTF-8");
				
				// The resulting URL has the form
				// U?module=IU&p12iOidsPago=A,B,&p12iPresentationRequestData=...&p12iProtocolData=...
				response.sendRedirect(pageURL);    		
    	} 
      // Reached only when no exception was thrown, so true means the redirect was issued, not that
      // the gateway accepted it.
      operationResult.resultado.resultadoOK = true;
    } catch (IOException e) {
			operationResult.resultado.resultadoOK = false;
			operationResult.resultado.returnValue = e.getMessage();
    } catch (XOMarshallerException e) {
			operationResult.resultado.resultadoOK = false;
			operationResult.resultado.returnValue = e.getMessage();
    } catch (ObjectTransformerException e) {
    	// ObjectTransformerException can come only from the version "1" branch, where the oid is
    	// converted to the older id format.
    	operationResult.resultado.resultadoOK = false;
    	operationResult.resultado.returnValue = e.getMessage();
		}
    return operationResult;
  }

  /**
   * Writes the page that posts the oids and the language to the gateway to ask for the payments'
   * receipt (justificante). The request parameter is not used.
   * @param oids
   * @param idioma
   * @param request
   * @param response
   */
  public OperationResult postPaymentCareChartList(String oids, String idioma, final HttpServletRequest request,final HttpServletResponse response) {
  	// Same page-writing pattern as sendUsingPost: no-cache headers, an HTML body from
  	// SenderHelper, then the writer is flushed and closed.
  	OperationResult operationResult = new OperationResult();
    operationResult.operationData.function = "postPaymentCareChartList";
    try {
      response.setHeader("expires", "0");
      response.setHeader("Pragma", "no-cache");
      response.setHeader("Cache-Control", "no-cache");
      
      PrintWriter out = response.getWriter();
      // The oids string and the language are passed to SenderHelper as received, together with the
      // gateway URL from urls/urlPasarela.
      String html = SenderHelper.getHTMLJustificantePostCodeByOids(oids,idioma,XMLProperties.get("p12d","urls/urlPasarela"));
      
      out.println(html);
      out.flush();
      out.close();
      operationResult.resultado.resultadoOK = true;
		} catch (IOException e) {
			operationResult.resultado.resultadoOK = false;
			operationResult.resultado.returnValue = e.getMessage();
			e.printStackTrace();
		}
    return operationResult;
  }

	
	/**
	 * Starts payment for the given oids and returns the XML of the PaymentRequestData the delegate
	 * builds for them.
	 */
	public OperationResult beginPayment(final String[] oids){
		R01FLog.to("p12d.clientPaymentAPI").finest("\n>>>>>>>>>>>>>>>>>>>>> CLIENT : P12DPaymentManagerAPI.beginPayment ::::::::::::");
		OperationResult operationResult = new OperationResult();
		try{
			P12DPaymentManagerBzd paymentManagerBzd = (P12DPaymentManagerBzd)this.getBzd();
			PaymentRequestData paymentRequestData;	
			if (this.securityContext != null) paymentRequestData = paymentManagerBzd.doExecBeginPayment(this.securityContext,oids);
			else                              paymentRequestData = paymentManagerBzd.doExecBeginPayment(oids);			
			
			operationResult.resultado.resultadoOK = true;
			operationResult.resultado.returnValue = paymentRequestData.toXML();				
		}
		catch(P12DPaymentRequestException e) {operationResult.resultado.resultadoOK = false;operationResult.resultado.returnValue = e.getDetailedMessage();}
		catch(XOMarshallerException e)       {operationResult.resultado.resultadoOK = false;operationResult.resultado.returnValue = e.getDetailedMessage();}  
		catch(BzdConfigException e)          {operationResult.resultado.resultadoOK = false;operationResult.resultado.returnValue = e.getDetailedMessage();}
		catch(Exception e)                   {operationResult.resultado.resultadoOK = false;operationResult.resultado.returnValue = e.getMessage();}
		return operationResult;
	}



	

  
	/**
	 * Cancels the given request through the delegate; on success returnValue is not set. The
	 * delegate variable is declared outside the try, but it is only used inside it.
	 */
	public OperationResult cancelPayment(final PaymentRequestData paymentRequest)throws P12DPaymentRequestException{
		R01FLog.to("p12d.clientPaymentAPI").finest(">>>>>>>>>>>>>>>>>>>>>  CLIENT : P12DPaymentManagerAPI.cancelPayment ::::::::::::");			
		OperationResult operationResult = new OperationResult();
		P12DPaymentManagerBzd paymentManagerBzd = null;
		try{
			paymentManagerBzd = (P12DPaymentManagerBzd)this.getBzd();
			if (this.securityContext != null) paymentManagerBzd.doExecCancelPayment(this.securityContext,paymentRequest);
			else                              paymentManagerBzd.doExecCancelPayment(paymentRequest);
			operationResult.resultado.resultadoOK = true;				
		}
		catch(P12DPaymentRequestException e) {operationResult.resultado.resultadoOK = false;operationResult.resultado.returnValue = e.getDetailedMessage();}		
		catch(BzdConfigException e)          {operationResult.resultado.resultadoOK = false;operationResult.resultado.returnValue = e.getDetailedMessage();}
		return operationResult;
	}	
	
	/**
	 * Overload that cancels by payment id string instead of by request object, with the same
	 * result handling.
	 */
	public OperationResult cancelPayment(final String pagoID)throws P12DPaymentRequestException{
		R01FLog.to("p12d.clientPaymentAPI").finest(">>>>>>>>>>>>>>>>>>>>>  CLIENT : P12DPaymentManagerAPI.cancelPayment ::::::::::::");			
		OperationResult operationResult = new OperationResult();
		P12DPaymentManagerBzd paymentManagerBzd = null;
		try{
			paymentManagerBzd = (P12DPaymentManagerBzd)this.getBzd();
			if (this.securityContext != null) paymentManagerBzd.doExecCancelPayment(this.securityContext,pagoID);
			else                              paymentManagerBzd.doExecCancelPayment(pagoID);
			operationResult.resultado.resultadoOK = true;				
		}
		catch(P12DPaymentRequestException e) {operationResult.resultado.resultadoOK = false;operationResult.resultado.returnValue = e.getDetailedMessage();}		
		catch(BzdConfigException e)          {operationResult.resultado.resultadoOK = false;operationResult.resultado.returnValue = e.getDetailedMessage();}
		return operationResult;
	}	
	
	/**
	 * Returns the payment state for an NRC as XML. These catches store getMessage rather than
	 * getDetailedMessage.
	 */
	public OperationResult getPaymentStateDataByNRC(final String nrc) throws P12DPaymentRequestException{
		R01FLog.to("p12d.clientPaymentAPI").finest(" >>>>>>>>>>>>>>>>>>>>> CLIENT : P12DPaymentManagerAPI.getPaymentStateDataByNRC ::::::::::::");
		OperationResult operationResult = new OperationResult();
		try{
			P12DPaymentManagerBzd paymentManagerBzd = (P12DPaymentManagerBzd)this.getBzd();
			PaymentStateData paymentState;
			if (this.securityContext != null) paymentState = paymentManagerBzd.doExecGetPaymentStateDataByNRC(this.securityContext,nrc);
			else                              paymentState = paymentManagerBzd.doExecGetPaymentStateDataByNRC(nrc);
			// If the delegate returns null, toXML on the next line throws NullPointerException,
			// whose catch turns this true back into false; that exception's message is often null.
			operationResult.resultado.resultadoOK = true;
			operationResult.resultado.returnValue = paymentState.toXML();
		}
		catch(P12DPaymentRequestException e) {operationResult.resultado.resultadoOK = false;operationResult.resultado.returnValue = e.getMessage();}
		catch(BzdConfigException e)          {operationResult.resultado.resultadoOK = false;operationResult.resultado.returnValue = e.getMessage();}
		catch(XOMarshallerException e)       {operationResult.resultado.resultadoOK = false;operationResult.resultado.returnValue = e.getMessage();}
		catch(NullPointerException e)        {operationResult.resultado.resultadoOK = false;operationResult.resultado.returnValue = e.getMessage();}
		return operationResult;
	}
	

	/**
	 * Same lookup and error handling as getPaymentStateDataByNRC, keyed by the CSB value instead.
	 */
	public OperationResult getPaymentStateDataByCSB(final String csb) throws P12DPaymentRequestException{
		R01FLog.to("p12d.clientPaymentAPI").finest(" >>>>>>>>>>>>>>>>>>>>> CLIENT : P12DPaymentManagerAPI.getPaymentStateDataByCSB ::::::::::::");		
		OperationResult operationResult = new OperationResult();
		try{
			P12DPaymentManagerBzd paymentManagerBzd = (P12DPaymentManagerBzd)this.getBzd();
			PaymentStateData paymentState;
			if (this.securityContext != null) paymentState = paymentManagerBzd.doExecGetPaymentStateDataByCSB(this.securityContext,csb);
			else                              paymentState = paymentManagerBzd.doExecGetPaymentStateDataByCSB(csb);
			
			operationResult.resultado.resultadoOK = true;
			operationResult.resultado.returnValue = paymentState.toXML();				
		}
		catch(P12DPaymentRequestException e) {operationResult.resultado.resultadoOK = false;operationResult.resultado.returnValue = e.getMessage();}
		catch(BzdConfigException e)          {operationResult.resultado.resultadoOK = false;operationResult.resultado.returnValue = e.getMessage();}
		catch(XOMarshallerException e)       {operationResult.resultado.resultadoOK = false;operationResult.resultado.returnValue = e.getMessage();}
		catch(NullPointerException e)        {operationResult.resultado.resultadoOK = false;operationResult.resultado.returnValue = e.getMessage();}		
		return operationResult;
	}	
	
	/**
	 * The delegate already returns XML text, so nothing is marshalled here and there is no
	 * XOMarshallerException catch. The delegate methods used here lack the doExec prefix the other
	 * calls use.
	 */
	public OperationResult getPaymentStateDataLazy(final String paymentID) throws P12DPaymentRequestException{
		R01FLog.to("p12d.clientPaymentAPI").finest(" >>>>>>>>>>>>>>>>>>>>> CLIENT : P12DPaymentManagerAPI.getPaymentStateDataLazy ::::::::::::");
		OperationResult operationResult = new OperationResult();
		try{
			P12DPaymentManagerBzd paymentManagerBzd = (P12DPaymentManagerBzd)this.getBzd();
			String paymentStateXML;
			if (this.securityContext != null) paymentStateXML = paymentManagerBzd.getPaymentStateDataLazy(this.securityContext,paymentID);
			else                              paymentStateXML = paymentManagerBzd.getPaymentStateDataLazy(paymentID);
			
			operationResult.resultado.resultadoOK = true;
			// A null string from the delegate is stored as is, with resultadoOK still true.
			operationResult.resultado.returnValue = paymentStateXML;				
		}
		catch(P12DPaymentRequestException e) {operationResult.resultado.resultadoOK = false;operationResult.resultado.returnValue = e.getMessage();}
		catch(BzdConfigException e)          {operationResult.resultado.resultadoOK = false;operationResult.resultado.returnValue = e.getMessage();}		
		catch(NullPointerException e)        {operationResult.resultado.resultadoOK = false;operationResult.resultado.returnValue = e.getMessage();}
		return operationResult;		
	}	
	
	/**
	 * Passes the state data to the delegate to mark an online payment as successful; no value is
	 * returned on success.
	 */
	public OperationResult setPaymentONLineOK(final PaymentStateData paymentStateData)throws P12DPaymentRequestException{
		R01FLog.to("p12d.clientPaymentAPI").finest(" >>>>>>>>>>>>>>>>>>>>>  CLIENT : P12DPaymentManagerAPI.setPaymentONLineOK ::::::::::::");		
		OperationResult operationResult = new OperationResult();
		try{
			P12DPaymentManagerBzd paymentManagerBzd = (P12DPaymentManagerBzd)this.getBzd();
      if (this.securityContext != null) paymentManagerBzd.doExecSetPaymentONLineOK(this.securityContext,paymentStateData);
      else                              paymentManagerBzd.doExecSetPaymentONLineOK(paymentStateData);				
			operationResult.resultado.resultadoOK = true;
		}
		catch(P12DPaymentRequestException e) {operationResult.resultado.resultadoOK = false;operationResult.resultado.returnValue = e.getDetailedMessage();}
		catch(BzdConfigException e)          {operationResult.resultado.resultadoOK = false;operationResult.resultado.returnValue = e.getDetailedMessage();}
		return operationResult;		
	}	
	
	
	/**
	 * Counterpart of setPaymentONLineOK, calling the delegate's NOOK method with the same state
	 * data and the same error handling.
	 */
	public OperationResult setPaymentOnLineNOOK(final PaymentStateData paymentStateData){
		R01FLog.to("p12d.clientPaymentAPI").finest(" >>>>>>>>>>>>>>>>>>>>> CLIENT : P12DPaymentManagerAPI.setPaymentOnLineNOOK ::::::::::::");
		OperationResult operationResult = new OperationResult();
		try{
			P12DPaymentManagerBzd paymentManagerBzd = (P12DPaymentManagerBzd)this.getBzd();
			if (this.securityContext != null) paymentManagerBzd.doExecSetPaymentONLineNOOK(this.securityContext,paymentStateData);
      else                              paymentManagerBzd.doExecSetPaymentONLineNOOK(paymentStateData);
			operationResult.resultado.resultadoOK = true;
		}
		catch(P12DPaymentRequestException e) {operationResult.resultado.resultadoOK = false;operationResult.resultado.returnValue = e.getDetailedMessage();}
		catch(BzdConfigException e)          {operationResult.resultado.resultadoOK = false;operationResult.resultado.returnValue = e.getDetailedMessage();}
		return operationResult;		
	}	
	
	/**
	 * Asks the delegate to pay the given oids online through the financial organisation identified
	 * by finantialOrgID.
	 */
	public OperationResult payONLine(final String[] oids,final String finantialOrgID){
		R01FLog.to("p12d.clientPaymentAPI").finest(" >>>>>>>>>>>>>>>>>>>>> CLIENT : P12DPaymentManagerAPI.pagarONLine ::::::::::::");
		
		OperationResult operationResult = new OperationResult();
		try{
			P12DPaymentManagerBzd paymentManagerBzd = (P12DPaymentManagerBzd)this.getBzd();
      if (this.securityContext != null) paymentManagerBzd.doExecPayONLine(this.securityContext,oids,finantialOrgID);
      else                              paymentManagerBzd.doExecPayONLine(oids,finantialOrgID);
			
			operationResult.resultado.resultadoOK = true;
		}
		catch(P12DPaymentRequestException e) {operationResult.resultado.resultadoOK = false;operationResult.resultado.returnValue = e.getDetailedMessage();}
		catch(BzdConfigException e)          {operationResult.resultado.resultadoOK = false;operationResult.resultado.returnValue = e.getDetailedMessage();}
		return operationResult;		
	}	

	/**
	 * Same as the two-argument payONLine, with pagoEnVentanilla forwarded to the delegate as a
	 * third argument.
	 */
	public OperationResult payONLine(final String[] oids,final String finantialOrgID,final String pagoEnVentanilla){
		R01FLog.to("p12d.clientPaymentAPI").finest(" >>>>>>>>>>>>>>>>>>>>> CLIENT : P12DPaymentManagerAPI.pagarONLine ::::::::::::");
		
		OperationResult operationResult = new OperationResult();
		try{
			P12DPaymentManagerBzd paymentManagerBzd = (P12DPaymentManagerBzd)this.getBzd();
      if (this.securityContext != null) paymentManagerBzd.doExecPayONLine(this.securityContext,oids,finantialOrgID,pagoEnVentanilla);
      else                              paymentManagerBzd.doExecPayONLine(oids,finantialOrgID,pagoEnVentanilla);
			operationResult.resultado.resultadoOK = true;
		}
		catch(P12DPaymentRequestException e) {operationResult.resultado.resultadoOK = false;operationResult.resultado.returnValue = e.getDetailedMessage();}
		catch(BzdConfigException e)          {operationResult.resultado.resultadoOK = false;operationResult.resultado.returnValue = e.getDetailedMessage();}
		return operationResult;		
	}	
	
	/**
	 * Offline payment for the given oids; only the oid array is passed to the delegate.
	 */
	public OperationResult payOFFLine(final String[] oids){
		R01FLog.to("p12d.clientPaymentAPI").finest(" >>>>>>>>>>>>>>>>>>>>>  CLIENT : P12DPaymentManagerAPI.pagarOFFLine ::::::::::::");		
		OperationResult operationResult = new OperationResult();
		try{
			P12DPaymentManagerBzd paymentManagerBzd = (P12DPaymentManagerBzd)this.getBzd();
      if (this.securityContext != null) paymentManagerBzd.doExecPayOFFLine(this.securityContext,oids);
			else                              paymentManagerBzd.doExecPayOFFLine(oids);			
			operationResult.resultado.resultadoOK = true;
		}
		catch(P12DPaymentRequestException e) {operationResult.resultado.resultadoOK = false;operationResult.resultado.returnValue = e.getDetailedMessage();}
		catch(BzdConfigException e)          {operationResult.resultado.resultadoOK = false;operationResult.resultado.returnValue = e.getDetailedMessage();}
		return operationResult;	
	}

	/**
	 * Unlike the other methods, this returns the delegate's String array directly, and any
	 * returned array or null reaches the caller as is.
	 */
	public String[] validatePayment(final Pago pago)throws P12DPaymentRequestException{
		R01FLog.to("p12d.clientPaymentAPI").finest(" >>>>>>>>>>>>>>>>>>>>>  CLIENT : P12DPaymentManagerAPI.validatePayment ::::::::::::");		
		try{
			P12DPaymentManagerBzd paymentManagerBzd = (P12DPaymentManagerBzd)this.getBzd();
			if (this.securityContext != null) return paymentManagerBzd.doExecValidatePayment(this.securityContext,pago);			
			else                              return paymentManagerBzd.doExecValidatePayment(pago);
		}
		catch(P12DPaymentRequestException e) {e.printStackTrace();throw new P12DPaymentRequestException("No se ha podido instanciar la clase implementadora del Interfaz P12DPaymentManagerBzd");}
		catch(BzdConfigException e)                  {e.printStackTrace();throw new P12DPaymentRequestException("No se ha podido instanciar la clase implementadora del Interfaz P12DPaymentManagerBzd");}
	}
	
	/**
	 * Fetches one payment request by id. A missing request counts as success: it is only logged,
	 * and returnValue is set to null.
	 */
	public OperationResult getPaymentRequest(final String paymentId){
		R01FLog.to("p12d.clientPaymentAPI").finest(" >>>>>>>>>>>>>>>>>>>>>  CLIENT : P12DPaymentManagerAPI.getPayment ::::::::::::");
		OperationResult operationResult = new OperationResult();
		try{
			P12DPaymentManagerBzd paymentManagerBzd = (P12DPaymentManagerBzd)this.getBzd();
			PeticionPago peticionPago = null;
      if (this.securityContext != null) peticionPago = paymentManagerBzd.doExecGetPaymentRequest(this.securityContext,paymentId);
      else                              peticionPago = paymentManagerBzd.doExecGetPaymentRequest(paymentId);            
			if(peticionPago==null)
				R01FLog.to("p12d.clientPaymentAPI").finest( new StringBuffer(" >>>>>>>>>>>>>>>>>>>>>  CLIENT : P12DPaymentManagerAPI.getPaymentRequestByCSB :: El Proceso de Consulta ha sido correcto, pero no existe ningun Pago de csb:").append(paymentId).toString());

			// The null check avoids calling toXML on a missing request, so a not-found result
			// never reaches the NullPointerException path.
			operationResult.resultado.returnValue = peticionPago==null?null:peticionPago.toXML();
			operationResult.resultado.resultadoOK = true;
		}
		catch(P12DPaymentRequestException e){operationResult.resultado.resultadoOK = false;operationResult.resultado.returnValue = e.getDetailedMessage();}
		catch(BzdConfigException e){operationResult.resultado.resultadoOK = false;operationResult.resultado.returnValue = e.getDetailedMessage();}
		catch(XOMarshallerException e) {operationResult.resultado.resultadoOK = false;operationResult.resultado.returnValue = e.getDetailedMessage();}
		return operationResult;		
	}

	/**
	 * Same as getPaymentRequest but keyed by NRC; in addition, each failure prints its stack trace
	 * before filling in the result.
	 */
	public OperationResult getPaymentRequestByNRC(final String paymentNRC){
		R01FLog.to("p12d.clientPaymentAPI").finest(" >>>>>>>>>>>>>>>>>>>>>  CLIENT : P12DPaymentManagerAPI.getPaymentRequestByNRC ::::::::::::");		
		OperationResult operationResult = new OperationResult();
		try{
			P12DPaymentManagerBzd paymentManagerBzd = (P12DPaymentManagerBzd)this.getBzd();
			PeticionPago peticionPago = null;
      if (this.securityContext != null) peticionPago = paymentManagerBzd.doExecGetPaymentRequestByNRC(this.securityContext,paymentNRC);
      else                              peticionPago = paymentManagerBzd.doExecGetPaymentRequestByNRC(paymentNRC); 

			if(peticionPago==null)
				R01FLog.to("p12d.clientPaymentAPI").finest( new StringBuffer(" >>>>>>>>>>>>>>>>>>>>>  CLIENT : P12DPaymentManagerAPI.getPaymentRequestByNRC :: El Proceso de Consulta ha sido correcto, pero no existe ningun Pago de NRC:").append(paymentNRC).toString());
			
			// As in getPaymentRequest, a null request gives returnValue null with resultadoOK
			// true, so callers must check returnValue and not only resultadoOK.
			operationResult.resultado.returnValue = peticionPago==null?null:peticionPago.toXML();
			operationResult.resultado.resultadoOK = true;
		}
		catch(P12DPaymentRequestException e){e.printStackTrace();operationResult.resultado.resultadoOK = false;operationResult.resultado.returnValue = e.getDetailedMessage();}
		catch (BzdConfigException e)        {e.printStackTrace();operationResult.resultado.resultadoOK = false;operationResult.resultado.returnValue = e.getDetailedMessage();}
		catch(XOMarshallerException e)      {e.printStackTrace();operationResult.resultado.resultadoOK = false;operationResult.resultado.returnValue = e.getDetailedMessage();}
		return operationResult;		
	}
	
	
	
	
}
