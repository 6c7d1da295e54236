/* Stand-in for the Cloud Foundry tools' application page of the deploy wizard (not served): the deployed name and a manifest section. */
package org.eclipse.cft.server.ui.internal.wizards;

import org.eclipse.cft.server.core.internal.CloudFoundryServer;
import org.eclipse.cft.server.core.internal.application.EnvironmentVariable;
import org.eclipse.cft.server.core.internal.client.CloudFoundryApplicationModule;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public abstract class CloudFoundryApplicationWizardPage extends WizardPage {
	protected final CloudFoundryServer server;
	protected final CloudFoundryApplicationModule module;
	protected final ApplicationWizardDescriptor descriptor;

	public CloudFoundryApplicationWizardPage(CloudFoundryServer server, CloudFoundryApplicationModule module,
			ApplicationWizardDescriptor descriptor) {
		super("Application"); //$NON-NLS-1$
		setTitle("Application details"); //$NON-NLS-1$
		this.server = server;
		this.module = module;
		this.descriptor = descriptor;
	}

	public void createControl(Composite parent) {
		setControl(createContents(parent));
	}

	protected abstract Composite createContents(Composite parent);

	/** The page's area with the deployed name field. */
	protected Composite preCreateContents(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(2, false));
		new Label(composite, SWT.NONE).setText("Name:"); //$NON-NLS-1$
		final Text name = new Text(composite, SWT.BORDER);
		name.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		name.setText(descriptor.getDeploymentInfo().getDeploymentName());
		name.addModifyListener(e -> descriptor.getDeploymentInfo().setDeploymentName(name.getText().trim()));
		return composite;
	}

	/** Shows the variables the deployment's manifest would carry. */
	protected void createManifestSection(Composite composite) {
		Group group = new Group(composite, SWT.NONE);
		group.setText("Manifest"); //$NON-NLS-1$
		group.setLayout(new GridLayout());
		GridData data = new GridData(GridData.FILL_BOTH);
		data.horizontalSpan = 2;
		group.setLayoutData(data);
		StringBuilder text = new StringBuilder("env:"); //$NON-NLS-1$
		for (EnvironmentVariable v : descriptor.getDeploymentInfo().getEnvVariables()) {
			text.append("\n  ").append(v.getVariable()).append(": ").append(v.getValue()); //$NON-NLS-1$ //$NON-NLS-2$
		}
		new Label(group, SWT.NONE).setText(text.toString());
	}
}
