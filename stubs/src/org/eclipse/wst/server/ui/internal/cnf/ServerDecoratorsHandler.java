/*
 * Stand-in for the WST server tools' ServerDecoratorsHandler (not served): keeps the ids of the
 * decorators that decorate the Servers view and makes the workbench decorate its labels again.
 */
package org.eclipse.wst.server.ui.internal.cnf;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IDecoratorManager;
import org.eclipse.ui.PlatformUI;

public class ServerDecoratorsHandler {
	private static final Set<String> ids = new CopyOnWriteArraySet<>(Set.of("org.eclipse.cft.server.navigatorDecorator")); //$NON-NLS-1$

	public static void addUIDecoratorsIDs(String id) {
		ids.add(id);
	}

	public static void removeUIDecoratorsID(String id) {
		ids.remove(id);
	}

	public static void refresh() {
		if (!PlatformUI.isWorkbenchRunning()) {
			return;
		}
		Display.getDefault().asyncExec(() -> {
			IDecoratorManager manager = PlatformUI.getWorkbench().getDecoratorManager();
			for (String id : ids) {
				manager.update(id);
			}
		});
	}
}
