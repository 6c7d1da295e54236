/*
 * Helpers that read Java settings from deployment data. getMaxJavaLevel walks a module and its
 * child modules on a Cloud Foundry server to find the highest Java project-facet version.
 * getJavaEnvIndexPerSupported maps a buildpack environment variable to an index into paired
 * constant arrays. Both are stateless, and the first logs lookup failures instead of throwing.
 */
package com.ibm.cftools.branding.ui.internal.util;

import com.ibm.cftools.branding.ui.internal.wizards.BluemixUIConstants;
import com.ibm.cftools.compatibility.utils.BlueEnvironmentVariable;

import java.util.List;

import org.eclipse.cft.server.core.internal.CloudFoundryServer;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.wst.common.project.facet.core.IFacetedProject;
import org.eclipse.wst.common.project.facet.core.IProjectFacet;
import org.eclipse.wst.common.project.facet.core.IProjectFacetVersion;
import org.eclipse.wst.common.project.facet.core.ProjectFacetsManager;
import org.eclipse.wst.server.core.IModule;

public class BluemixApplicationUtil {

    /**
     * Returns the larger of this module's Java facet version and the result of recursing into each
     * child. A module with no project, no Java facet or an unparseable version counts as 0; for
     * example a module at 1.7 with one child at 1.8 returns 1.8.
     */
    public static double getMaxJavaLevel(IModule wmodule, CloudFoundryServer cloudServer) {
        double returnValue = 0;
        IProject project = null;
        IProjectFacetVersion iProjectVersion = null;
        IFacetedProject facetProject = null;
        IProjectFacet facet = null;
        String javaVersion = null;

        project = wmodule.getProject();
        if (project != null) {
            try {
                facetProject = ProjectFacetsManager.create(project);
                facet = ProjectFacetsManager.getProjectFacet("java");
                if (facetProject != null) {
                    iProjectVersion = facetProject.getInstalledVersion(facet);
                }
            } catch (CoreException e) {
                if (Logger.ERROR) {
                    Logger.println("/debug/error", BluemixApplicationUtil.class, "validateJavaLevel",
                            "Error creating the facetproject: ", e);
                }
            }
            if (iProjectVersion != null) {
                javaVersion = iProjectVersion.getVersionString();
                if (javaVersion != null) {
                    try {
                        // Double.valueOf accepts a version such as 1.8 but throws for one with a
                        // second dot, which leaves returnValue at 0.
                        returnValue = Double.valueOf(javaVersion);
                    } catch (NumberFormatException numEx) {
                        if (Logger.ERROR) {
                            Logger.println("/debug/error", BluemixApplicationUtil.class, "validateJavaLevel",
                                    "Error obtaining the java version number", numEx);
                        }
                    }
                }
            }
        }
        // Children are looked up even when the module has no project, so a container module still
        // reports its children's levels; recursion stops at a module with no children.
        IModule[] children = cloudServer.getChildModules(new IModule[] { wmodule });

        if ((children != null) && (children.length != 0)) {
            double currentMax = 0;
            for (IModule child : children) {

                currentMax = getMaxJavaLevel(child, cloudServer);
                if (currentMax > returnValue) {
                    returnValue = currentMax;
                }
            }
        }

        return returnValue;

    }

    /**
     * Scans envList in order and, for the first entry named JAVA_BUILDPACK_CONFIG whose value
     * equals JAVA_BP_VALUE[i] or fully matches the regex JAVA_BP_MATCHER[i], returns the lowest
     * such i; an empty list or no match gives -1. JAVA_BP_MATCHER needs at least as many entries
     * as JAVA_BP_VALUE, since both are read at index i.
     */
    public static int getJavaEnvIndexPerSupported(List<BlueEnvironmentVariable> envList) {
        for (BlueEnvironmentVariable env : envList) {

            if (env.getVariable().equals(BluemixUIConstants.JAVA_BUILDPACK_CONFIG)) {
                for (int i = 0; i < BluemixUIConstants.JAVA_BP_VALUE.length; i++) {
                    if (env.getValue() != null) {
                        if (env.getValue().equals(BluemixUIConstants.JAVA_BP_VALUE[i])
                                || env.getValue().matches(BluemixUIConstants.JAVA_BP_MATCHER[i])) {
                            return i;
                        }
                    }
                }
            }
        }
        return -1;
    }
}
