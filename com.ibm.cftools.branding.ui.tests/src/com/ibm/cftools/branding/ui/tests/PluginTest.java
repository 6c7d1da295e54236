/*
 * Checks in a running workbench that the UI plug-in's bundle becomes active, that each public
 * static String in Messages was given a text, and that constructing the decorator leaves its own
 * decorator enabled and the other one disabled.
 */
package com.ibm.cftools.branding.ui.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.eclipse.ui.PlatformUI;
import org.junit.Test;
import org.osgi.framework.Bundle;

import com.ibm.cftools.branding.ui.internal.CloudFoundryBluemixDecorator;
import com.ibm.cftools.branding.ui.internal.CloudFoundryBrandingUIPlugin;
import com.ibm.cftools.branding.ui.internal.Messages;

/** The plug-in starts in the workbench with its texts and registrations. */
public class PluginTest {

	@Test
	public void bundleStartsWithEveryMessage() throws Exception {
		CloudFoundryBrandingUIPlugin.getDefault().getBundle().start();
		assertNotNull(CloudFoundryBrandingUIPlugin.getDefault());
		assertEquals(Bundle.ACTIVE, CloudFoundryBrandingUIPlugin.getDefault().getBundle().getState());
		for (Field f : Messages.class.getFields()) {
			// NLS puts a text starting with NLS missing message into a field that has no entry in
			// the properties file.
			if (Modifier.isStatic(f.getModifiers()) && f.getType() == String.class) {
				String text = (String) f.get(null);
				assertFalse(f.getName(), text == null || text.startsWith("NLS missing message"));
			}
		}
	}

	@Test
	public void decoratorReplacesTheCloudFoundryDecorator() throws Exception {
		// The instance is discarded: the assertions rely on construction itself switching the two
		// decorators.
		new CloudFoundryBluemixDecorator();
		assertTrue(PlatformUI.getWorkbench().getDecoratorManager().getEnabled(CloudFoundryBluemixDecorator.MODULE_DECORATOR_ID));
		assertFalse(PlatformUI.getWorkbench().getDecoratorManager().getEnabled(CloudFoundryBluemixDecorator.CF_DECORATOR_ID));
	}
}
