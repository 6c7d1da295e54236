/* Stand-in for the WST server tools' IModule (not served): an application of a server, tied to a workspace project. */
package org.eclipse.wst.server.core;

import org.eclipse.core.resources.IProject;

public interface IModule {
	String getId();

	String getName();

	IProject getProject();
}
