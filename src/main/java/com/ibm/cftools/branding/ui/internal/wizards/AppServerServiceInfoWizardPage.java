/*
 * Wizard page that collects a host, OS credentials and runtime credentials for the service scan
 * wizard, and shows a link to the server's console. createControl builds two grouped
 * label-and-text grids, and each text field's modify listener copies its text into a field and
 * then calls validate, which sets the error message and the completion flag. isPageComplete
 * recomputes completion from the same fields, so the wizard's buttons depend only on the stored
 * values and the current error message.
 */
package com.ibm.cftools.branding.ui.internal.wizards;

import com.ibm.cftools.branding.ui.internal.Messages;
import com.ibm.cftools.compatibility.CloudUiUtil;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Text;

public class AppServerServiceInfoWizardPage extends WizardPage {

    /**
     * Supplies the cloud server whose URL builds the console link, so it must be set before
     * createControl runs; the wizard is read only for that.
     */
    private AppServiceServiceScanWizard wizard;
    /**
     * Each value holds the latest text of its field and stays null until that field is first
     * edited, which validate and isPageComplete treat the same as empty.
     */
    private String ip;
    private String osUsername;
    private String osPW;
    private String runtimeUsername;
    private String runtimePW;

    public AppServerServiceInfoWizardPage(String pageName, AppServiceServiceScanWizard wizard) {
        super(pageName);
        this.wizard = wizard;
    }

    public String getIp() {
        return ip;
    }

    /**
     * Setters store the value without validating; only the modify listeners in createControl
     * follow a change with validate.
     */
    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getOSUsername() {
        return osUsername;
    }

    public void setOsUsername(String osUsername) {
        this.osUsername = osUsername;
    }

    public String getOsPW() {
        return osPW;
    }

    public void setOsPW(String osPW) {
        this.osPW = osPW;
    }

    public String getRuntimeUsername() {
        return runtimeUsername;
    }

    public void setRuntimeUsername(String runtimeUsername) {
        this.runtimeUsername = runtimeUsername;
    }

    public String getRuntimePW() {
        return runtimePW;
    }

    public void setRuntimePW(String runtimePW) {
        this.runtimePW = runtimePW;
    }

    /**
     * Reports only the first empty field, in the order host, OS username, OS password, runtime
     * username, runtime password. Completion follows the error message, so a field emptied later
     * makes the page incomplete and refreshes the wizard's buttons.
     */
    private void validate() {

        if (ip == null || ip.length() == 0) {
            setErrorMessage(Messages.AppServerServiceInfoWizardPage_Error_Host_Empty);
        } else if (osUsername == null || osUsername.length() == 0) {
            setErrorMessage(Messages.AppServerServiceInfoWizardPage_Error_OS_Username_Empty);
        } else if (osPW == null || osPW.length() == 0) {
            setErrorMessage(Messages.AppServerServiceInfoWizardPage_Error_OS_PW_Empty);
        } else if (runtimeUsername == null || runtimeUsername.length() == 0) {
            setErrorMessage(Messages.AppServerServiceInfoWizardPage_Error_Runtime_Username_Empty);
        } else if (runtimePW == null || runtimePW.length() == 0) {
            setErrorMessage(Messages.AppServerServiceInfoWizardPage_Error_Runtime_PW_empty);
        } else {
            // Clearing the error message is what lets the completion check below pass, and the
            // setMessage text then shows in its place.
            setErrorMessage(null);
            setMessage(Messages.AppServerServiceInfoWizardPage_Message_Page_Complete);
        }
        setPageComplete(getErrorMessage() == null);
    }

    @Override
    public void createControl(Composite parent) {
        setTitle(Messages.AppServerServiceInfoWizardPage_Page_Title);
        setDescription(Messages.AppServerServiceInfoWizardPage_Page_Description);
        // A one-column area stacks the OS group, the runtime group and the two links vertically.
        final Composite area = new Composite(parent,SWT.NONE);
        GridDataFactory.fillDefaults().grab(true, false).applyTo(area);
        GridLayoutFactory.fillDefaults().numColumns(1).applyTo(area);

        final GridLayout osGroupLayout = new GridLayout(2, false);
        Group osGroup = new Group(area, SWT.FILL);
        osGroup.setText(Messages.AppServerServiceInfoWizardPage_OS_Group_Text);
        osGroup.setLayout(osGroupLayout);
        GridDataFactory.fillDefaults().grab(true, false).applyTo(osGroup);
        GridLayoutFactory.fillDefaults().numColumns(2).applyTo(osGroup);

        // Each group wraps an inner two-column composite so every label sits left of its text
        // field.
        final Composite compositeOS = new Composite(osGroup, SWT.NONE);
        GridDataFactory.fillDefaults().grab(true, false).applyTo(compositeOS);
        GridLayoutFactory.fillDefaults().numColumns(2).applyTo(compositeOS);

        Label hostipLabel = new Label(compositeOS, SWT.NONE);
        hostipLabel.setText(Messages.AppServerServiceInfoWizardPage_Label_Host);
        // The casts below are valid because applyTo has just set a GridData on the label; the
        // vertical indent sets the first row apart from the group title.
        GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(false, false).applyTo(hostipLabel);
        ((GridData) hostipLabel.getLayoutData()).verticalIndent = 10;
        ((GridData) hostipLabel.getLayoutData()).horizontalIndent = 7;

        // The host field is the first text in the OS grid, and its matching 10-pixel vertical
        // indent keeps it level with its label.
        final Text hostipText = new Text(compositeOS, SWT.BORDER);
        GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).applyTo(hostipText);
        ((GridData) hostipText.getLayoutData()).verticalIndent = 10;
        hostipText.addModifyListener(new ModifyListener() {

            @Override
            public void modifyText(ModifyEvent e) {
                // Only the host is trimmed, so a host of spaces counts as empty while a username
                // of spaces passes; typing three spaces here leaves ip empty and shows the host
                // error.
                setIp(hostipText.getText().trim());
                validate();
            }
        });

        Label osloginLabel = new Label(compositeOS, SWT.NONE);
        osloginLabel.setText(Messages.AppServerServiceInfoWizardPage_Label_OS_Username);
        GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(false, false).applyTo(osloginLabel);
        ((GridData) osloginLabel.getLayoutData()).horizontalIndent = 7;

        final Text osloginText = new Text(compositeOS, SWT.BORDER);
        GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).applyTo(osloginText);
        osloginText.addModifyListener(new ModifyListener() {

            @Override
            public void modifyText(ModifyEvent e) {
                // Each listener runs on every keystroke, so the error message follows the first
                // empty field as the user types.
                setOsUsername(osloginText.getText());
                validate();
            }
        });

        Label ospwLabel = new Label(compositeOS, SWT.NONE);
        ospwLabel.setText(Messages.AppServerServiceInfoWizardPage_Label_OS_PW);
        GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(false, false).applyTo(ospwLabel);
        ((GridData) ospwLabel.getLayoutData()).horizontalIndent = 7;

        final Text ospwText = new Text(compositeOS, SWT.PASSWORD | SWT.BORDER);
        GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).applyTo(ospwText);
        ospwText.addModifyListener(new ModifyListener() {

            @Override
            public void modifyText(ModifyEvent e) {
                setOsPW(ospwText.getText());
                validate();
            }
        });

        final GridLayout runtimeGroupLayout = new GridLayout(2, false);
        final Group runtimeGroup = new Group(area, SWT.FILL);
        runtimeGroup.setText(Messages.AppServerServiceInfoWizardPage_Runtime_Group_Text);
        runtimeGroup.setLayout(runtimeGroupLayout);
        GridDataFactory.fillDefaults().grab(true, false).applyTo(runtimeGroup);
        // The extra top indent separates this group from the OS group above.
        GridLayoutFactory.fillDefaults().numColumns(2).applyTo(runtimeGroup);
        ((GridData) runtimeGroup.getLayoutData()).verticalIndent = 10;

        final Composite compositeRuntime = new Composite(runtimeGroup, SWT.NONE);
        GridDataFactory.fillDefaults().grab(true, false).applyTo(compositeRuntime);
        GridLayoutFactory.fillDefaults().numColumns(2).applyTo(compositeRuntime);

        Label runtimeUsernameLabel = new Label(compositeRuntime, SWT.NONE);
        runtimeUsernameLabel.setText(Messages.AppServerServiceInfoWizardPage_Label_Runtime_Username);
        GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(false, false).applyTo(runtimeUsernameLabel);
        ((GridData) runtimeUsernameLabel.getLayoutData()).horizontalIndent = 7;
        ((GridData) runtimeUsernameLabel.getLayoutData()).verticalIndent = 10;

        final Text runtimeUsernameText = new Text(compositeRuntime, SWT.BORDER);
        GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).applyTo(runtimeUsernameText);
        ((GridData) runtimeUsernameText.getLayoutData()).verticalIndent = 10;
        runtimeUsernameText.addModifyListener(new ModifyListener() {

            @Override
            public void modifyText(ModifyEvent e) {
                setRuntimeUsername(runtimeUsernameText.getText());
                validate();
            }
        });

        Label runtimePWLabel = new Label(compositeRuntime, SWT.NONE);
        runtimePWLabel.setText(Messages.AppServerServiceInfoWizardPage_Label_Runtime_PW);
        GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(false, false).applyTo(runtimePWLabel);
        ((GridData) runtimePWLabel.getLayoutData()).horizontalIndent = 7;

        final Text runtimePWText = new Text(compositeRuntime, SWT.PASSWORD | SWT.BORDER);
        GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).applyTo(runtimePWText);
        runtimePWText.addModifyListener(new ModifyListener() {

            @Override
            public void modifyText(ModifyEvent e) {
                setRuntimePW(runtimePWText.getText());
                validate();
            }
        });

        Link infoLabel = new Link(area, SWT.NONE);
        // The console address is the server URL with every occurrence of api replaced by console;
        // a URL without api is used unchanged.
        final String url = wizard.cloudServer.getUrl().replace("api", "console");
        // Wrapping the text in anchor tags makes it the clickable part of the Link.
        final String urlForDisplay = "<a>" + url + "</a>";
        // NLS.bind places the link into the message's first placeholder.
        infoLabel.setText(NLS.bind(Messages.AppServerServiceInfoWizardPage_Message_Info, urlForDisplay));
        // Grabbing vertical space lets the links take the leftover height, and the 400-pixel width
        // hint set below fixes their preferred width.
        GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(false, true).applyTo(infoLabel);
        ((GridData) infoLabel.getLayoutData()).horizontalIndent = 7;
        ((GridData) infoLabel.getLayoutData()).widthHint = 400;

        // The handler opens url, the derived console address, not the marked-up display string.
        infoLabel.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                CloudUiUtil.openUrl(url);
            }
        });

        Link vpnLabel = new Link(area, SWT.NONE);
        // Only the documentation name is a link here; selecting it opens a fixed documentation
        // page, not anything taken from the server.
        final String vpnLink = "<a>" + Messages.AppServerServiceInfoWizardPage_Link_Getting_Started_documentation + "</a>";
        vpnLabel.setText(NLS.bind(Messages.AppServerServiceInfoWizardPage_Message_VPN, vpnLink));
        GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(false, true).applyTo(vpnLabel);
        ((GridData) vpnLabel.getLayoutData()).horizontalIndent = 7;
        ((GridData) vpnLabel.getLayoutData()).widthHint = 400;

        vpnLabel.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                CloudUiUtil.openUrl("http://www.ng.bluemix.net/docs/services/ApplicationServeronCloud/index.html");
            }
        });

        // validate is not called here, so no error shows until the first edit, while
        // isPageComplete still reports false because every value is null.
        setControl(area);

    }
    
    /**
     * Completion is recomputed from the current field values on every call, so the flag set in
     * validate never has to be reset. The page is incomplete if any field is empty or an error
     * message is showing.
     */
    @Override
    public boolean isPageComplete() {
        // For example, with the host, both usernames and the OS password filled but the runtime
        // password empty, this branch returns false before the error message is consulted.
        if ((ip == null || ip.length() == 0) || (osUsername == null || osUsername.length() == 0)
                || (osPW == null || osPW.length() == 0) || (runtimeUsername == null || runtimeUsername.length() == 0)
                || (runtimePW == null || runtimePW.length() == 0)) {
            return false;
        } else {
            // Determine if the page is complete when the user is freely
            // navigating Forward/Backwards
            if (getErrorMessage() != null) {
                return false;
            } else {
                return true;
            }
        }
    }

}
