/* Stand-in for the WST server tools' module (not served): named module on the workspace project of the same or a given name. */
package org.eclipse.wst.server.core.internal;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.wst.server.core.IModule;

public class Module implements IModule {
	private final String id;
	private final String name;
	private final String projectName;

	public Module(String id, String name, String projectName) {
		this.id = id;
		this.name = name;
		this.projectName = projectName;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public IProject getProject() {
		return projectName == null ? null : ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
	}

	@Override
	public String toString() {
		return name;
	}
}
