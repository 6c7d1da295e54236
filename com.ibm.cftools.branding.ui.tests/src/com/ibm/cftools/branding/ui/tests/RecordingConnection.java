package com.ibm.cftools.branding.ui.tests;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.ibm.cftools.branding.ui.ConnectionInfoExtData;
import com.ibm.cftools.branding.ui.IConnectionInfoExtension;

/** Test contribution to the monitoring extension point: records what it is handed. */
public class RecordingConnection implements IConnectionInfoExtension {
	static final List<ConnectionInfoExtData> RECEIVED = new CopyOnWriteArrayList<>();

	@Override
	public void handleNewConnection(ConnectionInfoExtData connData) {
		RECEIVED.add(connData);
	}
}
