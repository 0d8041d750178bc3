/*
 * Exercises ConfigAPI's loads and queries against a fixed data set. It checks each kind by oid,
 * the full listings, caching, and the ConfigLoadException for unknown oids. Caches are cleared
 * before every test, so objects cached in one test cannot affect the identity checks of another.
 * assertOids compares only the set of oids a query returns.
 */
package p12d.exe.pasarelapagos.services.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;

import p12f.exe.pasarelapagos.exceptions.ConfigLoadException;
import p12f.exe.pasarelapagos.objects.config.PaymentTypeConfig;
import p12f.exe.pasarelapagos.objects.config.query.BaseConfigQueryResult;

/**
 * Through the configuration store stand-in and its config-data.xml.
 */
public class ConfigAPITest {
	private final ConfigAPI api = new ConfigAPI();

	/**
	 * Runs before each test, so loadsAreCachedUntilClearCaches starts with nothing cached by
	 * earlier loads.
	 */
	@Before
	public void clear() throws ConfigLoadException {
		this.api.clearCaches();
	}
	/**
	 * Order and values are ignored and repeated oids collapse; passing no oids asserts that the
	 * query found nothing.
	 */
	private static void assertOids(final BaseConfigQueryResult query, final String... oids) {
		assertEquals(new HashSet<String>(Arrays.asList(oids)), query.results.keySet());
	}

	@Test
	public void eachKindLoadsByOid() throws ConfigLoadException {
		assertEquals("entidad01", this.api.loadFinantialOrgConfig("entidad01").oid);
		assertEquals("pasarela01", this.api.loadInstanceConfig("pasarela01").oid);
		assertEquals("grupo01", this.api.loadAdminConfig("04833002").groupOid);
		assertEquals("grupo02", this.api.loadGroupConfig("grupo02").oid);
		// A payment type is addressed by admin, type and format rather than by a single oid; its
		// uses must come back in this list order.
		assertEquals(Arrays.asList("uso01", "uso02"), this.api.loadPaymentTypeConfig("04833001", "800", "507").uses);
		assertEquals("uso02", this.api.loadUseConfig("uso02").oid);
	}

	@Test
	public void loadAllAnswersTheSameEntriesTwice() throws ConfigLoadException {
		// The second pass runs after the first has loaded everything, so it checks that a repeated
		// listing still holds the same entries.
		for (int i = 0; i < 2; i++) {
			assertOids(this.api.loadAllFinantialOrgConfig(), "entidad01", "entidad02");
			assertOids(this.api.loadAllAdminConfig(), "04833001", "04833002", "48000000");
			assertOids(this.api.loadAllGroupConfig(), "grupo01", "grupo02");
			// Payment type keys are the three parts joined, e.g. 04833001 + 800 + 507 gives
			// 04833001800507.
			assertOids(this.api.loadAllPaymentTypeConfig(), "04833001800507", "04833002800507", "48000000521507");
			assertOids(this.api.loadAllUseConfig(), "uso01", "uso02");
		}
	}

	@Test
	public void loadsAreCachedUntilClearCaches() throws ConfigLoadException {
		Object admin = this.api.loadAdminConfig("04833001");
		assertSame(admin, this.api.loadAdminConfig("04833001"));
		Map paymentTypes = this.api.loadAllPaymentTypeConfig().results;
		// The single load must return the very object the full listing holds, so the test requires
		// both paths to share one cache.
		assertSame(paymentTypes.get("48000000521507"), this.api.loadPaymentTypeConfig("48000000", "521", "507"));
		this.api.clearCaches();
		// After clearCaches, the same oid must yield a new object.
		assertNotSame(admin, this.api.loadAdminConfig("04833001"));
	}

	@Test
	public void queriesAnswerFromTheData() throws ConfigLoadException {
		assertOids(this.api.loadAdminConfigsFromGroup("grupo01"), "04833001", "04833002");
		assertOids(this.api.getUsesByPayment("04833001", "800", "507"), "uso01", "uso02");
		assertOids(this.api.getPaymentByAdminAndUse("04833002", "uso01"), "04833002800507");
		// With no oids given, this expects admin 04833002 to have no payment type with use uso02.
		assertOids(this.api.getPaymentByAdminAndUse("04833002", "uso02"));
		// getClass is compared, so the value must be exactly PaymentTypeConfig, not a subclass.
		assertEquals(PaymentTypeConfig.class, this.api.getPaymentByAdminAndUse("04833001", "uso02").results.get("04833001800507").getClass());
	}

	/**
	 * Passes only if the call throws ConfigLoadException. A normal return reaches fail, whose
	 * AssertionError escapes the catch, and any other exception propagates and errors the test.
	 */
	private static void assertUnknown(final Callable<?> load) throws Exception {
		try {
			load.call();
			fail("loaded");
		} catch (ConfigLoadException expected) {
		}
	}

	@Test
	public void unknownOidsAreConfigLoadExceptions() throws Exception {
		assertUnknown(() -> this.api.loadFinantialOrgConfig("x"));
		assertUnknown(() -> this.api.loadInstanceConfig("x"));
		assertUnknown(() -> this.api.loadAdminConfig("x"));
		assertUnknown(() -> this.api.loadGroupConfig("x"));
		// Admin 04833001 and type 800 are known with format 507, so only the format 508 makes this
		// lookup unknown.
		assertUnknown(() -> this.api.loadPaymentTypeConfig("04833001", "800", "508"));
		assertUnknown(() -> this.api.loadUseConfig("x"));
	}
}
