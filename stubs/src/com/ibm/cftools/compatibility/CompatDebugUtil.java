/* Stand-in for the compatibility layer's debug helper (not served): marks a launch configuration as a cloud app's debug launch. */
package com.ibm.cftools.compatibility;

import org.eclipse.cft.server.core.internal.client.CloudFoundryApplicationModule;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.wst.server.core.IModule;

import com.ibm.cftools.branding.internal.CloudFoundryBluemixServer;

public class CompatDebugUtil {
	public static final String CLOUD_DEBUG_APP_LAUNCH_ID = "cloudDebugAppLaunchId"; //$NON-NLS-1$

	public static void addCloudDebugAppLaunchId(IModule module, CloudFoundryApplicationModule cloudModule,
			ILaunchConfigurationWorkingCopy config, CloudFoundryBluemixServer server) {
		config.setAttribute(CLOUD_DEBUG_APP_LAUNCH_ID,
				server.getServer().getId() + '/' + cloudModule.getDeployedApplicationName());
	}
}
