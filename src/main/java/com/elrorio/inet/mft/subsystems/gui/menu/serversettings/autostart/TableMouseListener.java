/*
 * Toggles the auto-start panel's selection on a left-button double click. getClickCount must be
 * exactly 2, so single and triple clicks, and clicks with other buttons, are ignored.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.autostart;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.SwingUtilities;

class TableMouseListener extends MouseAdapter {

    final AutoStartPanel autoStartPanel;

    TableMouseListener(AutoStartPanel autoStartPanel) {
        this.autoStartPanel = autoStartPanel;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)) autoStartPanel.toggleSelected();
    }
}
