/*
 * Stand-in for the Cloud Foundry tools' deploy wizard (not served): edits a copy of a project's
 * deployment info on the contributed pages (org.eclipse.cft.server.ui.applicationWizardPages), and
 * on finish deploys the application to the stand-in cloud.
 */
package org.eclipse.cft.server.ui.internal.wizards;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.cft.server.core.ApplicationDeploymentInfo;
import org.eclipse.cft.server.core.internal.CloudFoundryServer;
import org.eclipse.cft.server.core.internal.application.EnvironmentVariable;
import org.eclipse.cft.server.core.internal.client.CloudFoundryApplicationModule;
import org.eclipse.cft.server.ui.IApplicationWizardPageProvider;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.wst.server.core.IModule;
import org.eclipse.wst.server.core.internal.Module;

import com.ibm.cftools.branding.internal.ModuleDecorators;

import stubs.cloud.CloudApp;

public class CloudFoundryApplicationWizard extends Wizard {
	public static final String PAGES_POINT = "org.eclipse.cft.server.ui.applicationWizardPages"; //$NON-NLS-1$

	private final CloudFoundryServer cloudServer;
	private final IModule module;
	private final boolean newModule;
	private final CloudFoundryApplicationModule cloudModule;
	private final boolean newCloudModule;
	private final ApplicationWizardDescriptor descriptor;

	public CloudFoundryApplicationWizard(CloudFoundryServer cloudServer, IProject project) {
		this.cloudServer = cloudServer;
		IModule found = null;
		for (IModule m : cloudServer.getServer().getModules()) {
			if (project.equals(m.getProject())) {
				found = m;
				break;
			}
		}
		newModule = found == null;
		module = newModule ? new Module("cloudfoundry.module:" + project.getName(), project.getName(), project.getName()) //$NON-NLS-1$
				: found;
		CloudFoundryApplicationModule existing = cloudServer.getExistingCloudModule(module);
		newCloudModule = existing == null;
		cloudModule = newCloudModule
				? new CloudFoundryApplicationModule(module, cloudServer, new ApplicationDeploymentInfo(project.getName()))
				: existing;
		String name = cloudModule.getDeploymentInfo().getDeploymentName();
		ApplicationDeploymentInfo copy = new ApplicationDeploymentInfo(name == null ? project.getName() : name);
		List<EnvironmentVariable> variables = new ArrayList<>();
		for (EnvironmentVariable v : cloudModule.getDeploymentInfo().getEnvVariables()) {
			EnvironmentVariable c = new EnvironmentVariable();
			c.setVariable(v.getVariable());
			c.setValue(v.getValue());
			variables.add(c);
		}
		copy.setEnvVariables(variables);
		descriptor = new ApplicationWizardDescriptor(copy);
		setWindowTitle("Deploy " + project.getName()); //$NON-NLS-1$
	}

	@Override
	public void addPages() {
		List<IWizardPage> pages = new ArrayList<>();
		for (IConfigurationElement e : Platform.getExtensionRegistry().getConfigurationElementsFor(PAGES_POINT)) {
			try {
				List<IWizardPage> contributed = ((IApplicationWizardPageProvider) e.createExecutableExtension("class")) //$NON-NLS-1$
						.getWizardPages(cloudServer, cloudModule, descriptor);
				if (contributed != null) {
					pages.addAll(contributed);
				}
			} catch (Exception | LinkageError ex) {
				ILog.get().error("Cannot get the deploy wizard pages of " + e.getContributor().getName(), ex); //$NON-NLS-1$
			}
		}
		for (IWizardPage page : pages) {
			addPage(page);
		}
	}

	public ApplicationWizardDescriptor getDescriptor() {
		return descriptor;
	}

	/** Deploys: the edited name and variables go to the module and to the cloud's application, which is restarted. */
	@Override
	public boolean performFinish() {
		ApplicationDeploymentInfo edited = descriptor.getDeploymentInfo();
		String name = edited.getDeploymentName();
		if (name == null || name.isEmpty()) {
			if (getContainer().getCurrentPage() instanceof WizardPage) {
				((WizardPage) getContainer().getCurrentPage()).setErrorMessage("The application needs a name"); //$NON-NLS-1$
			}
			return false;
		}
		ApplicationDeploymentInfo info = cloudModule.getDeploymentInfo();
		info.setDeploymentName(name);
		info.setEnvVariables(edited.getEnvVariables());
		if (newModule) {
			cloudServer.getServer().addModule(module);
		}
		if (newCloudModule) {
			cloudServer.addCloudModule(cloudModule);
		}
		Map<String, String> env = new LinkedHashMap<>();
		for (EnvironmentVariable v : info.getEnvVariables()) {
			env.put(v.getVariable(), v.getValue());
		}
		CloudApp app = cloudServer.getCloud().getApp(name);
		if (app == null) {
			app = new CloudApp(name, env, null);
			cloudServer.getCloud().addApp(app);
		} else {
			app.setEnv(env);
		}
		app.restart();
		ModuleDecorators.refresh();
		return true;
	}
}
