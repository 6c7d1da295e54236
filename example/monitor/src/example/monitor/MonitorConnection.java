package example.monitor;

import org.eclipse.core.runtime.ILog;

import com.ibm.cftools.branding.ui.ConnectionInfoExtData;
import com.ibm.cftools.branding.ui.IConnectionInfoExtension;

/** Example monitoring client: logs the connection it is handed (Error Log view and -consoleLog). */
public class MonitorConnection implements IConnectionInfoExtension {

	@Override
	public void handleNewConnection(ConnectionInfoExtData data) {
		ILog.of(getClass()).info("Monitoring " + data.getApplicationName() + " at " + data.getServerUrl() + " (org " //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				+ data.getOrg() + ", space " + data.getSpace() + ", user " + data.getEmail() + ")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
