/*
 * Handles the command that turns development mode on or off for the selected module, with the
 * direction decided by the command id. When the deployed application name contains an underscore
 * and the module is not yet in dev mode, it shows an error and changes nothing. Disabling a module
 * that is being debugged first asks for confirmation, clears the debug flag and destroys the
 * tunnel client process. The change runs as a Job under a scheduling rule built from the server
 * and module. The cache is updated before the job runs, and module decorations refresh when the
 * job is done.
 */
package com.ibm.cftools.branding.ui.internal.devmode;

import com.ibm.cftools.branding.internal.BluemixSetModeSchedulingRule;
import com.ibm.cftools.branding.internal.CloudFoundryBluemixServer;
import com.ibm.cftools.branding.internal.CloudFoundryBluemixServerBehaviour;
import com.ibm.cftools.branding.internal.util.CacheUtil;
import com.ibm.cftools.branding.ui.internal.CloudFoundryBluemixDecorator;
import com.ibm.cftools.branding.ui.internal.Messages;
import com.ibm.cftools.branding.ui.internal.util.Logger;

import org.eclipse.cft.server.core.internal.client.CloudFoundryApplicationModule;
import org.eclipse.cft.server.ui.internal.actions.BaseCommandHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.IJobChangeListener;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class DevModeCommand extends BaseCommandHandler{

	/**
	 * Only these two ids create a job; any other command id schedules nothing.
	 */
	private static final String ENABLE_ID = "com.ibm.cftools.branding.ui.internal.devmode.enabledevmodecommand";
	private static final String DISABLE_ID = "com.ibm.cftools.branding.ui.internal.devmode.disabledevmodecommand";

	public DevModeCommand() {

	}

	public Object execute(ExecutionEvent event) throws ExecutionException {
		// Runs first because selectedServer and selectedModule are read only after it.
		initializeSelection(event);
		if(Logger.DETAILS){
			Logger.println("/debug/info", this, "execute()", "The selected server is: " + this.selectedServer + "\nThe selected module is " + this.selectedModule);
		}

		CloudFoundryBluemixServer cfbs = (CloudFoundryBluemixServer)selectedServer.loadAdapter(CloudFoundryBluemixServer.class, null);
		
		if (cfbs != null){
			CloudFoundryBluemixServerBehaviour behaviour = cfbs.getBehaviour();
			if (behaviour != null) {
				CloudFoundryApplicationModule cloudModule = cfbs.getExistingCloudModule(selectedModule);
				if(Logger.DETAILS){
					Logger.println("/debug/info", this, "execute()", "cloudModule = " + cloudModule);
				}
				if (cloudModule != null) {
					String deploymentName = cloudModule.getDeployedApplicationName();
					if(Logger.DETAILS){
						Logger.println("/debug/info", this, "execute()", "deploymentName = " + deploymentName);
					}
					// For example, "my_app" outside dev mode is rejected for both the enable and
					// the disable command; the check is skipped when no cloud module exists yet.
					if (deploymentName != null && deploymentName.contains("_")) {
						boolean bDevMode = behaviour.isDevMode(selectedModule);
						if(Logger.DETAILS){
							Logger.println("/debug/info", this, "execute()", "Deployment mode for " + deploymentName + " is " + bDevMode);
						}
						if (!bDevMode) {
							MessageDialog.openError(Display.getDefault().getActiveShell(), 
									Messages.messageErrorInvalidCharTitleChangeMode, 
									Messages.messageErrorInvalidCharChangeModeToDevelopment);
							return null;
						}

					}
				}
			} else {
				// Without a behaviour no job can be created, so the command ends here.
				return null;
			}

			Job devModeJob = null;
			if(ENABLE_ID.equals(event.getCommand().getId())){

				devModeJob = behaviour.createSetDevModeJob(selectedModule, true, CloudFoundryBluemixServerBehaviour.DevModeType.JAVA);
				// The cache entry is written when the job is created, before it runs, so it holds
				// the requested mode whatever the job's outcome.
				CacheUtil.cacheModuleState(selectedServer.getId(), selectedModule.getId(), "true", null);
			}	else if(DISABLE_ID.equals(event.getCommand().getId())){
				if(behaviour.isDebug(selectedModule)){
					boolean confirm =MessageDialog.openConfirm(Display.getDefault().getActiveShell(), Messages.disableDevModeTitle, Messages.disableDevModeMessage);
					// If the user cancels, devModeJob stays null and nothing is scheduled or
					// cached.
					if (confirm){
						behaviour.setDebug(selectedModule,false);
						// Destroys the tunnel client process stored by the debug launch, which
						// ends the local side of the debug connection.
						behaviour.getJavaClientProcessForModule(selectedModule).destroy();
						devModeJob = behaviour.createSetDevModeJob(selectedModule, false, CloudFoundryBluemixServerBehaviour.DevModeType.JAVA);
						CacheUtil.cacheModuleState(selectedServer.getId(), selectedModule.getId(), "false", "false");
					}
				} else {
					devModeJob = behaviour.createSetDevModeJob(selectedModule, false, CloudFoundryBluemixServerBehaviour.DevModeType.JAVA);
					CacheUtil.cacheModuleState(selectedServer.getId(), selectedModule.getId(), "false", null);
				}
			}

			if (devModeJob != null){
				devModeJob.addJobChangeListener(new IJobChangeListener(){

					public void sleeping(IJobChangeEvent event) {
					}
					public void scheduled(IJobChangeEvent event) {
					}
					public void running(IJobChangeEvent event) {
					}
					// Refreshes decorations when the job finishes, whether it succeeded or not.
					public void done(IJobChangeEvent event) {
						CloudFoundryBluemixDecorator.refreshModuleStatus();
					}
					public void awake(IJobChangeEvent event) {
					}
					public void aboutToRun(IJobChangeEvent event) {
					}});
				// The rule is set before schedule() so the job runs under it from the start.
				devModeJob.setRule(new BluemixSetModeSchedulingRule(selectedServer, selectedModule));
				devModeJob.schedule();
			}
		}   
		return null;
	}
}
