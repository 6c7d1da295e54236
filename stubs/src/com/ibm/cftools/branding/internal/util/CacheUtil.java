/* Stand-in for the branding core's cache (not served): module state (development mode, debug) and debug ports per server and module. */
package com.ibm.cftools.branding.internal.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CacheUtil {
	private static final Map<String, String[]> states = new ConcurrentHashMap<>();
	private static final Map<String, Integer> ports = new ConcurrentHashMap<>();

	/** A null value leaves that part of the cached state as it was. */
	public static void cacheModuleState(String serverId, String moduleId, String devMode, String debug) {
		String[] state = states.computeIfAbsent(serverId + '/' + moduleId, k -> new String[2]);
		if (devMode != null) {
			state[0] = devMode;
		}
		if (debug != null) {
			state[1] = debug;
		}
	}

	/** The cached { devMode, debug } of the module, or null. */
	public static String[] getModuleState(String serverId, String moduleId) {
		return states.get(serverId + '/' + moduleId);
	}

	public static void cachePort(String serverId, String moduleId, int port) {
		ports.put(serverId + '/' + moduleId, port);
	}

	/** The port last used to debug the module, or -1. */
	public static int getPredefinedPort(String serverId, String moduleId) {
		return ports.getOrDefault(serverId + '/' + moduleId, -1);
	}
}
