/*
 * Keeps six process-wide caches of configuration objects, one for each kind, each a static Map
 * keyed by a string oid and shared by every instance of this class and its subclasses. Each kind
 * has an instance getter and a static synchronized setter. The getter logs and returns the cached
 * object, or null when nothing is cached. The setter creates the Hashtable on first use and stores
 * the entry. getBzd supplies the delegate that ConfigAPI calls when a lookup misses.
 */
package p12d.exe.pasarelapagos.services.config;

import com.ejie.r01f.businessdelegate.BaseAPI;
import com.ejie.r01f.businessdelegate.BzdConfigException;
import com.ejie.r01f.log.R01FLog;

import java.util.Hashtable;
import java.util.Map;

abstract class BaseConfigAPI
extends BaseAPI {
	/**
	 * Each map stays null until the first cache call for its kind; ConfigAPI reads these fields
	 * directly to build its bulk results, and clearCaches sets them back to null.
	 */
	static Map _finantialOrgConfigs;
	static Map _instanceConfigs;
	static Map _adminConfigs;
	static Map _groupConfigs;
	static Map _paymentTypeConfigs;
	static Map _useConfigs;
	
	/**
	 * Passed as the second argument to the inherited getBzd; it is protected and not final, so a
	 * subclass can assign another value before the first delegate call.
	 */
	protected String oid="config";
	
	/**
	 * Asks the inherited BaseAPI lookup for the delegate under the code "p12f" and the current
	 * oid; ConfigAPI casts the answer to ConfigLoaderBzd, so the registered object must be of that
	 * type.
	 */
	Object getBzd() throws BzdConfigException {
		return this.getBzd("p12f",oid);
	}
	Object getFinantialOrgConfig(String objectOid) {
		R01FLog.to("p12f.config").info(new StringBuffer("CLIENT: Recuperar de cache la entidad financiera :")
													.append(objectOid)
													.toString());
		// A null map means nothing of this kind has been cached yet, so the lookup answers null
		// instead of failing; once the map exists, a null oid makes Hashtable.get throw
		// NullPointerException.
		if (_finantialOrgConfigs==null) return null;
		return _finantialOrgConfigs.get(objectOid);
	}
	/**
	 * Static and synchronized, so that two threads cannot both see a null map and each create one,
	 * which would lose entries. Reads are not synchronized and rely on Hashtable's own locking.
	 */
	static synchronized void cacheFinantialOrgConfig(String objectOid,
										      Object objCfg) {
		R01FLog.to("p12f.config").info(new StringBuffer("CLIENT: Se cachea la entidad financiera : ")
													.append(objectOid)
													.toString());
		
		// Hashtable rejects null keys and values with NullPointerException, so callers must pass a
		// non-null oid and config; ConfigAPI checks the loaded object before it caches it.
		if (_finantialOrgConfigs==null) _finantialOrgConfigs = new Hashtable();
		_finantialOrgConfigs.put(objectOid,objCfg);
	}
	Object getInstanceConfig(String objectOid) {
		R01FLog.to("p12f.config").info(new StringBuffer("CLIENT:  Recuperar de cache la instancia :")
				.append(objectOid)
				.toString());
		if (_instanceConfigs==null) return null;
		return _instanceConfigs.get(objectOid);
	}
	static synchronized void cacheInstanceConfig(String objectOid,
									      Object objCfg) {
		R01FLog.to("p12f.config").info(new StringBuffer("CLIENT: Cachear la instancia :")
		.append(objectOid)
		.toString());
		
		if (_instanceConfigs==null) _instanceConfigs = new Hashtable();
		_instanceConfigs.put(objectOid,objCfg);
	}
	Object getAdminConfig(String objectOid) {
		R01FLog.to("p12f.config").info(new StringBuffer("CLIENT: Recuperar de cache la administracion : ")
				.append(objectOid)
				.toString());
		if (_adminConfigs==null) return null;
		return _adminConfigs.get(objectOid);
	}
	static synchronized void cacheAdminConfig(String objectOid,
									   Object objCfg) {
		R01FLog.to("p12f.config").info(new StringBuffer("CLIENT: Se cachea la administracion :")
				.append(objectOid)
				.toString());
		
		if (_adminConfigs==null) _adminConfigs = new Hashtable();
		_adminConfigs.put(objectOid,objCfg);
	}
	Object getGroupConfig(String objectOid) {
		R01FLog.to("p12f.config").info(new StringBuffer("CLIENT: Recuperar de cache el grupo de administraciones : ")
				.append(objectOid)
				.toString());
		if (_groupConfigs==null) return null;
		return _groupConfigs.get(objectOid);
	}
	static synchronized void cacheGroupConfig(String objectOid,
										  Object objCfg) {
		R01FLog.to("p12f.config").info(new StringBuffer("CLIENT: Cachear el grupo de administraciones :")
				.append(objectOid)
				.toString());
		
		if (_groupConfigs==null) _groupConfigs = new Hashtable();
		_groupConfigs.put(objectOid,objCfg);
	}
	Object getPaymentTypeConfig(String oidAdmin, String type, String format) {
		R01FLog.to("p12f.config").info(new StringBuffer("CLIENT: Recuperar la configuracion : ")
				.append(oidAdmin).append("-").append(type).append("-").append(format)
				.toString());
		if (_paymentTypeConfigs==null) return null;
		// The key is String.valueOf(oidAdmin) followed by type and format, with no separator; for
		// "A1", "T", "F" it is "A1TF". It must match the key that loadPaymentTypeConfig builds
		// when it caches, or every lookup misses.
		return _paymentTypeConfigs.get(new StringBuffer(String.valueOf(oidAdmin)).append(type).append(format).toString());
	}
	/**
	 * Stores under the caller's key exactly as given; unlike the getter, it does not build the
	 * composite key itself.
	 */
	static synchronized void cachePaymentTypeConfig(String objectOid,
										  Object objCfg) {
		R01FLog.to("p12f.config").info(new StringBuffer("CLIENT: Cachear el tipo de pago.")
				.toString());
		
		if (_paymentTypeConfigs==null) _paymentTypeConfigs = new Hashtable();
		_paymentTypeConfigs.put(objectOid,objCfg);
	}
	Object getUseConfig(String objectOid) {
		R01FLog.to("p12f.config").info(new StringBuffer("CLIENT: Recuperar de cache la configuracion : ")
				.append(objectOid)
				.toString());
		if (_useConfigs==null) return null;
		return _useConfigs.get(objectOid);
	}
	static synchronized void cacheUseConfig(String objectOid,
									   Object objCfg) {
		R01FLog.to("p12f.config").info(new StringBuffer("CLIENT: Se cachea el uso.")
				.toString());
		
		if (_useConfigs==null) _useConfigs = new Hashtable();
		_useConfigs.put(objectOid,objCfg);
	}
}
