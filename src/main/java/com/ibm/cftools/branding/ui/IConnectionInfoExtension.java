package com.ibm.cftools.branding.ui;

/**
 * Receives connection information for new connections
 *
 */
public interface IConnectionInfoExtension {
    /* Provides a ConnectionInfoExtData object for a new connection */
    public void handleNewConnection(ConnectionInfoExtData connData);
}
