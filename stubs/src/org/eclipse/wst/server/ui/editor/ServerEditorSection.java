/* Stand-in for the WST server tools' server editor section (not served): a contributed part of the server editor. */
package org.eclipse.wst.server.ui.editor;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.wst.server.core.IServer;

public abstract class ServerEditorSection {
	protected IServer server;

	public void init(IServer server) {
		this.server = server;
	}

	public abstract void createSection(Composite parent);
}
