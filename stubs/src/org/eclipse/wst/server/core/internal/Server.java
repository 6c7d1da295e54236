/*
 * Stand-in for the WST server tools' Server (not served): a named server of a type, with its
 * modules, child modules, attributes and one adapter (the Cloud Foundry server delegate).
 */
package org.eclipse.wst.server.core.internal;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.wst.server.core.IModule;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.IServerType;

public class Server implements IServer {
	private final String id;
	private final String name;
	private final String typeId;
	private final List<IModule> modules = new ArrayList<>();
	private final Map<IModule, IModule[]> children = new LinkedHashMap<>();
	private final Map<String, String> attributes = new LinkedHashMap<>();
	private Object delegate;

	public Server(String id, String name, String typeId) {
		this.id = id;
		this.name = name;
		this.typeId = typeId;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/**
	 * New and never null on each call, whereas WST returns the registered server type, or null if
	 * it is not installed.
	 */
	public IServerType getServerType() {
		return () -> typeId;
	}

	public synchronized IModule[] getModules() {
		return modules.toArray(new IModule[0]);
	}

	public synchronized void addModule(IModule module, IModule... childModules) {
		modules.add(module);
		children.put(module, childModules);
	}

	public synchronized IModule[] getChildModules(IModule[] module, IProgressMonitor monitor) {
		IModule[] result = children.get(module[module.length - 1]);
		return result == null ? new IModule[0] : result;
	}

	public Map<String, String> getAttributes() {
		return attributes;
	}

	public void setDelegate(Object delegate) {
		this.delegate = delegate;
	}

	@SuppressWarnings("unchecked")
	public <T> T getAdapter(Class<T> adapter) {
		return adapter.isInstance(delegate) ? (T) delegate : null;
	}

	/**
	 * Gives only the set delegate, whereas WST's loadAdapter also falls back to the platform's
	 * adapter manager.
	 */
	public <T> T loadAdapter(Class<T> adapter, IProgressMonitor monitor) {
		return getAdapter(adapter);
	}

	@Override
	public String toString() {
		return name;
	}
}
