// Stand-in for the gateway's configuration store behind ConfigLoaderBzd, which can't be had here. It reads the
// configurations from config-data.xml beside it, once, and again on clearCaches. Registered in p12f.properties.xml
// as config.
package p12f.exe.pasarelapagos.standin;

import java.io.InputStream;
import java.util.Arrays;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import p12d.exe.pasarelapagos.services.config.ConfigLoaderBzd;

import p12f.exe.pasarelapagos.exceptions.ConfigLoadException;
import p12f.exe.pasarelapagos.objects.config.AdminConfig;
import p12f.exe.pasarelapagos.objects.config.FinantialOrgConfig;
import p12f.exe.pasarelapagos.objects.config.GroupConfig;
import p12f.exe.pasarelapagos.objects.config.InstanceConfig;
import p12f.exe.pasarelapagos.objects.config.PaymentTypeConfig;
import p12f.exe.pasarelapagos.objects.config.UseConfig;
import p12f.exe.pasarelapagos.objects.config.query.BaseConfigQueryResult;

public class ConfigLoaderStandIn implements ConfigLoaderBzd {
	private static Element data;

	public AdminConfig doLoadAdminConfig(final String adminId) throws ConfigLoadException {
		return (AdminConfig) _load("admin", adminId);
	}
	public BaseConfigQueryResult doLoadAllAdminConfig() throws ConfigLoadException {
		return _query("admin", null, null);
	}
	public BaseConfigQueryResult doLoadAdminConfigsFromGroup(final String groupId) throws ConfigLoadException {
		return _query("admin", "group", groupId);
	}
	public GroupConfig doLoadGroupConfig(final String groupId) throws ConfigLoadException {
		return (GroupConfig) _load("group", groupId);
	}
	public BaseConfigQueryResult doLoadAllGroupConfig() throws ConfigLoadException {
		return _query("group", null, null);
	}
	public FinantialOrgConfig doLoadFinantialOrgConfig(final String finantialOrgId) throws ConfigLoadException {
		return (FinantialOrgConfig) _load("finantialOrg", finantialOrgId);
	}
	public BaseConfigQueryResult doLoadAllFinantialOrgConfig() throws ConfigLoadException {
		return _query("finantialOrg", null, null);
	}
	public InstanceConfig doLoadInstanceConfig(final String instanceId) throws ConfigLoadException {
		return (InstanceConfig) _load("instance", instanceId);
	}
	/**
	 * ConfigAPI passes (admin, type, format): the payment type whose oid is the three joined.
	 */
	public PaymentTypeConfig doLoadPaymentTypeConfig(final String admin, final String type, final String format) throws ConfigLoadException {
		return (PaymentTypeConfig) _load("paymentType", String.valueOf(admin) + type + format);
	}
	public BaseConfigQueryResult doLoadAllPaymentTypeConfig() throws ConfigLoadException {
		return _query("paymentType", null, null);
	}
	public void clearCaches() throws ConfigLoadException {
		synchronized (ConfigLoaderStandIn.class) {
			data = null;
		}
		_data();
	}
	public UseConfig doLoadUseConfig(final String useId) throws ConfigLoadException {
		return (UseConfig) _load("use", useId);
	}
	public BaseConfigQueryResult doLoadAllUseConfig() throws ConfigLoadException {
		return _query("use", null, null);
	}
	/**
	 * ConfigAPI passes (admin, type, format): the uses of that payment type.
	 */
	public BaseConfigQueryResult doGetUsesByPayment(final String admin, final String type, final String format) throws ConfigLoadException {
		BaseConfigQueryResult query = new BaseConfigQueryResult();
		PaymentTypeConfig paymentType = this.doLoadPaymentTypeConfig(admin, type, format);
		if (paymentType != null) {
			for (Object use : paymentType.uses) query.results.put(use, _load("use", (String) use));
		}
		return query;
	}
	/**
	 * The payment types of that admin that have that use.
	 */
	public BaseConfigQueryResult doGetPaymentByAdminAndUse(final String adminId, final String useId) throws ConfigLoadException {
		BaseConfigQueryResult query = _query("paymentType", "admin", adminId);
		query.results.values().removeIf(p -> !((PaymentTypeConfig) p).uses.contains(useId));
		return query;
	}

	// ---------------------------------------------------------------------------------------
	// PRIVATE METHODS
	// ---------------------------------------------------------------------------------------
	private static Object _load(final String kind, final String oid) throws ConfigLoadException {
		return _query(kind, "oid", oid).results.get(oid);
	}
	/**
	 * The configs of that kind, by oid, whose attribute has that value (all of them when attribute is null).
	 */
	private static BaseConfigQueryResult _query(final String kind, final String attribute, final String value) throws ConfigLoadException {
		BaseConfigQueryResult query = new BaseConfigQueryResult();
		NodeList nodes = _data().getElementsByTagName(kind);
		for (int i = 0; i < nodes.getLength(); i++) {
			Element e = (Element) nodes.item(i);
			String oid = kind.equals("paymentType") ? e.getAttribute("admin") + e.getAttribute("type") + e.getAttribute("format")
													: e.getAttribute("oid");
			String found = "oid".equals(attribute) ? oid : e.getAttribute(String.valueOf(attribute));
			if (attribute == null || found.equals(value)) query.results.put(oid, _config(kind, oid, e));
		}
		return query;
	}
	private static Object _config(final String kind, final String oid, final Element e) {
		if (kind.equals("admin")) {
			AdminConfig admin = new AdminConfig();
			admin.oid = oid;
			admin.groupOid = e.getAttribute("group");
			return admin;
		} else if (kind.equals("paymentType")) {
			PaymentTypeConfig paymentType = new PaymentTypeConfig();
			paymentType.oid = oid;
			paymentType.adminOid = e.getAttribute("admin");
			paymentType.uses = Arrays.asList(e.getAttribute("uses").split("\\s+"));
			return paymentType;
		} else if (kind.equals("group")) {
			GroupConfig group = new GroupConfig();
			group.oid = oid;
			return group;
		} else if (kind.equals("finantialOrg")) {
			FinantialOrgConfig finantialOrg = new FinantialOrgConfig();
			finantialOrg.oid = oid;
			return finantialOrg;
		} else if (kind.equals("instance")) {
			InstanceConfig instance = new InstanceConfig();
			instance.oid = oid;
			return instance;
		}
		UseConfig use = new UseConfig();
		use.oid = oid;
		return use;
	}
	private static synchronized Element _data() throws ConfigLoadException {
		if (data == null) {
			try {
				InputStream in = ConfigLoaderStandIn.class.getResourceAsStream("config-data.xml");
				data = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
				in.close();
			} catch (Exception e) {
				throw new ConfigLoadException(e);
			}
		}
		return data;
	}
}
