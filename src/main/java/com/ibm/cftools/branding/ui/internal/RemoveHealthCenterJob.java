/*
 * Runs in the background to turn off Health Center monitoring for one cloud application module. It
 * reads the module's environment variables, strips the "hc" token from the '+'-separated
 * BLUEMIX_APP_MGMT_ENABLE value, writes the list back through CompatibilityUtil and then restarts
 * the module. A CoreException from the write or the restart becomes the job's result status.
 */
package com.ibm.cftools.branding.ui.internal;

import com.ibm.cftools.branding.internal.CloudFoundryBluemixServer;
import com.ibm.cftools.branding.internal.CloudFoundryBluemixServerBehaviour;
import com.ibm.cftools.compatibility.CompatibilityUtil;
import com.ibm.cftools.compatibility.utils.BlueEnvironmentVariable;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.eclipse.cft.server.core.internal.client.CloudFoundryApplicationModule;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.wst.server.core.IModule;

class RemoveHealthCenterJob extends Job {

	final CloudFoundryBluemixServer cfbs;
	final CloudFoundryApplicationModule cloudModule;

	public RemoveHealthCenterJob(CloudFoundryBluemixServer cfbs,
			CloudFoundryApplicationModule cloudModule) {
		super(Messages.hcIntegration_disableMonitoring);
		this.cfbs = cfbs;
		this.cloudModule = cloudModule;
	}

	/**
	 * Run method for monitor removal from the application
	 */
	protected IStatus run(IProgressMonitor monitor) {

		// 100 units in total; the restart gets a 33-unit child, while the variable write is handed
		// the whole SubMonitor.
		SubMonitor sub = SubMonitor.convert(monitor, 100);
				
		List<BlueEnvironmentVariable> envList = CompatibilityUtil.getEnvironmentVariables(cloudModule);

		if (envList == null) {
			envList = new ArrayList<BlueEnvironmentVariable>();
		}

		// look for the BLUEMIX_APP_MGMT_ENABLE variable - then look for 'hc'
		BlueEnvironmentVariable bame = null;
		// There is no break, so if the variable appears more than once the last match is the one
		// edited.
		for (BlueEnvironmentVariable ev : envList) {
			String variable = ev.getVariable();
			if (variable != null) {
				if (variable.equals("BLUEMIX_APP_MGMT_ENABLE")) {
					bame = ev;
				}
			}
		}

		if (bame == null) {
			// Nothing to remove without it - return.
			return Status.OK_STATUS;
		}

		
		String valueBase = bame.getValue();
		if (valueBase == null) {
			valueBase = "";
		}
		
		// plusSplit the value string.
		String[] values = valueBase.split(Pattern.quote("+"));
		List<String> valuesList = new ArrayList<String>();
		for (String value : values) {
			value = value.trim();
			if (value.length() > 0 && !value.equalsIgnoreCase("hc")) {
				valuesList.add(value);
			}		
		}
		
		// Re-Assemble
		String result = "";
		for (int x=0; x < valuesList.size(); x++) {
			result = result + valuesList.get(x);
			if ((x+1) < valuesList.size()) {
				result += "+";
			}
		}
	
		// When "hc" was the only token, the variable is removed from the list rather than left
		// empty, so a value of just "hc" deletes it.
		if (result.trim().length() == 0) {
			envList.remove(bame);
		} else {
			bame.setValue(result);
		}

		try {
			CompatibilityUtil.setEnvironmentVariables(cloudModule, envList, cfbs, sub);
			
			CloudFoundryBluemixServerBehaviour cfbsb = cfbs.getBehaviour();
			// restart the module
			cfbsb.restartModule(new IModule[] { cloudModule.getLocalModule() }, sub.newChild(33));
		} catch (CoreException e1) {
			e1.printStackTrace();
			
			// There was some error removing the monitor
			return e1.getStatus();
		}
		
		return Status.OK_STATUS;

	}

}
