/* Stand-in for the Cloud Foundry tools' ApplicationAction (not served). */
package org.eclipse.cft.server.core.internal;

public enum ApplicationAction {
	RESTART
}
