/*
 * Tests the wizard that turns one of the example cloud's Application Server services into a remote
 * Liberty server, covering its list page, its info page, Finish, the command that opens it, and
 * the plugin's cache of service offerings. Each test opens the wizard without blocking, finds
 * widgets by walking the page's control tree with find, and drives them by setting text or firing
 * Selection events by hand. Private fields are reached by reflection through field. These are the
 * plugin's offering cache and ServerCore's static runtimes list. A test that empties the runtimes
 * saves them in runtimes, and close() puts them back after every test and closes the dialog.
 */
package com.ibm.cftools.branding.ui.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.ref.SoftReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wst.server.core.ServerCore;
import org.eclipse.wst.server.core.internal.Server;
import org.junit.After;
import org.junit.Test;

import com.ibm.cftools.branding.internal.CloudFoundryBluemixServer;
import com.ibm.cftools.branding.ui.internal.CloudFoundryBrandingUIPlugin;
import com.ibm.cftools.branding.ui.internal.Messages;
import com.ibm.cftools.branding.ui.internal.wizards.AppServiceServiceScanWizard;

/** Remote Liberty servers from the example cloud's Application Server services. */
public class RemoteServerTest {
	/**
	 * The dialog opened last; close() closes it after each test.
	 */
	private WizardDialog dialog;
	/**
	 * Runtimes a test took out of ServerCore, added back in close(); empty unless a test removed
	 * some.
	 */
	private final List<Object> runtimes = new ArrayList<>();

	/**
	 * Reads a declared field, even a private one, by reflection; with a null owner it reads a
	 * static field. The cast is unchecked, so the element type is only what the caller assumes.
	 */
	@SuppressWarnings("unchecked")
	private static <T> List<T> field(Class<?> type, Object owner, String name) throws Exception {
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		return (List<T>) f.get(owner);
	}

	/**
	 * Depth-first search that checks the control before its children, so get(0) is the first match
	 * in tree order; controls that are not Composites have no children to search.
	 */
	private static <T> List<T> find(Control control, Class<T> type) {
		List<T> found = new ArrayList<>();
		if (type.isInstance(control)) {
			found.add(type.cast(control));
		}
		for (Control child : control instanceof Composite ? ((Composite) control).getChildren() : new Control[0]) {
			found.addAll(find(child, type));
		}
		return found;
	}

	private WizardPage open(CloudFoundryBluemixServer server) {
		dialog = new WizardDialog(Display.getCurrent().getActiveShell(), new AppServiceServiceScanWizard(server));
		// Without this, open() would run the dialog's event loop and not return to the test until
		// the dialog closed.
		dialog.setBlockOnOpen(false);
		dialog.open();
		return (WizardPage) dialog.getCurrentPage();
	}

	/** Opens the wizard, waits for its service list, selects the first service. */
	private WizardPage open() {
		WizardPage page = open(TestSupport.cloud());
		Table table = find(page.getControl(), Table.class).get(0);
		// The service list fills in after the wizard opens, so UI events are dispatched until the
		// table has a row or 30 s have passed.
		for (long end = System.currentTimeMillis() + 30000; table.getItemCount() == 0 && System.currentTimeMillis() < end;) {
			Display.getCurrent().readAndDispatch();
		}
		table.setSelection(0);
		// setSelection sends no Selection event itself, so the page's listener is notified by
		// hand.
		table.notifyListeners(SWT.Selection, new Event());
		return page;
	}

	/** Names the server, shows the info page and types its fields. */
	private WizardPage fill(String name, String... values) {
		WizardPage info = (WizardPage) open().getNextPage();
		// The server name is the first Text of the list page, set before the info page is shown;
		// values then go into the info page's Text fields in order (host, OS user, OS password,
		// runtime user, runtime password).
		find(dialog.getCurrentPage().getControl(), Text.class).get(0).setText(name);
		dialog.showPage(info);
		for (int i = 0; i < values.length; i++) {
			find(info.getControl(), Text.class).get(i).setText(values[i]);
		}
		return info;
	}

	@After
	public void close() throws Exception {
		if (dialog != null) {
			dialog.close();
		}
		// Puts back the runtimes a test removed, so later tests see them again.
		field(ServerCore.class, null, "runtimes").addAll(runtimes);
	}

	@Test
	public void offeringCacheRefetchesAfterAClearedEntryOrForAnotherServer() throws Exception {
		CloudFoundryBrandingUIPlugin plugin = CloudFoundryBrandingUIPlugin.getDefault();
		List<SoftReference<?>> cache = field(CloudFoundryBrandingUIPlugin.class, plugin, "cloudServiceOfferings");
		cache.clear();
		List<?> first = plugin.getServiceListing(TestSupport.cloud(), null);
		assertEquals(3, first.size());
		assertEquals(first, plugin.getServiceListing(TestSupport.cloud(), null));
		// Clearing the SoftReference at index 1, as the garbage collector would, makes the next
		// call fetch anew: the listing has the same size but none of the first objects.
		cache.get(1).clear();
		List<?> again = plugin.getServiceListing(TestSupport.cloud(), null);
		assertEquals(3, again.size());
		assertFalse(first.contains(again.get(0)));
		assertEquals(again, plugin.getServiceListing(TestSupport.cloud(), null));
		assertNull(plugin.getServiceListing(anonymous(), null));
	}

	/** A server of the example's space that is not logged in: every lookup fails. */
	private static CloudFoundryBluemixServer anonymous() {
		// Username, password and token are all null, so isConnected() returns false.
		return new CloudFoundryBluemixServer(new Server("a", "a", "cloudfoundry.bluemix"), TestSupport.cloud().getCloud(), null, null, null);
	}

	@Test
	public void listPageShowsAFailedLookup() {
		WizardPage list = open(anonymous());
		TestSupport.waitForJobs();
		assertEquals(NLS.bind(Messages.AppServerInfoWizardPage_Error_Occurred, "Not logged in to " + TestSupport.cloud().getUrl()),
				list.getErrorMessage());
	}

	@Test
	public void commandOpensTheWizard() throws Exception {
		List<String> seen = new ArrayList<>();
		Display display = Display.getCurrent();
		long end = System.currentTimeMillis() + 60000;
		// The one-element array lets the lambda schedule itself again every 100 ms. It records the
		// first wizard's title and first row once, then keeps retrying close until the shell is
		// disposed; after 60 s it closes the wizard even with no rows, recording an empty row.
		Runnable[] poll = { null };
		poll[0] = () -> {
			for (Shell shell : display.getShells()) {
				Table table = shell.getData() instanceof WizardDialog ? find(shell, Table.class).get(0) : null;
				if (table != null && (table.getItemCount() > 0 || System.currentTimeMillis() > end)) {
					if (seen.isEmpty()) {
						seen.add(shell.getText() + ": " + (table.getItemCount() > 0 ? table.getItem(0).getText() : ""));
					}
					shell.close(); // refused while the wizard still fetches: then tried again
					if (shell.isDisposed()) {
						return;
					}
				}
			}
			display.timerExec(100, poll[0]);
		};
		display.timerExec(100, poll[0]);
		TestSupport.execute("com.ibm.cftools.branding.ui.internal.service.configremoteservercommand", TestSupport.server());
		assertEquals(List.of(Messages.AppServiceServiceScanWizard_Wizard_Title + ": liberty-dev"), seen);
	}

	@Test
	public void listPageKeepsLibertyCoreServices() throws Exception {
		WizardPage list = open();
		Table table = find(list.getControl(), Table.class).get(0);
		// Three services are offered, yet the table shows only the Liberty one.
		assertEquals(1, table.getItemCount());
		assertEquals("liberty-dev", table.getItem(0).getText());
		Text name = find(list.getControl(), Text.class).get(0);
		assertEquals(Messages.AppServerServiceListWizardPage_Default_Server_with_Service_Name + "liberty-dev", name.getText());
		assertTrue(list.isPageComplete());
		assertEquals(List.of("WebSphere Liberty"), List.of(find(list.getControl(), Combo.class).get(0).getItems()));
		name.setText("");
		assertEquals(Messages.AppServerServiceListWizardPage_Error_Server_Name_Empty, list.getErrorMessage());
		assertFalse(list.isPageComplete());
		dialog.close();

		// Saved before the list is cleared, so that close() can restore it.
		runtimes.addAll(List.of(ServerCore.getRuntimes()));
		field(ServerCore.class, null, "runtimes").clear();
		list = open();
		assertFalse(find(list.getControl(), Combo.class).get(0).isEnabled());
		assertEquals(Messages.AppServerServiceListWizardPage_Error_No_Runtime, list.getErrorMessage());
		assertFalse(list.isPageComplete());
	}

	@Test
	public void infoPageReportsTheFirstEmptyField() {
		// A host of only spaces counts as empty.
		WizardPage info = fill("remote", "  ");
		assertEquals(Messages.AppServerServiceInfoWizardPage_Error_Host_Empty, info.getErrorMessage());
		String[] messages = { Messages.AppServerServiceInfoWizardPage_Error_OS_Username_Empty,
				Messages.AppServerServiceInfoWizardPage_Error_OS_PW_Empty,
				Messages.AppServerServiceInfoWizardPage_Error_Runtime_Username_Empty,
				Messages.AppServerServiceInfoWizardPage_Error_Runtime_PW_empty, null };
		// Filling field i must move the error on to the next empty field; after the fifth (runtime
		// password) the error is null.
		for (int i = 0; i < 5; i++) {
			assertFalse(info.isPageComplete());
			find(info.getControl(), Text.class).get(i).setText("v" + i);
			assertEquals(messages[i], info.getErrorMessage());
		}
		assertTrue(info.isPageComplete());
		assertEquals(Messages.AppServerServiceInfoWizardPage_Message_Page_Complete, info.getMessage());
		Button finish = dialog.getShell().getDefaultButton();
		assertTrue(finish.isEnabled());
		// Clearing the runtime password again turns Finish off.
		find(info.getControl(), Text.class).get(4).setText("");
		assertFalse(finish.isEnabled());
	}

	@Test
	public void finishCreatesTheServerOrReportsTheFailure() {
		// Finish is the default button
		String name = "remote-" + System.nanoTime();
		fill(name, "10.0.0.5", "root", "os-pw", "admin", "rt-pw");
		dialog.getShell().getDefaultButton().notifyListeners(SWT.Selection, new Event());
		// A null shell means that Finish succeeded and the dialog closed.
		assertNull(dialog.getShell());
		Server server = (Server) ServerCore.findServer(name);
		assertEquals("com.ibm.ws.st.server.wlp", server.getServerType().getId());
		assertTrue(server.getAttributes().entrySet().containsAll(Map.of("hostname", "10.0.0.5", "osUser", "root",
				"osPassword", "os-pw", "libertyUser", "admin", "libertyPassword", "rt-pw", "runtime", "WebSphere Liberty").entrySet()));

		// Reusing the name makes creation fail: the dialog stays open and the info page shows the
		// failure.
		WizardPage info = fill(name, "10.0.0.6", "root", "os-pw", "admin", "rt-pw");
		dialog.getShell().getDefaultButton().notifyListeners(SWT.Selection, new Event());
		assertNotNull(dialog.getShell());
		assertEquals(NLS.bind(Messages.AppServerInfoWizardPage_Error_Occurred, "A server named " + name + " exists already"),
				info.getErrorMessage());
	}
}
