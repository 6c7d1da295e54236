/* Stand-in for the compatibility layer's utilities (not served). */
package com.ibm.cftools.compatibility.utils;

import org.eclipse.cft.server.core.internal.CloudFoundryServer;

public class CompatibilityUtils {
	/** The server's login token, or null when it has none. */
	public static String getTokenIfAvailable(CloudFoundryServer server) {
		return server.getToken();
	}
}
