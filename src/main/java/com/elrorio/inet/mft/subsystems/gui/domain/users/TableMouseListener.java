/*
 * Mouse listener that starts an edit in the templates view only on a left-button click whose count
 * is exactly 2. A third rapid click reports count 3 and is ignored.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.SwingUtilities;

class TableMouseListener extends MouseAdapter {

    final AccountTemplatesView view;

    TableMouseListener(AccountTemplatesView view) {
        this.view = view;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)) view.onEdit();
    }
}
