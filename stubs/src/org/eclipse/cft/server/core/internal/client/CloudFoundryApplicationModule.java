/*
 * Stand-in for the Cloud Foundry tools' CloudFoundryApplicationModule (not served): a local module
 * with its deployment info and the stand-in cloud's application deployed under that name.
 */
package org.eclipse.cft.server.core.internal.client;

import org.eclipse.cft.server.core.ApplicationDeploymentInfo;
import org.eclipse.cft.server.core.internal.CloudFoundryPlugin;
import org.eclipse.cft.server.core.internal.CloudFoundryServer;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.wst.server.core.IModule;

import stubs.cloud.CloudApp;

public class CloudFoundryApplicationModule {
	private final IModule localModule;
	private final CloudFoundryServer cloudServer;
	private final ApplicationDeploymentInfo deploymentInfo;

	public CloudFoundryApplicationModule(IModule localModule, CloudFoundryServer cloudServer,
			ApplicationDeploymentInfo deploymentInfo) {
		this.localModule = localModule;
		this.cloudServer = cloudServer;
		this.deploymentInfo = deploymentInfo;
	}

	public IModule getLocalModule() {
		return localModule;
	}

	public String getDeployedApplicationName() {
		return deploymentInfo.getDeploymentName();
	}

	public ApplicationDeploymentInfo getDeploymentInfo() {
		return deploymentInfo;
	}

	public DeploymentInfoWorkingCopy resolveDeploymentInfoWorkingCopy(IProgressMonitor monitor) {
		return new DeploymentInfoWorkingCopy(deploymentInfo);
	}

	/** The cloud's application of the deployed name, or null when none is deployed. */
	public CloudApp getApplication() {
		String name = getDeployedApplicationName();
		return name == null ? null : cloudServer.getCloud().getApp(name);
	}

	public IStatus getStatus() {
		CloudApp app = getApplication();
		if (app != null && app.getError() != null) {
			return CloudFoundryPlugin.getErrorStatus(app.getError());
		}
		return Status.OK_STATUS;
	}

	@Override
	public String toString() {
		return getDeployedApplicationName();
	}
}
