/*
 * Mouse adapter that starts editing in the banned-files view only on a left-button double click;
 * single clicks and other buttons do nothing.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.bannedfiles;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.SwingUtilities;

class RowMouseListener extends MouseAdapter {

    final BannedFilesView view;

    RowMouseListener(BannedFilesView view) {
        this.view = view;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)) view.onEdit();
    }
}
