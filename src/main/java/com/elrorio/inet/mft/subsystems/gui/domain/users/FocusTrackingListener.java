/*
 * Passes each focus-gained event, unchanged, to UserEditDialog.updateFocusedElement; losing focus
 * is ignored.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class FocusTrackingListener extends FocusAdapter {

    final UserEditDialog dialog;

    FocusTrackingListener(UserEditDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void focusGained(FocusEvent e) {
        dialog.updateFocusedElement(e);
    }
}
