/*
 * Drives the decorator with a recording IDecoration and checks the suffix text and overlay count
 * it produces for a server and for app entries of the Servers view. Each decorate call builds a
 * fresh dynamic proxy, so nothing recorded carries over between calls. The per-module flags set on
 * the shared behaviour do outlast a test, which is why reset turns each of them off again
 * afterwards. A test flips a flag, decorates again and reads which state's text wins.
 */
package com.ibm.cftools.branding.ui.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.osgi.util.NLS;
import org.eclipse.wst.server.core.IModule;
import org.eclipse.wst.server.core.internal.Server;
import org.eclipse.wst.server.ui.internal.view.servers.ModuleServer;
import org.junit.After;
import org.junit.Test;

import com.ibm.cftools.branding.internal.CloudFoundryBluemixServer;
import com.ibm.cftools.branding.internal.CloudFoundryBluemixServerBehaviour;
import com.ibm.cftools.branding.ui.internal.CloudFoundryBluemixDecorator;
import com.ibm.cftools.branding.ui.internal.Messages;

import stubs.cloud.CloudSpace;

/** Labels and overlays that the decorator gives the Servers view's servers and apps. */
public class DecoratorTest {
	private final CloudFoundryBluemixDecorator decorator = new CloudFoundryBluemixDecorator();
	/**
	 * Flags set on this behaviour are still there in the next test unless reset clears them.
	 */
	private final CloudFoundryBluemixServerBehaviour behaviour = TestSupport.cloud().getBehaviour();
	private final IModule hello = TestSupport.module("hello");

	/** Suffixes, then overlay count, that the decorator adds to the element. */
	private List<Object> decorate(Object element) {
		// Suffixes are appended in call order and the overlay count is appended last, so an entry
		// with one suffix and no overlay comes back as [suffix, 0].
		List<Object> added = new ArrayList<>();
		// A one-element array lets the lambda, which may only capture effectively final locals,
		// still increment the count.
		int[] overlays = new int[1];
		IDecoration decoration = (IDecoration) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IDecoration.class }, (proxy, method, args) -> {
					// Only addSuffix and addOverlay are recorded; every other IDecoration call is
					// ignored and answered with null.
					if (method.getName().equals("addSuffix")) {
						added.add(args[0]);
					} else if (method.getName().equals("addOverlay")) {
						overlays[0]++;
					}
					return null;
				});
		decorator.decorate(element, decoration);
		added.add(overlays[0]);
		return added;
	}

	/**
	 * The first entry of decorate's list, that is the sole suffix of an entry holding just this
	 * module on the test server.
	 */
	private Object suffixOf(String module) {
		return decorate(new ModuleServer(TestSupport.server(), new IModule[] { TestSupport.module(module) })).get(0);
	}

	@After
	public void reset() {
		// Each state the tests flip goes back off; dev mode is turned off through the same job the
		// tests use, and waitForJobs lets it finish before the next test starts.
		behaviour.setUpdatingMode(hello, false);
		behaviour.setDebug(hello, false);
		behaviour.setNodeJs(hello, false);
		behaviour.createSetDevModeJob(hello, false, CloudFoundryBluemixServerBehaviour.DevModeType.JAVA).schedule();
		TestSupport.waitForJobs();
	}

	@Test
	public void stateSuffixesFollowTheirPrecedence() throws Exception {
		// Precedence as traced here: deployed, then debug alone reads debugging, debug with dev
		// mode reads debug dev mode, Node.js over dev mode reads debugging with or without debug,
		// dropping Node.js leaves dev mode, and updating mode outranks dev mode.
		assertEquals(Messages.messageDeployed, suffixOf("hello"));
		behaviour.setDebug(hello, true);
		assertEquals(Messages.messageDebugging, suffixOf("hello"));
		behaviour.createSetDevModeJob(hello, true, CloudFoundryBluemixServerBehaviour.DevModeType.JAVA).schedule();
		TestSupport.waitForJobs();
		assertEquals(Messages.messageDebugDevMode, suffixOf("hello"));
		behaviour.setNodeJs(hello, true);
		assertEquals(Messages.messageDebugging, suffixOf("hello"));
		behaviour.setDebug(hello, false);
		assertEquals(Messages.messageDebugging, suffixOf("hello"));
		behaviour.setNodeJs(hello, false);
		assertEquals(Messages.messageDevMode, suffixOf("hello"));
		behaviour.setUpdatingMode(hello, true);
		assertEquals(Messages.messageUpdatingMode, suffixOf("hello"));
	}

	@Test
	public void otherNamesNotDeployedAndErrors() {
		// greeter and orders are deployed under other cloud names and shop is not deployed; only
		// orders gets an overlay, and hello, deployed under its own name, gets none.
		assertEquals(NLS.bind(Messages.messageDeployedAs, "greeter-prod"), suffixOf("greeter"));
		assertEquals(Messages.messageNotDeployed, suffixOf("shop"));
		List<Object> orders = decorate(new ModuleServer(TestSupport.server(), new IModule[] { TestSupport.module("orders") }));
		assertEquals(List.of(NLS.bind(Messages.messageDeployedAs, "orders_v2"), 1), orders);
		assertEquals(0, decorate(new ModuleServer(TestSupport.server(), new IModule[] { hello })).get(1));
	}

	@Test
	public void serverSuffixes() {
		// The full server gets an org-and-space suffix then an API URL suffix; a server built with
		// null user and password gets no suffix, and one on another API URL gets only org and
		// space.
		assertEquals(List.of(" - demo-org - dev", " - https://api.ng.cloud.example.com", 0), decorate(TestSupport.server()));
		Server anonymous = new Server("anonymous", "anonymous", "cloudfoundry.bluemix");
		// The new object is discarded: the decorate call below relies on construction alone
		// binding the cloud data to the Server passed in.
		new CloudFoundryBluemixServer(anonymous, new CloudSpace("https://api.ng.cloud.example.com", "o", "s"), null, null, null);
		assertEquals(List.of(0), decorate(anonymous));
		Server other = new Server("other", "other", "cloudfoundry.bluemix");
		new CloudFoundryBluemixServer(other, new CloudSpace("https://api.other.example.com", "o", "s"), "u", "p", null);
		assertTrue(decorate(other).equals(List.of(" - o - s", 0)));
	}
}
