/* Stand-in for the Cloud Foundry tools' ICloudFoundryOperation (not served). */
package org.eclipse.cft.server.core.internal.client;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

public interface ICloudFoundryOperation {
	void run(IProgressMonitor monitor) throws CoreException;
}
