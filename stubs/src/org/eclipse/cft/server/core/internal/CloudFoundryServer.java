/*
 * Stand-in for the Cloud Foundry tools' CloudFoundryServer (not served): a server's account (URL,
 * user, password, token), its org and space, and the cloud modules of its applications.
 */
package org.eclipse.cft.server.core.internal;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.cft.server.core.internal.client.CloudFoundryApplicationModule;
import org.eclipse.cft.server.core.internal.spaces.CloudFoundrySpace;
import org.eclipse.wst.server.core.IModule;
import org.eclipse.wst.server.core.internal.Server;

import stubs.cloud.CloudSpace;

public class CloudFoundryServer {
	private final Server server;
	private final CloudSpace cloud;
	private final String username;
	private final String password;
	private final String token;
	private final Map<IModule, CloudFoundryApplicationModule> cloudModules = new ConcurrentHashMap<>();
	private final CloudFoundryServerBehaviour behaviour;

	/**
	 * Gets its account and cloud as constructor arguments, unlike the Cloud Foundry tools' class,
	 * a WTP server delegate whose settings come from the server it belongs to.
	 */
	public CloudFoundryServer(Server server, CloudSpace cloud, String username, String password, String token) {
		this.server = server;
		this.cloud = cloud;
		this.username = username;
		this.password = password;
		this.token = token;
		this.behaviour = createBehaviour();
		server.setDelegate(this);
	}

	protected CloudFoundryServerBehaviour createBehaviour() {
		return new CloudFoundryServerBehaviour(this);
	}

	public Server getServer() {
		return server;
	}

	public CloudSpace getCloud() {
		return cloud;
	}

	public CloudFoundryServerBehaviour getBehaviour() {
		return behaviour;
	}

	public String getUrl() {
		return cloud.getUrl();
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	public String getToken() {
		return token;
	}

	public boolean hasCloudSpace() {
		return cloud.getOrg() != null && cloud.getSpace() != null;
	}

	public CloudFoundrySpace getCloudFoundrySpace() {
		return hasCloudSpace() ? new CloudFoundrySpace(cloud.getOrg(), cloud.getSpace()) : null;
	}

	public CloudFoundryApplicationModule getExistingCloudModule(IModule module) {
		return module == null ? null : cloudModules.get(module);
	}

	public void addCloudModule(CloudFoundryApplicationModule cloudModule) {
		cloudModules.put(cloudModule.getLocalModule(), cloudModule);
	}

	public IModule[] getChildModules(IModule[] module) {
		return server.getChildModules(module, null);
	}
}
