/* Stand-in for the WST server tools' Servers view (not served): a tree of the servers and their modules, decorated, with a context menu open to popup: contributions. */
package org.eclipse.wst.server.ui.internal.view.servers;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cft.server.core.internal.CloudFoundryServer;
import org.eclipse.cft.server.ui.internal.wizards.CloudFoundryApplicationWizard;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.ILog;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.DecoratingLabelProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.model.WorkbenchLabelProvider;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.wst.server.core.IModule;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.IServerLifecycleListener;
import org.eclipse.wst.server.core.ServerCore;
import org.eclipse.wst.server.ui.internal.editor.ServerEditor;
import org.eclipse.wst.server.ui.internal.editor.ServerEditorInput;

/**
 * Shows every server in a tree that server lifecycle events refresh and fully expand on the
 * display thread; double-click or Open shows the server editor, and Deploy Project runs the Cloud
 * Foundry wizard on a chosen open project. Its menu holds only these plus the additions group,
 * unlike the WST Servers view, which also offers start, stop and publish.
 */
public class ServersView extends ViewPart {
	private TreeViewer viewer;
	private final IServerLifecycleListener listener = server -> refreshAsync();

	@Override
	public void createPartControl(Composite parent) {
		viewer = new TreeViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
		viewer.setContentProvider(new ServersContentProvider());
		viewer.setLabelProvider(new DecoratingLabelProvider(new ServersLabelProvider(),
				PlatformUI.getWorkbench().getDecoratorManager().getLabelDecorator()));
		viewer.setInput(ServerCore.class);
		viewer.expandAll();
		getSite().setSelectionProvider(viewer);
		viewer.addDoubleClickListener(event -> {
			Object element = ((IStructuredSelection) event.getSelection()).getFirstElement();
			if (element instanceof IServer) {
				openEditor((IServer) element);
			}
		});

		MenuManager menuManager = new MenuManager();
		menuManager.setRemoveAllWhenShown(true);
		menuManager.addMenuListener(this::fillContextMenu);
		viewer.getControl().setMenu(menuManager.createContextMenu(viewer.getControl()));
		getSite().registerContextMenu(menuManager, viewer);

		ServerCore.addServerLifecycleListener(listener);
	}

	private void fillContextMenu(IMenuManager menu) {
		IStructuredSelection selection = viewer.getStructuredSelection();
		if (selection.size() == 1 && selection.getFirstElement() instanceof IServer) {
			final IServer server = (IServer) selection.getFirstElement();
			menu.add(new Action("Open") { //$NON-NLS-1$
				@Override
				public void run() {
					openEditor(server);
				}
			});
			final CloudFoundryServer cloudServer = server.loadAdapter(CloudFoundryServer.class, null);
			if (cloudServer != null) {
				menu.add(new Action("Deploy Project...") { //$NON-NLS-1$
					@Override
					public void run() {
						deployProject(cloudServer);
					}
				});
			}
		}
		menu.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
	}

	private void openEditor(IServer server) {
		try {
			getSite().getPage().openEditor(new ServerEditorInput(server), ServerEditor.ID);
		} catch (PartInitException e) {
			ILog.get().log(e.getStatus());
		}
	}

	/** Asks for an open project, then runs the deploy wizard on it; refreshes the tree when it finishes. */
	private void deployProject(CloudFoundryServer cloudServer) {
		List<IProject> projects = new ArrayList<>();
		for (IProject project : ResourcesPlugin.getWorkspace().getRoot().getProjects()) {
			if (project.isOpen()) {
				projects.add(project);
			}
		}
		ElementListSelectionDialog dialog = new ElementListSelectionDialog(getSite().getShell(),
				new WorkbenchLabelProvider());
		dialog.setTitle("Deploy Project"); //$NON-NLS-1$
		dialog.setMessage("Choose a project to deploy:"); //$NON-NLS-1$
		dialog.setElements(projects.toArray());
		dialog.setMultipleSelection(false);
		if (dialog.open() != Window.OK || dialog.getFirstResult() == null) {
			return;
		}
		IProject project = (IProject) dialog.getFirstResult();
		WizardDialog wizardDialog = new WizardDialog(getSite().getShell(),
				new CloudFoundryApplicationWizard(cloudServer, project));
		if (wizardDialog.open() == Window.OK) {
			refresh();
		}
	}

	private void refreshAsync() {
		if (viewer != null && !viewer.getControl().isDisposed()) {
			viewer.getControl().getDisplay().asyncExec(this::refresh);
		}
	}

	/** Reads the servers and modules again. */
	public void refresh() {
		if (viewer != null && !viewer.getControl().isDisposed()) {
			viewer.refresh();
			viewer.expandAll();
		}
	}

	@Override
	public void setFocus() {
		viewer.getControl().setFocus();
	}

	@Override
	public void dispose() {
		ServerCore.removeServerLifecycleListener(listener);
		super.dispose();
	}

	private static class ServersContentProvider implements ITreeContentProvider {
		public Object[] getElements(Object input) {
			return ServerCore.getServers();
		}

		/**
		 * Lists only each server's top-level modules, one tree level deep, unlike the WST view,
		 * which nests child modules under their parents.
		 */
		public Object[] getChildren(Object element) {
			if (!(element instanceof IServer)) {
				return new Object[0];
			}
			IServer server = (IServer) element;
			IModule[] modules = server.getModules();
			Object[] children = new Object[modules.length];
			for (int i = 0; i < modules.length; i++) {
				children[i] = new ModuleServer(server, new IModule[] { modules[i] });
			}
			return children;
		}

		public Object getParent(Object element) {
			return element instanceof ModuleServer ? ((ModuleServer) element).getServer() : null;
		}

		public boolean hasChildren(Object element) {
			return element instanceof IServer && ((IServer) element).getModules().length > 0;
		}
	}

	private static class ServersLabelProvider extends LabelProvider {
		@Override
		public String getText(Object element) {
			if (element instanceof IServer) {
				return ((IServer) element).getName();
			}
			if (element instanceof ModuleServer) {
				IModule[] module = ((ModuleServer) element).getModule();
				return module[module.length - 1].getName();
			}
			return super.getText(element);
		}

		/**
		 * Every server gets a folder image and every other element a project image, where the WST
		 * view uses icons of the server and module types.
		 */
		@Override
		public Image getImage(Object element) {
			if (element instanceof IServer) {
				return PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJ_FOLDER);
			}
			return PlatformUI.getWorkbench().getSharedImages().getImage(IDE.SharedImages.IMG_OBJ_PROJECT);
		}
	}
}
