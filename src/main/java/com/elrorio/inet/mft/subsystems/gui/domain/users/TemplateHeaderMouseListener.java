/*
 * Passes every mouse click on the template table header to the panel's onHeaderClicked, which
 * receives the raw event to interpret.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class TemplateHeaderMouseListener extends MouseAdapter {

    final AccountTemplatePanel panel;

    TemplateHeaderMouseListener(AccountTemplatePanel panel) {
        this.panel = panel;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        panel.onHeaderClicked(e);
    }
}
