/*
 * Stand-in for the WST server tools' server editor (not served): a form with the "Publishing"
 * section (disabled for Cloud Foundry servers), a Cloud Foundry server's applications (state,
 * restarts, variables in the cloud) and service offerings with the contributed icons, and the sections contributed to org.eclipse.wst.server.ui.editorPageSections.
 */
package org.eclipse.wst.server.ui.internal.editor;

import java.util.ArrayList;
import java.util.List;

import org.cloudfoundry.client.lib.domain.CloudServiceOffering;
import org.eclipse.cft.server.core.internal.CloudFoundryServer;
import org.eclipse.cft.server.core.internal.CloudServerUtil;
import org.eclipse.cft.server.core.internal.client.CloudFoundryApplicationModule;
import org.eclipse.cft.server.ui.ICloudFoundryServiceWizardIconProvider;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.part.EditorPart;
import org.eclipse.wst.server.core.IModule;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.ui.editor.ServerEditorSection;

import stubs.cloud.CloudApp;

public class ServerEditor extends EditorPart {
	public static final String ID = "org.eclipse.wst.server.ui.editor"; //$NON-NLS-1$
	public static final String SECTIONS_POINT = "org.eclipse.wst.server.ui.editorPageSections"; //$NON-NLS-1$
	public static final String ICON_PROVIDERS_POINT = "org.eclipse.cft.server.ui.serviceWizardIconProvider"; //$NON-NLS-1$

	private IServer server;
	private FormToolkit toolkit;
	private ScrolledForm form;
	private Table applications;

	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		if (!(input instanceof ServerEditorInput)) {
			throw new PartInitException("Not a server: " + input); //$NON-NLS-1$
		}
		setSite(site);
		setInput(input);
		server = ((ServerEditorInput) input).getServer();
		setPartName(server.getName());
	}

	@Override
	public void createPartControl(Composite parent) {
		toolkit = new FormToolkit(parent.getDisplay());
		form = toolkit.createScrolledForm(parent);
		form.setText(server.getName());
		Composite body = form.getBody();
		body.setLayout(new GridLayout(1, false));

		createPublishingSection(body);
		CloudFoundryServer cloudServer = server.loadAdapter(CloudFoundryServer.class, null);
		if (cloudServer != null) {
			createApplicationsSection(body, cloudServer);
			createServicesSection(body, cloudServer);
		}
		createContributedSections(body);
		form.reflow(true);
	}

	private Section createSection(Composite body, String title) {
		Section section = toolkit.createSection(body, Section.TITLE_BAR);
		section.setText(title);
		section.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		return section;
	}

	private void createPublishingSection(Composite body) {
		Section section = createSection(body, "Publishing"); //$NON-NLS-1$
		Composite client = toolkit.createComposite(section);
		client.setLayout(new GridLayout(1, false));
		Button never = toolkit.createButton(client, "Never publish automatically", SWT.RADIO); //$NON-NLS-1$
		toolkit.createButton(client, "Automatically publish when resources change", SWT.RADIO); //$NON-NLS-1$
		never.setSelection(true);
		section.setClient(client);
		// the host does not publish to a cloud automatically
		if (CloudServerUtil.isCloudFoundryServer(server)) {
			section.setEnabled(false);
		}
	}

	private void createApplicationsSection(Composite body, CloudFoundryServer cloudServer) {
		Section section = createSection(body, "Applications"); //$NON-NLS-1$
		applications = toolkit.createTable(section, SWT.FULL_SELECTION | SWT.BORDER);
		applications.setHeaderVisible(true);
		for (String title : new String[] { "Application", "Deployed as", "State", "Restarts", "Environment" }) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			new TableColumn(applications, SWT.NONE).setText(title);
		}
		section.setClient(applications);
		refreshApplications(cloudServer);
	}

	/** One row a module: its cloud application's state, restart count and variables, read now. */
	private void refreshApplications(CloudFoundryServer cloudServer) {
		applications.removeAll();
		for (IModule module : server.getModules()) {
			CloudFoundryApplicationModule cloudModule = cloudServer.getExistingCloudModule(module);
			CloudApp app = cloudModule == null ? null : cloudModule.getApplication();
			new TableItem(applications, SWT.NONE).setText(new String[] { module.getName(),
					text(cloudModule == null ? null : cloudModule.getDeployedApplicationName()),
					app == null ? "" : app.getState(), app == null ? "" : String.valueOf(app.getRestarts()), //$NON-NLS-1$ //$NON-NLS-2$
					app == null ? "" : app.getEnv().toString() }); //$NON-NLS-1$
		}
		for (TableColumn column : applications.getColumns()) {
			column.pack();
		}
	}

	private void createServicesSection(Composite body, CloudFoundryServer cloudServer) {
		Section section = createSection(body, "Services"); //$NON-NLS-1$
		Table table = toolkit.createTable(section, SWT.FULL_SELECTION | SWT.BORDER);
		table.setHeaderVisible(true);
		new TableColumn(table, SWT.NONE).setText("Service"); //$NON-NLS-1$
		new TableColumn(table, SWT.NONE).setText("Description"); //$NON-NLS-1$
		LocalResourceManager resources = new LocalResourceManager(JFaceResources.getResources(), table);
		List<ICloudFoundryServiceWizardIconProvider> providers = iconProviders();
		for (CloudServiceOffering offering : cloudServer.getCloud().getOfferings()) {
			TableItem item = new TableItem(table, SWT.NONE);
			item.setText(new String[] { text(offering.getLabel()), text(offering.getDescription()) });
			Image image = image(resources, icon(providers, offering, cloudServer));
			if (image != null) {
				item.setImage(0, image);
			}
		}
		for (TableColumn column : table.getColumns()) {
			column.pack();
		}
		section.setClient(table);
	}

	private static String text(String s) {
		return s == null ? "" : s; //$NON-NLS-1$
	}

	private static List<ICloudFoundryServiceWizardIconProvider> iconProviders() {
		List<ICloudFoundryServiceWizardIconProvider> providers = new ArrayList<>();
		for (IConfigurationElement e : Platform.getExtensionRegistry().getConfigurationElementsFor(ICON_PROVIDERS_POINT)) {
			try {
				providers.add((ICloudFoundryServiceWizardIconProvider) e.createExecutableExtension("class")); //$NON-NLS-1$
			} catch (Exception | LinkageError ex) {
				ILog.get().error("Cannot create the service icon provider of " + e.getContributor().getName(), ex); //$NON-NLS-1$
			}
		}
		return providers;
	}

	/** The first provider's icon for the offering, else the first default icon, or null. */
	private static ImageDescriptor icon(List<ICloudFoundryServiceWizardIconProvider> providers,
			CloudServiceOffering offering, CloudFoundryServer cloudServer) {
		for (int pass = 0; pass < 2; pass++) {
			for (ICloudFoundryServiceWizardIconProvider provider : providers) {
				try {
					ImageDescriptor icon = pass == 0 ? provider.getServiceIcon(offering, cloudServer)
							: provider.getDefaultServiceIcon(offering, cloudServer);
					if (icon != null) {
						return icon;
					}
				} catch (Exception | LinkageError e) {
					ILog.get().error("Cannot get the icon of " + offering.getLabel(), e); //$NON-NLS-1$
				}
			}
		}
		return null;
	}

	private static Image image(LocalResourceManager resources, ImageDescriptor icon) {
		if (icon == null) {
			return null;
		}
		try {
			return resources.create(icon);
		} catch (Exception e) {
			ILog.get().warn("Cannot load the icon " + icon); //$NON-NLS-1$
			return null;
		}
	}

	/** The contributed sections for this server's type, each given the same body as the host's sections. */
	private void createContributedSections(Composite body) {
		// Sections are created in registry order in a single column, and this stub ignores the
		// order and insertionId attributes that WST's editor uses to sort and place them.
		String typeId = server.getServerType() == null ? null : server.getServerType().getId();
		for (IConfigurationElement e : Platform.getExtensionRegistry().getConfigurationElementsFor(SECTIONS_POINT)) {
			if (!matches(e.getAttribute("typeIds"), typeId)) { //$NON-NLS-1$
				continue;
			}
			try {
				ServerEditorSection section = (ServerEditorSection) e.createExecutableExtension("class"); //$NON-NLS-1$
				// Only the server is passed here, whereas WST's section init takes the editor site
				// and input, and its sections edit a working copy of the server.
				section.init(server);
				section.createSection(body);
			} catch (Exception | LinkageError ex) {
				ILog.get().error("Cannot create the server editor section " + e.getAttribute("id"), ex); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
	}

	private static boolean matches(String typeIds, String typeId) {
		if (typeIds == null) {
			return true;
		}
		for (String id : typeIds.split(",")) { //$NON-NLS-1$
			if ("*".equals(id.trim()) || id.trim().equals(typeId)) { //$NON-NLS-1$
				return true;
			}
		}
		return false;
	}

	@Override
	public void setFocus() {
		CloudFoundryServer cloudServer = server.loadAdapter(CloudFoundryServer.class, null);
		if (cloudServer != null) {
			refreshApplications(cloudServer);
		}
		form.setFocus();
	}

	@Override
	public void dispose() {
		if (toolkit != null) {
			toolkit.dispose();
		}
		super.dispose();
	}

	@Override
	public void doSave(IProgressMonitor monitor) {
	}

	@Override
	public void doSaveAs() {
	}

	@Override
	public boolean isDirty() {
		// Never dirty, and both save methods do nothing, whereas WST's server editor saves the
		// server's working copy after edits.
		return false;
	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}
}
