/* Stand-in for the Cloud Foundry tools' BaseCommandHandler (not served): a handler on the server or module selected in the Servers view. */
package org.eclipse.cft.server.ui.internal.actions;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.wst.server.core.IModule;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.ui.internal.view.servers.ModuleServer;

public abstract class BaseCommandHandler extends AbstractHandler {
	protected IServer selectedServer;
	protected IModule selectedModule;
	protected IWorkbenchPartSite partSite;

	protected void initializeSelection(ExecutionEvent event) {
		IWorkbenchPart part = HandlerUtil.getActivePart(event);
		partSite = part == null ? null : part.getSite();
		ISelection selection = HandlerUtil.getCurrentSelection(event);
		Object element = selection instanceof IStructuredSelection ? ((IStructuredSelection) selection).getFirstElement() : null;
		if (element instanceof ModuleServer) {
			IModule[] module = ((ModuleServer) element).getModule();
			internalSetServerAndModule(((ModuleServer) element).getServer(), module[module.length - 1]);
		} else if (element instanceof IServer) {
			internalSetServerAndModule((IServer) element, null);
		}
	}

	public void internalSetServerAndModule(IServer server, IModule module) {
		this.selectedServer = server;
		this.selectedModule = module;
	}
}
