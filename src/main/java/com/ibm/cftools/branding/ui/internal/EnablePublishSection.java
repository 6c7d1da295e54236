/*
 * Re-enables the server editor's existing section titled Publishing instead of drawing a section
 * of its own. It does this by scanning the parent's children for a Section with that exact text.
 */
package com.ibm.cftools.branding.ui.internal;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.wst.server.ui.editor.ServerEditorSection;

@SuppressWarnings("restriction")
public class EnablePublishSection extends ServerEditorSection {

    public void createSection(Composite parent) {
        Control[] children = parent.getChildren();
        for (Control child : children) {
            if (child instanceof Section) {
                // Only direct children are checked, so a nested Publishing section is not found.
                if ("Publishing".equals(((Section)child).getText())) { //$NON-NLS-1$
                    ((Section)child).setEnabled(true);
                }
            }
        }
    }


}
