/*
 * Shows a wizard page that lists the user's cloud application-server service instances on the
 * Liberty core plan, and collects a server name and a local Liberty runtime for the chosen
 * service. The first call to isPageComplete runs init once. init schedules a UI job that fetches
 * service instances on a daemon GetServicesThread, looks up the offering label through the
 * plugin's service listing, and adds matching instances to the shared services list. The table
 * then reads that list. Selecting a row, editing the name, or reconfiguring runtimes revalidates
 * the page through updateErrorMessages. The wizard reads the chosen service, name and runtime from
 * this page.
 */
package com.ibm.cftools.branding.ui.internal.wizards;

import com.ibm.cftools.branding.ui.internal.CloudFoundryBrandingUIPlugin;
import com.ibm.cftools.branding.ui.internal.Messages;
import com.ibm.cftools.branding.ui.internal.util.Logger;
import com.ibm.cftools.compatibility.CloudUiUtil;
import com.ibm.cftools.compatibility.CompatibilityUtil;
import com.ibm.cftools.compatibility.utils.BlueCloudService;
import com.ibm.cftools.compatibility.utils.BlueCloudServiceOffering;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cft.server.core.internal.CloudFoundryServer;
import org.eclipse.cft.server.ui.internal.ICoreRunnable;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.eclipse.ui.progress.UIJob;
import org.eclipse.wst.server.core.IRuntime;
import org.eclipse.wst.server.core.ServerCore;

/**
 *
 * WSaaS service listing wizard page
 *
 */
public class AppServerServiceListWizardPage extends WizardPage {

	//Table viewer for WSaaS service listing
	private TableViewer serviceListingViewer;
	//WSaaS service cache
	private List<BlueCloudService> services = new ArrayList<BlueCloudService>();
	//Service selected on the service listing page
	private BlueCloudService selectedService;
	//Server name that the user will input
	private Text serverNameText;

	//WSaaS service offering label, updated from the service listing
	private String WSaaSLabel = "WebSphereAppSvr";

	//What WSAaaS service plan is supported
	enum AppServerPlan {
		/**
		 * The only supported plan. Its plan name is matched against each service's plan in init
		 * and in the label provider, and the wizard passes it to ServerSetupFactory.
		 */
		WAS_LIBERTY_CORE("WASLibertyCorePlan", Messages.AppServerServiceListWizardPage_Liberty_Display_Name);

		private String planName;
		private String displayName;

		/**
		 * Shown in the service type column for every row, whatever the row's service.
		 */
		public static final String SERVICE_NAME = Messages.AppServerServiceListWizardPage_AppServerOnCloud_Service_Name;

		/**
		 * @param planName The real name that we use to reference the plan of the service in the CloudFoundry backend
		 * @param displayName The user facing name of the plan
		 */
		AppServerPlan(String planName, String displayName) {
			this.planName = planName;
			this.displayName = displayName;
		}

		/**
		 *
		 * @return The real name that we use to reference the plan of the service in the CloudFoundry backend
		 */
		public String getPlanName() {
			return planName;
		}

		/**
		 *
		 * @return The user facing name of the plan
		 */
		public String getDisplayName() {
			return displayName;
		}
	}

    /**
     * The wizard reference supplies the cloudServer that init queries for services.
     */
    protected AppServerServiceListWizardPage(String pageName, AppServiceServiceScanWizard wizard) {
        super(pageName);
        this.wizard = wizard;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(Composite parent) {
		setTitle(Messages.AppServerServiceListWizardPage_Page_Title);
		setDescription(Messages.AppServerServiceListWizardPage_Page_Description);

		// Two-column grid: the table spans both columns, and each label sits beside its field.
		Composite area = new Composite(parent, SWT.NONE);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(area);
		GridLayoutFactory.fillDefaults().numColumns(2).applyTo(area);

		//Create the WSaaS service listing table viewer	
		Table table = new Table(area, SWT.MULTI | 
	            SWT.BORDER);
		table.setHeaderVisible(true);
		
		GridDataFactory.fillDefaults().grab(true, true).applyTo(table);
		GridLayoutFactory.fillDefaults().numColumns(1).applyTo(table);	
		((GridData) table.getLayoutData()).horizontalSpan = 2;
			
		// The viewer's content comes from the services field, not from the input object passed to
		// setInput.
		serviceListingViewer = new TableViewer(table);
		serviceListingViewer.setContentProvider(new IStructuredContentProvider() {
			@Override
			public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {

			}

			@Override
			public void dispose() {

			}

			@Override
			public Object[] getElements(Object input) {
				// Returns whatever is currently in the services list. init fills that same list
				// object and then calls setInput, which triggers the refresh that shows the new
				// rows.
				return services.toArray();
			}
		});
		
		// Picks each cell's text by matching the column header text, not the column index.
		serviceListingViewer.setLabelProvider(new ServiceLabelProvider(serviceListingViewer));
		
		//Create table columns
		final TableColumn serviceNameCol = new TableColumn(table, SWT.NONE, 0);
		final TableColumn serviceTypeCol = new TableColumn(table, SWT.NONE, 1);
		final TableColumn serverTypeCol = new TableColumn(table, SWT.NONE, 2);
		
		serviceNameCol.setText(Messages.AppServerServiceListWizardPage_Column_ServiceName);
		serviceTypeCol.setText(Messages.AppServerServiceListWizardPage_Column_ServiceType);
		serverTypeCol.setText(Messages.AppServerServiceListWizardPage_Column_ServerType);
		
		serviceNameCol.setWidth(150);
		serviceTypeCol.setWidth(180);
		serverTypeCol.setWidth(150);
		
		// The table allows multiple selection, but only the first selected element is used.
		serviceListingViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				//Save the selected service, suggest a server name for it and revalidate the page
				ISelection selection = event.getSelection();
				if (selection != null && selection instanceof IStructuredSelection) {
					IStructuredSelection ss = (IStructuredSelection) selection;
					Object firstElement = ss.getFirstElement();
					if (firstElement instanceof BlueCloudService) {
						BlueCloudService service = (BlueCloudService) firstElement;
						setSelectedService(service);
						// Suggests a name made of the message prefix followed by the service name.
						// setText also fires the modify listener below, so validation runs from
						// both paths.
						serverNameText.setText(Messages.AppServerServiceListWizardPage_Default_Server_with_Service_Name + service.getName());
						updateErrorMessages();
					}
				}
			}
		});

		//Create Text field to hold the server name the user wants
		Label serverNameLabel = new Label(area, SWT.NONE);
		serverNameLabel.setText(Messages.AppServerServiceListWizardPage_Label_Server_Name);
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(false, false).applyTo(serverNameLabel);
		((GridData) serverNameLabel.getLayoutData()).horizontalSpan = 1;
		((GridData) serverNameLabel.getLayoutData()).horizontalIndent = 5;
        
        serverNameText = new Text(area, SWT.BORDER);
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(false, false).applyTo(serverNameText);
		((GridData) serverNameText.getLayoutData()).horizontalSpan = 1;
        // Starts with a non-empty default, so an empty-name error appears only after the user
        // clears the field.
        serverNameText.setText(Messages.AppServerServiceListWizardPage_Default_ServerName);
        serverNameText.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				//The server name might be modified, revalidate the page
				updateErrorMessages();
			}
		});
                
	    //Get Liberty Runtimes list and create a dropdown list to hold it
	    Label runtimeLabel = new Label(area, SWT.NONE);
	    runtimeLabel.setText(Messages.AppServerServiceListWizardPage_Label_Runtime);
        GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(false, false).applyTo(runtimeLabel);
        ((GridData) runtimeLabel.getLayoutData()).horizontalIndent = 5;
        
        runtimeCombo = new Combo(area, SWT.READ_ONLY);
            runtimeCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));	
		// Called after runtimeCombo exists, so it fills the combo, selects the first runtime and
		// sets runtime, or disables the combo when no Liberty runtime is defined.
		updateRuntimeCombo();
	    runtimeCombo.addSelectionListener(new SelectionListener() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                try {
                    // Combo items and the runtimes array are built in the same order, so index i
                    // maps to runtimes[i]. An index of -1 throws, the exception is swallowed, and
                    // runtime keeps its previous value.
                    runtime = runtimes[runtimeCombo.getSelectionIndex()];
                } catch (Exception ex) {
                    // Do nothing
                }
				
			}
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
                widgetSelected(e);
			}
		});

        configureRuntimes = new Link(area, SWT.NONE);
        configureRuntimes.setText("<a>" + Messages.AppServerServiceListWizardPage_Config_Runtime + "</a>");
        GridData data = new GridData(GridData.HORIZONTAL_ALIGN_END);
        data.horizontalSpan = 3;
        configureRuntimes.setLayoutData(data);
        configureRuntimes.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // After the preferences dialog closes with OK or Cancel, the runtime list is
                // rebuilt and the page revalidated, since runtimes may have been added or removed.
                if (showPreferencePage()) {
                   updateRuntimeCombo();
                   updateErrorMessages();
                }
            }
        });

		setControl(area);
	}

    /**
     * Parallel to the combo items: runtimes[i] is the runtime shown as item i.
     */
    protected IRuntime[] runtimes;
    protected Combo runtimeCombo;
    protected Link configureRuntimes;

	//Label provider for the table viewer
	protected class ServiceLabelProvider extends LabelProvider implements ITableLabelProvider {
		
			private final TableViewer viewer;

			public ServiceLabelProvider(TableViewer viewer) {
				this.viewer = viewer;
			}

			public Image getImage(Object element) {
				return null;
			}

			public String getColumnText(Object element, int columnIndex) {
				//Return the appropriate label based on the column header
				String result = null;
				// Header texts are compared with the same message strings set in createControl, so
				// renaming a header without updating this method leaves that column's cells with a
				// null result.
				TableColumn column = viewer.getTable().getColumn(columnIndex);
				
				BlueCloudService service = (BlueCloudService) element;
				
				if (column.getText().equals(Messages.AppServerServiceListWizardPage_Column_ServiceName)) {
					result = service.getName();
				} else if (column.getText().equals(Messages.AppServerServiceListWizardPage_Column_ServiceType)) {
					result = AppServerPlan.SERVICE_NAME;
				} else if (column.getText().equals(Messages.AppServerServiceListWizardPage_Column_ServerType)) {
					String plan = service.getPlan();
					// Only the Liberty core plan gets a display name. For any other plan, or any
					// unknown column, the result stays null.
					if (plan.equals(AppServerPlan.WAS_LIBERTY_CORE.getPlanName())) {
						result = AppServerPlan.WAS_LIBERTY_CORE.getDisplayName();
					}
				}

				return result;
			}

			public Image getColumnImage(Object element, int columnIndex) {
				return null;
			}
	}

	/**
	 * Runtime type id used to keep only Liberty runtimes from the workspace runtime list.
	 */
	private static final String LIBERTY_RUNTIME_TYPE_ID = "com.ibm.ws.st.runtime.wlp";
	
    protected IRuntime runtime;

	//Get the supported runtime list again, each time it's called.
	private void updateRuntimeCombo() {
	        // Rebuilds the list from every runtime registered with ServerCore and keeps those
	        // whose type id equals LIBERTY_RUNTIME_TYPE_ID. For example, three registered runtimes
	        // of which one is Liberty give a one-item combo.
	        IRuntime[] allRuntimes = ServerCore.getRuntimes();
	        List<IRuntime> runtimeList = new ArrayList<IRuntime>();
	        List<String> runtimeDisplayList = new ArrayList<String>();

	        for (IRuntime myRuntime : allRuntimes) {
	                if (myRuntime.getRuntimeType().getId().equals(LIBERTY_RUNTIME_TYPE_ID)) {
	                        runtimeList.add(myRuntime);
	                        runtimeDisplayList.add(myRuntime.getName());
	                }
	        }
	
	        // Replaced on every call, so any earlier index into the old array is no longer valid.
	        runtimes = runtimeList.toArray(new IRuntime[runtimeList.size()]);	                
	        
	        // If the combo does not exist yet, only the runtimes array is refreshed and runtime is
	        // left unchanged.
	        if (runtimeCombo != null) {
	                runtimeCombo.setItems(runtimeDisplayList.toArray(new String[runtimeDisplayList.size()]));
	                if (runtimeDisplayList.size() > 0) {
	                        runtimeCombo.setEnabled(true);
	                        runtimeCombo.select(0);
	                        // Each refresh resets the selection to the first runtime, replacing
	                        // any earlier user choice.
	                        runtime = runtimes[0];
	                } else {
	                        runtimeCombo.setEnabled(false);
	                        runtime = null;
	                }
	        }
	    }

    private boolean showPreferencePage() {
        String serverPreferencePageId = "org.eclipse.wst.server.ui.preferencePage";
        String runtimePreferencePageId = "org.eclipse.wst.server.ui.runtime.preferencePage";
        PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(getShell(), runtimePreferencePageId,
                new String[] { serverPreferencePageId, runtimePreferencePageId }, null);
        int result = dialog.open();
        // Returns true for OK or Cancel and false for any other return code, so the caller
        // refreshes only for those two.
        return (result == IDialogConstants.OK_ID || result == IDialogConstants.CANCEL_ID);
    }

	/**
	 * Set once the scan job is scheduled, so repeated isPageComplete calls schedule it only once.
	 */
	private boolean doneSettingInput = false;
	private static final String UIJOB_NAME = "Server_scanning_job";
	
	/**
	 * Unique id compared against each offering's id to find the offering whose label service
	 * instances must carry.
	 */
	private static final String WSAAS_UUID = "01231964-3f23-46f0-850e-07c7a02bb3a0";

	/**
	 * Fetches and filters the services only on the first call. The network work runs in runnable,
	 * and the UI job then fills the table and reports errors.
	 */
	private void init() {
		if (!doneSettingInput) {
			// A one-element holder lets the anonymous runnable record a cancellation that the UI
			// job reads afterwards.
			final Boolean[] isMonitorCancelledResult = new Boolean[1];
			isMonitorCancelledResult[0] = false;
			// Same list object as the services field, so additions made here are what the table's
			// content provider returns.
			final List<BlueCloudService> serviceForRunnable = services;
			//Create a runnable to retrieve the service offering from the backend and get service which can fulfill the demand
			final ICoreRunnable runnable = new ICoreRunnable() {
				public void run(IProgressMonitor monitor) throws CoreException {						
					// This local list shadows the field and holds every fetched instance before
					// filtering.
					List<BlueCloudService> services = new ArrayList<BlueCloudService>();
                                
					//Get the existing service
                    CloudFoundryServer cloudServer = wizard.cloudServer;
                   
                    if (monitor.isCanceled()) {
						return;
					}
					
                    try {
                    	// The fetch runs on its own thread with a 50-tick sub-monitor.
                    	// waitForResult polls until that thread finishes or this monitor is
                    	// cancelled.
                    	GetServicesThread thread = new GetServicesThread(cloudServer, new SubProgressMonitor(monitor, 50));
                    	thread.start();
                    	thread.waitForResult(monitor);
                    	// A lookup failure is rethrown so the catch below logs it and ends the run
                    	// with it, and the page shows it.
                    	if (thread.getException() != null) {
							throw thread.getException();
						}
                    	// After a cancellation, waitForResult returns before completion, so no
                    	// services are added and the later cancellation check ends the run.
                    	if (thread.isOperationComplete()) {
							List<BlueCloudService> remoteServices = thread.getServices();
							if (remoteServices != null) {
								services.addAll(remoteServices);
							}
						}
					} catch (Throwable e) {
						if (Logger.ERROR) {
							Logger.println("/debug/error", this, "init()", "Error retrieving Bluemix services", e);
						}
						throw new CoreException(new Status(IStatus.ERROR, CloudFoundryBrandingUIPlugin.PLUGIN_ID, e.getMessage(), e));
					}

                    // Recording cancellation here lets the UI job show the cancelled message
                    // instead of the no-service message.
                    if (monitor.isCanceled()) {
						isMonitorCancelledResult[0] = true;
						return;
					}

                    // A null result is treated as an empty list by the loop below.
                    List<BlueCloudServiceOffering> supportedServices = CloudFoundryBrandingUIPlugin.getDefault().getServiceListing(cloudServer, monitor);

					for (BlueCloudServiceOffering o : supportedServices == null ? new ArrayList<BlueCloudServiceOffering>() : supportedServices) {
						String uuid = o.getUniqueId();
						
						// The first offering with this id supplies the label. If none matches,
						// WSaaSLabel keeps its current value, initially "WebSphereAppSvr".
						if ((uuid != null) && uuid.equals(WSAAS_UUID)) {
							WSaaSLabel = o.getLabel();
							break;
						}
					}
						
					// An instance is kept only if its label equals WSaaSLabel and its plan equals
					// the Liberty core plan name. For example, label "WebSphereAppSvr" with plan
					// "WASLibertyCorePlan" is kept; the same label with any other plan, or a null
					// label or plan, is skipped.
					for (BlueCloudService cs : services) {
						if ((cs.getLabel() == null) || (!cs.getLabel().equals(WSaaSLabel))) {
							continue;
						}
						
						if ((cs.getPlan() == null) ||
							(!cs.getPlan().equals(AppServerPlan.WAS_LIBERTY_CORE.getPlanName()))) {
							continue;
						}
						serviceForRunnable.add(cs);
					}
					
				}
			};
			
			try {
				// Runs on the UI thread, so it can run the runnable with the wizard container's
				// progress and then update widgets directly.
				UIJob job = new UIJob(UIJOB_NAME) {
					public IStatus runInUIThread(IProgressMonitor monitor) {
						try {
							//Run with progress dialog with the runnable created above
							CloudUiUtil.runForked(runnable, AppServerServiceListWizardPage.this.getWizard().getContainer());
                                                        
                            //Set the service to the table viewer
                            setServiceAsInput(serviceForRunnable);
                                                        
							// An empty list after the run covers both "nothing matched" and
							// cancellation; the flag picks which message is shown.
							if (serviceForRunnable == null || serviceForRunnable.size() == 0) {
								//No supported WSaaS service is available
								if (!isMonitorCancelledResult[0]) {
									setErrorMessage(Messages.AppServerServiceListWizardPage_Error_No_Supported_Service);
								} else {
									setErrorMessage(Messages.AppServerServiceInfoWizardPage_Operation_cancelled_by_user);
								}
								
								//Disable the input fields
								serverNameText.setEnabled(false);
								// With no service to choose, the runtime controls are disabled
								// too, so the page cannot be completed.
								runtimeCombo.setEnabled(false);
								configureRuntimes.setEnabled(false);
							} 
						} catch (Exception e) {
							if (Logger.ERROR) {
								Logger.println("/debug/error", this, "init()", "Error retrieving Bluemix services", e);
							}
							// Errors from the run are shown on the page with the exception's
							// message bound into the message text.
							setErrorMessage(NLS.bind(Messages.AppServerInfoWizardPage_Error_Occurred, e.getMessage()));
						}
						// OK is returned even on failure. Errors are logged and shown on the page.
						return Status.OK_STATUS;
					}
				};
				// Marked as a system job.
				job.setSystem(true);
				job.schedule();
				
				// Set only after the job is scheduled successfully.
				doneSettingInput = true;
			} catch (OperationCanceledException e1) {
				//do nothing
			}
		}
	}

	/**
	 * Setting the input makes the viewer refresh, and the content provider then returns the
	 * filtered services list.
	 */
	private void setServiceAsInput(List<BlueCloudService> services) {
		serviceListingViewer.setInput(services);
	}
	
	//Update the error messages
	private void updateErrorMessages() {
		// The name is checked first, then the runtime, so an empty name hides a missing-runtime
		// error until the name is filled.
		String serverName = getServerNameText().getText();
		
		if (serverName == null || serverName.isEmpty()) {
			setErrorMessage(Messages.AppServerServiceListWizardPage_Error_Server_Name_Empty);
		} else {
			//Those are possible error messages, expand as needed
            if (runtime == null) {
                setErrorMessage(Messages.AppServerServiceListWizardPage_Error_No_Runtime);
            } else {
                setErrorMessage(null);
            }
		}
		
		// Page completeness follows directly from whether an error message remains.
		setPageComplete(getErrorMessage() == null);
	}
	
	/**
	 * @return The service selected in the service listing page	
	 */
	public BlueCloudService getSelectedService() {
		return selectedService;
	}

	/**
	 *
	 * @param selectedService The service selected in the service listing page
	 */
	public void setSelectedService(BlueCloudService selectedService) {
		this.selectedService = selectedService;
	}

	/**
	 * @return The Text widget holding the server name the user input
	 */
	 public Text getServerNameText() {
		return serverNameText;
	}

	/**
	 *
	 * @param serverNameText The Text widget holding the server name the user input
	 */
	public void setServerNameText(Text serverNameText) {
		this.serverNameText = serverNameText;
	}

    private AppServiceServiceScanWizard wizard;

    public IRuntime getRuntime() {
        return runtime;
    }


	/* (non-Javadoc)
	 * @see org.eclipse.jface.wizard.WizardPage#isPageComplete()
	 */
	@Override
	public boolean isPageComplete() {
		// The first check of this page starts the service scan.
		init();
		// All four conditions must hold. For example, a selected service, name "server1" and a
		// chosen runtime still give false while an error message such as the no-service message is
		// set.
		return (selectedService != null) && (getServerNameText().getText() != null) && 
				(!getServerNameText().getText().isEmpty()) && (runtime != null) && 
				(getErrorMessage() == null);		
	}

	/**
	 * Runs the service lookup off the calling thread. lock guards the result, the exception and
	 * the completion flag, and notifies a waiting caller when run ends.
	 */
	private static class GetServicesThread extends Thread {
		private final CloudFoundryServer server;
		private final IProgressMonitor monitor;
		private final Object lock = new Object();
		private boolean operationComplete = false;
		private Throwable exception;
		private List<BlueCloudService> serviceOfferings;

		public GetServicesThread(CloudFoundryServer server, IProgressMonitor monitor) {
			setName(GetServicesThread.class.getName());
			// Being a daemon, a lookup that never returns does not keep the JVM running.
			setDaemon(true);
			this.server = server;
			this.monitor = monitor;
		}

		@Override
		public void run() {
			try {
				// The lookup gets a further 50-tick sub-monitor of the monitor passed in.
				List<BlueCloudService> localServices = CompatibilityUtil.getServices(server, new SubProgressMonitor(monitor, 50));
				synchronized (lock) {
					serviceOfferings = localServices;
				}
			} catch (Throwable e) {
				synchronized (lock) {
					exception = e;
				}
			} finally {
				// Runs after both success and failure, so a waiter always sees completion once run
				// ends.
				synchronized (lock) {
					operationComplete = true;
					lock.notify();
				}
			}
		}

		/**
		 * Waits in 100 ms slices, so cancellation is noticed within about that interval. It
		 * returns on completion, on cancellation, or on interruption, and callers must check
		 * isOperationComplete afterwards.
		 */
		public void waitForResult(IProgressMonitor monitor) {
			//Keep checking for the completion of the operation or monitor canceled until the operation is complete.
			try {
				while (!monitor.isCanceled()) {
					synchronized (lock) {
						lock.wait(100L);
						if (operationComplete) {
							return;
						}
					}
				}
			} catch (InterruptedException e) {
				//Ignore, thread probably interrupted
			}
		}

		public Throwable getException() {
			synchronized (lock) {
				return exception;
			}
		}

		/**
		 * @return the retrieved services, or null if none were retrieved
		 */
		public List<BlueCloudService> getServices() {
			// Null if the lookup failed, has not finished, or itself returned null.
			synchronized (lock) {
				return serviceOfferings;
			}
		}

		/**
		 * False when waitForResult returned because of cancellation or interruption before the
		 * lookup finished.
		 */
		public boolean isOperationComplete() {
			synchronized (lock) {
				return operationComplete;
			}
		}
	}
}
