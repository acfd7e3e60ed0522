package com.elrorio.inet.mft.subsystems.gui.domain.logging.db;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogWindowListener2 implements ActionListener {

    final DbLogPanel panel;

    DialogWindowListener2(DbLogPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.onCancel();
    }
}
