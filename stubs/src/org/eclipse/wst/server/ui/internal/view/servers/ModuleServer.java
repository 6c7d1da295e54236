/* Stand-in for the WST server tools' ModuleServer (not served): a module path under a server, as the Servers view shows it. */
package org.eclipse.wst.server.ui.internal.view.servers;

import java.util.Arrays;
import java.util.Objects;

import org.eclipse.wst.server.core.IModule;
import org.eclipse.wst.server.core.IServer;

public class ModuleServer {
	private final IServer server;
	private final IModule[] module;

	public ModuleServer(IServer server, IModule[] module) {
		this.server = server;
		this.module = module;
	}

	public IServer getServer() {
		return server;
	}

	public IModule[] getModule() {
		return module;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof ModuleServer && ((ModuleServer) obj).server == server
				&& Arrays.equals(((ModuleServer) obj).module, module);
	}

	@Override
	public int hashCode() {
		return Objects.hash(server, Arrays.hashCode(module));
	}

	@Override
	public String toString() {
		return module[module.length - 1].getName();
	}
}
