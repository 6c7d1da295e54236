/* Stand-in for the compatibility layer's behaviour helper (not served): refreshes a module from the cloud in the background. */
package com.ibm.cftools.compatibility;

import org.eclipse.cft.server.core.internal.client.CloudFoundryApplicationModule;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.Status;
import org.eclipse.wst.server.core.IModule;

import com.ibm.cftools.branding.internal.CloudFoundryBluemixServer;
import com.ibm.cftools.branding.internal.CloudFoundryBluemixServerBehaviour;
import com.ibm.cftools.branding.internal.ModuleDecorators;

import stubs.cloud.CloudApp;
import stubs.cloud.CloudLoader;

public class CompatCloudFoundryServerBehaviour {

	/** Reads the module's application variables back from the cloud, then refreshes the decorations. */
	public static void asyncUpdateModule(final IModule module, final CloudFoundryBluemixServerBehaviour behaviour) {
		Job.create("Updating " + module.getName(), monitor -> { //$NON-NLS-1$
			CloudFoundryBluemixServer server = behaviour.getServer().getAdapter(CloudFoundryBluemixServer.class);
			CloudFoundryApplicationModule cloudModule = server.getExistingCloudModule(module);
			CloudApp app = cloudModule == null ? null : cloudModule.getApplication();
			if (app != null) {
				cloudModule.getDeploymentInfo().setEnvVariables(CloudLoader.toVariables(app.getEnv()));
			}
			ModuleDecorators.refresh();
			return Status.OK_STATUS;
		}).schedule();
	}
}
