/*
 * A button listener that calls openPanel on the PathEditor it was built with, once for each action
 * event.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.panels;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PanelActionListener implements ActionListener {

    final PathEditor editor;

    PanelActionListener (PathEditor editor) { this.editor = editor; }

    @Override public void actionPerformed(ActionEvent e) {
        editor.openPanel();
    }
}
