/*
 * Runs the dev-mode and debug commands on app entries of the Servers view and checks the state the
 * behaviour keeps per module, the cloud app's own flag and restart count, and the cached state
 * pair. The debug launch type is driven both through the command and directly through launch
 * configurations and its source path computer. Tests share the behaviour, the launch manager and
 * TestSupport's dialog record and answerYes switch. reset therefore terminates this type's
 * launches, destroys any client process left for hello, turns dev mode and debug off and adds the
 * original orders app back before the next test.
 */
package com.ibm.cftools.branding.ui.tests;

import static com.ibm.cftools.branding.ui.tests.TestSupport.*;
import static org.junit.Assert.*;

import java.util.*;
import java.util.concurrent.*;

import org.eclipse.debug.core.*;
import org.eclipse.debug.core.sourcelookup.ISourcePathComputer;
import org.eclipse.jdt.launching.sourcelookup.containers.JavaProjectSourceContainer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.wst.server.core.IModule;
import org.eclipse.wst.server.ui.internal.view.servers.ModuleServer;
import org.junit.After;
import org.junit.Test;

import com.ibm.cftools.branding.internal.CloudFoundryBluemixServerBehaviour;
import com.ibm.cftools.branding.internal.util.CacheUtil;
import com.ibm.cftools.branding.ui.internal.Messages;

import stubs.cloud.CloudApp;

/** Development mode and debugging of an app, and the debug launch type. */
public class DevModeDebugTest {
	/**
	 * Common prefix of the command and launch type ids below.
	 */
	private static final String ID = "com.ibm.cftools.branding.ui.internal.";
	private static final String ENABLE = ID + "devmode.enabledevmodecommand";
	private static final String DISABLE = ID + "devmode.disabledevmodecommand";
	private static final String DEBUG = ID + "debug.debugcommand";
	private static final String TYPE = ID + "debug.debugconfigurationtype";
	private final CloudFoundryBluemixServerBehaviour behaviour = cloud().getBehaviour();
	private final IModule hello = module("hello");
	private final IModule ordersMod = module("orders");
	/**
	 * The original orders app, taken at construction so reset can add it back after a test has
	 * added a copy.
	 */
	private final CloudApp orders = cloudModule("orders").getApplication();
	private final ILaunchManager manager = DebugPlugin.getDefault().getLaunchManager();

	@After
	public void reset() throws Exception {
		// Launches of other types are left running.
		for (ILaunch launch : manager.getLaunches()) {
			if (launch.getLaunchConfiguration().getType().getIdentifier().equals(TYPE)) {
				launch.terminate();
				manager.removeLaunch(launch);
			}
		}
		Process client = behaviour.getJavaClientProcessForModule(hello);
		if (client != null) {
			client.destroy();
		}
		behaviour.setDebug(hello, false);
		setDevMode(hello, false);
		// orders is only switched off when a test left it on.
		if (behaviour.isDevMode(ordersMod)) {
			setDevMode(ordersMod, false);
		}
		cloud().getCloud().addApp(orders);
		// answerYes and DIALOGS live in TestSupport and outlast the test, so they go back to a yes
		// answer and an empty record.
		answerYes = true;
		DIALOGS.clear();
	}

	private void setDevMode(IModule module, boolean on) {
		behaviour.createSetDevModeJob(module, on, CloudFoundryBluemixServerBehaviour.DevModeType.JAVA).schedule();
		waitForJobs();
	}

	/**
	 * The cached state of hello as strings: as the asserts show, index 0 follows dev mode and
	 * index 1 debug.
	 */
	private String[] cached() {
		return CacheUtil.getModuleState(server().getId(), hello.getId());
	}

	/** Runs the UI's events until the condition holds (at most 30 s). */
	private static void waitUntil(Callable<Boolean> condition) throws Exception {
		// Because the test runs on the UI thread, work posted to it only advances when events are
		// dispatched here; the loop sleeps 20 ms only when no event was pending.
		long end = System.currentTimeMillis() + 30000;
		while (!condition.call() && System.currentTimeMillis() < end) {
			if (!Display.getCurrent().readAndDispatch()) {
				Thread.sleep(20);
			}
		}
		// Checked again after the loop so a timeout fails the test rather than passing silently.
		assertTrue(condition.call());
	}

	private ILaunchConfigurationWorkingCopy configuration(String server, String module) throws Exception {
		// A null container gives a local, unsaved configuration; the two attributes name the
		// server id and module name the launch uses.
		ILaunchConfigurationWorkingCopy config = manager.getLaunchConfigurationType(TYPE).newInstance(null, "hello");
		config.setAttribute("selectedServer", server);
		config.setAttribute("selectedModule", module);
		return config;
	}

	@Test
	public void devModeOnThenOff() throws Exception {
		CloudApp app = cloudModule("hello").getApplication();
		// Each toggle restarts the app once, counted from the value before the first command.
		int restarts = app.getRestarts();
		executeOnModule(ENABLE, "hello");
		assertTrue(behaviour.isDevMode(hello) && app.isDevMode());
		assertEquals(restarts + 1, app.getRestarts());
		assertEquals("true", cached()[0]);
		executeOnModule(DISABLE, "hello");
		assertFalse(behaviour.isDevMode(hello) || app.isDevMode());
		assertEquals(restarts + 2, app.getRestarts());
		assertEquals("false", cached()[0]);
	}

	@Test
	public void underscoreNameNeedsDevMode() throws Exception {
		int restarts = orders.getRestarts();
		// Both enabling dev mode and debugging refuse orders, whose cloud name has an underscore,
		// showing only the invalid-character dialog and restarting nothing.
		for (String command : new String[] { ENABLE, DEBUG }) {
			DIALOGS.clear();
			executeOnModule(command, "orders");
			assertEquals(command, Set.of(Messages.messageErrorInvalidCharTitleChangeMode), new HashSet<>(DIALOGS));
		}
		assertFalse(behaviour.isDevMode(ordersMod) || behaviour.isDebug(ordersMod));
		assertEquals(restarts, orders.getRestarts());
		// a copy takes the restarts (they clear errors); @After puts the original back
		CloudApp copy = new CloudApp("orders_v2", orders.getEnv(), null);
		cloud().getCloud().addApp(copy);
		// Dev mode is set through the job directly, past the command's check, so the DISABLE
		// command can be shown to go through without any dialog.
		setDevMode(ordersMod, true);
		DIALOGS.clear();
		executeOnModule(DISABLE, "orders");
		assertTrue(DIALOGS.isEmpty());
		assertFalse(behaviour.isDevMode(ordersMod) || copy.isDevMode());
	}

	@Test
	public void disablingDevModeWhileDebuggingAsksFirst() throws Exception {
		setDevMode(hello, true);
		behaviour.setDebug(hello, true);
		// A live process registered as hello's Java client; the first DISABLE, answered no, must
		// leave it running and the second must end it within 10 s.
		Process client = new ProcessBuilder("sleep", "60").start();
		behaviour.setJavaClientProcessForModule(hello, client);
		answerYes = false;
		executeOnModule(DISABLE, "hello");
		assertEquals(Set.of(Messages.disableDevModeTitle), new HashSet<>(DIALOGS));
		assertTrue(behaviour.isDevMode(hello) && behaviour.isDebug(hello) && client.isAlive());
		answerYes = true;
		executeOnModule(DISABLE, "hello");
		assertTrue(client.waitFor(10, TimeUnit.SECONDS));
		assertFalse(behaviour.isDevMode(hello) || behaviour.isDebug(hello));
		assertArrayEquals(new String[] { "false", "false" }, cached());
	}

	@Test
	public void debugLaunchAttachesAndSecondToggleEnds() throws Exception {
		answerYes = false;
		// TestSupport.execute minus waitForJobs: the debug console's job runs on
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView("org.eclipse.wst.server.ui.ServersView")
				.getSite().getSelectionProvider().setSelection(new StructuredSelection(new ModuleServer(server(), new IModule[] { hello })));
		PlatformUI.getWorkbench().getService(IHandlerService.class).executeCommand(DEBUG, null);
		// Both a debug target and the behaviour's debug flag are awaited, since the launch and the
		// state change arrive asynchronously.
		waitUntil(() -> manager.getDebugTargets().length > 0 && behaviour.isDebug(hello));
		ILaunch launch = manager.getDebugTargets()[0].getLaunch();
		assertEquals(TYPE, launch.getLaunchConfiguration().getType().getIdentifier());
		// The port cached for hello; the debug target's name is built from it.
		int port = CacheUtil.getPredefinedPort(server().getId(), hello.getId());
		assertEquals(NLS.bind(Messages.messageDebuggingOnPort, port), launch.getDebugTarget().getName());
		Process client = behaviour.getJavaClientProcessForModule(hello);
		assertTrue(client.isAlive());
		assertEquals(1, launch.getProcesses().length);
		assertArrayEquals(new String[] { "true", "true" }, cached());

		DIALOGS.clear();
		// Running DEBUG again turns debugging off, ending the client and then the launch, while
		// dev mode stays on.
		executeOnModule(DEBUG, "hello");
		assertEquals(Set.of(Messages.disableDebugModeTitle), new HashSet<>(DIALOGS));
		assertTrue(client.waitFor(10, TimeUnit.SECONDS));
		assertFalse(behaviour.isDebug(hello));
		assertArrayEquals(new String[] { "true", "false" }, cached());
		waitUntil(launch::isTerminated);
	}

	@Test
	public void sourceComputerGivesTheProjectContainers() throws Exception {
		ILaunchConfigurationWorkingCopy config = configuration(server().getId(), "hello");
		ISourcePathComputer computer = config.getType().getSourcePathComputer();
		// hello's Java project must be among the containers; without selectedModule the computer
		// returns null, not an empty array.
		assertTrue(Arrays.stream(computer.computeSourceContainers(config, null)).anyMatch(c -> c instanceof JavaProjectSourceContainer
				&& ((JavaProjectSourceContainer) c).getJavaProject().getElementName().equals("hello")));
		config.removeAttribute("selectedModule");
		assertNull(computer.computeSourceContainers(config, null));
	}

	@Test
	public void launchWithoutServerOrModuleEndsWithoutTarget() throws Exception {
		// An empty server id and an unknown module name each launch without throwing, leaving
		// neither a debug target nor a process.
		for (ILaunchConfigurationWorkingCopy config : new ILaunchConfigurationWorkingCopy[] { configuration("", "hello"),
				configuration(server().getId(), "nosuch") }) {
			ILaunch launch = config.launch(ILaunchManager.DEBUG_MODE, null);
			assertNull(launch.getDebugTarget());
			assertEquals(0, launch.getProcesses().length);
		}
	}
}
