/*
 * Opens the deploy wizard on a project and checks how its variables page judges the
 * JBP_CONFIG_IBMJDK value against the Java level computed for the module and its child modules.
 * open keeps the wizard and dialog in fields and opens the dialog without blocking, so the test
 * thread keeps control and close can dispose the dialog afterwards. close also deletes the java11
 * project that one test creates. getJavaEnvIndexPerSupported and getMaxJavaLevel are called
 * directly as well as through the page.
 */
package com.ibm.cftools.branding.ui.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.List;

import org.eclipse.cft.server.core.internal.CloudFoundryServer;
import org.eclipse.cft.server.ui.internal.wizards.CloudFoundryApplicationWizard;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.wst.common.project.facet.core.ProjectFacetsManager;
import org.eclipse.wst.server.core.internal.Module;
import org.eclipse.wst.server.core.internal.Server;
import org.junit.After;
import org.junit.Test;

import com.ibm.cftools.branding.internal.CloudFoundryBluemixServer;
import com.ibm.cftools.branding.ui.internal.Messages;
import com.ibm.cftools.branding.ui.internal.util.BluemixApplicationUtil;
import com.ibm.cftools.branding.ui.internal.wizards.BluemixApplicationEnvVarWizardPage;
import com.ibm.cftools.branding.ui.internal.wizards.BluemixApplicationWizardPage;
import com.ibm.cftools.compatibility.utils.BlueEnvironmentVariable;

import stubs.cloud.CloudSpace;

/** The deploy wizard's pages: the JBP_CONFIG_IBMJDK preset and its check against the project's Java level. */
public class DeployPagesTest {
	private CloudFoundryApplicationWizard wizard;
	private WizardDialog dialog;
	private IProject java11;

	@After
	public void close() throws Exception {
		if (dialog != null) {
			dialog.close();
		}
		if (java11 != null) {
			java11.delete(true, true, null);
		}
	}

	/** Opens the deploy wizard of the project and shows its variables page. */
	private BluemixApplicationEnvVarWizardPage open(CloudFoundryServer server, IProject project) {
		wizard = new CloudFoundryApplicationWizard(server, project);
		dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
		// A blocking open would not return until the dialog closed, stalling the test.
		dialog.setBlockOnOpen(false);
		dialog.open();
		// Checked before the cast below, which depends on this wizard's page order.
		assertTrue(wizard.getStartingPage() instanceof BluemixApplicationWizardPage);
		// The second page is the variables page; showPage creates its controls so they can be
		// read.
		BluemixApplicationEnvVarWizardPage page = (BluemixApplicationEnvVarWizardPage) wizard.getPages()[1];
		dialog.showPage(page);
		return page;
	}

	private static int index(String value) {
		// Looks the value up among other variables; the tests expect 2 and 0 for the two
		// recognised values and -1 for an unsupported one.
		return BluemixApplicationUtil.getJavaEnvIndexPerSupported(List.of(new BlueEnvironmentVariable("JAVA_OPTS", "x"),
				new BlueEnvironmentVariable("JBP_CONFIG_IBMJDK", value)));
	}

	@Test
	public void deployPagesCheckTheJavaBuildpackLevel() {
		BluemixApplicationEnvVarWizardPage page = open(TestSupport.cloud(), TestSupport.module("hello").getProject());
		// no manifest, project at 1.8 (not above the default): nothing is preset
		assertEquals(1, wizard.getDescriptor().getDeploymentInfo().getEnvVariables().size());
		assertNull(page.getErrorMessage());
		assertTrue(page.isPageComplete());
		// The page's first child is the free-text variables field; each case below rewrites it
		// whole.
		Text variables = (Text) ((Composite) page.getControl()).getChildren()[0];
		// Each case is the value typed and the error expected, null meaning valid: a bare version
		// is a format error, 1.9 an unsupported level, and 1.7 below the project's 1.8 gives the
		// mismatch message bound to 1.8.
		String[][] cases = { { "[version: 1.8.+]", null }, { "1.8", Messages.validationErrorIncorrectFormat },
				{ "[version: 1.9.+]", Messages.validationErrorUnsupportedJava },
				{ "[version: 1.7.+]", NLS.bind(Messages.validationErrorMismatchJava, 1.8) },
				{ "[version: 1.8.0]", null } };
		for (String[] c : cases) {
			variables.setText("JAVA_OPTS=-Xmx256m\nJBP_CONFIG_IBMJDK=" + c[0]);
			// The typed value is the assertion message, naming the failing case; page completeness
			// and the wizard's finish state must both follow the error.
			assertEquals(c[0], c[1], page.getErrorMessage());
			assertEquals(c[0], c[1] == null, page.isPageComplete());
			assertEquals(c[0], c[1] == null, wizard.canFinish());
		}
	}

	@Test
	public void javaEnvIndexPerSupported() {
		assertEquals(2, index("[version: 1.8.+]"));
		assertEquals(0, index("BLUEMIX_JAVABP_DEFAULT_UNIQUE"));
		assertEquals(-1, index("[version: 1.9.+]"));
	}

	@Test
	public void maxJavaLevelCoversChildModules() throws Exception {
		// Kept in a field so close deletes it even when an assertion below fails.
		java11 = ResourcesPlugin.getWorkspace().getRoot().getProject("java11");
		java11.create(null);
		java11.open(null);
		// the stand-in's java facet has no install action: the level is carried as hello carries it
		if (!java11.getFolder(".settings").exists()) {
			java11.getFolder(".settings").create(true, true, null);
		}
		// A facet settings file declaring java at version 11; the project is then made faceted so
		// that level can be read from it.
		java11.getFile(".settings/org.eclipse.wst.common.project.facet.core.xml").create(new ByteArrayInputStream(
				"<faceted-project><installed facet=\"java\" version=\"11\"/></faceted-project>".getBytes()), true, null);
		ProjectFacetsManager.create(java11, true, null);
		// A separate server graph: java11 is a child of hello, and hello a child of the
		// project-less none module, so the level must be gathered through two levels of children.
		Server server = new Server("parent", "parent", "cloudfoundry.bluemix");
		CloudFoundryBluemixServer cloud = new CloudFoundryBluemixServer(server,
				new CloudSpace("https://api.ng.cloud.example.com", "o", "s"), "u", "p", null);
		Module hello = new Module("cloudfoundry.module:hello", "hello", "hello");
		Module noProject = new Module("cloudfoundry.module:none", "none", null);
		server.addModule(hello, new Module("jst.utility:java11", "java11", "java11"));
		server.addModule(noProject, hello);

		// On the shared cloud hello reads 1.8 and shop reads 0; on the new server the 11 from the
		// grandchild reaches both hello and the module that has no project.
		assertEquals(1.8, BluemixApplicationUtil.getMaxJavaLevel(TestSupport.module("hello"), TestSupport.cloud()), 0);
		assertEquals(0, BluemixApplicationUtil.getMaxJavaLevel(TestSupport.module("shop"), TestSupport.cloud()), 0);
		assertEquals(11, BluemixApplicationUtil.getMaxJavaLevel(hello, cloud), 0);
		assertEquals(11, BluemixApplicationUtil.getMaxJavaLevel(noProject, cloud), 0);

		// deploying hello there: 11 is not a supported level, so nothing is preset, and it is above the default
		BluemixApplicationEnvVarWizardPage page = open(cloud, hello.getProject());
		assertTrue(wizard.getDescriptor().getDeploymentInfo().getEnvVariables().isEmpty());
		assertEquals(NLS.bind(Messages.validationErrorMismatchJava, 11.0), page.getErrorMessage());
		assertFalse(page.isPageComplete());
	}
}
