/* Stand-in for the Cloud Foundry tools' core plug-in class (not served): only its status helper. */
package org.eclipse.cft.server.core.internal;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class CloudFoundryPlugin {
	public static final String PLUGIN_ID = "org.eclipse.cft.server.core"; //$NON-NLS-1$

	public static IStatus getErrorStatus(String message) {
		return new Status(IStatus.ERROR, PLUGIN_ID, message);
	}
}
