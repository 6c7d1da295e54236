/*
 * Builds a preference page with a read-only combo. The combo lists each configured web browser
 * that has a non-blank location, after a leading "no browser selected" entry. createContents lays
 * out the widgets and fills the combo through refreshPreferencesPage. setVisible runs that refresh
 * again whenever the page is shown, so browsers added through the linked browser preference page
 * appear. The combo's listener copies the picked name into browserName, which savePreferences
 * writes on OK or Apply, or removes when the first entry is chosen.
 */
package com.ibm.cftools.branding.ui.internal.preferences;

import com.ibm.cftools.branding.ui.internal.Messages;
import com.ibm.cftools.branding.ui.internal.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.eclipse.ui.internal.browser.BrowserManager;
import org.eclipse.ui.internal.browser.IBrowserDescriptor;

public class BluemixPreferencesPage extends PreferencePage implements IWorkbenchPreferencePage {
	
	protected Combo webBrowserCombo;
	protected Link manageWebBrowserButton;
	protected Text selectWebBrowserLabel;
	/**
	 * Stays null until the user picks an entry. While it is null, savePreferences leaves a stored
	 * browser name untouched.
	 */
	protected String browserName = null;

	protected Control createContents(Composite theParent) {

		final Composite composite = new Composite(theParent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.horizontalSpacing = convertHorizontalDLUsToPixels(4);
		layout.verticalSpacing = convertVerticalDLUsToPixels(3);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.numColumns = 3;
		composite.setLayout(layout);
		composite.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL));
		
		Text description = new Text(composite, SWT.MULTI | SWT.WRAP | SWT.READ_ONLY);
		description.setText(Messages.defaultJavaScriptDebuggerDescription);
		GridData data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		data.horizontalSpan = 3;
		description.setLayoutData(data);
		
		Composite selectWebBrowserComposite = new Composite(composite, SWT.NONE);
		// Reuses the outer three-column layout object, including its zero margins and DLU spacing.
		selectWebBrowserComposite.setLayout(layout);
		selectWebBrowserComposite.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL));

		selectWebBrowserLabel = new Text(selectWebBrowserComposite, SWT.SINGLE | SWT.READ_ONLY);
		selectWebBrowserLabel.setText(Messages.defaultJavaScriptDebuggerSelectBrowser);

		// The combo is parented to the outer composite, not the label's composite, so it takes the
		// next cell in the outer grid beside the label.
		webBrowserCombo = new Combo(composite, SWT.READ_ONLY | SWT.BORDER);

		refreshPreferencesPage();

		Link addBrowserButton = new Link(composite, SWT.NONE);
		// The href carries the workbench browser preference page id. The listener receives it as
		// e.text and opens that page.
		addBrowserButton.setText("<a href=\"org.eclipse.ui.browser.preferencePage\">" + Messages.defaultJavaScriptDebuggerButtonTextManage + "</a>");
		addBrowserButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Open the preference page named by the link's href
			 	PreferencesUtil.createPreferenceDialogOn(composite.getShell(), e.text, null, null);
				composite.layout();
			}
		});

		return composite;
	}

	protected void refreshPreferencesPage() {

		// The combo exists only after createContents, so an earlier call does nothing.
		if(webBrowserCombo == null) {
			return;
		}
		
		webBrowserCombo.removeAll();
		
		// Index 0 is the placeholder, so browser i of validBrowsers lands at combo index i + 1.
		webBrowserCombo.add(Messages.defaultJavaScriptDebuggerNoBrowserSelected);
		webBrowserCombo.select(0);
		
		BrowserManager bm = BrowserManager.getInstance();
		
		if(bm != null) {
		
			List<IBrowserDescriptor> browserList = bm.getWebBrowsers();
		
			if(browserList != null) {
		
				List<IBrowserDescriptor> validBrowsers = new ArrayList<IBrowserDescriptor>();
				IBrowserDescriptor tempBrowser = null;
				int len = browserList.size();
				
				for(int i = 0; i < len; i++) {
					
					tempBrowser = browserList.get(i);
					
					if(tempBrowser == null) {
						continue;
					}
					
					// Determine if this is a valid browser
					boolean willAdd = false;
					
					// A browser without a non-blank location cannot be launched from here, so it
					// is left out of the list.
					if(tempBrowser.getLocation() != null && !tempBrowser.getLocation().trim().equals("")) {
						willAdd = true;
					}
					
					if (willAdd) {
						validBrowsers.add(tempBrowser);
					} 			
				}
				
				len = validBrowsers.size();

				if (Logger.DETAILS) {
					Logger.println("/debug/info", this, "refreshPreferencesPage()", "validBrowsers' length=" + len);
				}		
				
				String foundDefaultBrowser = BluemixPreferencesUtil.getPreference(BluemixPreferencesConstants.JAVASCRIPT_DEBUG_DEFAULT_BROWSER_PREFERENCE);
				boolean foundDefaultBrowserName = false;

				for(int i = 0; i < len; i++) {
					 
					tempBrowser = validBrowsers.get(i);
					
					if(tempBrowser == null) {
						continue;
					}
					
					// This local shadows the browserName field, which is set only by the selection
					// listener.
					String browserName = tempBrowser.getName();			
					webBrowserCombo.add(browserName);
					
					// Check preferences
					if(browserName != null && foundDefaultBrowser != null && browserName.equalsIgnoreCase(foundDefaultBrowser)) {
						webBrowserCombo.select(i + 1);
						foundDefaultBrowserName = true;
					}
				}

				if (Logger.DETAILS) {
					Logger.println("/debug/info", this, "refreshPreferencesPage()", "foundDefaultBrowser=" + foundDefaultBrowser);
				}
				
				// A stored name that matches no listed browser is dropped from the store, and the
				// combo stays on the placeholder.
				if(foundDefaultBrowser == null || !foundDefaultBrowserName) {
					if (Logger.DETAILS) {
						Logger.println("/debug/info", this, "refreshPreferencesPage()", "Could not find preferences or browser was removed");
					}		
					// Remove Preference from the store
					BluemixPreferencesUtil.removePreference(BluemixPreferencesConstants.JAVASCRIPT_DEBUG_DEFAULT_BROWSER_PREFERENCE);
				}
				
				// Each show rebuilds the items; the listener is added only once.
				if(webBrowserCombo.getListeners(SWT.Selection).length == 0) {
				webBrowserCombo.addSelectionListener(new SelectionAdapter() {
					
					@Override
					public void widgetSelected(SelectionEvent e) {
						int i = webBrowserCombo.getSelectionIndex();
						
						if(i >= 0) {
							// Because the combo is read-only, getText returns the text of the
							// selected item.
							browserName = webBrowserCombo.getText();
						}
					}
					
				});
				}
			}
		}

		// Layout data is reset on every refresh so the combo fills its cell horizontally.
		webBrowserCombo.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

	}

	public void init(IWorkbench workbench) {
	}

	@Override
	public void setVisible(boolean visible) {
		// Refreshing on each show picks up changes made in the browser preference dialog.
		if(webBrowserCombo != null) {
			refreshPreferencesPage();
		}
		super.setVisible(visible);
	}

	@Override
	public boolean performOk() {
		// The choice is saved before the superclass finishes the OK handling.
		savePreferences();
		return super.performOk();
	}

	@Override
	protected void performApply() {
		savePreferences();
		super.performApply();
	}
	
	protected void savePreferences() {
		
		if(webBrowserCombo != null) {
			
			// A value of -1 (no selection) falls into the removal branch, the same as the
			// placeholder at index 0.
			int selectedIndex = webBrowserCombo.getSelectionIndex();			
			
			// JS Debug browser choice is no selection or a stored one
			if(selectedIndex > 0) {
				// If the user kept a preselected browser without touching the combo, browserName
				// is still null and the existing stored value remains.
				if(browserName != null) {
					BluemixPreferencesUtil.savePreference(
																		 BluemixPreferencesConstants.JAVASCRIPT_DEBUG_DEFAULT_BROWSER_PREFERENCE, 
																		 browserName);
				}
			} else {
				BluemixPreferencesUtil.removePreference(BluemixPreferencesConstants.JAVASCRIPT_DEBUG_DEFAULT_BROWSER_PREFERENCE);
			}
			
		}
	}
}
