/*
 * Opens the selected IP access entry for editing in the panel when the user double-clicks with the
 * left mouse button; every other click is ignored.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users.ipaccess;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.SwingUtilities;

class MouseHandler extends MouseAdapter {

    final IpAccessPanel panel;

    MouseHandler(IpAccessPanel panel) {
        this.panel = panel;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)) panel.editSelected();
    }
}
