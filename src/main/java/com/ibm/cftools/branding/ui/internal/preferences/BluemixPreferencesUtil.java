package com.ibm.cftools.branding.ui.internal.preferences;

import com.ibm.cftools.branding.ui.internal.CloudFoundryBrandingUIPlugin;
import com.ibm.cftools.branding.ui.internal.util.Logger;

import java.util.List;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.ui.internal.browser.BrowserManager;
import org.eclipse.ui.internal.browser.IBrowserDescriptor;

/**
 * Utility class for getting and updating preferences
 * Uses instance scope preferences to store settings
 */
public class BluemixPreferencesUtil {
	
	/**
	 * Get bound preference from the preference store
	 * 
	 * @param preferenceID Unique identifier for preference
	 * @return Value associated with given preferenceID if found, NULL otherwise
	 */
	public static String getPreference(final String preferenceID) {
				
		if(Logger.DETAILS) {
			Logger.println("/debug/info", BluemixPreferencesUtil.class, "getPreference()", "preferenceID=" + preferenceID);
		}
		
		// All accessors use the same node, named after this plugin.
		IEclipsePreferences preferences = InstanceScope.INSTANCE.getNode(CloudFoundryBrandingUIPlugin.PLUGIN_ID);
		String value = null;
		
		if(preferences != null) {	
			// A missing key yields null, never an empty string.
			value = preferences.get(preferenceID, null);
		}
		
		if(Logger.DETAILS) {
			Logger.println("/debug/info", BluemixPreferencesUtil.class, "getPreference()", "value=" + value);
		}
		
		return value;
	}
	
	/**
	 * Removes bound preference from the preference store
	 * 
	 * @param preferenceID Unique identifier for preference
	 */
	public static void removePreference(final String preferenceID) {
		
		if(Logger.DETAILS) {
			Logger.println("/debug/info", BluemixPreferencesUtil.class, "removePreference()", "preferenceID=" + preferenceID);
		}
		
		IEclipsePreferences preferences = InstanceScope.INSTANCE.getNode(CloudFoundryBrandingUIPlugin.PLUGIN_ID);

		if(preferences != null) {
			preferences.remove(preferenceID);
		}
	}
	
	/**
	 * Saves preference into the preference store
	 * 
	 * @param preferenceID Unique identifier for preference
	 */
	public static void savePreference(final String preferenceID, final String value) {
		
		if(Logger.DETAILS) {
			Logger.println("/debug/info", BluemixPreferencesUtil.class, "savePreference()", "preferenceID=" + preferenceID + " value=" + value);
		}
		
		IEclipsePreferences preferences = InstanceScope.INSTANCE.getNode(CloudFoundryBrandingUIPlugin.PLUGIN_ID);
		
		// A null value is ignored and never clears an entry; call removePreference for that.
		if(preferences != null && value != null) {		
			preferences.put(preferenceID, value);
		}		
	}

	/**
	 * Checks whether a browser with the given name and a non-empty location is configured
	 */
	public static boolean foundValidBrowser(String browserName) {
		
		boolean found = false;
	
		BrowserManager bm = BrowserManager.getInstance();
		
		if(bm == null) {
			return found;
		}
		
		List<IBrowserDescriptor> browserList = bm.getWebBrowsers();
		
		if(browserList == null) {
			return found;
		}
		
		IBrowserDescriptor tempBrowser = null;
		int len = browserList.size();
		
		for(int i = 0; i < len; i++) {					
			tempBrowser = browserList.get(i);
			
			if(tempBrowser != null) {				
				//Determine if this is a valid browser
				boolean isValid = false;
				
				// Same validity rule as the preferences page: a non-blank location.
				if(tempBrowser.getLocation() != null && !tempBrowser.getLocation().trim().equals("")) {
					isValid = true;
				}
				
				if (isValid) {					
					String name = tempBrowser.getName();
				
					// Matching ignores case; a null browserName never matches.
					if(name != null && name.equalsIgnoreCase(browserName)) {
						found = true;	
						break;
					}
				} 			
			}			
		}
		
		return found;
	}
	
}
