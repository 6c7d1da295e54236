/* Stand-in for the WST server tools' IRuntime (not served): a server runtime known to ServerCore. */
package org.eclipse.wst.server.core;

public interface IRuntime {
	String getName();

	IRuntimeType getRuntimeType();
}
