/* Stand-in for the remote-server setup's exception for a service plan it cannot set up (not served). */
package com.ibm.ws.st.common.core.ext.internal;

public class UnsupportedServiceException extends Exception {
	private static final long serialVersionUID = 1L;

	public UnsupportedServiceException(String message) {
		super(message);
	}
}
