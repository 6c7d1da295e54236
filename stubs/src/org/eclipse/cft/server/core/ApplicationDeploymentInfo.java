/* Stand-in for the Cloud Foundry tools' ApplicationDeploymentInfo (not served): what is deployed, under which name, with which variables. */
package org.eclipse.cft.server.core;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cft.server.core.internal.application.EnvironmentVariable;

public class ApplicationDeploymentInfo {
	private String deploymentName;
	private List<EnvironmentVariable> envVariables = new ArrayList<>();

	public ApplicationDeploymentInfo(String deploymentName) {
		this.deploymentName = deploymentName;
	}

	public String getDeploymentName() {
		return deploymentName;
	}

	public void setDeploymentName(String deploymentName) {
		this.deploymentName = deploymentName;
	}

	public List<EnvironmentVariable> getEnvVariables() {
		return new ArrayList<>(envVariables);
	}

	public void setEnvVariables(List<EnvironmentVariable> envVariables) {
		this.envVariables = new ArrayList<>(envVariables);
	}
}
