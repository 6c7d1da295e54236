/*
 * Satisfies IModuleDecorator by forwarding refreshModuleStatus to CloudFoundryBluemixDecorator's
 * static method.
 */
package com.ibm.cftools.branding.ui.internal;

import com.ibm.cftools.branding.internal.IModuleDecorator;

public class BluemixModuleRefresher implements  IModuleDecorator {

	@Override
	public void refreshModuleStatus() {
		CloudFoundryBluemixDecorator.refreshModuleStatus();
	}

}
