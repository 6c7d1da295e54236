/* Stand-in for the branding core's utilities (not served): a free local port. */
package com.ibm.cftools.branding.internal.util;

import java.io.IOException;
import java.net.ServerSocket;

public class BluemixUtils {
	/** A port that is free on this machine now, or -1. */
	public static int findFreePort() {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		} catch (IOException e) {
			return -1;
		}
	}
}
