/*
 * Opens the plug-in's preference page to store, replace and clear a browser name under KEY, asks
 * the service icon provider for icons from offerings' extra JSON, and opens the server editor to
 * check its Publishing section and service list. Browsers made through the browser manager are
 * collected so restore deletes them. restore also closes the dialog and the editor and removes the
 * stored preference. stored reads the instance-scope node directly, so it shows what was actually
 * written, not what the page displays.
 */
package com.ibm.cftools.branding.ui.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.cloudfoundry.client.lib.domain.CloudEntity.Meta;
import org.cloudfoundry.client.lib.domain.CloudServiceOffering;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.internal.browser.BrowserManager;
import org.eclipse.ui.internal.browser.IBrowserDescriptor;
import org.eclipse.ui.internal.browser.IBrowserDescriptorWorkingCopy;
import org.eclipse.wst.server.ui.internal.editor.ServerEditorInput;
import org.junit.After;
import org.junit.Test;

import com.ibm.cftools.branding.ui.internal.BluemixServiceIconProvider;
import com.ibm.cftools.branding.ui.internal.EnablePublishSection;
import com.ibm.cftools.branding.ui.internal.preferences.BluemixPreferencesPage;
import com.ibm.cftools.branding.ui.internal.preferences.BluemixPreferencesUtil;

/** The browser preference page, the service icons and the server editor's Publishing section. */
public class PreferencesIconsEditorTest {
	private static final String KEY = "javascript.debugging.default.browser.name";
	private final List<IBrowserDescriptor> browsers = new ArrayList<>();
	private PreferenceDialog dialog;
	private BluemixPreferencesPage page;
	private IEditorPart editor;

	@After
	public void restore() {
		if (dialog != null) {
			dialog.close();
		}
		if (editor != null) {
			editor.getSite().getPage().closeEditor(editor, false);
		}
		browsers.forEach(IBrowserDescriptor::delete);
		BluemixPreferencesUtil.removePreference(KEY);
	}

	private void browser(String name, String location) {
		// A saved external browser is listed in the page's combo; the saved descriptor is kept so
		// restore can delete it.
		IBrowserDescriptorWorkingCopy copy = BrowserManager.getInstance().createExternalWebBrowser();
		copy.setName(name);
		copy.setLocation(location);
		browsers.add(copy.save());
	}

	private static String stored() {
		// null when the key is absent, which the tests read as no browser chosen.
		return InstanceScope.INSTANCE.getNode("com.ibm.cftools.branding.ui").get(KEY, null);
	}

	/**
	 * Depth-first walk over all descendants, each parent before its children, adding every control
	 * of the type to found and returning it.
	 */
	private static <T> List<T> find(Composite parent, Class<T> type, List<T> found) {
		for (Control c : parent.getChildren()) {
			if (type.isInstance(c)) {
				found.add(type.cast(c));
			}
			if (c instanceof Composite) {
				find((Composite) c, type, found);
			}
		}
		return found;
	}

	/** Opens the page in the preference dialog: its browser combo. */
	private Combo open() {
		// A second open closes the earlier dialog so the page is built again from the stored
		// preference.
		if (dialog != null) {
			dialog.close();
		}
		dialog = PreferencesUtil.createPreferenceDialogOn(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
				"com.ibm.cftools.branding.ui.preferencePage", null, null);
		dialog.setBlockOnOpen(false);
		dialog.open();
		page = (BluemixPreferencesPage) dialog.getSelectedPage();
		// The first combo found on the page is taken as the browser choice.
		return find((Composite) page.getControl(), Combo.class, new ArrayList<>()).get(0);
	}

	private void chooseAndOk(Combo combo, int index) {
		combo.select(index);
		// select fires no event, so the selection listener is triggered by hand before performOk
		// saves.
		combo.notifyListeners(SWT.Selection, null);
		assertTrue(page.performOk());
	}

	private static String iconUrl(ImageDescriptor icon) {
		return ((IAdaptable) icon).getAdapter(URL.class).toString();
	}

	private static CloudServiceOffering offering(String label, String extra) {
		// Only the label and the extra JSON vary; every other argument is null or true.
		return new CloudServiceOffering(Meta.defaultMeta(), label, null, null, null, true, true, null, null, null, extra, null);
	}

	@Test
	public void pageStoresReplacesAndRemovesTheBrowser() {
		browser("Test Browser A", "/usr/bin/browser-a");
		browser("Test Browser B", "/usr/bin/browser-b");
		Combo combo = open();
		chooseAndOk(combo, combo.indexOf("Test Browser A"));
		assertEquals("Test Browser A", stored());
		chooseAndOk(combo, combo.indexOf("Test Browser B"));
		assertEquals("Test Browser B", stored());
		// Entry 0 clears the choice: picking it removes the stored name.
		chooseAndOk(combo, 0);
		assertNull(stored());
	}

	@Test
	public void storedNameOfAGoneBrowser() {
		browser("Test Browser A", "/usr/bin/browser-a");
		// A browser with a blank location is left out of the combo.
		browser("Test Browser C", "  ");
		// A lower-case stored name still selects the matching browser, and OK keeps the stored
		// text exactly as it was.
		BluemixPreferencesUtil.savePreference(KEY, "test browser a");
		Combo combo = open();
		assertEquals("Test Browser A", combo.getText());
		assertEquals(-1, combo.indexOf("Test Browser C"));
		assertTrue(page.performOk());
		assertEquals("test browser a", stored());
		// A name with no browser behind it selects entry 0 and is removed from the store on
		// opening, before any OK.
		BluemixPreferencesUtil.savePreference(KEY, "Gone Browser");
		combo = open();
		assertEquals(0, combo.getSelectionIndex());
		assertNull(stored());
	}

	@Test
	public void serviceIconsFromTheExtraJsonElseByLabel() {
		BluemixServiceIconProvider provider = new BluemixServiceIconProvider();
		List<CloudServiceOffering> offerings = TestSupport.cloud().getCloud().getOfferings();
		String appServer = iconUrl(provider.getServiceIcon(offerings.get(0), TestSupport.cloud()));
		assertTrue(appServer, appServer.startsWith("file:") && appServer.endsWith("/icons/appserver.png"));
		// only an SVG: the label's hash picks the bundled icon
		assertTrue(iconUrl(provider.getServiceIcon(offerings.get(1), null)).endsWith("/default_orange.png"));
		assertTrue(iconUrl(provider.getServiceIcon(offerings.get(2), null)).endsWith("/default_grey.png"));
		// SVG URLs are skipped whatever their case: the featured and image URLs end in .SVG and
		// .svg, so the medium PNG URL is returned as given.
		String skipped = iconUrl(provider.getServiceIcon(offering("monitoring",
				"{\"featuredImageUrl\": \"file:/a.SVG\", \"imageUrl\": \"file:/b.svg\", \"mediumImageUrl\": \"file:/c.png\"}"), null));
		assertEquals("file:/c.png", skipped);
		// No label and no JSON, or a JSON holding only an SVG, gives no icon at all.
		assertNull(provider.getServiceIcon(offering(null, null), null));
		assertNull(provider.getServiceIcon(offering(null, "{\"smallImageUrl\": \"file:/d.svg\"}"), null));
	}

	@Test
	public void serverEditorEnablesOnlyPublishing() throws Exception {
		IWorkbenchPage wp = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		editor = wp.openEditor(new ServerEditorInput(TestSupport.server()), "org.eclipse.wst.server.ui.editor");
		Shell window = wp.getWorkbenchWindow().getShell();
		List<Section> publishing = new ArrayList<>();
		Table services = null;
		// Sections are matched by exact title anywhere in the workbench window.
		for (Section s : find(window, Section.class, new ArrayList<>())) {
			if ("Publishing".equals(s.getText())) {
				publishing.add(s);
			} else if ("Services".equals(s.getText())) {
				services = (Table) s.getClient();
			}
		}
		assertEquals(1, publishing.size());
		assertTrue(publishing.get(0).isEnabled());
		// the editor's service list shows the provider's icons
		assertEquals(3, services.getItemCount());
		for (TableItem item : services.getItems()) {
			assertNotNull(item.getText(), item.getImage());
		}

		// A separate shell with two disabled sections shows that createSection enables only the
		// one titled exactly Publishing, not one whose title merely starts with it.
		Shell shell = new Shell();
		try {
			Section other = new Section(shell, Section.TITLE_BAR);
			other.setText("Publishing settings");
			other.setEnabled(false);
			Section exact = new Section(shell, Section.TITLE_BAR);
			exact.setText("Publishing");
			exact.setEnabled(false);
			new EnablePublishSection().createSection(shell);
			assertFalse(other.isEnabled());
			assertTrue(exact.isEnabled());
		} finally {
			shell.dispose();
		}
	}
}
