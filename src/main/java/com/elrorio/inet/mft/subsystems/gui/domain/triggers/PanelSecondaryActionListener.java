/*
 * Forwards every action event, whatever its source, to the panel's onImport method, ignoring the
 * event itself.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PanelSecondaryActionListener implements ActionListener {

    final TriggersConfigPanel editor;


    PanelSecondaryActionListener(TriggersConfigPanel editor) {
        this.editor = editor;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        editor.onImport();
    }
}
