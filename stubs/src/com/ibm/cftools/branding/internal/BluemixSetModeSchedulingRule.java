/* Stand-in for the branding core's scheduling rule (not served): mode changes of one server's module run one at a time. */
package com.ibm.cftools.branding.internal;

import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.wst.server.core.IModule;
import org.eclipse.wst.server.core.IServer;

public class BluemixSetModeSchedulingRule implements ISchedulingRule {
	private final IServer server;
	private final IModule module;

	public BluemixSetModeSchedulingRule(IServer server, IModule module) {
		this.server = server;
		this.module = module;
	}

	public boolean contains(ISchedulingRule rule) {
		return isConflicting(rule);
	}

	public boolean isConflicting(ISchedulingRule rule) {
		return rule instanceof BluemixSetModeSchedulingRule && ((BluemixSetModeSchedulingRule) rule).server == server
				&& ((BluemixSetModeSchedulingRule) rule).module == module;
	}
}
