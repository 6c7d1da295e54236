package com.ibm.cftools.branding.ui.internal.wizards;

import com.ibm.cftools.branding.ui.internal.CloudFoundryBrandingUIPlugin;
import com.ibm.cftools.branding.ui.internal.Messages;
import com.ibm.cftools.branding.ui.internal.util.Logger;
import com.ibm.cftools.compatibility.CompatAbstractServerSetup;
import com.ibm.cftools.compatibility.utils.BlueCloudService;
import com.ibm.ws.st.common.core.ext.internal.AbstractServerSetup;
import com.ibm.ws.st.common.core.ext.internal.ServerSetupFactory;
import com.ibm.ws.st.common.core.ext.internal.UnsupportedServiceException;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.cft.server.core.internal.CloudFoundryServer;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.osgi.util.NLS;
import org.eclipse.wst.server.core.IRuntime;

/**
 * Two pages: the list page supplies the runtime and server name, and the info page supplies host
 * and credentials for the remote server setup.
 */
public class AppServiceServiceScanWizard extends Wizard {
	
    //2 Pages to check the available bluemix service and the detail information needed to set up the remote server
    protected AppServerServiceListWizardPage listPage;
	protected AppServerServiceInfoWizardPage infoPage;
	
	//The cloud server object of the current active cloud server in Server View
	protected CloudFoundryServer cloudServer;
	// selected service
	protected BlueCloudService selectedService;
	
	private static final String LIST_PAGE_NAME = "Service_Listing_Page"; //$NON-NLS-1$
	private static final String INFO_PAGE_NAME = "Service_Info_Page"; //$NON-NLS-1$
	
	public AppServiceServiceScanWizard(final CloudFoundryServer cloudServer) {
		this.setWindowTitle(Messages.AppServiceServiceScanWizard_Wizard_Title);
		// Required because the list page runs its fetch in this container's progress dialog, and
		// performFinish forks with progress.
		setNeedsProgressMonitor(true);
		this.cloudServer = cloudServer;
	}

        @Override
	public void addPages() {
		listPage = new AppServerServiceListWizardPage(LIST_PAGE_NAME, this);
		infoPage = new AppServerServiceInfoWizardPage(INFO_PAGE_NAME, this);
		
		addPage(listPage);
		addPage(infoPage);
	}

	@Override
	public boolean performFinish() {
		SetupRemote runnable = new SetupRemote(listPage.getRuntime(), listPage.getServerNameText().getText());
		try {
			// The work is forked and cancelable. Exceptions from the container are only logged;
			// the outcome comes from the runnable's status.
			getContainer().run(true, true, runnable);
		} catch (Exception e) {
			if (Logger.ERROR) {
				Logger.println("/debug/error", this, "performFinish()", "Error configuring remote server", e); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		// SetupRemote catches every Throwable and replaces status, so an identity check against
		// OK_STATUS means no step failed.
		IStatus status = runnable.getStatus();
		if (status == Status.OK_STATUS) {
			return true;
		} else {
			// The error is shown on the info page, and returning false keeps the wizard open.
			infoPage.setErrorMessage(status.getMessage());
			return false;
		}
	}

	//Runnable that sets up the remote server
	 private class SetupRemote implements IRunnableWithProgress {
		private final IRuntime runtime;
		private final String serverName;
	    public SetupRemote(IRuntime runtime, String serverName) {
	    	this.runtime = runtime;
	    	this.serverName = serverName;
	    }
	    
		/**
		 * Starts as the shared OK constant so performFinish can compare by identity.
		 */
		IStatus status = Status.OK_STATUS;

		public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
				try {
					AbstractServerSetup serverSetup = getServerSetup(infoPage.getIp(), infoPage.getOSUsername(), infoPage.getOsPW(), infoPage.getRuntimeUsername(), 
							infoPage.getRuntimePW(), serverName, runtime);
					
					// The port is written back only when it is neither -1 nor the 9443 default
					// already put in the map.
					int httpsPort = serverSetup.getHTTPPort("libertyHttpsPort"); //$NON-NLS-1$
					if (httpsPort != -1 && httpsPort != 9443) {
						serverSetup.updateServiceInfo("libertyHttpsPort", String.valueOf(httpsPort)); //$NON-NLS-1$
					}
					
					// Setup runs before createServer, and a failure in either one ends up in
					// status.
					CompatAbstractServerSetup.setup(serverSetup, monitor);
					serverSetup.createServer();
				} catch (Throwable t) {
					status = new Status(IStatus.ERROR, CloudFoundryBrandingUIPlugin.PLUGIN_ID, NLS.bind(Messages.AppServerInfoWizardPage_Error_Occurred, t.getMessage() ), t);
					CloudFoundryBrandingUIPlugin.getDefault().getLog().log(status);
				}
		}
		
		public IStatus getStatus() {
			return status;
		}
	 }

	 /**
	  * 
	  * @param ip The user's input ip address
	  * @param osUsername The user's input os username
	  * @param osPW The user's input os password
	  * @param runtimeUsername The user's input runtime username
	  * @param runtimePW The user's input runtime password
	  * @param serverNameText The user's input server name
	  * @param runtime The liberty runtime picked in the runtime dropdown list
	  * @return ServerSetup
	  * @throws UnsupportedServiceException
	  * @throws Exception
	  */
	 protected AbstractServerSetup getServerSetup(String ip, String osUsername, String osPW,
				String runtimeUsername, String runtimePW,
				String serverNameText, IRuntime runtime) throws UnsupportedServiceException, Exception {
	    	// Only host, server label and credentials come from user input. Port, server name,
	    	// paths, OS and logon method are fixed.
	    	Map<String, String> map = new HashMap<String, String>();
		    map.put("hostname", ip); //$NON-NLS-1$
		    map.put("serverLabel", serverNameText); //$NON-NLS-1$
		    map.put("libertyUser", runtimeUsername); //$NON-NLS-1$
		    map.put("libertyPassword", runtimePW); //$NON-NLS-1$
			map.put("libertyHttpsPort", "9443"); //$NON-NLS-1$ //$NON-NLS-2$
		    map.put("libertyServerName", "server1"); //$NON-NLS-1$ //$NON-NLS-2$
		    map.put("libertyServerConfigPath", "/opt/IBM/WebSphere/Profiles/Liberty/servers/server1"); //$NON-NLS-1$ //$NON-NLS-2$
		    map.put("LibertyRuntimeInstallPath", "/opt/IBM/WebSphere/Liberty"); //$NON-NLS-1$ //$NON-NLS-2$
		    map.put("logonMethod", "os"); //$NON-NLS-1$ //$NON-NLS-2$
		    map.put("osName", "linux"); //$NON-NLS-1$ //$NON-NLS-2$
		    map.put("osUser", osUsername); //$NON-NLS-1$
		    map.put("osPassword", osPW); //$NON-NLS-1$
		    map.put("sshKey", null); //$NON-NLS-1$

		    AbstractServerSetup serverSetup = ServerSetupFactory.getServerSetup(AppServerServiceListWizardPage.AppServerPlan.WAS_LIBERTY_CORE.getPlanName(), map, runtime);

		    return serverSetup;
	}
	 
	 public String getIP() {
		return infoPage.getIp();
	 }
	 
	 public String getOSUsername() {
		 return infoPage.getOSUsername();
	 }
}
