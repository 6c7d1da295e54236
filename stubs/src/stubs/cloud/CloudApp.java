/* Stand-in for an application in a Cloud Foundry space (the cloud itself is not served): its variables, state and restarts. */
package stubs.cloud;

import java.util.LinkedHashMap;
import java.util.Map;

public class CloudApp {
	private final String name;
	private final Map<String, String> env = new LinkedHashMap<>();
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
		error = null;
	}

	public synchronized int getRestarts() {
		return restarts;
	}

	/** CRASHED while the app has an error (a restart clears it), else STARTED. */
	public synchronized String getState() {
		return error == null ? "STARTED" : "CRASHED"; //$NON-NLS-1$ //$NON-NLS-2$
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
