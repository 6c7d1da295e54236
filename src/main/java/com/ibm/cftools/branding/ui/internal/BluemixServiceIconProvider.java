/*
 * Supplies service wizard icons. It prefers an image address taken from the offering's extra JSON
 * and otherwise falls back to one of six bundled icons. getImageUrl tries four JSON keys in order
 * and skips null or .svg values. getServiceIcon turns a usable address into a descriptor; failing
 * that, it picks a bundled icon from the label's hash, the same choice getDefaultServiceIcon
 * makes. Errors are printed, and the method returns null.
 */
package com.ibm.cftools.branding.ui.internal;

import com.ibm.json.java.JSONObject;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.cloudfoundry.client.lib.domain.CloudServiceOffering;
import org.eclipse.cft.server.core.internal.CloudFoundryServer;
import org.eclipse.cft.server.ui.ICloudFoundryServiceWizardIconProvider;
import org.eclipse.jface.resource.ImageDescriptor;

public class BluemixServiceIconProvider implements ICloudFoundryServiceWizardIconProvider {
	/**
	 * Resolved once when the class loads; the icon file names below are resolved relative to this
	 * folder.
	 */
	private static final URL baseURL = CloudFoundryBrandingUIPlugin.getDefault().getBundle()
			        .getEntry("/icons/serviceIcons/"); //$NON-NLS-1$
	private static final String[] SERVICE_ICONS = new String[] {"default_darkblue.png", "default_green.png", "default_grey.png", "default_orange.png", "default_purple.png", "default_red.png"}; //$NON-NLS-1$
	
	private static String getImageUrl(CloudServiceOffering offering) throws IOException{
    	String extraJson = offering.getExtra();
    	String iconUrl = null;
    	if (extraJson != null) {
			JSONObject json = JSONObject.parse(extraJson);
    		if (json != null) {
    			iconUrl = (String)json.get("featuredImageUrl"); //$NON-NLS-1$
    			// A later key is read only while the current value is missing or ends in .svg. If
    			// all four keys fail, the last value is returned even when it is .svg, and the
    			// caller then rejects it.
    			if ((iconUrl == null) || iconUrl.toLowerCase().endsWith(".svg")) { //$NON-NLS-1$
    				iconUrl = (String)json.get("imageUrl"); //$NON-NLS-1$
    			}
    			if ((iconUrl == null) || iconUrl.toLowerCase().endsWith(".svg")) { //$NON-NLS-1$
    				iconUrl = (String)json.get("mediumImageUrl"); //$NON-NLS-1$
    			}
    			if ((iconUrl == null) || iconUrl.toLowerCase().endsWith(".svg")) { //$NON-NLS-1$
    				iconUrl = (String)json.get("smallImageUrl"); //$NON-NLS-1$
    			}
    		}
    	}
    	return iconUrl;
    }

	@Override
	public ImageDescriptor getServiceIcon(CloudServiceOffering offering, CloudFoundryServer server) {
		ImageDescriptor result = null;
		try {
			String iconUrl = getImageUrl(offering);
			if ((iconUrl != null) && !iconUrl.toLowerCase().endsWith(".svg")) { //$NON-NLS-1$
				try {
					URL url = new URL(iconUrl);
					result = ImageDescriptor.createFromURL(url);
				} catch (MalformedURLException e) {
					// A relative or malformed address falls back to the bundled icon below.
					e.printStackTrace();
				}
			}
			// Reached when the remote address was missing, .svg or malformed; an offering without
			// a label gets no icon.
			if ((result == null) && (offering.getLabel() != null)) {
				// Gives each label a stable colour: a hash of 13 gives 13 % 6 = 1, which selects
				// default_green.png.
				int index = Math.abs(offering.getLabel().hashCode()) % SERVICE_ICONS.length;
				result = ImageDescriptor.createFromURL(new URL(baseURL, SERVICE_ICONS[index]));
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public ImageDescriptor getDefaultServiceIcon(CloudServiceOffering offering, CloudFoundryServer server) {
		// Expects a non-null label and computes the index exactly as getServiceIcon does.
		int index = Math.abs(offering.getLabel().hashCode()) % SERVICE_ICONS.length;
		try {
			return ImageDescriptor.createFromURL(new URL(baseURL, SERVICE_ICONS[index]));
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return null;
	}
}
