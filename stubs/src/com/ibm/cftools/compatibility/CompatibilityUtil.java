/*
 * Stand-in for the compatibility layer's CompatibilityUtil (not served): environment variables of
 * deployment infos and cloud modules, and the space's services and offerings, on the stand-in cloud.
 */
package com.ibm.cftools.compatibility;

import java.util.ArrayList;
import java.util.List;

import org.cloudfoundry.client.lib.domain.CloudService;
import org.cloudfoundry.client.lib.domain.CloudServiceOffering;
import org.eclipse.cft.server.core.ApplicationDeploymentInfo;
import org.eclipse.cft.server.core.internal.CloudFoundryPlugin;
import org.eclipse.cft.server.core.internal.CloudFoundryServer;
import org.eclipse.cft.server.core.internal.application.EnvironmentVariable;
import org.eclipse.cft.server.core.internal.client.CloudFoundryApplicationModule;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

import com.ibm.cftools.branding.internal.CloudFoundryBluemixServer;
import com.ibm.cftools.compatibility.utils.BlueCloudService;
import com.ibm.cftools.compatibility.utils.BlueCloudServiceOffering;
import com.ibm.cftools.compatibility.utils.BlueEnvironmentVariable;

public class CompatibilityUtil {

	public static List<BlueEnvironmentVariable> getEnvironmentVariables(ApplicationDeploymentInfo info) {
		List<BlueEnvironmentVariable> list = new ArrayList<>();
		for (EnvironmentVariable v : info.getEnvVariables()) {
			list.add(new BlueEnvironmentVariable(v.getVariable(), v.getValue()));
		}
		return list;
	}

	public static List<BlueEnvironmentVariable> getEnvironmentVariables(CloudFoundryApplicationModule module) {
		return getEnvironmentVariables(module.getDeploymentInfo());
	}

	public static void setEnvironmentVariables(ApplicationDeploymentInfo info, List<BlueEnvironmentVariable> list) {
		List<EnvironmentVariable> variables = new ArrayList<>();
		for (BlueEnvironmentVariable b : list) {
			EnvironmentVariable v = new EnvironmentVariable();
			v.setVariable(b.getVariable());
			v.setValue(b.getValue());
			variables.add(v);
		}
		info.setEnvVariables(variables);
	}

	/** Writes the variables into the module's deployment info and pushes them to the cloud. */
	public static void setEnvironmentVariables(CloudFoundryApplicationModule module, List<BlueEnvironmentVariable> list,
			CloudFoundryBluemixServer server, IProgressMonitor monitor) throws CoreException {
		setEnvironmentVariables(module.getDeploymentInfo(), list);
		server.getBehaviour().operations().environmentVariablesUpdate(module.getLocalModule(),
				module.getDeployedApplicationName(), module.getDeploymentInfo().getEnvVariables()).run(monitor);
	}

	private static void checkConnected(CloudFoundryServer server) throws CoreException {
		if (server.getUsername() == null && server.getToken() == null) {
			throw new CoreException(CloudFoundryPlugin.getErrorStatus("Not logged in to " + server.getUrl())); //$NON-NLS-1$
		}
	}

	public static List<BlueCloudService> getServices(CloudFoundryServer server, IProgressMonitor monitor)
			throws CoreException {
		checkConnected(server);
		List<BlueCloudService> list = new ArrayList<>();
		for (CloudService s : server.getCloud().getServices()) {
			list.add(new BlueCloudService(s));
		}
		return list;
	}

	public static List<BlueCloudServiceOffering> getServiceOfferings(CloudFoundryServer server,
			IProgressMonitor monitor) throws CoreException {
		checkConnected(server);
		List<BlueCloudServiceOffering> list = new ArrayList<>();
		for (CloudServiceOffering o : server.getCloud().getOfferings()) {
			list.add(new BlueCloudServiceOffering(o));
		}
		return list;
	}
}
