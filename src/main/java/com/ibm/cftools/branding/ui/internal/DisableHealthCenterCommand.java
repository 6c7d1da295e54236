/*
 * Command handler that checks that the selected module has a cloud module and a deployed
 * application, showing an error dialog otherwise, then hands both to RemoveHealthCenterJob as a
 * user-visible, short-priority job.
 */
package com.ibm.cftools.branding.ui.internal;

import com.ibm.cftools.branding.internal.CloudFoundryBluemixServer;
import com.ibm.cftools.branding.ui.internal.util.Logger;

import org.eclipse.cft.server.core.internal.client.CloudFoundryApplicationModule;
import org.eclipse.cft.server.ui.internal.actions.BaseCommandHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.wst.server.core.IModule;
import org.eclipse.wst.server.core.IServer;

public class DisableHealthCenterCommand extends BaseCommandHandler {

	@Override
	public Object execute( ExecutionEvent event ) throws ExecutionException {
		// Fills selectedServer, selectedModule and partSite from the event; the checks below rely
		// on them.
		initializeSelection( event );

		if(Logger.DETAILS)
			Logger.println( "/debug/info", this, "execute()", "The selected server is: " + selectedServer + "\nThe selected module is " + selectedModule ); //$NON-NLS-1$ //$NON-NLS-2$

		// The cast assumes that the selected server adapts to the branded server type.
		CloudFoundryBluemixServer cfbs = (CloudFoundryBluemixServer)selectedServer.loadAdapter( CloudFoundryBluemixServer.class, null );

		// A module that was never published has no cloud module, so the user gets an error instead
		// of a job.
		CloudFoundryApplicationModule cloudModule = cfbs.getExistingCloudModule(selectedModule);
		if ( cloudModule == null ) {
			MessageDialog.openError(
					partSite.getShell(),
					Messages.hcIntegration_errorTitle,
					Messages.hcIntegration_errorNoCloudModule);
			Logger.println( "/debug/error", this, "execute()", "Selection did not have a cloud module." ); //$NON-NLS-1$ //$NON-NLS-2$
			return null;
		}

		// A cloud module without an application means there is nothing running to change.
		if( cloudModule.getApplication() == null ){
			MessageDialog.openError(
					partSite.getShell(),
					Messages.hcIntegration_errorTitle,
					Messages.hcIntegration_errorNoCloudApp);
			if(Logger.ERROR)
				Logger.println( "/debug/error", this, "execute()", "Cloud module did not have an associated application." ); //$NON-NLS-1$ //$NON-NLS-2$
			return null;
		}

		RemoveHealthCenterJob job = new RemoveHealthCenterJob( cfbs, cloudModule );
		// User jobs show progress to the user, and short priority runs the removal ahead of longer
		// background work.
		job.setUser(true);
		job.setPriority(Job.SHORT);
		job.schedule();
		return 0;
	}

	@Override
	public boolean isEnabled() {
		// Always enabled; execute does the real validation through its error dialogs.
		return true;
	}

	@Override
	public void internalSetServerAndModule(IServer selectedServer,
			IModule selectedModule) {
		this.selectedServer = selectedServer;
		this.selectedModule = selectedModule;
	}


}
