package com.ibm.cftools.branding.ui.internal.wizards;

import org.eclipse.cft.server.ui.internal.wizards.CloudUIEvent;

/**
 * Holds the event id reported when the Java buildpack variable is validated.
 */
public class BluemixUIEvent extends CloudUIEvent{
	/**
	 * Event reported when the Java buildpack environment variable is validated.
	 */
	public static final CloudUIEvent JAVA_BUILDPACK = new CloudUIEvent("JAVABUILDPACK");

	public BluemixUIEvent(String id) {
		super(id);
	}
}
