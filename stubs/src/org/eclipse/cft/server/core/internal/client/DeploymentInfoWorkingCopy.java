/* Stand-in for the Cloud Foundry tools' deployment info working copy (not served): edits saved back into a module's deployment info. */
package org.eclipse.cft.server.core.internal.client;

import java.util.List;

import org.eclipse.cft.server.core.ApplicationDeploymentInfo;
import org.eclipse.cft.server.core.internal.application.EnvironmentVariable;

public class DeploymentInfoWorkingCopy {
	private final ApplicationDeploymentInfo original;
	private List<EnvironmentVariable> envVariables;

	DeploymentInfoWorkingCopy(ApplicationDeploymentInfo original) {
		this.original = original;
		this.envVariables = original.getEnvVariables();
	}

	public void setEnvVariables(List<EnvironmentVariable> envVariables) {
		this.envVariables = envVariables;
	}

	public void save() {
		original.setEnvVariables(envVariables);
	}
}
