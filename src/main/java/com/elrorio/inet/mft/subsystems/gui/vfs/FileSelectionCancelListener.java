/*
 * Each action event it receives calls dialog.onCancel on the FileSelectionDialog; the event's
 * details are not passed on.
 */
package com.elrorio.inet.mft.subsystems.gui.vfs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FileSelectionCancelListener implements ActionListener {
    
    final FileSelectionDialog dialog;
    
    FileSelectionCancelListener(FileSelectionDialog dialog) {
        this.dialog = dialog;
    }
    
    public void actionPerformed(ActionEvent event) {
        dialog.onCancel();
    }
    
}
