/* Stand-in for the WST server tools' ServerUtil (not served). */
package org.eclipse.wst.server.core;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;

public class ServerUtil {
	/** Launch configuration attribute holding the id of the server a launch belongs to. */
	public static final String ATTR_SERVER_ID = "server-id"; //$NON-NLS-1$

	public static IServer getServer(ILaunchConfiguration configuration) throws CoreException {
		String id = configuration.getAttribute(ATTR_SERVER_ID, (String) null);
		return id == null ? null : ServerCore.findServer(id);
	}
}
