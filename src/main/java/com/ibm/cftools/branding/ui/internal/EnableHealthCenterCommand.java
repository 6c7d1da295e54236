/*
 * Turns on monitoring for the selected cloud app. After the same cloud module and application
 * checks as the disable command, it looks up connection-info extensions; with none it shows a
 * dialog. Otherwise HCModeSwitchJob makes sure "hc" is in BLUEMIX_APP_MGMT_ENABLE, pushes the
 * variables and restarts the app only if the value changed, then schedules one HCInvocationJob per
 * extension. Extensions are invoked only after the update and restart have finished or been
 * skipped; any failure or cancel returns before they run.
 */
package com.ibm.cftools.branding.ui.internal;

import com.ibm.cftools.branding.internal.CloudFoundryBluemixServer;
import com.ibm.cftools.branding.internal.CloudFoundryBluemixServerBehaviour;
import com.ibm.cftools.branding.ui.ConnectionInfoExtData;
import com.ibm.cftools.branding.ui.HCConnInfoExtensions;
import com.ibm.cftools.branding.ui.IConnectionInfoExtension;
import com.ibm.cftools.branding.ui.internal.util.Logger;
import com.ibm.cftools.compatibility.CompatibilityUtil;
import com.ibm.cftools.compatibility.utils.BlueEnvironmentVariable;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.eclipse.cft.server.core.internal.ApplicationAction;
import org.eclipse.cft.server.core.internal.client.AbstractPublishApplicationOperation;
import org.eclipse.cft.server.core.internal.client.CloudFoundryApplicationModule;
import org.eclipse.cft.server.core.internal.client.ICloudFoundryOperation;
import org.eclipse.cft.server.core.internal.spaces.CloudFoundrySpace;
import org.eclipse.cft.server.ui.internal.actions.BaseCommandHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.wst.server.core.IModule;
import org.eclipse.wst.server.core.IServer;

public class EnableHealthCenterCommand extends BaseCommandHandler {

	@Override
	public Object execute( ExecutionEvent event ) throws ExecutionException {

		initializeSelection( event );
		if(Logger.DETAILS)
			Logger.println( "/debug/info", this, "execute()", "The selected server is: " + selectedServer + "\nThe selected module is " + selectedModule ); //$NON-NLS-1$ //$NON-NLS-2$

		CloudFoundryBluemixServer cfbs = (CloudFoundryBluemixServer)selectedServer.loadAdapter( CloudFoundryBluemixServer.class, null );

		CloudFoundryApplicationModule cloudModule = cfbs.getExistingCloudModule(selectedModule);
		if ( cloudModule == null ) {
			MessageDialog.openError(
					partSite.getShell(),
					Messages.hcIntegration_errorTitle,
					Messages.hcIntegration_errorNoCloudModule);
			Logger.println( "/debug/error", this, "execute()", "Selection did not have a cloud module." ); //$NON-NLS-1$ //$NON-NLS-2$
			return null;
		}

		if( cloudModule.getApplication() == null ){
			MessageDialog.openError(
					partSite.getShell(),
					Messages.hcIntegration_errorTitle,
					Messages.hcIntegration_errorNoCloudApp);
			if(Logger.ERROR)
				Logger.println( "/debug/error", this, "execute()", "Cloud module did not have an associated application." ); //$NON-NLS-1$ //$NON-NLS-2$
			return null;
		}

		List<IConnectionInfoExtension> extensions = HCConnInfoExtensions.getInstance().getHcExtensionsIfAvailable();
		// A null or empty extension list counts as no extension, so the user is told that nothing
		// is installed instead of changing the app.
		boolean hasExtension = ( extensions != null && extensions.size() > 0 );

		// if we have an extension we start a job that
		//	1. adds hc to the BLUEMIX_APP_MGMT_ENABLE environment variable
		//	2. restarts the app if the variable was changed
		//	3. invokes the extensions
		if ( hasExtension ) {
			HCModeSwitchJob modeSwitchJob = new HCModeSwitchJob( extensions, cfbs, cloudModule );
			modeSwitchJob.schedule();
		} else {
			// Pop out a dialog
			final HCIntegrationNoInstallDialog dialog = new HCIntegrationNoInstallDialog( partSite.getShell() );
			dialog.open();
		}

		return null;
	}

	@Override
	public void internalSetServerAndModule(IServer selectedServer,
			IModule selectedModule) {
		this.selectedServer = selectedServer;
		this.selectedModule = selectedModule;
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

	/**
	 * Runs the variable update, the restart and the extension hand-off in order on one background
	 * thread.
	 */
	private static class HCModeSwitchJob extends Job {

		final List< IConnectionInfoExtension > extensions;
		final CloudFoundryBluemixServer cfbs;
		final CloudFoundryApplicationModule cloudModule;

		/**
		 * Created as a user job, so its progress, renamed later to the restart operation's name,
		 * is visible.
		 */
		public HCModeSwitchJob(List<IConnectionInfoExtension> extensions, CloudFoundryBluemixServer cfbs, CloudFoundryApplicationModule cloudModule) {
			super( Messages.hcIntegration_enablingMonitoring );
			setPriority( Job.SHORT );
			setUser( true );

			this.extensions = extensions;
			this.cfbs = cfbs;
			this.cloudModule = cloudModule;
		}

		@Override
		protected IStatus run(IProgressMonitor monitor ) {
			// Works on the variables from the module's deployment info; a null list is replaced by
			// an empty one so the variable can still be added.
			List<BlueEnvironmentVariable> envList = CompatibilityUtil.getEnvironmentVariables( cloudModule.getDeploymentInfo() );

			// A budget of 100 ticks, of which the variable update and the restart each take 25.
			SubMonitor sub = SubMonitor.convert(monitor, 100);

			if( envList == null ){
				envList = new ArrayList<BlueEnvironmentVariable>();
			}

			BlueEnvironmentVariable bluemixAppMgmtVar = null;
			// If the variable appears more than once, the last one found is the one edited.
			for( BlueEnvironmentVariable envVar : envList ){
				String var = envVar.getVariable();
				if( var != null && var.equals("BLUEMIX_APP_MGMT_ENABLE") ){
					bluemixAppMgmtVar = envVar;
				}
				// A jvm variable set to openjdk cancels the whole job with an information dialog
				// before anything is changed, even if it comes after the management variable.
				if (envVar.getVariable() != null && envVar.getValue() != null
						&& envVar.getVariable().equalsIgnoreCase("jvm")
						&& envVar.getValue().equalsIgnoreCase("openjdk")) {
					// App management doesn't support openjdk.
					Display.getDefault().syncExec(new Runnable(){
						public void run() {
							MessageDialog.openInformation(Display.getDefault().getActiveShell(),
										Messages.hcIntegration_info_jdkNotSupportedTitle,
										Messages.hcIntegration_info_jdkNotSupportedDescr);
						}
					});
					return Status.CANCEL_STATUS;
				}
			}

			// A new entry with a null value is added to the list, so it is sent along with the
			// existing variables.
			if( bluemixAppMgmtVar == null ){
				bluemixAppMgmtVar = new BlueEnvironmentVariable("BLUEMIX_APP_MGMT_ENABLE", null );
				envList.add(bluemixAppMgmtVar);
			}

			String valueBase = bluemixAppMgmtVar.getValue();
			if( valueBase == null ){
				valueBase = "";
			}
			// The value is split on a literal "+"; for example "trace+ jmx" gives "trace" and
			// "jmx" after trimming, while empty segments are dropped and "hc" in any case only
			// sets containsHc.
			String[] values = valueBase.split(Pattern.quote("+"));
			List<String> valuesList = new ArrayList<String>();
			boolean containsHc = false;
			for( String value : values ){
				value = value.trim();
				if( value.length() > 0 && ! value.equalsIgnoreCase("hc") ) {
					valuesList.add( value );
				}
				else if( value.equalsIgnoreCase("hc") ){
					containsHc = true;
				}
			}
			// Only a missing "hc" leads to an update and restart; an existing "hc" or "HC" leaves
			// the app untouched.
			if( ! containsHc ){
				// if we don't have hc, append it to the existing values
				valuesList.add( "hc" );
				// Rebuilds the value with "+" between entries: "trace+ jmx" becomes
				// "trace+jmx+hc", and a null or empty value becomes just "hc".
				String result = "";
				for( int x = 0; x < valuesList.size(); x++){
					result += valuesList.get( x );
					if( x+1 < valuesList.size() ){
						result += "+";
					}
				}
				bluemixAppMgmtVar.setValue( result );

				try {
					// The whole list is written back, and a failure ends the job with that status
					// before the restart or any extension runs.
					CompatibilityUtil.setEnvironmentVariables(cloudModule, envList, cfbs, sub.newChild(25));
				} catch (CoreException e1) {
					e1.printStackTrace();
					return e1.getStatus();
				}

				CloudFoundryBluemixServerBehaviour cfbsb = cfbs.getBehaviour();
				try {
					// The restart targets the local module behind the cloud module so the new
					// variable takes effect.
					ICloudFoundryOperation operation = cfbsb.operations().applicationDeployment(
											new IModule[] { cloudModule.getLocalModule()}, ApplicationAction.RESTART);
					// Only publish operations expose a display name, so other operations leave the
					// job's name unchanged.
					if ( operation instanceof AbstractPublishApplicationOperation) {
						setName(((AbstractPublishApplicationOperation)operation).getOperationName());
					}
					operation.run( sub.newChild(25) );
				}
				catch ( CoreException ce ) {
					ce.printStackTrace();
					return ce.getStatus();
				}
			}else if( Logger.DETAILS ){
				Logger.println( "/debug/info" , this.getClass(), "run", "HC environment variable is already present, so not restarting the application. "); //$NON-NLS-1$ //$NON-NLS-2$
			}

			// Each extension gets its own job, so a slow extension does not hold up the others.
			for( IConnectionInfoExtension extension : extensions ){
				HCInvocationJob job = new HCInvocationJob( extension, cfbs, cloudModule );
				job.schedule();
			}
			return Status.OK_STATUS;
		}

	}

	/**
	 * Hidden system job that gathers the current server, space, user and app details and passes
	 * them to one extension.
	 */
	private static class HCInvocationJob extends Job {

		final IConnectionInfoExtension extension;
		final CloudFoundryBluemixServer cfbs;
		final CloudFoundryApplicationModule cloudModule;

		public HCInvocationJob(IConnectionInfoExtension extension, CloudFoundryBluemixServer cfbs, CloudFoundryApplicationModule cloudModule) {

			super(HCInvocationJob.class.getName());
			// As a system job it does not appear in the progress view; its name is only the class
			// name.
			setSystem(true);
			setPriority(Job.SHORT);

			this.extension = extension;
			this.cfbs = cfbs;
			this.cloudModule = cloudModule;
		}

		@Override
		protected IStatus run( IProgressMonitor monitor ) {
			// The org and space are read when the job runs, not when it is scheduled, so they
			// reflect the server's state at that time.
			CloudFoundrySpace cfSpace = cfbs.getCloudFoundrySpace();

			String applicationName = cloudModule.getDeployedApplicationName();
			String serverUrl = cfbs.getUrl();
			String orgName = cfSpace.getOrgName();
			String space = cfSpace.getSpaceName();
			String email = cfbs.getUsername();
			String password = cfbs.getPassword();

			// Bundles the app name, server URL, org, space, username and password in that order
			// for the extension's handleNewConnection call.
			ConnectionInfoExtData data = new ConnectionInfoExtData( applicationName, serverUrl, orgName, space, email, password );
			extension.handleNewConnection( data );

			return Status.OK_STATUS;
		}

	}
}
