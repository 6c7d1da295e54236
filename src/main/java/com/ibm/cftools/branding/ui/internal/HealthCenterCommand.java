/*
 * Enables Health Center monitoring on the Cloud Foundry application selected in a server view,
 * then hands its connection details to each installed Health Center extension. execute resolves
 * the server's Bluemix adapter and its cloud module, and shows an error dialog if the module or
 * its application is missing. When extensions are available it schedules a mode-switch job;
 * otherwise it opens a dialog. That job adds "hc" to the BLUEMIX_APP_MGMT_ENABLE environment
 * variable, saves and pushes the variables, and restarts the module. Only if all of that succeeds
 * does it schedule one invocation job per extension, which collects the server, space and
 * credential details and passes them to its extension.
 */
package com.ibm.cftools.branding.ui.internal;

import com.ibm.cftools.branding.internal.CloudFoundryBluemixServer;
import com.ibm.cftools.branding.internal.CloudFoundryBluemixServerBehaviour;
import com.ibm.cftools.branding.ui.ConnectionInfoExtData;
import com.ibm.cftools.branding.ui.HCConnInfoExtensions;
import com.ibm.cftools.branding.ui.IConnectionInfoExtension;
import com.ibm.cftools.branding.ui.internal.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.eclipse.cft.server.core.internal.application.EnvironmentVariable;
import org.eclipse.cft.server.core.internal.client.CloudFoundryApplicationModule;
import org.eclipse.cft.server.core.internal.client.DeploymentInfoWorkingCopy;
import org.eclipse.cft.server.core.internal.client.ICloudFoundryOperation;
import org.eclipse.cft.server.core.internal.spaces.CloudFoundrySpace;
import org.eclipse.cft.server.ui.internal.actions.BaseCommandHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.wst.server.core.IModule;
import org.eclipse.wst.server.core.IServer;

public class HealthCenterCommand extends BaseCommandHandler {

	public HealthCenterCommand() {
		super();
	}

	public Object execute(ExecutionEvent event) throws ExecutionException {

		initializeSelection(event);
		if (Logger.DETAILS) {
			Logger.println("/debug/info", this, "execute()", //$NON-NLS-1$ //$NON-NLS-2$
					"The selected server is: " + selectedServer + "\n"
							+ "The selected module is " + selectedModule);
		}
		CloudFoundryBluemixServer cfbs = (CloudFoundryBluemixServer) selectedServer
				.loadAdapter(CloudFoundryBluemixServer.class, null);

		CloudFoundryApplicationModule cloudModule = cfbs
				.getExistingCloudModule(selectedModule);
		if (cloudModule == null) {
			MessageDialog.openError(partSite.getShell(),
					Messages.hcIntegration_errorTitle,
					Messages.hcIntegration_errorNoCloudModule);

			Logger.println("/debug/error", this, "execute()", //$NON-NLS-1$ //$NON-NLS-2$
					"Selection did not have a cloud module."); //$NON-NLS-1$
			return null;
		}

		// Try to load the application, and display a meaningful error if
		// unsuccessful
		if (cloudModule.getApplication() == null) {
			MessageDialog.openError(partSite.getShell(),
					Messages.hcIntegration_errorTitle,
					Messages.hcIntegration_errorNoCloudApp);

			if (Logger.ERROR) {
				Logger.println(
						"/debug/error", //$NON-NLS-1$
						this,
						"execute()", //$NON-NLS-1$
						"Cloud module did not have an associated application."); //$NON-NLS-1$
			}

			return null;
		}

		// Check for installed HealthCenter extension points

		List<IConnectionInfoExtension> extensions = HCConnInfoExtensions
				.getInstance().getHcExtensionsIfAvailable();

		// A null list and an empty list are handled the same way: both lead to the no-install
		// dialog instead of a job.
		boolean hasExtension = (extensions != null && extensions.size() > 0);

		if (hasExtension) {
			HCModeSwitchJob modeSwitchJob = new HCModeSwitchJob(extensions,
					cfbs, cloudModule);

			// schedule returns at once, so execute returns null while the environment update and
			// restart run in the background.
			modeSwitchJob.schedule();
		} else {
			HCIntegrationNoInstallDialog dialog = new HCIntegrationNoInstallDialog(
					partSite.getShell());
			dialog.open();
		}

		return null;
	}

	/**
	 * Assigns the selection fields directly rather than deriving them from an ExecutionEvent.
	 */
	public void internalSetServerAndModule(IServer selectedServer,
			IModule selectedModule) {
		this.selectedServer = selectedServer;
		this.selectedModule = selectedModule;
	}

	/**
	 * Always enabled; missing modules or applications are reported by execute through error
	 * dialogs instead of by disabling the command.
	 */
	@Override
	public boolean isEnabled() {
		return true;
	}

	private static class HCModeSwitchJob extends Job {

		final List<IConnectionInfoExtension> extensions;
		final CloudFoundryBluemixServer cfbs;
		final CloudFoundryApplicationModule cloudModule;

		public HCModeSwitchJob(List<IConnectionInfoExtension> extensions,
				CloudFoundryBluemixServer cfbs,
				CloudFoundryApplicationModule cloudModule) {
			super(Messages.hcIntegration_enablingMonitoring);
			// A non-system job, so the user sees the enabling-monitoring progress, unlike the
			// invocation jobs, which are system jobs.
			setSystem(false);
			setPriority(Job.SHORT);
			this.extensions = extensions;
			this.cfbs = cfbs;
			this.cloudModule = cloudModule;
		}

		@Override
		protected IStatus run(IProgressMonitor monitor) {

			// Determine what the current deployment mode is for app
			List<EnvironmentVariable> envList = this.cloudModule
					.getDeploymentInfo().getEnvVariables();
			// A null list is replaced so the new variable can be added below and the same list can
			// be saved and pushed.
			if (envList == null) {
				envList = new ArrayList<EnvironmentVariable>();
			}
			EnvironmentVariable modeVariable = null;
			// If the variable appears more than once, the last matching entry is the one updated.
			for (EnvironmentVariable ev : envList) {
				String variable = ev.getVariable();
				if (variable != null && variable.equals("BLUEMIX_APP_MGMT_ENABLE")) { //$NON-NLS-1$
					modeVariable = ev;
				}
			}

			// If variable is not set, set it, or update the existing variable
			if (modeVariable == null) {
				modeVariable = new EnvironmentVariable();
				modeVariable.setVariable("BLUEMIX_APP_MGMT_ENABLE"); //$NON-NLS-1$
				envList.add(modeVariable);
			}
			String valueBase = modeVariable.getValue();
			if (valueBase == null) {
				valueBase = ""; //$NON-NLS-1$
			}
			// The "+" is quoted because it is a regex metacharacter; for example "a + hc++b"
			// splits into "a ", " hc", "" and "b". The loop trims these, drops empty parts and any
			// existing "hc", and the result is "a+b+hc". A null or empty value yields just "hc",
			// and a repeated run does not add a second "hc".
			String[] values = valueBase.split(Pattern.quote("+")); //$NON-NLS-1$
			List<String> valuesList = new ArrayList<String>();
			for (String value : values) {
				value = value.trim();
				if (value.length() > 0 && !value.equals("hc")) { //$NON-NLS-1$
					valuesList.add(value);
				}
			}
			valuesList.add("hc"); //$NON-NLS-1$
			String result = ""; //$NON-NLS-1$
			for (int x = 0; x < valuesList.size(); x++) {
				result = result + valuesList.get(x);
				if (x + 1 < valuesList.size()) {
					result = result + "+"; //$NON-NLS-1$
				}
			}
			// modeVariable is either an existing entry of envList or was just added to it, so
			// envList now carries the new value.
			modeVariable.setValue(result);
			try {
				// The working copy is saved before the variables are pushed to the cloud. Any
				// CoreException returns its status, so neither the restart nor the extension jobs
				// run after a failure.
				DeploymentInfoWorkingCopy copy = this.cloudModule
						.resolveDeploymentInfoWorkingCopy(monitor);
				copy.setEnvVariables(envList);
				copy.save();
				ICloudFoundryOperation oper = this.cfbs
						.getBehaviour()
						.operations()
						.environmentVariablesUpdate(
								this.cloudModule.getLocalModule(),
								this.cloudModule.getDeployedApplicationName(),
								envList);
				oper.run(monitor);
			} catch (CoreException e) {
				e.printStackTrace();
				return e.getStatus();
			}
			CloudFoundryBluemixServerBehaviour cfbsb = this.cfbs
					.getBehaviour();
			try {
				// The application is restarted so it starts with the updated environment variable.
				// A failure here also stops the extension jobs from being scheduled.
				cfbsb.restartModule(new IModule[] { this.cloudModule
						.getLocalModule() }, monitor);
			} catch (CoreException e) {
				e.printStackTrace();
				return e.getStatus();
			}

			// Once environment variable is properly set and cloud app has
			// restarted, launch healthcenter jobs.
			for (IConnectionInfoExtension extension : this.extensions) {
				HCInvocationJob job = new HCInvocationJob(extension,
						this.cfbs, this.cloudModule);
				job.schedule();
			}

			return Status.OK_STATUS;
		}

	}

	/**
	 * Builds a ConnectionInfoExtData from the server adapter, its space and the deployed
	 * application, then passes it to a single extension.
	 */
	private static class HCInvocationJob extends Job {

		final IConnectionInfoExtension extension;
		final CloudFoundryBluemixServer cfbs;
		final CloudFoundryApplicationModule cloudModule;

		public HCInvocationJob(IConnectionInfoExtension extension,
				CloudFoundryBluemixServer cfbs,
				CloudFoundryApplicationModule cloudModule) {
			super(HCInvocationJob.class.getName());
			// A system job, so it is hidden from the user's progress view.
			setSystem(true);
			setPriority(Job.SHORT);
			this.extension = extension;
			this.cfbs = cfbs;
			this.cloudModule = cloudModule;
		}

		@Override
		protected IStatus run(IProgressMonitor monitor) {

			CloudFoundrySpace cfSpace = this.cfbs.getCloudFoundrySpace();

			// Computing from Bluemix Server Adapter
			String applicationName = this.cloudModule
					.getDeployedApplicationName();

			String serverUrl = this.cfbs.getUrl();

			// Fetching From CF Space
			String orgName = cfSpace.getOrgName();
			String space = cfSpace.getSpaceName();

			// Fetching From CF Server
			String email = this.cfbs.getUsername();
			String password = this.cfbs.getPassword();

			// The values are passed in this order: application name, server URL, org, space,
			// username and password. The extension receives the server's credentials inside this
			// object.
			ConnectionInfoExtData data = new ConnectionInfoExtData(
					applicationName, serverUrl, orgName, space, email, password);

			this.extension.handleNewConnection(data);
			return Status.OK_STATUS;
		}

	}

}
