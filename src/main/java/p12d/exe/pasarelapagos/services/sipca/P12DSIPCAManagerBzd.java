/*
 * Defines the operations the facade forwards to: registering or cancelling a payment, and setting
 * or testing three named statuses by payment id. getSIPCAState returns an untyped Map, and the
 * interface does not fix what the Map contains.
 */
package p12d.exe.pasarelapagos.services.sipca;

import java.util.Map;

import p12f.exe.pasarelapagos.paymentrequest.PeticionPago;

public interface P12DSIPCAManagerBzd {
	
	public void createRegistry(PeticionPago peticionPago);

	public void cancelPayment(PeticionPago peticionPago);
	
	public void cancelPayment(final String pagoID);
		
	public String getStatus(final String pagoID);

	public void setStatus_PASADO(final String pagoID);

	public void setStatus_NO_PASADO(final String pagoID);
	
	public void setStatus_ANULADO(final String pagoID);
	
	public boolean hasStatus_PASADO(final String pagoID);
	
	public boolean hasStatus_NO_PASADO(final String pagoID);
	
	public boolean hasStatus_ANULADO(final String pagoID);

	
	/**
	 * @param pagoId
	 * @return Map
	 */
	@SuppressWarnings("rawtypes")
	public Map getSIPCAState(final String pagoId);
	
}
