/*
 * Forwards every action event it receives to the view's onEdit, which acts only when a table row
 * is selected.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.bannedfiles;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditListener implements ActionListener
{
    final BannedFilesView view;

    EditListener(BannedFilesView view) {
        this.view = view;
    }

    public void actionPerformed(ActionEvent event)
    {
        view.onEdit();
    }
}
