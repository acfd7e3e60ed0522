/*
 * Calls LogoPreviewDialog.confirm on each action event from the control it is attached to; the
 * event itself is not read.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.urlbranding;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TriggerCancelListener implements ActionListener {

    final LogoPreviewDialog dialog;

    TriggerCancelListener(LogoPreviewDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.confirm();
    }
}
