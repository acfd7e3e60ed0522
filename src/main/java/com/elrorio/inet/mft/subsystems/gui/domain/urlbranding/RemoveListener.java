/*
 * Calls ThemeListPanel.onRemove for every action event from the control it is registered on.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.urlbranding;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RemoveListener implements ActionListener {

    final ThemeListPanel panel;

    RemoveListener(ThemeListPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.onRemove();
    }
}
