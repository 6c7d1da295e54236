/* Stand-in for the Cloud Foundry tools' CloudUIEvent (not served): the kind of a wizard part change. */
package org.eclipse.cft.server.ui.internal.wizards;

public class CloudUIEvent {
	public CloudUIEvent(String id) {
	}
}
