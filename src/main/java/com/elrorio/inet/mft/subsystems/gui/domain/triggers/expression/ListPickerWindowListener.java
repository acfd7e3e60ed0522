/*
 * Window listener that makes closing the list picker window count as cancelling, the same
 * notifyCancellation call ListPickerCancelAction makes.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.expression;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ListPickerWindowListener extends WindowAdapter {

    final ListPickerDialog dialog;

    ListPickerWindowListener(ListPickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        dialog.notifyCancellation();
    }
}
