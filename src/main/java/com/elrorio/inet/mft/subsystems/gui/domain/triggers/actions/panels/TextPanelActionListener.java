/*
 * Action listener that calls openPanel on the clipboard text panel it holds each time its control
 * fires an action event.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.panels;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TextPanelActionListener implements ActionListener {

    final ClipboardTextPanel panel;

    TextPanelActionListener(ClipboardTextPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.openPanel();
    }
}
