/* Stand-in for the Cloud Foundry tools' AbstractCloudFoundryUrl (not served): a named cloud API URL. */
package org.eclipse.cft.server.core;

public abstract class AbstractCloudFoundryUrl {
	private final String name;
	private final String url;

	protected AbstractCloudFoundryUrl(String name, String url) {
		this.name = name;
		this.url = url;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}
}
