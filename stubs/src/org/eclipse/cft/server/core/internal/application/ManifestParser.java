/* Stand-in for the Cloud Foundry tools' ManifestParser (not served): only whether the module's project has a manifest.yml. */
package org.eclipse.cft.server.core.internal.application;

import org.eclipse.cft.server.core.internal.CloudFoundryServer;
import org.eclipse.cft.server.core.internal.client.CloudFoundryApplicationModule;
import org.eclipse.core.resources.IProject;

public class ManifestParser {
	private final CloudFoundryApplicationModule module;

	public ManifestParser(CloudFoundryApplicationModule module, CloudFoundryServer server) {
		this.module = module;
	}

	public boolean hasManifest() {
		IProject project = module.getLocalModule() == null ? null : module.getLocalModule().getProject();
		return project != null && project.getFile("manifest.yml").exists(); //$NON-NLS-1$
	}
}
