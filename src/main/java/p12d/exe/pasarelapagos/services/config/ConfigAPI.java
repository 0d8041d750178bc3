/*
 * Loads payment-gateway configuration on the client side. Each single load method first checks the
 * static caches inherited from BaseConfigAPI; on a miss it asks the ConfigLoaderBzd delegate and
 * caches the answer if it is non-null. The bulk loaders call the delegate once for their kind,
 * cache every returned entry under its own oid, then set a static flag so that later calls build
 * their result from the cache. The query methods near the end pass straight through to the
 * delegate and cache nothing. clearCaches drops all maps and flags, so the next call of any kind
 * goes back to the delegate.
 */
package p12d.exe.pasarelapagos.services.config;

import com.ejie.r01f.businessdelegate.BzdConfigException;
import com.ejie.r01f.log.R01FLog;

import java.util.Iterator;
import java.util.Map;

import p12f.exe.pasarelapagos.exceptions.ConfigLoadException;
import p12f.exe.pasarelapagos.objects.config.AdminConfig;
import p12f.exe.pasarelapagos.objects.config.FinantialOrgConfig;
import p12f.exe.pasarelapagos.objects.config.GroupConfig;
import p12f.exe.pasarelapagos.objects.config.InstanceConfig;
import p12f.exe.pasarelapagos.objects.config.PaymentTypeConfig;
import p12f.exe.pasarelapagos.objects.config.UseConfig;
import p12f.exe.pasarelapagos.objects.config.query.BaseConfigQueryResult;

public class ConfigAPI
extends BaseConfigAPI {
	/**
	 * These flags are static like the maps, so once any instance has bulk-loaded a kind, every
	 * instance answers that kind's bulk call from the cache until clearCaches resets the flag.
	 */
	private static boolean _allFinantialOrgConfigLoaded = false;
	private static boolean _allInstanceConfigLoaded = false;
	private static boolean _allAdminConfigLoaded = false;
	private static boolean _allGroupConfigLoaded = false;
	private static boolean _allPaymentTypeConfigLoaded = false;
	private static boolean _allUseConfigLoaded = false;
	
	public ConfigAPI() {}
	
	public FinantialOrgConfig loadFinantialOrgConfig(String finantialOrgOid)
	throws ConfigLoadException {
		// A cache hit returns the stored object without looking up the delegate at all; the
		// delegate is fetched only on a miss.
		FinantialOrgConfig finantialOrgConfig = 
			(FinantialOrgConfig)this.getFinantialOrgConfig(finantialOrgOid);
		
		try {
			if (finantialOrgConfig == null) {
				// Cargar del core
				R01FLog.to("p12f.config").info(new StringBuffer("CLIENT: No se habia cargado la configuracion de la entidad financiera ")
													 .append(finantialOrgOid)
												.append("... se carga ahora")
												.toString());
				
				finantialOrgConfig = ((ConfigLoaderBzd)this.getBzd()).doLoadFinantialOrgConfig(finantialOrgOid);
				// A null answer from the delegate is never cached, so a later call for the same
				// oid asks the delegate again; this call fails with a ConfigLoadException naming
				// the oid.
				if (finantialOrgConfig != null) 
					this.cacheFinantialOrgConfig(finantialOrgOid,finantialOrgConfig);
				else
					throw new ConfigLoadException(new StringBuffer("No se han podido cargar los datos de configuracion de la entidad financiera ")
															.append(finantialOrgOid)
														  .toString());
				return finantialOrgConfig;

			} else {
				R01FLog.to("p12f.config").fine(new StringBuffer("CLIENT: La configuracion de la entidad financiera de la pasarela ")
														.append(finantialOrgOid)
													   .append(" esta en la cache... NO SE CARGA")
													   .toString());
				return finantialOrgConfig;
			}
			
		} catch (BzdConfigException e) {
			// Only BzdConfigException, from the delegate lookup or call, is printed and wrapped;
			// other runtime failures, such as a failed cast, propagate unchanged.
			e.printStackTrace();
			throw new ConfigLoadException(e);
		}
	}
	
	/**
	 * The first call fetches everything, caches each entry under its own oid and returns the
	 * delegate's result. Later calls skip the delegate and answer the cached entries.
	 */
	public BaseConfigQueryResult loadAllFinantialOrgConfig () throws ConfigLoadException {
		BaseConfigQueryResult query = null;
		
		Map finantialOrgs = null;
		
		try {
			
			if (!_allFinantialOrgConfigLoaded) {
				
				R01FLog.to("p12f.config").info(new StringBuffer("CLIENT ::: loadAllFinantialOrgConfig ::: ")
						 .append("Se llama al nucleo para cargar todas las entidades financieras")
					.toString());
				
				// On this first call the caller receives the delegate's own query object as is,
				// not a copy built from the cache.
				query = ((ConfigLoaderBzd)this.getBzd()).doLoadAllFinantialOrgConfig();
				
				finantialOrgs = query.results;
				
				Iterator it = finantialOrgs.keySet().iterator();
				while (it.hasNext()) {
					FinantialOrgConfig finantialOrgConfig = (FinantialOrgConfig)finantialOrgs.get(it.next());
					// Each entry is cached under the config's own oid field, not under the key it
					// has in results, so a later loadFinantialOrgConfig with that oid is a cache
					// hit.
					this.cacheFinantialOrgConfig(finantialOrgConfig.oid, finantialOrgConfig);
				}
				
				// The flag is set only after every entry is cached; if the loop throws, the flag
				// stays false and the next call asks the delegate again.
				_allFinantialOrgConfigLoaded = true;
				return query;
				
			} else {
				R01FLog.to("p12f.config").info(new StringBuffer("CLIENT ::: loadAllFinantialOrgConfig ::: ")
						 .append("Se recogen todas las entidades financieras de la cache")
					.toString());
				// Later calls copy whatever the cache map holds, which includes entries stored by
				// single loads before or after the bulk load, so this answer can differ from the
				// first call's delegate result.
				finantialOrgs = BaseConfigAPI._finantialOrgConfigs;
				query = new BaseConfigQueryResult();
				// If the first bulk result was empty, no cache call ran and the map is still null;
				// the guard then returns the new result with nothing added.
				if (finantialOrgs != null) query.results.putAll(finantialOrgs);
				return query;
			}
			
			
		} catch (BzdConfigException bzd) {
			bzd.printStackTrace();
			throw new ConfigLoadException(bzd);
		}
	}
	
	/**
	 * Follows the same cache-then-delegate rule as loadFinantialOrgConfig, against the instance
	 * map; no bulk loader for this kind appears here.
	 */
	public InstanceConfig loadInstanceConfig(String instanceOid)
	throws ConfigLoadException {
		InstanceConfig instanceConfig = 
			(InstanceConfig)this.getInstanceConfig(instanceOid);
		try {
			if (instanceConfig == null) {
				// Cargar del core
				R01FLog.to("p12f.config").info(new StringBuffer("CLIENT: No se habia cargado la configuracion de la instancia de la pasarela ")
													 .append(instanceOid)
												.append("... se carga ahora")
												.toString());
	
				instanceConfig = ((ConfigLoaderBzd)this.getBzd()).doLoadInstanceConfig(instanceOid);
				if (instanceConfig != null) 
					this.cacheInstanceConfig(instanceOid,instanceConfig);
				else
					throw new ConfigLoadException(new StringBuffer("No se han podido cargar los datos de configuracion de la instancia de la pasarela ")
															.append(instanceOid)
														  .toString());
				return instanceConfig;
			} else {
				R01FLog.to("p12f.config").fine(new StringBuffer("CLIENT: La configuracion de la instancia de la pasarela ")
														.append(instanceOid)
													   .append(" esta en la cache... NO SE CARGA")
												   .toString());
				return instanceConfig;
			}
		} catch (BzdConfigException e) {
			e.printStackTrace();
			throw new ConfigLoadException(e);
		}
	}
	
	/**
	 * Follows the same cache-then-delegate rule, against the admin map; entries cached by
	 * loadAllAdminConfig are hits here.
	 */
	public AdminConfig loadAdminConfig(String adminOid)
	throws ConfigLoadException {
		AdminConfig adminConfig = 
			(AdminConfig)this.getAdminConfig(adminOid);
		try {
			if (adminConfig == null) {
				// Cargar del core
				R01FLog.to("p12f.config").info(new StringBuffer("CLIENT: No se habia cargado la configuracion de la administracion ")
													 .append(adminOid)
												.append("... se carga ahora")
												.toString());
	
				adminConfig = ((ConfigLoaderBzd)this.getBzd()).doLoadAdminConfig(adminOid);
				if (adminConfig != null) 
					this.cacheAdminConfig(adminOid,adminConfig);
				else
					throw new ConfigLoadException(new StringBuffer("No se han podido cargar los datos de configuracion de la administracion ")
															.append(adminOid)
														  .toString());
				return adminConfig;
			} else {
				R01FLog.to("p12f.config").fine(new StringBuffer("CLIENT: La configuracion de la administracion ")
														.append(adminOid)
													   .append(" esta en la cache... NO SE CARGA")
												   .toString());
				return adminConfig;
			}
		} catch (BzdConfigException e) {
			e.printStackTrace();
			throw new ConfigLoadException(e);
		}
	}
	
	/**
	 * Same bulk-load rule as loadAllFinantialOrgConfig. Later calls answer the cached entries.
	 */
	public BaseConfigQueryResult loadAllAdminConfig () throws ConfigLoadException {
		BaseConfigQueryResult query = null;
		
		Map admins = null;
		
		try {
			
			if (!_allAdminConfigLoaded) {
				
				R01FLog.to("p12f.config").info(new StringBuffer("CLIENT ::: loadAllAdminConfig ::: ")
						 .append("Se llama al nucleo para cargar todas las administraciones")
					.toString());
				
				query = ((ConfigLoaderBzd)this.getBzd()).doLoadAllAdminConfig();
				
				admins = query.results;
				
				Iterator it = admins.keySet().iterator();
				while (it.hasNext()) {
					AdminConfig adminConfig = (AdminConfig)admins.get(it.next());
					// Caching under the oid field means loadAdminConfig(oid) finds any admin
					// returned by this bulk call.
					this.cacheAdminConfig(adminConfig.oid, adminConfig);
				}
				
				_allAdminConfigLoaded = true;
				return query;
				
			} else {
				R01FLog.to("p12f.config").info(new StringBuffer("CLIENT ::: loadAllAdminConfig ::: ")
						 .append("Se recogen todas las administraciones de la cache")
					.toString());
				admins = BaseConfigAPI._adminConfigs;
				query = new BaseConfigQueryResult();
				if (admins != null) query.results.putAll(admins);
				return query;
			}
			
			
		} catch (BzdConfigException bzd) {
			bzd.printStackTrace();
			throw new ConfigLoadException(bzd);
		}
	}
	/**
	 * Always asks the delegate; the returned admins are not put into the admin cache, and no flag
	 * changes.
	 */
	public BaseConfigQueryResult loadAdminConfigsFromGroup(String oidGroup) throws ConfigLoadException {
		BaseConfigQueryResult query = null;
		
		try {
			
			query = ((ConfigLoaderBzd)this.getBzd()).doLoadAdminConfigsFromGroup(oidGroup);
			return query;
		
		} catch (BzdConfigException bzd) {
			bzd.printStackTrace();
			throw new ConfigLoadException(bzd);
		}
	}
	
	/**
	 * Follows the same cache-then-delegate rule, against the group map.
	 */
	public GroupConfig loadGroupConfig(String groupOid)
	throws ConfigLoadException {
		GroupConfig groupConfig = (GroupConfig)this.getGroupConfig(groupOid);
		try {
			if (groupConfig == null) {
				// Cargar del core
				R01FLog.to("p12f.config").info(new StringBuffer("CLIENT: No se habia cargado la configuracion del grupo de administraciones ")
													 .append(groupOid)
												.append("... se carga ahora")
												.toString());
	
				groupConfig = ((ConfigLoaderBzd)this.getBzd()).doLoadGroupConfig(groupOid);
				if (groupConfig != null) 
					this.cacheGroupConfig(groupOid,groupConfig);
				else
					throw new ConfigLoadException(new StringBuffer("No se han podido cargar los datos de configuracion del grupo de administraciones ")
															.append(groupOid)
														  .toString());
				return groupConfig;
			} else {
				R01FLog.to("p12f.config").fine(new StringBuffer("CLIENT: La configuracion del grupo de administraciones ")
														.append(groupOid)
													   .append(" esta en la cache... NO SE CARGA")
												   .toString());
				return groupConfig;
			}
		} catch (BzdConfigException e) {
			e.printStackTrace();
			throw new ConfigLoadException(e);
		}
	}
	
	/**
	 * Same bulk-load rule. Later calls answer the cached entries.
	 */
	public BaseConfigQueryResult loadAllGroupConfig () throws ConfigLoadException {
		BaseConfigQueryResult query = null;
		
		Map groups = null;
		
		try {
			
			if (!_allGroupConfigLoaded) {
				
				R01FLog.to("p12f.config").info(new StringBuffer("CLIENT ::: loadAllGroupConfig ::: ")
						 .append("Se llama al nucleo para cargar todos los grupos")
					.toString());
				
				query = ((ConfigLoaderBzd)this.getBzd()).doLoadAllGroupConfig();
				
				groups = query.results;
				
				Iterator it = groups.keySet().iterator();
				while (it.hasNext()) {
					GroupConfig groupConfig = (GroupConfig)groups.get(it.next());
					this.cacheGroupConfig(groupConfig.oid, groupConfig);
				}
				
				_allGroupConfigLoaded = true;
				return query;
				
			} else {
				R01FLog.to("p12f.config").info(new StringBuffer("CLIENT ::: loadAllGroupConfig ::: ")
						 .append("Se recogen todos los grupos de la cache")
					.toString());
				groups = BaseConfigAPI._groupConfigs;
				query = new BaseConfigQueryResult();
				if (groups != null) query.results.putAll(groups);
				return query;
			}
			
			
		} catch (BzdConfigException bzd) {
			bzd.printStackTrace();
			throw new ConfigLoadException(bzd);
		}
	}
	
	public PaymentTypeConfig loadPaymentTypeConfig(String oidAdmin,
												   String type, 
												   String format)
	throws ConfigLoadException {
		// The lookup uses the admin, type and format concatenation that getPaymentTypeConfig
		// builds.
		PaymentTypeConfig paymentTypeConfig = (PaymentTypeConfig)this.getPaymentTypeConfig(oidAdmin, type, format);
		try {
			if (paymentTypeConfig == null) {
				// Cargar del core
				R01FLog.to("p12f.config").info(new StringBuffer("CLIENT: No se habia cargado la configuracion del tipo de pago ")
													 .append(oidAdmin).append(type).append(format)
												.append("... se carga ahora")
												.toString());
	
				paymentTypeConfig = ((ConfigLoaderBzd)this.getBzd()).doLoadPaymentTypeConfig(oidAdmin, type, format);
				// The value is cached under the same concatenation getPaymentTypeConfig uses, for
				// example "A1TF" for A1, T and F, so the next call with those three values is a
				// hit.
				if (paymentTypeConfig != null) 
					this.cachePaymentTypeConfig(new StringBuffer(String.valueOf(oidAdmin)).append(type).append(format).toString(),paymentTypeConfig);
				else
					throw new ConfigLoadException(new StringBuffer("No se han podido cargar los datos de configuracion del tipo de pago ")
															.append(oidAdmin).append(type).append(format)
														  .toString());
				return paymentTypeConfig;
			} else {
				R01FLog.to("p12f.config").fine(new StringBuffer("CLIENT: La configuracion del tipo de pago ")
														.append(oidAdmin).append(type).append(format)
													   .append(" esta en la cache... NO SE CARGA")
												   .toString());
				return paymentTypeConfig;
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new ConfigLoadException(e);
		}
	}
	
	/**
	 * Bulk load of payment types. Later calls answer the cached entries.
	 */
	public BaseConfigQueryResult loadAllPaymentTypeConfig () throws ConfigLoadException {
		BaseConfigQueryResult query = null;
		
		Map paymentTypes = null;
		
		try {
			
			if (!_allPaymentTypeConfigLoaded) {
				
				R01FLog.to("p12f.config").info(new StringBuffer("CLIENT ::: loadAllPaymentTypeConfig ::: ")
						 .append("Se llama al nucleo para cargar todos los grupos")
					.toString());
				
				query = ((ConfigLoaderBzd)this.getBzd()).doLoadAllPaymentTypeConfig();
				
				paymentTypes = query.results;
				
				Iterator it = paymentTypes.keySet().iterator();
				while (it.hasNext()) {
					PaymentTypeConfig paymentTypeConfig = (PaymentTypeConfig)paymentTypes.get(it.next());
					// Bulk entries are stored under their oid field, while loadPaymentTypeConfig
					// looks them up by the admin, type and format concatenation; a single load
					// finds a bulk entry only when its oid equals that concatenation.
					this.cachePaymentTypeConfig(paymentTypeConfig.oid, paymentTypeConfig);
				}
				
				_allPaymentTypeConfigLoaded = true;
				return query;
				
			} else {
				R01FLog.to("p12f.config").info(new StringBuffer("CLIENT ::: loadAllPaymentTypeConfig ::: ")
						 .append("Se recogen todos los grupos de la cache")
					.toString());
				paymentTypes = BaseConfigAPI._paymentTypeConfigs;
				query = new BaseConfigQueryResult();
				if (paymentTypes != null) query.results.putAll(paymentTypes);
				return query;
			}
			
			
		} catch (BzdConfigException bzd) {
			bzd.printStackTrace();
			throw new ConfigLoadException(bzd);
		}
	}
	
	public UseConfig loadUseConfig(String useOid)
	throws ConfigLoadException {
		// Follows the same cache-then-delegate rule, against the use map.
		UseConfig useConfig = (UseConfig)this.getUseConfig(useOid);
		try {
			if (useConfig == null) {
				// Cargar del core
				R01FLog.to("p12f.config").info(new StringBuffer("CLIENT: No se habia cargado la configuracion del uso ")
													 .append(useOid)
												.append("... se carga ahora")
												.toString());
	
				useConfig = ((ConfigLoaderBzd)this.getBzd()).doLoadUseConfig(useOid);
				if (useConfig != null) 
					this.cacheUseConfig(useOid,useConfig);
				else
					throw new ConfigLoadException(new StringBuffer("No se han podido cargar los datos de configuracion del uso ")
															.append(useOid)
														  .toString());
				return useConfig;
			} else {
				R01FLog.to("p12f.config").fine(new StringBuffer("CLIENT: La configuracion del uso ")
														.append(useOid)
													   .append(" esta en la cache... NO SE CARGA")
												   .toString());
				return useConfig;
			}
		} catch (BzdConfigException e) {
			e.printStackTrace();
			throw new ConfigLoadException(e);
		}
	}
	
	/**
	 * Same bulk-load rule. Later calls answer the cached entries.
	 */
	public BaseConfigQueryResult loadAllUseConfig () throws ConfigLoadException {
		BaseConfigQueryResult query = null;
		
		Map uses = null;
		
		try {
			
			if (!_allUseConfigLoaded) {
				
				R01FLog.to("p12f.config").info(new StringBuffer("CLIENT ::: loadAllUseConfig ::: ")
						 .append("Se llama al nucleo para cargar todos los usos")
					.toString());
				
				query = ((ConfigLoaderBzd)this.getBzd()).doLoadAllUseConfig();
				
				uses = query.results;
				
				Iterator it = uses.keySet().iterator();
				while (it.hasNext()) {
					UseConfig useConfig = (UseConfig)uses.get(it.next());
					// Each use is cached under its oid field, so loadUseConfig with that oid
					// becomes a hit.
					this.cacheUseConfig(useConfig.oid, useConfig);
				}
				
				_allUseConfigLoaded = true;
				return query;
				
			} else {
				R01FLog.to("p12f.config").info(new StringBuffer("CLIENT ::: loadAllUseConfig ::: ")
						 .append("Se recogen todos los usos de la cache")
					.toString());
				uses = BaseConfigAPI._useConfigs;
				query = new BaseConfigQueryResult();
				if (uses != null) query.results.putAll(uses);
				return query;
			}
			
			
		} catch (BzdConfigException bzd) {
			bzd.printStackTrace();
			throw new ConfigLoadException(bzd);
		}
	}
	/**
	 * Replaces the maps with null rather than emptying them. The next cache call of each kind then
	 * creates a new Hashtable, and with every flag false each bulk loader calls the delegate
	 * again.
	 */
	public void clearCaches() throws ConfigLoadException {
		BaseConfigAPI._finantialOrgConfigs = null;
		BaseConfigAPI._instanceConfigs = null;
		BaseConfigAPI._adminConfigs = null;
		BaseConfigAPI._paymentTypeConfigs = null;
		BaseConfigAPI._groupConfigs = null;
		BaseConfigAPI._useConfigs = null;
		
		_allFinantialOrgConfigLoaded = false;
		_allInstanceConfigLoaded = false;
		_allAdminConfigLoaded = false;
		_allGroupConfigLoaded = false;
		_allPaymentTypeConfigLoaded = false;
		_allUseConfigLoaded = false;
	}
	
	/**
	 * A pass-through query: no cache is read or written, so each call reaches the delegate with
	 * the three arguments as given.
	 */
	public BaseConfigQueryResult getUsesByPayment(String admin,
											  String tipo,
											  String format)
	throws ConfigLoadException {
		BaseConfigQueryResult query = null;
		
		Map uses = null;
		
		try {
			
			R01FLog.to("p12f.config").info(new StringBuffer("CLIENT ::: doGetUsesByPayment ::: ")
				 .append("Se llama al nucleo para buscar los usos")
			.toString());
		
			query = ((ConfigLoaderBzd)this.getBzd()).doGetUsesByPayment(admin, tipo, format);
			
			uses = query.results;
			
			return query;
		} catch (BzdConfigException bzd) {
			bzd.printStackTrace();
			throw new ConfigLoadException(bzd);
		}
		
	}
	
	/**
	 * Also a pass-through query with no caching; every call reaches the delegate, and its result
	 * is returned unchanged.
	 */
	public BaseConfigQueryResult getPaymentByAdminAndUse(String admin,
													 String use)
	throws ConfigLoadException {
		BaseConfigQueryResult query = null;
		
		Map payments = null;
		
		try {
			
			R01FLog.to("p12f.config").info(new StringBuffer("CLIENT ::: doGetPaymentByAdminAndUse ::: ")
				 .append("Se llama al nucleo para buscar los pagos")
			.toString());
		
			query = ((ConfigLoaderBzd)this.getBzd()).doGetPaymentByAdminAndUse(admin, use);
			
			payments = query.results;
			
			return query;
		} catch (BzdConfigException bzd) {
			bzd.printStackTrace();
			throw new ConfigLoadException(bzd);
		}
	}
}
