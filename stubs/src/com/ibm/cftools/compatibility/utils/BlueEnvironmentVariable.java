/* Stand-in for the compatibility layer's environment variable (not served). */
package com.ibm.cftools.compatibility.utils;

public class BlueEnvironmentVariable {
	private String variable;
	private String value;

	public BlueEnvironmentVariable(String variable, String value) {
		this.variable = variable;
		this.value = value;
	}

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
