/*
 * Stand-in for the WST server tools' ServerCore (not served). It holds the servers and runtimes of
 * the stand-in cloud, read once from the JSON file named by the system property "stubs.cloud".
 */
package org.eclipse.wst.server.core;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.ListenerList;

import stubs.cloud.CloudLoader;

public class ServerCore {
	private static final List<IServer> servers = new ArrayList<>();
	private static final List<IRuntime> runtimes = new ArrayList<>();
	private static final ListenerList<IServerLifecycleListener> listeners = new ListenerList<>();
	private static boolean loaded;

	private static synchronized void load() {
		if (!loaded) {
			loaded = true;
			String file = System.getProperty("stubs.cloud"); //$NON-NLS-1$
			if (file != null) {
				CloudLoader.load(file, servers, runtimes);
			}
		}
	}

	public static synchronized IServer[] getServers() {
		load();
		return servers.toArray(new IServer[0]);
	}

	public static synchronized IRuntime[] getRuntimes() {
		load();
		return runtimes.toArray(new IRuntime[0]);
	}

	public static synchronized IServer findServer(String id) {
		load();
		for (IServer server : servers) {
			if (server.getId().equals(id)) {
				return server;
			}
		}
		return null;
	}

	public static void addServer(IServer server) {
		synchronized (ServerCore.class) {
			load();
			servers.add(server);
		}
		for (IServerLifecycleListener l : listeners) {
			l.serverAdded(server);
		}
	}

	public static void addServerLifecycleListener(IServerLifecycleListener listener) {
		listeners.add(listener);
	}

	public static void removeServerLifecycleListener(IServerLifecycleListener listener) {
		listeners.remove(listener);
	}
}
