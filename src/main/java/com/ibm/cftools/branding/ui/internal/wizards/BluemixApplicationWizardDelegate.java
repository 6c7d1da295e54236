package com.ibm.cftools.branding.ui.internal.wizards;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cft.server.core.internal.CloudFoundryServer;
import org.eclipse.cft.server.core.internal.client.CloudFoundryApplicationModule;
import org.eclipse.cft.server.ui.IApplicationWizardPageProvider;
import org.eclipse.cft.server.ui.internal.wizards.ApplicationWizardDescriptor;
import org.eclipse.jface.wizard.IWizardPage;

/**
 * Gives the deploy wizard its Bluemix pages: the application page, which presets the Java
 * buildpack variable, and the environment variables page, which validates it.
 */
public class BluemixApplicationWizardDelegate implements IApplicationWizardPageProvider {

	@Override
	public List<IWizardPage> getWizardPages(CloudFoundryServer server, CloudFoundryApplicationModule module,
			ApplicationWizardDescriptor descriptor) {
		List<IWizardPage> pages = new ArrayList<IWizardPage>();
		pages.add(new BluemixApplicationWizardPage(server, module, descriptor));
		pages.add(new BluemixApplicationEnvVarWizardPage(server, descriptor.getDeploymentInfo(), module));
		return pages;
	}
}
