/* Stand-in for the Cloud Foundry tools' service icon provider hook (not served): contributed at org.eclipse.cft.server.ui.serviceWizardIconProvider. */
package org.eclipse.cft.server.ui;

import org.cloudfoundry.client.lib.domain.CloudServiceOffering;
import org.eclipse.cft.server.core.internal.CloudFoundryServer;
import org.eclipse.jface.resource.ImageDescriptor;

public interface ICloudFoundryServiceWizardIconProvider {
	ImageDescriptor getServiceIcon(CloudServiceOffering offering, CloudFoundryServer server);

	ImageDescriptor getDefaultServiceIcon(CloudServiceOffering offering, CloudFoundryServer server);
}
