/* Stand-in for the branding core's Bluemix server (not served): a Cloud Foundry server with the Bluemix behaviour. */
package com.ibm.cftools.branding.internal;

import org.eclipse.cft.server.core.internal.CloudFoundryServer;
import org.eclipse.wst.server.core.internal.Server;

import stubs.cloud.CloudSpace;

public class CloudFoundryBluemixServer extends CloudFoundryServer {

	public CloudFoundryBluemixServer(Server server, CloudSpace cloud, String username, String password, String token) {
		super(server, cloud, username, password, token);
	}

	@Override
	protected CloudFoundryBluemixServerBehaviour createBehaviour() {
		return new CloudFoundryBluemixServerBehaviour(this);
	}

	@Override
	public CloudFoundryBluemixServerBehaviour getBehaviour() {
		return (CloudFoundryBluemixServerBehaviour) super.getBehaviour();
	}

	public boolean isConnected() {
		return getUsername() != null || getToken() != null;
	}
}
