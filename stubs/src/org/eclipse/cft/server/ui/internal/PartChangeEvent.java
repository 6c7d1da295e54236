/* Stand-in for the Cloud Foundry tools' PartChangeEvent (not served): data, status and kind of a change in a wizard part. */
package org.eclipse.cft.server.ui.internal;

import org.eclipse.cft.server.ui.internal.wizards.CloudUIEvent;
import org.eclipse.core.runtime.IStatus;

public class PartChangeEvent {
	private final Object data;
	private final IStatus status;
	private final CloudUIEvent type;

	public PartChangeEvent(Object data, IStatus status, CloudUIEvent type) {
		this.data = data;
		this.status = status;
		this.type = type;
	}

	public Object getData() {
		return data;
	}

	public IStatus getStatus() {
		return status;
	}

	public CloudUIEvent getType() {
		return type;
	}
}
