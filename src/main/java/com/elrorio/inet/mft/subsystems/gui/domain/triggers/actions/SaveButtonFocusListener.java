/*
 * Passes every focus-gained event to ActionDialog.updateFocusElement; focus loss falls to
 * FocusAdapter, which does nothing.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class SaveButtonFocusListener extends FocusAdapter {

    final ActionDialog dialog;

    SaveButtonFocusListener(ActionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void focusGained(FocusEvent e) {
        dialog.updateFocusElement(e);
    }
}
