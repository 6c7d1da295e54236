/* Stand-in for the Cloud Foundry tools' AbstractCloudFoundryUrl (not served): a cloud API URL. */
package org.eclipse.cft.server.core;

public abstract class AbstractCloudFoundryUrl {
	private final String url;

	protected AbstractCloudFoundryUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}
}
