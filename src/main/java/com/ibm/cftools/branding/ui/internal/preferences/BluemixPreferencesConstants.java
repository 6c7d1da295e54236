/*
 * Holds the preference key that stores the default JavaScript debugging browser name.
 */
package com.ibm.cftools.branding.ui.internal.preferences;

public class BluemixPreferencesConstants {

	//Preference Constants
	public static final String JAVASCRIPT_DEBUG_DEFAULT_BROWSER_PREFERENCE = "javascript.debugging.default.browser.name";

}
