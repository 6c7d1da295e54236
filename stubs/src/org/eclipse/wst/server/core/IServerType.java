/* Stand-in for the WST server tools' IServerType (not served). */
package org.eclipse.wst.server.core;

public interface IServerType {
	String getId();
}
