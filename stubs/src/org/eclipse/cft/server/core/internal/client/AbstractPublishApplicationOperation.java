/* Stand-in for the Cloud Foundry tools' publish operation base (not served): a named operation on one application. */
package org.eclipse.cft.server.core.internal.client;

public abstract class AbstractPublishApplicationOperation implements ICloudFoundryOperation {
	private final String operationName;

	protected AbstractPublishApplicationOperation(String operationName) {
		this.operationName = operationName;
	}

	public String getOperationName() {
		return operationName;
	}
}
