/*
 * Starts the panel's edit action only on a left-button click whose click count is exactly 2. A
 * third rapid click reports count 3 and does nothing.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.SwingUtilities;

class TemplateTableMouseListener extends MouseAdapter {

    final AccountTemplatePanel panel;

    TemplateTableMouseListener(AccountTemplatePanel panel) {
        this.panel = panel;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)) panel.onEditClicked();
    }
}
