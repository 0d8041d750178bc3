package p12f.exe.pasarelapagos.objects.config;

public class AdminConfig {
	/**
	 * Key under which BaseConfigQueryResult.results holds this config.
	 */
	public String oid;
	/** the group of administrations it belongs to */
	public String groupOid;
}
