/*
 * Validates the Java buildpack environment variable of a deployment against the project's highest
 * Java level, and turns the result into the page's status and completeness flag. Validation runs
 * when the page becomes visible, when the environment variable part reports an edit, and whenever
 * isPageComplete is queried. Each run rereads the variables from deploymentInfo and overwrites the
 * shared status and pageComplete fields.
 */
package com.ibm.cftools.branding.ui.internal.wizards;

import com.ibm.cftools.branding.ui.internal.Messages;
import com.ibm.cftools.branding.ui.internal.util.BluemixApplicationUtil;
import com.ibm.cftools.compatibility.CompatibilityUtil;
import com.ibm.cftools.compatibility.utils.BlueEnvironmentVariable;

import java.util.List;

import org.eclipse.cft.server.core.ApplicationDeploymentInfo;
import org.eclipse.cft.server.core.internal.CloudFoundryPlugin;
import org.eclipse.cft.server.core.internal.CloudFoundryServer;
import org.eclipse.cft.server.core.internal.client.CloudFoundryApplicationModule;
import org.eclipse.cft.server.ui.internal.IPartChangeListener;
import org.eclipse.cft.server.ui.internal.PartChangeEvent;
import org.eclipse.cft.server.ui.internal.wizards.CloudFoundryApplicationEnvVarWizardPage;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.osgi.util.NLS;

public class BluemixApplicationEnvVarWizardPage extends CloudFoundryApplicationEnvVarWizardPage   {
	
	protected CloudFoundryApplicationModule module;
	protected IStatus status;
	/**
	 * Stays false until a validation run succeeds, so the page starts out incomplete.
	 */
	protected boolean pageComplete = false;

	public BluemixApplicationEnvVarWizardPage(CloudFoundryServer cloudServer, ApplicationDeploymentInfo deploymentInfoArg, CloudFoundryApplicationModule module) {
		super(cloudServer, deploymentInfoArg);
		this.module = module;
	}
	
	// validates the Java environment variable and reports the resulting status
	private void updatePageHelper(List<BlueEnvironmentVariable> envVariables){
		IStatus status = validateJavaLevel(envVariables);
        PartChangeEvent event = new PartChangeEvent(envVariables, status, BluemixUIEvent.JAVA_BUILDPACK);
        // The event carries the JAVA_BUILDPACK type and the new status to the inherited change
        // handling before update refreshes the page.
        handleChange(event);
		update(true, status);
	}

	protected void addPartChangeListner(){
	envVarPart.addPartChangeListener(new IPartChangeListener() {
			
			@Override
			public void handleChange(PartChangeEvent event) {
				
		        // The edited variables must be written into deploymentInfo first, because the
		        // validation reads them back from there rather than from the part.
		        deploymentInfo.setEnvVariables(envVarPart.getVariables());
		        updatePageHelper(CompatibilityUtil.getEnvironmentVariables(deploymentInfo));
			}
		});
	}
	@Override	
	public void setVisible(boolean visible) {
		// Validation runs only when the page becomes visible, after the superclass has shown it.
		super.setVisible(visible);
		if (visible){
			onEnterPage();
		}
	}
	
	public void onEnterPage() {
		List<BlueEnvironmentVariable> envVariables = CompatibilityUtil.getEnvironmentVariables(deploymentInfo);	
		updatePageHelper(envVariables);
	}
	
	@Override
	public boolean isPageComplete() {
		// The returned status is discarded; the call only refreshes pageComplete from the current
		// variables.
		validateJavaLevel(CompatibilityUtil.getEnvironmentVariables(deploymentInfo));
		return pageComplete;
	}
	
	protected IStatus validateJavaLevel(List<BlueEnvironmentVariable> envVariables) {
		status = Status.OK_STATUS;
		int javaEnvIndex = BluemixApplicationUtil.getJavaEnvIndexPerSupported(envVariables);

		// check the entered JBP_CONFIG_IBMJDK env variable is in the correct format
		for (BlueEnvironmentVariable blueEnvVariable : envVariables) {
			if (blueEnvVariable.getVariable().equals(BluemixUIConstants.JAVA_BUILDPACK_CONFIG)) {
				String value = blueEnvVariable.getValue();
				// A null or non-matching value fails the format check; a well-formed value still
				// fails if the helper found no supported index for it.
				if (value != null && (value.matches(BluemixUIConstants.REGEX) || value.matches(BluemixUIConstants.REGEX_SPEC_VERSION))) {
					if (javaEnvIndex == -1) {
						status = CloudFoundryPlugin.getErrorStatus(Messages.validationErrorUnsupportedJava);
						pageComplete=false;
						return status;
					}
				} else {
					status = CloudFoundryPlugin.getErrorStatus(Messages.validationErrorIncorrectFormat);
					pageComplete=false;
					return status;
				}
			}
		}
		double jlevel = BluemixApplicationUtil.getMaxJavaLevel(module.getLocalModule(), cloudServer);

		// check that the project's max Java level does not exceed the level selected by JBP_CONFIG_IBMJDK
		if (javaEnvIndex > 0) {
			// Index 0 falls to the default branch, so only later entries are compared here; e.g. a
			// project level of 1.8 against an entry parsing to 1.7 fails with the mismatch
			// message.
			if (jlevel > Double.valueOf(BluemixUIConstants.SUPPORTED_JAVA_VERSIONS[javaEnvIndex])) {
				pageComplete=false;
				status = CloudFoundryPlugin.getErrorStatus(NLS.bind(Messages.validationErrorMismatchJava, jlevel));

				return status;
			}
		} else { // compare with default value i.e. 1.8
			if (jlevel > BluemixUIConstants.DEFAULT_JAVA_VERSION) {
				pageComplete=false;
				status = CloudFoundryPlugin.getErrorStatus(NLS.bind(Messages.validationErrorMismatchJava, jlevel));
				return status;
			}
		}
		// Reached only when no JAVA_BUILDPACK_CONFIG entry was rejected and the project level
		// fits.
		pageComplete=true;
		return status;
	}
	
}
