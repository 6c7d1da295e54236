/* Stand-in for the Cloud Foundry tools' EnvironmentVariable (not served). */
package org.eclipse.cft.server.core.internal.application;

public class EnvironmentVariable {
	private String variable;
	private String value;

	public String getVariable() {
		return variable;
	}

	public void setVariable(String variable) {
		this.variable = variable;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
