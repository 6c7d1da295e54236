/*
 * Shared constants for Java buildpack version settings: three arrays matched by index, plus
 * patterns that recognise version tags.
 */
package com.ibm.cftools.branding.ui.internal.wizards;

/**
 * 
 * Constants used across Bluemix branding UI components
 *
 */
public class BluemixUIConstants {

	public static final String JAVA_BUILDPACK_CONFIG = "JBP_CONFIG_IBMJDK"; //$NON-NLS-1$
	public static final String JAVA_BP_TAG = "version: "; //$NON-NLS-1$
	/**
	 * Index 0 holds the same non-tag string in both this array and JAVA_BP_MATCHER, and "default"
	 * in SUPPORTED_JAVA_VERSIONS.
	 */
	public static final String[] JAVA_BP_VALUE = new String[] { "BLUEMIX_JAVABP_DEFAULT_UNIQUE", "[version: 1.7.+]", "[version: 1.8.+]" };

	/**
	 * Digits replace the "+" of the values, so "[version: 1.8.0]" matches index 2.
	 */
	public static final String[] JAVA_BP_MATCHER = new String[] { "BLUEMIX_JAVABP_DEFAULT_UNIQUE", "\\[version: 1\\.7\\.\\d*\\]", "\\[version: 1\\.8\\.\\d*\\]"};

	public static final String JAVA_VERSION = "java"; //$NON-NLS-1$

	public static final double DEFAULT_JAVA_VERSION = 1.8;
	
	public static final String[] SUPPORTED_JAVA_VERSIONS = new String[] { "default",
		"1.7", "1.8" };
	
	/**
	 * Needs single-digit major and minor plus a literal "+"; REGEX_SPEC_VERSION takes zero or more
	 * patch digits instead.
	 */
	public static final String REGEX = "\\[version: \\d\\.\\d\\.\\+\\]"; //$NON-NLS-1$
	public static final String REGEX_SPEC_VERSION = "\\[version: \\d\\.\\d\\.\\d*\\]";
}
