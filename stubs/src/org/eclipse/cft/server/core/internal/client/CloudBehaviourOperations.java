/* Stand-in for the Cloud Foundry tools' behaviour operations (not served): each one changes the stand-in cloud's application. */
package org.eclipse.cft.server.core.internal.client;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.cft.server.core.internal.ApplicationAction;
import org.eclipse.cft.server.core.internal.CloudFoundryPlugin;
import org.eclipse.cft.server.core.internal.CloudFoundryServer;
import org.eclipse.cft.server.core.internal.application.EnvironmentVariable;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.osgi.util.NLS;
import org.eclipse.wst.server.core.IModule;

import stubs.cloud.CloudApp;

public class CloudBehaviourOperations {
	private final CloudFoundryServer cloudServer;

	public CloudBehaviourOperations(CloudFoundryServer cloudServer) {
		this.cloudServer = cloudServer;
	}

	private CloudApp app(IModule module, String appName) throws CoreException {
		String name = appName;
		if (name == null) {
			CloudFoundryApplicationModule cloudModule = cloudServer.getExistingCloudModule(module);
			name = cloudModule == null ? null : cloudModule.getDeployedApplicationName();
		}
		CloudApp app = name == null ? null : cloudServer.getCloud().getApp(name);
		if (app == null) {
			throw new CoreException(CloudFoundryPlugin.getErrorStatus(NLS.bind("No application {0} in the cloud", name))); //$NON-NLS-1$
		}
		return app;
	}

	public ICloudFoundryOperation applicationDeployment(final IModule[] module, final ApplicationAction action) {
		// Always restarts the application whatever action is given, unlike the Cloud Foundry
		// tools, whose deployment operation acts on the action it gets, for example stopping for a
		// stop; the monitor is not used.
		return new AbstractPublishApplicationOperation(NLS.bind("{0} {1}", action, module[module.length - 1].getName())) { //$NON-NLS-1$
			public void run(org.eclipse.core.runtime.IProgressMonitor monitor) throws CoreException {
				app(module[module.length - 1], null).restart();
			}
		};
	}

	public ICloudFoundryOperation environmentVariablesUpdate(final IModule module, final String appName,
			final List<EnvironmentVariable> variables) {
		return monitor -> {
			Map<String, String> env = new LinkedHashMap<>();
			for (EnvironmentVariable v : variables) {
				env.put(v.getVariable(), v.getValue());
			}
			app(module, appName).setEnv(env);
		};
	}
}
