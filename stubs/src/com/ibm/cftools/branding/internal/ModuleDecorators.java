/* Stand-in for the branding core's registry of module decorators (not served): the contributions to com.ibm.cftools.branding.moduleDecorator. */
package com.ibm.cftools.branding.internal;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.Platform;

public class ModuleDecorators {
	public static final String EXTENSION_POINT = "com.ibm.cftools.branding.moduleDecorator"; //$NON-NLS-1$

	public static void refresh() {
		for (IConfigurationElement e : Platform.getExtensionRegistry().getConfigurationElementsFor(EXTENSION_POINT)) {
			try {
				((IModuleDecorator) e.createExecutableExtension("class")).refreshModuleStatus(); //$NON-NLS-1$
			} catch (CoreException ex) {
				ILog.get().log(ex.getStatus());
			}
		}
	}
}
