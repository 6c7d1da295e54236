/*
 * Carries one new connection's application name, server URL, org, space, email and password as six
 * final fields. The constructor sets them once, and the getters read them back, so a handler given
 * this object cannot reassign any of them.
 */
package com.ibm.cftools.branding.ui;

/**
 * Simple data wrapper used for passing through values
 * 
 * All fields are immutable
 */
public final class ConnectionInfoExtData {

    private final String applicationName;

    private final String serverUrl;
    private final String org;
    private final String space;

    private final String email;
    /**
     * Held as a plain string and returned unchanged by getPassword; nothing here masks or clears
     * it.
     */
    private final String password;

    public ConnectionInfoExtData(String applicationName, String serverUrl, String org, String space, String email,
            String password) {
        this.applicationName = applicationName;
        this.serverUrl = serverUrl;
        this.org = org;
        this.space = space;
        this.email = email;
        this.password = password;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public String getOrg() {
        return org;
    }

    public String getSpace() {
        return space;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

}
