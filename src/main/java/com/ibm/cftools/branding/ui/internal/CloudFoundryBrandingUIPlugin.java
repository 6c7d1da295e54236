/*
 * Eclipse UI plugin activator that keeps a static shared instance between start and stop and
 * registers a debug-options listener at start. It also caches one server's service offerings
 * behind soft references, handing back the cache or fetching a fresh listing.
 */
package com.ibm.cftools.branding.ui.internal;

import com.ibm.cftools.branding.ui.internal.util.Logger;
import com.ibm.cftools.compatibility.CompatibilityUtil;
import com.ibm.cftools.compatibility.utils.BlueCloudServiceOffering;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.eclipse.cft.server.core.internal.CloudFoundryServer;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.osgi.service.debug.DebugOptions;
import org.eclipse.osgi.service.debug.DebugOptionsListener;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class CloudFoundryBrandingUIPlugin extends AbstractUIPlugin {

	/** The plugin ID. */
	public static final String PLUGIN_ID = "com.ibm.cftools.branding.ui"; //$NON-NLS-1$

	/**
	 * Soft references let the garbage collector reclaim cached offerings under memory pressure;
	 * one cleared entry, or a request for another server, makes the whole listing be fetched again.
	 */
	private final List<SoftReference<BlueCloudServiceOffering>> cloudServiceOfferings = new ArrayList<SoftReference<BlueCloudServiceOffering>>();

	/** The server whose offerings are cached. */
	private CloudFoundryServer offeringsServer;

	/** The plugin instance. */
	private static CloudFoundryBrandingUIPlugin plugin;

	/**
	 * Constructor.
	 */
	public CloudFoundryBrandingUIPlugin() {
		super();
	}

	/**
	 * {@inheritDoc}
	 */
	public void start(BundleContext context) throws Exception {
		super.start(context);
		// Set only after super.start succeeds, so getDefault returns null before start and after
		// stop.
		plugin = this;

		// register debug options listener
		final Hashtable<String, String> props = new Hashtable<String, String>(4);
		props.put(DebugOptions.LISTENER_SYMBOLICNAME, PLUGIN_ID);
		// Keyed by PLUGIN_ID, so debug-option changes for this bundle reach the Logger.
		context.registerService(DebugOptionsListener.class.getName(), new Logger(), props);

	}

	/**
	 * {@inheritDoc}
	 */
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	/**
	 * Returns the shared instance.
	 */
	public static CloudFoundryBrandingUIPlugin getDefault() {
		return plugin;
	}

	/**
	 * Returns the cached offerings when every soft reference is still alive and the same server
	 * object is asked for; otherwise it fetches again. Returns null on any exception.
	 */
	public List<BlueCloudServiceOffering> getServiceListing(CloudFoundryServer cloudServer, IProgressMonitor mon) {
		try{
			List<BlueCloudServiceOffering> result = new ArrayList<BlueCloudServiceOffering>();
			// The remote fetch runs inside this lock, so concurrent callers wait for it rather
			// than fetching twice.
			synchronized (cloudServiceOfferings) {
				boolean unreachableFound = false;
				for(SoftReference<BlueCloudServiceOffering> offering : cloudServiceOfferings) {
					BlueCloudServiceOffering cso = offering.get();
					// One cleared reference voids the whole cache: with three entries and the
					// second reclaimed, the partial result is emptied and everything is refetched.
					if(cso == null) {
						unreachableFound = true;
						result.clear();
						break;
					}
					if(!unreachableFound) {
						result.add(cso);
					}
				}
				// Servers are compared by identity, and an empty cache always refetches, so a
				// server with no offerings is queried on every call.
				if(cloudServiceOfferings.size() == 0 || unreachableFound || cloudServer != offeringsServer) {
					result.clear();
					cloudServiceOfferings.clear();
					offeringsServer = cloudServer;
					List<BlueCloudServiceOffering> offerings = CompatibilityUtil.getServiceOfferings(cloudServer, mon);
					for(BlueCloudServiceOffering cso : offerings) {
						// Null offerings are skipped, so the cache can be shorter than the fetched
						// list.
						if(cso != null) {
							cloudServiceOfferings.add(new SoftReference<BlueCloudServiceOffering>(cso));
							result.add(cso);
						}
					}
				}
				return result;
			}
		}catch (Exception e) {
			if (Logger.ERROR) {
				Logger.println("/debug/error", this, "init()",
						"Error retrieving Bluemix service offerings", e);
			}
		}
		// A failed fetch leaves the cache empty, so the next call retries.
		return null;

	}

}
