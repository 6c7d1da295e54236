/* Stand-in for the Cloud Foundry tools' environment variables page of the deploy wizard (not served). */
package org.eclipse.cft.server.ui.internal.wizards;

import org.eclipse.cft.server.core.ApplicationDeploymentInfo;
import org.eclipse.cft.server.core.internal.CloudFoundryServer;
import org.eclipse.cft.server.ui.internal.EnvironmentVariablesPart;
import org.eclipse.cft.server.ui.internal.PartChangeEvent;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public abstract class CloudFoundryApplicationEnvVarWizardPage extends WizardPage {
	protected final CloudFoundryServer cloudServer;
	protected final ApplicationDeploymentInfo deploymentInfo;
	protected EnvironmentVariablesPart envVarPart;

	public CloudFoundryApplicationEnvVarWizardPage(CloudFoundryServer cloudServer, ApplicationDeploymentInfo deploymentInfo) {
		super("Environment variables"); //$NON-NLS-1$
		setTitle("Environment variables"); //$NON-NLS-1$
		setDescription("One NAME=value a line"); //$NON-NLS-1$
		this.cloudServer = cloudServer;
		this.deploymentInfo = deploymentInfo;
	}

	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout());
		envVarPart = new EnvironmentVariablesPart();
		envVarPart.createPart(composite, deploymentInfo.getEnvVariables());
		addPartChangeListner();
		setControl(composite);
	}

	/** Hook for subclasses to listen to the variables part. */
	protected abstract void addPartChangeListner();

	public void handleChange(PartChangeEvent event) {
		update(false, event.getStatus());
	}

	/** Shows the status's message as the page's error and updates the wizard's buttons. */
	protected void update(boolean updateButtons, IStatus status) {
		setErrorMessage(status == null || status.isOK() ? null : status.getMessage());
		if (updateButtons && getContainer() != null && getContainer().getCurrentPage() != null) {
			getContainer().updateButtons();
		}
	}
}
