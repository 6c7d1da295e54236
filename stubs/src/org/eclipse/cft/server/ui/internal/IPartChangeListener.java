/* Stand-in for the Cloud Foundry tools' IPartChangeListener (not served). */
package org.eclipse.cft.server.ui.internal;

public interface IPartChangeListener {
	void handleChange(PartChangeEvent event);
}
