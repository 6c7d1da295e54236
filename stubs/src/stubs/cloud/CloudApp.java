/* Stand-in for an application in a Cloud Foundry space (the cloud itself is not served): its variables, state and restarts. */
package stubs.cloud;

import java.util.LinkedHashMap;
import java.util.Map;

public class CloudApp {
	private final String name;
	private final Map<String, String> env = new LinkedHashMap<>();
	private String state = "STARTED"; //$NON-NLS-1$
	private String error;
	private int restarts;
	private boolean devMode;

	public CloudApp(String name, Map<String, String> env, String error) {
		this.name = name;
		this.env.putAll(env);
		this.error = error;
	}

	public String getName() {
		return name;
	}

	public synchronized Map<String, String> getEnv() {
		return new LinkedHashMap<>(env);
	}

	public synchronized void setEnv(Map<String, String> newEnv) {
		env.clear();
		env.putAll(newEnv);
	}

	public synchronized void restart() {
		restarts++;
		state = "STARTED"; //$NON-NLS-1$
		error = null;
	}

	public synchronized int getRestarts() {
		return restarts;
	}

	public synchronized String getState() {
		return state;
	}

	public synchronized String getError() {
		return error;
	}

	public synchronized boolean isDevMode() {
		return devMode;
	}

	public synchronized void setDevMode(boolean devMode) {
		this.devMode = devMode;
	}
}
