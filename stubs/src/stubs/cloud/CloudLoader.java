/*
 * Stand-in loader of the Cloud Foundry endpoint (not served): reads the servers, applications,
 * service instances, offerings, known URLs and Liberty runtimes from a JSON file, and opens each
 * application's project in the workspace when the file gives its folder.
 */
package stubs.cloud;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.cloudfoundry.client.lib.domain.CloudEntity.Meta;
import org.cloudfoundry.client.lib.domain.CloudService;
import org.cloudfoundry.client.lib.domain.CloudServiceOffering;
import org.eclipse.cft.server.core.ApplicationDeploymentInfo;
import org.eclipse.cft.server.core.internal.application.EnvironmentVariable;
import org.eclipse.cft.server.core.internal.client.CloudFoundryApplicationModule;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.Path;
import org.eclipse.wst.server.core.IModule;
import org.eclipse.wst.server.core.IRuntime;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.internal.Module;
import org.eclipse.wst.server.core.internal.Runtime;
import org.eclipse.wst.server.core.internal.Server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ibm.cftools.branding.internal.CloudFoundryBluemixServer;

/**
 * Fills the given server and runtime lists, and the static URL list, from a JSON file; each server
 * entry gets its own space and a Cloud Foundry adapter, and each app entry becomes a module on
 * both, and a cloud app only when it has a deployed name. An app's path, taken relative to the
 * file's folder, is imported and opened as a workspace project if missing. The first failure is
 * logged and ends the load, keeping entries already added.
 */
public class CloudLoader {
	/** Known cloud URLs: server type id, URL. */
	public static final List<String[]> URLS = new ArrayList<>();

	public static void load(String file, List<IServer> servers, List<IRuntime> runtimes) {
		try {
			File json = new File(file).getAbsoluteFile();
			String dirUri = json.getParentFile().toURI().toString();
			JsonNode root = new ObjectMapper().readTree(json);
			for (JsonNode u : root.path("urls")) { //$NON-NLS-1$
				URLS.add(new String[] { u.path("type").asText(), u.path("url").asText() }); //$NON-NLS-1$ //$NON-NLS-2$
			}
			for (JsonNode r : root.path("runtimes")) { //$NON-NLS-1$
				runtimes.add(new Runtime(r.path("name").asText(), r.path("type").asText())); //$NON-NLS-1$ //$NON-NLS-2$
			}
			for (JsonNode s : root.path("servers")) { //$NON-NLS-1$
				servers.add(loadServer(s, json.getParentFile(), dirUri));
			}
		} catch (Exception e) {
			ILog.get().error("Cannot load the stand-in cloud from " + file, e); //$NON-NLS-1$
		}
	}

	private static Server loadServer(JsonNode s, File dir, String dirUri) throws CoreException {
		Server server = new Server(s.path("id").asText(s.path("name").asText()), s.path("name").asText(), s.path("type").asText()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		CloudSpace cloud = new CloudSpace(s.path("url").asText(), text(s, "org"), text(s, "space")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		CloudFoundryBluemixServer cfServer = new CloudFoundryBluemixServer(server, cloud, text(s, "user"), //$NON-NLS-1$
				text(s, "password"), text(s, "token")); //$NON-NLS-1$ //$NON-NLS-2$
		for (JsonNode a : s.path("apps")) { //$NON-NLS-1$
			IModule module = module(a, dir);
			List<IModule> children = new ArrayList<>();
			for (JsonNode c : a.path("children")) { //$NON-NLS-1$
				children.add(module(c, dir));
			}
			server.addModule(module, children.toArray(new IModule[0]));
			String deployedName = text(a, "deployedName"); //$NON-NLS-1$
			Map<String, String> env = new LinkedHashMap<>();
			for (Iterator<Map.Entry<String, JsonNode>> it = a.path("env").fields(); it.hasNext();) { //$NON-NLS-1$
				Map.Entry<String, JsonNode> e = it.next();
				env.put(e.getKey(), e.getValue().asText());
			}
			ApplicationDeploymentInfo info = new ApplicationDeploymentInfo(deployedName);
			info.setEnvVariables(toVariables(env));
			cfServer.addCloudModule(new CloudFoundryApplicationModule(module, cfServer, info));
			if (deployedName != null) {
				cloud.addApp(new CloudApp(deployedName, env, text(a, "error"))); //$NON-NLS-1$
			}
			cfServer.getBehaviour().setNodeJs(module, a.path("nodejs").asBoolean()); //$NON-NLS-1$
		}
		for (JsonNode v : s.path("services")) { //$NON-NLS-1$
			CloudService service = new CloudService(Meta.defaultMeta(), v.path("name").asText()); //$NON-NLS-1$
			service.setLabel(text(v, "label")); //$NON-NLS-1$
			service.setPlan(text(v, "plan")); //$NON-NLS-1$
			cloud.getServices().add(service);
		}
		for (JsonNode o : s.path("offerings")) { //$NON-NLS-1$
			String extra = text(o, "extra"); //$NON-NLS-1$
			cloud.getOfferings().add(new CloudServiceOffering(Meta.defaultMeta(), text(o, "label"), null, null, //$NON-NLS-1$
					text(o, "description"), true, true, null, null, text(o, "uniqueId"), //$NON-NLS-1$ //$NON-NLS-2$
					extra == null ? null : extra.replace("${cloud.dir}", dirUri), null)); //$NON-NLS-1$
		}
		return server;
	}

	public static List<EnvironmentVariable> toVariables(Map<String, String> env) {
		List<EnvironmentVariable> list = new ArrayList<>();
		for (Map.Entry<String, String> e : env.entrySet()) {
			EnvironmentVariable v = new EnvironmentVariable();
			v.setVariable(e.getKey());
			v.setValue(e.getValue());
			list.add(v);
		}
		return list;
	}

	private static IModule module(JsonNode a, File dir) throws CoreException {
		String name = a.path("module").asText(); //$NON-NLS-1$
		String project = a.path("project").asText(name); //$NON-NLS-1$
		String path = text(a, "path"); //$NON-NLS-1$
		if (path != null) {
			openProject(project, new File(dir, path));
		}
		return new Module(a.path("type").asText("cloudfoundry.module") + ":" + name, name, project); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	private static void openProject(String name, File location) throws CoreException {
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IProject project = workspace.getRoot().getProject(name);
		if (!project.exists()) {
			IProjectDescription description = workspace
					.loadProjectDescription(new Path(new File(location, ".project").getAbsolutePath())); //$NON-NLS-1$
			description.setLocation(new Path(location.getAbsolutePath()));
			project.create(description, null);
		}
		if (!project.isOpen()) {
			project.open(null);
		}
	}

	private static String text(JsonNode node, String field) {
		JsonNode value = node.get(field);
		return value == null || value.isNull() ? null : value.asText();
	}
}
