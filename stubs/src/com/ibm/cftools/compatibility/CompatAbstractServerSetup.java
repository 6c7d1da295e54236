/* Stand-in for the compatibility layer's server setup helper (not served). */
package com.ibm.cftools.compatibility;

import org.eclipse.core.runtime.IProgressMonitor;

import com.ibm.ws.st.common.core.ext.internal.AbstractServerSetup;

public class CompatAbstractServerSetup {
	public static void setup(AbstractServerSetup serverSetup, IProgressMonitor monitor) throws Exception {
		serverSetup.setup(monitor);
	}
}
