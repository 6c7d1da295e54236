/* Stand-in for the Cloud Foundry tools' ICoreRunnable (not served). */
package org.eclipse.cft.server.ui.internal;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

public interface ICoreRunnable {
	void run(IProgressMonitor monitor) throws CoreException;
}
