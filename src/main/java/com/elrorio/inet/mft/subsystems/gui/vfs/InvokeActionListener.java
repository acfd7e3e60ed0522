/*
 * Turns each action event from the component it is registered on into a call to deleteSelected on
 * the DlpEntriesDialog it was given.
 */
package com.elrorio.inet.mft.subsystems.gui.vfs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class InvokeActionListener implements ActionListener {
    
    final DlpEntriesDialog dialog;
    
    InvokeActionListener(DlpEntriesDialog dialog) {
        this.dialog = dialog;
    }
    
    public void actionPerformed(ActionEvent event) {
        dialog.deleteSelected();
    }
    
}
