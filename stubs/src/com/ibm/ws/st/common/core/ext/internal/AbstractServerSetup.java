/*
 * Stand-in for the remote-server setup (not served; the real one commands another machine): it
 * records the service info it is given and, on createServer, adds a Liberty server entry named by
 * the server label to ServerCore.
 */
package com.ibm.ws.st.common.core.ext.internal;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.wst.server.core.IRuntime;
import org.eclipse.wst.server.core.ServerCore;
import org.eclipse.wst.server.core.internal.Server;

public abstract class AbstractServerSetup {
	public static final String LIBERTY_SERVER_TYPE = "com.ibm.ws.st.server.wlp"; //$NON-NLS-1$
	private final Map<String, String> serviceInfo;
	private final IRuntime runtime;
	private boolean setUp;

	protected AbstractServerSetup(Map<String, String> serviceInfo, IRuntime runtime) {
		this.serviceInfo = new LinkedHashMap<>(serviceInfo);
		this.runtime = runtime;
	}

	public int getHTTPPort(String key) {
		try {
			return Integer.parseInt(serviceInfo.get(key));
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	public void updateServiceInfo(String key, String value) {
		serviceInfo.put(key, value);
	}

	/** Checks that the host and both logins are given. */
	public void setup(IProgressMonitor monitor) throws Exception {
		for (String key : new String[] { "hostname", "osUser", "osPassword", "libertyUser", "libertyPassword" }) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			String value = serviceInfo.get(key);
			if (value == null || value.isEmpty()) {
				throw new Exception("Missing " + key); //$NON-NLS-1$
			}
		}
		setUp = true;
	}

	public void createServer() throws Exception {
		String label = serviceInfo.get("serverLabel"); //$NON-NLS-1$
		if (!setUp) {
			throw new Exception("The server is not set up"); //$NON-NLS-1$
		}
		if (ServerCore.findServer(label) != null) {
			throw new Exception("A server named " + label + " exists already"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		Server server = new Server(label, label, LIBERTY_SERVER_TYPE);
		server.getAttributes().putAll(serviceInfo);
		server.getAttributes().put("runtime", runtime == null ? null : runtime.getName()); //$NON-NLS-1$
		ServerCore.addServer(server);
	}
}
