/*
 * Shows an information dialog with the not-installed title and body from Messages and a single OK
 * button, then adds a link under the message. createMessageArea lets the superclass build the
 * message, then adds a spacer label and the link to the same parent. Selecting the link opens a
 * fixed page in the external browser. If that fails, the error is only logged.
 */
package com.ibm.cftools.branding.ui.internal;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class HCIntegrationNoInstallDialog extends MessageDialog {	

	public HCIntegrationNoInstallDialog(Shell parentShell) {
		// The trailing 0 makes OK, the only button, the default button.
		super(parentShell, Messages.hcIntegration_notInstalledTitle, null, Messages.hcIntegration_notInstalledBody, 
				MessageDialog.INFORMATION, new String[]{IDialogConstants.OK_LABEL}, 0);
	}
	
	protected Control createMessageArea(Composite composite){
		Control control = super.createMessageArea(composite);
		// The cast assumes the superclass returned a Shell, so the spacer and link become its
		// children.
		Composite parent = (Shell)control;
		
		//stick the link right below the message label
		new Label(parent, SWT.NONE);
		
		Link link = new Link(parent, SWT.WRAP);
	    link.setText(Messages.hcIntegration_notInstalledLinkText);
	    link.addSelectionListener(new SelectionListener() {
			// Only a normal click opens the page; default selection does nothing.
			@Override public void widgetDefaultSelected(SelectionEvent event) {}
			@Override public void widgetSelected(SelectionEvent event) {
				try {
					PlatformUI.getWorkbench().getBrowserSupport().getExternalBrowser()
							.openURL(new URL("https://support.example/knowledgecenter/healthcenter/plugin-homepage.html"));
				} catch (PartInitException e) {
					// Both failures are logged at INFO level with an empty message, and nothing is
					// shown to the user.
					CloudFoundryBrandingUIPlugin.getDefault().getLog().log(new Status(IStatus.INFO, CloudFoundryBrandingUIPlugin.PLUGIN_ID, "", e));
				} catch (MalformedURLException e) {
					CloudFoundryBrandingUIPlugin.getDefault().getLog().log(new Status(IStatus.INFO, CloudFoundryBrandingUIPlugin.PLUGIN_ID, "", e));
				}
			}
	    });
	    
	    return control;
	}
	
}
