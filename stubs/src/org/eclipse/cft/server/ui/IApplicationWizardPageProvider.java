/* Stand-in for the Cloud Foundry tools' deploy-wizard hook (not served): contributed at org.eclipse.cft.server.ui.applicationWizardPages. */
package org.eclipse.cft.server.ui;

import java.util.List;

import org.eclipse.cft.server.core.internal.CloudFoundryServer;
import org.eclipse.cft.server.core.internal.client.CloudFoundryApplicationModule;
import org.eclipse.cft.server.ui.internal.wizards.ApplicationWizardDescriptor;
import org.eclipse.jface.wizard.IWizardPage;

public interface IApplicationWizardPageProvider {
	List<IWizardPage> getWizardPages(CloudFoundryServer server, CloudFoundryApplicationModule module,
			ApplicationWizardDescriptor descriptor);
}
