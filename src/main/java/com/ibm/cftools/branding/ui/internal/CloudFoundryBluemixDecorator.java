/*
 * Adds cloud state to entries in the server views. For a module under a Cloud Foundry server, it
 * appends a suffix naming the deployment mode and puts an error overlay on modules whose status is
 * not OK. For a server entry, it appends the org, the space and the matching known cloud URL. The
 * constructor disables the stock Cloud Foundry navigator decorator and registers this one with the
 * server decorator handler. Module labels flow from decorate through the server behaviour's mode
 * checks into setDecorationLabel, and server lookups go through getBluemixServer.
 */
package com.ibm.cftools.branding.ui.internal;

import com.ibm.cftools.branding.internal.CloudFoundryBluemixServer;
import com.ibm.cftools.branding.internal.CloudFoundryBluemixServerBehaviour;
import com.ibm.cftools.compatibility.CloudUiUtil;
import com.ibm.cftools.compatibility.utils.CompatibilityUtils;

import java.util.List;

import org.eclipse.cft.server.core.AbstractCloudFoundryUrl;
import org.eclipse.cft.server.core.internal.CloudFoundryServer;
import org.eclipse.cft.server.core.internal.CloudServerUtil;
import org.eclipse.cft.server.core.internal.client.CloudFoundryApplicationModule;
import org.eclipse.cft.server.core.internal.spaces.CloudFoundrySpace;
import org.eclipse.cft.server.ui.internal.CloudFoundryImages;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.jface.viewers.ILightweightLabelDecorator;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.internal.WorkbenchPlugin;
import org.eclipse.ui.internal.decorators.DecoratorManager;
import org.eclipse.wst.server.core.IModule;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.internal.Server;
import org.eclipse.wst.server.ui.internal.view.servers.ModuleServer;

/**
 * A lightweight decorator, so it only adds suffixes and overlays to labels that another provider
 * already drew; it never replaces the text.
 */
public class CloudFoundryBluemixDecorator extends LabelProvider implements ILightweightLabelDecorator {

	/**
	 * ID of the stock Cloud Foundry decorator that this class turns off so that labels are not
	 * decorated twice.
	 */
	public static final String CF_DECORATOR_ID = "org.eclipse.cft.server.navigatorDecorator";
	/**
	 * ID under which this decorator is registered with the server decorators handler, replacing
	 * CF_DECORATOR_ID there.
	 */
	public static final String MODULE_DECORATOR_ID = "com.ibm.cftools.branding.ui.decorator";

	/**
	 * Creating the decorator swaps the decorators, so it should only be built once through its
	 * extension point.
	 */
	public CloudFoundryBluemixDecorator(){

		// replace the Cloud Foundry decorator with this one
		WorkbenchPlugin.getDefault().getDecoratorManager().setEnabled(CF_DECORATOR_ID,false);

		// Removing the old ID and adding the new one before the refresh makes the server views
		// redraw with this decorator alone.
		org.eclipse.wst.server.ui.internal.cnf.ServerDecoratorsHandler.removeUIDecoratorsID(CF_DECORATOR_ID);
		org.eclipse.wst.server.ui.internal.cnf.ServerDecoratorsHandler.addUIDecoratorsIDs(MODULE_DECORATOR_ID);
		org.eclipse.wst.server.ui.internal.cnf.ServerDecoratorsHandler.refresh();
	}

	/**
	 * Forces the server views to re-decorate, for example after a module's mode changes, so the
	 * suffixes are rebuilt.
	 */
	public static void refreshModuleStatus(){

		org.eclipse.wst.server.ui.internal.cnf.ServerDecoratorsHandler.refresh();


	}

	@Override
	public void decorate(Object element, IDecoration decoration) {

		// The stock decorator is checked on every call and turned off again if something has
		// re-enabled it since construction.
		DecoratorManager decoratorManager = WorkbenchPlugin.getDefault().getDecoratorManager();

		if (decoratorManager.getEnabled(CF_DECORATOR_ID) ) {
			decoratorManager.setEnabled(CF_DECORATOR_ID,false);
		}

		// Module entries and server entries take separate branches; any other element is left
		// undecorated.
		if (element instanceof ModuleServer) {
			ModuleServer moduleServer = (ModuleServer) element;
			IServer iServer = moduleServer.getServer();
			// safety check
			if (iServer != null) {
				if (CloudServerUtil.isCloudFoundryServer(iServer)) {
					IModule[] modules = moduleServer.getModule();
					// Only a single module is decorated, so a module nested under a parent, whose
					// array holds more than one entry, gets no suffix.
					if (modules != null && modules.length == 1) {
						CloudFoundryBluemixServer server = getBluemixServer(moduleServer.getServer());

						// A missing or disconnected server leaves the label plain, because the
						// mode checks below need a live behaviour.
						if (server == null || !server.isConnected()) {
							return;
						}

						CloudFoundryBluemixServerBehaviour behaviour = server.getBehaviour();
						// Only modules that already have a cloud counterpart are decorated;
						// without one the method returns before any suffix or overlay is added.
						CloudFoundryApplicationModule module = server.getExistingCloudModule(modules[0]);
						if (module == null) {
							return;
						}

						if (module.getLocalModule() != null ) {
							// local module exists as well as a Cloud
							// module: sync
							// state, package it in.
							// Note that deployed app name is not necessarily
							// the
							// same as the local module name.
						}
						// The first matching state wins: updating, then dev mode with debug, then
						// dev mode, then debug, and deployed last; a null deployed name gives the
						// not-deployed suffix instead.
						String application = module.getDeployedApplicationName();
						if (application != null) {
							if (behaviour.isUpdatingMode( modules[0] )) {
								setDecorationLabel(application, module, decoration,
										Messages.messageUpdatingMode,
										Messages.messageUpdatingModeAs);
							}
							else if (behaviour.isDevMode( modules[0] ) && behaviour.isDebug( modules[0])) {
								// For Node.js apps, dev mode (with or without debug) shows the
								// plain debugging message, not the dev-mode one.
								if (behaviour.isNodeJs( modules[0])) {
									setDecorationLabel(application, module, decoration,
											Messages.messageDebugging,
											Messages.messageDebuggingAs);
								}
								else {
									setDecorationLabel(application, module, decoration,
											Messages.messageDebugDevMode,
											Messages.messageDebugDevModeAs);
								}
							}
							else if (behaviour.isDevMode( modules[0] )) {
								if (behaviour.isNodeJs( modules[0])) {
									setDecorationLabel(application, module, decoration,
											Messages.messageDebugging,
											Messages.messageDebuggingAs);
								}
								else {
									setDecorationLabel(application, module, decoration,
											Messages.messageDevMode,
											Messages.messageDevModeAs);
								}
							}
							else if (behaviour.isDebug( modules[0])) {
								setDecorationLabel(application, module, decoration,
										Messages.messageDebugging,
										Messages.messageDebuggingAs);
							}
							else {
								setDecorationLabel(application, module, decoration,
										Messages.messageDeployed, Messages.messageDeployedAs);
							}
						} else {
							decoration.addSuffix(Messages.messageNotDeployed);
						}
						// mark the module with an error overlay if its status is not OK
						if (module.getStatus() != null && !module.getStatus().isOK()) {
							decoration.addOverlay(CloudFoundryImages.OVERLAY_ERROR,
									IDecoration.BOTTOM_LEFT);
						}
					}
				}
			}
		} else if (element instanceof Server) {
			Server server = (Server) element;
			// A server entry gets its org, space and URL suffix only when it is a Cloud Foundry
			// server.
			if (CloudServerUtil.isCloudFoundryServer(server)) {
				final CloudFoundryServer cfServer = getBluemixServer(server);
				// A server with neither a username nor a stored token is treated as not logged in
				// and keeps its plain label.
				if(cfServer == null || (cfServer.getUsername() == null && CompatibilityUtils.getTokenIfAvailable(cfServer) == null)) {
					return;
				}
				final List<AbstractCloudFoundryUrl> cloudUrls;
				try {
					// Known cloud URLs for this server type are loaded; if loading fails, the
					// error is logged and the label stays plain.
					cloudUrls = CloudUiUtil.getAllUrls(cfServer.getBehaviour().getServer().getServerType().getId(),false);
				}
				catch ( CoreException ex ) {
					CloudFoundryBrandingUIPlugin.getDefault().getLog().log( 
						new Status(IStatus.ERROR, CloudFoundryBrandingUIPlugin.PLUGIN_ID, ex.getLocalizedMessage()));
					return;
				}
				// The suffixes are added on the UI thread, and syncExec blocks the decorating
				// thread until they are in place.
				Display.getDefault().syncExec(new Runnable() {
					public void run() {
					    if ( cfServer.hasCloudSpace() ) {
							CloudFoundrySpace clSpace = cfServer.getCloudFoundrySpace();
							if(clSpace != null){
							    // Yields a label such as "Server - myorg - dev" when a space is
							    // selected.
							    decoration.addSuffix(NLS.bind(" - {0} - {1}", clSpace.getOrgName(), clSpace.getSpaceName()));
							}
						}
						String url = cfServer.getUrl();
						// Only an exact match against a known URL is appended, and the break keeps
						// it to one URL suffix even if the list repeats it.
						for(AbstractCloudFoundryUrl cloudUrl : cloudUrls ) {
							if(cloudUrl.getUrl().equals(url)){
								decoration.addSuffix(NLS.bind(" - {0}", cloudUrl.getUrl()));
								break;
							}
						}
					}
				});
			}
		}
	}

	/**
	 * Sets the decoration label depending on the below conditions:
	 * 1. If the module name is same as deployed application name then labelIfDeployNameSameAsModuleName is used.
	 * 2. If the names are different then the labelIfDeployNameDifferentThanModuleName is used.
	 * @param applicationName
	 * @param module
	 * @param decoration
	 * @param labelIfDeployNameSameAsModuleName
	 * @param labelIfDeployNameDifferentThanModuleName
	 */
	protected void setDecorationLabel(String applicationName,
			CloudFoundryApplicationModule module, IDecoration decoration,
			String labelIfDeployNameSameAsModuleName,
			String labelIfDeployNameDifferentThanModuleName) {
		String deployedAppName = applicationName;
		String suffix;
		IModule localModule = module.getLocalModule();
		// Worked example: local module "myapp" and deployed "MyApp" match ignoring case, so the
		// plain label is used; deployed "myapp-prod" binds the second label with "myapp-prod".
		// With no local module, the plain label is used.
		if (localModule != null && !localModule.getName().equalsIgnoreCase(deployedAppName))  {
			suffix = NLS.bind(labelIfDeployNameDifferentThanModuleName, deployedAppName);
		} else {
			suffix = labelIfDeployNameSameAsModuleName;
		}
		decoration.addSuffix(suffix);
	}

	private CloudFoundryBluemixServer getBluemixServer(IServer server) {
		// Adapts the server to the branded server type; any other adapter result, including null,
		// yields null, and callers return early on it.
		Object obj = server.getAdapter(CloudFoundryBluemixServer.class);
		if (obj instanceof CloudFoundryBluemixServer) {
			return (CloudFoundryBluemixServer) obj;
		}
		return null;
	}
}
