package p12d.exe.pasarelapagos.services.config;

import p12f.exe.pasarelapagos.exceptions.ConfigLoadException;
import p12f.exe.pasarelapagos.objects.config.AdminConfig;
import p12f.exe.pasarelapagos.objects.config.FinantialOrgConfig;
import p12f.exe.pasarelapagos.objects.config.GroupConfig;
import p12f.exe.pasarelapagos.objects.config.InstanceConfig;
import p12f.exe.pasarelapagos.objects.config.PaymentTypeConfig;
import p12f.exe.pasarelapagos.objects.config.UseConfig;
import p12f.exe.pasarelapagos.objects.config.query.BaseConfigQueryResult;

/**
 * Contract for loading each kind of gateway configuration (admin, group, financial org, instance,
 * payment type, use) by id, or all of one kind at once. Every method reports failure only through
 * ConfigLoadException, so callers get one checked exception to handle whatever the source of the
 * data is. Because clearCaches is part of the same contract, implementations may keep loaded
 * entries between calls; callers that need fresh data after a change must call clearCaches first.
 * A payment type is looked up by the admin, the payment type and the format together, so the
 * same payment type can resolve to different configurations for different admins and formats. The
 * doGet methods and the doLoadAll methods return a BaseConfigQueryResult rather than a single
 * config object.
 */
public interface ConfigLoaderBzd {
	
	
	/**
	 * @param adminId adminId
	 * @return AdminConfig
	 * @throws ConfigLoadException
	 */
	public AdminConfig doLoadAdminConfig(String adminId) throws ConfigLoadException;

	
	/**
	 * @return BaseConfigQueryResult
	 * @throws ConfigLoadException
	 */
	public BaseConfigQueryResult doLoadAllAdminConfig() throws ConfigLoadException;



	/**
	 * @param groupId groupId
	 * @return BaseConfigQueryResult
	 * @throws ConfigLoadException
	 */
	public BaseConfigQueryResult doLoadAdminConfigsFromGroup(String groupId) throws ConfigLoadException;


	/**
	 * @param groupId groupId
	 * @return GroupConfig
	 * @throws ConfigLoadException
	 */
	public GroupConfig doLoadGroupConfig(String groupId) throws ConfigLoadException;

	
	/**
	 * @return BaseConfigQueryResult
	 * @throws ConfigLoadException
	 */
	public BaseConfigQueryResult doLoadAllGroupConfig() throws ConfigLoadException;
	
	
	/**
	 * @param finantialOrgId finantialOrgId
	 * @return FinantialOrgConfig
	 * @throws ConfigLoadException
	 */
	public FinantialOrgConfig doLoadFinantialOrgConfig(String finantialOrgId) throws ConfigLoadException;
	
	/**
	 * @return BaseConfigQueryResult
	 * @throws ConfigLoadException
	 */
	public BaseConfigQueryResult doLoadAllFinantialOrgConfig() throws ConfigLoadException;
	
	/**
	 * @param instanceId instanceId
	 * @return InstanceConfig
	 * @throws ConfigLoadException
	 */
	public InstanceConfig doLoadInstanceConfig(String instanceId) throws ConfigLoadException;
	
	
	/**
	 * @param adminId adminId
	 * @param paymentType paymentType
	 * @param format format
	 * @return PaymentTypeConfig
	 * @throws ConfigLoadException
	 */
	public PaymentTypeConfig doLoadPaymentTypeConfig(String adminId, String paymentType, String format) throws ConfigLoadException;	

	/**
	 * @return BaseConfigQueryResult
	 * @throws ConfigLoadException
	 */
	public BaseConfigQueryResult doLoadAllPaymentTypeConfig() throws ConfigLoadException;	
	
	
	/**
	 * @throws ConfigLoadException
	 */
	public void clearCaches() throws ConfigLoadException;
	
	/**
	 * @param useId useId
	 * @return UseConfig
	 * @throws ConfigLoadException
	 */
	public UseConfig doLoadUseConfig(String useId) throws ConfigLoadException;
	
	
	/**
	 * @return BaseConfigQueryResult
	 * @throws ConfigLoadException
	 */
	public BaseConfigQueryResult doLoadAllUseConfig() throws ConfigLoadException;	
	
	
	/**
	 * @param adminId adminId
	 * @param paymentType paymentType
	 * @param format format
	 * @return BaseConfigQueryResult
	 * @throws ConfigLoadException
	 */
	BaseConfigQueryResult doGetUsesByPayment(String adminId, String paymentType, String format) throws ConfigLoadException;



	/**
	 * @param adminId adminId
	 * @param useId useId
	 * @return BaseConfigQueryResult
	 * @throws ConfigLoadException
	 */
	BaseConfigQueryResult doGetPaymentByAdminAndUse(String adminId, String useId) throws ConfigLoadException;	
	
}
