/*
 * Forwards each action event, such as an OK button click, to the onOk method of the
 * FileSelectionDialog it was built with.
 */
package com.elrorio.inet.mft.subsystems.gui.vfs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConfirmActionListener implements ActionListener {
    
    final FileSelectionDialog dialog;
    
    ConfirmActionListener(FileSelectionDialog dialog) {
        this.dialog = dialog;
    }
    
    public void actionPerformed(ActionEvent event) {
        dialog.onOk();
    }
    
}
