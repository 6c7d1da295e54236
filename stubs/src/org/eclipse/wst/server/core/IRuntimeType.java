/* Stand-in for the WST server tools' IRuntimeType (not served). */
package org.eclipse.wst.server.core;

public interface IRuntimeType {
	String getId();
}
