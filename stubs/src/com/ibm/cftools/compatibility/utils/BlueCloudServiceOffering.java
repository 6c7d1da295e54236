/* Stand-in for the compatibility layer's service offering (not served): wraps the client library's CloudServiceOffering. */
package com.ibm.cftools.compatibility.utils;

import org.cloudfoundry.client.lib.domain.CloudServiceOffering;

public class BlueCloudServiceOffering {
	private final CloudServiceOffering offering;

	public BlueCloudServiceOffering(CloudServiceOffering offering) {
		this.offering = offering;
	}

	public String getLabel() {
		return offering.getLabel();
	}

	public String getUniqueId() {
		return offering.getUniqueId();
	}
}
