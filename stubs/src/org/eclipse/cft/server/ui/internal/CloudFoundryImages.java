/* Stand-in for the Cloud Foundry tools' images (not served): the error overlay, taken from the workbench's shared images. */
package org.eclipse.cft.server.ui.internal;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

public class CloudFoundryImages {
	public static final ImageDescriptor OVERLAY_ERROR = PlatformUI.getWorkbench().getSharedImages()
			.getImageDescriptor(ISharedImages.IMG_DEC_FIELD_ERROR);
}
