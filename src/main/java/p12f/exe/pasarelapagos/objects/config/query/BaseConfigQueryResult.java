package p12f.exe.pasarelapagos.objects.config.query;

import java.util.HashMap;
import java.util.Map;

/**
 * Starts as an empty map; an empty map means no config matched.
 */
public class BaseConfigQueryResult {
	/** the configs found, by oid */
	public Map results = new HashMap();
}
