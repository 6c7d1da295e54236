/*
 * Runs the enable and disable monitoring commands on app entries and checks the VAR variable in
 * each cloud app's environment and deployment info, the app's restart count, and what the
 * extensions and dialogs received. save snapshots the three apps' environments before each test
 * and restore writes them back, so every test starts from the same apps. The RecordingConnection
 * list and TestSupport's dialog record are cleared in save as well, letting tests compare them
 * with exact lists.
 */
package com.ibm.cftools.branding.ui.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.cft.server.core.internal.application.EnvironmentVariable;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.ibm.cftools.branding.ui.ConnectionInfoExtData;
import com.ibm.cftools.branding.ui.HCConnInfoExtensions;
import com.ibm.cftools.branding.ui.IConnectionInfoExtension;
import com.ibm.cftools.branding.ui.internal.Messages;

import stubs.cloud.CloudApp;

/** Enabling and disabling application monitoring on the example apps from the Servers view. */
public class MonitoringTest {
	private static final String ENABLE = "com.ibm.cftools.branding.ui.enablehealthcentercommand";
	private static final String DISABLE = "com.ibm.cftools.branding.ui.disablehealthcentercommand";
	private static final String VAR = "BLUEMIX_APP_MGMT_ENABLE";
	private static final String[] APPS = { "hello", "greeter", "orders" };
	private final Map<String, Map<String, String>> saved = new HashMap<>();

	@Before
	public void save() {
		for (String m : APPS) {
			saved.put(m, app(m).getEnv());
		}
		RecordingConnection.RECEIVED.clear();
		TestSupport.DIALOGS.clear();
	}

	@After
	public void restore() {
		for (String m : APPS) {
			TestSupport.setEnv(m, saved.get(m));
		}
	}

	private static CloudApp app(String module) {
		return TestSupport.cloudModule(module).getApplication();
	}

	/** The app's variable in the cloud, checked to be the same in its deployment info. */
	private static String mgmt(String module) {
		// Requires the deployment info's variables to equal the app's cloud environment, so a
		// command that changed only one side fails here; the result is null when the variable is
		// absent.
		Map<String, String> info = new HashMap<>();
		for (EnvironmentVariable v : TestSupport.cloudModule(module).getDeploymentInfo().getEnvVariables()) {
			info.put(v.getVariable(), v.getValue());
		}
		assertEquals(app(module).getEnv(), info);
		return info.get(VAR);
	}

	/** Runs the command on the module; returns how many times its app was restarted meanwhile. */
	private static int run(String command, String module) throws Exception {
		// The restart delta is 1 when the command rewrote the environment and 0 when it left it
		// alone.
		int before = app(module).getRestarts();
		TestSupport.executeOnModule(command, module);
		return app(module).getRestarts() - before;
	}

	private static void setVar(String module, String value) {
		// Only VAR changes; the other variables are written back with it.
		Map<String, String> env = app(module).getEnv();
		env.put(VAR, value);
		TestSupport.setEnv(module, env);
	}

	@Test
	public void enableAddsHcRestartsAndHandsOverTheConnection() throws Exception {
		// hello starts without the variable and ends with exactly hc, its JAVA_OPTS untouched.
		assertEquals(1, run(ENABLE, "hello"));
		assertEquals("hc", mgmt("hello"));
		assertEquals("-Xmx256m", app("hello").getEnv().get("JAVA_OPTS"));
		assertEquals(1, RecordingConnection.RECEIVED.size());
		ConnectionInfoExtData data = RecordingConnection.RECEIVED.get(0);
		// Every connection field handed to the extension, compared in one list so a mismatch shows
		// them all.
		assertEquals(List.of("hello", "https://api.ng.cloud.example.com", "demo-org", "dev", "developer@example.com", "secret"),
				List.of(data.getApplicationName(), data.getServerUrl(), data.getOrg(), data.getSpace(), data.getEmail(),
						data.getPassword()));

		// already there: no write, no restart, the extension is still handed the connection
		assertEquals(0, run(ENABLE, "hello"));
		assertEquals("hc", mgmt("hello"));
		assertEquals(2, RecordingConnection.RECEIVED.size());

		// Spaces around the plus signs are dropped and hc is appended: a + b becomes a+b+hc.
		setVar("greeter", "a + b");
		assertEquals(1, run(ENABLE, "greeter"));
		assertEquals("a+b+hc", mgmt("greeter"));
		// The extension gets the app's cloud name, greeter-prod, not the module name.
		assertEquals("greeter-prod", RecordingConnection.RECEIVED.get(2).getApplicationName());
		assertEquals(List.of(), TestSupport.DIALOGS);
	}

	@Test
	public void disableRemovesHcAndDropsAnEmptyVariable() throws Exception {
		// hc is taken out of the middle, so a+hc+b becomes a+b; when hc is the only value the
		// variable is removed, not left empty.
		setVar("greeter", "a+hc+b");
		assertEquals(1, run(DISABLE, "greeter"));
		assertEquals("a+b", mgmt("greeter"));

		setVar("hello", "hc");
		assertEquals(1, run(DISABLE, "hello"));
		assertFalse(app("hello").getEnv().containsKey(VAR));
		assertNull(mgmt("hello"));
		assertEquals("-Xmx256m", app("hello").getEnv().get("JAVA_OPTS"));

		// no variable left: nothing changes, no restart
		Map<String, String> before = app("hello").getEnv();
		assertEquals(0, run(DISABLE, "hello"));
		assertEquals(before, app("hello").getEnv());
		assertEquals(List.of(), TestSupport.DIALOGS);
	}

	@Test
	public void openjdkAndNoExtensionChangeNothing() throws Exception {
		Map<String, String> orders = app("orders").getEnv();
		// orders is refused with the JDK dialog; nothing is written and the app is not restarted.
		assertEquals(0, run(ENABLE, "orders"));
		assertEquals(orders, app("orders").getEnv());
		assertNull(mgmt("orders"));
		assertEquals(List.of(Messages.hcIntegration_info_jdkNotSupportedTitle), TestSupport.DIALOGS);

		// The extension list is emptied and refilled in finally, so later tests see the extensions
		// again even if this assertion fails.
		List<IConnectionInfoExtension> live = HCConnInfoExtensions.getInstance().getHcExtensionsIfAvailable();
		List<IConnectionInfoExtension> extensions = new ArrayList<>(live);
		live.clear();
		try {
			assertEquals(0, run(ENABLE, "hello"));
		} finally {
			live.addAll(extensions);
		}
		assertNull(mgmt("hello"));
		// The dialog record accumulates: the JDK dialog from orders, then the not-installed one
		// from hello.
		assertEquals(List.of(Messages.hcIntegration_info_jdkNotSupportedTitle, Messages.hcIntegration_notInstalledTitle),
				TestSupport.DIALOGS);
		assertEquals(List.of(), RecordingConnection.RECEIVED);
	}

	@Test
	public void noCloudApplicationIsAnError() throws Exception {
		// shop has no cloud app, so each command shows the error dialog and hands nothing to an
		// extension.
		TestSupport.executeOnModule(ENABLE, "shop");
		TestSupport.executeOnModule(DISABLE, "shop");
		assertEquals(List.of(Messages.hcIntegration_errorTitle, Messages.hcIntegration_errorTitle), TestSupport.DIALOGS);
		assertEquals(List.of(), RecordingConnection.RECEIVED);
	}
}
