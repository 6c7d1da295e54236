/* Stand-in for the WST server tools' server editor input (not served): the server an editor is open on. */
package org.eclipse.wst.server.ui.internal.editor;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.eclipse.wst.server.core.IServer;

public class ServerEditorInput implements IEditorInput {
	private final IServer server;

	public ServerEditorInput(IServer server) {
		this.server = server;
	}

	public IServer getServer() {
		return server;
	}

	/**
	 * Always true in this stub, whereas WST's input reports false once its server no longer
	 * exists.
	 */
	public boolean exists() {
		return true;
	}

	public ImageDescriptor getImageDescriptor() {
		return PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_OBJ_FOLDER);
	}

	public String getName() {
		return server.getName();
	}

	public IPersistableElement getPersistable() {
		return null;
	}

	public String getToolTipText() {
		return server.getName();
	}

	@SuppressWarnings("unchecked")
	public <T> T getAdapter(Class<T> adapter) {
		return adapter.isInstance(server) ? (T) server : null;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof ServerEditorInput && ((ServerEditorInput) obj).server.equals(server);
	}

	@Override
	public int hashCode() {
		return server.hashCode();
	}
}
