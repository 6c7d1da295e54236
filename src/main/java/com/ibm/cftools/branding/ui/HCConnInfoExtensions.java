/*
 * Loads the contributions to the extension point named by EXTENSION_NAME and gives every caller
 * the same list of those that implement IConnectionInfoExtension. The private constructor runs
 * once, while the static singleton field is initialized. It walks each extension's configuration
 * elements, instantiates the class attribute and keeps only matching instances. Any failure is
 * logged and skipped, so one broken contribution does not stop the rest from loading. Callers
 * reach the list through getInstance and getHcExtensionsIfAvailable.
 */
package com.ibm.cftools.branding.ui;

import com.ibm.cftools.branding.ui.internal.CloudFoundryBrandingUIPlugin;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;

public class HCConnInfoExtensions {

    private final String EXTENSION_NAME = "com.ibm.cftools.branding.ui.healthcenterextension";
    private final String CLASS_NAME = "class";

    /**
     * Singleton, use getInstance()
     */
    private static final HCConnInfoExtensions extensionsInstance = new HCConnInfoExtensions();

    /**
     * The initial capacity of two only sizes the backing array, so more contributions still fit.
     */
    private final List<IConnectionInfoExtension> hcExtensions = new ArrayList<>(2);

    private HCConnInfoExtensions() {
        IExtensionPoint extensionPoint = Platform.getExtensionRegistry().getExtensionPoint(EXTENSION_NAME);
        // With no registered extension point the constructor returns early, leaving the list
        // empty.
        if (extensionPoint == null) {
            return;
        }

        IExtension[] extensions = extensionPoint.getExtensions();
        for (IExtension extension : extensions) {
            IConfigurationElement[] configs = extension.getConfigurationElements();
            for (IConfigurationElement config : configs) {
                try {
                    Object obj = config.createExecutableExtension(CLASS_NAME);
                    // Objects of any other type are dropped without a log entry.
                    if (obj instanceof IConnectionInfoExtension) {
                        hcExtensions.add((IConnectionInfoExtension) obj);
                    }
                } catch (Exception e) {
                      CloudFoundryBrandingUIPlugin.getDefault()
                      .getLog()
                      .log(new Status(IStatus.ERROR, CloudFoundryBrandingUIPlugin.PLUGIN_ID,
                              "Unable to load extension", e));
                }
            }
        }
    }

    /**
     * 
     * @return HCConnInfoExtensions singleton
     */
    public static HCConnInfoExtensions getInstance() {
        return extensionsInstance;
    }

    /**
     * 
     * @return List of IConnectionInfoExtension or a list of size zero if no
     *         extensions present
     */
    public List<IConnectionInfoExtension> getHcExtensionsIfAvailable() {
        // Returns the internal list itself rather than a copy, so every caller shares the same
        // instance.
        return hcExtensions;
    }

}
