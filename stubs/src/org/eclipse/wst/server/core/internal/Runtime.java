/* Stand-in for the WST server tools' runtime (not served). */
package org.eclipse.wst.server.core.internal;

import org.eclipse.wst.server.core.IRuntime;
import org.eclipse.wst.server.core.IRuntimeType;

public class Runtime implements IRuntime {
	private final String name;
	private final String typeId;

	public Runtime(String name, String typeId) {
		this.name = name;
		this.typeId = typeId;
	}

	public String getName() {
		return name;
	}

	/**
	 * A new, never null type each call, unlike WST's registered type, which is null when not
	 * installed.
	 */
	public IRuntimeType getRuntimeType() {
		return () -> typeId;
	}
}
