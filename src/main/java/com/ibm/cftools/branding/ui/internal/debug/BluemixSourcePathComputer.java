/*
 * Builds the source lookup containers the debugger uses for a launch of a server module. It
 * identifies the server and module, then walks the module and its child modules to collect
 * workspace Java projects. Each project's default classpath entry goes ahead of the
 * configuration's own source lookup entries, and the combined list is resolved and converted into
 * source containers. When the server or module cannot be identified it returns null.
 */
package com.ibm.cftools.branding.ui.internal.debug;

import com.ibm.cftools.branding.ui.internal.util.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.sourcelookup.ISourceContainer;
import org.eclipse.debug.core.sourcelookup.ISourcePathComputerDelegate;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.launching.IRuntimeClasspathEntry;
import org.eclipse.jdt.launching.JavaRuntime;
import org.eclipse.wst.server.core.IModule;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.ServerCore;
import org.eclipse.wst.server.core.ServerUtil;

public class BluemixSourcePathComputer implements ISourcePathComputerDelegate {

	public BluemixSourcePathComputer() {

	}

	@Override
	public ISourceContainer[] computeSourceContainers(
			ILaunchConfiguration configuration, IProgressMonitor monitor)
			throws CoreException {
		IServer server = ServerUtil.getServer(configuration);
		IModule selectedModule = null;
		ISourceContainer containers[] = null;
		// With no server attached to the configuration, fall back to the server id and module name
		// that DebugCommand stores as attributes.
		if (server == null) {
			String serverId = configuration
					.getAttribute(DebugConfigurationType.SELECTED_SERVER, ""); //$NON-NLS-1$
			String moduleName = configuration
					.getAttribute(DebugConfigurationType.SELECTED_MODULE, ""); //$NON-NLS-1$

			// Both attributes default to "", so a configuration lacking either one is logged and
			// gets null.
			if (serverId.equals("") || moduleName.equals("")) { //$NON-NLS-1$//$NON-NLS-2$
				if (Logger.ERROR) {
					Logger.println("/debug/error", this, //$NON-NLS-1$
							"computeSourceContainers()", //$NON-NLS-1$
							"Unable to find the selected server or module, exiting"); //$NON-NLS-1$
				}
				return null;
			} else {
				server = ServerCore.findServer(serverId);

				if (server != null) {
					// There is no break: with several modules of that name, the last one found is
					// selected.
					for (IModule mod : server.getModules()) {
						if (mod.getName().equals(moduleName)) {
							selectedModule = mod;
						}
					}
				}

			}
		}

		// Both the server and a selected module must be known; otherwise containers stays null and
		// null is returned.
		if (server != null && selectedModule != null) {
			List<IProject> projects = new ArrayList<IProject>();
			List<IModule> modules = new ArrayList<IModule>();
			IModule[] mods = server.getModules();
			for (IModule m : mods) {
				if (m.getName().equals(selectedModule.getName())) {
					modules.add(m);
				}
			}

			// Breadth-first walk: modules are taken from the front and their children appended at
			// the back, with every same-named top-level module as a starting point.
			while (!modules.isEmpty()) {
				IModule m = modules.remove(0);
				IModule[] ms = server
						.getChildModules(new IModule[] { m }, monitor);
				for (IModule m1 : ms) {
					modules.add(m1);
				}

				IProject p = m.getProject();
				// The contains check keeps each project once even when several modules share it,
				// and only projects with the Java nature are kept.
				if (p != null && !projects.contains(p)
						&& p.hasNature(JavaCore.NATURE_ID)) {
					projects.add(p);
				}
			}

			List<IRuntimeClasspathEntry> runtimeClasspath = new ArrayList<IRuntimeClasspathEntry>();
			for (IProject p : projects) {
				IJavaProject javaProject = JavaCore.create(p);
				runtimeClasspath.add(JavaRuntime
						.newDefaultProjectClasspathEntry(javaProject));
			}
			// The configuration's own unresolved entries go after the project entries, so the
			// projects are searched first.
			runtimeClasspath.addAll(Arrays.asList(JavaRuntime
					.computeUnresolvedSourceLookupPath(configuration)));
			IRuntimeClasspathEntry[] resolved = JavaRuntime
					.resolveSourceLookupPath(runtimeClasspath
							.toArray(new IRuntimeClasspathEntry[runtimeClasspath
									.size()]), configuration);
			ArrayList<ISourceContainer> containersList = new ArrayList<ISourceContainer>();
			containersList.addAll(Arrays.asList(JavaRuntime
					.getSourceContainers(resolved)));
			containers = new ISourceContainer[containersList.size()];
			containersList.toArray(containers);

		}

		return containers;

	}

}
