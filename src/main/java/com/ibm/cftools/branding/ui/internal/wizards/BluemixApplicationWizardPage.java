package com.ibm.cftools.branding.ui.internal.wizards;

import com.ibm.cftools.branding.ui.internal.util.BluemixApplicationUtil;
import com.ibm.cftools.compatibility.CompatibilityUtil;
import com.ibm.cftools.compatibility.utils.BlueEnvironmentVariable;

import java.util.Arrays;
import java.util.List;

import org.eclipse.cft.server.core.internal.CloudFoundryServer;
import org.eclipse.cft.server.core.internal.application.ManifestParser;
import org.eclipse.cft.server.core.internal.client.CloudFoundryApplicationModule;
import org.eclipse.cft.server.ui.internal.wizards.ApplicationWizardDescriptor;
import org.eclipse.cft.server.ui.internal.wizards.CloudFoundryApplicationWizardPage;
import org.eclipse.swt.widgets.Composite;

public class BluemixApplicationWizardPage extends CloudFoundryApplicationWizardPage {

	/**
	 * Constructs a new application wizard page
	 * 
	 * @param server
	 *            Cloud server that validates the application wizard inputs
	 * @param application
	 *            Module that represents the application
	 * @param descriptor
	 *            application wizard descriptor that describes the
	 *            CloudFoundryApplicationModule being manipulated in the wizard
	 *            and provides required instance of ApplicationDeploymentInfo
	 * 
	 */
	public BluemixApplicationWizardPage(CloudFoundryServer server, CloudFoundryApplicationModule application,
			ApplicationWizardDescriptor descriptor) {
		super(server, application, descriptor);
	}

	@Override
	protected Composite createContents(Composite parent) {
		Composite composite = preCreateContents(parent);


		ManifestParser parser = new ManifestParser(module, server);
		// Only preset the Java env variable when the application has no manifest
		if (!parser.hasManifest()) {
			// get the max java level used by the project
			double jlevel = BluemixApplicationUtil.getMaxJavaLevel(module.getLocalModule(), server);	
			// This needs an exact string match, so a level of 1.8 is looked up as "1.8". It
			// returns -1 when the level is not listed.
			int versionIndex = Arrays.asList(BluemixUIConstants.SUPPORTED_JAVA_VERSIONS).indexOf(String.valueOf(jlevel));
			List<BlueEnvironmentVariable> envVariables = CompatibilityUtil.getEnvironmentVariables(descriptor.getDeploymentInfo());

			// if max java level is supported and above the default 1.8
			if (versionIndex != -1 && !(jlevel <= BluemixUIConstants.DEFAULT_JAVA_VERSION)) {
				envVariables = updateJavaEnv(envVariables, versionIndex);
				// Store the updated list back into the deployment info.
				CompatibilityUtil.setEnvironmentVariables(descriptor.getDeploymentInfo(),envVariables);
			}
		}
		// The manifest section is built after the preset, so it reflects the added variable.
		createManifestSection(composite);
		return composite;
	}

	
	/**
	 * Returns the position of the first JBP_CONFIG_IBMJDK entry, or -1 if there is none.
	 */
	public int getJavaEnvIndex(List<BlueEnvironmentVariable> envVar) {

		for (BlueEnvironmentVariable env : envVar) {
			if (env.getVariable().equals(BluemixUIConstants.JAVA_BUILDPACK_CONFIG)) {
				return envVar.indexOf(env);
			}
		}

		return -1;
	}

	/**
	 * Updates the Java environment variable based on the selected
	 * supported Java version.
	 * 
	 * @param list
	 * @param selectionIndex
	 * @return updated list
	 */
	private List<BlueEnvironmentVariable> updateJavaEnv(List<BlueEnvironmentVariable> list, int selectionIndex) {
		BlueEnvironmentVariable env = new BlueEnvironmentVariable(null, null);
		int javaEnvIndex = getJavaEnvIndex(list);
		if (selectionIndex != 0) {
			// env variable JBP_CONFIG_IBMJDK does not exist add it
			if (javaEnvIndex == -1) {
				env.setVariable(BluemixUIConstants.JAVA_BUILDPACK_CONFIG);
				env.setValue(BluemixUIConstants.JAVA_BP_VALUE[selectionIndex]);
				list.add(env);
			} else {
				// env variable JBP_CONFIG_IBMJDK exist get its content, remove and add again
				BlueEnvironmentVariable var = list.get(javaEnvIndex);
				// Removing and re-adding the entry moves it to the end of the list.
				list.remove(javaEnvIndex);
				var.setValue(BluemixUIConstants.JAVA_BP_VALUE[selectionIndex]);
				list.add(var);
			}
		} else {
			// default jdk is chosen, remove JBP_CONFIG_IBMJDK environment variable
			if (javaEnvIndex != -1) {
				list.remove(javaEnvIndex);
			}
		}

		return list;
	}
}
