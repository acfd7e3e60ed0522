/*
 * Calls AccountTemplatePanel.onEditClicked for each action event from the control it is attached
 * to.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditTemplateListener implements ActionListener {

    final AccountTemplatePanel panel;

    EditTemplateListener(AccountTemplatePanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.onEditClicked();
    }
}
