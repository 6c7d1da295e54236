/* Stand-in for the Cloud Foundry tools' server behaviour (not served): application operations on the stand-in cloud. */
package org.eclipse.cft.server.core.internal;

import org.eclipse.cft.server.core.internal.client.CloudBehaviourOperations;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.wst.server.core.IModule;
import org.eclipse.wst.server.core.IServer;

public class CloudFoundryServerBehaviour {
	protected final CloudFoundryServer cloudServer;

	public CloudFoundryServerBehaviour(CloudFoundryServer cloudServer) {
		this.cloudServer = cloudServer;
	}

	public IServer getServer() {
		return cloudServer.getServer();
	}

	public CloudBehaviourOperations operations() {
		return new CloudBehaviourOperations(cloudServer);
	}

	public void restartModule(IModule[] module, IProgressMonitor monitor) throws CoreException {
		operations().applicationDeployment(module, ApplicationAction.RESTART).run(monitor);
	}
}
