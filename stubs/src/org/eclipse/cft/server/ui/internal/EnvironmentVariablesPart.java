/* Stand-in for the Cloud Foundry tools' environment variables part (not served): the variables edited as NAME=value lines. */
package org.eclipse.cft.server.ui.internal;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cft.server.core.internal.application.EnvironmentVariable;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class EnvironmentVariablesPart {
	private final ListenerList<IPartChangeListener> listeners = new ListenerList<>();
	private Text text;

	/**
	 * Shows the variables as NAME=value lines in one text box, unlike the Cloud Foundry tools'
	 * part, which lists them in a table.
	 */
	public Text createPart(Composite parent, List<EnvironmentVariable> variables) {
		text = new Text(parent, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL);
		text.setLayoutData(new GridData(GridData.FILL_BOTH));
		StringBuilder lines = new StringBuilder();
		for (EnvironmentVariable v : variables) {
			lines.append(v.getVariable()).append('=').append(v.getValue()).append('\n');
		}
		text.setText(lines.toString());
		text.addModifyListener(e -> {
			PartChangeEvent event = new PartChangeEvent(getVariables(), Status.OK_STATUS, null);
			for (IPartChangeListener l : listeners) {
				l.handleChange(event);
			}
		});
		return text;
	}

	public void addPartChangeListener(IPartChangeListener listener) {
		listeners.add(listener);
	}

	public List<EnvironmentVariable> getVariables() {
		List<EnvironmentVariable> list = new ArrayList<>();
		for (String line : text.getText().split("\n")) { //$NON-NLS-1$
			int eq = line.indexOf('=');
			if (eq > 0) {
				EnvironmentVariable v = new EnvironmentVariable();
				v.setVariable(line.substring(0, eq).trim());
				v.setValue(line.substring(eq + 1).trim());
				list.add(v);
			}
		}
		return list;
	}
}
