/* Stand-in for the Cloud Foundry tools' PartChangeEvent (not served): the status of a change in a wizard part. */
package org.eclipse.cft.server.ui.internal;

import org.eclipse.cft.server.ui.internal.wizards.CloudUIEvent;
import org.eclipse.core.runtime.IStatus;

public class PartChangeEvent {
	private final IStatus status;

	public PartChangeEvent(Object data, IStatus status, CloudUIEvent type) {
		this.status = status;
	}

	public IStatus getStatus() {
		return status;
	}
}
