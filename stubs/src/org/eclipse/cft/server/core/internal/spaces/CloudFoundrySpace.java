/* Stand-in for the Cloud Foundry tools' CloudFoundrySpace (not served): an org and space. */
package org.eclipse.cft.server.core.internal.spaces;

public class CloudFoundrySpace {
	private final String orgName;
	private final String spaceName;

	public CloudFoundrySpace(String orgName, String spaceName) {
		this.orgName = orgName;
		this.spaceName = spaceName;
	}

	public String getOrgName() {
		return orgName;
	}

	public String getSpaceName() {
		return spaceName;
	}
}
