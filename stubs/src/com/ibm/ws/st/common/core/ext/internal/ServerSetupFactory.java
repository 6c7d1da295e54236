/* Stand-in for the remote-server setup's factory (not served): one setup per supported service plan. */
package com.ibm.ws.st.common.core.ext.internal;

import java.util.Map;

import org.eclipse.wst.server.core.IRuntime;

public class ServerSetupFactory {
	public static final String LIBERTY_CORE_PLAN = "WASLibertyCorePlan"; //$NON-NLS-1$

	public static AbstractServerSetup getServerSetup(String plan, Map<String, String> serviceInfo, IRuntime runtime)
			throws UnsupportedServiceException {
		if (!LIBERTY_CORE_PLAN.equals(plan)) {
			throw new UnsupportedServiceException("Unsupported service plan: " + plan); //$NON-NLS-1$
		}
		return new AbstractServerSetup(serviceInfo, runtime) {
		};
	}
}
