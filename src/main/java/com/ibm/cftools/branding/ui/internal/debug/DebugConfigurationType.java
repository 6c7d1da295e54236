/*
 * Starts a remote Java debug session for one module of a Cloud Foundry server. launch reads the
 * server id and module name from the launch configuration and picks a local port, either cached
 * for that server and module or a free one. It asks the server behaviour to tunnel the remote
 * debug connection to that port, then attaches a JDI socket connector on localhost and adds the
 * resulting debug target to the launch. On success it records debug state on the behaviour and in
 * CacheUtil and refreshes module decorations. On failure it terminates the launch or destroys the
 * tunnel process.
 */
package com.ibm.cftools.branding.ui.internal.debug;

import com.ibm.cftools.branding.internal.CloudFoundryBluemixServer;
import com.ibm.cftools.branding.internal.CloudFoundryBluemixServerBehaviour;
import com.ibm.cftools.branding.internal.util.BluemixUtils;
import com.ibm.cftools.branding.internal.util.CacheUtil;
import com.ibm.cftools.branding.ui.internal.CloudFoundryBluemixDecorator;
import com.ibm.cftools.branding.ui.internal.Messages;
import com.ibm.cftools.branding.ui.internal.util.Logger;
import com.ibm.cftools.compatibility.CompatCloudFoundryServerBehaviour;
import com.sun.jdi.VirtualMachine;
import com.sun.jdi.connect.AttachingConnector;
import com.sun.jdi.connect.Connector;
import com.sun.jdi.connect.IllegalConnectorArgumentsException;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.model.IDebugTarget;
import org.eclipse.jdi.Bootstrap;
import org.eclipse.jdi.TimeoutException;
import org.eclipse.jdt.debug.core.IJavaDebugTarget;
import org.eclipse.jdt.debug.core.IJavaHotCodeReplaceListener;
import org.eclipse.jdt.debug.core.JDIDebugModel;
import org.eclipse.jdt.launching.AbstractJavaLaunchConfigurationDelegate;
import org.eclipse.jdt.launching.JavaRuntime;
import org.eclipse.osgi.util.NLS;
import org.eclipse.wst.server.core.IModule;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.ServerCore;

public class DebugConfigurationType extends AbstractJavaLaunchConfigurationDelegate{
	
	public final static String LAUNCH_CONFIG_ID = "com.ibm.cftools.branding.ui.internal.debug.debugconfigurationtype";
	
	/**
	 * Two minutes expressed in nanoseconds so it can be added to System.nanoTime() as the deadline
	 * for the attach retry loop in attachJVM.
	 */
	private static long TIMEOUT_IN_NANOSECONDS = TimeUnit.NANOSECONDS.convert(120, TimeUnit.SECONDS);
	private static final String LOCALHOST = "localhost";
	/**
	 * Launch configuration attribute keys: the server value is an id passed to
	 * ServerCore.findServer, and the module value is matched against IModule.getName().
	 */
	public static final String SELECTED_SERVER = "selectedServer";
	public static final String SELECTED_MODULE = "selectedModule";

	public DebugConfigurationType() {
		super();
	}

	public void launch(ILaunchConfiguration configuration, String mode, ILaunch launch,
			IProgressMonitor monitor) throws CoreException {
		String selectedServer = configuration.getAttribute(SELECTED_SERVER,"");
		String selectedModule = configuration.getAttribute(SELECTED_MODULE,"");
		
		// A missing attribute returns without terminating the launch, unlike the failures further
		// down.
		if(selectedServer.equals("") || selectedModule.equals("")) {
			if(Logger.ERROR){
				Logger.println("/debug/error", this, "launch()", "Unable to find the selected server or module, exiting");
			}
			return;
		}
		
		IServer server = ServerCore.findServer(selectedServer);
		
		CloudFoundryBluemixServer cfbs = (CloudFoundryBluemixServer) server.loadAdapter(CloudFoundryBluemixServer.class, null);
		CloudFoundryBluemixServerBehaviour behaviour = cfbs.getBehaviour();
		
		IModule module = null;
		// Modules are matched by name, and the first module with that name is used.
		for(IModule mod : server.getModules()) {
			if(mod.getName().equals(selectedModule)){
				module = mod;
				break;
			}
		}
		
		if(module == null) {
			if(Logger.ERROR){
				Logger.println("/debug/error", this, "launch()", "Unable to find the module for this debug session, exiting");
			}
			launch.terminate();
			return;			
		}
		
		// Pick a local port, tunnel the debug connection to it and attach the Java debugger
		int localPort = CacheUtil.getPredefinedPort(server.getId(),module.getId());
		// -1 is treated as "no port cached for this server and module", so a free port is searched
		// for, and a second -1 aborts the launch.
		if ( localPort == -1){
			localPort = BluemixUtils.findFreePort();
			if (localPort == -1){
				if(Logger.ERROR){
					Logger.println("/debug/error", this, "launch()", "Unable to find a free local debug port, exiting");
				}
				launch.terminate();
				return;
			}
		}
		
		if(Logger.INFO){
			Logger.println("/debug/info", this, "launch()", "The local debug port is " + localPort);
		}		
		
		Process javaClientDebugProcess = null;
		// tunnelDebug returns the local client process that carries the tunnel, or null on
		// failure; the process is wrapped and added to the launch so it belongs to this session.
		if((javaClientDebugProcess = behaviour.tunnelDebug(module, localPort, monitor)) != null){
			launch.addProcess(DebugPlugin.newProcess(launch, javaClientDebugProcess, Messages.messageDebugProcessName));
			
			AttachingConnector connector = getAttachingConnector();
			Map map = connector.defaultArguments();
			
			// The connector's default argument map is changed in place and that same map is then
			// used for every attach attempt.
			configureConnector(map, LOCALHOST, localPort);
			
			IDebugTarget debugTarget = createRemoteDebugTarget(launch, localPort, LOCALHOST, connector, map);
			
			if(debugTarget != null) {
				if(Logger.DETAILS){
					Logger.println("/debug/details", this, "launch()", "Successfully attached the debug target");
				}
				// Debug state is recorded only after a target exists: the behaviour flag, the
				// cache entry ("true", "true"), and the client process kept so the tunnel can be
				// destroyed later.
				launch.addDebugTarget(debugTarget);
				behaviour.setDebug(module, true);
				CacheUtil.cacheModuleState(server.getId(), module.getId(),"true", "true");
				behaviour.setJavaClientProcessForModule(module, javaClientDebugProcess);
				CloudFoundryBluemixDecorator.refreshModuleStatus();
				CompatCloudFoundryServerBehaviour.asyncUpdateModule(module, behaviour);
				IJavaDebugTarget jdt = debugTarget.getAdapter(IJavaDebugTarget.class);
				if (jdt != null){
					jdt.addHotCodeReplaceListener(new BluemixHotCodeReplaceListener());
				}
			}
			else {
				if(Logger.ERROR){
					Logger.println("/debug/error", this, "launch()", "Error: Unable to create the debugTarget");
				}
				if ( javaClientDebugProcess != null){
					javaClientDebugProcess.destroy();
				}
			}
		}
		else {
			if(Logger.ERROR){
				Logger.println("/debug/error", this, "launch()", "Error: Failed tunneling debug mode for the selected application");
			}
			if ( launch.canTerminate()){
				launch.terminate();
			}
			// The failed launch is also removed from the launch manager, not only terminated.
			DebugPlugin.getDefault().getLaunchManager().removeLaunch(launch);
			return;
		}
	}
	
    /**
     * Returns null for a null launch, an empty host name or any failure to attach, and exceptions
     * thrown while attaching are logged rather than thrown. The target is created with terminate
     * disallowed, disconnect allowed and resume true, so the debugger can detach from the remote
     * VM but not end it.
     */
    private static  IDebugTarget createRemoteDebugTarget(ILaunch launch, int localPortNum, String hostName, AttachingConnector connector, Map map)
    throws CoreException
{
	if((launch == null) || (hostName == null) || hostName.length() == 0) {
		return null;
	}
	
	VirtualMachine remoteVM = null;
	IDebugTarget debugTarget = null;
	try {
		remoteVM = attachJVM(hostName, connector, map);
	} catch (Exception e1) {
		if(Logger.ERROR){
			Logger.println("/debug/error", DebugConfigurationType.class, "createRemoteDebugTarget()", "Error: Unable to attach to the remote VM for debug session due to:", e1);
		}
	}
	if ( remoteVM == null) {
		if(Logger.ERROR){
			Logger.println("/debug/error", DebugConfigurationType.class, "createRemoteDebugTarget()", "Error: Unable to attach to the remote VM for debug session");
		}
		return null;
	}
	// The target's label is the debugging message with the local port bound in, e.g. port 5005
	// yields that message mentioning 5005.
	String name = NLS.bind(Messages.messageDebuggingOnPort, localPortNum) ;
	
	debugTarget = JDIDebugModel.newDebugTarget(launch, remoteVM, name, null, false, true, true);
	return debugTarget;
}

	/**
	 * Makes one immediate attach, then retries once a second until it succeeds or 120 seconds
	 * pass, giving at most about 121 attempts. IOException is logged and retried; TimeoutException
	 * is caught only on the first attempt. IllegalConnectorArgumentsException abandons all
	 * attempts and returns null.
	 */
	private static VirtualMachine attachJVM(String hostName, AttachingConnector connector, Map map) {
		VirtualMachine vm = null;
		try {
			try {
				vm = connector.attach(map);
			} catch (IOException e) {
				if(Logger.ERROR){
					Logger.println("/debug/error", DebugConfigurationType.class, "attachJVM()", "Error attaching the VM", e);
				}
			} catch (TimeoutException e) {
				if(Logger.ERROR){
					Logger.println("/debug/error", DebugConfigurationType.class, "attachJVM()", "Error attaching the VM due to timeout", e);
				}
			}
			// The deadline is taken after the first attempt, so the initial attach's own time does
			// not count against the 120 seconds.
			long expireTimeInNanos = System.nanoTime() + TIMEOUT_IN_NANOSECONDS;
			while (vm == null && System.nanoTime() < expireTimeInNanos) {
				try {
					Thread.sleep(1000);
				} catch (Exception ignored) {}
				try {
					vm = connector.attach(map);
				} catch (IOException ioe) {
					if(Logger.ERROR){
						Logger.println("/debug/error", DebugConfigurationType.class, "attachJVM()", "Error attaching the VM, hostname: "+ hostName + " port: "+ map.get("port"), ioe);
					}
				}
			}
		} catch (IllegalConnectorArgumentsException e) {}
		return vm;
	}

    /**
     * Selects the attaching connector named "com.sun.jdi.SocketAttach" from the JDI virtual
     * machine manager, or returns null when none is registered.
     */
    private static AttachingConnector getAttachingConnector() {
    	  List<?> connectors = Bootstrap.virtualMachineManager().attachingConnectors();
    	  for (int i = 0; i < connectors.size(); i++) {
    	    AttachingConnector c = (AttachingConnector) connectors.get(i);
    	    if ("com.sun.jdi.SocketAttach".equals(c.name())) {
    	      return c;
    	    }
    	  }
    	  return null;
    }
 
    /**
     * Sets the "hostname" and "port" arguments. When the connector offers a "timeout" argument, it
     * is set from the JDT launching connect-timeout preference, falling back to that plugin's
     * default.
     */
    private static void configureConnector(Map map, String host, int port) {
		Connector.StringArgument hostArg = (Connector.StringArgument)map.get("hostname");
		hostArg.setValue(host);
		Connector.IntegerArgument portArg = (Connector.IntegerArgument)map.get("port");
		portArg.setValue(port);
		Connector.IntegerArgument timeoutArg = (Connector.IntegerArgument)map.get("timeout");
		if (timeoutArg != null) {
			int timeout = Platform.getPreferencesService().getInt(JavaRuntime.ID_PLUGIN, 
					JavaRuntime.PREF_CONNECT_TIMEOUT, JavaRuntime.DEF_CONNECT_TIMEOUT, null);
			timeoutArg.setValue(timeout);
		}		
    }
    /**
     * Registered on each attached Java target; all three callbacks are empty.
     */
    private static class BluemixHotCodeReplaceListener implements IJavaHotCodeReplaceListener{

		@Override
		public void hotCodeReplaceFailed(IJavaDebugTarget target,
				DebugException exception) {
		}

		@Override
		public void hotCodeReplaceSucceeded(IJavaDebugTarget target) {
		}

		@Override
		public void obsoleteMethods(IJavaDebugTarget target) {
			
		}
    	
    }
}
