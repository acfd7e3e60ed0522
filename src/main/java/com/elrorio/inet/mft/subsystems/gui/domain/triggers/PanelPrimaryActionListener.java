/*
 * Forwards every action event, whatever its source, to the panel's onRemove method.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PanelPrimaryActionListener implements ActionListener {

    final TriggersConfigPanel editor;


    PanelPrimaryActionListener(TriggersConfigPanel editor) {
        this.editor = editor;
    }


    @Override
    public void actionPerformed(ActionEvent e) {
        editor.onRemove();
    }

}
