package com.ibm.cftools.branding.ui.internal.util;

import org.eclipse.osgi.service.debug.DebugOptions;
import org.eclipse.osgi.service.debug.DebugOptionsListener;
import org.eclipse.osgi.service.debug.DebugTrace;

/**
 * Debug logger for this plug-in. The ERROR, INFO and DETAILS flags follow the debug options
 * com.ibm.cftools.branding.ui/debug/error, /debug/info and /debug/details, and are updated each
 * time the options change. Callers check a flag before calling println, which writes through the
 * DebugTrace of this bundle and does nothing until the options have been delivered.
 */
public class Logger implements DebugOptionsListener {

	private static final String PLUGIN_ID = "com.ibm.cftools.branding.ui"; //$NON-NLS-1$

	public static boolean ERROR = false;
	public static boolean INFO = false;
	public static boolean DETAILS = false;

	private static DebugTrace trace;

	/**
	 * {@inheritDoc}
	 */
	public void optionsChanged(DebugOptions options) {
		ERROR = options.getBooleanOption(PLUGIN_ID + "/debug/error", false); //$NON-NLS-1$
		INFO = options.getBooleanOption(PLUGIN_ID + "/debug/info", false); //$NON-NLS-1$
		DETAILS = options.getBooleanOption(PLUGIN_ID + "/debug/details", false); //$NON-NLS-1$
		trace = options.newDebugTrace(PLUGIN_ID);
	}

	public static void println(String option, Object source, String method, String message) {
		println(option, source, method, message, null);
	}

	/**
	 * The source may be a Class or any object, whose class name is then used. The option is the
	 * bundle-relative path, such as "/debug/error".
	 */
	public static void println(String option, Object source, String method, String message, Throwable t) {
		DebugTrace current = trace;
		if (current == null) {
			return;
		}
		String className = (source instanceof Class) ? ((Class<?>) source).getName()
				: (source == null ? "null" : source.getClass().getName()); //$NON-NLS-1$
		String text = className + "." + method + ": " + message; //$NON-NLS-1$ //$NON-NLS-2$
		if (t == null) {
			current.trace(option, text);
		} else {
			current.trace(option, text, t);
		}
	}
}
