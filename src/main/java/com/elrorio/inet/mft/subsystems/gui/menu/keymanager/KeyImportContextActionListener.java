/*
 * Adapts Swing action events to the import context: each event, whatever its source or details,
 * triggers handleAction on the stored KeyImportContext.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class KeyImportContextActionListener implements ActionListener {

    final KeyImportContext keyImportContext;

    KeyImportContextActionListener(KeyImportContext that) {
        keyImportContext = that;
    }

    public void actionPerformed(ActionEvent e) {
        keyImportContext.handleAction();
    }
}
