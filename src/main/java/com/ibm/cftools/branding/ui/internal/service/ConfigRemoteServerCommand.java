/*
 * Handles a command on a selected server: execute resolves the selection to a Bluemix server
 * adapter and remembers the active workbench part, then doRun uses that part's shell to schedule a
 * UI job that opens the service scan wizard. When no part is stored, doRun falls back to the shell
 * from CloudUiUtil. A missing server or shell is only logged.
 */
package com.ibm.cftools.branding.ui.internal.service;

import com.ibm.cftools.branding.internal.CloudFoundryBluemixServer;
import com.ibm.cftools.branding.ui.internal.util.Logger;
import com.ibm.cftools.branding.ui.internal.wizards.AppServiceServiceScanWizard;
import com.ibm.cftools.compatibility.CloudUiUtil;

import org.eclipse.cft.server.core.internal.CloudFoundryServer;
import org.eclipse.cft.server.ui.internal.actions.BaseCommandHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.progress.UIJob;

public class ConfigRemoteServerCommand extends BaseCommandHandler {

    /**
     * Set on each execute and read by doRun to choose the parent shell; null until the first
     * execute.
     */
    private IWorkbenchPart activePart;
    private static final String JOB_NAME = "Config_Remote_Job";
    private static final String LIBERTY_SERVER_ID = "com.ibm.ws.st.server.wlp";

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        // Get the selection from the execution event
        initializeSelection(event);
        activePart = HandlerUtil.getActivePart(event);
        CloudFoundryBluemixServer cloudServer = null;

        if (selectedServer != null) {
            // The adapter is requested as a CloudFoundryServer and then cast, so a server without
            // that adapter leaves cloudServer null and takes the logging branch.
            cloudServer = (CloudFoundryBluemixServer) selectedServer.loadAdapter(
                    CloudFoundryServer.class, null);
        }

        if (cloudServer == null) {
            if (Logger.ERROR) {
                Logger.println("/debug/error", this, "execute", "No Bluemix server defined");
            }
        } else {
            doRun(cloudServer);
        }

        return null;
    }

    public void doRun(final CloudFoundryServer cloudServer) {

        // The site shell of the active part parents the wizard to the window the command came
        // from.
        final Shell shell = (activePart != null && activePart.getSite() != null) ? activePart.getSite().getShell() : CloudUiUtil
                .getShell();

        if (shell != null) {
            // The dialog is built inside a UIJob so it is created on the UI thread, and the job
            // returns OK whichever button closes the dialog.
            UIJob job = new UIJob(JOB_NAME) {

                @Override
                public IStatus runInUIThread(IProgressMonitor monitor) {
                    AppServiceServiceScanWizard wizard = new AppServiceServiceScanWizard(cloudServer);
                    WizardDialog dialog = new WizardDialog(shell, wizard);
                    if (dialog.open() == Window.OK || dialog.getReturnCode() == Window.CANCEL) {
                    }
                    return Status.OK_STATUS;
                }
            };
            // Run as a system job
            job.setSystem(true);
            // Scheduling returns at once; the wizard opens when the UI thread runs the job.
            job.schedule();

        } else {

            if (Logger.ERROR) {
                Logger.println("/debug/error", this, "doRun()", "Unable to retrieve shell");
            }
        }

    }

}
