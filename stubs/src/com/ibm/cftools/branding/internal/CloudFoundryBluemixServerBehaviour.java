/*
 * Stand-in for the branding core's Bluemix server behaviour (not served): per-module development
 * mode, debug, updating and Node.js state, the debug client process, and the debug tunnel, which
 * here starts a local JVM listening for JDWP on the local port in place of the app's JVM.
 */
package com.ibm.cftools.branding.internal;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.cft.server.core.internal.CloudFoundryPlugin;
import org.eclipse.cft.server.core.internal.client.CloudFoundryApplicationModule;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.cft.server.core.internal.CloudFoundryServerBehaviour;
import org.eclipse.wst.server.core.IModule;

import com.ibm.cftools.branding.internal.util.CacheUtil;

import stubs.cloud.CloudApp;

public class CloudFoundryBluemixServerBehaviour extends CloudFoundryServerBehaviour {

	public enum DevModeType {
		JAVA
	}

	private final Set<IModule> devMode = ConcurrentHashMap.newKeySet();
	private final Set<IModule> debug = ConcurrentHashMap.newKeySet();
	private final Set<IModule> updating = ConcurrentHashMap.newKeySet();
	private final Set<IModule> nodeJs = ConcurrentHashMap.newKeySet();
	private final Map<IModule, Process> clientProcesses = new ConcurrentHashMap<>();

	public CloudFoundryBluemixServerBehaviour(CloudFoundryBluemixServer server) {
		super(server);
	}

	private static void set(Set<IModule> set, IModule module, boolean on) {
		if (on) {
			set.add(module);
		} else {
			set.remove(module);
		}
	}

	public boolean isDevMode(IModule module) {
		return devMode.contains(module);
	}

	public boolean isDebug(IModule module) {
		return debug.contains(module);
	}

	public boolean isUpdatingMode(IModule module) {
		return updating.contains(module);
	}

	public boolean isNodeJs(IModule module) {
		return nodeJs.contains(module);
	}

	public void setUpdatingMode(IModule module, boolean on) {
		set(updating, module, on);
		ModuleDecorators.refresh();
	}

	public void setNodeJs(IModule module, boolean on) {
		set(nodeJs, module, on);
	}

	public void setDebug(IModule module, boolean on) {
		set(debug, module, on);
		ModuleDecorators.refresh();
	}

	public Process getJavaClientProcessForModule(IModule module) {
		return clientProcesses.get(module);
	}

	public void setJavaClientProcessForModule(IModule module, Process process) {
		clientProcesses.put(module, process);
	}

	/** A job that restarts the module's application in or out of development mode. */
	public Job createSetDevModeJob(final IModule module, final boolean enable, DevModeType type) {
		return new Job(enable ? "Enabling development mode" : "Disabling development mode") { //$NON-NLS-1$ //$NON-NLS-2$
			@Override
			protected IStatus run(IProgressMonitor monitor) {
				CloudFoundryApplicationModule cloudModule = cloudServer.getExistingCloudModule(module);
				CloudApp app = cloudModule == null ? null : cloudModule.getApplication();
				if (app == null) {
					return CloudFoundryPlugin.getErrorStatus("No application for " + module.getName()); //$NON-NLS-1$
				}
				setUpdatingMode(module, true);
				app.setDevMode(enable);
				app.restart();
				set(devMode, module, enable);
				if (!enable) {
					debug.remove(module);
				}
				setUpdatingMode(module, false);
				return Status.OK_STATUS;
			}
		};
	}

	/**
	 * Starts a JVM that listens for a debugger on localhost:localPort, standing for the app's JVM
	 * at the far end of the tunnel. Returns null when it cannot be started.
	 */
	public Process tunnelDebug(IModule module, int localPort, IProgressMonitor monitor) {
		try {
			File main = File.createTempFile("CloudApp", ".java"); //$NON-NLS-1$ //$NON-NLS-2$
			main.deleteOnExit();
			Files.writeString(main.toPath(),
					"class CloudApp { public static void main(String[] a) throws Exception { while (true) Thread.sleep(1000); } }"); //$NON-NLS-1$
			String java = System.getProperty("java.home") + "/bin/java"; //$NON-NLS-1$ //$NON-NLS-2$
			Process process = new ProcessBuilder(java,
					"-agentlib:jdwp=transport=dt_socket,server=y,suspend=n,address=127.0.0.1:" + localPort, //$NON-NLS-1$
					main.getAbsolutePath()).redirectErrorStream(true).start();
			CacheUtil.cachePort(getServer().getId(), module.getId(), localPort);
			return process;
		} catch (IOException e) {
			return null;
		}
	}
}
