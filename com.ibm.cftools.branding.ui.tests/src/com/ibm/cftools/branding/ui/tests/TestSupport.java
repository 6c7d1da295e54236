package com.ibm.cftools.branding.ui.tests;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.cft.server.core.internal.application.EnvironmentVariable;
import org.eclipse.cft.server.core.internal.client.CloudFoundryApplicationModule;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.wst.server.core.IModule;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.ServerCore;
import org.eclipse.wst.server.core.internal.Server;
import org.eclipse.wst.server.ui.internal.view.servers.ModuleServer;

import com.ibm.cftools.branding.internal.CloudFoundryBluemixServer;

import stubs.cloud.CloudLoader;

/** The example cloud's server and apps, the Servers view's commands, and answers to message dialogs. */
final class TestSupport {
	/** Titles of the message dialogs opened since the last reset. */
	static final List<String> DIALOGS = new CopyOnWriteArrayList<>();
	/** Whether a message dialog is answered with its default button (yes/OK) or closed. */
	static boolean answerYes = true;
	/** Jobs not done that the tests started: scheduled on the UI thread or by such a job; JDT's are its own. */
	private static final Set<Job> STARTED = ConcurrentHashMap.newKeySet();

	static {
		Thread ui = Display.getDefault().getThread();
		Job.getJobManager().addJobChangeListener(new JobChangeAdapter() {
			@Override
			public void scheduled(IJobChangeEvent event) {
				Job current = Job.getJobManager().currentJob();
				boolean started = Thread.currentThread() == ui || current != null && STARTED.contains(current);
				// a worker that has begun the job can hand on its scheduled event while the scheduler waits in schedule()
				if (!started && event.getJob().getState() == Job.RUNNING) {
					started = scheduling(ui) || STARTED.stream().anyMatch(job -> scheduling(job.getThread()));
				}
				if (started && !event.getJob().getClass().getName().startsWith("org.eclipse.jdt")) {
					STARTED.add(event.getJob());
				}
			}

			@Override
			public void done(IJobChangeEvent event) {
				STARTED.remove(event.getJob());
			}
		});
		Display.getDefault().addFilter(SWT.Activate, e -> {
			if (e.widget instanceof Shell && ((Shell) e.widget).getData() instanceof MessageDialog
					&& ((Shell) e.widget).getData("answered") == null) {
				Shell shell = (Shell) e.widget;
				shell.setData("answered", Boolean.TRUE);
				DIALOGS.add(shell.getText());
				Display.getDefault().asyncExec(() -> {
					if (shell.isDisposed()) {
						return;
					}
					Button button = shell.getDefaultButton();
					if (answerYes && button != null) {
						button.notifyListeners(SWT.Selection, new org.eclipse.swt.widgets.Event());
					} else {
						shell.close();
					}
				});
			}
		});
	}

	/** Whether the thread is in the job manager's schedule(), where a scheduler waits until its job's scheduled event is handed on. */
	private static boolean scheduling(Thread thread) {
		return thread != null && Arrays.stream(thread.getStackTrace()).anyMatch(frame -> frame.getMethodName().equals("schedule")
				&& frame.getClassName().equals("org.eclipse.core.internal.jobs.JobManager"));
	}

	static Server server() {
		for (IServer s : ServerCore.getServers()) {
			if (s.getAdapter(CloudFoundryBluemixServer.class) != null) {
				return (Server) s;
			}
		}
		throw new AssertionError("no example server");
	}

	static CloudFoundryBluemixServer cloud() {
		return server().getAdapter(CloudFoundryBluemixServer.class);
	}

	static IModule module(String name) {
		for (IModule m : server().getModules()) {
			if (m.getName().equals(name)) {
				return m;
			}
		}
		throw new AssertionError(name);
	}

	static CloudFoundryApplicationModule cloudModule(String name) {
		return cloud().getExistingCloudModule(module(name));
	}

	/** Sets the app's variables, in its deployment info and in the cloud. */
	static void setEnv(String module, java.util.Map<String, String> env) {
		List<EnvironmentVariable> vars = CloudLoader.toVariables(env);
		cloudModule(module).getDeploymentInfo().setEnvVariables(vars);
		cloudModule(module).getApplication().setEnv(env);
	}

	/** Selects the element in the Servers view and runs the command on it, as its context menu does. */
	static void execute(String commandId, Object element) throws Exception {
		IViewPart view = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
				.showView("org.eclipse.wst.server.ui.ServersView");
		view.getSite().getSelectionProvider().setSelection(new StructuredSelection(element));
		PlatformUI.getWorkbench().getService(IHandlerService.class).executeCommand(commandId, null);
		waitForJobs();
	}

	static void executeOnModule(String commandId, String module) throws Exception {
		execute(commandId, new ModuleServer(server(), new IModule[] { module(module) }));
	}

	/**
	 * Runs the UI's events until the jobs the tests started have ended and what they left for the UI
	 * thread has run (at most 120 s). It does not wait for readAndDispatch() to return false: once any
	 * job has shown its progress in the workbench's status line, GTK can dispatch on every call.
	 */
	static void waitForJobs() {
		Display display = Display.getCurrent();
		long end = System.currentTimeMillis() + 120000;
		boolean[] idle = { false };
		boolean[] queued = { false };
		while (!idle[0] && System.currentTimeMillis() < end) {
			if (!queued[0] && !busy()) {
				// runs after what the ended jobs queued for the UI; a job started by that keeps the wait going
				queued[0] = true;
				display.asyncExec(() -> {
					queued[0] = false;
					idle[0] = !busy();
				});
			}
			if (!display.readAndDispatch()) {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					return;
				}
			}
		}
		for (Job job : STARTED) {
			if (job.getState() != Job.SLEEPING) {
				System.err.println("still busy: " + job.getName() + " (" + job.getClass().getName() + ") state " + job.getState());
			}
		}
	}

	private static boolean busy() {
		for (Job job : STARTED) {
			if (job.getState() != Job.SLEEPING) {
				return true;
			}
		}
		return false;
	}
}
