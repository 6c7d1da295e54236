/* Stand-in for the compatibility layer's service instance (not served): wraps the client library's CloudService. */
package com.ibm.cftools.compatibility.utils;

import org.cloudfoundry.client.lib.domain.CloudService;

public class BlueCloudService {
	private final CloudService service;

	public BlueCloudService(CloudService service) {
		this.service = service;
	}

	public String getName() {
		return service.getName();
	}

	public String getLabel() {
		return service.getLabel();
	}

	public String getPlan() {
		return service.getPlan();
	}
}
