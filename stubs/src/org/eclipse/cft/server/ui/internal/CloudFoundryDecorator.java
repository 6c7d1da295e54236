/* Stand-in for the Cloud Foundry tools' own Servers view decorator (not served): the deployed application's state after each module. */
package org.eclipse.cft.server.ui.internal;

import org.eclipse.cft.server.core.internal.CloudFoundryServer;
import org.eclipse.cft.server.core.internal.client.CloudFoundryApplicationModule;
import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.jface.viewers.ILightweightLabelDecorator;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.wst.server.core.IModule;
import org.eclipse.wst.server.ui.internal.view.servers.ModuleServer;

import stubs.cloud.CloudApp;

public class CloudFoundryDecorator extends LabelProvider implements ILightweightLabelDecorator {
	public void decorate(Object element, IDecoration decoration) {
		if (!(element instanceof ModuleServer) || ((ModuleServer) element).getServer() == null) {
			return;
		}
		ModuleServer moduleServer = (ModuleServer) element;
		CloudFoundryServer cloudServer = moduleServer.getServer().loadAdapter(CloudFoundryServer.class, null);
		if (cloudServer == null) {
			return;
		}
		IModule[] module = moduleServer.getModule();
		CloudFoundryApplicationModule cloudModule = cloudServer.getExistingCloudModule(module[module.length - 1]);
		CloudApp app = cloudModule == null ? null : cloudModule.getApplication();
		decoration.addSuffix(app == null ? " [Not deployed]" : " [" + app.getState() + "]"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
