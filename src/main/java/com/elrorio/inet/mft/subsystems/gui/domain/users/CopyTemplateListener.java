/*
 * Calls AccountTemplatePanel.onCopyClicked for each action event from the control it is attached
 * to.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CopyTemplateListener implements ActionListener {

    final AccountTemplatePanel panel;

    CopyTemplateListener(AccountTemplatePanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.onCopyClicked();
    }
}
