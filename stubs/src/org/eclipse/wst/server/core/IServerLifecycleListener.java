/* Stand-in for the WST server tools' server lifecycle listener (not served): told when ServerCore gains a server. */
package org.eclipse.wst.server.core;

public interface IServerLifecycleListener {
	void serverAdded(IServer server);
}
