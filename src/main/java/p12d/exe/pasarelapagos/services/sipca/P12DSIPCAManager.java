/*
 * Routes registry and status operations for a payment through a delegate that is looked up on
 * every call. Each public method logs a fixed message, asks the inherited getBzd() for the
 * delegate, casts it to P12DSIPCAManagerBzd and forwards its arguments unchanged, then returns the
 * delegate's result as it is. This class keeps no state of its own beyond what the superclass
 * holds, so no call depends on an earlier one. A payment is identified either by a PeticionPago or
 * by a payment id string.
 */
package p12d.exe.pasarelapagos.services.sipca;

import com.ejie.r01f.businessdelegate.BzdConfigException;
import com.ejie.r01f.log.R01FLog;

import java.util.Map;

import p12f.exe.pasarelapagos.paymentrequest.PeticionPago;

/**
 * Client-side facade that forwards each call to the P12DSIPCAManagerBzd obtained from getBzd().
 * Every method logs the call and then delegates. A BzdConfigException from getBzd() is printed and
 * rethrown as an IllegalStateException, so a configuration failure never looks like a result.
 */
public class P12DSIPCAManager extends P12DSIPCAManagerBaseAPI {

	
	/**
	 * The sipcaBZD value is passed unchanged to the superclass; this class never reads it itself.
	 */
	public P12DSIPCAManager(final String sipcaBZD) {
		super(sipcaBZD);
	}
	
	public void createRegistry(PeticionPago peticionPago){
		R01FLog.to("p12h.sipcaManager").info(">>>>>>>>>>>>>>>>>>>>> P12HSipcaManager CLIENT :  createRegistry ");
		
		try {
			
			// Only BzdConfigException is caught, so a ClassCastException from this cast, or any
			// runtime exception from the delegate, reaches the caller untouched.
			P12DSIPCAManagerBzd paymentManagerBzd = (P12DSIPCAManagerBzd) this.getBzd();
			paymentManagerBzd.createRegistry(peticionPago);
		} catch (BzdConfigException e) {
			// The stack trace goes to standard error rather than to the R01F log, and the
			// exception is then wrapped in an unchecked one so callers need not declare a checked
			// exception.
			e.printStackTrace();
			throw new IllegalStateException(e);
		}


		
	}
	
	public void cancelPayment(PeticionPago peticionPago){
		R01FLog.to("p12h.sipcaManager").info(">>>>>>>>>>>>>>>>>>>>> P12HSipcaManager CLIENT :  cancelPayment ");
		try {
			
			P12DSIPCAManagerBzd paymentManagerBzd = (P12DSIPCAManagerBzd) this.getBzd();
			paymentManagerBzd.cancelPayment(peticionPago);
		} catch (BzdConfigException e) {
			e.printStackTrace();
			throw new IllegalStateException(e);
		}

		
	}

	/**
	 * This overload logs the same text as the PeticionPago overload, so the log line alone does
	 * not show which one ran.
	 */
	public void cancelPayment(String pagoID){
		R01FLog.to("p12h.sipcaManager").info(">>>>>>>>>>>>>>>>>>>>> P12HSipcaManager CLIENT :  cancelPayment ");
		try {
			
			P12DSIPCAManagerBzd paymentManagerBzd = (P12DSIPCAManagerBzd) this.getBzd();
			paymentManagerBzd.cancelPayment(pagoID);
		} catch (BzdConfigException e) {
			e.printStackTrace();
			throw new IllegalStateException(e);
		}

		
	}
	
	public String getStatus(String pagoID){
		R01FLog.to("p12h.sipcaManager").info(">>>>>>>>>>>>>>>>>>>>> P12HSipcaManager :  getStatus ");
		// The null start value is never returned on failure, because the catch block always
		// throws; the method returns exactly what the delegate returns.
		String result = null;
		try {
			
			P12DSIPCAManagerBzd paymentManagerBzd = (P12DSIPCAManagerBzd) this.getBzd();
			result= paymentManagerBzd.getStatus(pagoID);
		} catch (BzdConfigException e) {
			e.printStackTrace();
			throw new IllegalStateException(e);
		}

		return result;
	}

	public void setStatus_PASADO(String pagoID){
		R01FLog.to("p12h.sipcaManager").info(">>>>>>>>>>>>>>>>>>>>> P12HSipcaManager :  setStatus_PASADO ");
		try {
			
			P12DSIPCAManagerBzd paymentManagerBzd = (P12DSIPCAManagerBzd) this.getBzd();
			paymentManagerBzd.setStatus_PASADO(pagoID);
		} catch (BzdConfigException e) {
			
			e.printStackTrace();
			throw new IllegalStateException(e);
		}

	}
	
	public void setStatus_NO_PASADO(String pagoID){
		R01FLog.to("p12h.sipcaManager").info(">>>>>>>>>>>>>>>>>>>>> P12HSipcaManager :  setStatus_NO_PASADO ");
		try {
			
			P12DSIPCAManagerBzd paymentManagerBzd = (P12DSIPCAManagerBzd) this.getBzd();
			paymentManagerBzd.setStatus_NO_PASADO(pagoID);
		} catch (BzdConfigException e) {
			
			e.printStackTrace();
			throw new IllegalStateException(e);
		}

	}

	public void setStatus_ANULADO(String pagoID){
		R01FLog.to("p12h.sipcaManager").info(">>>>>>>>>>>>>>>>>>>>> P12HSipcaManager :  setStatus_ANULADO ");
		try {
			
			P12DSIPCAManagerBzd paymentManagerBzd = (P12DSIPCAManagerBzd) this.getBzd();
			paymentManagerBzd.setStatus_ANULADO(pagoID);
		} catch (BzdConfigException e) {
			
			e.printStackTrace();
			throw new IllegalStateException(e);
		}

	}

	public boolean hasStatus_PASADO(String pagoID){
		R01FLog.to("p12h.sipcaManager").info(">>>>>>>>>>>>>>>>>>>>> P12HSipcaManager :  hasStatus_PASADO ");
		// The false start value only satisfies definite assignment: a false result always comes
		// from the delegate and never from a failed lookup, since that path throws.
		boolean result = false;
		try {
			
			P12DSIPCAManagerBzd paymentManagerBzd = (P12DSIPCAManagerBzd) this.getBzd();
			result = paymentManagerBzd.hasStatus_PASADO(pagoID);
		} catch (BzdConfigException e) {
			
			e.printStackTrace();
			throw new IllegalStateException(e);
		}

		return result;
	}

	public boolean hasStatus_NO_PASADO(String pagoID){
		R01FLog.to("p12h.sipcaManager").info(">>>>>>>>>>>>>>>>>>>>> P12HSipcaManager :  hasStatus_NO_PASADO ");
		boolean result = false;
		try {
			
			P12DSIPCAManagerBzd paymentManagerBzd = (P12DSIPCAManagerBzd) this.getBzd();
			result = paymentManagerBzd.hasStatus_NO_PASADO(pagoID);
		} catch (BzdConfigException e) {
			
			e.printStackTrace();
			throw new IllegalStateException(e);
		}

		return result;
	}
	
	public boolean hasStatus_ANULADO(String pagoID){
		R01FLog.to("p12h.sipcaManager").info(">>>>>>>>>>>>>>>>>>>>> P12HSipcaManager :  hasStatus_ANULADO ");
		boolean result = false;
		try {
			
			P12DSIPCAManagerBzd paymentManagerBzd = (P12DSIPCAManagerBzd) this.getBzd();
			result = paymentManagerBzd.hasStatus_ANULADO(pagoID);
		} catch (BzdConfigException e) {
			
			e.printStackTrace();
			throw new IllegalStateException(e);
		}

		return result;
	}
	
	

	/**
	 * @param pagoId
	 * @return Map
	 */
	@SuppressWarnings("rawtypes")
	public Map getSIPCAState(final String pagoId) {
		R01FLog.to("p12h.sipcaManager").info(">>>>>>>>>>>>>>>>>>>>> P12HSipcaManager :  getSIPCAState ");
		// The Map the delegate returns is handed back as the same reference, with no copy and no
		// check on its key or value types, hence the rawtypes suppression.
		Map result = null;
		try {
			
			P12DSIPCAManagerBzd paymentManagerBzd = (P12DSIPCAManagerBzd) this.getBzd();
			result = paymentManagerBzd.getSIPCAState(pagoId);
		} catch (BzdConfigException e) {
			
			e.printStackTrace();
			throw new IllegalStateException(e);
		}

		return result;
		
	}

}
