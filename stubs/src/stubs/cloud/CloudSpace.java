/* Stand-in for one Cloud Foundry endpoint's org and space (the cloud is not served): its apps, service instances and offerings. */
package stubs.cloud;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.cloudfoundry.client.lib.domain.CloudService;
import org.cloudfoundry.client.lib.domain.CloudServiceOffering;

/**
 * Keeps a space's apps by name, a later same-named app replacing the earlier, plus its services
 * and offerings.
 */
public class CloudSpace {
	private final String url;
	private final String org;
	private final String space;
	private final Map<String, CloudApp> apps = new ConcurrentHashMap<>();
	private final List<CloudService> services = new ArrayList<>();
	private final List<CloudServiceOffering> offerings = new ArrayList<>();

	public CloudSpace(String url, String org, String space) {
		this.url = url;
		this.org = org;
		this.space = space;
	}

	public String getUrl() {
		return url;
	}

	public String getOrg() {
		return org;
	}

	public String getSpace() {
		return space;
	}

	public CloudApp getApp(String name) {
		return apps.get(name);
	}

	public void addApp(CloudApp app) {
		apps.put(app.getName(), app);
	}

	public List<CloudService> getServices() {
		return services;
	}

	public List<CloudServiceOffering> getOfferings() {
		return offerings;
	}
}
