package com.elrorio.inet.mft.subsystems.gui.vfs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelActionListener3 implements ActionListener {
    
    final FileSelectionDialog dialog;
    
    CancelActionListener3(FileSelectionDialog dialog) {
        this.dialog = dialog;
    }
    
    public void actionPerformed(ActionEvent event) {
        dialog.onCancel();
    }
    
}
