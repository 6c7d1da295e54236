/*
 * Toggles remote debugging for the module selected in the servers view. If the module is already
 * in debug mode, it stops the local Java debug client process and clears the debug flag. Depending
 * on the user's answer, it also schedules a job that turns development mode off; module state is
 * cached through CacheUtil and the module view is refreshed. Otherwise it checks the
 * underscore-in-name rule, creates a launch configuration of the DebugConfigurationType type
 * carrying the server id and module name, and launches it in debug mode. It returns null on every
 * path.
 */
package com.ibm.cftools.branding.ui.internal.debug;

import com.ibm.cftools.branding.internal.BluemixSetModeSchedulingRule;
import com.ibm.cftools.branding.internal.CloudFoundryBluemixServer;
import com.ibm.cftools.branding.internal.CloudFoundryBluemixServerBehaviour;
import com.ibm.cftools.branding.internal.util.CacheUtil;
import com.ibm.cftools.branding.ui.internal.CloudFoundryBluemixDecorator;
import com.ibm.cftools.branding.ui.internal.Messages;
import com.ibm.cftools.branding.ui.internal.util.Logger;
import com.ibm.cftools.compatibility.CompatCloudFoundryServerBehaviour;
import com.ibm.cftools.compatibility.CompatDebugUtil;

import org.eclipse.cft.server.core.internal.client.CloudFoundryApplicationModule;
import org.eclipse.cft.server.ui.internal.actions.BaseCommandHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.IJobChangeListener;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.debug.ui.IDebugUIConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class DebugCommand extends BaseCommandHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		
		// Fills selectedServer and selectedModule, which every later step reads, so it must run
		// first.
		initializeSelection(event);
		
		if (Logger.DETAILS) {
			Logger.println("/debug/info", this, "execute()", //$NON-NLS-1$ //$NON-NLS-2$
					"The selected server is: " + selectedServer + "\n" +  //$NON-NLS-2$
					"The selected module is " + selectedModule); //$NON-NLS-1$ 
		}

		CloudFoundryBluemixServer cfbs = (CloudFoundryBluemixServer) selectedServer
				.loadAdapter(CloudFoundryBluemixServer.class, null);

		CloudFoundryBluemixServerBehaviour behaviour = cfbs
				.getBehaviour();

		// Disable Debug Mode
		boolean debugMode = behaviour.isDebug(selectedModule);

		if (debugMode) {
			// Asked before any change is made; Yes also turns development mode off, No keeps it,
			// and debug is switched off in both cases.
			boolean isDisableDevMode = MessageDialog.openQuestion(Display
					.getDefault().getActiveShell(),
					Messages.disableDebugModeTitle,
					Messages.disableDebugModeMessage);
			if (Logger.DETAILS) {
				Logger.println("/debug/details", this, "execute()", //$NON-NLS-1$ //$NON-NLS-2$
						"Disabling debug mode for selected module"); //$NON-NLS-1$
			}
			Process javaClientDebugProcess = null;
			// The local debug client process is destroyed before the debug flag is cleared.
			if ((javaClientDebugProcess = behaviour.getJavaClientProcessForModule(selectedModule)) != null) {
				if (Logger.DETAILS) {
					Logger.println("/debug/details", this, //$NON-NLS-1$
							"execute()", //$NON-NLS-1$
							"Destroying the Java process for debug for the selected module");
				}
				javaClientDebugProcess.destroy();
			}
			
			behaviour.setDebug(selectedModule, false);
			// This first refresh shows debug as off at once; the job listener refreshes again once
			// development mode has changed.
			CloudFoundryBluemixDecorator.refreshModuleStatus();
			Job devModeJob = null;
			if (isDisableDevMode) {
				devModeJob = behaviour.createSetDevModeJob(
						selectedModule, false,
						CloudFoundryBluemixServerBehaviour.DevModeType.JAVA);
				// The cached pair differs from the other branch only in its first value: "false"
				// here, and "true" when development mode is kept.
				CacheUtil.cacheModuleState(selectedServer.getId(),
						selectedModule.getId(), "false", "false");
				// The rule is set before schedule() so the job runs under the rule built from this
				// server and module.
				devModeJob
						.setRule(new BluemixSetModeSchedulingRule(
								selectedServer, selectedModule));
				devModeJob.addJobChangeListener(new IJobChangeListener(){

					@Override
					public void sleeping(IJobChangeEvent event) {
						
					}

					@Override
					public void scheduled(IJobChangeEvent event) {
						
					}

					@Override
					public void running(IJobChangeEvent event) {
						
					}

					// done fires however the job ended, so the decorators and module are refreshed
					// even when turning development mode off fails.
					@Override
					public void done(IJobChangeEvent event) {
						CloudFoundryBluemixDecorator.refreshModuleStatus();
						CompatCloudFoundryServerBehaviour.asyncUpdateModule(
								selectedModule, behaviour);
					}

					@Override
					public void awake(IJobChangeEvent event) {
						
					}

					@Override
					public void aboutToRun(IJobChangeEvent event) {
						
					}
					
				});
				devModeJob.schedule();
			} else {
				CacheUtil.cacheModuleState(selectedServer.getId(), selectedModule.getId(),
						"true", "false");
				CompatCloudFoundryServerBehaviour.asyncUpdateModule(
						selectedModule, behaviour);
			}
			return null;
		} else {
			// Enable Debug mode now
			// A deployment name containing '_' can only be debugged while
			// development mode is enabled.
			if (Logger.DETAILS) {
				Logger.println("/debug/details", this, "execute()", //$NON-NLS-1$ //$NON-NLS-2$
						"Enabling debug mode for selected module"); //$NON-NLS-1$
			}			
			if (behaviour != null) {
				CloudFoundryApplicationModule cloudModule = cfbs.getExistingCloudModule(selectedModule);
				if (Logger.DETAILS) {
					Logger.println("/debug/info", this, "execute()", //$NON-NLS-1$ //$NON-NLS-2$
							"cloudModule = " + cloudModule); //$NON-NLS-1$
				}
				if (cloudModule != null) {
					String deploymentName = cloudModule.getDeployedApplicationName();
					if (Logger.DETAILS) {
						Logger.println("/debug/info", this, "execute()", //$NON-NLS-1$ //$NON-NLS-2$
								"deploymentName = " + deploymentName); //$NON-NLS-1$
					}
					// A name with '_' may only be debugged in development mode. "my_app" with
					// development mode off shows the error and returns without launching, while
					// "myapp", or a module with no existing cloud module, skips the check.
					if (deploymentName != null && deploymentName.contains("_")) { //$NON-NLS-1$
						boolean bDevMode = behaviour.isDevMode(selectedModule);
						if (Logger.DETAILS) {
							Logger.println("/debug/info", this, "execute()", //$NON-NLS-1$ //$NON-NLS-2$
									"Deployment mode for " + deploymentName + " is " +  //$NON-NLS-1$ //$NON-NLS-2$
									bDevMode);
						}
						if (!bDevMode) {
							MessageDialog.openError(Display
									.getDefault().getActiveShell(),
									Messages.messageErrorInvalidCharTitleChangeMode,
									Messages.messageErrorInvalidCharChangeModeToDebug);
							return null;
						}					
					}
				}
			}
	
			try {						
				ILaunchManager launchManager = DebugPlugin.getDefault()
					.getLaunchManager();
				// A missing type returns null, leaving config null, so only an error is logged.
				ILaunchConfigurationType launchConfigurationType = launchManager
					.getLaunchConfigurationType(DebugConfigurationType.LAUNCH_CONFIG_ID);
				ILaunchConfigurationWorkingCopy config = null;
				if (launchConfigurationType != null) {
					// The null container keeps the configuration local to the workspace; the
					// module name becomes its name.
					config = launchConfigurationType.newInstance(null,
						selectedModule.getName());				
				}
				if(config != null) {
					// BluemixSourcePathComputer reads these two attributes back when it cannot get
					// the server from the configuration. It and the launch find the server by its id.
					config.setAttribute(DebugConfigurationType.SELECTED_SERVER, selectedServer.getId());
					config.setAttribute(DebugConfigurationType.SELECTED_MODULE, selectedModule.getName());
					
					CloudFoundryApplicationModule cloudModule = cfbs.getExistingCloudModule(selectedModule);
					if (cloudModule != null) {
						// The launch id is added only when the module already has a cloud
						// counterpart.
						CompatDebugUtil.addCloudDebugAppLaunchId(selectedModule, cloudModule, config, cfbs);
					}
					
					// Set before launching so this configuration type opens the Debug perspective
					// in debug mode.
					DebugUITools.setLaunchPerspective(
							launchConfigurationType, ILaunchManager.DEBUG_MODE,
							IDebugUIConstants.ID_DEBUG_PERSPECTIVE);
					
					DebugUITools.launch(config, ILaunchManager.DEBUG_MODE);
				} else {
					if (Logger.ERROR) {
						Logger.println("/debug/error", this, //$NON-NLS-1$
							"execute()", //$NON-NLS-1$
							"Unable to find the launch configuration");
					}
				}
			} catch (CoreException e) {
				// Launch failures are only logged; the user sees no dialog.
				if (Logger.ERROR) {
					Logger.println("/debug/error", this, //$NON-NLS-1$
						"execute()", "Failed launching the debug command", e); //$NON-NLS-1$//$NON-NLS-2$ 
				}
			}
			return null;
		}
	}
}
