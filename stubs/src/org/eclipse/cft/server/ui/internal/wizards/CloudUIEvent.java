/* Stand-in for the Cloud Foundry tools' CloudUIEvent (not served): the kind of a wizard part change. */
package org.eclipse.cft.server.ui.internal.wizards;

public class CloudUIEvent {
	private final String id;

	public CloudUIEvent(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
