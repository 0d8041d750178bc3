package p12f.exe.pasarelapagos.objects.config;

import java.util.List;

/**
 * A payment type of an administration; its oid is the administration's oid, the type and the format joined.
 */
public class PaymentTypeConfig {
	public String oid;
	/**
	 * The AdminConfig's oid, which also begins this type's own oid.
	 */
	public String adminOid;
	/** the oids of its uses */
	public List uses;
}
