/* Stand-in for the compatibility layer's UI utilities (not served): known cloud URLs, the shell, opening URLs, forked runs. */
package com.ibm.cftools.compatibility;

import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.cft.server.core.AbstractCloudFoundryUrl;
import org.eclipse.cft.server.ui.internal.ICoreRunnable;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.jface.operation.IRunnableContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

import stubs.cloud.CloudLoader;

public class CloudUiUtil {

	/** The cloud's known URLs for servers of the given type. */
	public static List<AbstractCloudFoundryUrl> getAllUrls(String serverTypeId, boolean includeUserDefined)
			throws CoreException {
		List<AbstractCloudFoundryUrl> urls = new ArrayList<>();
		for (String[] u : CloudLoader.URLS) {
			if (u[0].equals(serverTypeId)) {
				urls.add(new AbstractCloudFoundryUrl(u[1]) {
				});
			}
		}
		return urls;
	}

	public static Shell getShell() {
		return Display.getDefault().getActiveShell();
	}

	public static void openUrl(String url) {
		try {
			PlatformUI.getWorkbench().getBrowserSupport().getExternalBrowser().openURL(new URL(url));
		} catch (Exception e) {
			ILog.get().error("Cannot open " + url, e); //$NON-NLS-1$
		}
	}

	/** Runs the runnable in the context (a wizard's container), forked and cancelable. */
	public static void runForked(final ICoreRunnable runnable, IRunnableContext context)
			throws CoreException, OperationCanceledException {
		try {
			context.run(true, true, monitor -> {
				try {
					runnable.run(monitor);
				} catch (CoreException e) {
					throw new InvocationTargetException(e);
				}
			});
		} catch (InvocationTargetException e) {
			if (e.getCause() instanceof CoreException) {
				throw (CoreException) e.getCause();
			}
			throw new RuntimeException(e.getCause());
		} catch (InterruptedException e) {
			throw new OperationCanceledException();
		}
	}
}
