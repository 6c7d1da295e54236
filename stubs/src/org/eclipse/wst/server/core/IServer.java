/* Stand-in for the WST server tools' IServer (not served). */
package org.eclipse.wst.server.core;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;

public interface IServer extends IAdaptable {
	String getId();

	String getName();

	IServerType getServerType();

	IModule[] getModules();

	IModule[] getChildModules(IModule[] module, IProgressMonitor monitor);

	<T> T loadAdapter(Class<T> adapter, IProgressMonitor monitor);
}
