/*
 * Turns each action event into onOk on the KeyImportContext given at construction, which reports
 * onUpdated to that context's listener.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class KeyImportOkListener implements ActionListener {

    final KeyImportContext keyImportContext;

    KeyImportOkListener(KeyImportContext keyImportContext) {
        this.keyImportContext = keyImportContext;
    }

    public void actionPerformed(ActionEvent e) {
        keyImportContext.onOk();
    }
}
