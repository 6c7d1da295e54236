/* Stand-in for the Cloud Foundry tools' CloudServerUtil (not served). */
package org.eclipse.cft.server.core.internal;

import org.eclipse.wst.server.core.IServer;

public class CloudServerUtil {
	public static boolean isCloudFoundryServer(IServer server) {
		return server != null && server.loadAdapter(CloudFoundryServer.class, null) != null;
	}
}
