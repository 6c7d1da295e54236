/* Stand-in for the branding core's module decorator hook (the branding core is not served): told when module states change. */
package com.ibm.cftools.branding.internal;

public interface IModuleDecorator {
	void refreshModuleStatus();
}
