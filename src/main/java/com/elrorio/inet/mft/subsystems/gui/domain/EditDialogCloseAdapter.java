/*
 * Treats closing a wizard window as pressing cancel by calling onCancel, since the wizard dialog
 * itself is set to do nothing on close.
 */
package com.elrorio.inet.mft.subsystems.gui.domain;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class EditDialogCloseAdapter
        extends WindowAdapter {

    final AbstractWizardDialog wizard;

    EditDialogCloseAdapter(AbstractWizardDialog wizard) {
        this.wizard = wizard;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        wizard.onCancel();
    }
}
